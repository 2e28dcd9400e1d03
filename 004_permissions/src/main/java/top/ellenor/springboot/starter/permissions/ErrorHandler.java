/*
 * Declares a before hook and an after hook that may throw a checked exception.
 */
package top.ellenor.springboot.starter.permissions;

public interface ErrorHandler {
    public void before();
    public void after() throws Exception ;
}
