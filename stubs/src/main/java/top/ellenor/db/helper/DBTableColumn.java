// Replacement written for this project: stands in for the maker's separate db helper library.
package top.ellenor.db.helper;

import lombok.Data;

/**
 * One column as the JDBC metadata describes it.
 */
@Data
public class DBTableColumn {
    private String columnName;
    /** the database's type name, such as VARCHAR or int4 */
    private String typeName;
    /** the simple name of the Java type that holds it */
    private String javaType;
    private int columnSize;
    private boolean nullable;
    private boolean primarykey;
    private boolean autoIncrement;
    private String comment;
}
