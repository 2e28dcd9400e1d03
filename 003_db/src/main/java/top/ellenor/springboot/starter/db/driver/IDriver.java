/*
 * Contract for database-specific drivers: turn DataSourceProperties into an XADataSource and
 * report the type key the driver was created with.
 */
package top.ellenor.springboot.starter.db.driver;

import javax.sql.XADataSource;

import top.ellenor.springboot.DBXConfig.DataSourceProperties;

public interface IDriver {

    /**
     * 根据 配置结构返回对应的  XADataSource
     * @param dsp
     * @return
     */
    public XADataSource getXADataSource(DataSourceProperties dsp);

    public String getDbType();
}
