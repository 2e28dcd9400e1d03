/*
 * Builds a map of every permission string declared through RequiresPermissions on the controllers
 * SpringUtil returns, skipping Spring Boot's error controller. Each string maps to itself, so a
 * permission repeated across methods yields one entry. Each call builds a new map, and the static
 * synchronized method makes concurrent callers run one at a time.
 */
package top.ellenor.springboot.tools.perm;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.ellenor.core.tools.Check;
import top.ellenor.springboot.annotation.RequiresPermissions;
import top.ellenor.springboot.tools.SpringUtil;

public class PermissionInit {
    /**
     * 动态获取所有权限
     */
    public synchronized static Map<String, String> getPermissions() {
        Map<String, String> permissionMap = new HashMap<>();
        List<Class> controllers = SpringUtil.getAllController();
        for (Class controller : controllers) {
            // skip Spring Boot's built-in error controller
            if (controller.getName().equals("org.springframework.boot.autoconfigure.web.servlet.error.BasicErrorController")) {
                continue;
            }
            // getMethods returns only public methods, inherited ones included, so a permission on
            // a non-public method is not collected.
            Method[] methods = controller.getMethods();
            for (Method method : methods) {
                RequiresPermissions requiresPermissions = method.getAnnotation(RequiresPermissions.class);
                if (requiresPermissions != null && Check.isValid(requiresPermissions.value())) {
                    for (String perm : requiresPermissions.value()) {
                        permissionMap.put(perm, perm);
                    }
                }
            }
        }
        return permissionMap;
    }
}
