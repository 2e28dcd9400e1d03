// Replacement written for this project: stands in for the maker's separate core library.
package top.ellenor.core.tools;

import java.util.UUID;

public class Maths {

    /**
     * A random UUID without dashes.
     */
    public static String getUUID_java9() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
