/*
 * Starts the whole test application on a random port and checks which SqlSessionFactory beans the
 * starter has registered.
 */
package testapp;

import static org.assertj.core.api.Assertions.assertThat;

import org.apache.ibatis.session.SqlSessionFactory;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;

@SpringBootTest(classes = TestApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ContextTest {

    @Autowired
    ApplicationContext context;

    @Test
    void startsWithOneSqlSessionFactoryPerKey() {
        // The exact match fails on a missing factory and also on any extra one, so exactly one
        // factory named sqlSessionFactory_ plus its key must exist for each configured key.
        assertThat(context.getBeanNamesForType(SqlSessionFactory.class))
                .containsExactlyInAnyOrder("sqlSessionFactory_maria", "sqlSessionFactory_pg");
    }
}
