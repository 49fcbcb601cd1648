/*
 * Checks the example proxy and module that the library offers the scripts: their Kroll
 * annotations, the native view the proxy builds, how the layout option is read, and the fixed
 * values the proxy and module return. Views are built in an activity started before each test,
 * using the same steps the host takes.
 */
package com.obtarix.mobileagent.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obtarix.mobileagent.SimpelActivity;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.annotations.Kroll;
import org.appcelerator.titanium.view.TiCompositeLayout;
import org.appcelerator.titanium.view.TiCompositeLayout.LayoutArrangement;
import org.appcelerator.titanium.view.TiUIView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ExampleProxyTest
{
	private SimpelActivity activity;

	@Before
	public void startApp()
	{
		activity = Robolectric.buildActivity(SimpelActivity.class).setup().get();
	}

	/** Does the host's part: creation options, createView in the running activity, processProperties. */
	private TiUIView create(ExampleProxy proxy, KrollDict options)
	{
		// The options are stored first so that createView can read them; the creation log line
		// quotes the message option.
		proxy.handleCreationDict(options);
		TiUIView view = proxy.createView(activity);
		view.processProperties(options);
		return view;
	}

	private LayoutArrangement arrangementFor(KrollDict options)
	{
		return ((TiCompositeLayout) create(new ExampleProxy(), options).getNativeView()).getArrangement();
	}

	@Test
	public void offersTheExampleViewAndModuleMembers() throws Exception
	{
		// Reflection confirms what the scripts can reach: the proxy is creatable in the module,
		// printMessage is a method, and message is a getter and setter pair.
		assertSame(MobileagentlibandroidModule.class,
			ExampleProxy.class.getAnnotation(Kroll.proxy.class).creatableInModule());
		assertTrue(ExampleProxy.class.getMethod("printMessage", String.class).isAnnotationPresent(Kroll.method.class));
		assertTrue(ExampleProxy.class.getMethod("getMessage").isAnnotationPresent(Kroll.getProperty.class));
		assertTrue(ExampleProxy.class.getMethod("setMessage", String.class).isAnnotationPresent(Kroll.setProperty.class));

		ExampleProxy proxy = new ExampleProxy();
		KrollDict options = new KrollDict();
		options.put("message", "hi");
		options.put("layout", "vertical");
		TiUIView view = create(proxy, options);
		TiCompositeLayout layout = (TiCompositeLayout) view.getNativeView();
		assertEquals(LayoutArrangement.VERTICAL, layout.getArrangement());
		assertSame(activity, layout.getContext());
		// By default the view fills its parent in both directions.
		assertTrue(view.getLayoutParams().autoFillsWidth);
		assertTrue(view.getLayoutParams().autoFillsHeight);

		proxy.printMessage("paid");
		proxy.setMessage("changed");
		// The getter returns a fixed string, whatever setMessage stored.
		assertEquals("Hello World from my module", proxy.getMessage());
		// The log order shows that creation logs once during create, before printMessage runs.
		assertEquals("example created with message: hi", ShadowLog.getLogsForTag("ExampleProxy").get(0).msg);
		assertEquals("printing message: paid", ShadowLog.getLogsForTag("ExampleProxy").get(1).msg);

		MobileagentlibandroidModule module = new MobileagentlibandroidModule();
		assertEquals("hello world", module.example());
		assertEquals("hello world", module.getExampleProp());
	}

	@Test
	public void onlyHorizontalOrVerticalChangeTheArrangement()
	{
		KrollDict options = new KrollDict();
		// With no layout option the arrangement stays at the default. The match is case-sensitive,
		// so "Vertical" also falls back to DEFAULT. Each call builds a fresh proxy, so no layout
		// carries over between calls.
		assertEquals(LayoutArrangement.DEFAULT, arrangementFor(options));
		options.put("layout", "horizontal");
		assertEquals(LayoutArrangement.HORIZONTAL, arrangementFor(options));
		options.put("layout", "Vertical");
		assertEquals(LayoutArrangement.DEFAULT, arrangementFor(options));
	}
}
