/*
 * Answers permission and scope checks from lists that the login stored in the HTTP session. grants
 * passes when any one of the given names appears in the list under one attribute. Every annotation
 * in an array must pass its own check.
 */
package example;

import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import top.ellenor.springboot.annotation.RequiresPermissions;
import top.ellenor.springboot.annotation.RequiresScope;
import top.ellenor.springboot.starter.permissions.AuthorityVerify;

/**
 * The user is what the application's own login put in the session: "user", "permissions" and
 * "scopes".
 */
@Component
public class ExampleAuthorityVerify implements AuthorityVerify {

    @Autowired
    HttpServletRequest request;

    private boolean grants(String attribute, String[] names) {
        List<?> granted = (List<?>) request.getSession().getAttribute(attribute);
        // A missing list grants nothing, and so does an empty names array, since anyMatch over no
        // names is false.
        return granted != null && Arrays.stream(names).anyMatch(granted::contains);
    }

    @Override
    public boolean isLogin() {
        // getSession() creates a session when the browser has none, so this check can start one.
        return request.getSession().getAttribute("user") != null;
    }

    @Override
    public boolean hasPermission(RequiresPermissions[] requiredPermission) {
        // An empty annotation array passes, since allMatch over no elements is true.
        return Arrays.stream(requiredPermission).allMatch(p -> grants("permissions", p.value()));
    }

    @Override
    public boolean hasScope(RequiresScope[] requiresScopes) {
        return Arrays.stream(requiresScopes).allMatch(s -> grants("scopes", s.value()));
    }

    @Override
    public boolean hasPermission(String[] requiredPermission) {
        return grants("permissions", requiredPermission);
    }
}
