/*
 * Maps each RequiresScope annotation found on bean methods to request-mapping info from
 * RequestMappingPool, built lazily on the first getScopePool call. init scans every bean's
 * declared methods, fills a local map and publishes it through the volatile field, so readers
 * never see a half-built map. Each method contributes one RequiresScope, read with getAnnotation.
 * The added entry is the one RequestMappingPool holds for the bean's class.
 */
package top.ellenor.springboot.starter.permissions;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.ellenor.springboot.annotation.RequiresScope;
import top.ellenor.core.tools.Check;
import top.ellenor.springboot.tools.RequestMappingPool;
import top.ellenor.springboot.tools.SpringUtil;

public class AScopePool {
    /**
     * Null until the first getScopePool call. Volatile so that the map assigned under the class
     * lock is visible to unsynchronized readers.
     */
    private static volatile Map<RequiresScope, List<RequestMappingPool.CRequestInfo>> requestMapping = null;

    private static void init(){
        // Filled in a local map, published only once it is complete.
        Map<RequiresScope, List<RequestMappingPool.CRequestInfo>> requestMapping = new HashMap<>();
        for (String bean:SpringUtil.getContext().getBeanDefinitionNames()){
            Class ctrClass = SpringUtil.getContext().getBean(bean).getClass();
            for (Method method:ctrClass.getDeclaredMethods()){
                RequiresScope requiresScope = method.getAnnotation(RequiresScope.class);
                if (Check.isValid(requiresScope)){
                    // Annotations with equal member values are equal keys, so every method with
                    // the same scope values appends to one list.
                    if (!Check.isValid(requestMapping.get(requiresScope))){
                        List<RequestMappingPool.CRequestInfo> list = new ArrayList<>();
                        requestMapping.put(requiresScope,list);
                    }
                    if (Check.isValid(RequestMappingPool.getRequestMapping().get(ctrClass))){
                        requestMapping.get(requiresScope).add(RequestMappingPool.getRequestMapping().get(ctrClass));
                    }

                }
            }

        }
        AScopePool.requestMapping = requestMapping;

    }

    public static Map<RequiresScope, List<RequestMappingPool.CRequestInfo>> getScopePool(){
        if (requestMapping == null) {
            synchronized (AScopePool.class) {
                if (requestMapping==null) {
                    init();
                }
            }
        }
        return requestMapping;
    }

}
