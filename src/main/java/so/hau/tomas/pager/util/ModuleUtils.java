/*
 * Converts loosely typed property values (Strings, boxed numbers, Booleans) into Android types:
 * color ints, pixel sizes, ints, Booleans and Typefaces. Colors resolve first through colorMap and
 * then through Color.parseColor. Sizes go through SIZE_PATTERN and TypedValue.applyDimension
 * against the context's display metrics. The is* predicates let callers test a value before
 * parsing it. parseColor and parseSize throw IllegalArgumentException on text they cannot convert,
 * while toInt and parseBoolean fall back to a caller-supplied default. All members are static, and
 * colorMap is filled once when the class loads.
 */
package so.hau.tomas.pager.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import so.hau.tomas.pager.proxy.PropertyObject;

public class ModuleUtils {

    /**
     * Maps lowercase color names to ARGB ints and is used by isColor and parseColor. Keys are
     * case-sensitive, so "Red" misses the table and falls through to Color.parseColor.
     */
    public static final Map<String, Integer> colorMap = new HashMap<String, Integer>();
    /**
     * Group 1 is an optionally negative decimal such as "12", "-3.5" or ".5". \W* lets non-word
     * characters such as a space sit before the unit, and group 2 is the optional unit. For "12.5
     * dp" the groups are "12.5" and "dp". Callers use matches(), so the whole string must fit.
     */
    public static final Pattern SIZE_PATTERN = Pattern.compile("(-?[0-9]*\\.?[0-9]+)\\W*(px|dp|dip|sp|mm|pt|in)?");

