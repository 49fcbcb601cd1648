/*
 * Exercises the pager module's helpers: Dict's dotted-path reads and JSON output, ModuleUtils'
 * parsing of colours, sizes, numbers, booleans and font families, and Log's debug switch. Sizes
 * are checked on an xhdpi configuration, where the density is 2, so a value in dp doubles.
 */
package so.hau.tomas.pager.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Map;

import org.appcelerator.kroll.KrollDict;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import so.hau.tomas.pager.ViewPagerModule;
import so.hau.tomas.pager.proxy.PropertyObject;

@RunWith(RobolectricTestRunner.class)
public class PagerHelpersTest
{
	private static Map<String, Object> map(String key, Object value)
	{
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(key, value);
		return map;
	}

	/**
	 * Puts fontFamily into a PropertyObject the way a script would, then asks ModuleUtils for a
	 * typeface using the application context.
	 */
	private static Typeface typeface(String fontFamily)
	{
		PropertyObject props = new PropertyObject();
		props.handleCreationDict(new KrollDict(map("fontFamily", fontFamily)));
		return ModuleUtils.getTypeface(RuntimeEnvironment.getApplication(), props);
	}

	@Test
	public void dictReadsPathsAndWritesJson()
	{
		// Each dot in a key descends one nested map, so "a.b.c" reaches 7, and a missing step
		// gives the default.
		Dict dict = new Dict(map("a", map("b", map("c", 7))));
		assertEquals(Integer.valueOf(7), dict.get("a.b.c"));
		assertEquals("none", dict.get("x.y", "none"));
		dict.put("n", 1);
		// A path through a value that is not a map throws rather than returning the default: n
		// holds 1, not a map.
		assertThrows(RuntimeException.class, () -> dict.get("n.c", 0));
		assertEquals(3, dict.getInt("missing", 3));

		Dict colours = new Dict();
		// An empty Dict prints as "{ }" and one entry as { "a": 1 }, with strings quoted. putColor
		// stores the parsed int, and a later put replaces it.
		assertEquals("{ }", colours.toString());
		colours.putColor("a", "red");
		assertEquals(Integer.valueOf(Color.RED), colours.get("a"));
		colours.put("a", 1);
		assertEquals("{ \"a\": 1 }", colours.toString());
		colours.put("a", "x");
		assertEquals("{ \"a\": \"x\" }", colours.toString());
	}

	@Test
	public void parsesColours()
	{
		assertEquals(Color.parseColor("#F0F8FF"), ModuleUtils.parseColor("aliceblue"));
		assertEquals(Color.GREEN, ModuleUtils.parseColor("#00FF00"));
		// isColor accepts three-digit hex but not a capitalised name, and five-digit hex fails to
		// parse.
		assertTrue(ModuleUtils.isColor("#123"));
		assertFalse(ModuleUtils.isColor("Red"));
		assertThrows(IllegalArgumentException.class, () -> ModuleUtils.parseColor("#12345"));
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void sizesFollowTheDisplayDensity()
	{
		Context context = RuntimeEnvironment.getApplication();
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		assertEquals(2f, metrics.density, 0f);
		// A bare number is read as dp, so 10 × 2 = 20 px. px values are taken as they are, and in,
		// pt and mm all reduce to inches times xdpi: 72 pt and 25.4 mm are each one inch.
		assertEquals(20f, ModuleUtils.parseSize(context, "10"), 0.01f);
		assertEquals(20f * metrics.scaledDensity / metrics.density, ModuleUtils.parseSize(context, "10 sp"), 0.01f);
		assertEquals(-1.5f, ModuleUtils.parseSize(context, "-1.5px"), 0.01f);
		assertEquals(metrics.xdpi, ModuleUtils.parseSize(context, "1in"), 0.01f);
		assertEquals(metrics.xdpi, ModuleUtils.parseSize(context, "72pt"), 0.01f);
		assertEquals(metrics.xdpi, ModuleUtils.parseSize(context, "25.4mm"), 0.01f);
		// A number, unlike a string, passes through parseSize unscaled. parseSp and parseDp do
		// scale it, so 14 sp and 5 dp both double here.
		assertEquals(14f, ModuleUtils.parseSize(context, 14), 0f);
		assertEquals(28f, ModuleUtils.parseSp(context, 14), 0.01f);
		assertEquals(10f, ModuleUtils.parseDp(context, 5.0), 0.01f);
		assertTrue(ModuleUtils.isDimension("12 dp"));
		assertThrows(IllegalArgumentException.class, () -> ModuleUtils.parseSize(context, "10em"));
	}

	@Test
	public void readsNumbersBooleansAndTitles()
	{
		// parseNumber gives null for a Short but keeps a Long intact.
		assertNull(ModuleUtils.parseNumber((short) 3));
		assertEquals(Long.MAX_VALUE, ModuleUtils.parseNumber(Long.MAX_VALUE));
		// toInt truncates doubles toward zero and parses digit strings. For text it cannot parse,
		// and for a Long, it falls back to the default.
		assertEquals(-2, ModuleUtils.toInt(-2.9, 0));
		assertEquals(7, ModuleUtils.toInt("7", 0));
		assertEquals(1, ModuleUtils.toInt("seven", 1));
		assertEquals(1, ModuleUtils.toInt(5L, 1));
		assertTrue(ModuleUtils.isBoolean("TRUE"));
		assertFalse(ModuleUtils.isBoolean("yes"));
		// A string other than true or false parses as false, not as the default; null and a number
		// get the default.
		assertFalse(ModuleUtils.parseBoolean("yes", true));
		assertTrue(ModuleUtils.parseBoolean(null, true));
		assertTrue(ModuleUtils.parseBoolean(0, true));
		// Letters after a space, hyphen or apostrophe are capitalised, and the rest are lowered.
		assertEquals("Mary-Jane O'Neil", ModuleUtils.toTitleCase("mary-jane o'NEIL"));
	}

	@Test
	public void findsGenericFacesAndNoUnbundledFamily()
	{
		// Generic family names match whatever their case. An unbundled family and a missing
		// fontFamily both give null.
		assertSame(Typeface.MONOSPACE, typeface("Monospace"));
		assertSame(Typeface.SERIF, typeface("serif"));
		assertSame(Typeface.SANS_SERIF, typeface("sans-serif"));
		assertNull(typeface("Roboto"));
		assertNull(typeface(null));
	}

	@Test
	public void logsOnlyInDebug()
	{
		// With debug off the message is dropped, so nothing appears under the ViewPagerModule tag.
		Log.log("page %d", 1);
		assertTrue(ShadowLog.getLogsForTag("ViewPagerModule").isEmpty());
		// The flag is static and shared by every test, so finally restores it even if logging
		// throws.
		ViewPagerModule.debug = true;
		try {
			Log.log("page %d", 2);
		} finally {
			ViewPagerModule.debug = false;
		}
		assertEquals("page 2", ShadowLog.getLogsForTag("ViewPagerModule").get(0).msg);
	}
}
