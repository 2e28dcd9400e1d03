/*
 * Checks each call to a controller method against annotations before the handler runs, in a fixed
 * order: login from the method's CheckLogin, then a signature check from CheckSign, then roles and
 * then permissions gathered from both class and method. Each verdict comes from the
 * AuthorityVerify bean. Because preHandle only ever returns true, a request is refused only when
 * something throws: errLogin, errRole, errPermission or a checkSign implementation. The LoginInfo
 * that AuthorityVerify loads lazily lives in LoginContext and is cleared at both ends of the
 * request.
 */
package top.ellenor.springboot.starter.permissions;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.lang.Nullable;
import org.springframework.stereotype.Component;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;

import top.ellenor.core.tools.Check;
import top.ellenor.springboot.starter.permissions.annotation.AuthorityVerify;
import top.ellenor.springboot.starter.permissions.annotation.CheckLogin;
import top.ellenor.springboot.starter.permissions.annotation.CheckPermission;
import top.ellenor.springboot.starter.permissions.annotation.CheckRole;
import top.ellenor.springboot.starter.permissions.annotation.CheckSign;
import top.ellenor.springboot.starter.permissions.annotation.InterfaceSignature;

/**
 * 权限校验拦截器
 **/
@Component
public class PermAnnotationInterceptor implements HandlerInterceptor {

    private static final Logger log = LoggerFactory.getLogger(PermAnnotationInterceptor.class);


    @Autowired(required = false)
    AuthorityVerify authorityVerify;

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception{
        // A request refused here never reaches afterCompletion, so a LoginInfo it loaded on this
        // thread is dropped when the next request starts.
        LoginContext.remove();
        // Static resources and other handlers that are not controller methods pass with no checks.
        if (!(handler instanceof HandlerMethod)) return true;
        Method method = ((HandlerMethod) handler).getMethod();

        // CheckLogin on the class is not read, so loginRequired stays null unless the method
        // itself carries one.
        CheckLogin loginRequired=null;
        //对于登入判断只从方法上来进行判断
        loginRequired = method.getAnnotation(CheckLogin.class);
        if (loginRequired != null) {
            authorityVerify.checkLogin(loginRequired);
        }

        //对于接口签名先从类级别上进行判断
        //如果类上没有指定，再去方法上判断
        CheckSign signRequired =method.getDeclaringClass().getAnnotation(CheckSign.class);
        // A class-level CheckSign takes precedence, and the method's own CheckSign is then
        // ignored. Each check builds a fresh instance through the public no-argument constructor,
        // so a missing constructor or a failing one throws out of preHandle.
        if(signRequired!=null){
            signRequired.value().getConstructor().newInstance().checkSign();
        }
        if(signRequired ==null){
            //如果类上没有指定，则方法上进行指定
            signRequired = method.getAnnotation(CheckSign.class);
            if(signRequired!=null){
                signRequired.value().getConstructor().newInstance().checkSign();
            }
        }

        //获取在类上标记的角色注解
        List<CheckRole> roleRequired =new ArrayList<>(16);
        // Class and method annotations are merged, so every CheckRole from both must pass;
        // repeated ones on the method come through the CheckRoles container, which
        // getAnnotationsByType unwraps.
        CheckRole[] checkRoles = method.getDeclaringClass().getAnnotationsByType(CheckRole.class);
        if (checkRoles != null && checkRoles.length > 0) {
            roleRequired.addAll(Arrays.asList(checkRoles));
        }
        //尝试从方法级别获取多个CheckRole注解
        checkRoles = method.getAnnotationsByType(CheckRole.class);
        if (checkRoles != null && checkRoles.length > 0) {
            roleRequired.addAll(Arrays.asList(checkRoles));
        }

        if (Check.isValid(roleRequired)) {
            // Role and permission checks require a login first. loginRequired is passed as found,
            // null when the method has no CheckLogin; a LoginInfo already loaded earlier in this
            // request is reused.
            authorityVerify.checkLogin(loginRequired);
            authorityVerify.checkRole(roleRequired);
        }

        //获取在类上标记的权限注解
        List<CheckPermission> permissionRequired =new ArrayList<>(16);
        CheckPermission[] checkPermissions = method.getDeclaringClass().getAnnotationsByType(CheckPermission.class);
        if (checkPermissions != null && checkPermissions.length > 0) {
            permissionRequired.addAll(Arrays.asList(checkPermissions));
        }
        //尝试从方法级别获取多个CheckPermission注解
        checkPermissions = method.getAnnotationsByType(CheckPermission.class);
        if (checkPermissions != null && checkPermissions.length > 0) {
            permissionRequired.addAll(Arrays.asList(checkPermissions));
        }
        if (Check.isValid(permissionRequired)) {
            authorityVerify.checkLogin(loginRequired);
            authorityVerify.checkPermission(permissionRequired);
        }

        return true;
    }

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, @Nullable Exception ex) throws Exception {
        // Runs after every request that preHandle let through, including failed ones, so the
        // lazily loaded LoginInfo is dropped.
        LoginContext.remove();
    }
}
