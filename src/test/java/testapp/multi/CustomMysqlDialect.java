package testapp.multi;

import top.ellenor.db.helper.impl.dialect.MysqlDBType;

/**
 * Registered for mysql by db.dialect.mysql in MultiDataSourceTest.
 */
public class CustomMysqlDialect extends MysqlDBType {
}
