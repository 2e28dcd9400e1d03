/*
 * Maps each RequiresPermissions annotation found on bean methods to request-mapping info from
 * RequestMappingPool, and builds the map only once, on first use. getPermissionsPool does a
 * double-checked lazy build. init walks every bean in the Spring context and scans the methods its
 * class declares. It then publishes the finished map in one write to the volatile field, so a
 * reader sees either null or a complete map. The RequestMappingPool lookup is keyed by the bean's
 * class, so each annotated method of a class adds that class's entry again.
 */
package top.ellenor.springboot.starter.permissions;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.ellenor.springboot.annotation.RequiresPermissions;
import top.ellenor.core.tools.Check;
import top.ellenor.springboot.tools.RequestMappingPool;
import top.ellenor.springboot.tools.SpringUtil;

public class APermissionsPool {
    /**
     * Null until the first getPermissionsPool call. Volatile so that the map assigned inside the
     * lock is fully visible to threads that read it outside the lock.
     */
    private static volatile Map<RequiresPermissions, List<RequestMappingPool.CRequestInfo>> requestMapping = null;

    private static void init(){
        // Filled in a local map, published only once it is complete.
        Map<RequiresPermissions, List<RequestMappingPool.CRequestInfo>> requestMapping = new HashMap<>();
        for (String bean:SpringUtil.getContext().getBeanDefinitionNames()){
            Class ctrClass = SpringUtil.getContext().getBean(bean).getClass();
            for (Method method:ctrClass.getDeclaredMethods()){
                RequiresPermissions[] requiresPermissions = method.getAnnotationsByType(RequiresPermissions.class);
                if (Check.isValid(requiresPermissions)){
                    for (RequiresPermissions permissions:requiresPermissions){
                        // Annotations compare by their member values, so two methods carrying
                        // identical RequiresPermissions values share one list.
                        if (!Check.isValid(requestMapping.get(permissions))){
                            List<RequestMappingPool.CRequestInfo> list = new ArrayList<>();
                            requestMapping.put(permissions,list);
                        }
                        if (Check.isValid(RequestMappingPool.getRequestMapping().get(ctrClass))){
                            requestMapping.get(permissions).add(RequestMappingPool.getRequestMapping().get(ctrClass));
                        }
                    }
                }
            }

        }
        APermissionsPool.requestMapping = requestMapping;

    }

    public static Map<RequiresPermissions, List<RequestMappingPool.CRequestInfo>> getPermissionsPool(){
        if (requestMapping == null) {
            synchronized (APermissionsPool.class) {
                if (requestMapping==null) {
                    init();
                }
            }
        }
        return requestMapping;
    }

}
