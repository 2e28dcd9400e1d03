package top.ellenor.springboot.starter.db.theme;

import lombok.Data;

/**
 * A table to generate code for; dbFlag is its db.multiple key.
 */
@Data
public class DBGenTemplateTable {
    private String dbFlag;
    private String catalog;
    private String schema;
    private String tableName;
}
