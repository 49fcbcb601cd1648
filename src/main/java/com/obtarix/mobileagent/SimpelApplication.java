/*
 * Boots the Titanium application and wires its two native modules into the V8 runtime. onCreate
 * runs a fixed sequence: publish app info, install the asset decryptor, register external modules,
 * start the Kroll runtime, set the stylesheet, finish base setup, and then let the printer module
 * capture the Bluetooth adapter. Module metadata is registered at the end of onCreate.
 */
package com.obtarix.mobileagent;

import com.obtarix.mobileagent.lib.MobileagentlibandroidBootstrap;
import com.obtarix.mobileagent.lib.MobileagentlibandroidModule;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollModuleInfo;
import org.appcelerator.kroll.KrollRuntime;
import org.appcelerator.kroll.runtime.v8.V8Runtime;
import org.appcelerator.kroll.util.KrollAssetHelper;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiRootActivity;

import so.hau.tomas.pager.ViewpagerBootstrap;

public final class SimpelApplication extends TiApplication
{
    private static final String TAG = "SimpelApplication";

    @Override
    public void onCreate()
    {
        super.onCreate();

        // appInfo must be set before postAppInfo, which publishes the current appInfo.
        appInfo = new SimpelAppInfo(this);
        postAppInfo();

        // The decryptor is installed before the runtime starts, so any script asset the runtime
        // reads can be decoded.
        KrollAssetHelper.setAssetCrypt(new AssetCryptImpl());
        V8Runtime runtime = new V8Runtime();
        // Both external modules are added to this runtime before KrollRuntime.init receives it.
        runtime.addExternalModule("com.obtarix.mobileagent.lib", MobileagentlibandroidBootstrap.class);
		runtime.addExternalModule("so.hau.tomas.pager", ViewpagerBootstrap.class);

        KrollRuntime.init(this, runtime);

        stylesheet = new ApplicationStylesheet();

        this.postOnCreate();

        // This stores the default Bluetooth adapter; without this call attachBluetoothDevice finds
        // no adapter and always returns -1.
        MobileagentlibandroidModule.onAppCreate(this);

        KrollModule.addCustomModuleInfo(new KrollModuleInfo("mobileagentlibandroid",
                "com.obtarix.mobileagent.lib", "0c62602b-5074-4870-bcf0-bc94b653b467", "0.1",
                "My module", "Dev One", "Specify your license", "PT. Example Payments")
        );
		KrollModule.addCustomModuleInfo(new KrollModuleInfo("viewpager",
		        "so.hau.tomas.pager", "9bd7e8dd-1b64-4f54-a67d-225bd74eb7f8", "1.0",
		        "ViewPager module", "Jan Example", "MIT?", "Copyright (c) 2013 Jan Example, All rights reserved")
		);

    }

    /**
     * The empty override performs no module check when the root activity starts.
     */
    @Override
    public void verifyCustomModules(TiRootActivity rootActivity)
    {
    }
}
