/*
 * Creates a MySQL XA data source from the URL, username and password held in DataSourceProperties,
 * and keeps the type key it was built with so getDbType returns it unchanged.
 */
package top.ellenor.springboot.starter.db.driver;

import com.mysql.cj.jdbc.MysqlXADataSource;

import javax.sql.XADataSource;

import top.ellenor.springboot.DBXConfig.DataSourceProperties;

public class DriverMysql implements IDriver {



    private String dbtype;
    public DriverMysql(String dbtype){

        this.dbtype = dbtype;

    }

    @Override
    public XADataSource getXADataSource(DataSourceProperties dsp) {
        // A fresh data source is built on every call; no instance is cached here.
        MysqlXADataSource mysqlXaDataSource = new MysqlXADataSource();
        mysqlXaDataSource.setUrl(dsp.getUrl());
        mysqlXaDataSource.setUser(dsp.getUsername());
        mysqlXaDataSource.setPassword(dsp.getPassword());
        return mysqlXaDataSource;
    }

    @Override
    public String getDbType() {
        return dbtype;
    }
}
