// Replacement written for this project: stands in for the maker's separate core library.
package top.ellenor.core.http;

import org.springframework.web.util.JavaScriptUtils;

public class HtmlTemplate {

    /**
     * A page that shows the message in an alert and goes back one page.
     */
    public String alertMessageBack(String message) {
        return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"></head><body><script>alert(\""
                + JavaScriptUtils.javaScriptEscape(message) + "\");history.back();</script></body></html>";
    }
}
