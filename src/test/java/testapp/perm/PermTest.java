/*
 * Exercises the permission starter inside the full application: hooks and request stamping, the
 * Requires annotations, the Check annotations answered by PermLoginVerify, signature checks and
 * the perm template tag. Most tests run through MockMvc on the live context, where call turns each
 * outcome into one string to compare. The signature test uses real HTTP, so the body arrives as a
 * client sends it.
 */
package testapp.perm;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.slf4j.MDC;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.util.DigestUtils;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.util.NestedServletException;

import freemarker.template.Configuration;
import freemarker.template.Template;
import testapp.TestApplication;
import top.ellenor.springboot.annotation.RequiresPermissions;
import top.ellenor.springboot.annotation.RequiresScope;
import top.ellenor.springboot.starter.permissions.APermissionsPool;
import top.ellenor.springboot.starter.permissions.AScopePool;
import top.ellenor.springboot.starter.permissions.Constant;
import top.ellenor.springboot.starter.permissions.LoginContext;
import top.ellenor.springboot.starter.permissions.sign.SignatureMD5;
import top.ellenor.springboot.starter.permissions.sign.SignatureParamMD5;
import top.ellenor.springboot.starter.permissions.template.PermissionTagDirective;
import top.ellenor.springboot.tools.RequestMappingPool.CRequestInfo;
import top.ellenor.springboot.tools.perm.PermissionInit;

