// Replacement written for this project: stands in for the maker's separate core library.
package top.ellenor.core.tools;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTools {

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }
}
