/*
 * Shared key names: request attributes set by the interceptor and Tools, plus one MDC key.
 */
package top.ellenor.springboot.starter.permissions;

public class Constant {
    public static final String REQUEST_TIME = "_time";
    /**
     * Used as the logging MDC key rather than as a request attribute.
     */
    public static final String REQUEST_REQUESTID = "_requestId";
    public static final String REQUEST_REQUESTURL = "_requestUrl";
    public static final String REQUEST_RESPONSEBODY = "_responseBody";
    public static final String REQUEST_USERID = "_userId";
    public static final String REQUEST_ACTION = "_requestAction";
    public static final String REQUEST_FINISH = "_requestFinish";
}
