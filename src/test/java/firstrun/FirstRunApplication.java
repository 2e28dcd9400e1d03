package firstrun;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.stereotype.Component;

import top.ellenor.springboot.annotation.SqlSessionFactoryRefScan;

/**
 * A new user's application: only db.multiple is set (firstrun.yml), no console, no AuthorityVerify.
 */
@SpringBootApplication
public class FirstRunApplication {

    @Component
    @SqlSessionFactoryRefScan(basePackages = "testapp.refscan", sqlSessionFactoryRef = "sqlSessionFactory_maria")
    static class RefScan {
    }
}
