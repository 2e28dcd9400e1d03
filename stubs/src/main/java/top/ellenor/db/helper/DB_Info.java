// Replacement written for this project: stands in for the maker's separate db helper library.
package top.ellenor.db.helper;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import top.ellenor.db.helper.impl.dialect.DBType;
import top.ellenor.db.helper.m.DBM_Catalog;
import top.ellenor.db.helper.m.DBM_TableInfo;

/**
 * Metadata of one database by schema: on MySQL and MariaDB a schema is a database, on PostgreSQL a
 * schema of the connected database.
 */
public class DB_Info {

    private final IDB_Adapter adapter;

    public DB_Info(IDB_Adapter adapter) {
        this.adapter = adapter;
    }

    private interface Read<T> {
        T read(Connection conn, DBType dbType, String catalog, String schema) throws SQLException;
    }

    private <T> T read(String schema, Read<T> read) {
        DBType dbType = adapter.getDbType();
        try (Connection conn = adapter.getConnection()) {
            return read.read(conn, dbType, dbType.catalogOf(schema), dbType.schemaOf(schema));
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public String[] getSchema() {
        return read(null, (conn, dbType, catalog, schema) -> {
            List<DBM_Catalog> catalogs = dbType.getCatalogList(conn);
            if (!dbType.isSchemaCatalog()) {
                return catalogs.get(0).getSchemaList().toArray(new String[0]);
            }
            return catalogs.stream().map(DBM_Catalog::getName).toArray(String[]::new);
        });
    }

    public String[] getTabels(String schema) {
        return read(schema, (conn, dbType, catalog, sch) -> dbType.getTableList(conn, catalog, sch).getTableList().toArray(new String[0]));
    }

    public String getTabelComment(String schema, String table) {
        return read(schema, (conn, dbType, catalog, sch) -> dbType.getTableComment(conn, catalog, sch, table));
    }

    public List<DBTableColumn> getTabelColumns(String schema, String table) {
        return getTabelInfo(schema, table).getColumnList();
    }

    public DBM_TableInfo getTabelInfo(String schema, String table) {
        return read(schema, (conn, dbType, catalog, sch) -> dbType.getTableInfo(conn, catalog, sch, table));
    }
}
