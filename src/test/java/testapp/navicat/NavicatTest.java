/*
 * Drives the /ellenor_dbNavicat console over real HTTP on a random port, and runs each data test
 * on both maria and pg. The n_nav table and n_nav_v view are rebuilt through plain JDBC before all
 * tests. names reads the table back the same way, so results are checked outside the console. post
 * fails the test unless the body's code is 200 and returns its data, while send returns the raw
 * response for cases that are meant to fail.
 */
package testapp.navicat;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.FileSystemUtils;

import testapp.TestApplication;

/**
 * The /ellenor_dbNavicat console by HTTP, on the MariaDB key maria and the PostgreSQL key pg.
 */
@SpringBootTest(classes = TestApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = "db.navicat.source-dir=/target/navicat-gen/")
class NavicatTest {

    /**
     * The data source keys as the console knows them; connect uses the same strings to choose a
     * JDBC URL.
     */
    static final String[] DBS = {"maria", "pg"};

    @Autowired
    TestRestTemplate rest;

    static Connection connect(String db) throws Exception {
        // Any key other than maria connects to PostgreSQL, so a new key added to DBS needs its own
        // branch here.
        return db.equals("maria") ? DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/test", "root", "")
                : DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/test", "postgres", "");
    }

    static void sql(String db, String... sqls) throws Exception {
        try (Connection c = connect(db); Statement s = c.createStatement()) {
            for (String sql : sqls) s.execute(sql);
        }
    }

    static List<String> names(String db) throws Exception {
        List<String> list = new ArrayList<>();
        // Ordered by id, so the assertions can use containsExactly on the names inserted as ids 1,
        // 2 and 3.
        try (Connection c = connect(db); ResultSet rs = c.createStatement().executeQuery("select name from n_nav order by id")) {
            while (rs.next()) list.add(rs.getString(1));
        }
        return list;
    }

    @BeforeAll
    static void tables() throws Exception {
        // The view is dropped before the table it selects from, since PostgreSQL refuses to drop a
        // table that a view depends on.
        for (String db : DBS) {
            sql(db, "drop view if exists n_nav_v", "drop table if exists n_nav");
        }
        // The column comment is set inline on MariaDB and by a separate comment on statement on
        // PostgreSQL, yet getTableInfo must report the same text for both.
        sql("maria", "create table n_nav (id int primary key, name varchar(40) not null comment 'the name', price decimal(8,2))");
        sql("pg", "create table n_nav (id int primary key, name varchar(40) not null, price numeric(8,2))",
                "comment on column n_nav.name is 'the name'");
        for (String db : DBS) {
            // Row two has a null price, and the view keeps only id and name, which is what
            // getViewInfo is expected to list.
            sql(db, "insert into n_nav values (1, 'one', 1.50), (2, 'two', null)", "create view n_nav_v as select id, name from n_nav");
        }
    }

    /** the JSON fields naming the table's data source, catalog and schema */
    static String at(String db) {
        // pg also names the public schema, while maria needs only the catalog test. The result is
        // spliced into request bodies right after the opening brace.
        return db.equals("maria") ? "\"dbFlag\":\"maria\",\"catalog\":\"test\"" : "\"dbFlag\":\"pg\",\"catalog\":\"test\",\"schema\":\"public\"";
    }