    static {
        colorMap.put("transparent", Color.TRANSPARENT);
        colorMap.put("aliceblue", Color.parseColor("#F0F8FF"));
        colorMap.put("antiquewhite", Color.parseColor("#FAEBD7"));
        colorMap.put("aqua", Color.parseColor("#00FFFF"));
        colorMap.put("aquamarine", Color.parseColor("#7FFFD4"));
        colorMap.put("azure", Color.parseColor("#F0FFFF"));
        colorMap.put("beige", Color.parseColor("#F5F5DC"));
        colorMap.put("bisque", Color.parseColor("#FFE4C4"));
        colorMap.put("black", Color.parseColor("#000000"));
        colorMap.put("blanchedalmond", Color.parseColor("#FFEBCD"));
        colorMap.put("blue", Color.parseColor("#0000FF"));
        colorMap.put("blueviolet", Color.parseColor("#8A2BE2"));
        colorMap.put("brown", Color.parseColor("#A52A2A"));
        colorMap.put("burlywood", Color.parseColor("#DEB887"));
        colorMap.put("cadetblue", Color.parseColor("#5F9EA0"));
        colorMap.put("chartreuse", Color.parseColor("#7FFF00"));
        colorMap.put("chocolate", Color.parseColor("#D2691E"));
        colorMap.put("coral", Color.parseColor("#FF7F50"));
        colorMap.put("cornflowerblue", Color.parseColor("#6495ED"));
        colorMap.put("cornsilk", Color.parseColor("#FFF8DC"));
        colorMap.put("crimson", Color.parseColor("#DC143C"));
        colorMap.put("cyan", Color.parseColor("#00FFFF"));
        colorMap.put("darkblue", Color.parseColor("#00008B"));
        colorMap.put("darkcyan", Color.parseColor("#008B8B"));
        colorMap.put("darkgoldenrod", Color.parseColor("#B8860B"));
        colorMap.put("darkgray", Color.parseColor("#A9A9A9"));
        colorMap.put("darkgreen", Color.parseColor("#006400"));
        colorMap.put("darkkhaki", Color.parseColor("#BDB76B"));
        colorMap.put("darkmagenta", Color.parseColor("#8B008B"));
        colorMap.put("darkolivegreen", Color.parseColor("#556B2F"));
        colorMap.put("darkorange", Color.parseColor("#FF8C00"));
        colorMap.put("darkorchid", Color.parseColor("#9932CC"));
        colorMap.put("darkred", Color.parseColor("#8B0000"));
        colorMap.put("darksalmon", Color.parseColor("#E9967A"));
        colorMap.put("darkseagreen", Color.parseColor("#8FBC8F"));
        colorMap.put("darkslateblue", Color.parseColor("#483D8B"));
        colorMap.put("darkslategray", Color.parseColor("#2F4F4F"));
        colorMap.put("darkturquoise", Color.parseColor("#00CED1"));
        colorMap.put("darkviolet", Color.parseColor("#9400D3"));
        colorMap.put("deeppink", Color.parseColor("#FF1493"));
        colorMap.put("deepskyblue", Color.parseColor("#00BFFF"));
        colorMap.put("dimgray", Color.parseColor("#696969"));
        colorMap.put("dodgerblue", Color.parseColor("#1E90FF"));
        colorMap.put("firebrick", Color.parseColor("#B22222"));
        colorMap.put("floralwhite", Color.parseColor("#FFFAF0"));
        colorMap.put("forestgreen", Color.parseColor("#228B22"));
        colorMap.put("fuchsia", Color.parseColor("#FF00FF"));
        colorMap.put("gainsboro", Color.parseColor("#DCDCDC"));
        colorMap.put("ghostwhite", Color.parseColor("#F8F8FF"));
        colorMap.put("gold", Color.parseColor("#FFD700"));
        colorMap.put("goldenrod", Color.parseColor("#DAA520"));
        colorMap.put("gray", Color.parseColor("#808080"));
        colorMap.put("green", Color.parseColor("#008000"));
        colorMap.put("greenyellow", Color.parseColor("#ADFF2F"));
        colorMap.put("honeydew", Color.parseColor("#F0FFF0"));
        colorMap.put("hotpink", Color.parseColor("#FF69B4"));
        colorMap.put("indianred", Color.parseColor("#CD5C5C"));
        colorMap.put("indigo", Color.parseColor("#4B0082"));
        colorMap.put("ivory", Color.parseColor("#FFFFF0"));
        colorMap.put("khaki", Color.parseColor("#F0E68C"));
        colorMap.put("lavender", Color.parseColor("#E6E6FA"));
        colorMap.put("lavenderblush", Color.parseColor("#FFF0F5"));
        colorMap.put("lawngreen", Color.parseColor("#7CFC00"));
        colorMap.put("lemonchiffon", Color.parseColor("#FFFACD"));
        colorMap.put("lightblue", Color.parseColor("#ADD8E6"));
        colorMap.put("lightcoral", Color.parseColor("#F08080"));
        colorMap.put("lightcyan", Color.parseColor("#E0FFFF"));
        colorMap.put("lightgoldenrodyellow", Color.parseColor("#FAFAD2"));
        colorMap.put("lightgray", Color.parseColor("#D3D3D3"));
        colorMap.put("lightgreen", Color.parseColor("#90EE90"));
        colorMap.put("lightpink", Color.parseColor("#FFB6C1"));
        colorMap.put("lightsalmon", Color.parseColor("#FFA07A"));
        colorMap.put("lightseagreen", Color.parseColor("#20B2AA"));
        colorMap.put("lightskyblue", Color.parseColor("#87CEFA"));
        colorMap.put("lightslategray", Color.parseColor("#778899"));
        colorMap.put("lightsteelblue", Color.parseColor("#B0C4DE"));
        colorMap.put("lightyellow", Color.parseColor("#FFFFE0"));
        colorMap.put("lime", Color.parseColor("#00FF00"));
        colorMap.put("limegreen", Color.parseColor("#32CD32"));
        colorMap.put("linen", Color.parseColor("#FAF0E6"));
        colorMap.put("magenta", Color.parseColor("#FF00FF"));
        colorMap.put("maroon", Color.parseColor("#800000"));
        colorMap.put("mediumaquamarine", Color.parseColor("#66CDAA"));
        colorMap.put("mediumblue", Color.parseColor("#0000CD"));
        colorMap.put("mediumorchid", Color.parseColor("#BA55D3"));
        colorMap.put("mediumpurple", Color.parseColor("#9370DB"));
        colorMap.put("mediumseagreen", Color.parseColor("#3CB371"));
        colorMap.put("mediumslateblue", Color.parseColor("#7B68EE"));
        colorMap.put("mediumspringgreen", Color.parseColor("#00FA9A"));
        colorMap.put("mediumturquoise", Color.parseColor("#48D1CC"));
        colorMap.put("mediumvioletred", Color.parseColor("#C71585"));
        colorMap.put("midnightblue", Color.parseColor("#191970"));
        colorMap.put("mintcream", Color.parseColor("#F5FFFA"));
        colorMap.put("mistyrose", Color.parseColor("#FFE4E1"));
        colorMap.put("moccasin", Color.parseColor("#FFE4B5"));
        colorMap.put("navajowhite", Color.parseColor("#FFDEAD"));
        colorMap.put("navy", Color.parseColor("#000080"));
        colorMap.put("oldlace", Color.parseColor("#FDF5E6"));
        colorMap.put("olive", Color.parseColor("#808000"));
        colorMap.put("olivedrab", Color.parseColor("#6B8E23"));
        colorMap.put("orange", Color.parseColor("#FFA500"));
        colorMap.put("orangered", Color.parseColor("#FF4500"));
        colorMap.put("orchid", Color.parseColor("#DA70D6"));
        colorMap.put("palegoldenrod", Color.parseColor("#EEE8AA"));
        colorMap.put("palegreen", Color.parseColor("#98FB98"));
        colorMap.put("paleturquoise", Color.parseColor("#AFEEEE"));
        colorMap.put("palevioletred", Color.parseColor("#DB7093"));
        colorMap.put("papayawhip", Color.parseColor("#FFEFD5"));
        colorMap.put("peachpuff", Color.parseColor("#FFDAB9"));
        colorMap.put("peru", Color.parseColor("#CD853F"));
        colorMap.put("pink", Color.parseColor("#FFC0CB"));
        colorMap.put("plum", Color.parseColor("#DDA0DD"));
        colorMap.put("powderblue", Color.parseColor("#B0E0E6"));
        colorMap.put("purple", Color.parseColor("#800080"));
        colorMap.put("red", Color.parseColor("#FF0000"));
        colorMap.put("rosybrown", Color.parseColor("#BC8F8F"));
        colorMap.put("royalblue", Color.parseColor("#4169E1"));
        colorMap.put("saddlebrown", Color.parseColor("#8B4513"));
        colorMap.put("salmon", Color.parseColor("#FA8072"));
        colorMap.put("sandybrown", Color.parseColor("#F4A460"));
        colorMap.put("seagreen", Color.parseColor("#2E8B57"));
        colorMap.put("seashell", Color.parseColor("#FFF5EE"));
        colorMap.put("sienna", Color.parseColor("#A0522D"));
        colorMap.put("silver", Color.parseColor("#C0C0C0"));
        colorMap.put("skyblue", Color.parseColor("#87CEEB"));
        colorMap.put("slateblue", Color.parseColor("#6A5ACD"));
        colorMap.put("slategray", Color.parseColor("#708090"));
        colorMap.put("snow", Color.parseColor("#FFFAFA"));
        colorMap.put("springgreen", Color.parseColor("#00FF7F"));
        colorMap.put("steelblue", Color.parseColor("#4682B4"));
        colorMap.put("tan", Color.parseColor("#D2B48C"));
        colorMap.put("teal", Color.parseColor("#008080"));
        colorMap.put("thistle", Color.parseColor("#D8BFD8"));
        colorMap.put("tomato", Color.parseColor("#FF6347"));
        colorMap.put("turquoise", Color.parseColor("#40E0D0"));
        colorMap.put("violet", Color.parseColor("#EE82EE"));
        colorMap.put("wheat", Color.parseColor("#F5DEB3"));
        colorMap.put("white", Color.parseColor("#FFFFFF"));
        colorMap.put("whitesmoke", Color.parseColor("#F5F5F5"));
        colorMap.put("yellow", Color.parseColor("#FFFF00"));
        colorMap.put("yellowgreen", Color.parseColor("#9ACD32"));
    }

