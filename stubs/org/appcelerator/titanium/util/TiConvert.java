// Stand-in for the Titanium framework's TiConvert: turns a script value into a Java one.
package org.appcelerator.titanium.util;

public class TiConvert
{
	public static String toString(Object value)
	{
		return value == null ? null : value.toString();
	}
}
