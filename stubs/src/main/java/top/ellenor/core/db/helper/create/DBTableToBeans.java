// Replacement written for this project: stands in for the maker's separate core library.
package top.ellenor.core.db.helper.create;

import java.util.List;

import top.ellenor.core.db.helper.jpbc.TableColumn;

/**
 * A table to generate a bean from.
 */
public class DBTableToBeans {
    protected String tableName;
    protected String tableComment;
    protected List<TableColumn> tableColumn;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setTableComment(String tableComment) {
        this.tableComment = tableComment;
    }

    public List<TableColumn> getTableColumn() {
        return tableColumn;
    }

    public void setTableColumn(List<TableColumn> tableColumn) {
        this.tableColumn = tableColumn;
    }
}
