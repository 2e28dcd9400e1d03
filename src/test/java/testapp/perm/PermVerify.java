/*
 * Grants access by the request header "perm": a request carrying it counts as logged in, and its
 * comma-separated value lists the granted names that both permission and scope annotations are
 * checked against.
 */
package testapp.perm;

import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import top.ellenor.springboot.annotation.RequiresPermissions;
import top.ellenor.springboot.annotation.RequiresScope;
import top.ellenor.springboot.starter.permissions.AuthorityVerify;

/**
 * 004's check: a request with the header "perm" is logged in and granted the names it lists.
 */
@Component
public class PermVerify implements AuthorityVerify {

    @Autowired
    HttpServletRequest request;

    @Override
    public boolean isLogin() {
        return request.getHeader("perm") != null;
    }

    @Override
    public boolean hasPermission(RequiresPermissions[] requiredPermission) {
        // All annotations must pass, and each one passes when any one of its values is granted; an
        // empty array passes.
        return Arrays.stream(requiredPermission).allMatch(p -> hasPermission(p.value()));
    }

    @Override
    public boolean hasScope(RequiresScope[] requiresScopes) {
        return Arrays.stream(requiresScopes).allMatch(s -> hasPermission(s.value()));
    }

    @Override
    public boolean hasPermission(String[] requiredPermission) {
        String granted = request.getHeader("perm");
        // Split on commas without trimming: header "read,write" with required {"admin","write"}
        // gives true, and an empty required array gives false.
        return granted != null && Arrays.stream(requiredPermission).anyMatch(Arrays.asList(granted.split(","))::contains);
    }
}
