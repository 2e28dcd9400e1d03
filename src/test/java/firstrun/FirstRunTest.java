/*
 * Starts FirstRunApplication once for the ordered tests. It then checks startup with only
 * db.multiple set, the closing of the data sources, and separate starts of NoSettingsApplication.
 * The order matters. The second test closes the shared context, so the tests after it build their
 * own contexts through noSettings. The fourth test relies on the row the first test inserted.
 */
package firstrun;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.alibaba.druid.pool.xa.DruidXADataSource;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.sql.SQLException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.context.WebServerApplicationContext;
import org.springframework.boot.web.server.WebServerFactoryCustomizer;
import org.springframework.boot.web.servlet.server.ConfigurableServletWebServerFactory;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.support.GenericApplicationContext;

import nosettings.NoSettingsApplication;

import testapp.maria.MariaItemMapper;
import testapp.multi.Tables;
import testapp.pg.PgItemMapper;
import testapp.refscan.RefScanDao;
import top.ellenor.springboot.DBXConfig.DBMultiple;
import top.ellenor.springboot.starter.db.DBUnit;
import top.ellenor.springboot.starter.db.NavicatController;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class FirstRunTest {

    static ConfigurableApplicationContext context;

    @BeforeAll
    static void start() throws SQLException {
        Tables.createItems();
        // server.port=0 takes a free port, and spring.config.name=firstrun makes Spring read
        // firstrun.yml in place of application.yml.
        context = new SpringApplicationBuilder(FirstRunApplication.class).properties("spring.config.name=firstrun", "server.port=0").run();
    }

    @AfterAll
    static void stop() {
        context.close();
    }

    @Test
    @Order(1)
    void startsWithOnlyDbMultipleAndServesBothDatabases() {
        // With no console setting, no NavicatController bean is created.
        assertThat(context.getBeanNamesForType(NavicatController.class)).isEmpty();
        context.getBean(MariaItemMapper.class).insert("first");
        context.getBean(PgItemMapper.class).insert("first");
        // RefScanDao sits in the package scanned with sqlSessionFactory_maria, so a DBMultiple
        // built from it must find the row carrying tag mysql/maria.
        assertThat(new DBMultiple(RefScanDao.class).getQuery().find("m_item", "name = ?", "first").toMap()).containsEntry("tag", "mysql/maria");
        // getDb_adapter picks the data source by its db.multiple key, here pg.
        assertThat(context.getBean(DBUnit.class).getDb_adapter("pg").getQuery().find("m_item", "name = ?", "first").toMap())
                .containsEntry("tag", "postgresql/pg");
    }

    @Test
    @Order(2)
    void closingTheContextClosesEveryAtomikosDataSource() {
        // the Druid pools stay open; the two connections each Atomikos pool (pool-size 2) held go back
        // to them
        DruidXADataSource maria = context.getBean("dataSource_maria", DruidXADataSource.class);
        DruidXADataSource pg = context.getBean("dataSource_pg", DruidXADataSource.class);
        // The counts are taken while the context still runs, so the drop after close is measured
        // against them.
        int mariaActive = maria.getActiveCount();
        int pgActive = pg.getActiveCount();
        context.close();
        // E.g. 5 active before close must be 3 or fewer after it.
        assertThat(maria.getActiveCount()).isLessThanOrEqualTo(mariaActive - 2);
        assertThat(pg.getActiveCount()).isLessThanOrEqualTo(pgActive - 2);
    }

    /** NoSettingsApplication with these properties only; the server takes a free port without server.port. */
    static ConfigurableApplicationContext noSettings(String... properties) {
        // Port 0 makes the embedded server pick a free port.
        WebServerFactoryCustomizer<ConfigurableServletWebServerFactory> anyPort = factory -> factory.setPort(0);
        // The initializer registers the customizer before refresh, so the server factory applies
        // it when the web server is built.
        return new SpringApplicationBuilder(NoSettingsApplication.class).properties("spring.config.name=none").properties(properties)
                .initializers(c -> ((GenericApplicationContext) c).registerBean("anyPort", WebServerFactoryCustomizer.class, () -> anyPort))
                .run();
    }

    @Test
    @Order(3)
    void startsWithNoDbSettingsAndTheConsoleOnWithoutServerPort() throws Exception {
        // an application without a database leaves out Spring Boot's and Druid's own data source
        try (ConfigurableApplicationContext app = noSettings("ellenor.db.enabled=true", "spring.autoconfigure.exclude="
                + "org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration,com.alibaba.druid.spring.boot.autoconfigure.DruidDataSourceAutoConfigure")) {
            // The real port comes from the running web server, since none was configured.
            int port = ((WebServerApplicationContext) app).getWebServer().getPort();
            HttpRequest login = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/ellenor_db/login")).build();
            // The login page body must contain the word password.
            assertThat(HttpClient.newHttpClient().send(login, HttpResponse.BodyHandlers.ofString()).body()).contains("password");
        }
    }

    @Test
    @Order(4)
    void aKeyWithoutBasePackagesStartsAndAMapperThatFailsToBuildStopsStartup() {
        // Only the four connection settings are given for key plain, with no base packages for
        // mappers.
        try (ConfigurableApplicationContext app = noSettings("db.multiple.plain.driver-class-name=com.mysql.cj.jdbc.Driver",
                "db.multiple.plain.url=" + Tables.MARIA, "db.multiple.plain.username=root", "db.multiple.plain.password=")) {
            // Key plain points at Tables.MARIA, so the row the first test inserted is found with
            // its mysql/maria tag.
            assertThat(app.getBean(DBUnit.class).getDb_adapter("plain").getQuery().find("m_item", "name = ?", "first").toMap())
                    .containsEntry("tag", "mysql/maria");
        }
        // No try-with-resources is needed here, because startup throws before any context is
        // returned.
        assertThatThrownBy(() -> noSettings("db.multiple.broken.driver-class-name=com.mysql.cj.jdbc.Driver",
                "db.multiple.broken.url=" + Tables.MARIA, "db.multiple.broken.username=root", "db.multiple.broken.password="))
                .hasStackTraceContaining("BrokenMapper.xml");
    }
}
