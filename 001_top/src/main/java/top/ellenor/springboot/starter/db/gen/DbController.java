/*
 * Serves a browser-based database tool: a login page, pickers for configured session factories,
 * schemas and tables, paged table browsing, single-row add, edit and delete, and generation of
 * entity source through SqlEntryGenerator. Each handler reads request parameters (mostly dbName,
 * schema and tableName), resolves an IDB_Adapter with getIDB_Adapter(dbName), and reads column
 * metadata through DB_Info. It then either renders a FreeMarker template obtained from
 * getCTRTool() or writes a ReturnResult as JSON. Row-level handlers find a row by the primary-key
 * columns reported in the metadata, taking their values from "ids_<column>" or "db__<column>"
 * parameters. The write and paging handlers catch any exception and answer with HTTP 500 and the
 * exception message.
 */
package top.ellenor.springboot.starter.db.gen;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.ibatis.session.SqlSessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.env.Environment;
import org.springframework.jdbc.support.JdbcUtils;
import org.springframework.stereotype.Component;

import top.ellenor.core.http.HTTPMapping;
import top.ellenor.core.http.ReturnResult;
import top.ellenor.core.tools.Check;
import top.ellenor.db.helper.DBTableColumn;
import top.ellenor.db.helper.DB_Info;
import top.ellenor.db.helper.DbDataListWrap;
import top.ellenor.db.helper.IDB_Adapter;
import top.ellenor.db.helper.SqlQuery;
import top.ellenor.db.helper.impl.NBDataWrap;
import top.ellenor.db.helper.impl.PageMum;
import top.ellenor.db.helper.impl.dialect.DBType;
import top.ellenor.db.helper.m.DBM_Catalog;
import top.ellenor.springboot.starter.db.EllenorDBPropertie;
import top.ellenor.springboot.starter.db.tools.CTRTool;
import top.ellenor.springboot.tools.Render;
import top.ellenor.springboot.tools.Renderx;
import top.ellenor.springboot.tools.SpringUtil;

/******************************************************************************************
 * 数据库相关扩展接口对外
 */
@Component
@HTTPMapping(path = "/")
@Deprecated
public class DbController {


    /**
     * Used only by PJ_getCatalog to log the incoming JSON body.
     */
    private static final Logger log = LoggerFactory.getLogger(DbController.class);

    /**
     * Filled on first use by getSqlEntryGenerator(); read it through that getter, because the
     * field starts null and nothing else assigns it.
     */
    SqlEntryGenerator sqlEntryGenerator;

    /**
     * Filled on first use by getEllenorDBPropertie().
     */
    EllenorDBPropertie ellenorDBPropertie;

    /**
     * Filled on first use by getCTRTool(), which every handler goes through for templates, session
     * and configuration.
     */
    private CTRTool ctrTool;


    /**
     * Looks up the SqlEntryGenerator bean through SpringUtil the first time it is needed and
     * reuses the cached instance afterwards.
     */
    public SqlEntryGenerator getSqlEntryGenerator() {
        if (sqlEntryGenerator == null)
            sqlEntryGenerator = SpringUtil.getBean(SqlEntryGenerator.class);
        return sqlEntryGenerator;
    }

    /**
     * Lazily looks up and caches the EllenorDBPropertie bean in the same way as the other getters.
     */
    public EllenorDBPropertie getEllenorDBPropertie() {
        if (ellenorDBPropertie == null)
            ellenorDBPropertie = SpringUtil.getBean(EllenorDBPropertie.class);
        return ellenorDBPropertie;
    }

    /**
     * Lazily looks up and caches the CTRTool bean, which supplies templates, the session, the
     * configured credentials and the URL pattern.
     */
    public CTRTool getCTRTool() {
        if (ctrTool == null)
            ctrTool = SpringUtil.getBean(CTRTool.class);
        return ctrTool;
    }

    /**
     * Wraps a name in backticks and doubles any backtick inside it, so the name stays a single
     * identifier; for example a`b becomes `a``b`. String.valueOf turns a null name into the text
     * null, so the result is then `null`.
     */
    private static String quoteIdentifier(String name) {
        return "`" + String.valueOf(name).replace("`", "``") + "`";
    }

