/*
 * Resolves MyBatis SqlSessionFactory beans from the Spring context in one of three ways: by type,
 * by a mapper class looked up through SqlSessionFactoryPool, or by a data source name. Each
 * template and adapter method builds on the matching factory lookup, so adapter, template and
 * factory overloads come in parallel sets keyed by nothing, a class or a name. Every call creates
 * a new SqlSessionTemplate and DB_Adapter_Mybatis, and two preset IDB_option builders supply
 * options for the adapter overloads.
 */
package top.ellenor.springboot.starter.db;

import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.stereotype.Component;

import top.ellenor.db.helper.IDB_option;
import top.ellenor.db.helper.impl.DB_Adapter_Mybatis;
import top.ellenor.springboot.DBXConfig.SqlSessionFactoryPool;
import top.ellenor.springboot.tools.SpringUtil;

@Component
public class DBUnit {


    /**
     * Looks the factory up by type alone; any failure is printed and rethrown as a
     * RuntimeException that does not carry the original cause.
     */
    public SqlSessionFactory getSqlSessionFactory() {
        try {
            return SpringUtil.getBean(SqlSessionFactory.class);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(" getSqlSessionFactory fail");
        }
    }

    /**
     * cla 为 java多配置的对应Mappers类
     */
    public SqlSessionFactory getSqlSessionFactory(Class cla) {
        try {
            // The value SqlSessionFactoryPool returns for cla becomes the argument to
            // SpringUtil.getBean, and the bean found is cast to SqlSessionFactory.
            return (SqlSessionFactory) SpringUtil.getBean(SqlSessionFactoryPool.getSqlSessionFactory(cla));
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(cla.getName() + " getSqlSessionFactory fail");
        }
    }


    /**
     * type 为 propertie 配置数据源名称
     */
    public SqlSessionFactory getSqlSessionFactory(String type) {
        try {
            // The bean name is the prefix plus type, so type "order" looks up
            // "sqlSessionFactory_order", the same name MapperScanX wires into mappers for that
            // key.
            return SpringUtil.getBean("sqlSessionFactory_" + type, SqlSessionFactory.class);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(type + " getSqlSessionFactory fail");
        }
    }


    protected SqlSessionTemplate getSqlSessionTemplate() {
        // A new template wraps the factory on each call; nothing here caches it.
        return new SqlSessionTemplate(getSqlSessionFactory());
    }

    protected SqlSessionTemplate getSqlSessionTemplate(Class cla) {
        return new SqlSessionTemplate(getSqlSessionFactory(cla));
    }

    protected SqlSessionTemplate getSqlSessionTemplate(String type) {
        return new SqlSessionTemplate(getSqlSessionFactory(type));
    }


    public DB_Adapter_Mybatis getDb_adapter() {
        return new DB_Adapter_Mybatis(getSqlSessionTemplate());
    }

    public DB_Adapter_Mybatis getDb_adapter(Class cla) {
        return new DB_Adapter_Mybatis(getSqlSessionTemplate(cla));
    }

    public DB_Adapter_Mybatis getDb_adapter(String type) {
        return new DB_Adapter_Mybatis(getSqlSessionTemplate(type));
    }

    public DB_Adapter_Mybatis getDb_adapter(IDB_option option) {
        // The caller's option goes to the adapter unchanged, unlike the overloads without an
        // option.
        return new DB_Adapter_Mybatis(getSqlSessionTemplate(), option);
    }

    public DB_Adapter_Mybatis getDb_adapter(IDB_option option, Class cla) {
        return new DB_Adapter_Mybatis(getSqlSessionTemplate(cla), option);
    }

    public DB_Adapter_Mybatis getDb_adapter(IDB_option option, String type) {
        return new DB_Adapter_Mybatis(getSqlSessionTemplate(type), option);
    }


    public IDB_option getIDB_option() {
        // Turns on SQL, parameter and result logging with auto close and no auto rollback.
        IDB_option option = new IDB_option();
        option.setLog_sql(true);
        option.setLog_sqlParams(true);
        option.setLog_sqlResult(true);
        option.setAutoClose(true);
        option.setAutoRollback(false);
        return option;
    }


    /**
     * Matches getIDB_option except that SQL parameters are not logged.
     */
    public IDB_option getIDB_optionNoLogSqlParams() {
        IDB_option option = new IDB_option();
        option.setLog_sql(true);
        option.setLog_sqlParams(false);
        option.setLog_sqlResult(true);
        option.setAutoClose(true);
        option.setAutoRollback(false);
        return option;
    }


}
