// Replacement written for this project: stands in for the maker's separate core library.
package top.ellenor.core.http;

public enum HTTPMethod {
    GET, POST, PUT, DELETE, PATCH, HEAD, OPTIONS, ALL;

    /**
     * The upper-case verb, as HttpServletRequest.getMethod() gives it.
     */
    public String getId() {
        return name();
    }
}
