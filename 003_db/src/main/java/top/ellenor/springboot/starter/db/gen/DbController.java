/*
 * Serves the developer-facing table and entity generator pages: dbList renders a FreeMarker page
 * listing SqlSessionFactory bean names, getSchemaList and getTableList return JSON built through a
 * DB_Info over a MyBatis adapter for the chosen factory, and the entity endpoints delegate to
 * SqlEntryGenerator. Every handler reads its parameters from the current request via SpringUtil
 * and writes its response through Render. Instances are created reflectively by DbGenServer rather
 * than injected, so Spring beans are fetched lazily on first use and cached in fields.
 */
package top.ellenor.springboot.starter.db.gen;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;
import freemarker.template.TemplateModelException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionTemplate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.util.HtmlUtils;

import templates.starterdb.TemplateLoaderX;

import top.ellenor.core.http.HTTPMapping;
import top.ellenor.core.http.ReturnResult;
import top.ellenor.core.tools.Check;
import top.ellenor.db.helper.DB_Info;
import top.ellenor.db.helper.IDB_Adapter;
import top.ellenor.db.helper.IDB_option;
import top.ellenor.db.helper.impl.DB_Adapter_Mybatis;
import top.ellenor.springboot.config.EllenorConfig;
import top.ellenor.springboot.tools.Render;
import top.ellenor.springboot.tools.Renderx;
import top.ellenor.springboot.tools.SpringUtil;

@HTTPMapping(path = "/")
public class DbController {
    private static final Logger log = LoggerFactory.getLogger(DbController.class);

    /**
     * Looked up on the first call of getSqlEntryGenerator and reused afterwards; read it only
     * through that getter.
     */
    SqlEntryGenerator sqlEntryGenerator;
    /**
     * 获取实体类生成器
     * @return
     */
    public SqlEntryGenerator getSqlEntryGenerator(){
        if(sqlEntryGenerator == null){
            sqlEntryGenerator = SpringUtil.getBean(SqlEntryGenerator.class);

        }

        return sqlEntryGenerator;
    }

    /**
     * Cached the same way; supplies the path and CDN values that getTemplate publishes to
     * templates.
     */
    EllenorConfig ellenorConfig;
    public EllenorConfig getSqlEllenorConfig(){
        if(ellenorConfig == null){
            ellenorConfig = SpringUtil.getBean(EllenorConfig.class);
        }
        return ellenorConfig;
    }

    @HTTPMapping(path = "")
    public void dbList() throws IOException, TemplateException {
        // dbList.ftl is resolved relative to the template loader root set in getTemplate.
        Template template = getTemplate("dbList.ftl");

        Map<String, Object> dataMap = new HashMap<>();
        // Bean names come from the application context in its own order; the copy into an
        // ArrayList is needed because the Arrays.asList view does not support remove.
        List<String> dbList = new ArrayList<>(Arrays.asList(SpringUtil.getContext().getBeanNamesForType(SqlSessionFactory.class)));
        // The first factory name is dropped from the list shown; with no factory beans this remove
        // would throw.
        dbList.remove(0);
        dataMap.put("dbList",dbList );
        Render.renderFtl(template, dataMap);
    }

    @HTTPMapping(path = "getSchemaList")
    public void getSchemaList() throws IOException {

        HttpServletRequest request = SpringUtil.getRequest();
        // dbName is used directly as the SqlSessionFactory bean name.
        String dbName = request.getParameter("dbName");
        IDB_Adapter adapter = getIDB_Adapter(dbName);
        DB_Info db_info = new DB_Info(adapter);
        Map<String, Object> map = new HashMap<>();
        String [] schema = db_info.getSchema();
        List<String> schemaList = null;
        // When Check.isValid rejects the array, the list stays null and the JSON carries a null
        // list; otherwise the MySQL system schemas are removed by value, and absent ones are
        // ignored.
        if(Check.isValid(schema)){
            schemaList = new ArrayList<>(Arrays.asList(schema));
            schemaList.remove("information_schema");
            schemaList.remove("performance_schema");
            schemaList.remove("mysql");
        }
        map.put("list", schemaList);
        ReturnResult returnResult = new ReturnResult(map);
        Render.renderJSON(returnResult);
    }

    @HTTPMapping(path = "getTableList")
    public void getTableList() throws IOException {

        HttpServletRequest request = SpringUtil.getRequest();
        String dbName = request.getParameter("dbName");
        String schema = request.getParameter("schema");
        IDB_Adapter adapter = getIDB_Adapter(dbName);
        DB_Info db_info = new DB_Info(adapter);
        Map<String, Object> map = new HashMap<>();
        List<Map> list = new ArrayList<>();
        // Each table needs two further DB_Info calls for its comment and columns, so n tables cost
        // 1 + 2n calls in one request.
        String [] tabels = db_info.getTabels(schema);
        if(Check.isValid(tabels)){
            for(int i=0;i<tabels.length;i++){
                Map<String, Object> tmap = new HashMap<>();
                tmap.put("tableName", tabels[i]);
                tmap.put("tabelComment", db_info.getTabelComment(schema,tabels[i]));
                tmap.put("tabelColumns", db_info.getTabelColumns(schema,tabels[i]));
                list.add(tmap);
            }

        }
        map.put("list", list);
        ReturnResult returnResult = new ReturnResult(map);
        Render.renderJSON(returnResult);
    }



