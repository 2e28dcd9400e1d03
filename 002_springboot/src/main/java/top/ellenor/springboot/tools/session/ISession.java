package top.ellenor.springboot.tools.session;

/**
 * Values kept for one browser across requests.
 */
public interface ISession {

    /**
     * Starts the session's use by the current request; an expired session starts empty again.
     */
    void init();

    String get(String key);

    /**
     * A null value removes the key.
     */
    void set(String key, String value);
}
