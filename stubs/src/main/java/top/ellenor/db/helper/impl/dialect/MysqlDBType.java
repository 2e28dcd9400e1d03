// Replacement written for this project: stands in for the maker's separate db helper library.
package top.ellenor.db.helper.impl.dialect;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;
import top.ellenor.db.helper.impl.PageMum;
import top.ellenor.db.helper.m.DBM_Catalog;

/**
 * MySQL and MariaDB: each database is a catalog, with no schemas below it.
 */
public class MysqlDBType extends DBType {

    @Override
    public String h_c(String column) {
        return "`" + column.replace("`", "``") + "`";
    }

    @Override
    public String page(PageMum page) {
        return "limit " + page.getOffset() + "," + page.getPageSize();
    }

    @Override
    public boolean isSchemaCatalog() {
        return true;
    }

    @Override
    @SneakyThrows
    public List<DBM_Catalog> getCatalogList(Connection conn) {
        List<DBM_Catalog> list = new ArrayList<>();
        try (ResultSet rs = conn.getMetaData().getCatalogs()) {
            while (rs.next()) {
                DBM_Catalog catalog = new DBM_Catalog();
                catalog.setName(rs.getString("TABLE_CAT"));
                list.add(catalog);
            }
        }
        return list;
    }

    @Override
    @SneakyThrows
    public String getTableComment(Connection conn, String catalog, String schema, String table) {
        try (PreparedStatement ps = conn.prepareStatement(
                "select TABLE_COMMENT from information_schema.TABLES where TABLE_SCHEMA = ? and TABLE_NAME = ?")) {
            ps.setString(1, catalog);
            ps.setString(2, table);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getString(1) : null;
            }
        }
    }
}
