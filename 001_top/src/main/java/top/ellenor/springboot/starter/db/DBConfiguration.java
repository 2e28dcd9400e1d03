/*
 * Spring Boot auto-configuration that turns each entry under db.multiple into three singletons
 * named after the entry key: a Druid XA data source, an Atomikos pool wrapping it, and a MyBatis
 * SqlSessionFactory. setEnvironment binds the settings and one Druid source per key into shared
 * fields, and registerBeanDefinitions later reads them. Each factory loads only the mapper XML
 * under mapper/<key>/ and gets the key and database type as configuration variables. Classes found
 * in an entry's base packages are mapped to that entry's factory name, and the whole map is handed
 * to SqlSessionFactoryPool. A @PostConstruct step registers configured dialect classes with
 * SimpleDBTypeFactory.
 */
package top.ellenor.springboot.starter.db;

import com.alibaba.druid.pool.xa.DruidXADataSource;
import com.alibaba.druid.spring.boot.autoconfigure.DruidDataSourceAutoConfigure;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;

import javax.annotation.PostConstruct;

import lombok.SneakyThrows;
import org.apache.ibatis.session.Configuration;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.mybatis.spring.boot.autoconfigure.MybatisAutoConfiguration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.XADataSourceAutoConfiguration;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.boot.jta.atomikos.AtomikosDataSourceBean;
import org.springframework.context.EnvironmentAware;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.ImportBeanDefinitionRegistrar;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.core.env.Environment;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.type.AnnotationMetadata;

import top.ellenor.core.tools.Check;
import top.ellenor.core.tools.formatTool.ConsoleText;
import top.ellenor.core.tools.formatTool.ConsoleTextConfig;
import top.ellenor.db.helper.SimpleDBTypeFactory;
import top.ellenor.springboot.DBXConfig.SqlSessionFactoryPool;
import top.ellenor.springboot.starter.db.driver.IDriver;
import top.ellenor.springboot.starter.db.driver.SimpleDriverFactory;

/**
 * Ordered ahead of the listed MyBatis, DataSource, Druid and XA auto-configurations.
 */
@EnableConfigurationProperties(DBPropertie.class)
@AutoConfiguration(
        before = {
                MybatisAutoConfiguration.class,
                DataSourceAutoConfiguration.class,
                DruidDataSourceAutoConfigure.class,
                XADataSourceAutoConfiguration.class
        }
)
@ComponentScan
public class DBConfiguration implements ImportBeanDefinitionRegistrar, EnvironmentAware, BeanFactoryAware {

    private static final Logger log = LoggerFactory.getLogger(DBConfiguration.class);

    // Set in setEnvironment and read by every other method that needs settings.
    private DBPropertie dbPropertie;
    // Kept from the BeanFactoryAware callback; registerBeanDefinitions casts it so it can call
    // registerSingleton.
    private BeanFactory _beanFactory;
    // Keyed by the db.multiple entry key; filled in setEnvironment and read in
    // registerBeanDefinitions.
    private Map<String, DruidXADataSource> druidXADataSourceMap = new HashMap<>();
    // Static, so it is shared by all instances; keyed by the same "xaDataSource_<key>" name the
    // bean is registered under.
    protected static Map<String, AtomikosDataSourceBean> atomikosDataSourceBeanHashMap=new HashMap<>();


    // Each dialect value is a fully qualified class name loaded with Class.forName and registered
    // under its key; @SneakyThrows lets a ClassNotFoundException escape unchecked and stop
    // startup.
    @PostConstruct
    @SneakyThrows
    private void init() {

        if(Check.isValid(dbPropertie.getDialect())){
            for (Map.Entry<String, String> entry : dbPropertie.getDialect().entrySet()) {
                SimpleDBTypeFactory.registerType(entry.getKey(), Class.forName(entry.getValue()));
            }
        }

    }


    /**
     * 获取mapperXml 文件路径
     */
    public Resource[] resolveMapperLocations(String[] keys) {
        PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
        List<String> mapperLocations = new ArrayList<>();
        for (String key : keys) {
            mapperLocations.add("classpath*:mapper/" + key + "/**/*Mapper.xml");
        }

        List<Resource> resources = new ArrayList();

         // Patterns were built in the same order as keys, so i indexes the key that belongs to the
         // current pattern for the log line.
         int i = 0;
        for (String mapperLocation : mapperLocations) {
            try {
                Resource[] mappers = resolver.getResources(mapperLocation);
                for (Resource resource : mappers) {
                    if (dbPropertie.isRegisterLog()) {
                        log.info("{} =========================== Name [{}] {}", conTitle().getString(">DB register mXml"), conName().getString(keys[i]), conValue().getString(resource.getURL().getPath().substring(resource.getURL().getPath().indexOf("/classes/") + ("/classes/").length())));
                    }
                }
                resources.addAll(Arrays.asList(mappers));
            } catch (IOException e) {
                log.error("Get myBatis resources happened exception", e);
            }
            i++;
        }
        // An empty keys array gives an empty array.
        return resources.toArray(new Resource[resources.size()]);
    }

