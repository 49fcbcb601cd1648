/*
 * Supplies fixed application metadata to the Titanium runtime through the ITiAppInfo getters.
 * Every getter returns a constant, so results never depend on the application passed in.
 * SimpelApplication creates one instance at the start of onCreate and publishes it with
 * postAppInfo.
 */
package com.obtarix.mobileagent;

import org.appcelerator.titanium.ITiAppInfo;
import org.appcelerator.titanium.TiApplication;

public final class SimpelAppInfo implements ITiAppInfo
{
    private static final String LCAT = "AppInfo";

    /**
     * The application argument is neither stored nor read.
     */
    @SuppressWarnings("unused")
	public SimpelAppInfo(TiApplication app)
    {
    }

    public String getDeployType()
    {
        // The deploy type is fixed here rather than taken from the build.
        return "production";
    }
    public String getId()
    {
        return "com.obtarix.mobileagent";
    }
    public String getName()
    {
        return "Simpel";
    }
    public String getVersion()
    {
        return "0.8.1";
    }
    public String getPublisher()
    {
        return "Example Payments";
    }
    public String getUrl()
    {
        return "http://www.payments.example";
    }
    public String getCopyright()
    {
        return "2014 by Example Payments";
    }
    public String getDescription()
    {
        return "Mobile Bill Payment Application";
    }
    public String getIcon()
    {
        return "appicon.png";
    }
    /**
     * Analytics stay off because this getter always returns false.
     */
    public boolean isAnalyticsEnabled()
    {
        return false;
    }
    public String getGUID()
    {
        return "00000000-0000-0000-0000-000000000000";
    }
    public boolean isFullscreen()
    {
        return false;
    }
    /**
     * The runtime is told to hide the navigation bar while fullscreen stays off.
     */
    public boolean isNavBarHidden()
    {
        return true;
    }
}