    /**
     * Joins the two quoted parts with a dot; for example schema shop and table order give
     * `shop`.`order`.
     */
    private static String qualifiedTableName(String schema, String tableName) {
        return quoteIdentifier(schema) + "." + quoteIdentifier(tableName);
    }

    /**
     * Renders login.ftl with an empty model.
     */
    @HTTPMapping(path = "login")
    public void login() throws IOException, TemplateException {
        Template template = getCTRTool().getTemplate("login.ftl");
        Map<String, Object> dataMap = new HashMap<>();
        Render.renderFtl(template, dataMap);
    }

    /**
     * Compares the posted username and password with the configured values by calling equals on
     * the configured side, so a missing request parameter simply fails the match.
     */
    @HTTPMapping(path = "loginCheck")
    public void loginCheck() throws IOException, TemplateException {
        HttpServletRequest request = SpringUtil.getRequest();
        String username = request.getParameter("username");
        String password = request.getParameter("password");

        if (getCTRTool().getSqlEllenorConfig().getUsername().equals(username) && getCTRTool().getSqlEllenorConfig().getPassowrd().equals(password)) {
            // Storing the username in the CTRTool session marks the user as logged in; logout
            // clears the same key.
            getCTRTool().getSession().set("username", username);
            // The redirect target is the context path, then the configured URL pattern, then a
            // slash; for example context /app and pattern /db give /app/db/, which is the dbList
            // page.
            Renderx.redirect(SpringUtil.getRequest().getContextPath() + getCTRTool().getSqlEllenorConfig().getUrlPattern() + "/");
        } else {
            // On a mismatch the handler only sends an alert and stays on the page; the session is
            // not changed.
            Renderx.alertn("账号或密码错误！");

        }
    }

    /**
     * Sets the session username to null and sends the browser to the login page under the same
     * context path and URL pattern.
     */
    @HTTPMapping(path = "logout")
    public void logout() throws IOException, TemplateException {
        getCTRTool().getSession().set("username", null);
        Renderx.redirect(SpringUtil.getRequest().getContextPath() + getCTRTool().getSqlEllenorConfig().getUrlPattern() + "/login");

    }

    /**
     * The landing page for the tool.
     */
    @HTTPMapping(path = "")
    public void dbList() throws IOException, TemplateException {
        Template template = getCTRTool().getTemplate("dbList.ftl");
        Map<String, Object> dataMap = new HashMap<>();
        // Every SqlSessionFactory bean name in the Spring context becomes a selectable database;
        // it is copied into an ArrayList because the array returned by the context is fixed-size.
        List<String> dbList = new ArrayList<String>(Arrays.asList(SpringUtil.getContext().getBeanNamesForType(SqlSessionFactory.class)));
        dataMap.put("dbList", dbList);
        // Adds the generator themes, so the page can offer them for entity generation.
        dataMap.put("themeList", SqlEntryGenerator.getThemeList());
        Render.renderFtl(template, dataMap);
    }


    /**
     * Prepares the browse page and runs no query itself; the rows are later fetched through
     * selectJson.
     */
    @HTTPMapping(path = "select")
    public void select() throws IOException, TemplateException {
        HttpServletRequest request = SpringUtil.getRequest();
        String dbName = request.getParameter("dbName");
        String schema = request.getParameter("schema");
        String tableName = request.getParameter("tableName");
        // Only this text is passed to the template; for example schema shop and table order give
        // SELECT * FROM `shop`.`order`.
        String sql = "SELECT * FROM " + qualifiedTableName(schema, tableName);

        Map<String, Object> dataMap = new HashMap<>();


        IDB_Adapter adapter = getSqlEntryGenerator().getIDB_Adapter(dbName);
        DB_Info db_info = new DB_Info(adapter);
        // Holds the primary-key column names, which the template needs in order to build the ids_
        // parameters for the edit and delete requests.
        List<String> idNames = new ArrayList<>();

        List<DBTableColumn> dbTableColumns = db_info
                .getTabelColumns(schema, tableName);

        for (DBTableColumn dbTableColumn : dbTableColumns) {
            if (dbTableColumn.isPrimarykey()) {
                idNames.add(dbTableColumn.getColumnName());
            }
        }

        dataMap.put("dbName", dbName);
        dataMap.put("schema", schema);
        dataMap.put("tableName", tableName);
        dataMap.put("sql", sql);
        dataMap.put("idNames", idNames);


        Template template = getCTRTool().getTemplate("select.ftl");
        Render.renderFtl(template, dataMap);

    }

