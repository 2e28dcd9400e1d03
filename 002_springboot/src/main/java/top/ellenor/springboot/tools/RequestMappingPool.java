/*
 * Lazily builds, on first request, a map from each controller bean type to the URL pattern and
 * HTTP methods of one of its handler methods, read from Spring's RequestMappingHandlerMapping.
 * Double-checked locking on the volatile field makes the build run once under the class lock,
 * while later reads take no lock.
 */
package top.ellenor.springboot.tools;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.mvc.method.RequestMappingInfo;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

public class RequestMappingPool {

    private static volatile Map<Class, CRequestInfo> requestMapping = null;

    @Data
    public static class CRequestInfo {
        private String url;
        private RequestMethod[] method;
        private Class cla;
    }

    private static void init() {
        Map<Class, CRequestInfo> _requestMapping = new HashMap<>();
        RequestMappingHandlerMapping mapping = SpringUtil.getBean(RequestMappingHandlerMapping.class);
        Map<RequestMappingInfo, HandlerMethod> handlerMethods = mapping.getHandlerMethods();
        for (Map.Entry<RequestMappingInfo, HandlerMethod> entry : handlerMethods.entrySet()) {
            CRequestInfo cRequestInfo = new CRequestInfo();
            cRequestInfo.cla = entry.getValue().getBeanType();
            try {
                // Keeps only the first URL pattern. If reading the pattern or methods throws, the
                // failure is swallowed and the entry is stored with whatever fields are still
                // null.
                cRequestInfo.url = entry.getKey().getPatternValues().toArray()[0].toString();
                cRequestInfo.method = entry.getKey().getMethodsCondition().getMethods().toArray(new RequestMethod[entry.getKey().getMethodsCondition().getMethods().size()]);
            } catch (Exception e) {
            }
            // Keyed by bean type, so a controller with several handlers ends up holding only the
            // last handler met in the iteration.
            _requestMapping.put(entry.getValue().getBeanType(), cRequestInfo);
        }
        // Assigned only after the map is fully built, so readers never see a half-filled map.
        requestMapping = _requestMapping;

    }


    public static Map<Class, CRequestInfo> getRequestMapping() {
        if (requestMapping == null) {
            synchronized (RequestMappingPool.class) {
                if (requestMapping == null) {
                    init();
                }
            }
        }
        return requestMapping;
    }
}
