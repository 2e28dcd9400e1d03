// Replacement written for this project: stands in for the maker's separate db helper library.
package top.ellenor.db.helper.impl.dialect;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.SneakyThrows;
import top.ellenor.core.tools.Check;
import top.ellenor.db.helper.DBTableColumn;
import top.ellenor.db.helper.impl.PageMum;
import top.ellenor.db.helper.m.DBM_Catalog;
import top.ellenor.db.helper.m.DBM_TableInfo;
import top.ellenor.db.helper.m.DBM_Tables;

/**
 * A dialect: identifier quoting, paging and metadata reading for one kind of server. An instance
 * describes the server it was read from (see SimpleDBTypeFactory).
 */
public abstract class DBType {

    private String name;
    private String url;
    private String databaseProductName;
    private String databaseProductVersion;
    private String driverName;
    private String driverVersion;

    public void init(String name, DatabaseMetaData md) throws SQLException {
        this.name = name;
        this.url = md.getURL();
        this.databaseProductName = md.getDatabaseProductName();
        this.databaseProductVersion = md.getDatabaseProductVersion();
        this.driverName = md.getDriverName();
        this.driverVersion = md.getDriverVersion();
    }

    /**
     * The name the dialect is registered under, such as mysql or postgresql.
     */
    public String name() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getDatabaseProductName() {
        return databaseProductName;
    }

    public String getDatabaseProductVersion() {
        return databaseProductVersion;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getDriverVersion() {
        return driverVersion;
    }

    /**
     * The quoted identifier.
     */
    public abstract String h_c(String column);

    /**
     * The clause that ends a select with one page of rows.
     */
    public abstract String page(PageMum page);

    /**
     * True where a schema of the console is a catalog of JDBC (one database per schema).
     */
    public abstract boolean isSchemaCatalog();

    /**
     * The JDBC catalog that a schema of the console names.
     */
    public String catalogOf(String schema) {
        return isSchemaCatalog() ? schema : null;
    }

    /**
     * The JDBC schema that a schema of the console names.
     */
    public String schemaOf(String schema) {
        return isSchemaCatalog() ? null : schema;
    }

    /**
     * The qualified and quoted table name.
     */
    public String getTableName(String catalog, String schema, String table) {
        String owner = isSchemaCatalog() ? catalog : schema;
        return Check.isValid(owner) ? h_c(owner) + "." + h_c(table) : h_c(table);
    }

    public void bind(PreparedStatement ps, int index, Object value) throws SQLException {
        ps.setObject(index, value);
    }

    public abstract List<DBM_Catalog> getCatalogList(Connection conn);

    @SneakyThrows
    public DBM_Tables getTableList(Connection conn, String catalog, String schema) {
        DBM_Tables tables = new DBM_Tables();
        tables.setCatalog(catalog);
        tables.setSchema(schema);
        tables.setTableList(names(conn, catalog, schema, "TABLE"));
        tables.setViewList(names(conn, catalog, schema, "VIEW"));
        return tables;
    }

    protected List<String> names(Connection conn, String catalog, String schema, String type) throws SQLException {
        List<String> list = new ArrayList<>();
        try (ResultSet rs = conn.getMetaData().getTables(catalog, schema, "%", new String[]{type})) {
            while (rs.next()) {
                list.add(rs.getString("TABLE_NAME"));
            }
        }
        return list;
    }

    @SneakyThrows
    public String getTableComment(Connection conn, String catalog, String schema, String table) {
        try (ResultSet rs = conn.getMetaData().getTables(catalog, schema, table, null)) {
            return rs.next() ? rs.getString("REMARKS") : null;
        }
    }

    @SneakyThrows
    public DBM_TableInfo getTableInfo(Connection conn, String catalog, String schema, String table) {
        DatabaseMetaData md = conn.getMetaData();
        Set<String> keys = new HashSet<>();
        try (ResultSet rs = md.getPrimaryKeys(catalog, schema, table)) {
            while (rs.next()) {
                keys.add(rs.getString("COLUMN_NAME"));
            }
        }
        List<DBTableColumn> columns = new ArrayList<>();
        try (ResultSet rs = md.getColumns(catalog, schema, table, "%")) {
            while (rs.next()) {
                DBTableColumn column = new DBTableColumn();
                column.setColumnName(rs.getString("COLUMN_NAME"));
                column.setTypeName(rs.getString("TYPE_NAME"));
                column.setJavaType(javaType(rs.getInt("DATA_TYPE")));
                column.setColumnSize(rs.getInt("COLUMN_SIZE"));
                column.setNullable(rs.getInt("NULLABLE") != DatabaseMetaData.columnNoNulls);
                column.setAutoIncrement("YES".equals(rs.getString("IS_AUTOINCREMENT")));
                column.setComment(rs.getString("REMARKS"));
                column.setPrimarykey(keys.contains(column.getColumnName()));
                columns.add(column);
            }
        }
        DBM_TableInfo info = new DBM_TableInfo();
        info.setCatalog(catalog);
        info.setSchema(schema);
        info.setTableName(table);
        info.setComment(getTableComment(conn, catalog, schema, table));
        info.setColumnList(columns);
        return info;
    }

    /**
     * A view is read like a table; it has no primary key.
     */
    @SneakyThrows
    public DBM_TableInfo getViewInfo(Connection conn, String catalog, String schema, String table) {
        return getTableInfo(conn, catalog, schema, table);
    }

    protected String javaType(int sqlType) {
        switch (sqlType) {
            case Types.BIT:
            case Types.BOOLEAN:
                return "Boolean";
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
                return "Integer";
            case Types.BIGINT:
                return "Long";
            case Types.REAL:
            case Types.FLOAT:
                return "Float";
            case Types.DOUBLE:
                return "Double";
            case Types.DECIMAL:
            case Types.NUMERIC:
                return "BigDecimal";
            case Types.DATE:
            case Types.TIME:
            case Types.TIMESTAMP:
            case Types.TIME_WITH_TIMEZONE:
            case Types.TIMESTAMP_WITH_TIMEZONE:
                return "Date";
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
            case Types.BLOB:
                return "byte[]";
            default:
                return "String";
        }
    }
}