    /**
     * Renders the insert form from the table's column metadata; the form posts to addInsert.
     */
    @HTTPMapping(path = "add")
    public void add() throws IOException, TemplateException {
        HttpServletRequest request = SpringUtil.getRequest();
        String dbName = request.getParameter("dbName");
        String schema = request.getParameter("schema");
        String tableName = request.getParameter("tableName");

        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("dbName", dbName);
        dataMap.put("schema", schema);
        dataMap.put("tableName", tableName);

        IDB_Adapter adapter = getSqlEntryGenerator().getIDB_Adapter(dbName);
        DB_Info db_info = new DB_Info(adapter);
        List<DBTableColumn> dbTableColumns = db_info
                .getTabelColumns(schema, tableName);
        dataMap.put("dbTableColumns", dbTableColumns);

        Template template = getCTRTool().getTemplate("add.ftl");
        Render.renderFtl(template, dataMap);

    }

    /**
     * Loads the row named by the ids_ parameters and renders the edit form with each column's
     * current value.
     */
    @HTTPMapping(path = "edit")
    public void edit() throws IOException, TemplateException {
        HttpServletRequest request = SpringUtil.getRequest();
        String dbName = request.getParameter("dbName");
        String schema = request.getParameter("schema");
        String tableName = request.getParameter("tableName");

        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("dbName", dbName);
        dataMap.put("schema", schema);
        dataMap.put("tableName", tableName);

        IDB_Adapter adapter = getSqlEntryGenerator().getIDB_Adapter(dbName);
        DB_Info db_info = new DB_Info(adapter);
        List<DBTableColumn> dbTableColumns = db_info
                .getTabelColumns(schema, tableName);


        dataMap.put("dbTableColumns", dbTableColumns);

        // Serialising the columns and parsing them back yields plain JSONObjects whose keys follow
        // the DBTableColumn getters, so a value entry can be added to each one without changing
        // DBTableColumn.
        JSONArray jsonArray = JSONArray.parseArray(JSONArray.toJSONString(dbTableColumns));
        // Starting from 1=1 lets every key condition be appended with and; for primary keys a and
        // b the result is 1=1 and `a` = ? and `b` = ? with the parameters ids_a and ids_b, in
        // column order. With no primary key the condition stays 1=1.
        String where = " 1=1";
        List<Object> objects = new ArrayList<>();

        List<String> idNames = new ArrayList<>();
        for (DBTableColumn dbTableColumn : dbTableColumns) {
            if (dbTableColumn.isPrimarykey()) {
                idNames.add(dbTableColumn.getColumnName());
                where = where + " and `" + dbTableColumn.getColumnName() + "` = ?";
                // Keys are read from the ids_ prefix here, while editUpdate reads them from db__,
                // so the edit form must post keys under that prefix.
                objects.add(request.getParameter("ids_" + dbTableColumn.getColumnName()));
            }
        }
        Map<String, Object> data = adapter.getQuery().find(qualifiedTableName(schema, tableName), where, objects.toArray()).toMap();
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject json = jsonArray.getJSONObject(i);
            // Matches the row value to the column through the columnName key that the JSON round
            // trip produced.
            json.put("value", data.get(json.get("columnName")));
        }
        dataMap.put("data", data);
        // Replaces the plain column list stored under the same key earlier with the JSON copies
        // that now carry values.
        dataMap.put("dbTableColumns", jsonArray);

