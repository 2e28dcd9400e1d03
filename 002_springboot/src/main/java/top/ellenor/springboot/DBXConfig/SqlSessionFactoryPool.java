/*
 * Keeps process-wide static lookups from a class to a session-factory reference string, filled by
 * init and read through static getters. init stores the given list and map as they are, then
 * copies each map entry into a second map keyed by the class name, which
 * getSqlSessionFactory(Class) reads.
 */
package top.ellenor.springboot.DBXConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.ellenor.springboot.annotation.SqlSessionFactoryRefScan;

public class SqlSessionFactoryPool {
    private static List<SqlSessionFactoryRefScan>
                                                       sqlSessionFactoryRefScanList     = new ArrayList<>();
    private static Map<Class, String>                  map_SqlSessionFactory            = new HashMap<>();
    private static Map<String, String>                 _map_SqlSessionFactory           = new HashMap<>();

    /**
     * Looks up by cla.getName(), so it returns null before init or for a class that was never
     * registered, and a null cla throws NullPointerException.
     */
    public static String getSqlSessionFactory(Class cla) {
        return _map_SqlSessionFactory.get(cla.getName());
    }

    public static List<SqlSessionFactoryRefScan> getsqlSessionFactoryRefScanList() {
        return sqlSessionFactoryRefScanList;
    }

    public static Map<Class, String> getSqlSessionFactory() {
        return map_SqlSessionFactory;
    }

    public static void init(List<SqlSessionFactoryRefScan> sqfr, Map<Class, String> ssf) {
        sqlSessionFactoryRefScanList = sqfr;
        map_SqlSessionFactory = ssf;

        for (Map.Entry<Class, String> entry : map_SqlSessionFactory.entrySet()) {
            _map_SqlSessionFactory.put(entry.getKey().getName(), entry.getValue());
        }
    }
}
