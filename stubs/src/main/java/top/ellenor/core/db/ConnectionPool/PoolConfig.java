// Replacement written for this project: stands in for the maker's separate core library.
package top.ellenor.core.db.ConnectionPool;

import lombok.Data;

@Data
public class PoolConfig {
    private String url;
    private String driver;
    private String username;
    private String password;
    private int size_poolInit = 1;
    private int size_poolMin = 1;
    private int size_poolMax = 5;
    /**
     * Milliseconds a caller waits for a free connection when the pool is at its maximum.
     */
    private Long waitTime = 2000L;

    public PoolConfig(String url, String driver) {
        this.url = url;
        this.driver = driver;
    }
}
