/*
 * Serves an admin area under a configured URL prefix by sending requests to handler methods marked
 * with HTTPMapping. init settles the settings, either injected or read from the filter's init
 * parameters, and prints a banner with a local URL. It then scans classes in its own package,
 * creates a handler object for each mapped public method, and fills HTTPRouterTable with path,
 * then HTTP method id, then handler. doFilter checks the prefix and the allowed client IP, and
 * requires a session "username" except on login and logout. It then strips the context path and
 * prefix and invokes the matched no-argument method. Requests outside the prefix, or when
 * disabled, go down the chain.
 */
package top.ellenor.springboot.starter.db.gen;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;
import org.springframework.core.type.classreading.CachingMetadataReaderFactory;
import org.springframework.core.type.classreading.MetadataReader;
import org.springframework.core.type.classreading.MetadataReaderFactory;
import org.springframework.util.ClassUtils;
import org.springframework.util.ReflectionUtils;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import top.ellenor.core.http.HTTPMapping;
import top.ellenor.core.http.HTTPMethod;
import top.ellenor.core.http.HTTPRouterTable;
import top.ellenor.core.net.IPUtils;
import top.ellenor.core.tools.Check;
import top.ellenor.springboot.starter.db.EllenorDBPropertie;
import top.ellenor.springboot.starter.db.EllenorVersion;
import top.ellenor.springboot.starter.db.FilterConfiguration;
import top.ellenor.springboot.starter.db.tools.CTRTool;
import top.ellenor.springboot.tools.Renderx;
import top.ellenor.springboot.tools.SpringUtil;
import top.ellenor.springboot.tools.session.ISession;

public class StatViewFilter implements Filter {

    private final static Logger log = LoggerFactory.getLogger(StatViewFilter.class);

    /**
     * Stays null when the container creates the filter without Spring injection; doFilter then
     * fetches it from SpringUtil on first use.
     */
    @Autowired
    CTRTool ctrTool;

    /**
     * doFilter dereferences this without a null check, so it must be injected or built by init
     * before any request arrives.
     */
    @Autowired
    EllenorDBPropertie ellenorDBPropertie;

