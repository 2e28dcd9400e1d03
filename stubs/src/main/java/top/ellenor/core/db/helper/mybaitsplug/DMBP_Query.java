// Replacement written for this project: stands in for the maker's separate core library.
package top.ellenor.core.db.helper.mybaitsplug;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import org.mybatis.spring.SqlSessionTemplate;

import top.ellenor.core.db.helper.jpbc.DB_option;
import top.ellenor.core.db.helper.jpbc.TableColumn;
import top.ellenor.db.helper.DBTableColumn;
import top.ellenor.db.helper.DB_Query;

/**
 * The older name of the query helper, on a SqlSessionTemplate's database or on one connection,
 * with the table metadata the entity generator reads.
 */
public class DMBP_Query extends DB_Query {

    public DMBP_Query(SqlSessionTemplate template) {
        this(template, new DB_option());
    }

    /**
     * @param showLog true logs each statement
     */
    public DMBP_Query(SqlSessionTemplate template, boolean showLog) {
        this(template, DMBP_Update.logOption(showLog));
    }

    public DMBP_Query(SqlSessionTemplate template, DB_option option) {
        super(template.getSqlSessionFactory().getConfiguration().getEnvironment().getDataSource(), option);
    }

    public DMBP_Query(Connection connection) {
        super(connection, null);
    }

    public String[] getTabels(String schema) {
        return run((conn, dbType) -> dbType.getTableList(conn, dbType.catalogOf(schema), dbType.schemaOf(schema))
                .getTableList().toArray(new String[0]));
    }

    public String getTabelComment(String schema, String table) {
        return run((conn, dbType) -> dbType.getTableComment(conn, dbType.catalogOf(schema), dbType.schemaOf(schema), table));
    }

    public List<TableColumn> getTabelColumns(String schema, String table) {
        return run((conn, dbType) -> {
            List<TableColumn> list = new ArrayList<>();
            for (DBTableColumn column : dbType.getTableInfo(conn, dbType.catalogOf(schema), dbType.schemaOf(schema), table).getColumnList()) {
                TableColumn tableColumn = new TableColumn();
                tableColumn.setColumn_name(column.getColumnName());
                tableColumn.setData_type(column.getTypeName().toLowerCase());
                tableColumn.setColumn_comment(column.getComment());
                list.add(tableColumn);
            }
            return list;
        });
    }
}
