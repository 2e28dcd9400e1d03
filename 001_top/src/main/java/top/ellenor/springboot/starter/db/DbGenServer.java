/*
 * Registers StatViewFilter as a servlet filter for the database document generation console,
 * mounted under the configured URL pattern. It passes the server's port and context path, plus the
 * settings bound into EllenorDBPropertie, to the filter as init parameters. The enabled setting
 * decides whether the container actually installs the filter, and the order puts it after filters
 * with smaller order values.
 */
package top.ellenor.springboot.starter.db;

import java.util.Arrays;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.ComponentScans;
import org.springframework.core.env.Environment;

import top.ellenor.springboot.starter.db.gen.StatViewFilter;
import top.ellenor.springboot.tools.SpringUtil;

/*
 * 数据库文档生成控制台
 */

@ComponentScans(value = {
        @ComponentScan(basePackages = {"top.ellenor.springboot.starter.db.driver"}),
        @ComponentScan(basePackages = {"top.ellenor.springboot.starter.db.gen"}),
        @ComponentScan(basePackages = {"top.ellenor.springboot.starter.db.theme"}),
        @ComponentScan(basePackages = {"top.ellenor.springboot.starter.db.tools"}),
        @ComponentScan(basePackageClasses = SpringUtil.class)
})
@EnableConfigurationProperties(EllenorDBPropertie.class)
@AutoConfiguration
public class DbGenServer {


    // Read only for server.port and server.servlet.context-path, falling back to 8080 and an empty
    // path when they are unset.
    @Autowired
    Environment environment;


    @Autowired
    private EllenorDBPropertie ellenorDBPropertie;


    // The explicit bean name keeps this registration distinct from other FilterRegistrationBean
    // beans in the context.
    @Bean("FilterRegistrationBean_DbGenServer")
    public FilterRegistrationBean dbGenServerFilter() {

        FilterRegistrationBean dbServerFilterRegistrationBean = new FilterRegistrationBean();
        dbServerFilterRegistrationBean.setFilter(new StatViewFilter());
        // Integer.MAX_VALUE is the lowest precedence, so this filter runs after every filter with
        // a smaller order.
        dbServerFilterRegistrationBean.setOrder(Integer.MAX_VALUE);
        dbServerFilterRegistrationBean.setUrlPatterns(Arrays.asList(ellenorDBPropertie.getUrlPattern() + "/*"));
        // When false, the registration still exists as a bean but the servlet container is not
        // given the filter.
        dbServerFilterRegistrationBean.setEnabled(ellenorDBPropertie.isEnabled());
        dbServerFilterRegistrationBean.setName("DbGenServer");
        //端口地址需要从配置文件中获取
        dbServerFilterRegistrationBean.addInitParameter("sys_port", environment.getProperty("server.port", "8080"));
        dbServerFilterRegistrationBean.addInitParameter("sys_context_path", environment.getProperty("server.servlet.context-path", ""));

        dbServerFilterRegistrationBean.addInitParameter("conf_enabled", ellenorDBPropertie.getId());

        dbServerFilterRegistrationBean.addInitParameter("conf_enabled", String.valueOf(ellenorDBPropertie.isEnabled()));
        dbServerFilterRegistrationBean.addInitParameter("conf_userDir", ellenorDBPropertie.getUserDir());
        dbServerFilterRegistrationBean.addInitParameter("conf_sourceDir", ellenorDBPropertie.getSourceDir());
        // Only packageName goes through Objects.toString, so a null becomes an empty string; the
        // other values are passed exactly as their getters return them.
        dbServerFilterRegistrationBean.addInitParameter("conf_packageName", Objects.toString(ellenorDBPropertie.getPackageName(), ""));
        dbServerFilterRegistrationBean.addInitParameter("conf_moduleName", ellenorDBPropertie.getModuleName());
        dbServerFilterRegistrationBean.addInitParameter("conf_allow", ellenorDBPropertie.getAllow());
        dbServerFilterRegistrationBean.addInitParameter("conf_entiryPackage", ellenorDBPropertie.getEntiryPackage());
        dbServerFilterRegistrationBean.addInitParameter("conf_urlPattern", ellenorDBPropertie.getUrlPattern());

        //前端资源的CDN地址
        dbServerFilterRegistrationBean.addInitParameter("conf_cdnJquery", ellenorDBPropertie.getCdnJquery());
        dbServerFilterRegistrationBean.addInitParameter("conf_cdnJsBootstrap", ellenorDBPropertie.getCdnJsBootstrap());
        dbServerFilterRegistrationBean.addInitParameter("conf_cdnCssBootstrap", ellenorDBPropertie.getCdnCssBootstrap());
        dbServerFilterRegistrationBean.addInitParameter("conf_cdnJqueryTmpl", ellenorDBPropertie.getCdnJqueryTmpl());

        //username与密码
        dbServerFilterRegistrationBean.addInitParameter("conf_username", ellenorDBPropertie.getUsername());
        dbServerFilterRegistrationBean.addInitParameter("conf_passowrd", ellenorDBPropertie.getPassowrd());
        return dbServerFilterRegistrationBean;
    }

}
