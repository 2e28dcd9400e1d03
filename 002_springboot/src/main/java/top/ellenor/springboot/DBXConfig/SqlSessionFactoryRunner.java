/*
 * Runs at startup as a Spring Boot CommandLineRunner and builds a static map from DAO class to
 * SqlSessionFactory bean name. It first collects the SqlSessionFactoryRefScan annotation from each
 * bean that carries it. It then scans each annotation's basePackages and records every class it
 * finds against that annotation's sqlSessionFactoryRef. getSqlSessionFactory reads this map
 * statically, so lookups made before run finishes return null. Both collections are static and
 * only ever added to, so calling init_before twice appends duplicate annotations and rewrites the
 * map entries.
 */
package top.ellenor.springboot.DBXConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.boot.CommandLineRunner;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

import top.ellenor.core.tools.Check;
import top.ellenor.springboot.annotation.SqlSessionFactoryRefScan;
import top.ellenor.springboot.tools.SpringUtil;

/**
 * 初始化
 */
@Component
@Order(value = 1)
public class SqlSessionFactoryRunner implements CommandLineRunner {
    private static final Logger log = LoggerFactory.getLogger(SqlSessionFactoryRunner.class);
    /**
     * Filled by initSqlSessionFactoryRefScan and read by initSqlSessionFactory, so the two must
     * run in that order, as init_before does.
     */
    private static List<SqlSessionFactoryRefScan> sqlSessionFactoryRefScanList = new ArrayList<>();//用于记录扫描的注解
    /**
     * When two scans cover the same class, the annotation processed later wins, because put
     * overwrites the earlier entry.
     */
    private static Map<Class, String> map_SqlSessionFactory = new HashMap<>();//用于记录某bean 对应 sqlSessionFactory  Bean类名

    @Override
    public void run(String... strings)  {
        init_before();
    }

    public void init_before() {
        initSqlSessionFactoryRefScan();
        initSqlSessionFactory();

    }

    /**
     * 加载SqlSessionFactoryRefScan注解
     */
    public void initSqlSessionFactoryRefScan() {
        List<Class> clas = SpringUtil.getClassByAnnotation(SqlSessionFactoryRefScan.class);
        for (Class cla : clas) {
            SqlSessionFactoryRefScan sqlSessionFactoryRefScanAnnotation = (SqlSessionFactoryRefScan) cla.getAnnotation(SqlSessionFactoryRefScan.class);
            if (sqlSessionFactoryRefScanAnnotation == null) {
                // 代理类上取不到注解，从原始类上读取
                Class clazz = null;
                try {
                    // Cuts the name at the first $, so Foo$$EnhancerBySpringCGLIB$$1a2b becomes
                    // Foo, and loads that class. A name without $ makes indexOf return -1, and
                    // substring then throws StringIndexOutOfBoundsException, which this catch does
                    // not handle.
                    clazz = Class.forName(cla.getName().substring(0, cla.getName().indexOf("$")));
                    sqlSessionFactoryRefScanAnnotation = (SqlSessionFactoryRefScan) clazz.getAnnotation(SqlSessionFactoryRefScan.class);
                    // If the original class also lacks the annotation, null is added to the list.
                    sqlSessionFactoryRefScanList.add(sqlSessionFactoryRefScanAnnotation);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                sqlSessionFactoryRefScanList.add(sqlSessionFactoryRefScanAnnotation);
            }
        }
    }



    /**
     * 通过sqlSessionFactoryRefScan 的 basePackages 进行循环 加载SqlSessionFactory
     */
    public void initSqlSessionFactory() {
        if (Check.isValid(sqlSessionFactoryRefScanList)) {
            for(SqlSessionFactoryRefScan sqlSessionFactoryRefScan:sqlSessionFactoryRefScanList) {
                for (String basePackage : sqlSessionFactoryRefScan.basePackages()) {//遍历basePackages
                    // Passing true keeps Spring's default include filters, so a class is found
                    // only if those filters, such as @Component, match it. A new scanner is built
                    // for each package.
                    Set<BeanDefinition> candidates = new ClassPathScanningCandidateComponentProvider(true).findCandidateComponents(basePackage);//扫描basePackages对于路径的class
                    for (BeanDefinition beanDefinition: candidates) {//遍历扫描到dao的class
                        Class clazz=null;
                        try {
                            clazz=Class.forName(beanDefinition.getBeanClassName());
                            map_SqlSessionFactory.put(clazz, sqlSessionFactoryRefScan.sqlSessionFactoryRef());
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    public  static  String getSqlSessionFactory(Class cla){
        // Returns null for any class that no scan covered.
        return map_SqlSessionFactory.get(cla);

    }



}
