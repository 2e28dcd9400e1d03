/*
 * Starts the test application with a MariaDB key maria and a PostgreSQL key pg, then checks what
 * the starter builds for each key: XA pool beans, mappers, DBUnit adapters, the ref-scan mapping
 * and a dialect chosen in the settings. The two m_item tables are recreated once before all tests.
 * Each test uses its own name value, so rows from different tests never meet.
 */
package testapp.multi;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.alibaba.druid.pool.xa.DruidXADataSource;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.jta.atomikos.AtomikosDataSourceBean;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;

import testapp.TestApplication;
import testapp.maria.MariaItemMapper;
import testapp.maria.MariaStore;
import testapp.pg.PgItemMapper;
import testapp.refscan.RefScanDao;
import top.ellenor.db.helper.IDB_Adapter;
import top.ellenor.db.helper.impl.dialect.PostgresqlDBType;
import top.ellenor.springboot.DBXConfig.DBMultiple;
import top.ellenor.springboot.starter.db.DBUnit;

/**
 * The pg eviction interval is given in milliseconds; the first test reads it back from the
 * Atomikos bean.
 */
@SpringBootTest(classes = TestApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = {"db.dialect.mysql=testapp.multi.CustomMysqlDialect", "db.multiple.pg.time-between-eviction-runs-millis=60000"})
class MultiDataSourceTest {

    @Autowired
    ApplicationContext context;
    @Autowired
    MariaItemMapper mariaItemMapper;
    @Autowired
    PgItemMapper pgItemMapper;
    @Autowired
    ItemService itemService;
    @Autowired
    DBUnit dbUnit;

    @BeforeAll
    static void tables() throws SQLException {
        Tables.createItems();
    }

    // A row for the helper API's insertMap, keyed by m_item column names. Its tag helper tells
    // these rows apart from the mapper rows, which the assertions expect as mysql/maria or
    // postgresql/pg.
    private static Map<String, Object> item(String name) {
        Map<String, Object> row = new HashMap<>();
        row.put("name", name);
        row.put("tag", "helper");
        return row;
    }

    @Test
    void eachKeyHasItsPoolWrapperFactoryAndMappers() {
        assertThat(context.getBean("dataSource_maria")).isInstanceOf(DruidXADataSource.class);
        assertThat(context.getBean("xaDataSource_pg")).isInstanceOf(AtomikosDataSourceBean.class);
        // Atomikos counts its maintenance interval in seconds
        assertThat(context.getBean("xaDataSource_pg", AtomikosDataSourceBean.class).getMaintenanceInterval()).isEqualTo(60);
        // The same name goes into both databases, and each mapper reads back its own tag. This
        // shows each mapper is bound to its own key's factory and database type.
        mariaItemMapper.insert("both");
        pgItemMapper.insert("both");
        assertThat(mariaItemMapper.tagsOf("both")).containsExactly("mysql/maria");
        assertThat(pgItemMapper.tagsOf("both")).containsExactly("postgresql/pg");
    }

    @Test
    void transactionalWriteThatReturnsCommitsOnBothDatabases() {
        itemService.insertBoth("committed");
        assertThat(mariaItemMapper.tagsOf("committed")).containsExactly("mysql/maria");
        assertThat(pgItemMapper.tagsOf("committed")).containsExactly("postgresql/pg");
    }

    @Test
    void transactionalWriteThenThrowLeavesNoRowOnEitherDatabase() {
        // The exception reaches the caller, and the two empty tagsOf results show that the XA
        // transaction undid both inserts.
        assertThatThrownBy(() -> itemService.insertBothThenFail("rolledBack")).isInstanceOf(IllegalStateException.class);
        assertThat(mariaItemMapper.tagsOf("rolledBack")).isEmpty();
        assertThat(pgItemMapper.tagsOf("rolledBack")).isEmpty();
    }

    @Test
    void dbUnitAdaptersActOnTheDatabaseOfTheirClassOrKey() {
        // Looked up by class: MariaStore lives in testapp.maria, so this adapter writes to maria
        // and the pg table stays empty.
        IDB_Adapter byClass = dbUnit.getDb_adapter(MariaStore.class);
        assertThat(byClass.getUpdate().insertMap("m_item", item("byClass"))).isEqualTo(1);
        assertThat(mariaItemMapper.tagsOf("byClass")).containsExactly("helper");
        assertThat(pgItemMapper.tagsOf("byClass")).isEmpty();

        // Looked up by key with the unit's own options; the update, query and delete that follow
        // act on pg and leave maria untouched.
        IDB_Adapter byKey = dbUnit.getDb_adapter(dbUnit.getIDB_option(), "pg");
        byKey.getUpdate().insertMap("m_item", item("byKey"));
        Map<String, Object> tag = new HashMap<>();
        tag.put("tag", "changed");
        assertThat(byKey.getUpdate().updateMap("m_item", tag, "name = ?", "byKey")).isEqualTo(1);
        assertThat(byKey.getQuery().find("m_item", "name = ?", "byKey").toMap()).containsEntry("tag", "changed");
        assertThat(mariaItemMapper.tagsOf("byKey")).isEmpty();
        assertThat(byKey.getUpdate().delete("m_item", "name = ?", "byKey")).isEqualTo(1);

        // String lies in no mapped package, so the lookup fails with this message.
        assertThatThrownBy(() -> dbUnit.getDb_adapter(String.class)).hasMessageContaining("getSqlSessionFactory fail");
    }

    @Test
    void refScanMapsItsPackagesToTheNamedFactory() {
        // A DBMultiple built from a class under testapp.refscan is served by sqlSessionFactory_pg,
        // as RefScanConfig declares, so the row appears on pg only.
        new DBMultiple(RefScanDao.class).getUpdate().insertMap("m_item", item("refScan"));
        assertThat(pgItemMapper.tagsOf("refScan")).containsExactly("helper");
        assertThat(new DBMultiple(RefScanDao.class).getQuery().find("m_item", "name = ?", "refScan").toMap()).containsEntry("name", "refScan");
        assertThat(mariaItemMapper.tagsOf("refScan")).isEmpty();
    }

    @Test
    void aDialectSetInTheSettingsServesItsDatabaseType() {
        // maria's mysql type is served by the CustomMysqlDialect named in the properties, while
        // pg, which has no dialect set, gets PostgresqlDBType.
        assertThat(dbUnit.getDb_adapter("maria").getDbType()).isInstanceOf(CustomMysqlDialect.class);
        assertThat(dbUnit.getDb_adapter("pg").getDbType()).isInstanceOf(PostgresqlDBType.class);
    }
}
