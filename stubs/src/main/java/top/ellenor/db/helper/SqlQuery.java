// Replacement written for this project: stands in for the maker's separate db helper library.
package top.ellenor.db.helper;

import lombok.Data;

@Data
public class SqlQuery {
    private String sql;

    public SqlQuery(String sql) {
        this.sql = sql;
    }
}
