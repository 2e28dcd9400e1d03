/*
 * Sends text, JSON or FreeMarker output through the response bound to the current thread, found
 * with SpringUtil.getResponse, so it works only while a request is being served. Plain text and
 * JSON go through write; renderFtl does the same steps for a template. Every method flushes the
 * writer, which commits the response once it has run.
 */
package top.ellenor.springboot.tools;

import com.alibaba.fastjson.JSON;

import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.IOException;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.springframework.web.util.HtmlUtils;

/**
 * Writes the current response.
 */
public class Render {

    /**
     * The content type and encoding are set before getWriter is first called, because a writer
     * already taken keeps its earlier encoding.
     */
    private static void write(String contentType, String text) throws IOException {
        HttpServletResponse response = SpringUtil.getResponse();
        response.setContentType(contentType);
        response.setCharacterEncoding("UTF-8");
        response.getWriter().write(text);
        response.getWriter().flush();
    }

    public static void renderHtml(String html) throws IOException {
        write("text/html;charset=UTF-8", html);
    }

    public static void renderFtl(Template template, Map<String, Object> dataMap) throws IOException, TemplateException {
        HttpServletResponse response = SpringUtil.getResponse();
        response.setContentType("text/html;charset=UTF-8");
        response.setCharacterEncoding("UTF-8");
        template.process(dataMap, response.getWriter());
        response.getWriter().flush();
    }

    public static void renderJSON(Object object) throws IOException {
        // fastjson turns the object into a string, which then goes out as application/json.
        renderJSONString(JSON.toJSONString(object));
    }

    public static void renderJSONString(String json) throws IOException {
        write("application/json;charset=UTF-8", json);
    }

    /**
     * A whole UTF-8 page with the given title, style sheet text and body, sent with the status.
     */
    public static void renderUtf8Html(String body, String title, String style, int status) throws IOException {
        // The status is set before the page is written, since writing and flushing commit the
        // response and a later status would be ignored.
        SpringUtil.getResponse().setStatus(status);
        // Only the title is HTML-escaped; body and style are inserted as markup.
        renderHtml("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + HtmlUtils.htmlEscape(title)
                + "</title><style>" + style + "</style></head><body>" + body + "</body></html>");
    }
}
