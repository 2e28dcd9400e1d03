/*
 * Builds, at startup, one set of beans for each entry under db.multiple: a Druid XA data source
 * bound from configuration, an Atomikos wrapper that puts it under JTA, and a MyBatis
 * SqlSessionFactory over that wrapper. Bean names are a DBConstants prefix plus the entry key, and
 * the factory name matches the one MapperScanX gives that key's mapper scanner. While looping, it
 * also scans each entry's base packages and records which factory name each found class belongs
 * to. Once every entry is done, it passes that map to SqlSessionFactoryPool.
 */
package top.ellenor.springboot.starter.db;

import com.alibaba.druid.pool.xa.DruidXADataSource;
import com.alibaba.druid.spring.boot.autoconfigure.DruidDataSourceAutoConfigure;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.annotation.PostConstruct;

import org.mybatis.spring.SqlSessionFactoryBean;
import org.mybatis.spring.boot.autoconfigure.MybatisAutoConfiguration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.XADataSourceAutoConfiguration;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.boot.jta.atomikos.AtomikosDataSourceBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.core.env.Environment;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

import top.ellenor.core.tools.Check;
import top.ellenor.springboot.DBXConfig.SqlSessionFactoryPool;
import top.ellenor.springboot.starter.db.driver.IDriver;
import top.ellenor.springboot.starter.db.driver.SimpleDriverFactory;

/**
 * Ordered before the MyBatis, DataSource, Druid and XA auto-configurations so these named beans
 * are in place first; MapperScanX is imported to register the mappers.
 */
@Configuration
@EnableConfigurationProperties(DBPropertie.class)
@AutoConfigureBefore({MybatisAutoConfiguration.class, DataSourceAutoConfiguration.class, DruidDataSourceAutoConfigure.class, XADataSourceAutoConfiguration.class})
@Import(MapperScanX.class)
public class DBConfiguration implements BeanPostProcessor {

    private static final Logger log = LoggerFactory.getLogger(DBConfiguration.class);

    @Autowired
    private ApplicationContext applicationContext;

    @Autowired
    private Environment environment;

    @Autowired
    DBPropertie dbPropertie;


