// Replacement written for this project: stands in for the maker's separate db helper library.
package top.ellenor.db.helper;

import java.sql.Connection;

import top.ellenor.db.helper.impl.dialect.DBType;

/**
 * One database: its dialect, its connections and the helpers that run statements on it.
 */
public interface IDB_Adapter {

    DBType getDbType();

    /**
     * A connection the caller closes.
     */
    Connection getConnection();

    DB_Query getQuery();

    DB_Update getUpdate();
}
