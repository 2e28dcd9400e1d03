/*
 * Renders nine Java source files for one database table from FreeMarker templates in the
 * "mybaitsx" theme folder: entity, insert and update DTOs, VO, DAO, DAO impl, service, service
 * impl and web API. Each class name is warp.getClassName() plus a fixed suffix, except the entity,
 * whose name comes from the table name. Each package joins the base package, a layer segment and
 * an optional lowercased table prefix, and each path turns that package into folders under the
 * base path. genString and genFile build the same model and walk the templates in the same order;
 * the first returns the rendered text and the second writes files.
 */
package top.ellenor.springboot.starter.db.theme;

import freemarker.template.TemplateException;
import freemarker.template.TemplateModelException;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import top.ellenor.core.tools.DateTools;
import top.ellenor.db.helper.DBTools;
import top.ellenor.springboot.starter.db.gen.FileTemplate;
import top.ellenor.springboot.starter.db.gen.SqlEntryGenerator;
import top.ellenor.springboot.starter.db.gen.Warp;

public class FileTemplate_mybaitsx extends FileTemplate {

	public FileTemplate_mybaitsx(Warp warp) {
		super(warp);
	}

	@Override
	public String getTheme() {
		return "mybaitsx";
	}

	/**
	 * With the prefix option on, everything up to and including the first underscore is dropped
	 * before DBTools.lineToHump runs. For example, "sys_user" becomes "user", then "User" after
	 * the first letter is capitalised, then "UserPO". A name without an underscore gives indexOf
	 * -1, so substring(0) keeps the whole name. A leading underscore is also stripped here, unlike
	 * in get_pak_prefix.
	 */
	public String getClassName_Entiry() {

		String claName = "";
		if (warp.isPrefix()) {
			claName = warp.getWarpTable().getTableName()
					.substring(warp.getWarpTable().getTableName().indexOf("_") + 1);
			claName = DBTools.lineToHump(claName);

			claName = claName.substring(0, 1).toUpperCase() + claName.substring(1);
		} else {
			claName = warp.getWarpTable().getTableName();
			claName = DBTools.lineToHump(claName);

			claName = claName.substring(0, 1).toUpperCase() + claName.substring(1);
		}
		return claName + "PO";
	}

	public String getClassName_Dao() {
		return warp.getClassName() + "Dao";
	}

	public String getClassName_DaoImpl() {
		return warp.getClassName() + "DaoImpl";
	}

	public String getClassName_DTO_Insert() {
		return warp.getClassName() + "InsertDTO";
	}

	public String getClassName_DTO_Update() {
		return warp.getClassName() + "UpdateDTO";
	}

	public String getClassName_VO() {
		return warp.getClassName() + "VO";
	}

	public String getClassName_Service() {
		return warp.getClassName() + "Service";
	}

	public String getClassName_ServiceImpl() {
		return warp.getClassName() + "ServiceImpl";
	}

	public String getClassName_Api() {
		return warp.getClassName() + "Api";
	}

	/**
	 * Gives "" unless the prefix option is on and an underscore sits after position 0. For
	 * "SYS_user" it gives ".sys". The leading dot lets every getPackage_ method append the result
	 * directly.
	 */
	protected String get_pak_prefix() {
		String s = "";
		if (warp.isPrefix() && (warp.getWarpTable().getTableName().indexOf("_") > 0)) {
			s = s + "." + warp.getWarpTable().getTableName()
					.substring(0, warp.getWarpTable().getTableName().indexOf("_")).toLowerCase();
		}
		return s;
	}

	public String getPackage_Entiry() {
		// For base "com.a", database "shop" and table "sys_user" with the prefix on, this gives
		// "com.a.entiry.shop.sys".
		String s = warp.getBasePackage() + ".entiry." + warp.getWarpTable().getDbName();
		s = s + get_pak_prefix();
		return s;
	}

	public String getPackage_Dao() {
		String s = warp.getBasePackage() + ".dao." + warp.getWarpTable().getDbName();
		s = s + get_pak_prefix();
		return s;
	}

	public String getPackage_DaoImpl() {
		// The "impl" segment comes before the table prefix, for example "com.a.dao.shop.impl.sys".
		String s = warp.getBasePackage() + ".dao." + warp.getWarpTable().getDbName() + ".impl";
		s = s + get_pak_prefix();
		return s;
	}