@SpringBootTest(classes = TestApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class PermTest {

    @Autowired
    WebApplicationContext context;
    @Autowired
    TestRestTemplate rest;

    MvcResult perform(MockHttpServletRequestBuilder request) throws Exception {
        // Builds a new MockMvc for each request over the same application context.
        return MockMvcBuilders.webAppContextSetup(context).build().perform(request).andReturn();
    }

    /** With the servlet path the container gives the DispatcherServlet mapped on "/". */
    MockHttpServletRequestBuilder request(String url) {
        return get(url).servletPath(url);
    }

    /** The body, the status when it is not 200, or the name of the exception that refused it. */
    String call(String url, String perm, String... headers) throws Exception {
        MockHttpServletRequestBuilder request = request(url);
        if (perm != null) request.header("perm", perm);
        for (int i = 0; i < headers.length; i += 2) request.header(headers[i], headers[i + 1]);
        try {
            MvcResult result = perform(request);
            int status = result.getResponse().getStatus();
            return status == 200 ? result.getResponse().getContentAsString() : String.valueOf(status);
        } catch (NestedServletException e) {
            // An exception the application leaves unhandled reaches the test wrapped in
            // NestedServletException, and its cause names what refused the request.
            return e.getCause().getClass().getSimpleName();
        }
    }

    @Test
    void stampsTheRequestAndRunsTheHooks() throws Exception {
        // trace is static and shared by every request, so it is cleared before each sequence is
        // checked.
        PermController.trace.setLength(0);
        MvcResult result = perform(request("/perm/open"));
        assertThat(result.getResponse().getContentAsString()).isEqualTo("ok");
        assertThat(result.getRequest().getAttribute(Constant.REQUEST_TIME)).isInstanceOf(Long.class);
        assertThat(result.getRequest().getAttribute(Constant.REQUEST_REQUESTURL)).isEqualTo("/perm/open");
        assertThat(result.getRequest().getAttribute(Constant.REQUEST_ACTION)).isEqualTo("PermController.open");
        assertThat(PermController.requestId).isNotBlank();
        // The request id is in the MDC only while the request runs, which is why
        // PermController.after keeps a copy.
        assertThat(MDC.get(Constant.REQUEST_REQUESTID)).isNull();
        // On /perm/open only hook 2 runs, since hook 1 excludes that path and hooks 3 and 4 apply
        // only to other paths; then the After hook adds A and the body ok.
        assertThat(PermController.trace).hasToString("2Aok");

        PermController.trace.setLength(0);
        assertThat(call("/perm/stop", null)).isEmpty();
        // Hooks 1, 2 and 3 run in priority order, and hook 3 returns true, so the handler and the
        // After hook never run and the body is empty.
        assertThat(PermController.trace).hasToString("123");
        // a hook that fails refuses the request
        assertThat(call("/perm/fail", null)).isEqualTo("InvocationTargetException");
    }

    @Test
    void refusesWithoutLoginOrGrantAndPassesOtherHandlers() throws Exception {
        // Without the header there is no login, so 401; an empty header logs in, and RequiresLogin
        // needs nothing more.
        assertThat(call("/perm/login", null)).isEqualTo("401");
        assertThat(call("/perm/login", "")).isEqualTo("ok");
        assertThat(call("/perm/read", null)).isEqualTo("401");
        // A login without p.read gets 403, and any listed name may match, as x,p.read shows.
        assertThat(call("/perm/read", "p.class")).isEqualTo("403");
        assertThat(call("/perm/read", "x,p.read")).isEqualTo("ok");
        // The class-level p.class guards /perm/cls the same way, and p.read does not satisfy it.
        assertThat(call("/perm/cls", null)).isEqualTo("401");
        assertThat(call("/perm/cls", "p.read")).isEqualTo("403");
        assertThat(call("/perm/cls", "p.class")).isEqualTo("ok");
        assertThat(call("/perm/scope", "x")).isEqualTo("403");
        assertThat(call("/perm/scope", "s.one")).isEqualTo("ok");
        // /perm/view is not a method of these controllers, and it answers 204 even without the
        // perm header.
        assertThat(call("/perm/view", null)).isEqualTo("204");
    }

    @Test
    void indexesPermissionsAndScopes() throws Exception {
        // PermissionInit indexes each permission name under itself, and the pools map each
        // annotation to the handlers that carry it.
        assertThat(PermissionInit.getPermissions()).containsEntry("p.read", "p.read");
        RequiresPermissions read = PermController.class.getMethod("read").getAnnotation(RequiresPermissions.class);
        assertThat(APermissionsPool.getPermissionsPool().get(read))
                .extracting(CRequestInfo::getCla).containsExactly(PermController.class);
        RequiresScope scope = PermController.class.getMethod("scope").getAnnotation(RequiresScope.class);
        assertThat(AScopePool.getScopePool().get(scope))
                .extracting(CRequestInfo::getCla).containsExactly(PermController.class);
    }

    @Test
    void checksAskTheApplicationsVerify() throws Exception {
        assertThat(call("/perm/check/login", null)).isEqualTo("401");
        // A login without the class permission q.base gets 403, even on a method that asks only
        // for login.
        assertThat(call("/perm/check/login", "x")).isEqualTo("403");
        assertThat(call("/perm/check/login", "q.base")).isEqualTo("ok");
        // Missing r2 fails the AND over roles; the next call has both roles but neither q.b nor
        // q.c.
        assertThat(call("/perm/check/and", "q.base,q.a,q.c,r1")).isEqualTo("403");
        assertThat(call("/perm/check/and", "q.base,q.a,r1,r2")).isEqualTo("403");
        // q.base alone gives no role for the OR route, and adding r2 is enough to pass.
        assertThat(call("/perm/check/or", "q.base")).isEqualTo("403");
        assertThat(call("/perm/check/or", "q.base,r2")).isEqualTo("ok");

        PermLoginVerify.loads = 0;
        // All the checks on /and pass with a single load of the login info, so the checks share it
        // within one request, and LoginContext is empty after the request.
        assertThat(call("/perm/check/and", "q.base,q.a,q.c,r1,r2")).isEqualTo("ok");
        assertThat(PermLoginVerify.loads).isEqualTo(1);
        assertThat(LoginContext.get()).isNull();
    }

    @Test
    void refusedRequestLeavesNoLoginBehind() throws Exception {
        // A 403 followed by a call without the header must still give 401, so the first request's
        // login did not carry over to the second.
        assertThat(call("/perm/check/or", "q.base")).isEqualTo("403");
        assertThat(call("/perm/check/login", null)).isEqualTo("401");
    }

    /** A POST over HTTP, as a client sends it: the body, or the status when it is not 200. */
    String post(String url, String body, String... headers) {
        HttpHeaders httpHeaders = new HttpHeaders();
        for (int i = 0; i < headers.length; i += 2) httpHeaders.add(headers[i], headers[i + 1]);
        ResponseEntity<String> response = rest.postForEntity(url, new HttpEntity<>(body, httpHeaders), String.class);
        // A status other than 200 is returned as its number, so refusals compare as strings.
        return response.getStatusCodeValue() == 200 ? response.getBody() : String.valueOf(response.getStatusCodeValue());
    }

    @Test
    void signIsMd5OfClientIdAndTheBodyTheClientSends() throws Exception {
        String body = "{\"a\":1}";
        SignatureParamMD5 param = new SignatureParamMD5();
        param.setClientId("c1");
        param.setBody(body);
        String sign = new SignatureMD5().sign(param);
        // The sign is the hex MD5 of the client id followed by the body, taken as UTF-8 bytes.
        assertThat(sign).isEqualTo(DigestUtils.md5DigestAsHex(("c1" + body).getBytes(StandardCharsets.UTF_8)));

        // A missing or altered sign makes the request fail with 500; only the exact sign reaches
        // the handler, which echoes the body.
        assertThat(post("/perm/sign", body)).isEqualTo("500");
        assertThat(post("/perm/sign", body, "client_id", "c1", "sign", sign + "0")).isEqualTo("500");
        assertThat(post("/perm/sign", body, "client_id", "c1", "sign", sign)).isEqualTo("ok " + body);
    }

    @Test
    void tagRendersItsBodyForAGrantedName() throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addHeader("perm", "p.read");
        // The directive's grants come from the request bound to the current thread, as they would
        // during a real request.
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
        Configuration configuration = new Configuration(Configuration.VERSION_2_3_32);
        configuration.setSharedVariable("perm", context.getBean(PermissionTagDirective.class));
        StringWriter out = new StringWriter();
        // Only A is granted, through p.read in its list; x alone is not granted, and a tag with no
        // name renders nothing.
        new Template("t", "<@perm name=\"x,p.read\">A</@perm><@perm name=\"x\">B</@perm><@perm>C</@perm>", configuration)
                .process(Map.of(), out);
        assertThat(out).hasToString("A");
    }
}
