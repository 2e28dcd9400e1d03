package top.ellenor.springboot.starter.db;

import freemarker.template.Configuration;
import freemarker.template.Template;

import java.util.Map;

import lombok.SneakyThrows;
import org.springframework.stereotype.Component;

import templates.starterdb.TemplateLoaderX;
import top.ellenor.db.helper.DBTools;
import top.ellenor.springboot.tools.Render;

/**
 * Helpers of the consoles and the code generators.
 */
@Component
public class Tools {

    /**
     * "sys_user" gives "sysUser".
     */
    public static String getHumnName(String name) {
        return DBTools.lineToHump(name);
    }

    /**
     * Renders a FreeMarker view under classpath:/templates to the current response.
     */
    @SneakyThrows
    public void renderHtml(String templateName, Map<String, Object> dataMap) {
        Configuration configuration = new Configuration(Configuration.DEFAULT_INCOMPATIBLE_IMPROVEMENTS);
        configuration.setDefaultEncoding("UTF-8");
        configuration.setTemplateLoader(TemplateLoaderX.getTemplateLoader("/templates"));
        Template template = configuration.getTemplate(templateName);
        Render.renderFtl(template, dataMap);
    }
}
