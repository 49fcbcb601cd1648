// Stand-in for the Titanium framework's KrollProxy: a native object offered to the scripts, holding its properties.
package org.appcelerator.kroll;

import android.app.Activity;

import org.appcelerator.titanium.TiApplication;

public class KrollProxy
{
	private final KrollDict properties = new KrollDict();

	public boolean hasProperty(String name)
	{
		return properties.containsKey(name);
	}

	public Object getProperty(String name)
	{
		return properties.get(name);
	}

	/** The activity the app runs in. */
	public Activity getActivity()
	{
		return TiApplication.getInstance().getRootActivity();
	}

	/** The creation options become the proxy's properties. */
	public void handleCreationDict(KrollDict options)
	{
		properties.putAll(options);
	}
}
