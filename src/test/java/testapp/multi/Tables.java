/*
 * Drops and recreates m_item on the local MariaDB and PostgreSQL test databases through plain
 * JDBC. Each database gets a generated id column written in its own syntax.
 */
package testapp.multi;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The m_item table on both test databases, made anew.
 */
public class Tables {

    public static final String MARIA = "jdbc:mysql://127.0.0.1:3306/test?user=root&password=";
    public static final String PG = "jdbc:postgresql://127.0.0.1:5432/test?user=postgres";

    public static void createItems() throws SQLException {
        run(MARIA, "drop table if exists m_item", "create table m_item (id int auto_increment primary key, name varchar(50), tag varchar(50))");
        run(PG, "drop table if exists m_item", "create table m_item (id serial primary key, name varchar(50), tag varchar(50))");
    }

    /**
     * Runs the statements in order on one connection and statement; the first one that fails
     * throws, and the rest are skipped.
     */
    public static void run(String url, String... sqls) throws SQLException {
        try (Connection conn = DriverManager.getConnection(url); Statement st = conn.createStatement()) {
            for (String sql : sqls) {
                st.execute(sql);
            }
        }
    }
}
