/*
 * Declares static Before and After hooks, plus endpoints guarded by login, permission, scope and
 * signature annotations. Each hook appends a marker to the shared static trace, which PermTest
 * clears before a request and reads afterwards. The After hook also records the request id from
 * the MDC and the response body from a request attribute. A Before hook that returns true stops
 * the request; only and unless limit a hook to a path or keep it off one.
 */
package testapp.perm;

import org.slf4j.MDC;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import top.ellenor.springboot.annotation.After;
import top.ellenor.springboot.annotation.Before;
import top.ellenor.springboot.annotation.RequiresLogin;
import top.ellenor.springboot.annotation.RequiresPermissions;
import top.ellenor.springboot.annotation.RequiresScope;
import top.ellenor.springboot.starter.permissions.Constant;
import top.ellenor.springboot.starter.permissions.annotation.CheckSign;
import top.ellenor.springboot.starter.permissions.sign.SignatureMD5;
import top.ellenor.springboot.tools.SpringUtil;

/**
 * 004's hooks and annotations; the hooks write what ran into trace, the After hook with the body it follows.
 */
@RestController
@RequestMapping("/perm")
public class PermController {

    static StringBuilder trace = new StringBuilder();
    static String requestId;

    /**
     * Has no path limit, so it supplies the 2 in every trace the tests read.
     */
    @Before(priority = 2)
    public static boolean second() {
        trace.append("2");
        return false;
    }

    /**
     * A lower priority runs first, as the trace 123 on /perm/stop shows; unless keeps this hook
     * off /perm/open.
     */
    @Before(priority = 1, unless = "/perm/open")
    public static boolean first() {
        trace.append("1");
        return false;
    }

    @Before(priority = 3, only = "/perm/stop")
    public static boolean stop() {
        trace.append("3");
        // Returning true ends the request here with an empty body, so neither the handler nor the
        // After hook adds to trace.
        return true;
    }

    @Before(priority = 4, only = "/perm/fail")
    public static boolean fail() {
        throw new IllegalStateException("hook failed");
    }

    @After
    public static boolean after() {
        // Read inside the hook because the MDC entry is cleared once the request ends.
        requestId = MDC.get(Constant.REQUEST_REQUESTID);
        trace.append("A").append(SpringUtil.getRequest().getAttribute(Constant.REQUEST_RESPONSEBODY));
        return false;
    }

    @GetMapping({"/open", "/stop", "/fail"})
    public String open() {
        return "ok";
    }

    @RequiresLogin
    @GetMapping("/login")
    public String login() {
        return "ok";
    }

    @RequiresPermissions("p.read")
    @GetMapping("/read")
    public String read() {
        return "ok";
    }

    @RequiresScope("s.one")
    @GetMapping("/scope")
    public String scope() {
        return "ok";
    }

    @CheckSign(SignatureMD5.class)
    @PostMapping("/sign")
    public String sign(@RequestBody String body) {
        return "ok " + body;
    }
}
