/*
 * Serves a browser database console and its JSON endpoints, and is registered only when
 * db.navicat.enable is "true", under the path db.navicat.path (default /ellenor_dbNavicat). Each
 * request DTO carries a dbFlag, which CTRTool resolves to an IDB_Adapter. The adapter's DBType
 * supplies the dialect-specific parts: metadata queries, qualified table names, column quoting
 * through h_c, and page clauses. The adapter's getUpdate and getQuery run the reads and writes.
 * Metadata endpoints take a JDBC connection from the adapter and close it in finally, so each
 * request owns and releases its own connection. Code generation goes through DBGenTemplateTool,
 * either returned as strings or written to disk.
 */
package top.ellenor.springboot.starter.db;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.apache.ibatis.session.SqlSessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.core.env.Environment;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

import top.ellenor.core.exception.RException;
import top.ellenor.core.http.ReturnResult;
import top.ellenor.core.tools.Check;
import top.ellenor.db.helper.IDB_Adapter;
import top.ellenor.db.helper.impl.PageMum;
import top.ellenor.db.helper.impl.dialect.DBType;
import top.ellenor.db.helper.m.DBM_Catalog;
import top.ellenor.db.helper.m.DBM_TableInfo;
import top.ellenor.db.helper.m.DBM_Tables;
import top.ellenor.springboot.starter.db.theme.DBGenTemplateTool;
import top.ellenor.springboot.starter.db.theme.DBGenTemplateVO;
import top.ellenor.springboot.starter.db.tools.CTRTool;
import top.ellenor.springboot.starter.db.tools.NavicatDBDTO;
import top.ellenor.springboot.starter.db.tools.NavicatDBGenDTO;
import top.ellenor.springboot.starter.db.tools.NavicatDBInfoVO;
import top.ellenor.springboot.starter.db.tools.NavicatDBgetTableAddDataDTO;
import top.ellenor.springboot.starter.db.tools.NavicatDBgetTableDataDelDTO;
import top.ellenor.springboot.starter.db.tools.NavicatDBgetTableDataDelVO;
import top.ellenor.springboot.starter.db.tools.NavicatDBgetTableDataListDTO;
import top.ellenor.springboot.starter.db.tools.NavicatDBgetTableDataListVO;
import top.ellenor.springboot.starter.db.tools.NavicatDBgetTableInfoDTO;
import top.ellenor.springboot.starter.db.tools.NavicatDBgetTableListDTO;
import top.ellenor.springboot.starter.db.tools.NavicatDBgetTableListVO;
import top.ellenor.springboot.starter.db.tools.NavicatDBgetTableUpdateDataDTO;
import top.ellenor.springboot.tools.SpringUtil;

@AutoConfiguration
@EnableConfigurationProperties(value = {DBPropertie.class})
@ConditionalOnProperty(prefix = "db.navicat", name = "enable", havingValue = "true")
@ComponentScan
@RequestMapping(value = {"${db.navicat.path:/ellenor_dbNavicat}"})
public class NavicatController {

    private final static Logger log = LoggerFactory.getLogger(NavicatController.class);

    // Injected by the bean name "DBPropertie"; init reads getNavicat().getPath() from it to build
    // the printed URL.
    @Autowired
    @Qualifier(value = "DBPropertie")
    DBPropertie dbPropertie;
    @Autowired
    Environment environment;
    @Autowired
    Tools tools;
    @Autowired
    CTRTool ctrTool;

    @Autowired
    DBGenTemplateTool dbGenTemplateTool;
    @PostConstruct
    private void init() {
        String url = "";
        String path = environment.getProperty("server.port", "8080") + environment.getProperty("server.servlet.context-path", "") + dbPropertie.getNavicat().getPath();
        path = path.replace("//", "/");
        url += ("http://127.0.0.1:" + path);
        String banner = "\n" +
                "      __                __                               ____  ____ \n" +
                "     / /_  ____ ___  __/ /_  ___  ____________  __      / __ \\/ __ )\n" +
                "    / __ \\/ __ `/ / / / __ \\/ _ \\/ ___/ ___/ / / /_____/ / / / __  |\n" +
                "   / /_/ / /_/ / /_/ / /_/ /  __/ /  / /  / /_/ /_____/ /_/ / /_/ / \n" +
                "  /_.___/\\__,_/\\__, /_.___/\\___/_/  /_/   \\__, /     /_____/_____/  \n" +
                "              /____/                     /____/                     \n" +
                "                                                         v" + EllenorVersion.getVersion() + "                  " + url + "\n"
                ;
        System.out.println(banner);

    }

