// Stand-in for the Titanium framework's util Log: writes to Android's log.
package org.appcelerator.titanium.util;

public class Log
{
	public static void d(String tag, String msg)
	{
		android.util.Log.d(tag, msg);
	}
}
