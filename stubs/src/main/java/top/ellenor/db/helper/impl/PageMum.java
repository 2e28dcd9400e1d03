// Replacement written for this project: stands in for the maker's separate db helper library.
package top.ellenor.db.helper.impl;

import lombok.Data;

@Data
public class PageMum {
    /** from 1 */
    private Long pageNo;
    private Long pageSize;
    /** rows of the whole query, set once it is counted */
    private Long total;

    public PageMum(Long pageNo, Long pageSize) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    public long getOffset() {
        return (pageNo - 1) * pageSize;
    }
}
