/*
 * Holds the settings Spring Boot binds from configuration keys under the "db" prefix. Top-level
 * flags sit beside a map of named data source entries, each a DBMapping. A nested Navicat group
 * holds page settings, asset URLs and code-generation paths. Lombok's @Data generates the
 * accessors that binding uses.
 */
package top.ellenor.springboot.starter.db;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.NestedConfigurationProperty;
import org.springframework.stereotype.Component;

import top.ellenor.springboot.DBXConfig.DataSourceProperties;

/**
 * Registered as a bean so other components can inject the bound values.
 */
@Component
@ConfigurationProperties(prefix = "db")
@Data
public class DBPropertie {
    private boolean registerLog = true; //jdbc日志注入
    /**
     * No initializer, so this stays null unless some db.dialect key is set.
     */
    private Map<String,String> dialect;
    @NestedConfigurationProperty
	private Map<String,DBMapping> multiple = new HashMap<>(); //多数据库配置
    @NestedConfigurationProperty
    private Navicat navicat;

    @Data
    public static class Navicat {
        private boolean enable=true;
        private String path="/ellenor_dbNavicat";

        private String url_css_element="https://fastly.jsdelivr.net/npm/element-plus@2.2.27/dist/index.css";
        private String url_css_font_awesome="https://cdnjs.cloudflare.com/ajax/libs/font-awesome/4.7.0/css/font-awesome.min.css";
        /**
         * Protocol-relative, so the page's own scheme is used.
         */
        private String url_css_highlightjs="//cdn.jsdelivr.net/gh/highlightjs/cdn-release@11.7.0/build/styles/default.min.css";

        private String url_js_vue="https://fastly.jsdelivr.net/npm/vue@3.2.45/dist/vue.global.js";
        private String url_js_vuex="https://fastly.jsdelivr.net/npm/vuex@4";
        private String url_js_vuerouter="https://fastly.jsdelivr.net/npm/vue-router@4.1.6/dist/vue-router.global.js";
        private String url_js_axios="https://fastly.jsdelivr.net/npm/axios@1.2.1/dist/axios.min.js";
        private String url_js_element="https://fastly.jsdelivr.net/npm/element-plus@2.2.27";
        private String url_js_default_passive_events="https://unpkg.com/default-passive-events";
        private String url_js_highlightjs="//cdn.jsdelivr.net/gh/highlightjs/cdn-release@11.7.0/build/highlight.min.js";
        private String url_js_highlightjsvue="https://cdn.jsdelivr.net/npm/@highlightjs/vue-plugin@2.1.0";

        //服务机目录
        private String userDir = System.getProperty("user.dir");
        private String sourceDir="/src/main/java/";
        private String packageName;//生成的包名
        private String moduleName="";
        private String allow = "127.0.0.1";
        private String entityPackage="entity";
    }

    @Data
    public static class DBMapping extends DataSourceProperties {
        /**
         * Boxed Integer fields stay null when unset, which tells them apart from an explicit zero.
         */
        private Integer poolSize;
        private Integer maxPoolSize;
        private List<String> basePackages = new ArrayList<>();

        private String sqlSessionFactoryRef;
        private String typeAliasesPackage;
        private Integer timeBetweenEvictionRunsMillis;//连接池监测时间
        private String validationQuery; //执行一个 select sql语句 保持与服务器交互
    }
}
