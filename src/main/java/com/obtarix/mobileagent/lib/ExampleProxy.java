/*
 * Provides a JavaScript-creatable view proxy whose native view is a composite layout. The
 * arrangement is chosen once, from the proxy's layout property, when the view is built in
 * createView. The message property and printMessage only log or return a constant; they hold no
 * state.
 */
package com.obtarix.mobileagent.lib;

import android.app.Activity;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.annotations.Kroll;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.util.Log;
import org.appcelerator.titanium.util.TiConfig;
import org.appcelerator.titanium.util.TiConvert;
import org.appcelerator.titanium.view.TiCompositeLayout;
import org.appcelerator.titanium.view.TiUIView;

@Kroll.proxy(creatableInModule = MobileagentlibandroidModule.class)
@SuppressWarnings("unused")
public class ExampleProxy extends TiViewProxy
{
	// Standard Debugging variables
	private static final String LCAT = "ExampleProxy";
	private static final boolean DBG = TiConfig.LOGD;

	private class ExampleView extends TiUIView
	{

		public ExampleView(TiViewProxy proxy)
		{
			super(proxy);

			// DEFAULT stays in effect when layout is absent or not recognized.
			TiCompositeLayout.LayoutArrangement arrangement = TiCompositeLayout.LayoutArrangement.DEFAULT;

			if (proxy.hasProperty("layout")) {
				String layout = TiConvert.toString(proxy.getProperty("layout"));
				// Matching is exact and case-sensitive: "horizontal" selects HORIZONTAL, while
				// "Horizontal" or any other value keeps DEFAULT.
				if (layout.equals("horizontal")) {
					arrangement = TiCompositeLayout.LayoutArrangement.HORIZONTAL;
				} else if (layout.equals("vertical")) {
					arrangement = TiCompositeLayout.LayoutArrangement.VERTICAL;
				}
			}

			setNativeView(new TiCompositeLayout(proxy.getActivity(), arrangement));
		}

		@Override
		public void processProperties(KrollDict d)
		{
			super.processProperties(d);

		}
	}

	// Constructor
	public ExampleProxy()
	{
		super();
	}

	@Override
	public TiUIView createView(Activity activity)
	{
		TiUIView view = new ExampleView(this);
		// Both flags make the view fill its parent in each direction unless sizes are set.
		view.getLayoutParams().autoFillsHeight = true;
		view.getLayoutParams().autoFillsWidth = true;
		return view;
	}

	// Handle creation options
	@Override
	public void handleCreationDict(KrollDict options)
	{
		super.handleCreationDict(options);

		// A message in the creation options is only logged, not stored, so getMessage does not
		// reflect it.
		if (options.containsKey("message")) {
			Log.d(LCAT, "example created with message: " + options.get("message"));
		}
	}

	// Methods
	@Kroll.method
	public void printMessage(String msg)
	{
		Log.d(LCAT, "printing message: " + msg);
	}


	// Properties
	@Kroll.getProperty @Kroll.method
	public String getMessage() {
		// Always returns this constant, whatever was passed to setMessage.
		return "Hello World from my module";
	}

	@Kroll.setProperty @Kroll.method
	public void setMessage(String msg) {
		// The value is logged and discarded; nothing is stored.
		Log.d(LCAT, "Tried setting module message to: " + msg);
	}
}
