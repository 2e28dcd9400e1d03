/*
 * Selects whether CheckRole or CheckPermission values must all match (AND) or any one (OR).
 */
package top.ellenor.springboot.starter.permissions.annotation;

//鉴权模式
public enum Mode {
    AND,
    OR
}
