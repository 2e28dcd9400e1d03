/*
 * Holds everything one generated entity needs: output location, package, naming flags and the
 * table metadata in warpTable. Besides plain accessors, getBasePath assembles the output directory
 * from basePath, moduleName and sourceDir, while get_prefix and getClassName derive names from the
 * table name when prefix is set. Getters and setters are written by hand, and Lombok's @Data does
 * not generate methods that already exist, so the custom getBasePath takes the place of a plain
 * getter.
 */
package top.ellenor.springboot.starter.db.gen;

import lombok.Data;
import top.ellenor.core.tools.Check;
import top.ellenor.db.helper.DBTools;

/**
 * 数据模型定义
 */
@Data
public class Warp {

    /**
     * 模板
     */
    private String theme;

    /**
     * 基础包名
     */
    private String basePackage;


    /**
     * 文件放置的模块名称
     */
    private String moduleName;


    /**
     * 定义根位置
     */
    private String basePath;

    /**
     * 源码目录
     */
    private String sourceDir;

    /**
     * 是否去掉前缀
     */
    private boolean prefix;

    /**
     * 是否写入schema
     */
    private boolean writeSchema;

    /**
     * 数据库表信息
     */
    private WarpTable warpTable;


    /**
     * With basePath "/work", moduleName "api" and sourceDir "/src/main/java" this returns
     * "/work/api/src/main/java"; without a valid moduleName it returns "/work/src/main/java", so
     * sourceDir needs its own leading separator.
     */
    public String getBasePath() {
        if (Check.isValid(moduleName)) {
            return basePath + "/" + moduleName + sourceDir;
        }
        return basePath + sourceDir;
    }

    /**
     * Only with prefix set and an underscore after the first character: "sys_user" gives "sys",
     * while "_user" or "user" give "".
     */
    public String get_prefix() {
        if (prefix && warpTable.getTableName().indexOf("_") > 0) {
            return warpTable.getTableName().substring(0, warpTable.getTableName().indexOf("_"));
        }
        return "";
    }


    /**
     * 获得类名
     *
     * @return
     */
    public String getClassName() {
        String claName = "";
        if (prefix) {
            // Drops everything up to the first underscore, so "sys_user_role" keeps "user_role";
            // with no underscore indexOf is -1 and the whole name is kept.
            claName = warpTable.getTableName().substring(warpTable.getTableName().indexOf("_") + 1);
            claName = DBTools.lineToHump(claName);
            // An empty table name or an empty converted result throws
            // StringIndexOutOfBoundsException here.
            claName = claName.substring(0, 1).toUpperCase() + claName.substring(1);
        } else {
            claName = warpTable.getTableName();
            claName = DBTools.lineToHump(claName);
            claName = claName.substring(0, 1).toUpperCase() + claName.substring(1);
        }
        return claName;
    }


    //================== get set =============================


    public String getTheme() {
        return theme;
    }

    public String getBasePackage() {
        return basePackage;
    }


    public boolean isPrefix() {
        return prefix;
    }

    public boolean isWriteSchema() {
        return writeSchema;
    }

    public WarpTable getWarpTable() {
        return warpTable;
    }


    public String getModuleName() {
        return moduleName;
    }

    public String getSourceDir() {
        return sourceDir;
    }


    public void setTheme(String theme) {
        this.theme = theme;
    }

    public void setBasePackage(String basePackage) {
        this.basePackage = basePackage;
    }


    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    public void setSourceDir(String sourceDir) {
        this.sourceDir = sourceDir;
    }

    public void setPrefix(boolean prefix) {
        this.prefix = prefix;
    }

    public void setWriteSchema(boolean writeSchema) {
        this.writeSchema = writeSchema;
    }

    public void setWarpTable(WarpTable warpTable) {
        this.warpTable = warpTable;
    }



}
