// Replacement written for this project: stands in for the maker's separate db helper library.
package top.ellenor.db.helper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Arrays;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.datasource.DataSourceUtils;

import top.ellenor.db.helper.impl.dialect.DBType;

/**
 * Runs statements on a connection of a DataSource (joining the current Spring or JTA transaction,
 * if any) or on one connection that the caller handed in.
 */
public abstract class DB_Executor {

    protected static final Logger log = LoggerFactory.getLogger(DB_Executor.class);

    private final DataSource dataSource;
    private final Connection connection;
    protected final IDB_option option;

    protected interface Work<T> {
        T run(Connection conn, DBType dbType) throws SQLException;
    }

    protected DB_Executor(DataSource dataSource, IDB_option option) {
        this.dataSource = dataSource;
        this.connection = null;
        this.option = option == null ? new IDB_option() : option;
    }

    protected DB_Executor(Connection connection, IDB_option option) {
        this.dataSource = null;
        this.connection = connection;
        this.option = option == null ? new IDB_option() : option;
    }

    protected <T> T run(Work<T> work) {
        Connection conn = connection != null ? connection : DataSourceUtils.getConnection(dataSource);
        try {
            T result = work.run(conn, SimpleDBTypeFactory.getDBType(conn));
            if (option.isLog_sqlResult()) log.info("result: {}", result);
            return result;
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        } finally {
            if (connection == null) {
                DataSourceUtils.releaseConnection(conn, dataSource);
            } else if (option.isAutoClose()) {
                try {
                    conn.close();
                } catch (SQLException e) {
                    log.warn("close failed", e);
                }
            }
        }
    }

    /**
     * Outside a transaction a connection that does not commit by itself is committed after each
     * update, or rolled back when the update failed and autoRollback is set.
     */
    protected int update(Connection conn, DBType dbType, String sql, Object... params) throws SQLException {
        boolean local = !conn.getAutoCommit() && (dataSource == null || !DataSourceUtils.isConnectionTransactional(conn, dataSource));
        try (PreparedStatement ps = prepare(conn, dbType, sql, params)) {
            int rows = ps.executeUpdate();
            if (local) conn.commit();
            return rows;
        } catch (SQLException e) {
            if (local && option.isAutoRollback()) conn.rollback();
            throw e;
        }
    }

    protected PreparedStatement prepare(Connection conn, DBType dbType, String sql, Object... params) throws SQLException {
        if (option.isLog_sql()) log.info("sql: {}", sql);
        if (option.isLog_sqlParams()) log.info("params: {}", Arrays.toString(params));
        PreparedStatement ps = conn.prepareStatement(sql);
        for (int i = 0; params != null && i < params.length; i++) {
            dbType.bind(ps, i + 1, params[i]);
        }
        return ps;
    }
}
