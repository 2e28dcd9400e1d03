/*
 * Generates Java source files for an entity, a DAO and a DAO implementation from one database
 * table, using FreeMarker templates. genEntiryMap reads the table comment and columns through a
 * MyBatis adapter built on a named SqlSessionFactory bean, then derives the class name, package
 * and output folder. genMapperDao derives its model from that map, and genMapperImpl from both
 * earlier maps. genEntiryFile writes the entity and then calls genMapperFile, which writes the DAO
 * and then the implementation. A file that already exists is left as it is.
 */
package top.ellenor.springboot.starter.db.gen;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;
import freemarker.template.TemplateModelException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionTemplate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import templates.starterdb.TemplateLoaderX;

import top.ellenor.core.file.FolderPath;
import top.ellenor.core.tools.Check;
import top.ellenor.core.tools.DateTools;
import top.ellenor.db.helper.DBTools;
import top.ellenor.db.helper.DB_Info;
import top.ellenor.db.helper.IDB_Adapter;
import top.ellenor.db.helper.IDB_option;
import top.ellenor.db.helper.impl.DB_Adapter_Mybatis;
import top.ellenor.springboot.config.EllenorConfig;
import top.ellenor.springboot.starter.db.DBPropertie;
import top.ellenor.springboot.tools.SpringUtil;

/**
 * 由SQL表来生生成实体bean和dao
 */
@Component
public class SqlEntryGenerator {
	private static final Logger log = LoggerFactory.getLogger(SqlEntryGenerator.class);

	/**
	 * Supplies the base packages configured for each database name; the DAO packages come from
	 * these.
	 */
	@Autowired
	DBPropertie dbPropertie;
	/**
	 * Supplies the root package, the entity sub-package and the source folder used to build
	 * packages and paths.
	 */
	@Autowired
	EllenorConfig ellenorConfig;

	/**
	 * The name is a bean name, looked up in the Spring context through SpringUtil.
	 */
	public SqlSessionFactory getSqlSessionFactory(String sqlSessionFactoryName) {
		return SpringUtil.getBean(sqlSessionFactoryName,SqlSessionFactory.class);
	}

	public SqlSessionTemplate getSqlSessionTemplate(SqlSessionFactory sqlSessionFactory) {
		return new SqlSessionTemplate(sqlSessionFactory);
	}

	/**
	 * The argument is passed on as a SqlSessionFactory bean name. The adapter logs SQL, parameters
	 * and results, and is set to close automatically.
	 */
	public IDB_Adapter getIDB_Adapter(String dbName) {
		SqlSessionFactory sqlSessionFactory = getSqlSessionFactory(dbName);
		IDB_option option = new IDB_option();
		option.setLog_sql(true);
		option.setLog_sqlParams(true);
		option.setLog_sqlResult(true);
		option.setAutoClose(true);
		return new DB_Adapter_Mybatis(getSqlSessionTemplate(sqlSessionFactory),option);
	}

	/**
	 * Builds the model for entity.ftl. The later steps read these keys from it: _prefix, _claName,
	 * claName, dbName and package.
	 */
	public Map<String, Object> genEntiryMap(String sqlSessionFactoryName, String schema,String tableName,boolean prefix,boolean writeSchema) {
		// The author is the JVM user name, and the date is today formatted as yyyy-MM-dd.
		String author = System.getProperty("user.name");
		String date = DateTools.format(new Date(), "yyyy-MM-dd");
		IDB_Adapter adapter = getIDB_Adapter(sqlSessionFactoryName);
		DB_Info db_info = new DB_Info(adapter);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("writeSchema", writeSchema);
		map.put("sqlSessionFactoryName", sqlSessionFactoryName);
		map.put("schema",schema);
		map.put("prefix", prefix);
		map.put("author", author);
		map.put("date", date);
		map.put("tableName", tableName);
		map.put("tableComment", db_info.getTabelComment(schema,tableName));
		map.put("tableColumns", db_info.getTabelColumns(schema,tableName));
		
		String _prefix = "";
		// A prefix is taken only when an underscore appears after the first character. "sys_user"
		// gives "sys", while "_user" and "user" give "".
		if(prefix && tableName.indexOf("_") > 0) {
			_prefix = tableName.substring(0,tableName.indexOf("_"));
		}
		map.put("_prefix", _prefix);

		// Takes the text after the first underscore of the factory name, or the whole name if
		// there is none. "sqlSessionFactory_main" gives "main". The DAO steps need this value as a
		// key of dbPropertie's multiple map.
		String dbName = sqlSessionFactoryName.substring(sqlSessionFactoryName.indexOf("_") >= 0 ? sqlSessionFactoryName.indexOf("_") + 1 : 0);
		map.put("dbName", dbName);
		

		// 包的名称
		String _package = ellenorConfig.getPackageName()+"."+ellenorConfig.getEntityPackage()+"."+dbName;
		// With the prefix "sys", the package becomes root.entity.main.sys.
		if(Check.isValid(_prefix)) {
			_package += "." + _prefix.toLowerCase();
		}
		map.put("package", _package);

		// 存在路径
		String path = System.getProperty("user.dir") + ellenorConfig.getSourceDir() + _package.replace(".", "/") + "/";
		// The working directory, source folder and package folders are joined with no separator
		// added, so getSourceDir must supply its own slashes.
		map.put("path", path);

		// 构造class的名称
		String claName = tableName.substring(0, 1).toUpperCase() + tableName.substring(1);

		// With prefix, the text after the first underscore is camel-cased through lineToHump and
		// capitalised. If the name has no underscore, indexOf gives -1, so the whole name is used.
		if (prefix) {
			claName = tableName.substring(tableName.indexOf("_") + 1);
			claName = DBTools.lineToHump(claName);
			claName = claName.substring(0, 1).toUpperCase() + claName.substring(1);
		} else {
			claName = DBTools.lineToHump(claName);
			claName = claName.substring(0, 1).toUpperCase() + claName.substring(1);
		}

		// _claName is the bare name reused for Dao and DaoImpl, and claName adds "PO" and names
		// the entity file.
		map.put("_claName", claName);
		map.put("claName", claName + "PO");
		return map;
	}

