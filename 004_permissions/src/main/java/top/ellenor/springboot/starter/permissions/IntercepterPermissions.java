/*
 * Spring MVC interceptor that stamps each request with a start time, URL, action name and logging
 * request id. For controller methods it runs that controller's Before hooks, then enforces
 * RequiresLogin, RequiresPermissions and RequiresScope through an AuthorityVerify. Hook lists come
 * from PermissionsPool, which PermissionsConfiguration fills at startup, and the annotations come
 * from Tools. Access failures throw EpnReturnUnauthorized or EpnReturnForbidden. afterCompletion
 * runs the After hooks and clears the MDC request id.
 */
package top.ellenor.springboot.starter.permissions;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.MDC;
import org.springframework.lang.Nullable;
import org.springframework.stereotype.Component;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;

import top.ellenor.springboot.annotation.After;
import top.ellenor.springboot.annotation.Before;
import top.ellenor.springboot.annotation.RequiresPermissions;
import top.ellenor.springboot.annotation.RequiresScope;
import top.ellenor.core.tools.Check;
import top.ellenor.core.tools.Maths;
import top.ellenor.springboot.exception.EpnReturnForbidden;
import top.ellenor.springboot.exception.EpnReturnUnauthorized;
import top.ellenor.springboot.permissions.PermissionsPool;
import top.ellenor.springboot.tools.SpringUtil;

@Component
public class IntercepterPermissions implements HandlerInterceptor {
    /**
     * May start null. getAuthorityVerify then fetches the bean through SpringUtil the first time a
     * check needs it.
     */
    private AuthorityVerify authorityVerify;

    public IntercepterPermissions(@Nullable AuthorityVerify authorityVerify) {
        this.authorityVerify = authorityVerify;
    }

    private AuthorityVerify getAuthorityVerify() {
        if (authorityVerify == null) {
            authorityVerify = SpringUtil.getBean(AuthorityVerify.class);
        }
        return authorityVerify;
    }

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        // Each value is set only if absent, so a request passing through preHandle again keeps the
        // values from its first pass.
        if (!Check.isValid(request.getAttribute(Constant.REQUEST_TIME))){
            request.setAttribute(Constant.REQUEST_TIME, System.currentTimeMillis());
        }
        if (!Check.isValid(request.getAttribute(Constant.REQUEST_REQUESTURL))){
            request.setAttribute(Constant.REQUEST_REQUESTURL, request.getRequestURI());
        }

        // The request id lives in this thread's MDC and is reused if one is already present;
        // afterCompletion removes it.
        if (!Check.isValid(MDC.get(Constant.REQUEST_REQUESTID))){
            MDC.put(Constant.REQUEST_REQUESTID, Maths.getUUID_java9());
        }

        // Handlers that are not controller methods (static resources, view controllers) skip hooks
        // and all checks.
        if (!(handler instanceof HandlerMethod)){
            return true;
        }
        HandlerMethod handlerMethod = (HandlerMethod) handler;

        try {
            // Records the runtime bean class's simple name and the method name, for example
            // UserController.list. Any exception here is ignored, so naming never blocks the
            // request.
            request.setAttribute(Constant.REQUEST_ACTION,handlerMethod.getBean().getClass().getSimpleName() + "." + handlerMethod.getMethod().getName());
        } catch (Exception ex) {
        }

        // Hooks are looked up by the handler's bean type. They are already sorted by ascending
        // priority, so lower values run first.
        Map<Class, List<Method>> map = PermissionsPool.getMap_before();
        List<Method> methods = map.get(handlerMethod.getBeanType());
        if (Check.isValid(methods)) {
            for (Method m:methods) {
                try {
                    Before before = m.getAnnotation(Before.class);

                    boolean applies = true;
                    if (Check.isValid(before.unless())) {
                        for (String path:before.unless()) {
                            if (request.getServletPath().equals(path)) {
                                applies = false;
                                break;
                            }
                        }
                    }

                    // A non-empty only list alone decides and overrides unless. With unless={"/a"}
                    // and only={"/a"}, path "/a" first sets applies to false, then only sets it
                    // back to true. Matching is exact equality on the servlet path.
                    if (Check.isValid(before.only())) {
                        applies = false;
                        for (String path:before.only()) {
                            if (request.getServletPath().equals(path)) {
                                applies = true;
                                break;
                            }
                        }
                    }

                    if (applies) {
                        // invoke(null) calls the hook as a static, no-argument method. A true
                        // result makes preHandle return false, so Spring skips the controller and
                        // treats the response as handled.
                        boolean result = (boolean) m.invoke(null);
                        if (result) {
                            return false;
                        }
                    }
                } catch (Exception ex) {
                    // Hook failures are printed and then propagate out of preHandle, which aborts
                    // the request.
                    ex.printStackTrace();
                    throw ex;
                }

            }
        }

        // Reads RequiresLogin on the method only, not on its class.
        if (Tools.hasLogin(request, response, handler)){
            if (!getAuthorityVerify().isLogin()){
                throw new EpnReturnUnauthorized();
            }
        }

        // Login is checked before the permission, so an anonymous caller gets unauthorized. A
        // logged-in caller lacking the permission gets forbidden.
        RequiresPermissions[] permissions = Tools.hasPermission(request, response, handler);
        if (Check.isValid(permissions)) {
            if (!getAuthorityVerify().isLogin()){
                throw new EpnReturnUnauthorized();
            }
            // A granted permission returns at once, so a RequiresScope on the same handler is then
            // not evaluated.
            if (getAuthorityVerify().hasPermission(permissions)){
                return true;
            }else {
                throw new EpnReturnForbidden();
            }
        }

        // Reached only when no permission annotation applied. No login check precedes this, so
        // hasScope alone decides.
        RequiresScope[] scopes = Tools.hasScope(request, response, handler);
        if (Check.isValid(scopes)) {
            if (getAuthorityVerify().hasScope(scopes)){
                return true;
            }else {
                throw new EpnReturnForbidden();
            }
        }
        return true;
    }

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler,
                                @Nullable Exception ex) throws Exception {
        // Runs whether or not the handler threw. The request id goes with the request.
        after(request,handler);
        MDC.remove(Constant.REQUEST_REQUESTID);
    }

    /**
     * Applies the same unless/only path rules as the Before hooks. A hook's boolean result has no
     * effect. Each hook's exception is caught and dropped, so later hooks still run and
     * afterCompletion still clears the MDC.
     */
    public void after(HttpServletRequest request, Object handler) {
        if (handler instanceof HandlerMethod) {
            HandlerMethod handlerMethod = (HandlerMethod) handler;

            Map<Class, List<Method>> map = PermissionsPool.getMap_after();
            List<Method> methods = map.get(handlerMethod.getBeanType());
            if (Check.isValid(methods)) {
                for (Method m:methods) {
                    try {
                        After after = m.getAnnotation(After.class);

                        boolean applies = true;
                        if (Check.isValid(after.unless())) {
                            for (String path:after.unless()) {
                                if (request.getServletPath().equals(path)) {
                                    applies = false;
                                    break;
                                }
                            }
                        }

                        if (Check.isValid(after.only())) {
                            applies = false;
                            for (String path:after.only()) {
                                if (request.getServletPath().equals(path)) {
                                    applies = true;
                                    break;
                                }
                            }
                        }

                        if (applies) {
                            boolean result = (boolean) m.invoke(null);
                            if (result) {
                            }
                        }
                    } catch (Exception ex) {
                    }
                }
            }
        }

    }

}
