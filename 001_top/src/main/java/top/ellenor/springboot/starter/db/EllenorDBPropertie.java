package top.ellenor.springboot.starter.db;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * Bound from ellenor.db.*; Lombok generates the accessors that binding relies on.
 */
@Component
@Deprecated
@lombok.Data
@ConfigurationProperties(prefix = "ellenor.db")
public class EllenorDBPropertie {
    private String id;
    /**
     * Off unless ellenor.db.enabled is set to true.
     */
    private boolean enabled = false;
    /**
     * Read once, when the instance is created, from the JVM working directory.
     */
    private String userDir = System.getProperty("user.dir");//用户工作目录

    private String sourceDir="/src/main/java/";//用户项目根目录

    private String packageName;//生成代码所在包名

    private String moduleName="";//模块名称

    private String allow = "127.0.0.1";//允许访问当前地址 127.0.0.1

    private String entiryPackage = "entiry";//实体所在包名,默认为 entiry

    private String urlPattern = "/ellenor_db";//操作面板访问url地址

    private String cdnJquery = "http://code.jquery.com/jquery-2.1.1.min.js";
    private String cdnJsBootstrap="https://libs.baidu.com/bootstrap/3.0.3/js/bootstrap.min.js";
    private String cdnCssBootstrap="https://libs.baidu.com/bootstrap/3.0.3/css/bootstrap.min.css";
    private String cdnJqueryTmpl="http://ajax.microsoft.com/ajax/jquery.templates/beta1/jquery.tmpl.min.js";

    private String username = "admin";
    private String passowrd = "admin";

}
