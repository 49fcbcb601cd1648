/*
 * Supplies the app's stylesheet as an empty subclass of Titanium's stylesheet base.
 */
package com.obtarix.mobileagent;

import org.appcelerator.titanium.TiStylesheet;

public final class ApplicationStylesheet extends TiStylesheet {}