    // Collects the names of every SqlSessionFactory bean in the context and passes them to the
    // console template as dbsList. The method returns nothing, so producing the page output is
    // left to tools.renderHtml.
    @GetMapping("")
    @ResponseBody
    public void index()  {
        Map<String, Object> dataMap = new HashMap<>();
        List<String> dbsList = new ArrayList<>(Arrays.asList(SpringUtil.getContext().getBeanNamesForType(SqlSessionFactory.class)));
        dataMap.put("dbsList", dbsList);
        tools.renderHtml("starterdb/_$dbNavicat.ftl", dataMap);
    }

    // Copies URL, product and driver details from the adapter's DBType, then lists catalogs over a
    // fresh connection. If the catalog query throws, the client gets a 500 with the exception
    // message, and the connection is still closed by finally.
    @PostMapping("/dbInfo")
    @ResponseBody
    public ReturnResult<NavicatDBInfoVO> dbInfo(@RequestBody NavicatDBDTO dto) {
        IDB_Adapter dbAdapter = ctrTool.getIDB_Adapter(dto.getDbFlag());
        NavicatDBInfoVO vo = new NavicatDBInfoVO();
        DBType dbType = dbAdapter.getDbType();
        vo.setUrl(dbType.getUrl());
        vo.setDatabaseProductName(dbType.getDatabaseProductName());
        vo.setDatabaseProductVersion(dbType.getDatabaseProductVersion());
        vo.setDriverName(dbType.getDriverName());
        vo.setDriverVersion(dbType.getDriverVersion());
        // DBType is an enum, so the reported type is the constant's name.
        vo.setType(dbType.name());
        Connection conn = dbAdapter.getConnection();
        List<DBM_Catalog> dbm_catalogList = null;
        try {
            dbm_catalogList = dbType.getCatalogList(conn);
        } catch (Exception e) {
            e.printStackTrace();
            return ReturnResult.error(500, e.getMessage(), null);
        } finally {
            try {
                conn.close();
            } catch (SQLException throwables) {
                // A failed close is only printed; the response computed before it is still
                // returned.
                throwables.printStackTrace();
            }
        }
        vo.setCatalogList(dbm_catalogList);

        return ReturnResult.success(vo);
    }

    // Passes catalog and schema through exactly as the client sent them, and uses the same open,
    // query, close-in-finally pattern as dbInfo.
    @PostMapping("/getTableList")
    @ResponseBody
    public ReturnResult<NavicatDBgetTableListVO> getTableList(@RequestBody NavicatDBgetTableListDTO dto) {
        IDB_Adapter dbAdapter = ctrTool.getIDB_Adapter(dto.getDbFlag());
        NavicatDBgetTableListVO vo = new NavicatDBgetTableListVO();
        DBType dbType = dbAdapter.getDbType();
        Connection conn = dbAdapter.getConnection();
        DBM_Tables dbm_tables = null;
        try {
            log.error("NavicatDBgetTableListDTO " + dto);
            dbm_tables = dbType.getTableList(conn, dto.getCatalog(), dto.getSchema());
        } catch (Exception e) {
            e.printStackTrace();
            return ReturnResult.error(500, e.getMessage(), null);
        } finally {
            try {
                conn.close();
            } catch (SQLException throwables) {
                throwables.printStackTrace();
            }
        }
        vo.setDbm_tables(dbm_tables);

        return ReturnResult.success(vo);
    }


    // Returns column metadata for one table; any failure becomes a 500 carrying the exception
    // message.
    @PostMapping("/getTableInfo")
    @ResponseBody
    public ReturnResult<DBM_TableInfo> getTableInfo(@RequestBody NavicatDBgetTableInfoDTO dto) {
        IDB_Adapter dbAdapter = ctrTool.getIDB_Adapter(dto.getDbFlag());
        DBM_TableInfo vo = null;
        DBType dbType = dbAdapter.getDbType();
        Connection conn = dbAdapter.getConnection();
        try {
            vo = dbType.getTableInfo(conn, dto.getCatalog(), dto.getSchema(), dto.getTable());
        } catch (Exception e) {
            e.printStackTrace();
            return ReturnResult.error(500, e.getMessage(), null);
        } finally {
            try {
                conn.close();
            } catch (SQLException throwables) {
                throwables.printStackTrace();
            }
        }

        return ReturnResult.success(vo);
    }


