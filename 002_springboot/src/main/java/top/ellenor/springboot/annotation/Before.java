/*
 * Declares a runtime-retained method annotation with the same members as After: two string lists,
 * empty by default, and priority zero.
 */
package top.ellenor.springboot.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Before {
    String[] unless() default {};

    String[] only() default {};

    int priority() default 0;
}
