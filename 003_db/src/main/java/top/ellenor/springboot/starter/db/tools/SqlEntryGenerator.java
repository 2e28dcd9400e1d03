/*
 * Generates entity classes for database tables by passing the connection, schema, table names,
 * prefix, output path and author unchanged to MysqlGenerator.
 */
package top.ellenor.springboot.starter.db.tools;

import java.sql.Connection;
import java.util.Date;

import top.ellenor.core.tools.DateTools;
import top.ellenor.springboot.tools.MysqlGenerator;

public class SqlEntryGenerator {
	/**
	 * Static entry point whose only output comes from the MysqlGenerator call.
	 */
	public static void genEntiry(Connection con, String schema, String[] tableName, String prefix, String filePath,
			String author) {

		@SuppressWarnings("unused")
		String USERNAME = System.getenv("USERNAME");
		String currentTimeString = DateTools.format(new Date(), "yyyy-MM-dd");

		String dbName = "";
		MysqlGenerator.genEntiry(con, schema, tableName, prefix, filePath, author);

	}
}
