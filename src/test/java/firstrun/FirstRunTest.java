package firstrun;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.druid.pool.xa.DruidXADataSource;

import java.sql.SQLException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;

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
        context = new SpringApplicationBuilder(FirstRunApplication.class).properties("spring.config.name=firstrun", "server.port=0").run();
    }

    @AfterAll
    static void stop() {
        context.close();
    }

    @Test
    @Order(1)
    void startsWithOnlyDbMultipleAndServesBothDatabases() {
        assertThat(context.getBeanNamesForType(NavicatController.class)).isEmpty();
        context.getBean(MariaItemMapper.class).insert("first");
        context.getBean(PgItemMapper.class).insert("first");
        assertThat(new DBMultiple(RefScanDao.class).getQuery().find("m_item", "name = ?", "first").toMap()).containsEntry("tag", "mysql/maria");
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
        int mariaActive = maria.getActiveCount();
        int pgActive = pg.getActiveCount();
        context.close();
        assertThat(maria.getActiveCount()).isLessThanOrEqualTo(mariaActive - 2);
        assertThat(pg.getActiveCount()).isLessThanOrEqualTo(pgActive - 2);
    }
}
