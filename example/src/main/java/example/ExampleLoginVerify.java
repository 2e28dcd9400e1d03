/*
 * Reads the login state and the role and permission lists from the HTTP session. Each failed check
 * becomes an HTTP error: 401 when no one is logged in, 403 for a missing role or permission.
 */
package example;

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
 * The user is what the application's own login put in the session: "loginInfo", "roles" and
 * "permissions".
 */
@Component
@SuppressWarnings("unchecked")
public class ExampleLoginVerify extends AuthorityVerify {

    @Autowired
    HttpServletRequest request;

    @Override
    public LoginInfo getLoginInfo(CheckLogin checkLogin) {
        // A missing attribute gives null; an object of another type under loginInfo fails the cast
        // with ClassCastException.
        return (LoginInfo) request.getSession().getAttribute("loginInfo");
    }

    @Override
    public List<String> getRolesList() {
        // The cast is unchecked, so a list holding non-strings only fails later, when an element
        // is used as a String.
        return (List<String>) request.getSession().getAttribute("roles");
    }

    @Override
    public List<String> getPermissionList() {
        return (List<String>) request.getSession().getAttribute("permissions");
    }

    @Override
    public void errLogin() {
        // Throwing stops the request, and Spring MVC turns ResponseStatusException into a response
        // with that status.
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
