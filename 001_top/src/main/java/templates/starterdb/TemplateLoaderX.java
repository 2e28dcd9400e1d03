/*
 * Builds a FreeMarker loader that reads templates as classpath resources under the given path,
 * resolved through this class.
 */
package templates.starterdb;

import freemarker.cache.ClassTemplateLoader;
import freemarker.cache.TemplateLoader;

public class TemplateLoaderX {

    public static TemplateLoader getTemplateLoader(String path){

        return new ClassTemplateLoader(TemplateLoaderX.class,path);

    }


}
