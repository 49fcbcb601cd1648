/*
 * Starts the app under Robolectric and checks how it is wired: the application's id, the
 * registered native modules, the root activity, the scripts run at start and by the queue service,
 * and the embedded assets. Script runs are observed through the KrollRuntime log tag, where the
 * runtime logs each script's name and length. The tests therefore compare log lines rather than
 * what the scripts do.
 */
package com.obtarix.mobileagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollModuleInfo;
import org.appcelerator.kroll.KrollRuntime;
import org.appcelerator.kroll.runtime.v8.V8Runtime;
import org.appcelerator.titanium.TiApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppTest
{
	/**
	 * Collects the runtime's messages in the order they were logged. Robolectric clears its log
	 * between tests, so each test sees only its own runs.
	 */
	private static List<String> scriptsRun()
	{
		List<String> runs = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("KrollRuntime")) {
			runs.add(item.msg);
		}
		return runs;
	}

	/** The start that the README runs: the app, its root activity, then the queue service. */
	@Test
	public void startsTheApp()
	{
		TiApplication app = (TiApplication) RuntimeEnvironment.getApplication();
		assertTrue(app instanceof SimpelApplication);
		assertEquals("com.obtarix.mobileagent", app.getAppInfo().getId());

		List<String> moduleIds = new ArrayList<String>();
		for (KrollModuleInfo info : KrollModule.getCustomModuleInfos()) {
			moduleIds.add(info.getId());
		}
		assertTrue(moduleIds.contains("com.obtarix.mobileagent.lib"));
		assertTrue(moduleIds.contains("so.hau.tomas.pager"));
		V8Runtime runtime = (V8Runtime) KrollRuntime.getInstance();
		// Two external modules are expected, and the pager module's bootstrap is one of them,
		// keyed by its module id.
		assertEquals(2, runtime.getExternalModules().size());
		assertTrue(runtime.getExternalModules().containsKey("so.hau.tomas.pager"));

		// setup() drives the activity through create, start and resume, after which the
		// application reports it as its root activity.
		SimpelActivity activity = Robolectric.buildActivity(SimpelActivity.class).setup().get();
		assertEquals(activity, app.getRootActivity());
		Robolectric.buildService(QueueServiceService.class).create().startCommand(0, 1);
		// The lengths match readsEmbeddedAssets, where app.js is also 192 characters.
		assertEquals(List.of("Running app.js (192 chars)", "Running queueService.js (1584 chars)"), scriptsRun());
	}

	@Test
	public void readsEmbeddedAssets()
	{
		AssetCryptImpl assets = new AssetCryptImpl();
		assertEquals(192, assets.readAsset("app.js").length());
		assertEquals(224, assets.readAsset("_app_props_.json").length());
		// An asset that is not embedded reads as null rather than throwing.
		assertNull(assets.readAsset("missing.js"));
	}

	@Test
	public void queueServiceRunsAtItsInterval()
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QueueServiceService.class)
			.putExtra("interval", 60000L);
		ServiceController<QueueServiceService> service =
			Robolectric.buildService(QueueServiceService.class, intent).create().startCommand(0, 1);
		assertEquals(1, scriptsRun().size());

		// At 59 seconds the timer has not fired yet; one more second reaches the 60-second
		// interval and the script runs a second time.
		shadowOf(Looper.getMainLooper()).idleFor(59, TimeUnit.SECONDS);
		assertEquals(1, scriptsRun().size());
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertEquals(List.of("Running queueService.js (1584 chars)", "Running queueService.js (1584 chars)"), scriptsRun());

		// After destroy, two more intervals pass with no run, which shows that destroying the
		// service stops its timer.
		service.destroy();
		shadowOf(Looper.getMainLooper()).idleFor(120, TimeUnit.SECONDS);
		assertEquals(2, scriptsRun().size());
	}
}