    ResponseEntity<String> send(String route, String json) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        return rest.postForEntity("/ellenor_dbNavicat/" + route, new HttpEntity<>(json, headers), String.class);
    }

    JsonNode post(String route, String json) throws Exception {
        String body = send(route, json).getBody();
        JsonNode node = new ObjectMapper().readTree(body);
        // The body is passed to as, so a failing check prints what the console answered.
        assertThat(node.path("code").asInt()).as(body).isEqualTo(200);
        return node.get("data");
    }

    @Test
    void pageListsTheDataSourcesAndLoadsNothingFromOutside() {
        ResponseEntity<String> page = rest.getForEntity("/ellenor_dbNavicat", String.class);
        assertThat(page.getHeaders().getContentType().toString()).startsWith("text/html");
        // The page must list both keys and use fetch, and must contain no http:, https: or src=
        // text, so it pulls no script or asset from elsewhere.
        assertThat(page.getBody()).contains("<option>maria</option>", "<option>pg</option>", "fetch(")
                .doesNotContain("http:", "https:", "src=");
    }

    @Test
    void dbInfoGivesServerAndCatalogs() throws Exception {
        JsonNode maria = post("dbInfo", "{\"dbFlag\":\"maria\"}");
        assertThat(maria.get("type").asText()).isEqualTo("mysql");
        assertThat(maria.get("url").asText()).isEqualTo("jdbc:mysql://127.0.0.1:3306/test");
        assertThat(maria.get("databaseProductVersion").asText()).contains("MariaDB");
        assertThat(maria.get("driverName").asText()).isNotEmpty();
        assertThat(maria.get("catalogList").findValuesAsText("name")).contains("test");

        JsonNode pg = post("dbInfo", "{\"dbFlag\":\"pg\"}");
        assertThat(pg.get("type").asText()).isEqualTo("postgresql");
        assertThat(pg.get("databaseProductName").asText()).isEqualTo("PostgreSQL");
        // PostgreSQL is expected to list only the connected database test as a catalog, with
        // public among its schemas.
        assertThat(pg.get("catalogList")).hasSize(1);
        assertThat(pg.at("/catalogList/0/name").asText()).isEqualTo("test");
        assertThat(pg.at("/catalogList/0/schemaList").toString()).contains("\"public\"");
    }

    @Test
    void tablesViewsAndTheirColumns() throws Exception {
        for (String db : DBS) {
            JsonNode tables = post("getTableList", "{" + at(db) + "}").get("dbm_tables");
            // Tables and views come back in separate lists, so n_nav_v may appear only in
            // viewList.
            assertThat(tables.get("tableList").toString()).as(db).contains("\"n_nav\"").doesNotContain("n_nav_v");
            assertThat(tables.get("viewList").toString()).as(db).contains("\"n_nav_v\"");

            JsonNode columns = post("getTableInfo", "{" + at(db) + ",\"table\":\"n_nav\"}").get("columnList");
            assertThat(columns.findValuesAsText("columnName")).as(db).containsExactly("id", "name", "price");
            // Index 0 is id, the primary key. Index 1 is name, declared not null with size 40 and
            // the comment. Index 2 is price, which is nullable.
            assertThat(columns.get(0).get("primarykey").asBoolean()).isTrue();
            assertThat(columns.get(1).get("primarykey").asBoolean()).isFalse();
            assertThat(columns.get(1).get("nullable").asBoolean()).isFalse();
            assertThat(columns.get(2).get("nullable").asBoolean()).isTrue();
            assertThat(columns.get(1).get("columnSize").asInt()).isEqualTo(40);
            assertThat(columns.get(1).get("javaType").asText()).isEqualTo("String");
            // Only non-emptiness is checked for typeName, since the two databases name their types
            // differently; javaType is compared exactly.
            assertThat(columns.get(1).get("typeName").asText()).isNotEmpty();
            assertThat(columns.get(1).get("comment").asText()).isEqualTo("the name");

            JsonNode view = post("getViewInfo", "{" + at(db) + ",\"table\":\"n_nav_v\"}");
            assertThat(view.get("columnList").findValuesAsText("columnName")).as(db).containsExactly("id", "name");
        }
    }

    @Test
    void dataListGivesFirstPageOrTheRowsOfSqlOrItsError() throws Exception {
        for (String db : DBS) {
            JsonNode page = post("dataList", "{" + at(db) + ",\"table\":\"n_nav\"}");
            // With no sql member, the console writes its own first-page query. The table holds two
            // rows, so both come back and error is JSON null.
            assertThat(page.get("sql").asText()).as(db).contains("n_nav", "15");
            assertThat(page.get("list").findValuesAsText("name")).containsExactly("one", "two");
            assertThat(page.get("columnList").findValuesAsText("columnName")).containsExactly("id", "name", "price");
            assertThat(page.get("error").isNull()).isTrue();

            // A given sql replaces that query, so list holds only the selected column of row 2.
            JsonNode rows = post("dataList", "{" + at(db) + ",\"table\":\"n_nav\",\"sql\":\"select name from n_nav where id = 2\"}");
            assertThat(rows.get("list").toString()).as(db).isEqualTo("[{\"name\":\"two\"}]");

            JsonNode bad = post("dataList", "{" + at(db) + ",\"table\":\"n_nav\",\"sql\":\"select nope from n_nav\"}");
            // An unknown column fails the query without failing the request: the message lands in
            // error, with no line break in it.
            assertThat(bad.get("error").asText()).as(db).contains("nope").doesNotContain("\n");
        }
    }

    @Test
    void addUpdateAndDeleteChangeTheRow() throws Exception {
        for (String db : DBS) {
            // names reads the table directly to confirm that row 3 follows rows 1 and 2.
            post("addData", "{" + at(db) + ",\"table\":\"n_nav\",\"columnList\":[{\"columnName\":\"id\",\"value\":\"3\"},"
                    + "{\"columnName\":\"name\",\"value\":\"three\"},{\"columnName\":\"price\",\"value\":\"\"}]}");
            assertThat(names(db)).as(db).containsExactly("one", "two", "three");

            // The row is located by the column flagged primary and its oldValue 3, and its name
            // changes from three to drei.
            post("updateData", "{" + at(db) + ",\"table\":\"n_nav\",\"columnList\":[{\"columnName\":\"id\",\"value\":\"3\",\"oldValue\":3,\"primary\":true},"
                    + "{\"columnName\":\"name\",\"value\":\"drei\",\"oldValue\":\"three\"}]}");
            assertThat(names(db)).as(db).containsExactly("one", "two", "drei");
            // with no primary key column to name the row, nothing is changed
            assertThat(send("updateData", "{" + at(db) + ",\"table\":\"n_nav\",\"columnList\":[{\"columnName\":\"name\",\"value\":\"all\",\"oldValue\":\"one\"}]}")
                    .getBody()).as(db).contains("\"code\":500");
            assertThat(names(db)).as(db).containsExactly("one", "two", "drei");

            // An empty ids list deletes nothing but still answers with code 200, with the reason
            // given in error.
            JsonNode none = post("dataDelClick", "{" + at(db) + ",\"table\":\"n_nav\",\"ids\":[]}");
            assertThat(none.get("error").asText()).as(db).isNotEmpty();
            // Each ids entry names a key column and a value; deleting id 3 leaves rows one and
            // two.
            JsonNode deleted = post("dataDelClick", "{" + at(db) + ",\"table\":\"n_nav\",\"ids\":[{\"columnName\":\"id\",\"value\":3}]}");
            assertThat(deleted.get("error").isNull()).isTrue();
            assertThat(names(db)).as(db).containsExactly("one", "two");
        }
    }

    @Test
    void genStringRendersNineFilesAndGenFileKeepsExistingOnes() throws Exception {
        // One pg table with all four config switches on; swagger text is expected in the VO and
        // the Api but not in the PO.
        String dto = "{\"tables\":[{" + at("pg") + ",\"tableName\":\"n_nav\"}],\"config\":{\"swagger\":true,\"since\":true,\"author\":\"ann\",\"schema\":true}}";
        JsonNode files = post("genString", dto).get("n_nav");
        List<String> names = new ArrayList<>();
        files.fieldNames().forEachRemaining(names::add);
        // The prefix NNav is n_nav with each underscore-separated part capitalised, and nine files
        // are expected for that one table.
        assertThat(names).containsExactlyInAnyOrder("NNavPO.java", "NNavVO.java", "NNavInsertDTO.java", "NNavUpdateDTO.java",
                "NNavDao.java", "NNavDaoImpl.java", "NNavService.java", "NNavServiceImpl.java", "NNavApi.java");
        String entity = files.at("/NNavPO.java/content").asText();
        assertThat(entity).contains("package testapp.gen.entity.pg;", "import lombok.Data;", "public class NNavPO {",
                "private Integer id;", "private String name;", "private BigDecimal price;", "@author ann", "@since")
                .doesNotContain("swagger");
        assertThat(files.at("/NNavVO.java/content").asText()).contains("import io.swagger.annotations.*;", "@ApiModelProperty(\"the name\")");
        // The DAO names the table with its schema, as public.n_nav, and gets its adapter by the
        // key pg.
        assertThat(files.at("/NNavDaoImpl.java/content").asText()).contains("\"public.n_nav\"", "getDb_adapter(\"pg\")");
        assertThat(files.at("/NNavServiceImpl.java/content").asText()).contains("implements NNavService", "NNavVO findById(Integer id)");
        assertThat(files.at("/NNavApi.java/content").asText()).contains("package testapp.gen.api;", "@Api(", "service.deleteById(id)");
        // a table that cannot be generated fails the request
        assertThat(send("genString", "{\"tables\":[{" + at("pg") + ",\"tableName\":\"n_nope\"}],\"config\":{}}").getStatusCodeValue()).isEqualTo(500);

        File dir = new File(System.getProperty("user.dir"), "target/navicat-gen");
        // The folder is cleared first, so the file count below is exact and only this run's output
        // is seen.
        FileSystemUtils.deleteRecursively(dir);
        File vo = new File(dir, "testapp/gen/vo/NNavVO.java");
        // fileUrl is where genFile writes the VO: the source folder followed by the package path
        // testapp/gen/vo.
        assertThat(new File(files.at("/NNavVO.java/fileUrl").asText())).isEqualTo(vo);
        vo.getParentFile().mkdirs();
        // A file is planted in advance so the test can show that genFile skips an existing file
        // rather than overwriting it.
        Files.writeString(vo.toPath(), "kept");
        assertThat(post("genFile", dto).asBoolean()).isTrue();
        assertThat(new File(dir, "testapp/gen/dao/pg/impl/NNavDaoImpl.java")).content().contains("class NNavDaoImpl");
        assertThat(vo).hasContent("kept");
        try (var walk = Files.walk(dir.toPath())) {
            // Nine regular files: the eight that genFile wrote plus the planted VO it left alone.
            assertThat(walk.filter(Files::isRegularFile).count()).isEqualTo(9);
        }
    }
}
