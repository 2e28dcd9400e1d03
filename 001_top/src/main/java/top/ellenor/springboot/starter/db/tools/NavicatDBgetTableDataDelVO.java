/*
 * Reply to a row delete, whose only field is an error text.
 */
package top.ellenor.springboot.starter.db.tools;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class NavicatDBgetTableDataDelVO {

	private String error;
}
