/*
 * Exposes a Bluetooth receipt printer to JavaScript as a Kroll module, with all device state held
 * in static fields shared by every module instance. onAppCreate stores the default Bluetooth
 * adapter, and attachBluetoothDevice uses it to connect a bonded printer and keep it in zenrato.
 * The print methods then drive that printer by spooling text and control bytes and flushing them
 * with printSpool. Card reader messages from the connected printer reach acthandler, which keeps
 * the latest card payload in cardData.
 */
package com.obtarix.mobileagent.lib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.zenrato.bt.ZenratoPrinter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.annotations.Kroll;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.common.TiConfig;
import org.appcelerator.titanium.TiApplication;

@Kroll.module
public class MobileagentlibandroidModule extends KrollModule
{
	private static final String LCAT = "MobileagentlibandroidModule";
	private static final boolean DBG = TiConfig.LOGD;
	/**
	 * Null when the device has no Bluetooth adapter; set once from onAppCreate.
	 */
	private static BluetoothAdapter btAdapter;
	/**
	 * Replaced for each ZENRATO device tried, so after failed attempts it points at the last
	 * printer whose connection was closed.
	 */
	private static ZenratoPrinter zenrato;
	/**
	 * Holds the most recent payload from a message with what equal to 1, replacing any earlier
	 * one.
	 */
	private static byte[] cardData;

	private static final String EUC_KR = "EUC-KR";
	/**
	 * Request code passed with the enable-Bluetooth prompt in attachBluetoothDevice.
	 */
	private static final int REQUEST_ENABLE_BT = 188;
	private byte[] extractdata = new byte[300];

	public MobileagentlibandroidModule()
	{
		super();
	}

	@Kroll.onAppCreate
	public static void onAppCreate(TiApplication app)
	{
		Log.d(LCAT, "inside onAppCreate");
		btAdapter = BluetoothAdapter.getDefaultAdapter();
	}

	/**
	 * Returns 1 when a bonded device named ZENRATO (any case) connects. Returns -1 if there is no
	 * adapter or no such device, otherwise the last connect result. If Bluetooth is off, it asks
	 * the user to enable it and returns -1 without trying to connect.
	 */
	@Kroll.method
	public int attachBluetoothDevice() {
		int connected = -1;
		Intent i;

		if (btAdapter != null) {
			if (btAdapter.isEnabled()) {
				Set<BluetoothDevice> pairedDevices = btAdapter.getBondedDevices();
				for(BluetoothDevice pairedDevice : pairedDevices){
					Log.d(
						LCAT,
						"Bonded device : "+pairedDevice.getName()+ " - "+pairedDevice.getBondState()
					);
					// A device whose name is null never matches, because equalsIgnoreCase returns
					// false for null.
					if ("ZENRATO".equalsIgnoreCase(pairedDevice.getName())) {
						zenrato = new ZenratoPrinter();
						connected = zenrato.BTConnection(pairedDevice.getAddress(), true);
						Log.d(LCAT, "Bonded device connect result : "+connected);
						// For two ZENRATO devices where the first returns 0 and the second 1, the
						// loop closes the first, waits, connects the second and returns 1.
						if (connected == 1) {
							// The handler is attached only after a successful connection, so card
							// messages from this printer reach acthandler.
							zenrato.setHandle(acthandler);
							return connected;
						} else {
							zenrato.closeConnection();
							try {
								// Blocks the calling thread for one second per failed device;
								// three failed ZENRATO devices take at least three seconds.
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								// An interrupt is only printed and the loop goes on to the next
								// device.
								e.printStackTrace();
							}
						}
					}
				}
			} else {
				i = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				// The prompt runs asynchronously, so the caller gets -1 even if the user then
				// enables Bluetooth and must call again.
				getActivity().startActivityForResult(i, REQUEST_ENABLE_BT);
				return -1;
			}

		}
		return connected;
	}

	/**
	 * zenrato is assigned only in attachBluetoothDevice.
	 */
	@Kroll.method
	public void close(){
		// Does nothing before any attach, and can close a printer that is already closed after
		// failed attempts.
		if (zenrato != null)
			zenrato.closeConnection();
	}

