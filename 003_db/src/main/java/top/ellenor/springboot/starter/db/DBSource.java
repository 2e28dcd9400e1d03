/*
 * Binds settings under spring.datasource into a Spring bean, collecting per-name
 * DataSourceProperties entries from the druid subtree.
 */
package top.ellenor.springboot.starter.db;

import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.NestedConfigurationProperty;
import org.springframework.stereotype.Component;

import lombok.Data;
import top.ellenor.springboot.DBXConfig.DataSourceProperties;

@Component
@ConfigurationProperties(prefix = "spring.datasource")
@Data
public class DBSource {

	/**
	 * Each key under spring.datasource.druid becomes a map key whose nested settings bind to that
	 * entry's DataSourceProperties.
	 */
	@NestedConfigurationProperty
	private Map<String,DataSourceProperties> druid;  
	
}