	/**
	 * The package is the first base package configured for dbName, plus the lower-cased prefix. If
	 * dbName has no entry, the get returns null and the chained call throws.
	 */
	public Map<String, Object> genMapperDao(Map<String, Object> genEntiryMap) {
		Map<String, Object> _map = new HashMap<String, Object>();
		String _prefix = genEntiryMap.get("_prefix").toString();
		_map.put("claName", genEntiryMap.get("_claName").toString()+"Dao");
		_map.put("claEntryName", genEntiryMap.get("claName"));
		String _package = dbPropertie.getMultiple().get(genEntiryMap.get("dbName").toString()).getBasePackages().get(0);
		if(Check.isValid(_prefix)) {
			_package += "." + _prefix.toLowerCase();
		}
		_map.put("package", _package);
		// 存在路径
		String path = System.getProperty("user.dir") + ellenorConfig.getSourceDir() + _package.replace(".", "/") + "/";
		_map.put("path", path);
		_map.put("claEntiryPackage", genEntiryMap.get("package"));
		return _map;
	}
	
	/**
	 * The prefix is appended after ".impl", so the result is base.impl.sys and not base.sys.impl.
	 */
	public Map<String, Object> genMapperImpl(Map<String, Object> genEntiryMap,Map<String, Object> genMapperDao) {
		Map<String, Object> _map = new HashMap<String, Object>();
		String _prefix = genEntiryMap.get("_prefix").toString();
		_map.put("claName", genEntiryMap.get("_claName").toString()+"DaoImpl");
		String _package = dbPropertie.getMultiple().get(genEntiryMap.get("dbName").toString()).getBasePackages().get(0)
				+ ".impl";
		if(Check.isValid(_prefix)) {
			_package += "." + _prefix.toLowerCase();
		}
		_map.put("package", _package);
		// 存在路径
		String path = System.getProperty("user.dir") + ellenorConfig.getSourceDir() + _package.replace(".", "/") + "/";
		_map.put("path", path);
		_map.put("claEntryName", genEntiryMap.get("claName"));
		// The DAO's class name and package come from the genMapperDao map, so that map must be
		// built first.
		_map.put("claDaoName", genMapperDao.get("claName"));
		_map.put("claDaoPackage", genMapperDao.get("package"));
		_map.put("claEntiryPackage", genEntiryMap.get("package"));
		return _map;
	}


