// Stand-in for the Titanium framework's KrollRuntime: the script runtime. No JavaScript engine runs here;
// each script handed to it is logged by name and length.
package org.appcelerator.kroll;

import android.content.Context;

import org.appcelerator.kroll.common.Log;

public abstract class KrollRuntime
{
	private static final String TAG = "KrollRuntime";
	private static KrollRuntime instance;

	public static void init(Context context, KrollRuntime runtime)
	{
		instance = runtime;
	}

	public static KrollRuntime getInstance()
	{
		return instance;
	}

	public void runModule(String source, String filename)
	{
		Log.d(TAG, "Running " + filename + " (" + source.length() + " chars)");
	}
}
