/*
 * Marks a class or method with required permission strings. AND demands every value and OR any
 * one, and every mark found on class and method must pass.
 */
package top.ellenor.springboot.starter.permissions.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @Description: 可以单值设置和多个设置(注解级别支持多个)
 *             当在使用多个注解(相同注解)的时候,mode应该是一致的
 **/
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
@Repeatable(CheckPermissions.class)
public @interface CheckPermission {
    String[] value() default {};
    Mode mode() default Mode.AND;
}
