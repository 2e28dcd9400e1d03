/*
 * Locates a table by dbFlag, catalog, schema and name, with an optional SQL text beside it.
 */
package top.ellenor.springboot.starter.db.tools;

import lombok.Data;
import lombok.ToString;

/*
* 获取表数据的, sql为空时取第一页
*/
@Data
@ToString
public class NavicatDBgetTableDataListDTO {

	private String	dbFlag;
	private String	catalog;
	private String	schema;
	private String	table;
	private String	sql;
}
