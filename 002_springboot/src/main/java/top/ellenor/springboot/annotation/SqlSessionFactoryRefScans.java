/*
 * Container through which Java holds repeated SqlSessionFactoryRefScan annotations on a type;
 * value() returns them, and runtime retention keeps them readable by reflection.
 */
package top.ellenor.springboot.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Documented
public @interface SqlSessionFactoryRefScans {
    SqlSessionFactoryRefScan[] value();
}
