/*
 * Drives the /ellenor_db console through real HTTP calls against a MariaDB test schema. A
 * @BeforeAll step recreates the c_item table with three rows and clears the generated-code folder.
 * Each test then logs in through the form endpoint, and the session cookie, kept by the client's
 * CookieManager, carries the login to later requests in that test. JSON answers are unwrapped by
 * data, which demands HTTP 200 and a body code of 200, while one reads single values straight from
 * the database over JDBC to check what the console wrote. The tests cover login and logout, the
 * address check, listing, paging, row edits, code generation and catalog facts.
 */
package testapp.console;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.util.FileSystemUtils;

import testapp.TestApplication;

/**
 * The /ellenor_db console over real HTTP (the filter's init builds the routes, which MockMvc never calls).
 */
@SpringBootTest(classes = TestApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = "ellenor.db.source-dir=/target/console-gen/")
class ConsoleTest {

    /**
     * This is the database the console reaches through sqlSessionFactory_maria, as the catalog
     * test confirms by comparing its reported URL with this value; the tests use it directly to
     * seed rows and check writes.
     */
    static final String URL = "jdbc:mysql://127.0.0.1:3306/test";
    /**
     * Query string naming the factory, schema and table that nearly every console request needs;
     * tests append further parameters to it with &.
     */
    static final String TABLE = "dbName=sqlSessionFactory_maria&schema=test&tableName=c_item";
    /**
     * This is the folder the generation test expects files in: the source-dir property resolved
     * under the working directory, followed by the testapp/gen package folders.
     */
    static final Path GEN = Paths.get(System.getProperty("user.dir"), "target", "console-gen", "testapp", "gen");

    @LocalServerPort
    int port;

