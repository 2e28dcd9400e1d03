/*
 * Locates the table by dbFlag, catalog, schema and name; each Ids entry pairs one column name with
 * the value that row holds.
 */
package top.ellenor.springboot.starter.db.tools;

import java.util.List;

import lombok.Data;
import lombok.ToString;

/*
* 删除一行数据的, ids为主键列与值
*/
@Data
@ToString
public class NavicatDBgetTableDataDelDTO {

	private String	dbFlag;
	private String	catalog;
	private String	schema;
	private String	table;
	private List<Ids> ids;

	@Data
	public static class Ids {
		private String columnName;
		private Object value;
	}
}
