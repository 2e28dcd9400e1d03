/*
 * At startup, collects each controller's Before and After hook methods, orders them by priority,
 * and hands both maps to PermissionsPool, where IntercepterPermissions reads them per request.
 * DependsOn makes the springUtil bean exist first, because init lists the controllers through
 * SpringUtil. postConstruct runs init once, when this configuration bean is initialised.
 */
package top.ellenor.springboot.starter.permissions;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;

import top.ellenor.springboot.annotation.After;
import top.ellenor.springboot.annotation.Before;
import top.ellenor.springboot.permissions.PermissionsPool;
import top.ellenor.springboot.tools.SpringUtil;

@DependsOn("springUtil")
@Configuration
public class PermissionsConfiguration implements BeanPostProcessor {

    @PostConstruct
    public void postConstruct(){
        init();
    }

    public void init(){
        Map<Class, List<Method>> map_before = new HashMap<>();
        Map<Class, List<Method>> map_after = new HashMap<>();
        List<Class> classes = SpringUtil.getAllController();
        for (Class clazz : classes) {
            // Spring Boot's built-in error controller is skipped, so it gets no entry in either
            // map.
            if(!clazz.getName().equals("org.springframework.boot.autoconfigure.web.servlet.error.BasicErrorController")) {
                List<Method> list = new ArrayList<>();
                List<Method> list_after = new ArrayList<>();
                // getMethods returns public methods, including inherited ones, so a hook must be
                // public and may be declared on a superclass.
                Method methods[] = clazz.getMethods();
                for (Method m : methods) {
                    Before before = m.getAnnotation(Before.class);
                    if (before!=null) {
                        list.add(m);
                    }
                    After after = m.getAnnotation(After.class);
                    if(after!=null) {
                        list_after.add(m);
                    }
                }
                if (list.size()>0){
                    // Sorts in ascending priority: hooks with priorities 5, 1 and 3 run as 1, 3,
                    // 5. Collections.sort is stable, so equal priorities keep the order getMethods
                    // returned, which Java leaves unspecified.
                    Collections.sort(list, new Comparator<Method>() {
                        @Override
                        public int compare(Method o1, Method o2) {
                            Before before1 = o1.getAnnotation(Before.class);
                            Before before2 = o2.getAnnotation(Before.class);
                            return Integer.compare(before1.priority(), before2.priority());
                        }
                    });
                }
                // A controller with no hooks still gets an empty list, so a lookup for a known
                // controller returns a list, not null.
                map_before.put(clazz,list);

                if (list_after.size()>0){
                    Collections.sort(list_after, new Comparator<Method>() {
                        @Override
                        public int compare(Method o1, Method o2) {
                            After after1 = o1.getAnnotation(After.class);
                            After after2 = o2.getAnnotation(After.class);
                            return Integer.compare(after1.priority(), after2.priority());
                        }
                    });
                }
                map_after.put(clazz,list_after);
            }
        }

        PermissionsPool.init_before(map_before);
        PermissionsPool.init_after(map_after);
    }
}
