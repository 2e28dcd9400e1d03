/*
 * Endpoints guarded by CheckLogin, CheckRole and CheckPermission, with q.base set on the class.
 * PermTest calls them with the granted names in the perm header.
 */
package testapp.perm;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import top.ellenor.springboot.starter.permissions.annotation.CheckLogin;
import top.ellenor.springboot.starter.permissions.annotation.CheckPermission;
import top.ellenor.springboot.starter.permissions.annotation.CheckRole;
import top.ellenor.springboot.starter.permissions.annotation.Mode;

/**
 * 005's checks, with a permission on the class.
 */
@RestController
@RequestMapping("/perm/check")
@CheckPermission("q.base")
public class PermCheckController {

    @CheckLogin
    @GetMapping("/login")
    public String login() {
        return "ok";
    }

    /**
     * Every check here must pass: both roles, q.a, and at least one of q.b or q.c.
     */
    @CheckLogin
    @CheckRole({"r1", "r2"})
    @CheckPermission("q.a")
    @CheckPermission(value = {"q.b", "q.c"}, mode = Mode.OR)
    @GetMapping("/and")
    public String and() {
        return "ok";
    }

    /**
     * Mode.OR lets either role through.
     */
    @CheckRole(value = {"r1", "r2"}, mode = Mode.OR)
    @GetMapping("/or")
    public String or() {
        return "ok";
    }
}
