/*
 * Describes one connected database: its connection URL, product and driver names with their
 * versions, a type string, and its catalogs.
 */
package top.ellenor.springboot.starter.db.tools;

import java.util.List;

import lombok.Data;
import lombok.ToString;
import top.ellenor.db.helper.m.DBM_Catalog;

@Data
@ToString
public class NavicatDBInfoVO {

	private String url;
	private String databaseProductName;
	private String databaseProductVersion;
	private String driverName;
	private String driverVersion;
	private String type;
	private List<DBM_Catalog> catalogList;
}
