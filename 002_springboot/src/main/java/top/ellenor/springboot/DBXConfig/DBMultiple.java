/*
 * Hands out query and update helpers bound to the SqlSessionFactory bean that
 * SqlSessionFactoryRunner recorded for the class given at construction. Each getter builds a fresh
 * SqlSessionTemplate from that factory and wraps it in a new DMBP_Query or DMBP_Update. The bean
 * name comes from the runner's static map, so that runner must have finished before any getter is
 * used.
 */
package top.ellenor.springboot.DBXConfig;

import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionTemplate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.ellenor.core.db.helper.jpbc.DB_option;
import top.ellenor.core.db.helper.mybaitsplug.DMBP_Query;
import top.ellenor.core.db.helper.mybaitsplug.DMBP_Update;
import top.ellenor.springboot.tools.SpringUtil;

public class DBMultiple {
    private static final Logger log = LoggerFactory.getLogger(DBMultiple.class);
    /**
     * Key into SqlSessionFactoryRunner's map; it should be a class found under one of the scanned
     * base packages.
     */
    private Class clas;
    public DBMultiple(Class clas){
        this.clas=clas;
    }


    /**
     * 实例化SqlSessionFactory
     */
    protected SqlSessionFactory getSqlSessionFactory() {
        SqlSessionFactory sqlSessionFactory=null;
        try {
            // Looks up the bean name recorded for clas, then fetches that bean from the Spring
            // context.
            sqlSessionFactory=(SqlSessionFactory) SpringUtil.getBean(SqlSessionFactoryRunner.getSqlSessionFactory(clas));
        } catch (Exception e) {
            // Any failure here, including a class with no recorded factory, is rethrown unchecked
            // with only the class name in the message.
            throw new RuntimeException(clas.getName()+ " getSqlSessionFactory fail");
        }
        return   sqlSessionFactory ;
    }

    /**
     * 声明sqlSession，该sqlSession只执行一个sql，之后自动close<br>
     * sqlSession的作用可以执行sql，事务回滚，事务提交等<br>
     */
    protected SqlSessionTemplate getSqlSessionTemplate() {
        // getSqlSessionFactory runs again on every call, so each template re-reads the bean from
        // the context.
        return new SqlSessionTemplate(getSqlSessionFactory());//保证每次都是新的
    }

    /**
     * 获取查询处理器
     */
    public DMBP_Query getQuery() {
        return new DMBP_Query(getSqlSessionTemplate());//保证每次都是新的
    }

    /**
     * 获取查询处理器
     * @param showLog true 将输出sql语句
     */
    public  DMBP_Query getQuery(boolean showLog) {
        // The showLog and option overloads pass their extra argument straight through to the
        // helper's constructor.
        return new DMBP_Query(getSqlSessionTemplate(),showLog);//保证每次都是新的
    }

    /**
     * 获取查询处理器
     * @param option 数据库配置参数
     */
    public   DMBP_Query getQuery(DB_option option) {
        return new DMBP_Query(getSqlSessionTemplate(),option);//保证每次都是新的
    }

    /**
     * 获取修改处理器
     */
    public  DMBP_Update getUpdate() {
        return new DMBP_Update(getSqlSessionTemplate());//保证每次都是新的

    }

    /**
     * 获取修改处理器
     * @param showLog true 将输出sql语句
     */
    public  DMBP_Update getUpdate(boolean showLog) {
        return new DMBP_Update(getSqlSessionTemplate(),showLog);//保证每次都是新的
    }

    /**
     * 获取修改处理器
     * @param option 数据库配置参数
     */
    public  DMBP_Update getUpdate(DB_option option) {
        return new DMBP_Update(getSqlSessionTemplate(),option);//保证每次都是新的
    }
}
