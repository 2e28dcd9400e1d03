/*
 * Keeps the ApplicationContext in a static field once Spring calls setApplicationContext, so
 * static helpers such as Render and MemSessionManager can reach beans and the thread's current
 * request and response. The getBean methods and the controller lookups depend on that call having
 * happened first. The request and response getters depend instead on a request being bound to the
 * calling thread by Spring's request handling.
 */
package top.ellenor.springboot.tools;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;
import org.springframework.stereotype.Controller;
import org.springframework.util.ClassUtils;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Static access to the application context and to the current request.
 */
@Component
public class SpringUtil implements ApplicationContextAware {

    private static ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        // Set during context startup; a second context started in the same JVM replaces it for
        // every caller.
        context = applicationContext;
    }

    public static ApplicationContext getContext() {
        return context;
    }

    public static <T> T getBean(Class<T> clazz) {
        return context.getBean(clazz);
    }

    public static Object getBean(String name) {
        return context.getBean(name);
    }

    public static <T> T getBean(String name, Class<T> clazz) {
        return context.getBean(name, clazz);
    }

    public static HttpServletRequest getRequest() {
        // currentRequestAttributes throws IllegalStateException when no request is bound to the
        // thread, such as on a background thread.
        return ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
    }

    public static HttpServletResponse getResponse() {
        return ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getResponse();
    }

    /**
     * Scheme, host, port and context path of the current request, such as http://127.0.0.1:8080/app.
     */
    public static String getServerUrl() {
        HttpServletRequest request = getRequest();
        return request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort() + request.getContextPath();
    }

    /**
     * The classes of the @Controller beans (@RestController included), without creating them.
     */
    public static List<Class> getAllController() {
        List<Class> list = new ArrayList<>();
        for (String name : context.getBeanNamesForAnnotation(Controller.class)) {
            // getType reads a bean's type without creating it, and getUserClass turns a CGLIB
            // subclass back into the class it was made from.
            list.add(ClassUtils.getUserClass(context.getType(name)));
        }
        return list;
    }

    /**
     * The classes of the beans carrying the annotation, proxies as they are.
     */
    public static List<Class> getClassByAnnotation(Class<? extends Annotation> annotation) {
        List<Class> list = new ArrayList<>();
        for (Object bean : context.getBeansWithAnnotation(annotation).values()) {
            // getBeansWithAnnotation returns the bean instances, so getClass here can give a proxy
            // class rather than the declared one.
            list.add(bean.getClass());
        }
        return list;
    }
}