	public String getPackage_Service() {
		// Service, controller, DTO and VO packages leave out the database name, so tables with the
		// same prefix in different databases share these packages.
		String s = warp.getBasePackage() + ".service";
		s = s + get_pak_prefix();
		return s;
	}

	public String getPackage_ServiceImpl() {
		String s = warp.getBasePackage() + ".service.impl";
		s = s + get_pak_prefix();
		return s;
	}

	public String getPackage_Api() {
		String s = warp.getBasePackage() + ".controller";
		s = s + get_pak_prefix();
		return s;
	}

	public String getPackage_DTO_Insert() {
		// The insert and update DTOs resolve to the same package and folder and differ only by
		// class name.
		String s = warp.getBasePackage() + ".dto";
		s = s + get_pak_prefix();
		return s;
	}

	public String getPackage_DTO_Update() {
		String s = warp.getBasePackage() + ".dto";
		s = s + get_pak_prefix();
		return s;
	}

	public String getPackage_VO() {
		String s = warp.getBasePackage() + ".vo";
		s = s + get_pak_prefix();
		return s;
	}

	public String getPath_Entiry() {
		// No separator is added between basePath and the package folders, so basePath must end
		// with one. For example, "src/main/java/" plus "com/a/entiry/shop/sys" plus "/".
		return warp.getBasePath() + getPackage_Entiry().replace(".", "/") + "/";
	}

	public String getPath_Dao() {
		return warp.getBasePath() + getPackage_Dao().replace(".", "/") + "/";
	}

	public String getPath_DaoImpl() {
		return warp.getBasePath() + getPackage_DaoImpl().replace(".", "/") + "/";
	}

	public String getPath_Service() {
		return warp.getBasePath() + getPackage_Service().replace(".", "/") + "/";
	}

	public String getPath_ServiceImpl() {
		return warp.getBasePath() + getPackage_ServiceImpl().replace(".", "/") + "/";
	}

	public String getPath_Api() {
		return warp.getBasePath() + getPackage_Api().replace(".", "/") + "/";
	}

	public String getPath_DTO_Insert() {
		return warp.getBasePath() + getPackage_DTO_Insert().replace(".", "/") + "/";
	}

	public String getPath_DTO_Update() {
		return warp.getBasePath() + getPackage_DTO_Update().replace(".", "/") + "/";
	}

	public String getPath_VO() {
		return warp.getBasePath() + getPackage_VO().replace(".", "/") + "/";
	}

	@Override
	public LinkedHashMap<String, String> genString() {

		// The author is the JVM's user.name, and the date is the current day as yyyy-MM-dd, taken
		// fresh on each call.
		String author = System.getProperty("user.name");
		String date = DateTools.format(new Date(), "yyyy-MM-dd");

		Map<String, Object> map = new HashMap();
		map.put("author", author);
		map.put("date", date);
		map.put("warp", warp);
		// This object goes into the model as warpExt, so templates can read the names, packages
		// and paths computed by the getters above.
		map.put("warpExt", this);

		// Keys are file names such as "UserPO.java", and insertion order follows the template
		// order below. A repeated key would replace the earlier text but keep its position.
		LinkedHashMap<String, String> sources = new LinkedHashMap<>();

		// Rendering stops at the first template that throws. The stack trace is printed and the
		// map is returned holding only the files rendered before the failure.
		try {

			sources.put(getClassName_Entiry() + ".java",
					SqlEntryGenerator.genString(SqlEntryGenerator.getTemplate(getTheme() + "/entity.ftl"), map,
							getPath_Entiry(), getClassName_Entiry()));

			sources.put(getClassName_DTO_Insert() + ".java",
					SqlEntryGenerator.genString(SqlEntryGenerator.getTemplate(getTheme() + "/dto_insert.ftl"), map,
							getPath_DTO_Insert(), getClassName_DTO_Insert()));

			sources.put(getClassName_DTO_Update() + ".java",
					SqlEntryGenerator.genString(SqlEntryGenerator.getTemplate(getTheme() + "/dto_update.ftl"), map,
							getPath_DTO_Update(), getClassName_DTO_Update()));

			sources.put(getClassName_VO() + ".java",
					SqlEntryGenerator.genString(SqlEntryGenerator.getTemplate(getTheme() + "/vo.ftl"), map,
							getPath_VO(), getClassName_VO()));

			sources.put(getClassName_Dao() + ".java",
					SqlEntryGenerator.genString(SqlEntryGenerator.getTemplate(getTheme() + "/dao.ftl"), map,
							getPath_Dao(), getClassName_Dao()));

			sources.put(getClassName_DaoImpl() + ".java",
					SqlEntryGenerator.genString(SqlEntryGenerator.getTemplate(getTheme() + "/daoImpl.ftl"), map,
							getPath_DaoImpl(), getClassName_DaoImpl()));

			sources.put(getClassName_Service() + ".java",
					SqlEntryGenerator.genString(SqlEntryGenerator.getTemplate(getTheme() + "/service.ftl"), map,
							getPath_Service(), getClassName_Service()));

			sources.put(getClassName_ServiceImpl() + ".java",
					SqlEntryGenerator.genString(SqlEntryGenerator.getTemplate(getTheme() + "/serviceImpl.ftl"), map,
							getPath_ServiceImpl(), getClassName_ServiceImpl()));

			sources.put(getClassName_Api() + ".java",
					SqlEntryGenerator.genString(SqlEntryGenerator.getTemplate(getTheme() + "/web_api.ftl"), map,
							getPath_Api(), getClassName_Api()));
		}
		catch(TemplateException e) {
			e.printStackTrace();
		}
		catch(IOException e) {
			e.printStackTrace();
		}

		return sources;
	}

