/*
 * Drives the Zenrato driver over Robolectric's Bluetooth socket shadow, covering bitmap and
 * TrueType printing, data-frame framing, the spool limit, link failures, card cancel and card
 * field extraction. connected(false) gives a driver that sends spool bytes unchanged, while
 * connected(true) gives one that wraps them in a 0xC0 … 0xC1 data frame. sent() drains what the
 * socket received, so each assertion sees only the bytes since the previous drain.
 */
package com.zenrato.bt;

import static com.zenrato.bt.PrinterRig.bytes;
import static com.zenrato.bt.PrinterRig.concat;
import static com.zenrato.bt.PrinterRig.connected;
import static com.zenrato.bt.PrinterRig.feed;
import static com.zenrato.bt.PrinterRig.sent;
import static com.zenrato.bt.PrinterRig.socket;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.PipedOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZenratoPrinterTest
{
	/** A 1-bit BMP whose palette makes bit 1 white, with its rows stored bottom first. */
	private static byte[] bmp(int width, int height, byte[] rowsBottomFirst)
	{
		// The headers take 62 bytes: 14 for the file header, 40 for the info header and 8 for the
		// two palette entries.
		int size = 62 + rowsBottomFirst.length;
		return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN)
			.put((byte) 'B').put((byte) 'M').putInt(size).putInt(0).putInt(62)
			.putInt(40).putInt(width).putInt(height).putShort((short) 1).putShort((short) 1)
			.putInt(0).putInt(rowsBottomFirst.length).putInt(2835).putInt(2835).putInt(2).putInt(0)
			.putInt(0x000000).putInt(0xFFFFFF).put(rowsBottomFirst).array();
	}

	/** ESC L, the window command and ESC X 4 for an image of that height and line width. */
	private static byte[] bitmapCommands(int bytesPerLine, int height)
	{
		// The height is written once in the window command and again, together with the line
		// width, after ESC X 4.
		return bytes(0x1B, 0x4C, 0x1B, 0x57, 0, 0, 0, 0, 0x64, 0x03, height, 0, 0x1B, 0x58, 0x34, bytesPerLine, height);
	}

	@Test
	public void printsBitmapsAndTtf() throws Exception
	{
		ZenratoPrinter printer = connected(false);
		byte[] image = bmp(32, 2, bytes(0x00, 0x00, 0x00, 0x00, 0x0F, 0x0F, 0x0F, 0x0F));
		// Rows come out top first and inverted, because the palette makes bit 1 white. The top
		// row's 0F becomes F0 and the bottom row's 00 becomes FF.
		byte[] queued = concat(bitmapCommands(4, 2), bytes(0xF0, 0xF0, 0xF0, 0xF0, 0xFF, 0xFF, 0xFF, 0xFF));

		// The same image is queued twice, once from memory and once from a file, before a single
		// printSpool sends everything.
		assertEquals(1, printer.printBitmap(image, image.length));
		File file = File.createTempFile("receipt", ".bmp");
		file.deleteOnExit();
		Files.write(file.toPath(), image);
		assertEquals(1, printer.printBitmap(file.getPath()));
		// The two numbers follow the 1B 67 55 command, and the text is sent as two bytes per
		// character.
		assertEquals(1, printer.PrintSpoolForTTF("Ab", 1, 2));
		printer.printSpool(true);
		assertArrayEquals(concat(queued, queued, bytes(0x1B, 0x67, 0x55, 1, 2, 0, 'A', 0, 'b', 0, 0, 0x0A)), sent(printer));
	}

	@Test
	public void bitmapRowsGoTopFirstWithThePaddingMasked() throws Exception
	{
		ZenratoPrinter printer = connected(false);
		// 20 pixels wide: the third byte keeps its first 4 bits, the fourth is padding.
		byte[] image = bmp(20, 2, bytes(0x00, 0x00, 0x00, 0x00, 0x0F, 0xF0, 0x00, 0x00));
		// A width of 20 gives 3 bytes of pixels, padded to 4 per row. The bottom row 00 inverts to
		// FF FF FF FF and is masked to FF FF F0 00. The top row 0F F0 becomes F0 0F F0 00.
		assertEquals(1, printer.printBitmap(image, image.length));
		printer.printSpool(true);
		assertArrayEquals(concat(bitmapCommands(4, 2), bytes(0xF0, 0x0F, 0xF0, 0x00, 0xFF, 0xFF, 0xF0, 0x00)),
			sent(printer));

		// A length one byte short of the image gives -9, and a path with no file gives -4.
		assertEquals(-9, printer.printBitmap(image, image.length - 1));
		assertEquals(-4, printer.printBitmap(new File("missing.bmp").getAbsolutePath()));
	}

	@Test
	public void frameEscapesFrameBytesAndItsChecksum()
	{
		ZenratoPrinter printer = connected(true);
		// The length digits read 10004 for the four payload bytes. 0xC0, 0xC1 and 0x7D inside the
		// frame are sent as 0x7D followed by the byte XOR 0x20 (E0, E1, 5D), so 0xC0 and 0xC1
		// appear unescaped only at the frame's own ends.
		printer.controlCommand(bytes(0xC0, 0xC1, 0x7D, 0x00), 4);
		printer.printSpool(true);
		// Checksums: C0 ^ 7D = BD over even positions, C1 ^ 00 = C1 over odd ones, which is escaped too.
		assertArrayEquals(bytes(0x00, 0xC0, 0x44, '1', '0', '0', '0', '4', 0x7D, 0xE0, 0x7D, 0xE1, 0x7D, 0x5D, 0x00,
			0xBD, 0x7D, 0xE1, 0xC1), sent(printer));
	}

	@Test
	public void spoolRefusesWhatWouldPassItsEnd()
	{
		ZenratoPrinter printer = connected(false);
		// The spool holds 320 KiB. controlCommand returns how full the spool is after queuing, so
		// filling it to size - 3 leaves three bytes free.
		int size = 1024 * 320;
		assertEquals(size - 3, printer.controlCommand(new byte[size - 3], size - 3));
		// Six command bytes and one of text would pass the end: nothing is queued.
		assertEquals(-3, printer.saveSpool("EUC-KR", "1", 0, false));
		// A 4-byte command is also refused with -3, while exactly 3 bytes fill the spool to its
		// size.
		assertEquals(-3, printer.controlCommand(new byte[4], 4));
		assertEquals(size, printer.controlCommand(new byte[3], 3));
	}

	@Test
	public void reportsAFailedWriteAndALostLink() throws Exception
	{
		ZenratoPrinter printer = connected(false);
		// A PipedOutputStream that is not connected throws on write, and printSpool reports that
		// as -2.
		shadowOf(socket(printer)).setOutputStream(new PipedOutputStream());
		printer.controlCommand(bytes(0x0A), 1);
		assertEquals(-2, printer.printSpool(true));

		// The printer's end of the link goes away while the driver reads from it.
		Thread remote = new Thread(() -> feed(printer, 0x00));
		remote.start();
		remote.join();
		// The driver notices the lost link on its reading thread, so this polls every 20 ms, for
		// up to about five seconds, until queuing returns -7. That is the same code a
		// never-connected driver gives.
		for (int waited = 0; printer.controlCommand(bytes(0x0A), 1) != -7; waited += 20) {
			if (waited > 5000) {
				fail("the driver still takes the link for up");
			}
			Thread.sleep(20);
		}
	}

	@Test
	public void refusesToSpoolBeforeAConnection()
	{
		ZenratoPrinter printer = new ZenratoPrinter();
		// Without BTConnection, every spool call returns -7.
		assertEquals(-7, printer.controlCommand(bytes(0x0A), 1));
		assertEquals(-7, printer.saveSpool("EUC-KR", "text", 0, false));
		assertEquals(-7, printer.printSpool(true));
	}

	@Test
	public void cardCancelSendsEotPlainOrInADataFrame()
	{
		ZenratoPrinter plain = connected(false);
		plain.cardCancel();
		assertArrayEquals(bytes(0x04), sent(plain));
		ZenratoPrinter framed = connected(true);
		framed.cardCancel();
		// A single payload byte 0x04 gives the length digits 10001, then the checksum bytes 04
		// (the only even position) and 00 (no odd positions).
		assertArrayEquals(bytes(0x00, 0xC0, 0x44, '1', '0', '0', '0', '1', 0x04, 0x04, 0x00, 0xC1), sent(framed));
	}

	@Test
	public void extractsCardFieldsOfKnownLengthsOnly()
	{
		byte[] field = new byte[37];
		for (int i = 0; i < field.length; i++) {
			field[i] = (byte) ('0' + i % 10);
		}
		byte[] head = bytes(0x02, 0x43, '0', '3', '8');
		// A 38-character card field: 20 digits, the 0x1C separator and 17 digits, after 0x02 0x43
		// and the ASCII digits 038.
		byte[] card = concat(head, Arrays.copyOf(field, 20), bytes(0x1C), Arrays.copyOfRange(field, 20, 37), bytes(0x03));
		byte[] output = new byte[300];
		ZenratoPrinter printer = new ZenratoPrinter();
		// The separator is dropped, so 37 digits come back. A 36-digit field with no separator is
		// refused with -2.
		assertEquals(37, printer.extractCardData(card, output));
		assertArrayEquals(field, Arrays.copyOf(output, 37));
		assertEquals(-2, printer.extractCardData(concat(head, Arrays.copyOf(field, 36), bytes(0x03)), new byte[300]));
	}
}
