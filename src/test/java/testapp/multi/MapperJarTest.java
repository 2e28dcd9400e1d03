/*
 * Builds a jar holding mapper/jarkey/JarItemMapper.xml and makes a class loader over it the
 * thread's context loader. It then asks DBConfiguration.resolveMapperLocations for the key jarkey,
 * which is declared through db.multiple.jarkey.url in a MockEnvironment. The test expects exactly
 * one resource, and that resource must have a jar: URL.
 */
package testapp.multi;

import static org.assertj.core.api.Assertions.assertThat;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.core.io.Resource;
import org.springframework.mock.env.MockEnvironment;

import top.ellenor.springboot.starter.db.DBConfiguration;

/**
 * A packaged application holds its mapper XML inside a jar, where a resource has a jar: URL.
 */
class MapperJarTest {

    @Test
    void mapperXmlInsideAJarIsResolvedWithTheRegisterLogOn(@TempDir Path dir) throws Exception {
        Path jar = dir.resolve("app.jar");
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar))) {
            // The directory entries are written before the file, so the jar holds mapper/ and
            // mapper/jarkey/ as entries of their own and not just as prefixes of the file's name.
            out.putNextEntry(new JarEntry("mapper/"));
            out.putNextEntry(new JarEntry("mapper/jarkey/"));
            out.putNextEntry(new JarEntry("mapper/jarkey/JarItemMapper.xml"));
            out.write("<mapper namespace=\"x\"/>".getBytes());
        }
        DBConfiguration configuration = new DBConfiguration();
        configuration.setEnvironment(new MockEnvironment().withProperty("db.multiple.jarkey.url", Tables.MARIA));

        // The previous context loader is both the parent of the jar loader and the loader restored
        // in finally, so later code on this thread sees no change.
        ClassLoader before = Thread.currentThread().getContextClassLoader();
        try (URLClassLoader loader = new URLClassLoader(new URL[]{jar.toUri().toURL()}, before)) {
            Thread.currentThread().setContextClassLoader(loader);
            Resource[] resources = configuration.resolveMapperLocations(new String[]{"jarkey"});
            assertThat(resources).hasSize(1);
            assertThat(resources[0].getURL().getProtocol()).isEqualTo("jar");
        } finally {
            Thread.currentThread().setContextClassLoader(before);
        }
    }
}