    // Runs once after the fields are injected; a SQLException from a pool's init ends startup.
    @PostConstruct
    public void postConstruct() throws SQLException {

        // Counts processed keys; only the first key the map yields gets the plain dataSource name.
        int i=0;

        // Holds the base packages of the key being processed.
        List<String> list = new ArrayList<>();
        // Collects scanned class to factory bean name for all keys and is sent to the pool only
        // after the loop.
        Map<Class, String> map = new HashMap<>();

        // Without db.multiple there is no data source to build.
        if (dbPropertie.getMultiple() == null) {
            return;
        }

        for (Map.Entry<String, DBPropertie.DBMapping> entry : dbPropertie.getMultiple().entrySet()) {

            ConfigurableApplicationContext context = (ConfigurableApplicationContext) applicationContext;

            DruidXADataSource druidDataSource = null;
            DefaultListableBeanFactory beanFactory = (DefaultListableBeanFactory) context.getBeanFactory();

            // Binds every property under db.multiple.<key> onto the Druid XA source, so Druid pool
            // settings can sit beside the DBMapping fields.
            druidDataSource = Binder.get(environment).bind("db.multiple." + entry.getKey(), DruidXADataSource.class).orElse(null);

            // For example, key orders gives a pool named orders[<driver class>].
            druidDataSource.setName(entry.getKey() + "[" + druidDataSource.getDriverClassName() + "]");

            // "dataSource_".replace("_", "") gives "dataSource"; every later key gets, for
            // example, "dataSource_orders".
            if (i == 0)
                //第一个数据源注册为dataSource
                beanFactory.registerSingleton(DBConstants.BEANKAY_DATASOURCE.replace("_", ""), druidDataSource);
            else
                beanFactory.registerSingleton(DBConstants.BEANKAY_DATASOURCE + entry.getKey(), druidDataSource);

            // The pool is registered first and initialized afterwards.
            druidDataSource.init();

            // The driver is chosen from this key's mapping; its db type fills the dbtype variable
            // below.
            IDriver iDriver = SimpleDriverFactory.getIDriver(entry.getValue());

            // 把原生的数据源替换为----》》新的分布式数据源
            AtomikosDataSourceBean xaDataSource = new AtomikosDataSourceBean();
            xaDataSource.setXaDataSource(druidDataSource);
            // The name is xaDataSource_<key>, which is also the bean name below; map keys are
            // distinct, so the names are too.
            xaDataSource.setUniqueResourceName(DBConstants.BEANKAY_XADATASOURCE + entry.getKey());

            DBPropertie.DBMapping dbMapping = dbPropertie.getMultiple().get(entry.getKey());

            // 设置连接池的连接数
            if (dbMapping.getPoolSize() != null)
                xaDataSource.setPoolSize(dbMapping.getPoolSize());
            // Sizes that are not configured keep the Atomikos defaults.
            if (dbMapping.getMaxPoolSize() != null)
                xaDataSource.setMaxPoolSize(dbMapping.getMaxPoolSize());

            // The same context's bean factory is fetched again; the factory is not separate.
            DefaultListableBeanFactory xaBeanFactory = (DefaultListableBeanFactory) context.getBeanFactory();

            xaBeanFactory.registerSingleton(DBConstants.BEANKAY_XADATASOURCE + entry.getKey(), xaDataSource);

            DefaultListableBeanFactory sqlBeanFactory = (DefaultListableBeanFactory) context.getBeanFactory();
            SqlSessionFactoryBean bean = new SqlSessionFactoryBean();

            // The session factory uses the Atomikos wrapper rather than the raw Druid source, so
            // its statements join JTA transactions.
            bean.setDataSource(xaDataSource);


            if(Check.isValid(dbPropertie.getMultiple())) {
                bean.setTypeAliasesPackage(dbMapping.getTypeAliasesPackage());
                // A null basePackages becomes an empty list, so the scan loop below does nothing
                // for this key.
                list = dbMapping.getBasePackages() == null ? new ArrayList<>() : dbMapping.getBasePackages();
            }

            // Any failure here ends startup, so no class is bound to a factory that does not exist.
            try {
                //为mapper xml提供${dbtype}变量
                Properties properties = new Properties();
                org.apache.ibatis.session.Configuration configuration = new org.apache.ibatis.session.Configuration();

                properties.setProperty("dbtype", iDriver.getDbType());

                configuration.setVariables(properties);

                bean.setConfiguration(configuration);

                bean.setMapperLocations(new PathMatchingResourcePatternResolver().getResources("classpath*:/mapper/" + entry.getKey() + "/*.xml"));


                // getObject() builds the factory; sqlSessionFactory_<key> is the name MapperScanX
                // points that key's mappers at.
                sqlBeanFactory.registerSingleton(DBConstants.BEANKAY_SQLSESSIONFACTORY + entry.getKey(), bean.getObject());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }

            for (String basePackage : list) {

                /**
                 * 扫描包下的候选组件，记录其对应的sqlSessionFactory
                 */
                Set<BeanDefinition> candidates = new ClassPathScanningCandidateComponentProvider(true).findCandidateComponents(basePackage);
                for (BeanDefinition beanDefinition : candidates) {

                    Class clazz = null;
                    try {
                        // The class is loaded eagerly here to serve as the map key.
                        clazz = Class.forName(beanDefinition.getBeanClassName());

                        // If a class is found under two keys, the later key's factory name
                        // overwrites the earlier one.
                        map.put(clazz,DBConstants.BEANKAY_SQLSESSIONFACTORY+entry.getKey());

                    } catch (ClassNotFoundException e) {
                        // A class that cannot be loaded is printed and skipped, and the loop
                        // continues.
                        e.printStackTrace();
                    }

                }

            }


            ++i;

        }

        // Called once, after all keys are processed, with null and the full class-to-factory map.
        SqlSessionFactoryPool.init(null,map);

    }

}