	@Kroll.method
	public void testPrint(){
		byte[] cmd = new byte[2];
		cmd[0] = 0x1b;
		cmd[1] = 0x40;
		// Requires a prior attachBluetoothDevice call that assigned zenrato; this sends the same
		// two bytes as initPrint.
		zenrato.controlCommand(cmd, cmd.length);
		// \uCD9C\uB825\uB0A0\uC9DC
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date currentTime = new Date();
		String regData = mSimpleDateFormat.format(currentTime);
		// Lines are only queued here; nothing reaches the printer until printSpool below.
		zenrato.saveSpool(EUC_KR," Pembayaran Berhasil\r\n\r\n\r\n", 9, true);
		zenrato.saveSpool(EUC_KR,"Nomor 021 5550100\r\n", 0, false);
		zenrato.saveSpool(EUC_KR,"Pemakaian 01/12/2012 - 31/12/2012\r\n\r\n", 0, false);
		zenrato.saveSpool(EUC_KR,"MERCHANT NAME     Telkom Prepaid\r\n", 0, false);
		zenrato.saveSpool(EUC_KR,"ACCOUNT NO.   #501232132187\r\n", 0, false);
		zenrato.saveSpool(EUC_KR,"HELP DESK      (+62-800)555-0100\r\n", 0, false);
		zenrato.saveSpool(EUC_KR,regData+"\r\n", 0, false);
		zenrato.saveSpool(EUC_KR,"--------------------------------\r\n", 0, false);
		zenrato.saveSpool(EUC_KR,"Product       Sale       Price\r\n", 0, false);
		zenrato.saveSpool(EUC_KR,"--------------------------------\r\n", 0, false);
		zenrato.saveSpool(EUC_KR,"Cafe mocha      2         7.5$\r\n", 0, false);
		zenrato.saveSpool(EUC_KR,"Cafe latte      1         7.0$\r\n", 0, false);
		zenrato.saveSpool(EUC_KR,"Cappuccino      1         7.5$\r\n", 0, false);
		zenrato.saveSpool(EUC_KR,"--------------------------------\r\n", 0, false);
		zenrato.saveSpool(EUC_KR,"Total                    29.5$\r\n", 0, false);
		zenrato.saveSpool(EUC_KR,"--------------------------------\r\n", 0, false);
		byte[] cmd2 = new byte[1];
		cmd2[0] = 0x0A;
		// This control command goes out directly while the spooled lines above are still waiting
		// for printSpool.
		zenrato.controlCommand(cmd2, cmd2.length);
		zenrato.saveSpool(EUC_KR,"Thank you!\r\n\r\n\r\n", 0, true);

		// Sends every line spooled since the last flush.
		zenrato.printSpool(true);
	}

	@Kroll.method
	public void controlCommand(byte[] cmd, int len){
		// len is passed on as given and is not checked against cmd.length.
		zenrato.controlCommand(cmd, len);
	}

	@Kroll.method
	public void initPrint(){
		byte[] cmd = new byte[2];
		cmd[0] = 0x1b;
		cmd[1] = 0x40;
		zenrato.controlCommand(cmd, cmd.length);
	}

	@Kroll.method
	public void lineFeed(){
		byte[] cmd2 = new byte[1];
		cmd2[0] = 0x0A;
		zenrato.controlCommand(cmd2, cmd2.length);
	}

	@Kroll.method
	public void saveSpool(String msg,boolean bold){
		// The text is queued in EUC-KR with 0 as the numeric argument and the caller's flag as the
		// last, and prints only when printSpool runs.
		zenrato.saveSpool(EUC_KR,msg, 0, bold);
	}

	@Kroll.method
	public void printSpool(){
		// Flushes text queued by saveSpool or testPrint to the connected printer.
		zenrato.printSpool(true);
	}

	@Kroll.method
	public String example()
	{
		Log.d(LCAT, "example called");
		// Returns a constant and touches no printer state.
		return "hello world";
	}

	@Kroll.getProperty @Kroll.method
	public String getExampleProp()
	{
		Log.d(LCAT, "get example property");
		return "hello world";
	}

	@Kroll.setProperty @Kroll.method
	public void setExampleProp(String value)
	{
		// The value is logged and discarded, so getExampleProp keeps returning its constant.
		Log.d(LCAT, "set example property: " + value);
	}

	// Receives card reader messages from the printer
	public static Handler acthandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only code 1 stores data; codes 2 to 5 only log, and any other code is ignored.
			if (msg.what == 1) {
				Log.e("+++Activity+++", "******0x01");
				// The payload is cast to a byte array and replaces the previous card data.
				cardData = (byte[]) msg.obj;
			} else if (msg.what == 2) {
				Log.e("+++Activity+++", "MSRFAIL: [" + msg.arg1 + "]: ");
			} else if (msg.what == 3) {
				Log.e("+++Activity+++", "******EOT");
			} else if (msg.what == 4) {
				Log.e("+++Activity+++", "******ETX");
			} else if (msg.what == 5) {
				Log.e("+++Activity+++", "******NACK");
			}
		}
	};
}
