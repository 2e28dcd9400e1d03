/*
 * Spring component that renders Java source files for a list of database tables from FreeMarker
 * templates. genString(dto) builds one config from the navicat properties plus the dto's flags. It
 * then opens a single connection through the adapter of the first table's dbFlag and reads each
 * table's metadata. For every table it renders nine template objects in a fixed order: entity, vo,
 * insert dto, update dto, dao, daoImpl, service, serviceImpl and api. Each object is put into the
 * shared data model under its getName key before its own template runs, so later templates can
 * read earlier ones.
 */
package top.ellenor.springboot.starter.db.theme;

import freemarker.template.Configuration;
import freemarker.template.SimpleScalar;
import freemarker.template.Template;
import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModelException;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.core.io.ResourceLoader;
import org.springframework.stereotype.Component;
import org.springframework.ui.freemarker.SpringTemplateLoader;
import org.springframework.util.StringUtils;

import top.ellenor.core.tools.Check;
import top.ellenor.db.helper.IDB_Adapter;
import top.ellenor.db.helper.impl.dialect.DBType;
import top.ellenor.db.helper.m.DBM_TableInfo;
import top.ellenor.springboot.starter.db.DBPropertie;
import top.ellenor.springboot.starter.db.DBUnit;
import top.ellenor.springboot.starter.db.Tools;
import top.ellenor.springboot.starter.db.tools.NavicatDBGenDTO;

@Component
public class DBGenTemplateTool {
	
	
	@Autowired
	@Qualifier("DBPropertie")
	DBPropertie dbPropertie;
	@Autowired
	DBUnit dbUnit;
	
	@Autowired
	private ResourceLoader resourceLoader;
	
	
	/**
	 * Creates a fresh FreeMarker Configuration on every call, so templates are re-read from
	 * classpath:templates/starterdb/gen each time instead of being cached across calls.
	 */
	public Template getTemplate(String templateName) throws TemplateModelException, IOException{
		Configuration configuration = new Configuration(Configuration.DEFAULT_INCOMPATIBLE_IMPROVEMENTS);
		configuration.setDefaultEncoding("UTF-8");
		SpringTemplateLoader templateLoader =
	            new SpringTemplateLoader (
	                resourceLoader, "classpath:templates/starterdb/gen");
		 configuration.setTemplateLoader(templateLoader);
		 
		 // Exposes humnName(x) to templates, which forwards the text of its first argument to
		 // Tools.getHumnName. A non-string argument fails the SimpleScalar cast, and a call with
		 // no argument fails on get(0).
		 configuration.setSharedVariable("humnName", new TemplateMethodModelEx() {
             @Override
             public Object exec(List arguments) throws TemplateModelException {
                 //arguments 是调用函数时传入的参数(参数是实现了TemplateModel接口的对象集合,需要进行转换);
            	 SimpleScalar name = (SimpleScalar) arguments.get(0);
                 return Tools.getHumnName(name.toString());
             }
         });
		return configuration.getTemplate(templateName);
	}
	
	public IDB_Adapter getIDB_Adapter(String dbFlag){
		return dbUnit.getDb_adapter(dbFlag);
	}
	
	@SneakyThrows
	public String genString(Template template,Map<String,Object> dataModel){
		 Writer writer = new StringWriter(); 
		 template.process(dataModel, writer);
		 return writer.toString();
	}
	
	
	
