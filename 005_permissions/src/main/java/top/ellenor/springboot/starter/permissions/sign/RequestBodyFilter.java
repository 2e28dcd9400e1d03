/*
 * Runs once per request. It buffers the whole body in memory and puts it in the logging MDC of
 * this thread. It then passes down a wrapper whose stream and reader replay the buffered bytes as
 * often as they are asked for. The MDC entry is removed in finally, even when a later filter or
 * handler throws, so the next request served by this thread never sees a stale body.
 */
package top.ellenor.springboot.starter.permissions.sign;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import javax.servlet.FilterChain;
import javax.servlet.ReadListener;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.MDC;
import org.springframework.stereotype.Component;
import org.springframework.util.StreamUtils;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * 读取请求体放入 MDC "REQ_BODY"（SignatureMD5 从这里读取），并交出一个请求体仍可读取的请求
 **/
@Component
public class RequestBodyFilter extends OncePerRequestFilter {

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain) throws ServletException, IOException {
        // A form's or a multipart's parameters are parsed from the body before it is read here.
        request.getParameterMap();
        // The original stream can be read only once; after this copy, all later reads go through
        // the wrapper.
        byte[] body = StreamUtils.copyToByteArray(request.getInputStream());
        // Decoded as UTF-8 whatever charset the request declares.
        MDC.put("REQ_BODY", new String(body, StandardCharsets.UTF_8));
        try {
            chain.doFilter(new HttpServletRequestWrapper(request) {
                @Override
                public ServletInputStream getInputStream() {
                    // Each call builds a new stream over the same bytes, so every reader starts at
                    // the beginning.
                    ByteArrayInputStream in = new ByteArrayInputStream(body);
                    return new ServletInputStream() {
                        @Override
                        public boolean isFinished() {
                            // Finished once every buffered byte is read; an empty body counts as
                            // finished at once.
                            return in.available() == 0;
                        }

                        @Override
                        public boolean isReady() {
                            return true;
                        }

                        @Override
                        public void setReadListener(ReadListener readListener) {
                            // The bytes are already in memory, so non-blocking reads with a
                            // listener are not offered.
                            throw new UnsupportedOperationException();
                        }

                        @Override
                        public int read() {
                            // ByteArrayInputStream returns -1 at the end, as ServletInputStream
                            // callers expect.
                            return in.read();
                        }
                    };
                }

                @Override
                public BufferedReader getReader() {
                    return new BufferedReader(new InputStreamReader(getInputStream(), StandardCharsets.UTF_8));
                }
            }, response);
        } finally {
            MDC.remove("REQ_BODY");
        }
    }
}