    @Override
    public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
        this._beanFactory = beanFactory;
    }

    @SneakyThrows
    @Override
    public void registerBeanDefinitions(AnnotationMetadata annotationMetadata, BeanDefinitionRegistry beanDefinitionRegistry) {


        int i=0;
        List<String> basePackages=new ArrayList<>();
        Map<Class,String> map=new HashMap<>();

        final DefaultListableBeanFactory beanFactory = (DefaultListableBeanFactory) _beanFactory;
        // For key "main" this loop registers dataSource_main, xaDataSource_main and
        // sqlSessionFactory_main.
        for (Map.Entry<String, DBPropertie.DBMapping> entry : dbPropertie.getMultiple().entrySet()) {
            DruidXADataSource druidDataSource = null;

            druidDataSource = druidXADataSourceMap.get(entry.getKey());
            // The name becomes, for key "main", "main[<driver class name>]".
            druidDataSource.setName(entry.getKey()+"["+druidDataSource.getDriverClassName()+"]");


            // registerSingleton stores the instance as given, so the pool is started explicitly by
            // init() below.
            beanFactory.registerSingleton("dataSource_" + entry.getKey(), druidDataSource);
            if (dbPropertie.isRegisterLog()) {
                log.info("{} =========================== Name [{}]", conTitle().getString(">DB register   DS"), conName().getString("dataSource_" + entry.getKey()));
            }

            druidDataSource.init();
            // Its getDbType value is later passed to MyBatis as both dbdriver and dbtype.
            IDriver iDriver=SimpleDriverFactory.getIDriver(entry.getValue());

            // Atomikos pools connections from the Druid XA source so they can take part in JTA
            // transactions, and the unique resource name keeps each entry's resource distinct.
            AtomikosDataSourceBean xaDataSource=new AtomikosDataSourceBean();
            xaDataSource.setXaDataSource(druidDataSource);
            xaDataSource.setUniqueResourceName("xaDataSource_"+entry.getKey());

            // This is the same mapping as entry.getValue().
            DBPropertie.DBMapping dbMapping=dbPropertie.getMultiple().get(entry.getKey());
            // Each pool setting is applied only when configured; otherwise the Atomikos default
            // stays.
            if(dbMapping.getPoolSize()!=null){
                xaDataSource.setPoolSize(dbMapping.getPoolSize());
            }

            if(dbMapping.getMaxPoolSize()!=null){
                xaDataSource.setMaxPoolSize(dbMapping.getMaxPoolSize());
            }

            // For example, 60000 ms gives 60 s; any value below 1000 truncates to 0.
            if(dbMapping.getTimeBetweenEvictionRunsMillis()!=null){
                // Atomikos takes seconds, so the millisecond value is divided by 1000.
                xaDataSource.setMaintenanceInterval(dbMapping.getTimeBetweenEvictionRunsMillis().intValue() / 1000);
            }

            if(dbMapping.getValidationQuery()!=null){
                xaDataSource.setTestQuery(dbMapping.getValidationQuery());
            }



            atomikosDataSourceBeanHashMap.put("xaDataSource_" + entry.getKey(), xaDataSource);

            // Started before registration; a failure here escapes through @SneakyThrows and stops
            // registration.
            xaDataSource.init();
            beanFactory.registerSingleton("xaDataSource_" + entry.getKey(), xaDataSource);
            if (dbPropertie.isRegisterLog()) {
                log.info("{} =========================== Name [{}]", conTitle().getString(">DB register  XDS"), conName().getString("xaDataSource_" + entry.getKey()));
            }


            // A new factory bean per entry; only the SqlSessionFactory it builds is registered.
            SqlSessionFactoryBean bean = new SqlSessionFactoryBean();

            bean.setDataSource(xaDataSource);


            if(Check.isValid(dbPropertie.getMultiple())){
                bean.setTypeAliasesPackage(dbMapping.getTypeAliasesPackage());
                // Replaced by this entry's list, which the scan below uses.
                basePackages=dbMapping.getBasePackages();
            }



            try {

                // These become MyBatis configuration variables, so mapper XML can refer to values
                // such as ${dbid}; databaseMetaData is a non-string object and is added with put.
                Properties properties=new Properties();
                properties.setProperty("dbdriver",iDriver.getDbType());
                properties.setProperty("dbtype", iDriver.getDbType());
                properties.setProperty("dbid", entry.getKey());

                // Metadata comes from a live connection, so the database must be reachable during
                // startup.
                properties.put("databaseMetaData",druidDataSource.getXAConnection().getConnection().getMetaData());

                Configuration configuration = new Configuration();
                configuration.setVariables(properties);

                bean.setConfiguration(configuration);

                // Only this key's mapper directory is loaded, so each factory holds only its own
                // statements.
                bean.setMapperLocations(resolveMapperLocations(new String[]{entry.getKey()}));

                // getObject builds the SqlSessionFactory, and the product is registered rather
                // than the factory bean.
                beanFactory.registerSingleton("sqlSessionFactory_"+entry.getKey(),bean.getObject());
                if (dbPropertie.isRegisterLog()) {
                    log.info("{} =========================== Name [{}]", conTitle().getString(">DB register SSFB"), conName().getString("sqlSessionFactory_"+entry.getKey()));
                }



            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                throw e;
            }

            // Each class found here is mapped to this entry's factory name; a class found under
            // two entries keeps the later one, because HashMap.put overwrites.
            for(String basePackage:basePackages){
                // The true flag turns on the default filters, so only @Component and its
                // stereotype annotations are picked up.
                Set<BeanDefinition> candidates =
                        new ClassPathScanningCandidateComponentProvider(true)
                                .findCandidateComponents(basePackage);
                for (BeanDefinition beanDefinition : candidates) {
                    Class clazz=null;
                    try {
                        clazz=Class.forName(beanDefinition.getBeanClassName());
                        map.put(clazz,"sqlSessionFactory_"+entry.getKey());
                    } catch (ClassNotFoundException e) {
                        // A class that cannot be loaded is printed and skipped, and scanning
                        // continues.
                        e.printStackTrace();
                    }
                }
            }

            i++;
        }

        // Called once, after every entry, with the complete class-to-factory-name map.
        SqlSessionFactoryPool.init(null, map);

    }

    @Override
    public void setEnvironment(Environment environment) {
        // Properties are bound by hand here because this callback runs before
        // registerBeanDefinitions, and no injection has happened yet. A missing
        // @ConfigurationProperties throws; no db.* settings give an empty DBPropertie.
        dbPropertie = Binder.get(environment).bind(getPropertiesPrefix(DBPropertie.class), DBPropertie.class).orElseGet(DBPropertie::new);

        DruidXADataSource druidDataSource = null;
        for (Map.Entry<String, DBPropertie.DBMapping> entry : dbPropertie.getMultiple().entrySet()) {
            // Each key is bound a second time as a DruidXADataSource from the same
            // db.multiple.<key>.* properties, so one block configures both the mapping and the
            // pool.
            druidDataSource= Binder.get(environment).bind("db.multiple." + entry.getKey(), DruidXADataSource.class).orElse(null);
            druidXADataSourceMap.put(entry.getKey(), druidDataSource);
        }

    }

    // Reads the prefix from the class's @ConfigurationProperties annotation.
    private String getPropertiesPrefix(Class<?> tClass) {
        return Objects
                .requireNonNull(AnnotationUtils.getAnnotation(tClass, ConfigurationProperties.class))
                .prefix();
    }

    // A new ConsoleText is built on each call; conTitle, conName and conValue style the label,
    // name and path parts of the register log lines.
    protected ConsoleText conTitle() {
        final ConsoleTextConfig config = new ConsoleTextConfig();
        config.seteBackground(ConsoleTextConfig.EBackground.v_44);
        return new ConsoleText(config);
    }

    protected ConsoleText conName() {
        final ConsoleTextConfig config = new ConsoleTextConfig();
        config.seteColor(ConsoleTextConfig.EColor.v_35);
        return new ConsoleText(config);
    }


    protected ConsoleText conValue() {
        final ConsoleTextConfig config = new ConsoleTextConfig();
        config.seteBackground(ConsoleTextConfig.EBackground.v_46);
        return new ConsoleText(config);
    }


}
