// Replacement written for this project: stands in for the maker's separate db helper library.
package top.ellenor.db.helper.m;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * A catalog (a database) and, where the server has them, its schemas.
 */
@Data
public class DBM_Catalog {
    private String name;
    private List<String> schemaList = new ArrayList<>();
}
