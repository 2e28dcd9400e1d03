/*
 * Locates the target table by dbFlag, catalog, schema and table name, and pairs each column name
 * with the value to insert.
 */
package top.ellenor.springboot.starter.db.tools;

import java.util.List;

import lombok.Data;
import lombok.ToString;

/*
* 新增一行数据的
*/
@Data
@ToString
public class NavicatDBgetTableAddDataDTO {

	private String	dbFlag;
	private String	catalog;
	private String	schema;
	private String	table;
	private List<ColumnObj> columnList;

	@Data
	public static class ColumnObj {
		private String columnName;
		private Object value;
	}
}