    @Override
    public void init(FilterConfig config) throws ServletException {

        // Without injected settings, the values come from init parameters; a missing conf_enabled
        // parses as false.
        if (ellenorDBPropertie == null) {
            ellenorDBPropertie = new EllenorDBPropertie();
            ellenorDBPropertie.setAllow( config.getInitParameter("conf_allow"));
            ellenorDBPropertie.setEnabled( Boolean.parseBoolean( config.getInitParameter("conf_enabled")) );
            ellenorDBPropertie.setUrlPattern(config.getInitParameter("conf_urlPattern"));
        }

        // This reads conf_enabled from the init parameters, not from ellenorDBPropertie, so the
        // route table is built only when that parameter is "true", even if the injected settings
        // say otherwise.
        if( Boolean.parseBoolean( config.getInitParameter("conf_enabled"))){
            String context_path = "";
            String url = "";

            url = "http://127.0.0.1"+":"+Integer.parseInt(config.getInitParameter("sys_port"));

            // context_path is always empty here, so the path is just the URL pattern with doubled
            // slashes collapsed.
            String path = (context_path+config.getInitParameter("conf_urlPattern")) .replace("//","/");
            url += path;
            String banner =
                    "\n" +
                            "      __                __                               ____  ____ \n" +
                            "     / /_  ____ ___  __/ /_  ___  ____________  __      / __ \\/ __ )\n" +
                            "    / __ \\/ __ `/ / / / __ \\/ _ \\/ ___/ ___/ / / /_____/ / / / __  |\n" +
                            "   / /_/ / /_/ / /_/ / /_/ /  __/ /  / /  / /_/ /_____/ /_/ / /_/ / \n" +
                            "  /_.___/\\__,_/\\__, /_.___/\\___/_/  /_/   \\__, /     /_____/_____/  \n" +
                      "              /____/                     /____/                     \n"
                            +"                                                         v" +
                     EllenorVersion.getVersion() +
                            "                  "+url+"\n";

            System.out.println(banner);

            // Outer key is the full route path; inner key is an HTTP method id, or the ALL id for
            // a catch-all.
            Map<String, Map<String, HTTPRouterTable.RouterCalss>> table = new HashMap<>();
            ResourcePatternResolver resourcePatternResolver = new PathMatchingResourcePatternResolver();

            try {
                // The classpath*: prefix searches every classpath root for resources matching this
                // package and FilterConfiguration's resource pattern.
                String pattern = ResourcePatternResolver.CLASSPATH_ALL_URL_PREFIX +
                        ClassUtils.convertClassNameToResourcePath("top.ellenor.springboot.starter.db.gen") + FilterConfiguration._RESOURCE_PATTERN;

                Resource[] resources = resourcePatternResolver.getResources(pattern);
                MetadataReaderFactory factory = new CachingMetadataReaderFactory(resourcePatternResolver);
                for (Resource resource : resources) {
                    MetadataReader reader = factory.getMetadataReader(resource);
                    String classname = reader.getClassMetadata().getClassName();
                    // Class.forName initializes each scanned class. A ClassNotFoundException ends
                    // the whole scan, and HTTPRouterTable.init is then skipped.
                    Class<?> clazz = Class.forName(classname);
                    HTTPMapping anno = clazz.getAnnotation(HTTPMapping.class);
                    if (anno != null) {
                        // getMethods returns public methods, inherited ones included; only those
                        // with their own HTTPMapping become routes.
                        Method[] methods = clazz.getMethods();
                        if (Check.isValid(methods)) {
                            for (Method m : methods) {
                                HTTPMapping mHTTPMapping = m.getAnnotation(HTTPMapping.class);
                                if (mHTTPMapping != null) {
                                    // The paths are joined as is, with no separator added: class
                                    // "/table" plus method "/list" gives "/table/list".
                                    String _path = anno.path() + mHTTPMapping.path();
                                    HTTPMethod[] httpMethods = mHTTPMapping.method();
                                    Method routerCalss_m = null;

                                    // Each mapped method gets its own new instance, so handlers in
                                    // one class share no instance state. The class needs a public
                                    // no-argument constructor.
                                    Object service = null;
                                    try {
                                        Constructor constructor = clazz.getConstructor();
                                        service = constructor.newInstance();
                                        // Looks up a public method by name with no parameters. If
                                        // any step fails, the error is printed and service or
                                        // method stays null.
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
                                    Map<String, HTTPRouterTable.RouterCalss> map;
                                    // A mapping that names no HTTP methods is stored under the ALL
                                    // id; otherwise it is stored under each listed method's id. A
                                    // later mapping for the same path and id overwrites an earlier
                                    // one.
                                    if (!Check.isValid(httpMethods)) {
                                        if (Check.isValid(table.get(_path))) {
                                            map = table.get(_path);
                                        } else {
                                            map = new HashMap<>();
                                            table.put(_path, map);
                                        }
                                        map.put(HTTPMethod.ALL.getId(), routerCalss);
                                    } else {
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
                // Reached only when the scan finishes without an IOException or
                // ClassNotFoundException.
                HTTPRouterTable.init(table);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

        }


        if (config == null) {
            return;
        }
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {

        if (ctrTool == null) {
            // Lazy lookup, so a filter built outside Spring still gets the bean once the context
            // is running.
            ctrTool = SpringUtil.getBean(CTRTool.class);
        }

        boolean bound = false;
        try {
            if( ellenorDBPropertie.isEnabled()){

                HttpServletRequest httpReq = (HttpServletRequest) request;
                HttpServletResponse httpResp = (HttpServletResponse) response;

                // The request is bound only when nothing is bound yet, so an existing binding is
                // left in place; a binding made here is reset when the request ends.
                if (RequestContextHolder.getRequestAttributes() == null) {
                    RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(httpReq, httpResp));
                    bound = true;
                }

                // A plain prefix test on the servlet path, so with pattern "/db" a path such as
                // "/dbx/list" also matches.
                if(Check.isValid(httpReq.getServletPath()) && httpReq.getServletPath().indexOf(ellenorDBPropertie.getUrlPattern()) == 0 ){
                    // The allow setting must equal the client IP exactly. One address is compared,
                    // and an empty allow value rejects everyone.
                    if(Check.isValid(ellenorDBPropertie.getAllow()) && ellenorDBPropertie.getAllow().equals(IPUtils.getRealIP())) {

                        // The session manager's before() runs ahead of getting and initializing
                        // the session for this request.
                        ctrTool.getSessionManager().before();

                        String method = httpReq.getMethod();

                        String requestURI = httpReq.getRequestURI();
                        ISession session = ctrTool.getSession();
                        session.init();
                        // These checks look for a substring in the full URI, so any URI containing
                        // context path plus prefix plus "/login" or "/logout" skips the username
                        // check.
                        if (requestURI.indexOf(httpReq.getContextPath() + ellenorDBPropertie.getUrlPattern() + "/login") < 0) {
                            if ((requestURI.indexOf(httpReq.getContextPath() + ellenorDBPropertie.getUrlPattern() + "/logout")) < 0) {
                                String username = session.get("username");
                                if (!Check.isValid(username)) {
                                    // Unauthenticated requests are redirected to the login route
                                    // and never reach a handler.
                                    Renderx.redirect(SpringUtil.getRequest().getContextPath() + ellenorDBPropertie.getUrlPattern() + "/login");
                                    return;
                                }
                            }
                        }
                        // Strips the context path and then the prefix to get the route key: URI
                        // "/app/db/table/list" with context "/app" and pattern "/db" becomes
                        // "/table/list".
                        if(!httpReq.getContextPath().equals("")){
                            requestURI = requestURI.substring( httpReq.getContextPath().length());
                        }

                        if(requestURI.indexOf( ellenorDBPropertie.getUrlPattern() ) == 0){
                            requestURI = requestURI.substring( ellenorDBPropertie.getUrlPattern().length());
                        }

                        // Tries the exact key first, then the key with a trailing slash, so
                        // "/table" also finds a route registered as "/table/".
                        Map<String, HTTPRouterTable.RouterCalss> table = HTTPRouterTable.getTable().get(requestURI);
                        if (!Check.isValid(table)) {
                            table = HTTPRouterTable.getTable().get(requestURI + "/");
                        }
                        if (Check.isValid(table)) {
                            HTTPRouterTable.RouterCalss routerCalss = null;
                            // The request method is upper-cased to match method ids, and the ALL
                            // entry serves any method without its own entry.
                            routerCalss = table.get(method.toUpperCase());
                            if (!Check.isValid(routerCalss)) {
                                routerCalss = table.get(HTTPMethod.ALL.getId());
                            }
                            if (Check.isValid(routerCalss)) {
                                // Invokes the no-argument handler on its instance. When no route
                                // matches, nothing is written here and the chain is not called.
                                ReflectionUtils.invokeMethod(routerCalss.getM(), routerCalss.getService());
                            }
                        }
                    }else{
                        // The request stops here with status 403.
                        httpResp.setStatus(HttpServletResponse.SC_FORBIDDEN);
                    }
                }else{
                    chain.doFilter(request, response);
                }

            }else {
                chain.doFilter(request, response);
            }

        } catch (Throwable throwable) {
            // Rethrows unchanged; the catch exists so the finally block can undo the request
            // binding.
            throw throwable;
        } finally {
            if (bound) {
                RequestContextHolder.resetRequestAttributes();
            }
        }

    }

    /**
     * The filter holds no resources to release.
     */
    public void destroy() {

    }

}
