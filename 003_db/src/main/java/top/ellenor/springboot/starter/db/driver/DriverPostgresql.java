/*
 * Creates a PostgreSQL XA data source from the URL, username and password in DataSourceProperties;
 * the type key passed to the constructor is kept and returned by getDbType.
 */
package top.ellenor.springboot.starter.db.driver;

import javax.sql.XADataSource;

import org.postgresql.xa.PGXADataSource;

import top.ellenor.springboot.DBXConfig.DataSourceProperties;

public class DriverPostgresql implements IDriver {

    private String dbtype;
    public DriverPostgresql(String dbtype){
        this.dbtype = dbtype;

    }

    @Override
    public XADataSource getXADataSource(DataSourceProperties dsp) {

        // Each call returns a new PGXADataSource.
        PGXADataSource pgxaDataSource = new PGXADataSource();
        pgxaDataSource.setUrl(dsp.getUrl());
        pgxaDataSource.setUser(dsp.getUsername());
        pgxaDataSource.setPassword(dsp.getPassword());
        return pgxaDataSource;
    }

    @Override
    public String getDbType() {
        return dbtype;
    }


}