	/**
	 * Renders the entity into a string only, with no files written and no DAO generated.
	 */
	public String genEntiryString(String sqlSessionFactoryName, String schema,String tableName, boolean prefix,boolean writeSchema) throws IOException, TemplateException {
		Map<String, Object> map = genEntiryMap(sqlSessionFactoryName,schema,tableName,prefix,writeSchema);
		Template template = getTemplate("entity.ftl");
		StringWriter stringWriter = new StringWriter();
		BufferedWriter writer = new BufferedWriter(stringWriter);
		template.process(map, writer);
		String result =  stringWriter.toString();
		writer.flush();
		writer.close();
		return result;
	}
	
	
	/**
	 * 指定数据库并生成实体类
	 */
	public int genEntiryFile(String sqlSessionFactoryName,String schema, String tableName, boolean prefix,boolean writeSchema) {
		// Status is 1 for created, 2 for already existing and 3 for any exception, including one
		// raised while generating the DAO.
		int status = 0;
		Map<String, Object> map = genEntiryMap(sqlSessionFactoryName,schema,tableName,prefix,writeSchema);
		Writer out = null;
		try {
			Template template = getTemplate("entity.ftl");
			String path = map.get("path").toString();
			// The folders are created even when the file turns out to exist already.
			FolderPath.createDirs(path);
			File entryFile = new File(path + map.get("claName").toString() + ".java");
			// Existing files are never overwritten.
			if (!entryFile.exists()) {
				log.info(entryFile.getAbsolutePath() + " 文件初始化！");
				out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(entryFile), "UTF-8"));
				template.process(map, out);
				out.close();
				log.info(entryFile.getAbsolutePath() + " 文件创建成功！");
				status = 1;
			} else {
				log.info(entryFile.getAbsolutePath() + " 文件已存在！");
				status = 2;
			}
			// dao java文件
			genMapperFile(map);
		} catch (Exception e) {
			log.error(e.toString(), e);
			status = 3;
		} finally {
			// out is still null when the file existed, so these empty catches absorb that case as
			// well as a flush or close on an already closed writer.
			try {
				out.flush();
			} catch (Exception e) {
			}
			try {
				out.close();
			} catch (Exception e) {
			}
		}
		return status;
	}

	/**
	 * 生成Dao文件
	 */
	public int genMapperFile(Map<String, Object> map_entiry) {
		// Each step overwrites status, so the result reports only the implementation file. A DAO
		// outcome of 1 or 2 is lost, and an exception at either step gives 3.
		int status = 0;
		Map<String, Object> map_mapperDao = genMapperDao(map_entiry);
		Writer out = null;
		try {
			Template template = getTemplate("mapperDao.ftl");
			String path = map_mapperDao.get("path").toString();
			FolderPath.createDirs(path);
			File entryFile = new File(path + map_mapperDao.get("claName").toString() + ".java");
			if (!entryFile.exists()) {
				log.info(entryFile.getAbsolutePath() + " 文件初始化！");
				out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(entryFile), "UTF-8"));
				template.process(map_mapperDao, out);
				out.close();
				log.info(entryFile.getAbsolutePath() + " 文件创建成功！");
				status = 1;
			} else {
				log.info(entryFile.getAbsolutePath() + " 文件已存在！");
				status = 2;
			}
			
			// The implementation map needs the DAO map for the DAO's class name and package.
			Map<String, Object> map_mapperImpl = genMapperImpl(map_entiry,map_mapperDao);
			template = getTemplate("mapperImpl.ftl");
			path = map_mapperImpl.get("path").toString();
			FolderPath.createDirs(path);
			entryFile = new File(path + map_mapperImpl.get("claName").toString() + ".java");
			if (!entryFile.exists()) {
				log.info(entryFile.getAbsolutePath() + " 文件初始化！");
				// 关闭上一个文件的输出流
				if (out != null) {
					try {
						out.close();
					} catch (Exception e) {
					}
				}
				out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(entryFile), "UTF-8"));
				template.process(map_mapperImpl, out);
				out.close();
				log.info(entryFile.getAbsolutePath() + " 文件创建成功！");
				status = 1;
			} else {
				log.info(entryFile.getAbsolutePath() + " 文件已存在！");
				status = 2;
			}			
		} catch (Exception e) {
			log.error(e.toString(), e);
			status = 3;
		} finally {
			try {
				out.flush();
			} catch (Exception e) {
			}
			try {
				out.close();
			} catch (Exception e) {
			}
		}
		return status;
	}


	/**
	 * 获得模板
	 */
	private Template getTemplate(String templateName) throws TemplateModelException, IOException {

		// A new Configuration is built on every call, and nothing is cached. Templates load
		// through TemplateLoaderX from "/templates/starterdb", and every template can read
		// serverUrl.
		Configuration configuration = new Configuration(Configuration.DEFAULT_INCOMPATIBLE_IMPROVEMENTS);
		configuration.setDefaultEncoding("UTF-8");

		// 设置模板来源
		configuration.setTemplateLoader(TemplateLoaderX.getTemplateLoader("/templates/starterdb"));
		

		// config shared variable
		configuration.setSharedVariable("serverUrl", SpringUtil.getServerUrl());
		return configuration.getTemplate(templateName);
	}

}