    // Same as getTableInfo but uses the dialect's view lookup; dataList also relies on this lookup
    // for its column headers.
    @PostMapping("/getViewInfo")
    @ResponseBody
    public ReturnResult<DBM_TableInfo> getViewInfo(@RequestBody NavicatDBgetTableInfoDTO dto) {
        IDB_Adapter dbAdapter = ctrTool.getIDB_Adapter(dto.getDbFlag());
        DBM_TableInfo vo = null;
        DBType dbType = dbAdapter.getDbType();
        Connection conn = dbAdapter.getConnection();
        try {
            vo = dbType.getViewInfo(conn, dto.getCatalog(), dto.getSchema(), dto.getTable());
        } catch (Exception e) {
            e.printStackTrace();
            return ReturnResult.error(500, e.getMessage(), null);
        } finally {
            try {
                conn.close();
            } catch (SQLException throwables) {
                throwables.printStackTrace();
            }
        }

        return ReturnResult.success(vo);
    }

    // Only columns whose value passes Check.isValid go into the insert map, so columns with
    // rejected values are left out of the INSERT entirely. A repeated column name keeps its last
    // value. Exceptions from insertMap are not caught here.
    @PostMapping("/addData")
    @ResponseBody
    public ReturnResult<Boolean> addData(@RequestBody NavicatDBgetTableAddDataDTO dto) {
        IDB_Adapter dbAdapter = ctrTool.getIDB_Adapter(dto.getDbFlag());
        DBType dbType = dbAdapter.getDbType();

        String tableName = dbType.getTableName(dto.getCatalog(),dto.getSchema(),dto.getTable());
        Map<String,Object> map = new HashMap<>();
        for (NavicatDBgetTableAddDataDTO.ColumnObj column : dto.getColumnList()) {
            if(Check.isValid(column.getValue())) {
                map.put(column.getColumnName(),column.getValue());
            }
        }
        dbAdapter.getUpdate().insertMap(tableName,map);
        return ReturnResult.success(true);
    }
    // The SET map takes only values that pass Check.isValid. Every column flagged primary adds a
    // WHERE condition matched against its oldValue, so a key column can be changed in the same
    // update.
    @PostMapping("/updateData")
    @ResponseBody
    public ReturnResult<Boolean> updateData(@RequestBody NavicatDBgetTableUpdateDataDTO dto) {
        IDB_Adapter dbAdapter = ctrTool.getIDB_Adapter(dto.getDbFlag());
        DBType dbType = dbAdapter.getDbType();

        String tableName = dbType.getTableName(dto.getCatalog(),dto.getSchema(),dto.getTable());
        Map<String,Object> map = new HashMap<>();
        List<Object> objectList = new ArrayList<>();
        // The "1=1" seed lets every key condition be appended with " and ". Keys id and code give
        // "1=1 and <id> = ? and <code> = ?" with parameters [oldId, oldCode] in loop order.
        String where = "1=1";
        for (NavicatDBgetTableUpdateDataDTO.ColumnObj column : dto.getColumnList()) {
            if(Check.isValid(column.getValue())) {
                map.put(column.getColumnName(),column.getValue());
            }
            if(column.isPrimary()){
                where = where + " and "+dbType.h_c(column.getColumnName()) +" = ?";
                objectList.add(column.getOldValue());
            }
        }
        // With no primary column the WHERE would be just "1=1" and match every row, so the request
        // is rejected with a 500 and false.
        if(!Check.isValid(objectList))return ReturnResult.error(500,"主键不能为null",false);
        dbAdapter.getUpdate().updateMap(tableName, map, where,objectList.toArray());
        return ReturnResult.success(true);
    }
    // When the client sends no SQL, builds "select * from <table>" plus the dialect's page clause
    // from PageMum(1L, 15L), and stores it back into the DTO so the statement that runs is the one
    // echoed in vo.sql.
    @PostMapping("/dataList")
    @ResponseBody
    public ReturnResult<NavicatDBgetTableDataListVO> dataList(@RequestBody NavicatDBgetTableDataListDTO dto) {
        IDB_Adapter dbAdapter = ctrTool.getIDB_Adapter(dto.getDbFlag());
        NavicatDBgetTableDataListVO vo = new NavicatDBgetTableDataListVO();
        DBType dbType = dbAdapter.getDbType();

        String tableName = dbType.getTableName(dto.getCatalog(),dto.getSchema(),dto.getTable());
        if(!Check.isValid(dto.getSql())){
            String sql = " select * from " + tableName + " " + dbType.page(new PageMum(1L,15L));
            dto.setSql(sql);
        }
        vo.setSql(dto.getSql());
        DBM_TableInfo viewInfo = null;
        Connection conn = dbAdapter.getConnection();
        // Column headers come from the table's view metadata, not from the SQL result, so a custom
        // query's columns may differ from them. The SQL text is executed as given.
        try {
            viewInfo = dbType.getViewInfo(conn, dto.getCatalog(), dto.getSchema(), dto.getTable());
            vo.setColumnList(viewInfo.getColumnList());
            List<Map<String,Object>> list = dbAdapter.getQuery().executeQuery(dto.getSql()).toMapList();
            vo.setList(list);
        } catch (Exception e) {
            // Errors are not returned as a failure status. Only the first line of the stack trace,
            // normally the exception type and message, goes into vo.error, and the response is
            // still success, so clients must check the error field.
            String txt = RException.getStackTraceInfo(e);
            if(Check.isValid(txt))txt = txt.split("\n")[0];
            vo.setError(txt);
        } finally {
            try {
                conn.close();
            } catch (SQLException throwables) {
                throwables.printStackTrace();
            }
        }

        return ReturnResult.success(vo);
    }
    // Each id pair adds "and <quoted column> = ?" with its value, so rows are matched on all
    // supplied key columns together.
    @PostMapping("/dataDelClick")
    @ResponseBody
    public ReturnResult<NavicatDBgetTableDataDelVO> dataDelClick(@RequestBody NavicatDBgetTableDataDelDTO dto) {
        IDB_Adapter dbAdapter = ctrTool.getIDB_Adapter(dto.getDbFlag());
        NavicatDBgetTableDataDelVO vo = new NavicatDBgetTableDataDelVO();
        DBType dbType = dbAdapter.getDbType();

        String tableName = dbType.getTableName(dto.getCatalog(),dto.getSchema(),dto.getTable());

        try {
            // An invalid ids list throws through RException.run, and the catch below turns it into
            // vo.error instead of a failed response.
            if(!Check.isValid(dto.getIds()))RException.run("error","主键不能为null");
            List<Object> objectList = new ArrayList<>();
            String where =  "1=1";
            for (NavicatDBgetTableDataDelDTO.Ids id : dto.getIds()) {
                where = where + " and "+dbType.h_c(id.getColumnName()) +" = ?";
                objectList.add(id.getValue());
            }
            // The number of deleted rows is only logged, not returned; zero matches still produce
            // a success with no error.
            int deletedRows = dbAdapter.getUpdate().delete(tableName, where,objectList.toArray());
            log.info("dataDelClick " + deletedRows);
        } catch (Exception e) {
            String txt = RException.getStackTraceInfo(e);
            if(Check.isValid(txt))txt = txt.split("\n")[0];
            vo.setError(txt);
        }

        return ReturnResult.success(vo);
    }

