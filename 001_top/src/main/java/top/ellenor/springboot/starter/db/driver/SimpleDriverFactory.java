/*
 * Maps a configured driver class name to an IDriver implementation and builds it reflectively
 * through its String constructor, passing the detected type string. Constructors are cached per
 * type in a shared map that is filled under a class-level lock. Reflection errors are printed, not
 * rethrown.
 */
package top.ellenor.springboot.starter.db.driver;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import top.ellenor.core.tools.Check;
import top.ellenor.springboot.DBXConfig.DataSourceProperties;

public class SimpleDriverFactory {

	/**
	 * Keyed by the type string, which may be null when no known substring matches; HashMap accepts
	 * a null key, so the default driver's constructor is cached under it.
	 */
	private static Map<String, Constructor> map = Collections.synchronizedMap(new HashMap<>());

	private static Constructor getConstructor(Class<? extends IDriver> cla, String type) {

		if (!Check.isValid(map.get(type))) {
			synchronized (SimpleDriverFactory.class) {
				// Re-checks under the lock so concurrent first calls reflect and store the
				// constructor once.
				if (!Check.isValid(map.get(type))) {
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
	 * 获取DRIVER
	 * 
	 * @param dsp
	 * @return
	 */
	public static IDriver getIDriver(DataSourceProperties dsp) {

		String driverClassName = dsp.getDriverClassName();
		String dbtype = null;
		// The first matching substring wins, e.g. "com.mysql.cj.jdbc.Driver" gives "mysql" and
		// "net.sourceforge.jtds.jdbc.Driver" gives "jtds".
		if (driverClassName.indexOf("mysql") >= 0) {
			dbtype = "mysql";
		} else if (driverClassName.indexOf("postgresql") >= 0) {
			dbtype = "postgresql";
		} else if (driverClassName.indexOf("jtds") >= 0) {
			dbtype = "jtds";
		}

		// 获取map或者默认
		Class<? extends IDriver> cla = Driver_Library.getMap().get(dbtype);
		// An unmatched name leaves dbtype null, which also falls back to the default class.
		if (cla == null) {
			cla = Driver_Library.getDefaultIDriver();
		}
		IDriver driver = null;
		try {

			Constructor constructor = getConstructor(cla, dbtype);
			driver = (IDriver) constructor.newInstance(dbtype);
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		} catch (InstantiationException e1) {
			e1.printStackTrace();
		} catch (InvocationTargetException e1) {
			e1.printStackTrace();
		}

		return driver;
	}

}
