package testapp;

import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * The host application of the tests, configured like the example (src/test/resources).
 */
@SpringBootApplication
public class TestApplication {
}
