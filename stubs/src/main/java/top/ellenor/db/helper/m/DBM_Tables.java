// Replacement written for this project: stands in for the maker's separate db helper library.
package top.ellenor.db.helper.m;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class DBM_Tables {
    private String catalog;
    private String schema;
    private List<String> tableList = new ArrayList<>();
    private List<String> viewList = new ArrayList<>();
}
