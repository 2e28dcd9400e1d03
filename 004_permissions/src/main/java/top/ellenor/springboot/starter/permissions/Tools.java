/*
 * Static helpers the interceptor uses to read access annotations from a handler, plus helpers that
 * capture the response body and inspect the Accept header. For handlers that are not controller
 * methods, the annotation readers return false or null.
 */
package top.ellenor.springboot.starter.permissions;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.core.MethodParameter;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.web.method.HandlerMethod;

import top.ellenor.springboot.annotation.RequiresLogin;
import top.ellenor.springboot.annotation.RequiresPermissions;
import top.ellenor.springboot.annotation.RequiresScope;
import top.ellenor.core.tools.Check;
import top.ellenor.springboot.tools.SpringUtil;

@SuppressWarnings("all")
public class Tools {
    public static boolean hasLogin(HttpServletRequest request, HttpServletResponse response, Object handler) {
        if (handler instanceof HandlerMethod){
            HandlerMethod handlerMethod = (HandlerMethod) handler;
            RequiresLogin requiresLogin = handlerMethod.getMethod().getAnnotation(RequiresLogin.class);
            if (requiresLogin !=null) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Returns the method's RequiresPermissions, or the declaring class's when the method has none.
     * getAnnotationsByType also returns repeated annotations, and an empty array means neither the
     * method nor its class has one.
     */
    public static RequiresPermissions[] hasPermission(HttpServletRequest request, HttpServletResponse response, Object handler) {
        if (handler instanceof HandlerMethod){
            HandlerMethod handlerMethod = (HandlerMethod) handler;
            RequiresPermissions[] requiredPermission = handlerMethod.getMethod().getAnnotationsByType(RequiresPermissions.class);
            //如果方法上的注解为空 则获取类的注解
            if (requiredPermission == null || requiredPermission.length == 0) {
                requiredPermission = handlerMethod.getMethod().getDeclaringClass().getAnnotationsByType(RequiresPermissions.class);
            }
            return requiredPermission;
        }
        return null;
        //无权限注解直接通过
    }

    /**
     * Same method-then-declaring-class lookup as hasPermission, for RequiresScope.
     */
    public static RequiresScope[] hasScope(HttpServletRequest request, HttpServletResponse response, Object handler) {
        if (handler instanceof HandlerMethod) {
            HandlerMethod handlerMethod = (HandlerMethod) handler;
            RequiresScope[] requiresScopes = handlerMethod.getMethod().getAnnotationsByType(RequiresScope.class);
            //如果方法上的注解为空 则获取类的注解
            if (requiresScopes == null || requiresScopes.length == 0) {
                requiresScopes = handlerMethod.getMethod().getDeclaringClass().getAnnotationsByType(RequiresScope.class);
            }
            return requiresScopes;
        }
        return null;
        //无权限注解直接通过
    }

    /**
     * Stores the body in the current request's response-body attribute when the selected type
     * equals one of five JSON, XML or plain-text types, and returns the body unchanged in every
     * case. MediaType.equals also compares parameters, so application/json;charset=UTF-8 matches
     * only APPLICATION_JSON_UTF8, and a type such as application/hal+json is not stored.
     */
    public static Object beforeBodyWrite(Object body, MethodParameter returnType, MediaType selectedContentType,
                                  Class selectedConverterType, ServerHttpRequest request, ServerHttpResponse response) {
        if (selectedContentType.equals(MediaType.APPLICATION_JSON) || selectedContentType.equals(MediaType.APPLICATION_JSON_UTF8) || selectedContentType.equals(MediaType.APPLICATION_XML)
                || selectedContentType.equals(MediaType.TEXT_PLAIN) || selectedContentType.equals(MediaType.TEXT_XML)){
            SpringUtil.getRequest().setAttribute(Constant.REQUEST_RESPONSEBODY, body);
            return body;
        }
        return body;
    }

    public static String getAccept(HttpServletRequest request){
        return request.getHeader(HttpHeaders.ACCEPT);
    }

    /**
     * Plain substring search for text/html. An Accept header of "text/html,application/xhtml+xml"
     * gives true, while "application/json" gives false.
     */
    public static boolean isAcceptHtml(HttpServletRequest request){
        boolean acceptsHtml = false;
        String accept = getAccept(request);
        if(Check.isValid(accept) && accept.indexOf(MediaType.TEXT_HTML_VALUE)>=0){
            acceptsHtml = true;
        }
        return acceptsHtml;
    }

}
