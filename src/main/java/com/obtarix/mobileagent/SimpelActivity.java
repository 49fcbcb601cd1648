/*
 * Root activity for the app, with all behavior inherited unchanged from TiRootActivity.
 */
package com.obtarix.mobileagent;

import org.appcelerator.titanium.TiRootActivity;

public final class SimpelActivity extends TiRootActivity
{}
