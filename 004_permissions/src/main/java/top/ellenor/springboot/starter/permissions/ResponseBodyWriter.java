/*
 * Registered as controller advice, it sees the body of every handler whose return value a message
 * converter writes, because supports always returns true. beforeBodyWrite hands all of its
 * arguments to Tools.beforeBodyWrite and returns whatever that gives back.
 */
package top.ellenor.springboot.starter.permissions;

import org.springframework.core.MethodParameter;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyAdvice;

/**
 * The body writer: hands each response body to Tools.beforeBodyWrite, which keeps it on the request.
 */
@ControllerAdvice
public class ResponseBodyWriter implements ResponseBodyAdvice<Object> {

    @Override
    public boolean supports(MethodParameter returnType, Class<? extends HttpMessageConverter<?>> converterType) {
        return true;
    }

    @Override
    public Object beforeBodyWrite(Object body, MethodParameter returnType, MediaType selectedContentType,
                                  Class<? extends HttpMessageConverter<?>> selectedConverterType, ServerHttpRequest request, ServerHttpResponse response) {
        // The returned object replaces the body, so it must be something the selected converter
        // can write.
        return Tools.beforeBodyWrite(body, returnType, selectedContentType, selectedConverterType, request, response);
    }
}
