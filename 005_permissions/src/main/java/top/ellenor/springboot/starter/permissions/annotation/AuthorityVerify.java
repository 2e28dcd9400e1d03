/*
 * Base class an application extends to say who is logged in and which roles and permissions they
 * hold; the interceptor and the template directive call its check and has methods. The current
 * LoginInfo comes from the abstract getLoginInfo once per request, unless that returns null, and
 * is cached in LoginContext. Role and permission lists are fetched again on every check, and
 * failures go to the abstract err methods.
 */
package top.ellenor.springboot.starter.permissions.annotation;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

import top.ellenor.core.tools.Check;
import top.ellenor.springboot.starter.permissions.LoginContext;

public abstract class AuthorityVerify {

    /**
     * 子类返回当前登入的用户信息
     */
    public abstract LoginInfo getLoginInfo(CheckLogin checkLogin);

    /**
     * 子类返回当前用户所拥有的角色列表
     */
    public abstract List<String> getRolesList();

    /**
     * 子类返回当前用户所拥有的权限列表
     */
    public abstract List<String> getPermissionList();


    /**
     * 是否有当前角色中的任意一个
     */
    public boolean hasRole(String... role){
        return CollectionUtils.containsAny(getRolesList(),role);

    }
    /**
     * 是否有当前权限中的任意一个
     */
    public boolean hasPermission(String... permission){
       return CollectionUtils.containsAny(getPermissionList(),permission);
    }

    public boolean isLogin(CheckLogin checkLogin){
        LoginInfo loginInfo = _getLoginInfo(checkLogin);
        // Logged in means a LoginInfo that passes Check.isValid and whose type is not the text
        // "null" in any case, so type "NULL" counts as logged out; CheckLogin's user types are not
        // compared here.
        return Check.isValid(loginInfo) && !"null".equalsIgnoreCase(loginInfo.getType());
    }
    private LoginInfo _getLoginInfo(CheckLogin checkLogin) {
        //懒加载loginInfo
        LoginInfo loginInfo = LoginContext.get();
        // A null from getLoginInfo leaves the slot empty, so the next call in the same request
        // loads again; otherwise the CheckLogin of the first call decides what later calls see.
        if (loginInfo == null){
            synchronized(this){
                loginInfo = LoginContext.get();
                if (loginInfo == null) {
                    LoginContext.set(getLoginInfo(checkLogin));
                }
            }
        }
        return LoginContext.get();
    }

    /**
     * Every annotation must match: AND needs all its values, OR any one. With roles [admin,
     * editor], {admin, ops} fails under AND and passes under OR; an empty value passes under AND
     * and fails under OR. An empty annotation list or an empty role list gives false.
     */
    public boolean hasRole(List<CheckRole> list){
        List<String> roles=getRolesList();
        if(Check.isValid(roles)){
            boolean hit=false;
            //每个注解都需要满足
            for (CheckRole checkRole : list) {
                boolean matched;
                if (checkRole.mode().equals(Mode.AND)){
                    matched = CollectionUtils.containsAll(roles,Arrays.asList(checkRole.value()));
                } else {
                    matched = CollectionUtils.containsAny(roles,Arrays.asList(checkRole.value()));
                }
                if (!matched) {
                    return false;
                }
                hit = true;
            }
            return hit;
        }else return false;
    }

    /**
     * Same rules as hasRole, applied to getPermissionList.
     */
    public boolean hasPermission(List<CheckPermission> list){
        List<String> permissions=getPermissionList();
        if(Check.isValid(permissions)){
            boolean hit = false;
            //每个注解都需要满足
            for (CheckPermission checkPermission : list) {
                boolean matched;
                if (checkPermission.mode().equals(Mode.AND)){
                    matched = CollectionUtils.containsAll(permissions,Arrays.asList(checkPermission.value()));
                } else {
                    matched = CollectionUtils.containsAny(permissions, Arrays.asList(checkPermission.value()));
                }
                if (!matched) {
                    return false;
                }
                hit = true;
            }
            return hit;
        }else return false;
    }

    /**
     * The interceptor ignores these outcomes, so the err methods have to throw for a failed check
     * to stop a request.
     */
    public void checkLogin(CheckLogin checkLogin){
        if (!isLogin(checkLogin)) errLogin();
    }
    public void checkRole(List<CheckRole> list){
        if (!hasRole(list)) errRole();
    }
    public void checkPermission(List<CheckPermission> list){
        if (!hasPermission(list)) errPermission();
    }

    public abstract void errLogin();


    public abstract void errRole();


    public abstract void errPermission();
}
