package top.ellenor.springboot.tools.session;

public interface ISessionManager {

    /**
     * Ties the current request to its session, making one when the browser has none yet.
     */
    void before();

    /**
     * The current request's session.
     */
    ISession getSession();
}
