/*
 * Builds a jTDS XA data source from the configured URL, username and password, and reports the
 * database type string given at construction.
 */
package top.ellenor.springboot.starter.db.driver;

import javax.sql.XADataSource;

import net.sourceforge.jtds.jdbcx.JtdsDataSource;

import top.ellenor.springboot.DBXConfig.DataSourceProperties;

public class DriverJtds implements IDriver {

	private String dbtype;

	/**
	 * This single-String constructor is the one SimpleDriverFactory finds and calls reflectively,
	 * so removing it breaks driver creation.
	 */
	public DriverJtds(String dbtype){
		this.dbtype = dbtype;
	}
	
	@Override
	public XADataSource getXADataSource(DataSourceProperties dsp) {
		JtdsDataSource jtdsDataSource = new JtdsDataSource();
		jtdsDataSource.setTds(dsp.getUrl());
		jtdsDataSource.setUser(dsp.getUsername());
		jtdsDataSource.setPassword(dsp.getPassword());
		return jtdsDataSource;
	}

	@Override
	public String getDbType() {
		return this.dbtype;
	}
	
}