	/**
	 * Writes files in the same order as genString. Each call overwrites status, so the result
	 * reflects only the last file written. On an exception, files already written stay, and status
	 * is 3, as SqlEntryGenerator.genFile gives for a failure.
	 */
	@Override
	public int genFile() {

		String author = System.getProperty("user.name");
		String date = DateTools.format(new Date(), "yyyy-MM-dd");

		Map<String, Object> map = new HashMap();
		map.put("author", author);
		map.put("date", date);
		map.put("warp", warp);
		map.put("warpExt", this);

		// Stays 0 only if nothing is assigned. Every successful genFile call below replaces it.
		int status = 0;
		try {

			status = SqlEntryGenerator.genFile(SqlEntryGenerator.getTemplate(getTheme() + "/entity.ftl"), map,
					getPath_Entiry(), getClassName_Entiry());

			status = SqlEntryGenerator.genFile(SqlEntryGenerator.getTemplate(getTheme() + "/dto_insert.ftl"), map,
					getPath_DTO_Insert(), getClassName_DTO_Insert());

			status = SqlEntryGenerator.genFile(SqlEntryGenerator.getTemplate(getTheme() + "/dto_update.ftl"), map,
					getPath_DTO_Update(), getClassName_DTO_Update());

			status = SqlEntryGenerator.genFile(SqlEntryGenerator.getTemplate(getTheme() + "/vo.ftl"), map, getPath_VO(),
					getClassName_VO());

			status = SqlEntryGenerator.genFile(SqlEntryGenerator.getTemplate(getTheme() + "/dao.ftl"), map, getPath_Dao(),
					getClassName_Dao());

			status = SqlEntryGenerator.genFile(SqlEntryGenerator.getTemplate(getTheme() + "/daoImpl.ftl"), map,
					getPath_DaoImpl(), getClassName_DaoImpl());

			status = SqlEntryGenerator.genFile(SqlEntryGenerator.getTemplate(getTheme() + "/service.ftl"), map,
					getPath_Service(), getClassName_Service());

			status = SqlEntryGenerator.genFile(SqlEntryGenerator.getTemplate(getTheme() + "/serviceImpl.ftl"), map,
					getPath_ServiceImpl(), getClassName_ServiceImpl());

			status = SqlEntryGenerator.genFile(SqlEntryGenerator.getTemplate(getTheme() + "/web_api.ftl"), map,
					getPath_Api(), getClassName_Api());
		}
		catch(TemplateModelException e) {
			e.printStackTrace();
			status = 3;
		}
		catch(IOException e) {
			e.printStackTrace();
			status = 3;
		}

		return status;
	}

}
