/*
 * Builds Java entity sources from database table metadata through FreeMarker templates.
 * genEntiryString and genEntiryFile each resolve a SqlSessionFactory by name, wrap it in a MyBatis
 * adapter with SQL, parameter and result logging and auto-close enabled, read the table comment
 * and columns, and pack them with the configured package, module and source directory into a Warp
 * that a theme template renders to strings or to files. The static genFile, genString and
 * getTemplate are independent helpers for writing one file without overwriting, rendering in
 * memory, and loading a template from the starterdb template root. Apart from the static logger,
 * the only shared state is the injected EllenorDBPropertie, read on each call.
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
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionTemplate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import templates.starterdb.TemplateLoaderX;

import top.ellenor.core.file.FolderPath;
import top.ellenor.core.tools.DateTools;
import top.ellenor.db.helper.DB_Info;
import top.ellenor.db.helper.IDB_Adapter;
import top.ellenor.db.helper.IDB_option;
import top.ellenor.db.helper.impl.DB_Adapter_Mybatis;
import top.ellenor.springboot.starter.db.EllenorDBPropertie;
import top.ellenor.springboot.tools.SpringUtil;

@Component
public class SqlEntryGenerator {

    private static final Logger log = LoggerFactory.getLogger(SqlEntryGenerator.class);


    /**
     * Supplies the package name, module name and source directory copied into every Warp; it is
     * injected by Spring, so the instance methods need a container-managed bean rather than one
     * built with new.
     */
    @Autowired
    EllenorDBPropertie ellenorDBPropertie;

    /**
     * 通過数据库连接名称获得
     * SqlSessionFactory
     *
     * @param sqlSessionFactoryName
     * @return
     */
    public SqlSessionFactory getSqlSessionFactory(String sqlSessionFactoryName) {
        // Looks the factory up through SpringUtil by bean name and type, so the name passed in
        // must match a registered SqlSessionFactory bean.
        return SpringUtil.getBean(sqlSessionFactoryName, SqlSessionFactory.class);
    }


    /**
     * 通過 SqlSessionFactory
     * 获得SqlSessionTemplate
     *
     * @param sqlSessionFactory
     * @return
     */
    public SqlSessionTemplate getSqlSessionTemplate(SqlSessionFactory sqlSessionFactory) {
        // Each call wraps the factory in a new SqlSessionTemplate; nothing is cached between
        // calls.
        return new SqlSessionTemplate(sqlSessionFactory);
    }

    /**
     * 通過數據庫連接名称获得
     * IDB_Adapter
     *
     * @param dbName
     * @return
     */
    public IDB_Adapter getIDB_Adapter(String dbName) {
        SqlSessionFactory sqlSessionFactory = getSqlSessionFactory(dbName);
        IDB_option option = new IDB_option();
        option.setLog_sql(true);
        option.setLog_sqlParams(true);
        option.setLog_sqlResult(true);
        option.setAutoClose(true);
        return new DB_Adapter_Mybatis(getSqlSessionTemplate(sqlSessionFactory), option);
    }


    /**
     * 返回 实体类文件字符串
     *
     * @param sqlSessionFactoryName
     * @param schema
     * @param tableName
     * @param prefix
     * @param writeSchema
     * @param theme
     * @return
     * @throws IOException
     * @throws TemplateException
     */
    public Map<String, String> genEntiryString(String sqlSessionFactoryName, String schema, String tableName, boolean prefix, boolean writeSchema, String theme) throws IOException, TemplateException {
        //获得用户名称
        String author = System.getProperty("user.name");
        //当前时间
        String date = DateTools.format(new Date(), "yyyy-MM-dd");
        // The adapter is rebuilt on every call, and DB_Info reads the table comment and column
        // list for schema and tableName through it.
        IDB_Adapter adapter = getIDB_Adapter(sqlSessionFactoryName);
        DB_Info db_info = new DB_Info(adapter);

        WarpTable warpTable = new WarpTable();
        warpTable.setSqlSessionFactoryName(sqlSessionFactoryName);
        warpTable.setSchema(schema);
        // Takes the text after the first underscore as dbName: "db_main" gives index 2 and
        // substring(3) = "main", "a_b_c" gives "b_c", and a name with no underscore gives index
        // -1, so substring(0) keeps it whole.
        warpTable.setDbName(sqlSessionFactoryName.substring(sqlSessionFactoryName.indexOf("_") >= 0 ? sqlSessionFactoryName.indexOf("_") + 1 : 0));
        warpTable.setTableName(tableName);
        warpTable.setTableComment(db_info.getTabelComment(schema, tableName));
        warpTable.setTableColumns(db_info.getTabelColumns(schema, tableName));

        //封装
        Warp warp = new Warp();
        warp.setWarpTable(warpTable);
        warp.setPrefix(prefix);
        warp.setWriteSchema(writeSchema);
        // Package, module and source directory come from configuration, while the base path is the
        // JVM working directory, so the output location depends on where the process was started.
        warp.setBasePackage(ellenorDBPropertie.getPackageName());
        warp.setModuleName(ellenorDBPropertie.getModuleName());
        warp.setBasePath(System.getProperty("user.dir"));
        warp.setSourceDir(ellenorDBPropertie.getSourceDir());

        //模板上下文
        Map<String, Object> map = new HashMap<>();
        map.put("author", author);
        map.put("date", date);
        map.put("warp", warp);

        // The theme string picks the template class and the Warp carries all the data; the
        // returned map is whatever that template's genString produces.
        FileTemplate fileTemplate = FileTemplateFactory.createFileTemplate(theme, warp);
        return fileTemplate.genString();
    }


    /**
     * 生成文件
     *
     * @param template
     * @param map
     * @param path
     * @param fileName
     */
    public static int genFile(Template template, Map<String, Object> map, String path, String fileName) {
        // Status codes: 0 is only the initial value, 1 means written, 2 means the file already
        // existed and was left untouched, 3 means an exception was caught and logged.
        int status = 0;
        Writer out = null;
        try {
            //创建文件目录
            FolderPath.createDirs(path);
            // path is concatenated directly, so it must end with a separator: "out/" plus "User"
            // gives "out/User.java", whereas "out" would give "outUser.java".
            File entryFile = new File(path + fileName + ".java");
            // Existing files are never overwritten, so regenerating a file requires deleting the
            // old one first.
            if (!entryFile.exists()) {
                log.info(entryFile.getAbsolutePath() + " 文件初始化！");
                // Output is always UTF-8, whatever the platform default charset is.
                out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(entryFile), "UTF-8"));
                template.process(map, out);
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
            // out is still null when the file existed or the failure came before the writer
            // opened, and after a successful run it is already closed; the empty catches absorb
            // the exceptions these cases raise so the status is returned unchanged.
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
     * 生成文件字符串，不输出文件
     *
     * @param template
     * @param map
     * @param path
     * @param fileName
     * @return
     */
    public static String genString(Template template, Map<String, Object> map, String path, String fileName) throws TemplateException, IOException {
        // Renders the template with map into a StringWriter; exceptions from template processing
        // propagate to the caller.
        StringWriter stringWriter = new StringWriter();
        BufferedWriter writer = new BufferedWriter(stringWriter);
        template.process(map, writer);
        String result = stringWriter.toString();
        writer.flush();
        writer.close();
        return result;
    }

    /**
     * 生成实体文件
     *
     * @param sqlSessionFactoryName 数据库链接名称
     * @param schema                数据库名称
     * @param tableName             表名
     * @param prefix                是否去掉前缀
     * @param writeSchema           是否写入schema
     * @param theme                 主题
     * @return
     */
    public int genEntiryFile(String sqlSessionFactoryName, String schema, String tableName, boolean prefix, boolean writeSchema, String theme) {
        //获得用户名称
        String author = System.getProperty("user.name");
        //当前时间
        String date = DateTools.format(new Date(), "yyyy-MM-dd");
        // Same assembly as genEntiryString: the Warp is built identically, and only the final call
        // writes files instead of returning strings.
        IDB_Adapter adapter = getIDB_Adapter(sqlSessionFactoryName);
        DB_Info db_info = new DB_Info(adapter);

        WarpTable warpTable = new WarpTable();
        warpTable.setSqlSessionFactoryName(sqlSessionFactoryName);
        warpTable.setSchema(schema);
        warpTable.setDbName(sqlSessionFactoryName.substring(sqlSessionFactoryName.indexOf("_") >= 0 ? sqlSessionFactoryName.indexOf("_") + 1 : 0));
        warpTable.setTableName(tableName);
        warpTable.setTableComment(db_info.getTabelComment(schema, tableName));
        warpTable.setTableColumns(db_info.getTabelColumns(schema, tableName));

        //封装
        Warp warp = new Warp();
        warp.setWarpTable(warpTable);
        warp.setPrefix(prefix);
        warp.setWriteSchema(writeSchema);
        warp.setBasePackage(ellenorDBPropertie.getPackageName());
        warp.setModuleName(ellenorDBPropertie.getModuleName());
        warp.setBasePath(System.getProperty("user.dir"));
        warp.setSourceDir(ellenorDBPropertie.getSourceDir());

        //模板上下文
        Map<String, Object> map = new HashMap<>();
        map.put("author", author);
        map.put("date", date);
        map.put("warp", warp);

        FileTemplate fileTemplate = FileTemplateFactory.createFileTemplate(theme, warp);
        // Returns the int status produced by the theme template's genFile.
        return fileTemplate.genFile();
    }


    /**
     * 获得freemarker模板
     *
     * @param templateName  实体类文件模板名称
     * @return
     * @throws TemplateModelException
     * @throws IOException
     */
    public static Template getTemplate(String templateName) throws TemplateModelException, IOException {
        // A fresh Configuration is built on every call, so templates are loaded and parsed again
        // each time rather than cached across calls.
        Configuration configuration = new Configuration(Configuration.DEFAULT_INCOMPATIBLE_IMPROVEMENTS);
        configuration.setDefaultEncoding("UTF-8");
        // Template names resolve relative to /templates/starterdb through TemplateLoaderX.
        configuration.setTemplateLoader(TemplateLoaderX.getTemplateLoader("/templates/starterdb"));
        // serverUrl is registered as a shared variable, so every template rendered from this
        // configuration can reference it without it being in the data model.
        configuration.setSharedVariable("serverUrl", SpringUtil.getServerUrl());
        return configuration.getTemplate(templateName);
    }

    /**
     * 获得模板列表
     *
     * @return
     */
    public static List<String> getThemeList() {
        // Returns a new mutable list on each call; its single entry is the one name
        // FileTemplateFactory matches explicitly.
        List<String> list = new ArrayList<>();
        list.add("mybaitsx");
        return list;
    }
}
