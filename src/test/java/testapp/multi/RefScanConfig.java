/*
 * Sends DB helpers built for classes under testapp.refscan to the pg session factory.
 */
package testapp.multi;

import org.springframework.stereotype.Component;

import top.ellenor.springboot.annotation.SqlSessionFactoryRefScan;

@Component
@SqlSessionFactoryRefScan(basePackages = "testapp.refscan", sqlSessionFactoryRef = "sqlSessionFactory_pg")
public class RefScanConfig {
}
