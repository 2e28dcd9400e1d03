package testapp.maria;

import org.springframework.stereotype.Component;

/**
 * A component under the maria base package: SqlSessionFactoryPool maps it to sqlSessionFactory_maria.
 */
@Component
public class MariaStore {
}
