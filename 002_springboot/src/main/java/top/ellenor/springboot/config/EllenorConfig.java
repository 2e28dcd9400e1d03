/*
 * Spring component whose fields are bound from properties under the common.sys prefix, with Lombok
 * generating the accessors; each field's initializer stays as its default when no matching
 * property is set.
 */
package top.ellenor.springboot.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * Bayberry参数值的读取
 */
@Component
@ConfigurationProperties(prefix = "common.sys")
@Data
@Deprecated
public class EllenorConfig {

    private String id;                                  //程序id

    /**
     * Read once when the bean is created, from the JVM's working directory.
     */
    private String userDir      = System.getProperty("user.dir");

    private String sourceDir    = "/src/main/java/";

    private String packageName;                         //程序包名

    private String entityPackage  = "entity";   //生成后的实体类存放包名

    private String pathEllenorBb   = "/ellenor_db";     //Bayberry程序bb文件存放路径
    //前端资源CDN地址
    private String cdnJquery      = "http://code.jquery.com/jquery-2.1.1.min.js";
    private String cdnJsBootstrap = "https://libs.baidu.com/bootstrap/3.0.3/js/bootstrap.min.js";
    private String cdnCssBootstrap = "https://libs.baidu.com/bootstrap/3.0.3/css/bootstrap.min.css";
    private String cdnJqueryTmpl  = "http://ajax.microsoft.com/ajax/jquery.templates/beta1/jquery.tmpl.min.js";
    private String username     = "admin";
    /**
     * Bound under the field's own spelling, so the property key must be common.sys.passowrd.
     */
    private String passowrd     = "admin";

}
