/*
 * Holds the db.* settings as a map from data-source key to DBMapping. Each DBMapping adds pool
 * sizes, mapper base packages, a factory reference name and a type-alias package to the inherited
 * DataSourceProperties fields. Lombok generates the accessors.
 */
package top.ellenor.springboot.starter.db;

import java.util.List;
import java.util.Map;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.NestedConfigurationProperty;
import org.springframework.stereotype.Component;

import top.ellenor.springboot.DBXConfig.DataSourceProperties;

@Component
@ConfigurationProperties(prefix = "db")
@Data
public class DBPropertie {


    @NestedConfigurationProperty
    private Map<String, DBMapping> multiple;


    @Data
    public static class DBMapping extends DataSourceProperties {

        private Integer poolSize;

        private Integer maxPoolSize;

        private List<String> basePackages;

        private String sqlSessionFactoryRef;

        private String typeAliasesPackage;
    }

}
