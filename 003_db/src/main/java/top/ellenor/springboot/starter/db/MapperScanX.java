/*
 * Registers MyBatis mapper bean definitions with one scanner for each db.multiple key. This wires
 * the @Mapper interfaces in that key's base packages to the sqlSessionFactory_<key> bean that
 * DBConfiguration builds. Spring calls setEnvironment before registerBeanDefinitions, so the
 * settings it binds there are the ones the scan uses.
 */
package top.ellenor.springboot.starter.db;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.mybatis.spring.mapper.ClassPathMapperScanner;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanClassLoaderAware;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.context.EnvironmentAware;
import org.springframework.context.ResourceLoaderAware;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.ImportBeanDefinitionRegistrar;
import org.springframework.core.env.Environment;
import org.springframework.core.io.ResourceLoader;
import org.springframework.core.type.AnnotationMetadata;
import org.springframework.util.StringUtils;

@Configuration
@EnableConfigurationProperties(DBPropertie.class)
public class MapperScanX implements ImportBeanDefinitionRegistrar, ResourceLoaderAware, BeanClassLoaderAware, EnvironmentAware, BeanFactoryAware {

    private static final Logger log = LoggerFactory.getLogger(MapperScanX.class);
    private ResourceLoader resourceLoader;

    private BeanFactory beanFactory;

    @Autowired
    private DBPropertie dbPropertie;


    /**
     * Runs during bean definition registration, before DBConfiguration has created the factories;
     * mappers refer to them only by name.
     */
    @Override
    public void registerBeanDefinitions(AnnotationMetadata importingClassMetadata, BeanDefinitionRegistry registry) {

        // Without db settings or db.multiple there is nothing to scan.
        if (dbPropertie == null || dbPropertie.getMultiple() == null) {
            return;
        }
        Map<String, DBPropertie.DBMapping> map = dbPropertie.getMultiple();

        for (Map.Entry<String, DBPropertie.DBMapping> entry : map.entrySet()) {


            // A fresh scanner for each key keeps each key's factory name separate.
            ClassPathMapperScanner scanner = new ClassPathMapperScanner(registry);
            scanner.setAnnotationClass(Mapper.class);
            // No template name is set, so the mappers resolve through the named session factory.
            scanner.setSqlSessionTemplateBeanName(null);
            // For example, key orders binds its mappers to sqlSessionFactory_orders.
            scanner.setSqlSessionFactoryBeanName(DBConstants.BEANKAY_SQLSESSIONFACTORY + entry.getKey());

            // A key without base-packages has no mappers to scan.
            if (entry.getValue().getBasePackages() == null) {
                continue;
            }
            // Copied into a new list so it can become the String array doScan takes.
            List<String> basePackages = new ArrayList<>();
            for (String basePackage : entry.getValue().getBasePackages()) {
                basePackages.add(basePackage);
            }

            // Must follow setAnnotationClass so the filter it adds accepts only @Mapper
            // interfaces.
            scanner.registerFilters();
            // Registers one mapper definition for each matching interface in the key's packages.
            scanner.doScan(StringUtils.toStringArray(basePackages));

        }

    }

    @Override
    public void setResourceLoader(ResourceLoader resourceLoader) {
        this.resourceLoader = resourceLoader;
    }

    @Override
    public void setBeanClassLoader(ClassLoader classLoader) {
    }

    @Override
    public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
        this.beanFactory = beanFactory;
    }

    @Override
    public void setEnvironment(Environment environment) {
        // Binds the whole db prefix straight from the environment, giving null when no db
        // properties exist.
        dbPropertie = Binder.get(environment).bind("db", DBPropertie.class).orElse(null);
    }
}