    @SuppressWarnings("rawtypes")
    public static boolean isColor(Object value) {
        // Only Comparable values qualify. Such a value counts as a color when it is a colorMap key
        // or a String beginning with "#"; the text after "#" is not validated here, only later in
        // parseColor.
        return value instanceof Comparable &&
                (colorMap.containsKey(value) || (value instanceof String &&
                        ((String) value).startsWith("#")));
    }

    public static boolean isDimension(Object value) {
        // Any boxed Number passes. A String passes only when it matches SIZE_PATTERN in full, so
        // "10px" and "10 dp" pass while "10em" fails.
        return value instanceof Number ||
                (value instanceof String && ((String) value).matches(SIZE_PATTERN.pattern()));
    }

    public static int parseColor(Object color) {
        int intColor;
        // Names from colorMap win first. Any other value is cast to String and handed to
        // Color.parseColor, which takes forms such as "#RRGGBB" and "#AARRGGBB". A failure of
        // either the cast or the parse, for example an Integer value or "#12", is rethrown as an
        // IllegalArgumentException naming the value.
        if (colorMap.containsKey(color)) {
            intColor = colorMap.get(color);
        } else {
            try {
                intColor = Color.parseColor((String) color);
            } catch (Exception e) {
                throw new IllegalArgumentException(String.format("\"%s\" could not be parsed as a color!", color));
            }
        }
        return intColor;
    }



