// Replacement written for this project: stands in for the maker's separate db helper library.
package top.ellenor.db.helper;

import lombok.Data;

/**
 * Settings of the query and update helpers.
 */
@Data
public class IDB_option {
    /** log each statement */
    private boolean log_sql;
    /** log its parameters */
    private boolean log_sqlParams;
    /** log the row count or the rows it gave */
    private boolean log_sqlResult;
    /** close a connection handed in by the caller after each statement */
    private boolean autoClose;
    /** roll back a failed update on a connection outside any transaction */
    private boolean autoRollback;
}
