/*
 * The four fields dbFlag, catalog, schema and table together identify one table.
 */
package top.ellenor.springboot.starter.db.tools;

import lombok.Data;
import lombok.ToString;

/*
* 获取table信息的
*/
@Data
@ToString
public class NavicatDBgetTableInfoDTO {

	private String	dbFlag;
	private String	catalog;
	private String	schema;
	private String	table;
}
