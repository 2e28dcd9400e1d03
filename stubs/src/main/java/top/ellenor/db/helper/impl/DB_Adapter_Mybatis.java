// Replacement written for this project: stands in for the maker's separate db helper library.
package top.ellenor.db.helper.impl;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.jdbc.datasource.DataSourceUtils;

import top.ellenor.db.helper.DB_Query;
import top.ellenor.db.helper.DB_Update;
import top.ellenor.db.helper.IDB_Adapter;
import top.ellenor.db.helper.IDB_option;
import top.ellenor.db.helper.SimpleDBTypeFactory;
import top.ellenor.db.helper.impl.dialect.DBType;

/**
 * The database behind a MyBatis SqlSessionTemplate: statements run on its factory's DataSource.
 */
public class DB_Adapter_Mybatis implements IDB_Adapter {

    private final DataSource dataSource;
    private final IDB_option option;

    public DB_Adapter_Mybatis(SqlSessionTemplate template) {
        this(template, null);
    }

    public DB_Adapter_Mybatis(SqlSessionTemplate template, IDB_option option) {
        this.dataSource = template.getSqlSessionFactory().getConfiguration().getEnvironment().getDataSource();
        this.option = option;
    }

    @Override
    public DBType getDbType() {
        Connection conn = getConnection();
        try {
            return SimpleDBTypeFactory.getDBType(conn);
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        } finally {
            DataSourceUtils.releaseConnection(conn, dataSource);
        }
    }

    @Override
    public Connection getConnection() {
        return DataSourceUtils.getConnection(dataSource);
    }

    @Override
    public DB_Query getQuery() {
        return new DB_Query(dataSource, option);
    }

    @Override
    public DB_Update getUpdate() {
        return new DB_Update(dataSource, option);
    }
}
