// Replacement written for this project: stands in for the maker's separate core library.
package top.ellenor.core.net;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class IPUtils {

    /**
     * The current request's client address.
     */
    public static String getRealIP() {
        return ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest().getRemoteAddr();
    }
}
