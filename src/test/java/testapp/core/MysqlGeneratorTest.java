/*
 * Creates two tables in the MariaDB test schema, then checks MysqlGenerator's table listing with
 * and without a name prefix, and the entity source it writes for one table, which is compiled with
 * the JDK compiler. It then runs SqlEntryGenerator over both tables to confirm that an existing
 * file is kept and the missing one is created. Finally it drops the tables and closes the
 * connection.
 */
package testapp.core;

import static org.assertj.core.api.Assertions.assertThat;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Statement;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.springframework.util.FileSystemUtils;

import top.ellenor.springboot.starter.db.tools.SqlEntryGenerator;
import top.ellenor.springboot.tools.MysqlGenerator;

class MysqlGeneratorTest {

    @Test
    void generatesEntitiesFromMariaDbTables() throws Exception {
        Connection con = MysqlGenerator.getConnection("jdbc:mysql://127.0.0.1:3306/test", "com.mysql.cj.jdbc.Driver", "root", "");
        try (Statement st = con.createStatement()) {
            st.execute("drop table if exists g_ent_user, g_ent_role");
            st.execute("create table g_ent_user (id bigint primary key, name varchar(20) comment 'login name',"
                    + " active bit, note longtext, age int) comment 'users'");
            st.execute("create table g_ent_role (id bigint)");
        }
        assertThat(MysqlGenerator.getTables(con, "test")).contains("g_ent_user", "g_ent_role");
        // With a prefix, only matching tables are returned; when none match, the result is null
        // rather than an empty list.
        assertThat(MysqlGenerator.getTables(con, "test", "g_ent_")).containsExactlyInAnyOrder("g_ent_user", "g_ent_role");
        assertThat(MysqlGenerator.getTables(con, "test", "g_none_")).isNull();

        Path dir = Path.of("target/core-gen/src/main/java/core/gen");
        FileSystemUtils.deleteRecursively(dir);
        // The class name drops the part of the table name before its first underscore, so
        // g_ent_user becomes Ent_user in the entity subfolder of dir, and the package is derived
        // from the folder path after src/main/java.
        MysqlGenerator.genEntiry(con, "test", "g_ent_user", "entity", dir.toString(), "tester");
        Path user = dir.resolve("entity/Ent_user.java");
        assertThat(Files.readString(user)).contains("package core.gen.entity;", "public class Ent_user", "users",
                "@author tester", "login name", "private long id;", "private String name;", "private boolean active;",
                "private String note;", "private int age;");
        // Compiling shows the generated file is valid Java; 0 is the compiler's success code.
        assertThat(ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", "target/core-gen/classes", user.toString()))
                .isZero();

        // 003's generator hands on to the one for several tables, which keeps an existing file
        Files.writeString(user, "kept");
        SqlEntryGenerator.genEntiry(con, "test", new String[]{"g_ent_user", "g_ent_role"}, "entity", dir.toString(), "tester");
        assertThat(Files.readString(user)).isEqualTo("kept");
        assertThat(Files.readString(dir.resolve("entity/Ent_role.java"))).contains("public class Ent_role", "private long id;");
        try (Statement st = con.createStatement()) {
            st.execute("drop table g_ent_user, g_ent_role");
        }
        con.close();
    }
}
