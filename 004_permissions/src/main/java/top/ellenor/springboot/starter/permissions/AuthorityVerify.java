/*
 * Contract the interceptor consults. isLogin gates the login and permission checks, and the array
 * overloads receive the annotations Tools collected from the handler.
 */
package top.ellenor.springboot.starter.permissions;

import top.ellenor.springboot.annotation.RequiresPermissions;
import top.ellenor.springboot.annotation.RequiresScope;

public interface AuthorityVerify {
    public boolean isLogin();
    public boolean hasPermission(RequiresPermissions[] requiredPermission);
    public boolean hasScope(RequiresScope[] requiresScopes);
    public boolean hasPermission(String[] requiredPermission);

}
