/*
 * Static registry mapping type keys to IDriver classes; SimpleDriverFactory reads it to choose the
 * class it instantiates, and callers may add entries or swap the whole map.
 */
package top.ellenor.springboot.starter.db.driver;

import java.util.HashMap;
import java.util.Map;

public class Driver_Library {
    /**
     * Shared by every caller; putMap writes into whichever map is current, including one supplied
     * through setMap.
     */
    private static Map<String, Class<? extends IDriver> > map = new HashMap<>();

    static {
        map.put("none"      ,DriverMysql.class); // 默认 为 mysql
        map.put("mysql"     ,DriverMysql.class);
        map.put("postgresql",DriverPostgresql.class);
        map.put("jtds"      ,DriverJtds.class);
    }

    public static Map<String, Class<? extends IDriver> > getMap(){
        return Driver_Library.map;
    }
    public static Class<? extends IDriver> getIDriver(String key){
        return Driver_Library.map.get(key);
    }
    /**
     * Returns the MySQL driver class directly, whatever the map currently holds.
     */
    public static Class<? extends IDriver> getDefaultIDriver(){
        return DriverMysql.class;
    }

    public static void setMap(Map<String, Class<? extends IDriver>> map) {
        Driver_Library.map = map;
    }
    public static void putMap(String key, Class<? extends IDriver> clazz){
        map.put(key, clazz);
    }
}