    public static Number parseNumber(Object value) {
        // Returns the argument itself as a Number when it is an Integer, Long, Float or Double,
        // and null for other types such as Short, BigDecimal or a numeric String. The (Number)
        // cast on the last branch makes each nested conditional a reference conditional. Without
        // it Java would apply numeric promotion and unbox the null, so a non-number would throw a
        // NullPointerException and an Integer would come back as a Double.
        return value instanceof Integer ? (Integer) value :
                value instanceof Long ? (Long) value :
                        value instanceof Float ? (Float) value :
                                value instanceof Double ? (Number) value : null;
    }

    public static Float parseSp(Context context, Object size) {
        String strSize = size.toString();

        // Only Integer, Float and Double get the "sp" suffix, so 14 becomes "14sp" and is scaled
        // as scaled pixels. A String such as "10px" keeps its own unit, and a unitless String gets
        // parseSize's dip default.
        if (size instanceof Integer || size instanceof Float || size instanceof Double) {
            strSize += "sp";
        }
        // Passing the String rather than the original object sends every input through
        // SIZE_PATTERN, so unit scaling applies even to plain numbers.
        return parseSize(context, strSize);
    }

    public static Float parseDp(Context context, Object size) {
        String strSize = size.toString();

        // Works the same as parseSp, but numbers get "dp", so 8 becomes "8dp" and is scaled by
        // screen density.
        if (size instanceof Integer || size instanceof Float || size instanceof Double) {
            strSize += "dp";
        }
        return parseSize(context, strSize);
    }

    public static Float parseSize(Context context, Object size) {
        Float result = null;
        String value, unitType;
        int unit;

        // Boxed numbers come back unchanged as a float with no unit conversion, so a raw 10 stays
        // 10f, unlike parseDp(context, 10).
        if (size instanceof Integer) {
            result = new Integer(size.toString()).floatValue();
        } else if (size instanceof Float) {
            result = Float.parseFloat(size.toString());
        } else if (size instanceof Double) {
            result = new Double(size.toString()).floatValue();
        } else if (!((String) size).matches(SIZE_PATTERN.pattern())) {
            throw new IllegalArgumentException(size + " cannot be converted into a size or number");
        } else {
            Matcher matcher = SIZE_PATTERN.matcher((String) size);
            // find() must run before group() can be read; because the whole string already
            // matched, a match starting at its first character exists.
            matcher.find();

            value = matcher.group(1);
            unitType = matcher.group(2);

            // DIP is the fallback when the unit is missing, as well as for "dp" and "dip".
            unit = TypedValue.COMPLEX_UNIT_DIP;
            if ("sp".equals(unitType)) {
                unit = TypedValue.COMPLEX_UNIT_SP;
            } else if ("px".equals(unitType)) {
                unit = TypedValue.COMPLEX_UNIT_PX;
            } else if ("mm".equals(unitType)) {
                unit = TypedValue.COMPLEX_UNIT_MM;
            } else if ("pt".equals(unitType)) {
                unit = TypedValue.COMPLEX_UNIT_PT;
            } else if ("in".equals(unitType)) {
                unit = TypedValue.COMPLEX_UNIT_IN;
            }

            // applyDimension scales by the context's display metrics. On a screen with density
            // 2.0, "16" or "16dp" gives 32f, "16px" gives 16f, and "1in" gives the screen's
            // horizontal dpi.
            result = TypedValue.applyDimension(unit, Float.parseFloat(value), context.getResources().getDisplayMetrics());
        }

        return result;
    }

