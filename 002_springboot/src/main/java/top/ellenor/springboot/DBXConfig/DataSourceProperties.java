package top.ellenor.springboot.DBXConfig;

import lombok.Data;

/**
 * Connection settings of one data source.
 */
@Data
public class DataSourceProperties {
    private String url;
    private String username;
    private String password;
    private String driverClassName;
}
