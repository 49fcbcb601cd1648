package so.hau.tomas.pager.proxy;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.util.TiConvert;

/**
 * A proxy holding the properties the scripts gave it.
 */
public class PropertyObject extends KrollProxy
{
    public String getString(String key)
    {
        return TiConvert.toString(getProperty(key));
    }
}
