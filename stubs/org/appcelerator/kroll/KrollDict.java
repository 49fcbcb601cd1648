// Stand-in for the Titanium framework's KrollDict: the property map handed between the scripts and a proxy.
package org.appcelerator.kroll;

import java.util.HashMap;
import java.util.Map;

import org.appcelerator.titanium.util.TiConvert;

public class KrollDict extends HashMap<String, Object>
{
	public KrollDict()
	{
	}

	public KrollDict(Map<String, Object> map)
	{
		super(map);
	}

	public String getString(String key)
	{
		return TiConvert.toString(get(key));
	}

	public Integer getInt(String key)
	{
		Object value = get(key);
		return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(getString(key));
	}

	public boolean containsKeyAndNotNull(String key)
	{
		return get(key) != null;
	}
}
