/*
 * Keeps one LoginInfo per thread in a static ThreadLocal; AuthorityVerify fills it lazily and
 * PermAnnotationInterceptor clears it at the start and end of each request.
 */
package top.ellenor.springboot.starter.permissions;

import top.ellenor.springboot.starter.permissions.annotation.LoginInfo;

public class LoginContext {

    private LoginContext() {}

    private static final ThreadLocal<LoginInfo> context=new ThreadLocal<>();

    public static void set(LoginInfo info) {
        context.set(info);
    }

    public static LoginInfo get() {
        return context.get();
    }

    public static void remove() {
        context.remove();
    }
}
