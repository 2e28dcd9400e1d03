/*
 * Response holder wrapping one DBM_Tables result, with Lombok-generated accessors.
 */
package top.ellenor.springboot.starter.db.tools;

import lombok.Data;
import lombok.ToString;
import top.ellenor.db.helper.m.DBM_Tables;

@Data
@ToString
public class NavicatDBgetTableListVO {
	private DBM_Tables dbm_tables;
}
