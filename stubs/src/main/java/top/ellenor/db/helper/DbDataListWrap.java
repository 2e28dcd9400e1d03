// Replacement written for this project: stands in for the maker's separate db helper library.
package top.ellenor.db.helper;

import java.util.List;
import java.util.Map;

import lombok.Data;
import top.ellenor.db.helper.impl.PageMum;

/**
 * One page of rows with its paging, total included.
 */
@Data
public class DbDataListWrap {
    private List<Map<String, Object>> list;
    private PageMum page;
}
