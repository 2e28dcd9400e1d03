package top.ellenor.springboot.starter.db.gen;

import java.util.List;

import lombok.Data;
import top.ellenor.db.helper.DBTableColumn;

/**
 * The table a Warp generates from.
 */
@Data
public class WarpTable {
    private String sqlSessionFactoryName;
    private String schema;
    /** the data source key, the factory name after its first "_" */
    private String dbName;
    private String tableName;
    private String tableComment;
    private List<DBTableColumn> tableColumns;
}
