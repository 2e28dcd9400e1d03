/*
 * Gives each request a MemSession. before looks for a cookie whose id is still a live entry; when
 * none matches, it makes a new id and sets a cookie. It then stores the id as a request attribute.
 * getSession reads that attribute, calling before itself when it is missing. Entries are keyed by
 * manager name plus id, so managers with different names keep separate sessions in the one static
 * map. getSession does not call init; the caller does.
 */
package top.ellenor.springboot.tools.session;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import top.ellenor.springboot.tools.SpringUtil;

/**
 * Sessions held in memory and found by a cookie named after the manager; they outlive the manager
 * instance, so a new manager per call sees the same sessions.
 */
public class MemSessionManager implements ISessionManager {

    private static final Map<String, MemSession> sessions = new ConcurrentHashMap<>();

    private final String name;
    private final Long timeoutSeconds;

    public MemSessionManager(String name, Long timeoutSeconds) {
        this.name = name;
        this.timeoutSeconds = timeoutSeconds;
    }

    private String attribute() {
        return MemSessionManager.class.getName() + "." + name;
    }

    @Override
    public void before() {
        HttpServletRequest request = SpringUtil.getRequest();
        String id = null;
        if (request.getCookies() != null) {
            for (Cookie cookie : request.getCookies()) {
                // A cookie counts only if its id is still in the map, so a stale cookie, such as
                // one from before a restart, leads to a fresh session; with several matching
                // cookies the last wins.
                if (cookie.getName().equals(name) && sessions.containsKey(name + ":" + cookie.getValue())) {
                    id = cookie.getValue();
                }
            }
        }
        if (id == null) {
            // A random UUID with its dashes removed, giving 32 hex characters.
            id = UUID.randomUUID().toString().replace("-", "");
            sessions.put(name + ":" + id, new MemSession(timeoutSeconds));
            Cookie cookie = new Cookie(name, id);
            // Path / sends the cookie with every path of the site, and HttpOnly keeps it out of
            // reach of page scripts.
            cookie.setPath("/");
            cookie.setHttpOnly(true);
            SpringUtil.getResponse().addCookie(cookie);
        }
        // The attribute lets getSession find the id within this same request, before the browser
        // has sent the new cookie back.
        request.setAttribute(attribute(), id);
    }

    @Override
    public ISession getSession() {
        Object id = SpringUtil.getRequest().getAttribute(attribute());
        if (id == null) {
            before();
            id = SpringUtil.getRequest().getAttribute(attribute());
        }
        return sessions.get(name + ":" + id);
    }

    static class MemSession implements ISession {
        private final Map<String, String> values = new ConcurrentHashMap<>();
        private final long timeoutMillis;
        private long lastAccess = System.currentTimeMillis();

        MemSession(Long timeoutSeconds) {
            // Seconds become milliseconds, e.g. 1800 gives 1800000; a null timeout throws
            // NullPointerException on unboxing.
            this.timeoutMillis = timeoutSeconds * 1000L;
        }

        @Override
        public synchronized void init() {
            long now = System.currentTimeMillis();
            // A session idle longer than the timeout loses its values but keeps its map entry and
            // id, so the cookie stays valid.
            if (now - lastAccess > timeoutMillis) {
                values.clear();
            }
            lastAccess = now;
        }

        @Override
        public String get(String key) {
            return values.get(key);
        }

        @Override
        public void set(String key, String value) {
            if (value == null) {
                values.remove(key);
            } else {
                values.put(key, value);
            }
        }
    }
}
