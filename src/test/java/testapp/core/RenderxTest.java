/*
 * Calls CoreRenderController's endpoints over real HTTP and checks what the Render and Renderx
 * helpers send: the alert script page and its rollback, redirects, file downloads with cache
 * headers, 304 answers, and JSON, HTML and FreeMarker output. A @BeforeAll step moves the JVM
 * default time zone and recreates the g_render table that the alert endpoint inserts into.
 */
package testapp.core;

import static java.time.format.DateTimeFormatter.RFC_1123_DATE_TIME;
import static org.assertj.core.api.Assertions.assertThat;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.ZonedDateTime;
import java.util.TimeZone;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;

import testapp.TestApplication;

@SpringBootTest(classes = TestApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class RenderxTest {

    static final String MARIA = "jdbc:mysql://127.0.0.1:3306/test";

    @LocalServerPort
    int port;

    @BeforeAll
    static void table() throws Exception {
        // a server east of Greenwich: the cache headers must still carry GMT times
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        // The table must exist and start empty, so a count of zero after the alert shows that the
        // insert was undone.
        try (Connection con = DriverManager.getConnection(MARIA, "root", ""); Statement st = con.createStatement()) {
            st.execute("drop table if exists g_render");
            st.execute("create table g_render (name varchar(20))");
        }
    }

    /**
     * headers holds names and values in turn, as HttpRequest.Builder.headers takes them. Each call
     * uses a new default client, so no cookies carry over and redirects are not followed.
     */
    HttpResponse<String> get(String path, String... headers) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + path));
        if (headers.length > 0) request.headers(headers);
        return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    @Test
    void alertRollsBackAndWritesTheAlertPageAndRedirectSendsOn() throws Exception {
        HttpResponse<String> alert = get("/core/alert");
        // The message's quotes appear backslash-escaped inside the JavaScript string, and the
        // script steps back in history after the alert.
        assertThat(alert.body()).contains("alert(\"Not \\\"saved\\\"\");history.back();");
        assertThat(alert.headers().firstValue("Content-Type")).hasValue("text/html;charset=UTF-8");
        try (Connection con = DriverManager.getConnection(MARIA, "root", "");
             ResultSet rs = con.createStatement().executeQuery("select count(*) from g_render")) {
            rs.next();
            assertThat(rs.getInt(1)).isZero();
        }
        // alertn writes the same alert-and-back script for its message.
        assertThat(get("/core/alertn").body()).contains("alert(\"Back\");history.back();");

        HttpResponse<String> redirect = get("/core/redirect");
        assertThat(redirect.statusCode()).isEqualTo(302);
        // Only the end of the Location is checked, so the test passes whether the helper writes it
        // in relative or absolute form.
        assertThat(redirect.headers().firstValue("Location").orElseThrow()).endsWith("/core/there");
    }

    @Test
    void renderBinarySetsCacheDownloadAndTypeHeadersAndRender304EchoesTheRequest() throws Exception {
        String pom = Files.readString(Path.of("pom.xml"));
        HttpResponse<String> cached = get("/core/file/true");
        assertThat(cached.body()).isEqualTo(pom);
        assertThat(cached.headers().firstValue("Cache-Control")).hasValue("max-age=60");
        // Date and Expires are parsed and compared instead of read as text. max-age=60 puts
        // Expires about 60 s after Date, and the 58 to 62 window allows for a second boundary.
        long sent = ZonedDateTime.parse(cached.headers().firstValue("Date").orElseThrow(), RFC_1123_DATE_TIME).toEpochSecond();
        long expires = ZonedDateTime.parse(cached.headers().firstValue("expires").orElseThrow(), RFC_1123_DATE_TIME).toEpochSecond();
        assertThat(expires - sent).isBetween(58L, 62L);
        // The one-day-after-epoch value set in the controller must be written in GMT even though
        // the JVM zone was moved east.
        assertThat(cached.headers().firstValue("last-modified")).hasValue("Fri, 02 Jan 1970 00:00:00 GMT");
        // The controller sets the ETag without quotes, and the header carries it quoted.
        assertThat(cached.headers().firstValue("etag")).hasValue("\"v1\"");
        assertThat(cached.headers().firstValue("Content-Disposition")).hasValue("attachment; filename=pom.xml");
        assertThat(cached.headers().firstValue("Content-Type")).hasValue("text/xml");

        HttpResponse<String> plain = get("/core/file/false");
        // With no cache time set the file is sent as uncacheable. The unparseable media type falls
        // back to application/octet-stream, and with no file name Content-Disposition is a bare
        // attachment.
        assertThat(plain.headers().firstValue("Cache-Control")).hasValue("no-cache, no-store, must-revalidate");
        assertThat(plain.headers().firstValue("Pragma")).hasValue("no-cache");
        assertThat(plain.headers().firstValue("Content-Disposition")).hasValue("attachment");
        assertThat(plain.headers().firstValue("Content-Type")).hasValue("application/octet-stream");

        // render304 answers 304 and copies the conditional headers back unchanged: If-None-Match
        // becomes ETag and If-Modified-Since becomes Last-Modified.
        HttpResponse<String> notModified = get("/core/304", "If-None-Match", "\"v1\"", "If-Modified-Since", "Thu, 1 Jan 1970 00:00:00 GMT");
        assertThat(notModified.statusCode()).isEqualTo(304);
        assertThat(notModified.headers().firstValue("ETag")).hasValue("\"v1\"");
        assertThat(notModified.headers().firstValue("Last-Modified")).hasValue("Thu, 1 Jan 1970 00:00:00 GMT");
    }

    @Test
    void renderWritesJsonHtmlAndTemplates() throws Exception {
        HttpResponse<String> json = get("/core/render/json");
        // A map is written as compact JSON with a UTF-8 JSON content type.
        assertThat(json.body()).isEqualTo("{\"a\":1}");
        assertThat(json.headers().firstValue("Content-Type")).hasValue("application/json;charset=UTF-8");
        assertThat(get("/core/render/jsonString").body()).isEqualTo("[1]");
        assertThat(get("/core/render/html").body()).isEqualTo("<b>hi</b>");
        assertThat(get("/core/render/ftl").body()).isEqualTo("Hello Ann");
        // "utf8" matches none of the controller's cases, so it takes the default branch.
        HttpResponse<String> page = get("/core/render/utf8");
        assertThat(page.statusCode()).isEqualTo(410);
        assertThat(page.body()).contains("<title>A&lt;B</title>", "<style>p{}</style>", "<body><p>gone</p></body>");
    }
}