    /**
     * prefix
     * writeSchema
     * @throws IOException
     * @throws TemplateException
     */
    @HTTPMapping(path = "sqlEntryString")
    public void sqlEntryString() throws IOException, TemplateException {


        HttpServletRequest request = SpringUtil.getRequest();
        String dbName = request.getParameter("dbName");
        String schema = request.getParameter("schema");
        String tableName = request.getParameter("tableName");
        // Boolean.parseBoolean yields true only for "true" in any letter case; a missing parameter
        // gives false.
        boolean prefix = Boolean.parseBoolean(request.getParameter("prefix"));
        boolean writeSchema = Boolean.parseBoolean(request.getParameter("writeSchema"));

        String entry =  getSqlEntryGenerator().genEntiryString(dbName,schema,tableName,prefix,writeSchema);
        // Escaping lets generated source containing < or > show literally inside pre; a null
        // result prints the text null.
        Render.renderUtf8Html("<pre>"+(entry == null ? null : HtmlUtils.htmlEscape(entry))+"</pre>","","",200);
    }

    /**
     * 生成实体类文件
     * @throws IOException
     * @throws TemplateException
     */
    @HTTPMapping(path = "genEntiryFile")
    public void genEntiryFile() throws IOException, TemplateException {

        HttpServletRequest request = SpringUtil.getRequest();
        String dbName = request.getParameter("dbName");
        String schema = request.getParameter("schema");
        String tableName = request.getParameter("tableName");
        boolean prefix = Boolean.parseBoolean(request.getParameter("prefix"));
        boolean writeSchema = Boolean.parseBoolean(request.getParameter("writeSchema"));
        // "b" passes through whatever genEntiryFile returns for the single table.
        int status =  getSqlEntryGenerator().genEntiryFile(dbName,schema,tableName,prefix,writeSchema);
        Map<String, Object> map = new HashMap<>();
        map.put("b",status);
        ReturnResult returnResult = new ReturnResult(map);
        Render.renderJSON(returnResult);
    }

    @HTTPMapping(path = "genEntiryFiles")
    public void genEntiryFiles() throws IOException, TemplateException {
        HttpServletRequest request = SpringUtil.getRequest();
        String dbName = request.getParameter("dbName");
        String schema = request.getParameter("schema");
        String[] tableNames = request.getParameterValues("tableNames");
        boolean prefix = Boolean.parseBoolean(request.getParameter("prefix"));
        boolean writeSchema = Boolean.parseBoolean(request.getParameter("writeSchema"));
        if(!Check.isValid(tableNames)){
            Renderx.alertn("缺少参数！");
        }
        // Each table is generated independently; the per-table statuses are discarded and b is
        // always reported as 1.
        for(String tableName : tableNames){
            getSqlEntryGenerator().genEntiryFile(dbName,schema,tableName,prefix,writeSchema);
        }
        Map<String, Object> map = new HashMap<>();
        map.put("b",1);
        ReturnResult returnResult = new ReturnResult(map);
        Render.renderJSON(returnResult);
    }

    private String[] getSqlSessionFactorys(){
        return SpringUtil.getContext().getBeanNamesForType(SqlSessionFactory.class);
    }

    /**
     * Resolves the factory by bean name, as listed by dbList.
     */
    private SqlSessionFactory getSqlSessionFactory(String dbName){
        return SpringUtil.getBean(dbName, SqlSessionFactory.class);
    }
    private SqlSessionTemplate getSqlSessionTemplate(SqlSessionFactory sqlSessionFactory){
        return new SqlSessionTemplate(sqlSessionFactory);
    }
    /**
     * Each request gets a new SqlSessionTemplate and adapter, with SQL, parameter and result
     * logging switched off.
     */
    private IDB_Adapter getIDB_Adapter(String dbName){
        SqlSessionFactory sqlSessionFactory = getSqlSessionFactory(dbName);
        IDB_option option = new IDB_option();
        option.setLog_sql(false);
        option.setLog_sqlParams(false);
        option.setLog_sqlResult(false);
        option.setAutoClose(true);// 这个地方 需要设置 autoclose
        return new DB_Adapter_Mybatis(getSqlSessionTemplate(sqlSessionFactory),option);
    }

    /**
     * A new FreeMarker Configuration is built on every call, loading from /templates/starterdb
     * through TemplateLoaderX, so template caching does not carry over between requests.
     */
    private Template getTemplate(String templateName) throws TemplateModelException, IOException {
        //2.创建模板配置
        Configuration configuration = new Configuration(Configuration.DEFAULT_INCOMPATIBLE_IMPROVEMENTS);
        //3.设置默认的字符集
        configuration.setDefaultEncoding("UTF-8");

        //5.获得加载模板路径 templates
        configuration.setTemplateLoader(TemplateLoaderX.getTemplateLoader("/templates/starterdb"));

        // Shared variables are visible to every template rendered with this configuration; cPath
        // is the same base path under which DbGenServer mounts StatViewFilter.
        configuration.setSharedVariable("serverUrl",   SpringUtil.getServerUrl());
        configuration.setSharedVariable("cPath",      getSqlEllenorConfig().getPathEllenorBb());
        configuration.setSharedVariable("cdnJquery",      getSqlEllenorConfig().getCdnJquery());
        configuration.setSharedVariable("cdnCssBootstrap",      getSqlEllenorConfig().getCdnCssBootstrap());
        configuration.setSharedVariable("cdnJsBootstrap",      getSqlEllenorConfig().getCdnJsBootstrap());


        return configuration.getTemplate(templateName);

    }


}
