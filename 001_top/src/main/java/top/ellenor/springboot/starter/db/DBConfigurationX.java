/*
 * Builds one XA connection stack per entry under the db.multiple settings: a Druid XA pool, an
 * Atomikos data source wrapping it, and a MyBatis SqlSessionFactory on top, each registered as a
 * ready-made singleton. setEnvironment binds DBPropertie and pre-binds one Druid pool per key into
 * druidXADataSourceMap, and setBeanFactory keeps the bean factory. registerBeanDefinitions then
 * reads that map, so it depends on both Aware callbacks having run first, which Spring does for
 * import registrars. Classes found in each entry's base packages are mapped to that entry's
 * factory bean name and handed to SqlSessionFactoryPool. The Atomikos beans are also kept in a
 * static map shared at class level.
 */
package top.ellenor.springboot.starter.db;

import com.alibaba.druid.pool.xa.DruidXADataSource;
import com.alibaba.druid.spring.boot.autoconfigure.DruidDataSourceAutoConfigure;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;

import lombok.SneakyThrows;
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
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.XADataSourceAutoConfiguration;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.boot.jta.atomikos.AtomikosDataSourceBean;
import org.springframework.context.EnvironmentAware;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.ComponentScans;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.context.annotation.ImportBeanDefinitionRegistrar;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.core.env.Environment;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.type.AnnotationMetadata;

import top.ellenor.core.tools.Check;
import top.ellenor.springboot.DBXConfig.SqlSessionFactoryPool;
import top.ellenor.springboot.starter.db.driver.IDriver;
import top.ellenor.springboot.starter.db.driver.SimpleDriverFactory;
import top.ellenor.springboot.tools.SpringUtil;

/*
    DB连接池自动配置类
 */

@Configuration
@ComponentScans(value = {
        @ComponentScan(basePackages = {"top.ellenor.springboot.starter.db.driver"}),
        @ComponentScan(basePackages = {"top.ellenor.springboot.starter.db.gen"}),
        @ComponentScan(basePackages = {"top.ellenor.springboot.starter.db.theme"}),
        @ComponentScan(basePackages = {"top.ellenor.springboot.starter.db.tools"}),
        @ComponentScan(basePackageClasses = SpringUtil.class),
        @ComponentScan
})

@EnableConfigurationProperties(DBPropertie.class)
@AutoConfigureBefore({
        MybatisAutoConfiguration.class,
        DataSourceAutoConfiguration.class,
        DruidDataSourceAutoConfigure.class,
        XADataSourceAutoConfiguration.class,
})
@Import({MapperScanX.class, TransactionManagerConfig.class})
public class DBConfigurationX implements ImportBeanDefinitionRegistrar, EnvironmentAware, BeanFactoryAware {


    private static final Logger log = LoggerFactory.getLogger(DBConfigurationX.class);

    // Filled by setEnvironment; the keys of its multiple map name every data source built here.
    private DBPropertie dbPropertie;

    // Cast to DefaultListableBeanFactory in registerBeanDefinitions, since registering finished
    // objects as singletons needs that type.
    private BeanFactory _beanFactory;

    // Key is the entry name under db.multiple; value is the Druid XA pool bound from that same
    // prefix, read back during registration.
    private Map<String, DruidXADataSource> druidXADataSourceMap = new HashMap<>();

    // Static, keyed by the bean name xaDataSource_<key>, so the Atomikos wrappers remain reachable
    // at class level after registration.
    protected static Map<String, AtomikosDataSourceBean> atomikosDataSourceBeanHashMap = new HashMap<>();


