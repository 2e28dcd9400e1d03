package top.ellenor.springboot.starter.permissions.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @Description: 必须存在LoginContext中的LoginInfo须被设置,且type需不为null
 * 并且可以指定登入的用户类型,
 **/
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface CheckLogin {
    //指的是用户类型
    String[] value() default {};
}