	/**
	 * Returns a map from table name to that table's generated files. Each file map is keyed by
	 * class name plus ".java", and each value holds the target path and the rendered content.
	 */
	public Map<String,Map<String,DBGenTemplateVO>> genString(NavicatDBGenDTO dto){
		List<DBGenTemplateTable> tableList = dto.getTables();
		Map<String,Map<String,DBGenTemplateVO>> map = new HashMap<String,Map<String,DBGenTemplateVO>>();
		
		// userDir keeps its default of the JVM's user.dir, while sourceDir, package and module
		// come from the navicat properties and replace the config defaults.
		DBGenTemplateConfig config = new DBGenTemplateConfig();
		config.setSourceDir(dbPropertie.getNavicat().getSourceDir());
		config.setPackageName(dbPropertie.getNavicat().getPackageName());
		config.setModuleName(dbPropertie.getNavicat().getModuleName());
		config.setCatalog(dto.getConfig().isCatalog());
		config.setSchema(dto.getConfig().isSchema());
		config.setSince(dto.getConfig().isSince());
		config.setAuthor(dto.getConfig().getAuthor());
		config.setSwagger(dto.getConfig().isSwagger());
		
		// When Check.isValid rejects the table list, no connection is opened and the empty map is
		// returned.
		if(Check.isValid(tableList)){
			// The adapter, dialect and connection of the first table serve every table in the
			// list, and the catalog and schema in the data model also come only from that first
			// table.
			IDB_Adapter adapter = getIDB_Adapter(tableList.get(0).getDbFlag());
			DBType dbType = adapter.getDbType();
			Connection conn = adapter.getConnection();
			// The single data model is reused for every table. Per-table keys such as entityName,
			// tableInfo and each template's name are overwritten on each iteration rather than
			// cleared.
			Map<String, Object> dataModel = new HashMap<String, Object>();
			dataModel.put("config",config);
			dataModel.put("catalog",tableList.get(0).getCatalog());
			dataModel.put("schema",tableList.get(0).getSchema());
			
			
			try {
				
				for(DBGenTemplateTable table:tableList){
					Map<String, DBGenTemplateVO> fileTemplate = new HashMap<String, DBGenTemplateVO>();
					
					// Metadata is looked up with the table's own catalog and schema, even though
					// the model's top-level catalog and schema come from the first table.
					DBM_TableInfo tableInfo = dbType.getTableInfo(conn, table.getCatalog(), table.getSchema(), table.getTableName());
					dataModel.put("entityName", StringUtils.capitalize(Tools.getHumnName(table.getTableName())) );
					dataModel.put("tableInfo", tableInfo );
					
					DBGenTemplate_entity entity = new DBGenTemplate_entity();
					entity.setTable(table);
					entity.setConfig(config);
					
					// The template object itself goes into the model, so the .ftl file can call
					// its getters such as getImportList and getClassName.
					dataModel.put(entity.getName(), entity);
					DBGenTemplateVO  entityVo = new DBGenTemplateVO();
					entityVo.setFileUrl(entity.getFileName());
					entityVo.setContent( genString(getTemplate(entity.getFtlName()), dataModel) );
					fileTemplate.put(entity.getClassName()+".java",entityVo);
					
					
					DBGenTemplate_vo voTemplate = new DBGenTemplate_vo();
					voTemplate.setTable(table);
					voTemplate.setConfig(config);
					dataModel.put(voTemplate.getName(), voTemplate);
					DBGenTemplateVO  voVo = new DBGenTemplateVO();
					voVo.setFileUrl(voTemplate.getFileName());
					voVo.setContent( genString(getTemplate(voTemplate.getFtlName()), dataModel) );
					fileTemplate.put(voTemplate.getClassName()+".java",voVo);
					
					DBGenTemplate_dto_insert dtoInsert = new DBGenTemplate_dto_insert();
					dtoInsert.setTable(table);
					dtoInsert.setConfig(config);
					dataModel.put(dtoInsert.getName(), dtoInsert);
					DBGenTemplateVO  dtoInsertVo = new DBGenTemplateVO();
					dtoInsertVo.setFileUrl(dtoInsert.getFileName());
					dtoInsertVo.setContent( genString(getTemplate(dtoInsert.getFtlName()), dataModel) );
					fileTemplate.put(dtoInsert.getClassName()+".java",dtoInsertVo);
					
					DBGenTemplate_dto_update dtoUpdate = new DBGenTemplate_dto_update();
					dtoUpdate.setTable(table);
					dtoUpdate.setConfig(config);
					dataModel.put(dtoUpdate.getName(), dtoUpdate);
					DBGenTemplateVO  dtoUpdateVo = new DBGenTemplateVO();
					dtoUpdateVo.setFileUrl(dtoUpdate.getFileName());
					dtoUpdateVo.setContent( genString(getTemplate(dtoUpdate.getFtlName()), dataModel) );
					fileTemplate.put(dtoUpdate.getClassName()+".java",dtoUpdateVo);
					
					
					
					DBGenTemplate_dao dao = new DBGenTemplate_dao();
					dao.setTable(table);
					dao.setConfig(config);
					dataModel.put(dao.getName(), dao);
					DBGenTemplateVO  daoVo = new DBGenTemplateVO();
					daoVo.setFileUrl(dao.getFileName());
					daoVo.setContent( genString(getTemplate(dao.getFtlName()), dataModel) );
					fileTemplate.put(dao.getClassName()+".java",daoVo);
					
					DBGenTemplate_daoImpl daoImpl = new DBGenTemplate_daoImpl();
					daoImpl.setTable(table);
					daoImpl.setConfig(config);
					dataModel.put(daoImpl.getName(), daoImpl);
					DBGenTemplateVO  daoImplVo = new DBGenTemplateVO();
					daoImplVo.setFileUrl(daoImpl.getFileName());
					daoImplVo.setContent( genString(getTemplate(daoImpl.getFtlName()), dataModel) );
					fileTemplate.put(daoImpl.getClassName()+".java",daoImplVo);
					
					
					
					
					
					DBGenTemplate_service service = new DBGenTemplate_service();
					service.setTable(table);
					service.setConfig(config);
					dataModel.put(service.getName(), service);
					DBGenTemplateVO  serviceVo = new DBGenTemplateVO();
					serviceVo.setFileUrl(service.getFileName());
					serviceVo.setContent( genString(getTemplate(service.getFtlName()), dataModel) );
					fileTemplate.put(service.getClassName()+".java",serviceVo);
					
					DBGenTemplate_serviceImpl serviceImpl = new DBGenTemplate_serviceImpl();
					serviceImpl.setTable(table);
					serviceImpl.setConfig(config);
					dataModel.put(serviceImpl.getName(), serviceImpl);
					DBGenTemplateVO  serviceImplVo = new DBGenTemplateVO();
					serviceImplVo.setFileUrl(serviceImpl.getFileName());
					serviceImplVo.setContent( genString(getTemplate(serviceImpl.getFtlName()), dataModel) );
					fileTemplate.put(serviceImpl.getClassName()+".java",serviceImplVo);
					
					
					DBGenTemplate_api api = new DBGenTemplate_api();
					api.setTable(table);
					api.setConfig(config);
					dataModel.put(api.getName(), api);
					DBGenTemplateVO  apiVo = new DBGenTemplateVO();
					apiVo.setFileUrl(api.getFileName());
					apiVo.setContent( genString(getTemplate(api.getFtlName()), dataModel) );
					fileTemplate.put(api.getClassName()+".java",apiVo);
					
					
					// A table name that appears twice in the list replaces the earlier entry's
					// files.
					map.put(table.getTableName(), fileTemplate);
					
				}
			
			} catch (Exception e) {
				// Any failure, whether in metadata lookup, template loading or rendering, aborts
				// the whole run and discards the files built so far.
				throw new RuntimeException(e);
			}finally{
				// The connection is closed whether rendering succeeded or not. A failure to close
				// is only printed, so the result or the original exception still reaches the
				// caller.
				try {
					conn.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		
		}
		
		return map;
	}	
	
	
}
