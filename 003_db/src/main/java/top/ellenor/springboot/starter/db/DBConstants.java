/*
 * Bean-name prefixes, each completed by a db.multiple key, for example sqlSessionFactory_orders.
 */
package top.ellenor.springboot.starter.db;

public class DBConstants {

    public static final String BEANKAY_SQLSESSIONFACTORY = "sqlSessionFactory_";
    public static final String BEANKAY_DATASOURCE = "dataSource_";
    public static final String BEANKAY_XADATASOURCE = "xaDataSource_";

}
