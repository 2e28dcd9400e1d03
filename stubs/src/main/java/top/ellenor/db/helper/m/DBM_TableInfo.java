// Replacement written for this project: stands in for the maker's separate db helper library.
package top.ellenor.db.helper.m;

import java.util.List;

import lombok.Data;
import top.ellenor.db.helper.DBTableColumn;

@Data
public class DBM_TableInfo {
    private String catalog;
    private String schema;
    private String tableName;
    private String comment;
    private List<DBTableColumn> columnList;
}