    @Override
    public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
        this._beanFactory = beanFactory;
    }


    // Entries are handled in the multiple map's iteration order: name, register and start the
    // Druid pool, wrap it in Atomikos, build the SqlSessionFactory, then record which scanned
    // classes use that factory. Everything is registered as live singletons rather than bean
    // definitions.
    @Override
    @SneakyThrows
    public void registerBeanDefinitions(AnnotationMetadata annotationMetadata, BeanDefinitionRegistry beanDefinitionRegistry) {


        // Counts processed entries; only the entry the map yields first gets the plain bean name.
        int i = 0;

        List<String> basePackages = new ArrayList<String>();

        // Shared by all entries; a class found in two entries' packages keeps the later factory
        // name, since put overwrites.
        Map<Class, String> map = new HashMap<>();

        DefaultListableBeanFactory beanFactory = (DefaultListableBeanFactory) _beanFactory;

        for (Map.Entry<String, DBPropertie.DBMapping> entry : dbPropertie.getMultiple().entrySet()) {

            DruidXADataSource druidDataSource = null;

            druidDataSource = druidXADataSourceMap.get(entry.getKey());
            // Example: key order with driver class com.mysql.cj.jdbc.Driver gives the pool name
            // order[com.mysql.cj.jdbc.Driver].
            druidDataSource.setName(entry.getKey() + "[" + druidDataSource.getDriverClassName() + "]");
            //第一个数据源注册为默认的dataSource
            if (i == 0) {
                beanFactory.registerSingleton("dataSource", druidDataSource);
            } else {
                // Entries a then b give the bean names dataSource and dataSource_b.
                beanFactory.registerSingleton("dataSource_" + entry.getKey(), druidDataSource);
            }

            // Starting the pool can throw a checked SQLException; @SneakyThrows lets it leave this
            // method unchanged.
            druidDataSource.init();

            // The driver chosen for this entry supplies the dbtype variable set in the MyBatis
            // configuration below.
            IDriver iDriver = SimpleDriverFactory.getIDriver(entry.getValue());

            AtomikosDataSourceBean atomikosDataSourceBean = new AtomikosDataSourceBean();
            atomikosDataSourceBean.setXaDataSource(druidDataSource);
            // Atomikos requires each resource name to be unique; deriving it from the key keeps
            // one name per entry, matching the bean name and the static map key.
            atomikosDataSourceBean.setUniqueResourceName("xaDataSource_" + entry.getKey());

            // Same mapping as entry.getValue(), fetched again by key.
            DBPropertie.DBMapping dbMapping = dbPropertie.getMultiple().get(entry.getKey());

            // Each Atomikos setting is applied only when configured; otherwise the
            // AtomikosDataSourceBean default remains.
            if (dbMapping.getPoolSize() != null) {
                atomikosDataSourceBean.setPoolSize(dbMapping.getPoolSize());
            }

            if (dbMapping.getMaxPoolSize() != null) {
                atomikosDataSourceBean.setMaxPoolSize(dbMapping.getMaxPoolSize());
            }

            if (dbMapping.getTimeBetweenEvictionRunsMillis() != null) {
                // Druid's interval is in milliseconds while Atomikos takes seconds: 60000 becomes
                // 60, and anything under 1000 becomes 0 by integer division.
                atomikosDataSourceBean.setMaintenanceInterval(dbMapping.getTimeBetweenEvictionRunsMillis() / 1000);
            }

            if (dbMapping.getValidationQuery() != null) {
                atomikosDataSourceBean.setTestQuery(dbMapping.getValidationQuery());
            }

            atomikosDataSourceBeanHashMap.put("xaDataSource_" + entry.getKey(), atomikosDataSourceBean);


            // Started before registration, so the registered bean is already initialized.
            atomikosDataSourceBean.init();
            beanFactory.registerSingleton("xaDataSource_" + entry.getKey(), atomikosDataSourceBean);

            SqlSessionFactoryBean bean = new SqlSessionFactoryBean();
            bean.setDataSource(atomikosDataSourceBean);

            //判断是否需要自动注入mapper，目前暂定为判断是否配置dbPropertie.getMultiple();
            if (Check.isValid(dbPropertie.getMultiple())) {
                bean.setTypeAliasesPackage(dbMapping.getTypeAliasesPackage());
                // Replaced per entry, not appended, so the scan below covers this entry's
                // packages.
                basePackages = dbMapping.getBasePackages();
            }

            try {
                Properties p = new Properties();
                org.apache.ibatis.session.Configuration configuration = new org.apache.ibatis.session.Configuration();
                // MyBatis configuration variables can be read in mapper XML as ${dbtype}, letting
                // one mapper branch by database type.
                p.setProperty("dbtype", iDriver.getDbType());
                configuration.setVariables(p);
                bean.setConfiguration(configuration);
                bean.setMapperLocations(new PathMatchingResourcePatternResolver().getResources("classpath*:/mapper/" + entry.getKey() + "/*.xml"));
                // getObject() builds the factory right away; if any step throws, registration fails
                // with it, so no class is bound to a factory that does not exist.
                beanFactory.registerSingleton("sqlSessionFactory_" + entry.getKey(), bean.getObject());
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                throw e;
            }


            for (String basePackage : basePackages) {
                // Default filters (true) find classes carrying Spring component annotations; the
                // definitions are not registered, only their class names are used.
                Set<BeanDefinition> candidates = new ClassPathScanningCandidateComponentProvider(true).findCandidateComponents(basePackage);
                for (BeanDefinition beanDefinition : candidates) {
                    Class clazz = null;
                    try {
                        // A class that cannot be loaded is printed and skipped, and scanning
                        // continues with the next candidate.
                        clazz = Class.forName(beanDefinition.getBeanClassName());
                        log.debug("sqlSessionFactory register " + clazz + " |name=  " + "sqlSessionFactory_" + entry.getKey());
                        map.put(clazz, "sqlSessionFactory_" + entry.getKey());
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Advances so every later entry gets a suffixed bean name.
            i++;

            //设置默认与非默认的sqlSessionFactory

            SqlSessionFactoryPool.init(null, map);
        }
    }


    // Runs before registerBeanDefinitions, so the pools it binds here are ready to be named and
    // registered there.
    @Override
    public void setEnvironment(Environment environment) {
        // Binds under the prefix taken from DBPropertie's @ConfigurationProperties; with nothing
        // bound under it, DBPropertie keeps its defaults.
        this.dbPropertie = Binder.get(environment).bind(getPropertiesPrefix(DBPropertie.class), DBPropertie.class).orElseGet(DBPropertie::new);


        for (Map.Entry<String, DBPropertie.DBMapping> entry : dbPropertie.getMultiple().entrySet()) {
            DruidXADataSource druidDataSource = null;
            //todo 如果配置文件不是按照standard。的依照其他配置注入
            druidDataSource = Binder.get(environment).bind("db.multiple." + entry.getKey(), DruidXADataSource.class).orElse(null);
            druidXADataSourceMap.put(entry.getKey(), druidDataSource);
        }
    }


    // requireNonNull throws NullPointerException at once if the class has no
    // @ConfigurationProperties, instead of binding under a null prefix.
    private String getPropertiesPrefix(Class<?> tClass) {
        return Objects.requireNonNull(AnnotationUtils.getAnnotation(tClass, ConfigurationProperties.class)).prefix();
    }


}
