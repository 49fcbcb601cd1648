// Stand-in for the Titanium framework's kroll TiConfig: the debug-logging switch.
package org.appcelerator.kroll.common;

public class TiConfig
{
	public static final boolean LOGD = false;
}
