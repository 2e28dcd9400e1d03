/*
 * Test-only REST endpoints under /core that call the Render and Renderx helpers with fixed inputs,
 * so RenderxTest can check the status, headers and body that each helper produces. Most handlers
 * return void and leave the whole response to the helper; file and notModified return the
 * ResponseEntity the helper builds.
 */
package testapp.core;

import freemarker.template.Configuration;
import freemarker.template.Template;

import java.io.File;
import java.util.Date;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.core.io.FileSystemResource;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import top.ellenor.springboot.tools.Render;
import top.ellenor.springboot.tools.RenderFileConfig;
import top.ellenor.springboot.tools.Renderx;

/**
 * Calls the response helpers the way the consoles' controllers do (RenderxTest).
 */
@RestController
@RequestMapping("/core")
public class CoreRenderController {

    @Autowired
    @Qualifier("xaDataSource_maria")
    DataSource maria;

    @Autowired
    Configuration configuration;

    /**
     * The insert runs inside this transaction. The test then finds g_render empty, so the alert
     * call must end the request without the insert being kept.
     */
    @Transactional
    @GetMapping("/alert")
    public void alert() throws Exception {
        new JdbcTemplate(maria).update("insert into g_render (name) values (?)", "undone");
        // The quotes inside the message must come out escaped in the generated script.
        Renderx.alert("Not \"saved\"");
    }

    @GetMapping("/alertn")
    public void alertn() throws Exception {
        Renderx.alertn("Back");
    }

    @GetMapping("/redirect")
    public void redirect() {
        Renderx.redirect("/core/there");
    }

    @GetMapping("/file/{cached}")
    public ResponseEntity<FileSystemResource> file(@PathVariable boolean cached) {
        RenderFileConfig config = new RenderFileConfig();
        // The path is relative to the working directory, which is the project root in a test run.
        config.setFile(new File("pom.xml"));
        config.setDownload(true);
        // The cached branch sets every cache and naming option. The other branch sets none of
        // them, so the test sees the defaults, plus a media type that cannot be parsed.
        if (cached) {
            config.setCacheSecond(60L);
            // 86_400_000 ms is exactly one day after the epoch, which the test expects back as a
            // GMT Last-Modified header.
            config.setLastModified(new Date(86_400_000L));
            config.setETag("v1");
            config.setMediaType("text/xml");
            config.setFileName("pom.xml");
        } else {
            config.setMediaType("not a type");
        }
        return Renderx.renderBinary(config);
    }

    @GetMapping("/304")
    public ResponseEntity notModified(HttpServletRequest request) {
        // The answer is built from the request's conditional headers alone.
        return Renderx.render304(request);
    }

    @GetMapping("/render/{what}")
    public void render(@PathVariable String what) throws Exception {
        switch (what) {
            case "json": Render.renderJSON(Map.of("a", 1)); break;
            case "jsonString": Render.renderJSONString("[1]"); break;
            case "html": Render.renderHtml("<b>hi</b>"); break;
            // The template is built from a string with the injected FreeMarker configuration, so
            // no template file is involved.
            case "ftl": Render.renderFtl(new Template("t", "Hello ${name}", configuration), Map.of("name", "Ann")); break;
            // Any other segment renders a full page with a title, a style block and status 410;
            // the < in the title must be escaped.
            default: Render.renderUtf8Html("<p>gone</p>", "A<B", "p{}", 410);
        }
    }
}
