// Replacement written for this project: stands in for the maker's separate db helper library.
package top.ellenor.db.helper;

import java.util.List;
import java.util.Map;

/**
 * The rows a query gave, each a column label -> value map in column order.
 */
public class DbData {
    private final List<Map<String, Object>> rows;

    public DbData(List<Map<String, Object>> rows) {
        this.rows = rows;
    }

    /**
     * The first row, or null when there is none.
     */
    public Map<String, Object> toMap() {
        return rows.isEmpty() ? null : rows.get(0);
    }

    public List<Map<String, Object>> toMapList() {
        return rows;
    }
}
