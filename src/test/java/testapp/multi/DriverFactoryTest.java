/*
 * Checks that SimpleDriverFactory picks an IDriver from the driver class name: each case builds a
 * DataSourceProperties with only that name set, then asserts on the driver's class and its
 * getDbType. The MySQL, PostgreSQL and jTDS names each map to their own driver, while an H2 name
 * falls back to DriverMysql with a null type.
 */
package testapp.multi;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;

import top.ellenor.springboot.DBXConfig.DataSourceProperties;
import top.ellenor.springboot.starter.db.driver.DriverJtds;
import top.ellenor.springboot.starter.db.driver.DriverMysql;
import top.ellenor.springboot.starter.db.driver.DriverPostgresql;
import top.ellenor.springboot.starter.db.driver.IDriver;
import top.ellenor.springboot.starter.db.driver.SimpleDriverFactory;

class DriverFactoryTest {

    /**
     * Only the driver class name is set, so the cases differ in nothing but that name.
     */
    private static IDriver driverFor(String driverClassName) {
        DataSourceProperties dsp = new DataSourceProperties();
        dsp.setDriverClassName(driverClassName);
        return SimpleDriverFactory.getIDriver(dsp);
    }

    @Test
    void picksTheDriverByTheDriverClassName() {
        assertThat(driverFor("com.mysql.cj.jdbc.Driver")).isInstanceOf(DriverMysql.class).extracting(IDriver::getDbType).isEqualTo("mysql");
        assertThat(driverFor("org.postgresql.Driver")).isInstanceOf(DriverPostgresql.class).extracting(IDriver::getDbType).isEqualTo("postgresql");
        assertThat(driverFor("net.sourceforge.jtds.jdbc.Driver")).isInstanceOf(DriverJtds.class).extracting(IDriver::getDbType).isEqualTo("jtds");
        // An unmatched name still yields a DriverMysql but with no type, so a caller of getDbType
        // must allow for null here.
        IDriver other = driverFor("org.h2.Driver");
        assertThat(other).isInstanceOf(DriverMysql.class);
        assertThat(other.getDbType()).isNull();
    }
}
