/*
 * Answers the permission starter's checks from a single request header, perm. With no header there
 * is no login and the lists are null; otherwise the comma-separated names serve as both roles and
 * permissions. Failed checks throw ResponseStatusException, giving 401 for login and 403 for a
 * role or permission. The static loads counter lets PermTest see how often the login info is
 * loaded in one request.
 */
package testapp.perm;

import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;
import org.springframework.web.server.ResponseStatusException;

import top.ellenor.springboot.starter.permissions.annotation.AuthorityVerify;
import top.ellenor.springboot.starter.permissions.annotation.CheckLogin;
import top.ellenor.springboot.starter.permissions.annotation.LoginInfo;

/**
 * 005's check: a request with the header "perm" is logged in; the names it lists are its roles
 * and permissions. Counts the loads of the LoginInfo.
 */
@Component
public class PermLoginVerify extends AuthorityVerify {

    static int loads;

    @Autowired
    HttpServletRequest request;

    @Override
    public LoginInfo getLoginInfo(CheckLogin checkLogin) {
        // Counted before the header check, so refused requests are counted too.
        loads++;
        if (request.getHeader("perm") == null) return null;
        LoginInfo info = new LoginInfo();
        info.setType("user");
        return info;
    }

    @Override
    public List<String> getRolesList() {
        return getPermissionList();
    }

    @Override
    public List<String> getPermissionList() {
        String granted = request.getHeader("perm");
        // An empty header still logs in, but it splits into one empty name, which matches no role
        // or permission.
        return granted == null ? null : Arrays.asList(granted.split(","));
    }

    @Override
    public void errLogin() {
        throw new ResponseStatusException(HttpStatus.UNAUTHORIZED);
    }

    @Override
    public void errRole() {
        throw new ResponseStatusException(HttpStatus.FORBIDDEN);
    }

    @Override
    public void errPermission() {
        throw new ResponseStatusException(HttpStatus.FORBIDDEN);
    }
}
