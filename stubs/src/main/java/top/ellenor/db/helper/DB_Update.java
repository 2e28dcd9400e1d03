// Replacement written for this project: stands in for the maker's separate db helper library.
package top.ellenor.db.helper;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

/**
 * Inserts, changes and deletes rows; values always go as statement parameters, and each call
 * returns the row count.
 */
public class DB_Update extends DB_Executor {

    public DB_Update(DataSource dataSource, IDB_option option) {
        super(dataSource, option);
    }

    public DB_Update(Connection connection, IDB_option option) {
        super(connection, option);
    }

    /**
     * Column name -> value; the table is a name as it goes into SQL.
     */
    public int insertMap(String table, Map<String, Object> map) {
        return run((conn, dbType) -> {
            List<String> columns = new ArrayList<>();
            for (String column : map.keySet()) {
                columns.add(dbType.h_c(column));
            }
            String marks = String.join(",", Collections.nCopies(map.size(), "?"));
            return update(conn, dbType, "insert into " + table + " (" + String.join(",", columns) + ") values (" + marks + ")",
                    map.values().toArray());
        });
    }

    public int updateMap(String table, Map<String, Object> map, String where, Object... params) {
        return run((conn, dbType) -> {
            List<String> sets = new ArrayList<>();
            for (String column : map.keySet()) {
                sets.add(dbType.h_c(column) + " = ?");
            }
            List<Object> values = new ArrayList<>(map.values());
            values.addAll(Arrays.asList(params));
            return update(conn, dbType, "update " + table + " set " + String.join(",", sets) + " where " + where, values.toArray());
        });
    }

    public int delete(String table, String where, Object... params) {
        return run((conn, dbType) -> update(conn, dbType, "delete from " + table + " where " + where, params));
    }
}
