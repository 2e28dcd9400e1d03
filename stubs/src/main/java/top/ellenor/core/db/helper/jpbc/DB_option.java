// Replacement written for this project: stands in for the maker's separate core library.
package top.ellenor.core.db.helper.jpbc;

import top.ellenor.db.helper.IDB_option;

/**
 * The older name of IDB_option.
 */
public class DB_option extends IDB_option {
}
