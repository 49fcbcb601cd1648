// Stand-in for the Titanium framework's TiApplication: the host's Application, which the app fills in onCreate.
package org.appcelerator.titanium;

import android.app.Application;

import org.appcelerator.kroll.common.Log;

public class TiApplication extends Application
{
	private static final String TAG = "TiApplication";
	private static TiApplication instance;

	protected ITiAppInfo appInfo;
	protected TiStylesheet stylesheet;
	private ITiAppInfo postedAppInfo;
	private TiRootActivity rootActivity;

	public static TiApplication getInstance()
	{
		return instance;
	}

	@Override
	public void onCreate()
	{
		// Only records the instance here; Titanium's onCreate also starts framework setup.
		super.onCreate();
		instance = this;
	}

	public void postAppInfo()
	{
		postedAppInfo = appInfo;
		Log.d(TAG, "App: " + appInfo.getName() + " " + appInfo.getVersion() + " (" + appInfo.getId() + ")");
	}

	public void postOnCreate()
	{
		Log.d(TAG, "Application created");
	}

	public void verifyCustomModules(TiRootActivity rootActivity)
	{
	}

	public ITiAppInfo getAppInfo()
	{
		return postedAppInfo;
	}

	public TiRootActivity getRootActivity()
	{
		return rootActivity;
	}

	void setRootActivity(TiRootActivity activity)
	{
		rootActivity = activity;
	}
}
