/*
 * Names the table to edit by dbFlag, catalog, schema and name, and lists the columns with their
 * new values.
 */
package top.ellenor.springboot.starter.db.tools;

import java.util.List;

import lombok.Data;
import lombok.ToString;

/*
* 修改一行数据的, 主键列的oldValue 找到这一行
*/
@Data
@ToString
public class NavicatDBgetTableUpdateDataDTO {

	private String	dbFlag;
	private String	catalog;
	private String	schema;
	private String	table;
	private List<ColumnObj> columnList;

	@Data
	public static class ColumnObj {
		private String columnName;
		private Object value;
		/**
		 * The value before the edit, sent beside value so both old and new are known.
		 */
		private Object oldValue;
		private boolean primary;
	}
}
