/*
 * Lombok-generated accessors carry a dbFlag and an SSFN value.
 */
package top.ellenor.springboot.starter.db.tools;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class NavicatDBDTO {

	private String dbFlag;

	private String SSFN;
}
