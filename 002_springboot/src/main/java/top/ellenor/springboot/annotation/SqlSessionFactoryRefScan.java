/*
 * Repeatable runtime annotation for types that pairs a set of base packages with a session-factory
 * reference name; several uses on one class are gathered into SqlSessionFactoryRefScans.
 */
package top.ellenor.springboot.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 对mybatis {mapper.xml}绑定多数据源支持的注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Documented
@Repeatable(SqlSessionFactoryRefScans.class)
public @interface SqlSessionFactoryRefScan {
    String[] basePackages() default {};
    String           sqlSessionFactoryRef()  default "";
}