    /**
     * The CookieManager sends the login's session cookie back on later calls. A client built this
     * way does not follow redirects by default, so tests see the 302 itself and can read its
     * Location header.
     */
    final HttpClient client = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).cookieHandler(new CookieManager()).build();

    @BeforeAll
    static void table() throws Exception {
        try (Connection c = DriverManager.getConnection(URL, "root", ""); Statement s = c.createStatement()) {
            // Recreating the table each run restarts the ids and leaves exactly three rows, so
            // paging totals are known; the table and column comments are what the table list
            // reports later.
            s.execute("DROP TABLE IF EXISTS c_item");
            s.execute("CREATE TABLE c_item (id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(50) COMMENT 'item name', price DECIMAL(10,2)) COMMENT 'console items'");
            s.execute("INSERT INTO c_item (name, price) VALUES ('a', 1), ('b', 2), ('c', 3)");
        }
        // Deletes GEN's parent, target/console-gen/testapp, so files left by an earlier run
        // neither add to the nine expected nor stop regeneration.
        FileSystemUtils.deleteRecursively(GEN.getParent());
    }

    /**
     * The host is a parameter so a test can reach the same server under another address. A body
     * starting with { is sent as JSON and any other body as a form; a null body makes a GET.
     */
    HttpResponse<String> send(String host, String path, String form) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://" + host + ":" + port + "/ellenor_db" + path));
        if (form != null) {
            request.header("Content-Type", form.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded")
                    .POST(HttpRequest.BodyPublishers.ofString(form));
        }
        return client.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    HttpResponse<String> get(String path) throws Exception {
        return send("127.0.0.1", path, null);
    }

    HttpResponse<String> post(String path, String form) throws Exception {
        return send("127.0.0.1", path, form);
    }

    /**
     * Fails the test unless both the HTTP status and the code field in the body are 200, then
     * returns the data object the endpoint wraps its result in.
     */
    JSONObject data(HttpResponse<String> response) {
        assertThat(response.statusCode()).isEqualTo(200);
        JSONObject json = JSON.parseObject(response.body());
        assertThat(json.getIntValue("code")).isEqualTo(200);
        return json.getJSONObject("data");
    }

    /**
     * A good login answers with a 302 redirect rather than a page; the cookie it sets stays in the
     * client for the rest of the test.
     */
    void login() throws Exception {
        assertThat(post("/loginCheck", "username=admin&password=admin").statusCode()).isEqualTo(302);
    }

    /**
     * Returns the first column of the first row, or null when no row matches; the delete check
     * relies on that null.
     */
    static String one(String sql) throws Exception {
        try (Connection c = DriverManager.getConnection(URL, "root", ""); Statement s = c.createStatement(); ResultSet rs = s.executeQuery(sql)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    @Test
    void asksForLoginUntilLoggedInAndAfterLogout() throws Exception {
        // Before login, any console page redirects to the login page, with an absolute Location on
        // the same host and port.
        HttpResponse<String> response = get("/select?" + TABLE);
        assertThat(response.statusCode()).isEqualTo(302);
        assertThat(response.headers().firstValue("Location")).hasValue("http://127.0.0.1:" + port + "/ellenor_db/login");
        assertThat(get("/login").body()).contains("/ellenor_db/loginCheck", "name=\"password\"");

        // A wrong password gets a page with a script alert instead of a redirect, and the console
        // stays locked.
        response = post("/loginCheck", "username=admin&password=wrong");
        assertThat(response.body()).contains("alert(");
        assertThat(get("/").statusCode()).isEqualTo(302);

        response = post("/loginCheck", "username=admin&password=admin");
        assertThat(response.headers().firstValue("Location")).hasValue("http://127.0.0.1:" + port + "/ellenor_db/");
        assertThat(get("/").statusCode()).isEqualTo(200);

        // After logout, the same cookie no longer opens the console.
        assertThat(get("/logout").headers().firstValue("Location")).hasValue("http://127.0.0.1:" + port + "/ellenor_db/login");
        assertThat(get("/").statusCode()).isEqualTo(302);
    }

    @Test
    void refusesAddressesOtherThanAllow() throws Exception {
        assertThat(send("[::1]", "/login", null).statusCode()).isEqualTo(403);
    }

    @Test
    void listsFactoriesSchemasAndTables() throws Exception {
        login();
        // The home page shows both factories and the mybaitsx theme, each as text between tags.
        assertThat(get("/").body()).contains(">sqlSessionFactory_maria<", ">sqlSessionFactory_pg<", ">mybaitsx<");

        JSONArray schemas = data(get("/getSchemaList?dbName=sqlSessionFactory_maria")).getJSONArray("list");
        // The schema list leaves out the server's system schemas.
        assertThat(schemas).contains("test").doesNotContain("information_schema", "performance_schema", "mysql");

        JSONObject table = data(get("/getTableList?dbName=sqlSessionFactory_maria&schema=test")).getJSONArray("list").stream()
                .map(JSONObject.class::cast).filter(t -> t.getString("tableName").equals("c_item")).findFirst().get();
        assertThat(table.getJSONObject("tabelInfo").getString("comment")).isEqualTo("console items");
        // Columns come back in the table's column order.
        assertThat(table.getJSONArray("tabelColumns").stream().map(c -> ((JSONObject) c).getString("columnName")))
                .containsExactly("id", "name", "price");
    }

    @Test
    void selectsPagesOfRowsAndReportsBadSql() throws Exception {
        login();
        // The select page offers a default query with backquoted schema and table names, and it
        // names the primary key.
        assertThat(get("/select?" + TABLE).body()).contains("SELECT * FROM `test`.`c_item`", "Primary key: id");

        // Three rows at two per page leave one row on page 2, while total still counts all 3.
        JSONObject wrap = data(post("/selectJson", TABLE + "&pageNo=2&pageSize=2")).getJSONObject("dataWrap");
        assertThat(wrap.getJSONArray("list")).hasSize(1);
        assertThat(wrap.getJSONObject("page").getLongValue("total")).isEqualTo(3);
        // Out-of-range paging is clamped: page 0 becomes 1 and a size of 5000 is cut to 1000. With
        // no paging parameters, the size defaults to 25.
        JSONObject page = data(post("/selectJson", TABLE + "&pageNo=0&pageSize=5000")).getJSONObject("dataWrap").getJSONObject("page");
        assertThat(page.getLongValue("pageNo")).isEqualTo(1);
        assertThat(page.getLongValue("pageSize")).isEqualTo(1000);
        assertThat(data(post("/selectJson", TABLE)).getJSONObject("dataWrap").getJSONObject("page").getLongValue("pageSize")).isEqualTo(25);
        // A sql parameter replaces the default query; only the rows priced 2 and 3 match price >
        // 1.
        assertThat(data(post("/selectJson", TABLE + "&sql=select name from c_item where price > 1")).getJSONObject("dataWrap").getJSONArray("list"))
                .hasSize(2);

        // An unknown column gives HTTP 500, with the database's message, which names the column,
        // in msg.
        HttpResponse<String> bad = post("/selectJson", TABLE + "&sql=select nope from c_item");
        assertThat(bad.statusCode()).isEqualTo(500);
        assertThat(JSON.parseObject(bad.body()).getString("msg")).contains("nope");
    }

    @Test
    void addsEditsAndDeletesRows() throws Exception {
        login();
        // Fields prefixed db__ carry column values. The response is not read for an id, so the new
        // row is looked up by its name.
        data(post("/addInsert", TABLE + "&db__name=added&db__price=4.5"));
        String id = one("SELECT id FROM c_item WHERE name = 'added'");
        assertThat(id).isNotNull();

        // The ids_ prefix plus the key column name selects the row, and the edit form comes back
        // filled with the row's current values.
        assertThat(get("/edit?" + TABLE + "&ids_id=" + id).body()).contains("value=\"added\"", "value=\"4.5\"");
        data(post("/editUpdate", TABLE + "&db__id=" + id + "&db__name=edited&db__price=5"));
        // DECIMAL(10,2) stores 5 as 5.00, so the concatenation reads "edited 5.00".
        assertThat(one("SELECT CONCAT(name, ' ', price) FROM c_item WHERE id = " + id)).isEqualTo("edited 5.00");

        data(post("/del", TABLE + "&ids_id=" + id));
        assertThat(one("SELECT id FROM c_item WHERE id = " + id)).isNull();
    }

    @Test
    void generatesMybaitsxCode() throws Exception {
        login();
        // With prefix=true the part of the table name before its underscore is dropped from the
        // class name, c_item giving Item, and writeSchema adds the schema to the table reference.
        // Without these options the class is CItemPO and the table name is bare.
        String code = get("/sqlEntryString?" + TABLE + "&theme=mybaitsx&prefix=true&writeSchema=true").body();
        // Each of the nine layers appears in the page as a file name and as a class or interface
        // declaration.
        for (String name : new String[] {"PO", "InsertDTO", "UpdateDTO", "VO", "Dao", "DaoImpl", "Service", "ServiceImpl", "Api"}) {
            assertThat(code).contains(">Item" + name + ".java<").containsPattern("(class|interface) Item" + name + " ");
        }
        // The quotes are HTML-escaped because the code is shown inside a page. With prefix on, the
        // package ends with the factory key and the table prefix.
        assertThat(code).contains("package testapp.gen.entiry.maria.c;", "private BigDecimal price;", "&quot;test.c_item&quot;");
        assertThat(get("/sqlEntryString?" + TABLE + "&theme=mybaitsx").body()).contains("class CItemPO ", "&quot;c_item&quot;");

        // A b of 1 means the files were written, and exactly nine of them land under GEN.
        assertThat(data(get("/genEntiryFile?" + TABLE + "&theme=mybaitsx")).getIntValue("b")).isEqualTo(1);
        try (Stream<Path> files = Files.walk(GEN)) {
            assertThat(files.filter(Files::isRegularFile)).hasSize(9);
        }
        Path po = GEN.resolve("entiry/maria/CItemPO.java");
        assertThat(po).content().contains("private String name;");
        // After a generated file is overwritten, a second run answers b = 2 and leaves that file's
        // content as it was.
        Files.writeString(po, "kept");
        assertThat(data(get("/genEntiryFile?" + TABLE + "&theme=mybaitsx")).getIntValue("b")).isEqualTo(2);
        assertThat(po).hasContent("kept");

        String list = "dbName=sqlSessionFactory_maria&schema=test&theme=mybaitsx&prefix=true";
        // Without tableNames the batch endpoint answers with an alert page instead of JSON.
        assertThat(post("/genEntiryFiles", list).body()).contains("alert(");
        assertThat(data(post("/genEntiryFiles", list + "&tableNames=c_item")).getIntValue("b")).isEqualTo(1);
        // With prefix on, the Api class goes into a controller folder named after the table
        // prefix.
        assertThat(GEN.resolve("controller/c/ItemApi.java")).content().contains("public class ItemApi ");
    }

    @Test
    void answersCatalogsAndFacts() throws Exception {
        login();
        // The body starts with {, so it is sent as JSON, which is how this endpoint takes its
        // dbName.
        JSONObject data = data(post("/PJ_getCatalog", "{\"dbName\":\"sqlSessionFactory_maria\"}"));
        assertThat(data.getJSONArray("list").stream().map(c -> ((JSONObject) c).getString("name"))).contains("test");
        // Besides the catalog list, the answer reports the factory's JDBC URL, its driver, the
        // server version, the JVM's java.version and a project URL on localhost.
        assertThat(data.getString("url")).isEqualTo(URL);
        assertThat(data.getString("driverName")).isNotBlank();
        assertThat(data.getString("databaseProductVersion")).containsIgnoringCase("mariadb");
        assertThat(data.getString("java.version")).isEqualTo(System.getProperty("java.version"));
        assertThat(data.getString("projectUrl")).startsWith("http://localhost:");
    }
}
