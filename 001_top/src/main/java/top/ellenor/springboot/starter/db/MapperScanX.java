/*
 * Registers MyBatis mapper bean definitions for each named data source under db.multiple. Spring
 * calls setEnvironment on an import registrar before registerBeanDefinitions, so the bound
 * DBPropertie is ready when scanning starts. For each key, a separate scanner looks through that
 * key's base packages for @Mapper interfaces and points them at the factory bean
 * "sqlSessionFactory_" plus the key. DBUnit looks factories up under the same name. When
 * registerLog is set, each scanned key is also logged with console colours.
 */
package top.ellenor.springboot.starter.db;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.mybatis.spring.mapper.ClassPathMapperScanner;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.context.EnvironmentAware;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.ImportBeanDefinitionRegistrar;
import org.springframework.core.annotation.Order;
import org.springframework.core.env.Environment;
import org.springframework.core.type.AnnotationMetadata;
import org.springframework.util.StringUtils;

import top.ellenor.core.tools.formatTool.ConsoleText;
import top.ellenor.core.tools.formatTool.ConsoleTextConfig;

//扫描包与mybatis mapper


@Configuration
@EnableConfigurationProperties(DBPropertie.class)
@Order(Integer.MAX_VALUE)
public class MapperScanX implements ImportBeanDefinitionRegistrar, EnvironmentAware {

    private static final Logger log = LoggerFactory.getLogger(MapperScanX.class);
    /**
     * Written by setEnvironment and read only in registerBeanDefinitions.
     */
    DBPropertie dbPropertie;

    @Override
    public void registerBeanDefinitions(AnnotationMetadata importingClassMetadata, BeanDefinitionRegistry registry) {
        Map<String, DBPropertie.DBMapping> map = dbPropertie.getMultiple();
        //  将某个包下的扫描为Mybatis的Mapper接口
        for (Map.Entry<String, DBPropertie.DBMapping> entry : map.entrySet()) {

            // A fresh scanner per key lets each one carry its own factory bean name.
            ClassPathMapperScanner scanner = new ClassPathMapperScanner(registry);
            // Only interfaces carrying @Mapper are registered.
            scanner.setAnnotationClass(Mapper.class);
            // With the template name cleared, mappers bind through the factory bean name set next.
            scanner.setSqlSessionTemplateBeanName(null);
            // Key "order" wires mappers to the bean "sqlSessionFactory_order".
            scanner.setSqlSessionFactoryBeanName("sqlSessionFactory_" + entry.getKey());
            List<String> basePackages = new ArrayList<>();
            // Copied into a list so emptiness can be checked and the packages turned into an array
            // for doScan.
            for (String basePackage : entry.getValue().getBasePackages()) {
                basePackages.add(basePackage);
            }
            // A key without base-packages has no mappers to scan, and doScan needs a package.
            if (basePackages.isEmpty()) {
                continue;
            }


            // Filters must be registered before doScan so the @Mapper restriction applies to the
            // scan.
            scanner.registerFilters();
            scanner.doScan(StringUtils.toStringArray(basePackages));


            //**** 日志  ********************/
            if (dbPropertie.isRegisterLog())
            {
                ConsoleTextConfig config = new ConsoleTextConfig();
                config.seteBackground(ConsoleTextConfig.EBackground.v_44);
                ConsoleText consoleText = new ConsoleText(config);

                ConsoleTextConfig config_name = new ConsoleTextConfig();
                config_name.seteColor(ConsoleTextConfig.EColor.v_35);
                ConsoleText consoleText_name = new ConsoleText(config_name);

                ConsoleTextConfig config_value = new ConsoleTextConfig();
                config_value.seteBackground(ConsoleTextConfig.EBackground.v_46);
                ConsoleText consoleText_value = new ConsoleText(config_value);


                // Logs the key and its packages joined by commas, for example "a.mapper,b.mapper".
                log.info("{} =========================== Name [{}] scan {}", consoleText.getString(">DB MapperScan   "), consoleText_name.getString(entry.getKey()), consoleText_value.getString(StringUtils.collectionToDelimitedString(basePackages, ",")));
            }

        }

    }


    @Override
    public void setEnvironment(Environment environment) {
        // Binds the properties under "db". If nothing binds, DBPropertie keeps its defaults.
        dbPropertie = Binder.get(environment).bind("db", DBPropertie.class).orElseGet(DBPropertie::new);
    }
}
