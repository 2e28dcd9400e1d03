/*
 * Static helpers for generating Java entity source files from database tables. getConnection opens
 * a connection, and the caller passes it into the other methods. The getTables methods list a
 * schema's table names, optionally keeping only those with a given prefix. For each chosen table,
 * genEntiry reads its comment and columns through DMBP_Query and hands them to DBTable_DMBP, which
 * writes the file.
 */
package top.ellenor.springboot.tools;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import top.ellenor.core.db.ConnectionPool.DBConnectionPool;
import top.ellenor.core.db.ConnectionPool.DBPool_java;
import top.ellenor.core.db.ConnectionPool.PoolConfig;
import top.ellenor.core.db.helper.mybaitsplug.DMBP_Query;
import top.ellenor.springboot.tools.db.DBTable_DMBP;

public class MysqlGenerator {
    /**
     * 获取数据库连接信息
     */
    public static Connection getConnection(String jdbcUrl,String driver,String username,String pwd) {
        PoolConfig poolConfig=null;
        DBConnectionPool dbConnectionPool=null;
        poolConfig=new PoolConfig(jdbcUrl,driver);
        // The pool is set to a wait time of 2000, with a minimum of 3, 3 initial and a maximum of
        // 5 connections.
        poolConfig.setWaitTime(2000L);
        poolConfig.setSize_poolMin(3);
        poolConfig.setSize_poolInit(3);
        poolConfig.setSize_poolMax(5);
        poolConfig.setUsername(username);
        poolConfig.setPassword(pwd);
        // A new pool is built on every call and one connection is taken from it; the pool object
        // itself is not kept.
        dbConnectionPool=new DBPool_java(poolConfig);
        return dbConnectionPool.getConnection();
    }

    /**
     * 获取数据库下全部表名
     */
    public static String[] getTables(Connection con, String schema) {
        DMBP_Query query =new DMBP_Query(con);
        return query.getTabels(schema);
    }

    /**
     * 获取指定指定前缀表名
     * @param prefix 表的前缀
     */
    public static String[] getTables(Connection con, String schema,String prefix) {
        DMBP_Query query =new DMBP_Query(con);
        List<String>list=new ArrayList<>();
        String[] tables=query.getTabels(schema);
        for(String t:tables){
            // indexOf equal to 0 keeps names that start with prefix, so prefix t_ keeps t_user but
            // drops user_t_log.
            if(t.indexOf(prefix)==0){
                list.add(t);
            }
        }
        if(list.size()>0){
            String[] data= new String[list.size()];
            list.toArray(data);
            return  data;
        }
        // Returns null rather than an empty array when no table matches, so a caller passing this
        // to the array overload of genEntiry must check for null first.
        return null;
    }

    /**
     * 生成指定表的实体类
     * @param tableName 表名
     * @param prefix 生成目录的后缀
     * @param filePath 生成的项目路径 src目录之上
     */
    public static void genEntiry(Connection con, String schema,String tableName,String prefix,String filePath,String author){
        DMBP_Query query =new DMBP_Query(con);
        DBTable_DMBP dbTable_dmbp=new DBTable_DMBP();
        dbTable_dmbp.setTableName(tableName);
        dbTable_dmbp.setTableComment(query.getTabelComment(schema,tableName));
        dbTable_dmbp.setTableColumn(query.getTabelColumns(schema,tableName));
        // Passing null as the template makes DBTable_DMBP fall back to its default entity
        // template.
        dbTable_dmbp.genEntiry(author,prefix,null, filePath);
    }

    /**
     * 生成指定表的实体类
     * @param tableName 表名集合
     * @param prefix 生成目录的后缀
     * @param filePath 生成的项目路径 src目录之上
     */
    public static void genEntiry(Connection con, String schema,String[] tableName,String prefix,String filePath,String author){
        DMBP_Query query =new DMBP_Query(con);
        // One DMBP_Query serves all the tables, while each table gets its own DBTable_DMBP.
        for(String t:tableName){
            DBTable_DMBP dbTable_dmbp=new DBTable_DMBP();
            dbTable_dmbp.setTableName(t);
            dbTable_dmbp.setTableComment(query.getTabelComment(schema,t));
            dbTable_dmbp.setTableColumn(query.getTabelColumns(schema,t));
            dbTable_dmbp.genEntiry(author,prefix,null, filePath);
        }
    }

}
