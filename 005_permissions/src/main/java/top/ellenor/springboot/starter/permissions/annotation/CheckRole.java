/*
 * Marks a class or method with required role strings. AND demands every value and OR any one, and
 * every mark found on class and method must pass.
 */
package top.ellenor.springboot.starter.permissions.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *
 * @Description: value支持注解级别的多值和注解级别的单值
 *               当在使用多个注解(相同注解)的时候,mode应该是一致的
 **/
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
@Repeatable(CheckRoles.class)
public @interface CheckRole {
    String[] value() default {};
    Mode mode() default Mode.AND;
}
