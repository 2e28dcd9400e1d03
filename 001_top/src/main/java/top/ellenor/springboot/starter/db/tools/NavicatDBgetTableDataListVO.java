/*
 * Table data sent back: the SQL text, the column descriptions, the rows as maps keyed by column,
 * and an error text.
 */
package top.ellenor.springboot.starter.db.tools;

import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.ToString;
import top.ellenor.db.helper.DBTableColumn;

@Data
@ToString
public class NavicatDBgetTableDataListVO {

	private String sql;
	private List<DBTableColumn> columnList;
	private List<Map<String, Object>> list;
	private String error;
}
