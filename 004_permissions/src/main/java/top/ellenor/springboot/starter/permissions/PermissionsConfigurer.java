/*
 * Adds IntercepterPermissions to Spring MVC's interceptor chain with no path patterns, so it sees
 * every request.
 */
package top.ellenor.springboot.starter.permissions;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * Registers the helpers in top.ellenor.springboot.tools that this starter calls statically.
 */
@ComponentScan(value = {"top.ellenor.springboot.tools"})
@Configuration
public class PermissionsConfigurer implements WebMvcConfigurer {
    // Optional: when no AuthorityVerify bean exists, the interceptor receives null and looks the
    // bean up later through SpringUtil.
    @Autowired(required = false)
    AuthorityVerify authorityVerify;
    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(new IntercepterPermissions(authorityVerify));
    }
}
