// Replacement written for this project: stands in for the maker's separate db helper library.
package top.ellenor.db.helper.impl;

import lombok.Data;

@Data
public class NBDataWrap {
    private PageMum page;

    public NBDataWrap(PageMum page) {
        this.page = page;
    }
}
