/*
 * Picks an IDriver from the JDBC driver class name: it derives a type key, looks up the class in
 * Driver_Library, and builds an instance reflectively through a single-String constructor cached
 * per key. When a reflective call fails, the stack trace is printed and null is returned.
 */
package top.ellenor.springboot.starter.db.driver;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import top.ellenor.core.tools.Check;
import top.ellenor.springboot.DBXConfig.DataSourceProperties;

public class SimpleDriverFactory {
    /**
     * dbtype type Constructor
     */
    private static Map<String, Constructor> map = new HashMap<>();

    /**
     * The cache is checked before and again inside the class lock, so the constructor lookup for a
     * key runs under the lock; entries are keyed by type string, not by class.
     */
    private static Constructor getConstructor(Class<? extends IDriver> cla,String type){
        if(!Check.isValid(map.get(type))){
            synchronized (SimpleDriverFactory.class){
                if(!Check.isValid(map.get(type))){
                    Constructor constructor = null;
                    try {
                        constructor = cla.getConstructor(String.class);
                        map.put(type, constructor);
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return map.get(type);
    }
    /**
     * 根据配置获取 对应的 Driver
     * @param dsp
     * @return
     */
    public static IDriver getIDriver(DataSourceProperties dsp){
        String  driverClassName  = dsp.getDriverClassName();
        String dbtype = null;
        // Substring match, e.g. com.mysql.cj.jdbc.Driver gives mysql and org.postgresql.Driver
        // gives postgresql; any other name leaves dbtype null.
        if(driverClassName.indexOf("mysql")>=0){
            dbtype = "mysql";
        } else if(driverClassName.indexOf("postgresql")>=0){
            dbtype = "postgresql";
        }
        Class<? extends IDriver> cla = Driver_Library.getMap().get(dbtype);

        // A null or unregistered key falls back to the MySQL driver class.
        if(cla == null){
            cla = Driver_Library.getDefaultIDriver();
        }

        IDriver driver = null;
        try {

            Constructor constructor = getConstructor(cla,dbtype);

            // The derived key, possibly null, is what getDbType later returns.
            driver = (IDriver) constructor.newInstance(dbtype);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return driver;
    }
}
