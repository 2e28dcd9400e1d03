// Replacement written for this project: stands in for the maker's separate core library.
package top.ellenor.core.exception;

import java.io.PrintWriter;
import java.io.StringWriter;

public class RException extends RuntimeException {

    public RException(String message) {
        super(message);
    }

    /**
     * The printed stack trace; its first line is the exception and its message.
     */
    public static String getStackTraceInfo(Throwable e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /**
     * Throws; the code only tags the call site.
     */
    public static void run(String code, String message) {
        throw new RException(message);
    }
}
