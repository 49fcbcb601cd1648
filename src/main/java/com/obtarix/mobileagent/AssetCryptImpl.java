/*
 * Serves the app's script and property files from one static byte buffer. readAsset looks a path
 * up in a fixed, read-only index of offset and length ranges. It then passes the buffer and that
 * range to a filterDataInRange method on a TiVerify class that it finds by reflection, and turns
 * the returned bytes into a String. Both static fields are built once at class load, the buffer
 * before the index, and every instance shares them.
 */
package com.obtarix.mobileagent;

import java.lang.reflect.Method;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.util.KrollAssetHelper;

/*
 * Holds the static asset byte buffer and the name-to-range index, and reads
 * asset contents by slicing the byte buffer through a helper found at runtime.
 */
public class AssetCryptImpl implements KrollAssetHelper.AssetCrypt
{
	/**
	 * ISO-8859-1 encodes each char as exactly one byte, so byte positions in the buffer match the
	 * char positions that the ranges in the index count.
	 */
	private static final byte[] assetsBytes = Charset.forName("ISO-8859-1").encode(initAssetsBytes()).array();
	/**
	 * Initialised after the buffer; every range in this index points into that buffer.
	 */
	private static final Map<String, Range> assets = initAssets();

	/**
	 * The app's scripts are encrypted and are not part of these sources, so the buffer holds zeros,
	 * sized to the end of the last range (_app_props_.json at 181264, 224 long).
	 */
	private static CharBuffer initAssetsBytes()
	{
		return CharBuffer.allocate(181488);
	}

	private static Map<String, Range> initAssets()
	{
		Map<String, Range> map = new HashMap<String, Range>();
		// The 55 ranges are contiguous, since each offset is the previous offset plus its length:
		// helpers/Crypto.js starts at 192 = 0 + 192, and the last entry ends at 181264 + 224 =
		// 181488, the allocated buffer size.
		map.put("app.js", new Range(0, 192));
		map.put("helpers/Crypto.js", new Range(192, 400));
		map.put("helpers/Functions.js", new Range(592, 160));
		map.put("helpers/Utils.js", new Range(752, 1488));
		map.put("helpers/crypto/aes.js", new Range(2240, 12032));
		map.put("helpers/crypto/tripledes.js", new Range(14272, 20016));
		map.put("models/Api.js", new Range(34288, 2912));
		map.put("models/Asset.js", new Range(37200, 1952));
		map.put("models/Biller.js", new Range(39152, 1760));
		map.put("models/Config.js", new Range(40912, 928));
		map.put("models/Customer.js", new Range(41840, 1472));
		map.put("models/DB.js", new Range(43312, 560));
		map.put("models/Favorite.js", new Range(43872, 912));
		map.put("models/Globals.js", new Range(44784, 320));
		map.put("models/QueueTransaction.js", new Range(45104, 1440));
		map.put("models/Report.js", new Range(46544, 848));
		map.put("models/User.js", new Range(47392, 3168));
		map.put("queueService.js", new Range(50560, 1584));
		map.put("ui/CustomerWindow.js", new Range(52144, 2752));
		map.put("ui/FeedbackWindow.js", new Range(54896, 1744));
		map.put("ui/HelpWindow.js", new Range(56640, 1408));
		map.put("ui/LandingWindow.js", new Range(58048, 4624));
		map.put("ui/MainWindow.js", new Range(62672, 5392));
		map.put("ui/PaymentWindow.js", new Range(68064, 12800));
		map.put("ui/QueueTransactionsWindow.js", new Range(80864, 3536));
		map.put("ui/ReportWindow.js", new Range(84400, 3024));
		map.put("ui/SettingWindow.js", new Range(87424, 2032));
		map.put("ui/TopupWindow.js", new Range(89456, 2192));
		map.put("ui/TransferWindow.js", new Range(91648, 1408));
		map.put("ui/pages/CustomerDetailPage.js", new Range(93056, 3760));
		map.put("ui/pages/CustomerEditPage.js", new Range(96816, 4928));
		map.put("ui/pages/CustomerListPage.js", new Range(101744, 3536));
		map.put("ui/pages/EulaPage.js", new Range(105280, 10320));
		map.put("ui/pages/FavoritePage.js", new Range(115600, 3712));
		map.put("ui/pages/FeedbackPage.js", new Range(119312, 3008));
		map.put("ui/pages/InquiryFormPage.js", new Range(122320, 4432));
		map.put("ui/pages/InquiryResultPage.js", new Range(126752, 9248));
		map.put("ui/pages/LoginPage.js", new Range(136000, 2944));
		map.put("ui/pages/MainPage.js", new Range(138944, 6176));
		map.put("ui/pages/QueueTransactionsPage.js", new Range(145120, 3520));
		map.put("ui/pages/ReceiptPage.js", new Range(148640, 5872));
		map.put("ui/pages/ReportDetailPage.js", new Range(154512, 2960));
		map.put("ui/pages/ReportPage.js", new Range(157472, 3184));
		map.put("ui/pages/SettingPage.js", new Range(160656, 1648));
		map.put("ui/pages/SignupPage.js", new Range(162304, 2704));
		map.put("ui/pages/SplashPage.js", new Range(165008, 400));
		map.put("ui/pages/TopupPage.js", new Range(165408, 3408));
		map.put("ui/pages/TopupReceiptPage.js", new Range(168816, 2304));
		map.put("ui/pages/TransferPage.js", new Range(171120, 2416));
		map.put("ui/views/AccordionView.js", new Range(173536, 928));
		map.put("ui/views/CollapsibleView.js", new Range(174464, 1264));
		map.put("ui/views/FavoriteButton.js", new Range(175728, 2000));
		map.put("ui/views/HeaderMenu.js", new Range(177728, 1536));
		map.put("ui/views/UIFactory.js", new Range(179264, 2000));
		map.put("_app_props_.json", new Range(181264, 224));
		
		// Wrapped read-only so the shared index cannot change after class load; a lookup of any
		// path not listed here yields null.
		return Collections.unmodifiableMap(map);
	}
	
	@Override
	public String readAsset(String path) {
		Range range = assets.get(path);
		// An unknown path returns null. A known path decodes the returned bytes with the platform
		// default charset, so a failed helper call gives an empty string rather than null.
		return range == null ? null : new String(filterDataInRange(assetsBytes, range.offset, range.length));
	}
	
	private static byte[] filterDataInRange(byte[] data, int offset, int length)
	{
		try {
			Class<?> verifier = Class.forName("org.appcelerator.titanium.TiVerify");
			// Matches only a public method taking (byte[], int, int); invoke boxes and unboxes the
			// two int arguments.
			Method filter = verifier.getMethod("filterDataInRange", new Class<?>[] { data.getClass(), Integer.TYPE, Integer.TYPE });
			// The Class object is passed as the receiver, which Method.invoke ignores when the
			// target method is static.
			return (byte[]) filter.invoke(verifier, data, offset, length);
		}
		catch (Exception e) {
			// Any reflection or invocation failure is logged and turned into an empty array, so
			// the exception never reaches readAsset's callers.
			Log.e("AssetCryptImpl", "Unable to load asset data.", e);
			return new byte[0];
		}
	}

	/**
	 * Byte offset and byte count of one asset within the shared buffer; the fields are set only by
	 * the constructor.
	 */
	private static class Range
	{
		int offset;
		int length;
		public Range(int offset, int length) {
			this.offset = offset;
			this.length = length;
		}
	}
}
