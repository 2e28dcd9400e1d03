/*
 * Request data for listing tables: dbFlag, SSFN, plus catalog and schema names.
 */
package top.ellenor.springboot.starter.db.tools;

import lombok.Data;
import lombok.ToString;

/*
* 获取table列表的
*/
@Data
@ToString
public class NavicatDBgetTableListDTO {

	private String	dbFlag;
	private String	SSFN;
	private String	catalog;
	private String	schema;
}
