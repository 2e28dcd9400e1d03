/*
 * Container the compiler uses for repeated CheckRole marks; it targets methods only, so a class
 * can carry just one CheckRole.
 */
package top.ellenor.springboot.starter.permissions.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @Description: 当为多个的时候,模式应该保持一致
 **/
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface CheckRoles {
    CheckRole[] value();
}