    public static int toInt(Object obj, int defaultValue) {
        if (obj != null) {
            // An Integer is taken as is, and a Double is truncated toward zero (3.9 gives 3, -3.9
            // gives -3). A String must be a plain decimal integer. Any other type, such as Long or
            // Float, keeps defaultValue.
            if (obj instanceof Integer) {
                defaultValue = (Integer) obj;
            } else if (obj instanceof Double) {
                defaultValue = ((Double) obj).intValue();
            } else if (obj instanceof String) {
                try {
                    // A String such as "3.5" or "abc" makes parseInt throw; the exception is
                    // swallowed, so defaultValue is returned.
                    defaultValue = Integer.parseInt((String) obj);
                } catch (Exception e) {
                }
            }
        }

        return defaultValue;
    }

    public static String toTitleCase(String s) {
        StringBuilder sb = new StringBuilder();
        boolean capNext = true;

        // Capitalizes the first character and each one that follows a space, apostrophe, hyphen or
        // slash, and lowercases the rest: "o'NEIL-smith jr" becomes "O'Neil-Smith Jr".
        for (char c : s.toCharArray()) {
            c = (capNext) ? Character.toUpperCase(c) : Character.toLowerCase(c);
            sb.append(c);
            // Case mapping leaves these four separators unchanged, so testing the converted
            // character gives the same result as testing the original.
            capNext = (" '-/".indexOf(c) >= 0);
        }

        return sb.toString();
    }

    public static boolean isBoolean(Object value) {
        // Accepts Boolean objects and the strings "true" or "false" in any case; "yes" and "1" do
        // not count as booleans here.
        return value instanceof Boolean || (value instanceof String &&
                ("true".equalsIgnoreCase((String) value) || "false".equalsIgnoreCase((String) value)));
    }

    public static Boolean parseBoolean(Object value, boolean defaultValue) {
        Boolean result;
        // Null values, and values that are neither String nor Boolean, give defaultValue. Any
        // String is decided by Boolean.parseBoolean instead: "TRUE" gives true, and every other
        // text, including "yes", gives false rather than the default.
        if (value == null) {
            result = defaultValue;
        } else if (value instanceof Boolean) {
            result = (Boolean) value;
        } else if (value instanceof String) {
            try {
                result = Boolean.parseBoolean((String) value);
            } catch (Exception e) {
                result = defaultValue;
            }
        } else {
            result = defaultValue;
        }

        return result;
    }


    public static Typeface getTypeface(Context context, PropertyObject props) {
        Typeface typeface = null;
        // Returns null when fontFamily comes back null or no bundled file matches, so callers must
        // handle a null result.
        String fontFamily = props.getString("fontFamily");

        if (fontFamily != null) {
            // The generic family names are compared case-insensitively, so "Serif" maps to
            // Typeface.SERIF without touching assets.
            if ("monospace".equals(fontFamily.toLowerCase())) {
                typeface = Typeface.MONOSPACE;
            } else if ("serif".equals(fontFamily.toLowerCase())) {
                typeface = Typeface.SERIF;
            } else if ("sans-serif".equals(fontFamily.toLowerCase())) {
                typeface = Typeface.SANS_SERIF;
            } else {

                // Look for a bundled font file whose name matches the family
                AssetManager mgr = context.getAssets();

                try {
                    String files[] = mgr.list("Resources/fonts");

                    for (String file : files) {
                        // A file matches when its name equals the family, or is the family plus an
                        // extension, ignoring case. For example, "Roboto" finds "roboto.ttf" but
                        // not "Roboto-Bold.ttf". The first match in list order is loaded.
                        if (file.toLowerCase().equals(fontFamily.toLowerCase())
                                || file.toLowerCase().startsWith(fontFamily.toLowerCase() + ".")) {
                            typeface = Typeface.createFromAsset(mgr, "Resources/fonts/" + file);
                            break;
                        }
                    }
                } catch (Exception e) {
                    // Errors from listing the folder or loading the file are printed and
                    // swallowed, and the method then returns null.
                    e.printStackTrace();
                }

            }
        }

        return typeface;
    }
}
