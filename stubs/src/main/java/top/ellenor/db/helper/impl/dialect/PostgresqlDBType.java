// Replacement written for this project: stands in for the maker's separate db helper library.
package top.ellenor.db.helper.impl.dialect;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;
import top.ellenor.db.helper.impl.PageMum;
import top.ellenor.db.helper.m.DBM_Catalog;

/**
 * PostgreSQL: a connection sees one catalog, its database, and that catalog's schemas.
 */
public class PostgresqlDBType extends DBType {

    @Override
    public String h_c(String column) {
        return "\"" + column.replace("\"", "\"\"") + "\"";
    }

    @Override
    public String page(PageMum page) {
        return "limit " + page.getPageSize() + " offset " + page.getOffset();
    }

    @Override
    public boolean isSchemaCatalog() {
        return false;
    }

    /**
     * Text goes untyped, so the server casts it to the column's type as it does a literal.
     */
    @Override
    public void bind(PreparedStatement ps, int index, Object value) throws SQLException {
        if (value instanceof String) {
            ps.setObject(index, value, Types.OTHER);
        } else {
            super.bind(ps, index, value);
        }
    }

    @Override
    @SneakyThrows
    public List<DBM_Catalog> getCatalogList(Connection conn) {
        DBM_Catalog catalog = new DBM_Catalog();
        catalog.setName(conn.getCatalog());
        try (ResultSet rs = conn.getMetaData().getSchemas()) {
            while (rs.next()) {
                catalog.getSchemaList().add(rs.getString("TABLE_SCHEM"));
            }
        }
        List<DBM_Catalog> list = new ArrayList<>();
        list.add(catalog);
        return list;
    }
}
