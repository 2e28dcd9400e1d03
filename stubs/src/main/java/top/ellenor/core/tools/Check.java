// Replacement written for this project: stands in for the maker's separate core library.
package top.ellenor.core.tools;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public class Check {

    /**
     * Non-null, and non-empty for a String, an array, a Collection or a Map.
     */
    public static boolean isValid(Object o) {
        if (o == null) return false;
        if (o instanceof String) return !((String) o).isEmpty();
        if (o.getClass().isArray()) return Array.getLength(o) > 0;
        if (o instanceof Collection) return !((Collection<?>) o).isEmpty();
        if (o instanceof Map) return !((Map<?, ?>) o).isEmpty();
        return true;
    }

    public static boolean isLong(String s) {
        if (!isValid(s)) return false;
        try {
            Long.parseLong(s.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
