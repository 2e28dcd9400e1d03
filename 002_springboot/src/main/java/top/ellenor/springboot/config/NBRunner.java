/*
 * At startup, collects for each controller class the public methods annotated with @Before, sorted
 * by priority. It stores them in a static map that getMap_before exposes. Spring Boot's
 * BasicErrorController is skipped, and every other controller gets an entry, even when its list is
 * empty.
 */
package top.ellenor.springboot.config;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.boot.CommandLineRunner;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

import top.ellenor.springboot.annotation.Before;
import top.ellenor.springboot.tools.SpringUtil;

/**
 * 初始化
 */
@Component
@Order(value = 1)
public class NBRunner implements CommandLineRunner {
    private static Map<Class,List<java.lang.reflect.Method>> map_before = new HashMap<>();

    /**
     * Returns the live map itself, so changes made by callers are visible to everyone.
     */
    public static Map<Class,List<java.lang.reflect.Method>> getMap_before(){
        return    map_before;
    }

    @Override
    public void run(String... strings) {
        init_before();
    }

    public void init_before() {
       List<Class> controllers =SpringUtil.getAllController();
        for(Class controller:controllers){
            // Compares the fully qualified class name, so the Boot error controller gets no entry
            // in the map at all.
            if(!controller.getName().equals("org.springframework.boot.autoconfigure.web.servlet.error.BasicErrorController")){
                List<java.lang.reflect.Method> list=new ArrayList<>();
                // getMethods returns only public methods, inherited ones included, so non-public
                // @Before methods are never listed.
                java.lang.reflect.Method[] methods=controller.getMethods();
                for(Method m:methods){
                    Before before =  m.getAnnotation(Before.class);
                    if(before!=null){
                        list.add(m);
                    }
                }
                if(list.size()>0){
                    Collections.sort(list, new Comparator<Method>(){
                        @Override
                        public int compare(Method o1,Method o2){
                            Before before1 =  o1.getAnnotation(Before.class);
                            Before before2 =  o2.getAnnotation(Before.class);
                            // Sorts in ascending order, so priority 1 is placed before priority 5.
                            // The sort is stable, so equal priorities keep the order getMethods
                            // gave.
                            return Integer.compare(before1.priority(), before2.priority());
                        }
                    });
                }

                map_before.put(controller,list);
            }
        }




    }

}
