// Replacement written for this project: stands in for the maker's separate db helper library.
package top.ellenor.db.helper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import top.ellenor.db.helper.impl.NBDataWrap;
import top.ellenor.db.helper.impl.PageMum;
import top.ellenor.db.helper.impl.dialect.DBType;

/**
 * Reads rows; values always go as statement parameters.
 */
public class DB_Query extends DB_Executor {

    public DB_Query(DataSource dataSource, IDB_option option) {
        super(dataSource, option);
    }

    public DB_Query(Connection connection, IDB_option option) {
        super(connection, option);
    }

    /**
     * The rows of table (a name as it goes into SQL) that match where.
     */
    public DbData find(String table, String where, Object... params) {
        return executeQuery("select * from " + table + " where " + where, params);
    }

    public DbData executeQuery(String sql, Object... params) {
        return run((conn, dbType) -> new DbData(rows(conn, dbType, sql, params)));
    }

    /**
     * One page of the query's rows; the page's total is set to the count of all its rows.
     */
    public DbDataListWrap page(NBDataWrap dataWrap, SqlQuery query) {
        PageMum page = dataWrap.getPage();
        return run((conn, dbType) -> {
            List<Map<String, Object>> count = rows(conn, dbType, "select count(*) from (" + query.getSql() + ") t_count");
            page.setTotal(((Number) count.get(0).values().iterator().next()).longValue());
            DbDataListWrap wrap = new DbDataListWrap();
            wrap.setPage(page);
            wrap.setList(rows(conn, dbType, query.getSql() + " " + dbType.page(page)));
            return wrap;
        });
    }

    protected List<Map<String, Object>> rows(Connection conn, DBType dbType, String sql, Object... params) throws SQLException {
        List<Map<String, Object>> list = new ArrayList<>();
        try (PreparedStatement ps = prepare(conn, dbType, sql, params); ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            while (rs.next()) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    row.put(md.getColumnLabel(i), rs.getObject(i));
                }
                list.add(row);
            }
        }
        return list;
    }
}
