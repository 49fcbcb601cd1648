/*
 * Feeds frames from a bonded printer into the module's driver and checks two things: which code
 * the driver hands to the module's handler, and which card bytes it stores. Each test first needs
 * the root activity and a printer bonded as ZENRATO, so that attachBluetoothDevice connects and
 * fills the module's static zenrato field.
 */
package com.obtarix.mobileagent.lib;

import static com.zenrato.bt.PrinterRig.PRINTER;
import static com.zenrato.bt.PrinterRig.bond;
import static com.zenrato.bt.PrinterRig.bytes;
import static com.zenrato.bt.PrinterRig.feed;
import static com.zenrato.bt.PrinterRig.read;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obtarix.mobileagent.SimpelActivity;
import com.zenrato.bt.ZenratoPrinter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CardReaderTest
{
	private ZenratoPrinter printer;

	@Before
	public void attachPrinter()
	{
		Robolectric.buildActivity(SimpelActivity.class).setup().get();
		bond(PRINTER, "ZENRATO");
		new MobileagentlibandroidModule().attachBluetoothDevice();
		printer = (ZenratoPrinter) read(MobileagentlibandroidModule.class, "zenrato");
	}

	/** Sends a frame from the printer and checks that the driver hands it on to acthandler as that code. */
	private void assertHandedOn(int code, int... frame) throws InterruptedException
	{
		feed(printer, frame);
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// The driver reads on its own thread and posts to the main looper, so this polls every 20
		// ms, for up to about five seconds, until a task is queued.
		for (int waited = 0; main.isIdle(); waited += 20) {
			if (waited > 5000) {
				fail("the driver posted nothing");
			}
			Thread.sleep(20);
		}
		// The posted task runs alone so that the message it queues on acthandler is still pending
		// when hasMessages checks it. idle then drains the queue, so the next call starts empty.
		main.runOneTask();
		assertTrue(MobileagentlibandroidModule.acthandler.hasMessages(code));
		main.idle();
	}

	private static byte[] cardData()
	{
		return (byte[]) read(MobileagentlibandroidModule.class, "cardData");
	}

	@Test
	public void readsACardSwipedOnThePrinter() throws Exception
	{
		assertHandedOn(1, 0x02, 0x43, 0x31, 0x32, 0x33, 0x03);
		assertArrayEquals(bytes(0x02, 0x43, 0x31, 0x32, 0x33, 0x03), cardData());
	}

	@Test
	public void aCardEndsAtItsEtxAndTheNextFrameIsRead() throws Exception
	{
		// The card is cut after its 0x03, as ZenratoCardBuff does, and the trailing 0xC0 0x15 is
		// read as a frame of its own. That is why the second check feeds no new bytes.
		assertHandedOn(1, 0x02, 0x43, 0x31, 0x03, 0xC0, 0x15);
		assertArrayEquals(bytes(0x02, 0x43, 0x31, 0x03), cardData());
		assertHandedOn(5);
	}

	@Test
	public void readsACardInADataFrame() throws Exception
	{
		// The digits after 0xC0 0x44 are 1 followed by the payload length, 0005 for these five
		// bytes. 0x30 is the XOR of the payload's even-position bytes (02^31^03), and 0x71 the XOR
		// of its odd ones (43^32).
		assertHandedOn(1, 0xC0, 0x44, '1', '0', '0', '0', '5', 0x02, 0x43, 0x31, 0x32, 0x03,
			0x30, 0x71, 0xC1);
		assertArrayEquals(bytes(0x02, 0x43, 0x31, 0x32, 0x03), cardData());
	}

	@Test
	public void handsOnFailureEtxEotAndNack() throws Exception
	{
		assertHandedOn(2, 0x1B, 0x4D, 0x31);
		assertHandedOn(3, 0xC0, 0x03);
		assertHandedOn(4, 0xC0, 0x04);
		assertHandedOn(5, 0xC0, 0x15);
	}
}
