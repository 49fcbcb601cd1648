package com.obtarix.mobileagent.lib;

import static com.zenrato.bt.PrinterRig.PRINTER;
import static com.zenrato.bt.PrinterRig.bond;
import static com.zenrato.bt.PrinterRig.bytes;
import static com.zenrato.bt.PrinterRig.concat;
import static com.zenrato.bt.PrinterRig.read;
import static com.zenrato.bt.PrinterRig.sent;
import static com.zenrato.bt.PrinterRig.socket;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import com.obtarix.mobileagent.SimpelActivity;
import com.zenrato.bt.ZenratoPrinter;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.appcelerator.kroll.annotations.Kroll;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PrinterModuleTest
{
	private SimpelActivity activity;
	private final MobileagentlibandroidModule module = new MobileagentlibandroidModule();

	@Before
	public void startApp()
	{
		activity = Robolectric.buildActivity(SimpelActivity.class).setup().get();
	}

	private ZenratoPrinter printer()
	{
		return (ZenratoPrinter) read(MobileagentlibandroidModule.class, "zenrato");
	}

	@Test
	public void attachesTheBondedPrinter()
	{
		Set<String> offered = new HashSet<String>();
		for (Method method : MobileagentlibandroidModule.class.getMethods()) {
			if (method.isAnnotationPresent(Kroll.method.class)) {
				offered.add(method.getName());
			}
		}
		assertTrue(offered.containsAll(List.of("attachBluetoothDevice", "close", "testPrint", "controlCommand",
			"initPrint", "lineFeed", "saveSpool", "printSpool")));

		bond("11:22:33:44:55:66", "Phone", PRINTER, "Zenrato");
		assertEquals(1, module.attachBluetoothDevice());
		assertArrayEquals(bytes(0x00, 0xC0, 0x51, 0xC1), sent(printer()));
		assertTrue(socket(printer()).isConnected());
		module.close();
		assertFalse(socket(printer()).isConnected());

		bond("11:22:33:44:55:66", "Phone");
		assertEquals(-1, module.attachBluetoothDevice());

		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		assertEquals(-1, module.attachBluetoothDevice());
		ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, asked.intent.getAction());
		assertEquals(188, asked.requestCode);
	}

	@Test
	public void printsTheSpoolAsOneFrame()
	{
		bond(PRINTER, "ZENRATO");
		module.attachBluetoothDevice();
		sent(printer());

		module.initPrint();
		module.saveSpool("Total 29.5\r\n", true);
		module.lineFeed();
		module.printSpool();
		byte[] data = concat(bytes(0x1B, 0x40, 0x1D, 0x21, 0x00, 0x1B, 0x45, 0x01),
			"Total 29.5\r\n".getBytes(StandardCharsets.US_ASCII), bytes(0x0A));
		assertArrayEquals(concat(bytes(0x00, 0xC0, 0x44, '1', '0', '0', '2', '1'), data, bytes(0x14, 0x53, 0xC1)),
			sent(printer()));

		module.testPrint();
		String receipt = new String(sent(printer()), StandardCharsets.ISO_8859_1);
		assertTrue(receipt.startsWith("\u0000\u00C0D1"));
		assertTrue(receipt.contains("Total                    29.5$\r\n"));
		assertTrue(receipt.contains("Thank you!"));
		assertTrue(receipt.endsWith("\u00C1"));
	}
}