        Template template = getCTRTool().getTemplate("edit.ftl");
        Render.renderFtl(template, dataMap);

    }

    /**
     * Applies the edit form: key columns form the WHERE clause and all other columns form the SET
     * values, both read from db__ parameters.
     */
    @HTTPMapping(path = "editUpdate")
    public void editUpdate() throws IOException, TemplateException {
        try {
            HttpServletRequest request = SpringUtil.getRequest();
            String dbName = request.getParameter("dbName");
            String schema = request.getParameter("schema");
            String tableName = request.getParameter("tableName");

            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("dbName", dbName);
            dataMap.put("schema", schema);
            dataMap.put("tableName", tableName);

            IDB_Adapter adapter = getSqlEntryGenerator().getIDB_Adapter(dbName);
            DB_Info db_info = new DB_Info(adapter);
            List<DBTableColumn> dbTableColumns = db_info.getTabelColumns(schema, tableName);


            String where = " 1=1";
            List<Object> objects = new ArrayList<>();
            List<String> idNames = new ArrayList<>();
            // A LinkedHashMap keeps the SET columns in metadata order.
            Map<String, Object> data = new LinkedHashMap<>();
            for (DBTableColumn dbTableColumn : dbTableColumns) {
                if (dbTableColumn.isPrimarykey()) {
                    idNames.add(dbTableColumn.getColumnName());
                    where = where + " and `" + dbTableColumn.getColumnName() + "` = ?";
                    objects.add(request.getParameter("db__" + dbTableColumn.getColumnName()));
                } else {
                    // Every non-key column enters the map even when its parameter is absent; in
                    // that case its value is null.
                    data.put(dbTableColumn.getColumnName(), request.getParameter("db__" + dbTableColumn.getColumnName()));
                }
            }


            // The same qualified table name and key conditions as in edit are used, so the row
            // that was loaded is the row that gets updated.
            adapter.getUpdate().updateMap(qualifiedTableName(schema, tableName), data, where, objects.toArray());
            ReturnResult returnResult = new ReturnResult(dataMap);
            // WriteMapNullValue keeps keys with null values in the JSON instead of dropping them.
            Render.renderJSONString(JSON.toJSONString(returnResult, SerializerFeature.WriteMapNullValue));
        } catch (Exception e) {
            String msg = "";
            msg = e.getMessage();

            // Sets the status to 500 before writing the body, so callers can detect the failure
            // from the status alone; the body carries the exception message.
            SpringUtil.getResponse().setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            ReturnResult returnResult = ReturnResult.error(500, msg, null);

            Render.renderJSONString(JSON.toJSONString(returnResult, SerializerFeature.WriteMapNullValue));
        }

    }

    /**
     * Inserts one row built from db__ parameters.
     */
    @HTTPMapping(path = "addInsert")
    public void addInsert() throws IOException, TemplateException {
        try {
            HttpServletRequest request = SpringUtil.getRequest();
            String dbName = request.getParameter("dbName");
            String schema = request.getParameter("schema");
            String tableName = request.getParameter("tableName");

            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("dbName", dbName);
            dataMap.put("schema", schema);
            dataMap.put("tableName", tableName);

            IDB_Adapter adapter = getSqlEntryGenerator().getIDB_Adapter(dbName);
            DB_Info db_info = new DB_Info(adapter);
            List<DBTableColumn> dbTableColumns = db_info
                    .getTabelColumns(schema, tableName);

            Map<String, Object> data = new LinkedHashMap<>();

            for (DBTableColumn dbTableColumn : dbTableColumns) {
                // A column whose parameter fails Check.isValid is left out of the insert, so the
                // database decides its value.
                if (Check.isValid(request.getParameter("db__" + dbTableColumn.getColumnName())))
                    data.put(dbTableColumn.getColumnName(), request.getParameter("db__" + dbTableColumn.getColumnName()));
            }

            adapter.getUpdate().insertMap(qualifiedTableName(schema, tableName), data);
            ReturnResult returnResult = new ReturnResult(dataMap);
            Render.renderJSONString(JSON.toJSONString(returnResult, SerializerFeature.WriteMapNullValue));
        } catch (Exception e) {
            String msg = "";
            msg = e.getMessage();

            SpringUtil.getResponse().setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            ReturnResult returnResult = ReturnResult.error(500, msg, null);

            Render.renderJSONString(JSON.toJSONString(returnResult, SerializerFeature.WriteMapNullValue));
        }

    }


    /**
     * Deletes the row whose primary-key values come from ids_ parameters, building the same WHERE
     * clause as edit.
     */
    @HTTPMapping(path = "del")
    public void del() throws IOException, TemplateException {
        try {
            HttpServletRequest request = SpringUtil.getRequest();
            String dbName = request.getParameter("dbName");
            String schema = request.getParameter("schema");
            String tableName = request.getParameter("tableName");

            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("dbName", dbName);
            dataMap.put("schema", schema);
            dataMap.put("tableName", tableName);


            IDB_Adapter adapter = getSqlEntryGenerator().getIDB_Adapter(dbName);
            DB_Info db_info = new DB_Info(adapter);
            List<DBTableColumn> dbTableColumns = db_info
                    .getTabelColumns(schema, tableName);


            // The response echoes the column list along with the table identifiers.
            dataMap.put("dbTableColumns", dbTableColumns);

            String where = " 1=1";
            List<Object> objects = new ArrayList<>();

            List<String> idNames = new ArrayList<>();
            for (DBTableColumn dbTableColumn : dbTableColumns) {
                if (dbTableColumn.isPrimarykey()) {
                    idNames.add(dbTableColumn.getColumnName());
                    where = where + " and `" + dbTableColumn.getColumnName() + "` = ?";
                    objects.add(request.getParameter("ids_" + dbTableColumn.getColumnName()));
                }
            }

            adapter.getUpdate().delete(qualifiedTableName(schema, tableName), where, objects.toArray());
            ReturnResult returnResult = new ReturnResult(dataMap);
            Render.renderJSONString(JSON.toJSONString(returnResult, SerializerFeature.WriteMapNullValue));
        } catch (Exception e) {
            String msg = "";
            msg = e.getMessage();

            SpringUtil.getResponse().setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            ReturnResult returnResult = ReturnResult.error(500, msg, null);

            Render.renderJSONString(JSON.toJSONString(returnResult, SerializerFeature.WriteMapNullValue));
        }
    }



    /***
     *
     * AJAX AREA
    */

    @HTTPMapping(path = "selectJson")
    public void selectJson() throws IOException, TemplateException {
        // Returns one page of rows plus the column metadata as JSON for the browse page.
        try {
            HttpServletRequest request = SpringUtil.getRequest();
            String dbName = request.getParameter("dbName");
            String schema = request.getParameter("schema");
            String tableName = request.getParameter("tableName");
            String sql = request.getParameter("sql");

            Long pageNo = null;

            // Falls back to page 1 when the parameter is not accepted by Check.isLong or is zero
            // or negative; for example pageNo=-3 gives 1.
            if (Check.isLong(request.getParameter("pageNo"))) {
                pageNo = Long.parseLong(request.getParameter("pageNo"));
                if (pageNo <= 0)
                    pageNo = 1L;
            } else {
                pageNo = 1L;
            }

            Long pageSize = null;

            // A pageSize is raised to 1 when zero or negative, capped at 1000, and defaults to 25
            // when not accepted by Check.isLong; for example 5000 gives 1000 and abc gives 25.
            if (Check.isLong(request.getParameter("pageSize"))) {
                pageSize = Long.parseLong(request.getParameter("pageSize"));
                if (pageSize <= 0)
                    pageSize = 1L;
                else if (pageSize > 1000)
                    pageSize = 1000L;
            } else {
                pageSize = 25L;
            }

            IDB_Adapter adapter = getSqlEntryGenerator().getIDB_Adapter(dbName);
            DB_Info db_info = new DB_Info(adapter);

            Map<String, Object> dataMap = new HashMap<>();

            PageMum page = new PageMum(pageNo, pageSize);
            NBDataWrap dataWrap = new NBDataWrap(page);
            SqlQuery sqlQuery = null;

            // A non-empty sql parameter replaces the default SELECT * over the table.
            if (Check.isValid(sql)) {
                sqlQuery = new SqlQuery(sql);
            } else {
                sqlQuery = new SqlQuery("SELECT * FROM " + qualifiedTableName(schema, tableName));
            }
            // The adapter's paging uses the PageMum number and size carried by dataWrap and
            // returns the page of rows.
            DbDataListWrap dataList = adapter.getQuery().page(dataWrap, sqlQuery);

            // Column metadata always comes from the schema and tableName parameters, even when a
            // custom sql is paged.
            List<DBTableColumn> dbTableColumns = db_info
                    .getTabelColumns(schema, tableName);
            dataMap.put("dataWrap", dataList);
            dataMap.put("dbTableColumns", dbTableColumns);
            ReturnResult returnResult = new ReturnResult(dataMap);
            Render.renderJSONString(JSON.toJSONString(returnResult, SerializerFeature.WriteMapNullValue));
        } catch (Exception e) {
            String msg = "";
            msg = e.getMessage();

            SpringUtil.getResponse().setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            ReturnResult returnResult = ReturnResult.error(500, msg, null);

            Render.renderJSONString(JSON.toJSONString(returnResult, SerializerFeature.WriteMapNullValue));
        }
    }


    /**
     * Lists the schemas of the chosen database as JSON.
     */
    @HTTPMapping(path = "getSchemaList")
    public void getSchemaList() throws IOException {
        HttpServletRequest request = SpringUtil.getRequest();
        String dbName = request.getParameter("dbName");
        IDB_Adapter adapter = getSqlEntryGenerator().getIDB_Adapter(dbName);
        DB_Info db_info = new DB_Info(adapter);
        Map<String, Object> map = new HashMap<>();

        String[] schema = db_info.getSchema();
        List<String> schemaList = null;
        // If the schema array fails Check.isValid, the list stays null and the response carries
        // list: null.
        if (Check.isValid(schema)) {
            schemaList = new ArrayList<>(Arrays.asList(schema));
            // Drops these three system schema names from the list; List.remove(Object) does
            // nothing when a name is absent.
            schemaList.remove("information_schema");
            schemaList.remove("performance_schema");
            schemaList.remove("mysql");
        }
        map.put("list", schemaList);
        ReturnResult returnResult = new ReturnResult(map);
        Render.renderJSON(returnResult);

    }

    /**
     * For each table, bundles its name with its table info and its columns.
     */
    @HTTPMapping(path = "getTableList")
    public void getTableList() throws IOException {
        HttpServletRequest request = SpringUtil.getRequest();
        String dbName = request.getParameter("dbName");
        String schema = request.getParameter("schema");
        IDB_Adapter adapter = getSqlEntryGenerator().getIDB_Adapter(dbName);
        DB_Info db_info = new DB_Info(adapter);
        Map<String, Object> map = new HashMap<>();
        List<Map> list = new ArrayList<>();
        String[] tabels = db_info.getTabels(schema);
        // When no tables are found the list stays empty rather than null, unlike getSchemaList.
        if (Check.isValid(tabels)) {
            for (int i = 0; i < tabels.length; i++) {
                Map<String, Object> tmap = new HashMap<>();
                tmap.put("tableName", tabels[i]);
                // Each table costs two further metadata lookups, so the response time grows with
                // the number of tables.
                tmap.put("tabelInfo", db_info.getTabelInfo(schema, tabels[i]));
                tmap.put("tabelColumns", db_info.getTabelColumns(schema, tabels[i]));
                list.add(tmap);
            }
        }

        map.put("list", list);

        ReturnResult returnResult = new ReturnResult(map);
        Render.renderJSON(returnResult);

    }

    /**
     * Generates entity source text for one table and renders it on a page instead of writing
     * files.
     */
    @HTTPMapping(path = "sqlEntryString")
    public void sqlEntryString() throws IOException, TemplateException {

        HttpServletRequest request = SpringUtil.getRequest();
        String dbName = request.getParameter("dbName");
        String schema = request.getParameter("schema");
        String tableName = request.getParameter("tableName");
        String theme = request.getParameter("theme");


        // Boolean.parseBoolean is true only for "true" in any letter case, so an absent or other
        // value means false.
        boolean prefix = Boolean.parseBoolean(request.getParameter("prefix"));
        boolean writeSchema = Boolean.parseBoolean(request.getParameter("writeSchema"));

        // The returned map is exposed to sqlEntryString.ftl under the key res.
        Map<String, String> entry = getSqlEntryGenerator().genEntiryString(dbName, schema, tableName, prefix, writeSchema, theme);


        Template template = getCTRTool().getTemplate("sqlEntryString.ftl");
        Map<String, Object> data = new HashMap<>();
        data.put("res", entry);

        Render.renderFtl(template, data);


    }

    /**
     * Writes the entity file for one table and returns the generator's status code under the key
     * b.
     */
    @HTTPMapping(path = "genEntiryFile")
    public void genEntiryFile() throws IOException, TemplateException {

        HttpServletRequest request = SpringUtil.getRequest();
        String dbName = request.getParameter("dbName");
        String schema = request.getParameter("schema");
        String tableName = request.getParameter("tableName");
        String theme = request.getParameter("theme");

        boolean prefix = Boolean.parseBoolean(request.getParameter("prefix"));
        boolean writeSchema = Boolean.parseBoolean(request.getParameter("writeSchema"));


        int status = getSqlEntryGenerator().genEntiryFile(dbName, schema, tableName, prefix, writeSchema, theme);

        Map<String, Object> map = new HashMap<>();
        map.put("b", status);

        ReturnResult returnResult = new ReturnResult(map);
        Render.renderJSON(returnResult);

    }

    /**
     * Writes entity files for several tables given as repeated tableNames parameters.
     */
    @HTTPMapping(path = "genEntiryFiles")
    public void genEntiryFiles() throws IOException, TemplateException {
        HttpServletRequest request = SpringUtil.getRequest();
        String dbName = request.getParameter("dbName");
        String schema = request.getParameter("schema");
        String[] tableNames = request.getParameterValues("tableNames");
        String theme = request.getParameter("theme");

        boolean prefix = Boolean.parseBoolean(request.getParameter("prefix"));
        boolean writeSchema = Boolean.parseBoolean(request.getParameter("writeSchema"));

        // With no table names it answers with an alert instead of JSON and stops.
        if (!Check.isValid(tableNames)) {
            Renderx.alertn("缺少参数！");
            return;
        }
        // Tables are generated one after another; per-table status codes are not collected, and b
        // is 1 once the loop finishes.
        for (String tableName : tableNames) {
            getSqlEntryGenerator().genEntiryFile(dbName, schema, tableName, prefix, writeSchema, theme);
        }
        Map<String, Object> map = new HashMap<>();
        map.put("b", 1);

        ReturnResult returnResult = new ReturnResult(map);
        Render.renderJSON(returnResult);

    }

    /**
     * Returns the catalogs of a database along with driver, database, project and JVM details,
     * taking dbName from a JSON body instead of request parameters.
     */
    @HTTPMapping(path = "PJ_getCatalog")
    public void PJ_getCatalog() throws IOException, TemplateException {
        HttpServletRequest request = SpringUtil.getRequest();

        JSONObject jsonObject = getCTRTool().getJSON(request);
        log.info("jsonObject " + jsonObject.toJSONString());

        String dbName = jsonObject.getString("dbName");
        IDB_Adapter adapter = getSqlEntryGenerator().getIDB_Adapter(dbName);


        DBType dbType = adapter.getDbType();

        // The connection is opened only to read the catalog list and is closed right after through
        // Spring's JdbcUtils.closeConnection.
        Connection conn = adapter.getConnection();
        List<DBM_Catalog> list = dbType.getCatalogList(conn);
        JdbcUtils.closeConnection(conn);

        Map<String, Object> map = new HashMap<>();

        map.put("list", list);
        map.put("url", dbType.getUrl());
        map.put("databaseProductName", dbType.getDatabaseProductName());
        map.put("databaseProductVersion", dbType.getDatabaseProductVersion());
        map.put("driverName", dbType.getDriverName());
        map.put("driverVersion", dbType.getDriverVersion());


        Environment environment = SpringUtil.getBean(Environment.class);


        map.put("projectUrl", "http://localhost:" + environment.getProperty("server.port", "8080") + environment.getProperty("server.servlet.context-path", ""));


        // JVM and operating-system details come from standard system properties and are returned
        // as they are.
        map.put("java.version", System.getProperty("java.version"));
        map.put("java.home", System.getProperty("java.home"));


        map.put("java.vm.name", System.getProperty("java.vm.name"));
        map.put("os.name", System.getProperty("os.name"));


        ReturnResult returnResult = new ReturnResult(map);
        Render.renderJSON(returnResult);
    }


}
