/*
 * A KrollDict that never wraps a null map and adds typed lookups, including dotted paths such as
 * "a.b.c" that walk nested maps one segment at a time. Both public get methods route to the
 * private recursive get, which returns the stored value cast to the caller's type, or the supplied
 * default. putColor stores colors already converted to ints by ModuleUtils.parseColor, and
 * toString renders entries through JSONUtils.propertyToJson.
 */
package so.hau.tomas.pager.util;

import java.util.HashMap;
import java.util.Map;

import org.appcelerator.kroll.KrollDict;

public class Dict extends KrollDict {
    private static final long serialVersionUID = -648752415495053923L;

    public Dict() {
    }

    public Dict(Map<String, Object> map) {
        super(map == null ? new HashMap<String, Object>() : map);
    }

    public Dict(KrollDict dict) {
        super(dict == null ? new HashMap<String, Object>() : dict);
    }

    @SuppressWarnings("unchecked")
    public Dict(Object mapObject) {
        // Any non-null argument must be a Map; anything else fails here with a ClassCastException.
        super(mapObject != null ? (Map<String, Object>) mapObject : new HashMap<String, Object>());
    }

    // I trust the user that the value or path is correct and is of the type T
    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        return (T) get(key, null);
    }

    @SuppressWarnings("unchecked")
    private <T> T get(Map<String, Object> parent, String keyOrPath, T defaultValue) {
        if (keyOrPath.contains(".")) {
            String newParentKey = keyOrPath.substring(0, keyOrPath.indexOf("."));
            // The split happens at the first dot only: for "a.b.c" the parent key is "a", and
            // recursion continues with "b.c".
            String newKeyOrPath = keyOrPath.substring(keyOrPath.indexOf(".") + 1);
            Object newParent = parent.get(newParentKey);

            if (newParent == null) {
                // A missing or null intermediate map yields the default, while a non-map
                // intermediate value throws below.
                Log.log("The parent key \"%s\" was null!", newParentKey);
            } else {
                if (newParent instanceof Map<?, ?>) {
                    defaultValue = get((Map<String, Object>) newParent, newKeyOrPath, defaultValue);
                } else {
                    throw new RuntimeException("value for key \"" + newParentKey + "\" is not a map!");
                }
            }
        } else if (parent.containsKey(keyOrPath)) {
            Object value = parent.get(keyOrPath);

            // A key that is present but holds null also falls back to the default.
            if (value != null) {
                defaultValue = (T) value;
            }
        }

        return defaultValue;
    }

    public <T> T get(String keyOrPath, T defaultValue) {
        return get(this, keyOrPath, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return containsKeyAndNotNull(key) ? getInt(key) : defaultValue;
    }

    public void putColor(String key, Object value) {
        put(key, ModuleUtils.parseColor(value));
    }

    @SuppressWarnings("unchecked")
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{ ");

        if (!isEmpty()) {
            for (Map.Entry<String, Object> entry : entrySet()) {
                sb.append(JSONUtils.propertyToJson(entry.getKey(), entry.getValue()));
            }
            // Every entry ends with ", ", so removing the character two from the end drops the
            // last comma: "{ "a": 1, " becomes "{ "a": 1 " before the closing brace is added.
            sb.deleteCharAt(sb.length() - 2);
        }

        sb.append("}");
        return sb.toString();
    }
}
