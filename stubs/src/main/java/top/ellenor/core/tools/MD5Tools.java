// Replacement written for this project: stands in for the maker's separate core library.
package top.ellenor.core.tools;

public class MD5Tools {

    public static String MD5(String s) {
        return FileSafeCode.md5Hex(s);
    }
}
