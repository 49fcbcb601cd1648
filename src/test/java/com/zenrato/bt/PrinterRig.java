package com.zenrato.bt;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;

/** A printer on Robolectric's Bluetooth shadows: bonded devices, and the bytes crossing the socket. */
public final class PrinterRig
{
	public static final String PRINTER = "00:11:22:33:44:55";

	/** Turns Bluetooth on and bonds devices as (address, name) pairs. */
	public static void bond(String... addressesAndNames)
	{
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		HashSet<BluetoothDevice> bonded = new HashSet<BluetoothDevice>();
		for (int i = 0; i < addressesAndNames.length; i += 2) {
			BluetoothDevice device = adapter.getRemoteDevice(addressesAndNames[i]);
			shadowOf(device).setName(addressesAndNames[i + 1]);
			shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
			bonded.add(device);
		}
		shadowOf(adapter).setBondedDevices(bonded);
	}

	/** A driver connected to a bonded printer. */
	public static ZenratoPrinter connected(boolean protocol)
	{
		bond(PRINTER, "ZENRATO");
		ZenratoPrinter printer = new ZenratoPrinter();
		if (printer.BTConnection(PRINTER, protocol) != 1) {
			throw new AssertionError("printer did not connect");
		}
		sent(printer);
		return printer;
	}

	public static BluetoothSocket socket(ZenratoPrinter printer)
	{
		return (BluetoothSocket) read(printer, "socket");
	}

	/** What the printer's socket was sent since the last call. */
	public static byte[] sent(ZenratoPrinter printer)
	{
		try {
			InputStream sink = shadowOf(socket(printer)).getOutputStreamSink();
			byte[] bytes = new byte[sink.available()];
			sink.read(bytes);
			return bytes;
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** Sends bytes from the printer to the app. */
	public static void feed(ZenratoPrinter printer, int... bytes)
	{
		try {
			shadowOf(socket(printer)).getInputStreamFeeder().write(bytes(bytes));
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	public static byte[] bytes(int... values)
	{
		byte[] out = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			out[i] = (byte) values[i];
		}
		return out;
	}

	public static byte[] concat(byte[]... parts)
	{
		byte[] out = new byte[0];
		for (byte[] part : parts) {
			int start = out.length;
			out = Arrays.copyOf(out, start + part.length);
			System.arraycopy(part, 0, out, start, part.length);
		}
		return out;
	}

	/** Reads a private field, static when owner is a Class. */
	public static Object read(Object owner, String name)
	{
		try {
			Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner instanceof Class ? null : owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
