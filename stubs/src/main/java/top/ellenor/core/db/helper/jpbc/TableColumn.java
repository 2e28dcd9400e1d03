// Replacement written for this project: stands in for the maker's separate core library.
package top.ellenor.core.db.helper.jpbc;

import lombok.Data;

/**
 * A column for the entity generator: data_type is the lower-case database type name, fieldType
 * the Java type the generator picks for it.
 */
@Data
public class TableColumn {
    private String column_name;
    private String data_type;
    private String column_comment;
    private String fieldType;
}
