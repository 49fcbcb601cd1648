// Stand-in for the Titanium framework's util TiConfig: the debug-logging switch.
package org.appcelerator.titanium.util;

public class TiConfig
{
	public static final boolean LOGD = false;
}
