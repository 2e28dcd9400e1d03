// Replacement written for this project: stands in for the maker's separate db helper library.
package top.ellenor.db.helper;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import top.ellenor.db.helper.impl.dialect.DBType;
import top.ellenor.db.helper.impl.dialect.MysqlDBType;
import top.ellenor.db.helper.impl.dialect.PostgresqlDBType;

/**
 * Dialects by the lower-case database product name the driver reports (mysql, mariadb,
 * postgresql); registerType adds or replaces one.
 */
public class SimpleDBTypeFactory {

    private static final Map<String, Class> types = new ConcurrentHashMap<>();

    static {
        types.put("mysql", MysqlDBType.class);
        types.put("mariadb", MysqlDBType.class);
        types.put("postgresql", PostgresqlDBType.class);
    }

    public static void registerType(String name, Class type) {
        types.put(name.toLowerCase(), type);
    }

    /**
     * A new dialect instance describing the server behind the connection.
     */
    public static DBType getDBType(Connection conn) throws SQLException {
        DatabaseMetaData md = conn.getMetaData();
        String name = md.getDatabaseProductName().toLowerCase();
        Class type = types.get(name);
        if (type == null) {
            throw new SQLException("no dialect registered for " + name);
        }
        try {
            DBType dbType = (DBType) type.getConstructor().newInstance();
            dbType.init(name, md);
            return dbType;
        } catch (ReflectiveOperationException e) {
            throw new SQLException("cannot create dialect " + type.getName(), e);
        }
    }
}
