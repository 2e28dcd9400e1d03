// Replacement written for this project: stands in for the maker's separate db helper library.
package top.ellenor.db.helper;

public class DBTools {

    /**
     * "user_info" and "USER_INFO" give "userInfo".
     */
    public static String lineToHump(String name) {
        StringBuilder sb = new StringBuilder();
        boolean upper = false;
        for (char c : name.toLowerCase().toCharArray()) {
            if (c == '_') {
                upper = sb.length() > 0;
            } else {
                sb.append(upper ? Character.toUpperCase(c) : c);
                upper = false;
            }
        }
        return sb.toString();
    }
}
