// Stand-in for the Titanium framework's TiStylesheet: the app's compiled stylesheet, here holding no styles.
package org.appcelerator.titanium;

public class TiStylesheet
{
}
