// Replacement written for this project: stands in for the maker's separate core library.
package top.ellenor.core.tools;

import java.nio.charset.StandardCharsets;

import org.springframework.util.DigestUtils;

public class FileSafeCode {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes.
     */
    public static String md5Hex(String s) {
        return DigestUtils.md5DigestAsHex(s.getBytes(StandardCharsets.UTF_8));
    }
}
