/*
 * Declares a method annotation kept at runtime, with two string lists that are empty by default
 * and an integer priority defaulting to zero.
 */
package top.ellenor.springboot.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface After {
    String[] unless() default {};

    String[] only() default {};

    int priority() default 0;
}
