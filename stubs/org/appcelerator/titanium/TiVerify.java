// Stand-in for the Titanium framework's TiVerify, which AssetCryptImpl finds by name. The real one decrypts the
// range; this one gives the range's bytes as they stand.
package org.appcelerator.titanium;

import java.util.Arrays;

public class TiVerify
{
	public static byte[] filterDataInRange(byte[] data, int offset, int length)
	{
		return Arrays.copyOfRange(data, offset, offset + length);
	}
}
