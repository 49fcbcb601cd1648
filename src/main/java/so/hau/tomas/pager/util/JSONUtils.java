/*
 * Builds JSON-style text fragments; propertyToJson renders one "key": value pair, quoting only
 * String values, using toString for everything else, and optionally appending a ", " separator.
 */
package so.hau.tomas.pager.util;

public class JSONUtils {

    public static String toJson(Object object) {
        StringBuilder string;
        if (object == null) {
            return "null";
        }

        string = new StringBuilder("{ ");
        string.append(" }");

        return string.toString();

    }

    public static String propertyToJson(String property, Object value) {
        return propertyToJson(property, value, true);
    }

    public static String propertyToJson(String property, Object value, boolean addComma) {
        StringBuilder string = new StringBuilder("\"").append(property).append("\": ");

        // For example, property size with the Integer 3 yields "size": 3 followed by ", " when
        // addComma is true.
        if (value instanceof String) {
            string.append("\"").append(value).append("\"");
        } else {
            string.append(value);
        }

        if (addComma) {
            string.append(", ");
        }

        return string.toString();
    }

}
