// Replacement written for this project: stands in for the maker's separate core library.
package top.ellenor.core.http;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Path -> (HTTP method id -> handler), filled once at start.
 */
public class HTTPRouterTable {

    private static Map<String, Map<String, RouterCalss>> table = new HashMap<>();

    public static void init(Map<String, Map<String, RouterCalss>> map) {
        table = map;
    }

    public static Map<String, Map<String, RouterCalss>> getTable() {
        return table;
    }

    public static class RouterCalss {
        private final Object service;
        private final Method m;

        public RouterCalss(Object service, Method m) {
            this.service = service;
            this.m = m;
        }

        public Object getService() {
            return service;
        }

        public Method getM() {
            return m;
        }
    }
}
