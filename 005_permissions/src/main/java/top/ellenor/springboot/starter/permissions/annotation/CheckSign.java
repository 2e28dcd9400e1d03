/*
 * Names the InterfaceSignature subclass the interceptor instantiates on each request; a mark on
 * the class overrides one on the method.
 */
package top.ellenor.springboot.starter.permissions.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 接口签名校验
 * 值为实现类,必须含有公开的无参构造器,通过反射创建实例后调用checkSign方法
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface CheckSign {
    Class<? extends InterfaceSignature> value();
}
