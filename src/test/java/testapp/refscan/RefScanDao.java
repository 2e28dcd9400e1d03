package testapp.refscan;

import org.springframework.stereotype.Component;

/**
 * A component of the package that RefScanConfig maps to sqlSessionFactory_pg.
 */
@Component
public class RefScanDao {
}
