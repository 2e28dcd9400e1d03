/*
 * Registers PermAnnotationInterceptor for all paths; @ComponentScan picks up the interceptor and
 * template directive from this package and its subpackages.
 */
package top.ellenor.springboot.starter.permissions;

import javax.annotation.Resource;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * 注册权限校验相关的拦截器
 **/
@Configuration
@ComponentScan
public class WebAppConfigurer implements WebMvcConfigurer {

    @Resource
    PermAnnotationInterceptor permAnnotationInterceptor;

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(permAnnotationInterceptor).addPathPatterns("/**");
    }
}
