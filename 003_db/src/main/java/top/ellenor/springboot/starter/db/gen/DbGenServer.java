/*
 * Spring configuration that, when the common.cenv property is dev, scans the classes of its own
 * package for HTTPMapping annotations and builds a path-to-method routing table handed to
 * HTTPRouterTable; in other environments no table is built. It also registers StatViewFilter on
 * the configured path prefix and component-scans SqlEntryGenerator's package so that bean exists
 * for DbController. Routed handlers are plain instances made with their no-argument constructors,
 * not Spring beans.
 */
package top.ellenor.springboot.starter.db.gen;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;
import org.springframework.core.type.classreading.CachingMetadataReaderFactory;
import org.springframework.core.type.classreading.MetadataReader;
import org.springframework.core.type.classreading.MetadataReaderFactory;
import org.springframework.util.ClassUtils;

import top.ellenor.core.http.HTTPMapping;
import top.ellenor.core.http.HTTPMethod;
import top.ellenor.core.http.HTTPRouterTable;
import top.ellenor.core.tools.Check;
import top.ellenor.springboot.config.EllenorConfig;

@ComponentScan(basePackageClasses={SqlEntryGenerator.class})
@Configuration("genDbGenServer")
public class DbGenServer {


    @Autowired
    Environment environment;

    @Autowired
    EllenorConfig ellenorConfig;

    private String BASE_PACKAGE = "top.ellenor.springboot.starter.db.gen";

    private String RESOURCE_PATTERN = "/**/*.class";

    @Bean
    public FilterRegistrationBean dbGenServerFilter(){
        FilterRegistrationBean filterRegistrationBean = new FilterRegistrationBean();
        filterRegistrationBean.setFilter(new StatViewFilter());
        filterRegistrationBean.setUrlPatterns(Arrays.asList(ellenorConfig.getPathEllenorBb()+"/*"));
        return filterRegistrationBean;
    }

    /**
     * 只有当 dev 环境的时候才启用 代码生成器
     */
    @PostConstruct
    public void init() {

        // Read once at bean initialization; a missing property compares unequal to dev, so routes
        // stay unregistered.
        String cenv = environment.getProperty("common.cenv");

        if("dev".equals(cenv)){

            Map<String, Map<String, HTTPRouterTable.RouterCalss>> table = new HashMap<>();
            ResourcePatternResolver resourcePatternResolver = new PathMatchingResourcePatternResolver();

            try {

                // The classpath* prefix searches every classpath root, not only the first match.
                String pattern = ResourcePatternResolver.CLASSPATH_ALL_URL_PREFIX
                        + ClassUtils.convertClassNameToResourcePath(BASE_PACKAGE) + RESOURCE_PATTERN;

                Resource[] resources = resourcePatternResolver.getResources(pattern);

                // Reads class metadata from bytecode without loading the class; loading happens
                // afterwards through Class.forName.
                MetadataReaderFactory factory = new CachingMetadataReaderFactory(resourcePatternResolver);
                for (Resource resource : resources) {
                    MetadataReader reader = factory.getMetadataReader(resource);
                    String classname = reader.getClassMetadata().getClassName();

                    // Class.forName loads and initializes each scanned class, including those
                    // without HTTPMapping.
                    Class<?> clazz = Class.forName(classname);
                    // Only classes that carry HTTPMapping themselves take part; the class path
                    // becomes the prefix for every method path.
                    HTTPMapping anno = clazz.getAnnotation(HTTPMapping.class);
                    if (anno != null) {
                        // getMethods returns public methods, inherited ones included, so only
                        // public annotated handlers are routed.
                        Method[] methods = clazz.getMethods();
                        if (Check.isValid(methods)) {
                            for (Method m : methods) {
                                HTTPMapping mHTTPMapping = m.getAnnotation(HTTPMapping.class);
                                if (mHTTPMapping != null) {
                                    // Paths are joined with no separator: class path / plus method
                                    // path getSchemaList gives /getSchemaList, and an empty method
                                    // path gives /.
                                    String _path = anno.path() + mHTTPMapping.path();
                                    HTTPMethod[] httpMethods = mHTTPMapping.method();
                                    Method routerCalss_m = null;
                                    Object service = null;
                                    try {
                                        // A separate instance is created for each mapped method,
                                        // so handlers of one class do not share fields such as
                                        // DbController's cached beans.
                                        Constructor constructor = clazz.getConstructor();
                                        service = constructor.newInstance();
                                        // Lookup by name with no parameter types matches only
                                        // no-argument handlers.
                                        routerCalss_m = clazz.getMethod(m.getName());
                                    } catch (NoSuchMethodException e) {
                                        e.printStackTrace();
                                    } catch (IllegalAccessException e) {
                                        e.printStackTrace();
                                    } catch (InstantiationException e) {
                                        e.printStackTrace();
                                    } catch (InvocationTargetException e) {
                                        e.printStackTrace();
                                    }
                                    HTTPRouterTable.RouterCalss routerCalss = new HTTPRouterTable.RouterCalss(service, routerCalss_m);
                                    // When Check.isValid rejects the method list, the handler is
                                    // stored under HTTPMethod.ALL's id; otherwise it is stored
                                    // under the id of each listed method.
                                    if (!Check.isValid(httpMethods)) {
                                        Map<String, HTTPRouterTable.RouterCalss> map;
                                        // Handlers sharing a path share one inner map; a later
                                        // handler with the same path and method id replaces the
                                        // earlier one.
                                        if (Check.isValid(table.get(_path))) {
                                            map = table.get(_path);
                                        } else {
                                            map = new HashMap<>();
                                            table.put(_path, map);
                                        }
                                        map.put(HTTPMethod.ALL.getId(), routerCalss);
                                    } else {
                                        Map<String, HTTPRouterTable.RouterCalss> map;
                                        if (Check.isValid(table.get(_path))) {
                                            map = table.get(_path);
                                        } else {
                                            map = new HashMap<>();
                                            table.put(_path, map);
                                        }
                                        for (HTTPMethod httpMethod : httpMethods) {
                                            map.put(httpMethod.getId(), routerCalss);
                                        }
                                    }

                                }
                            }
                        }
                    }
                }


                // The finished table is passed once, after the whole scan; an IOException or
                // ClassNotFoundException during scanning skips this call.
                HTTPRouterTable.init(table);

            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

        }
    }



}
