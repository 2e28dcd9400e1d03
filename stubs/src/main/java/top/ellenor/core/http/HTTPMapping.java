// Replacement written for this project: stands in for the maker's separate core library.
package top.ellenor.core.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface HTTPMapping {
    String path() default "";

    /**
     * Empty means every method.
     */
    HTTPMethod[] method() default {};
}