    // Returns DBGenTemplateTool's nested result map unchanged, without writing any files.
    @PostMapping("/genString")
    @ResponseBody
    public ReturnResult<Object> genString(@RequestBody NavicatDBGenDTO dto) {

        return ReturnResult.success(dbGenTemplateTool.genString(dto));
    }
    // Generates the same nested map as genString and writes each DBGenTemplateVO's content to its
    // fileUrl, creating missing parent directories.
    @PostMapping("/genFile")
    @ResponseBody
    public ReturnResult<Object> genFile(@RequestBody NavicatDBGenDTO dto) {
        Map<String,Map<String,DBGenTemplateVO>> map = dbGenTemplateTool.genString(dto);
        System.err.println("dd " + JSONObject.toJSONString(map));

        for (Map.Entry<String, Map<String, DBGenTemplateVO>> entry : map.entrySet()) {
            log.info("");
            log.info("genfile #################### " + entry.getKey());
            for (Map.Entry<String, DBGenTemplateVO> file : entry.getValue().entrySet()) {
                File target = new File(file.getValue().getFileUrl());
                if (!target.getParentFile().exists())target.getParentFile().mkdirs();
                // Files that already exist are skipped and never overwritten.
                if(!target.exists()){
                    FileOutputStream fop =null;
                    try {
                        target.createNewFile();
                        fop = new FileOutputStream(target);
                        // get the content in bytes
                        byte[] contentInBytes = file.getValue().getContent().getBytes();
                        fop.write(contentInBytes);
                        fop.flush();
                        log.info("genfile >>>>>>>>>>> " + target.getName());
                    } catch (IOException e) {
                        e.printStackTrace();
                        // The first IOException stops the run with a 500 and false; files written
                        // earlier stay on disk. The finally block still closes the stream on this
                        // return.
                        return ReturnResult.error(500, e.getMessage(), false);
                    }finally {
                        try {
                            if (fop != null) {
                                fop.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return ReturnResult.success(true);
    }
}
