/*
 * Holds two static maps from a class to a list of methods, one for methods meant to run before
 * request-mapping methods and one for methods meant to run after them. The init methods replace a
 * whole map at once, and the getters return that same live map, so changes made through a getter
 * are seen by every caller.
 */
package top.ellenor.springboot.permissions;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionsPool {


    /**
     * RequestMapping 方法 前置
     */
    private static Map<Class, List<Method>> map_before = new HashMap<>();
    /**
     * RequestMapping 方法 后续
     */
    private static Map<Class, List<Method>> map_after = new HashMap<>();


    public static Map<Class, List<Method>> getMap_before() {
        return map_before;
    }

    public static Map<Class, List<Method>> getMap_after() {
        return map_after;
    }

    public static void init_before(Map<Class, List<Method>> map){
        map_before = map;
    }
    public static void init_after(Map<Class, List<Method>> map){
        map_after = map;
    }

}
