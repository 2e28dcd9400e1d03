// Replacement written for this project: stands in for the maker's separate core library.
package top.ellenor.core.db.ConnectionPool;

import java.sql.Connection;

public interface DBConnectionPool {

    /**
     * A pooled connection; close() hands it back to the pool.
     */
    Connection getConnection();
}
