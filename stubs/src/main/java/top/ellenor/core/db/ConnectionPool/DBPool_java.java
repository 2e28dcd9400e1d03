// Replacement written for this project: stands in for the maker's separate core library.
package top.ellenor.core.db.ConnectionPool;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A small JDBC pool: opens size_poolInit connections, grows to size_poolMax, and makes callers wait
 * up to waitTime for a free one.
 */
public class DBPool_java implements DBConnectionPool {

    private final PoolConfig config;
    private final LinkedBlockingQueue<Connection> idle = new LinkedBlockingQueue<>();
    private final AtomicInteger opened = new AtomicInteger();

    public DBPool_java(PoolConfig config) {
        this.config = config;
        try {
            Class.forName(config.getDriver());
            for (int i = 0; i < Math.max(config.getSize_poolInit(), config.getSize_poolMin()); i++) {
                idle.add(open());
            }
        } catch (ClassNotFoundException | SQLException e) {
            throw new IllegalStateException("pool init failed: " + config.getUrl(), e);
        }
    }

    private Connection open() throws SQLException {
        Connection connection = DriverManager.getConnection(config.getUrl(), config.getUsername(), config.getPassword());
        opened.incrementAndGet();
        return connection;
    }

    @Override
    public Connection getConnection() {
        try {
            Connection connection = idle.poll();
            if (connection == null && opened.get() < config.getSize_poolMax()) {
                connection = open();
            }
            if (connection == null) {
                connection = idle.poll(config.getWaitTime(), TimeUnit.MILLISECONDS);
            }
            if (connection == null) {
                throw new IllegalStateException("no free connection within " + config.getWaitTime() + " ms");
            }
            return pooled(connection);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    private Connection pooled(Connection target) {
        AtomicBoolean returned = new AtomicBoolean();
        return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class[]{Connection.class},
                (proxy, method, args) -> {
                    if ("close".equals(method.getName())) {
                        if (returned.compareAndSet(false, true)) idle.offer(target);
                        return null;
                    }
                    try {
                        return method.invoke(target, args);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                });
    }
}
