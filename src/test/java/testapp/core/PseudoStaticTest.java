/*
 * Runs the PseudoStatic bean inside the application against FreeMarker templates that a @BeforeAll
 * step writes under target/core-ps. gen renders every .ftl file in the templates folder to an
 * .html file at the same relative path under the output folder. The genBy methods render one
 * template, given by name, by string or by file, and either return the text or write it to a file.
 * In every case the override flag decides whether an existing output file is replaced, and the
 * config's map supplies the template values.
 */
package testapp.core;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.util.FileSystemUtils;

import testapp.TestApplication;
import top.ellenor.springboot.PseudoStatic;
import top.ellenor.springboot.PseudoStaticConfig;

@SpringBootTest(classes = TestApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = "spring.freemarker.template-loader-path=file:target/core-ps/templates/")
class PseudoStaticTest {

    static final Path DIR = Path.of("target/core-ps").toAbsolutePath();

    @Autowired
    PseudoStatic pseudoStatic;

    @BeforeAll
    static void templates() throws Exception {
        // Starts from an empty folder. notes.txt is a file that is not a template and broken.ftl
        // is a template that cannot be parsed; both are used to check what gen skips.
        FileSystemUtils.deleteRecursively(DIR);
        Files.createDirectories(DIR.resolve("templates/news"));
        Files.writeString(DIR.resolve("templates/index.ftl"), "<h1>${title}</h1>");
        Files.writeString(DIR.resolve("templates/news/item.ftl"), "item ${title}");
        Files.writeString(DIR.resolve("templates/notes.txt"), "plain");
        Files.writeString(DIR.resolve("templates/broken.ftl"), "${");
    }

    static PseudoStaticConfig config(boolean override) {
        PseudoStaticConfig config = new PseudoStaticConfig();
        // templatesDir is given relative to projectDir, the working directory, with a leading
        // slash, while genDir is an absolute path.
        config.setProjectDir(new File("").getAbsolutePath());
        config.setTemplatesDir("/target/core-ps/templates");
        config.setGenDir(DIR.resolve("html").toString());
        config.setOverride(override);
        config.getMap().put("title", "Hi");
        return config;
    }

    @Test
    void genRendersEveryTemplateToTheSameRelativePath() throws Exception {
        Path item = DIR.resolve("html/news/item.html");
        Files.createDirectories(item.getParent());
        // A stale page that gen must leave alone while override is off.
        Files.writeString(item, "old");

        pseudoStatic.gen(config(false));
        assertThat(DIR.resolve("html/index.html")).hasContent("<h1>Hi</h1>");
        assertThat(item).hasContent("old");
        // Only .ftl files produce pages, so the plain text file yields nothing.
        assertThat(DIR.resolve("html/notes.txt")).doesNotExist();

        Path broken = DIR.resolve("html/broken.html");
        Files.writeString(broken, "old");
        pseudoStatic.gen(config(true));
        assertThat(item).hasContent("item Hi");
        // a template that does not parse leaves its page as it was
        assertThat(broken).hasContent("old");
    }

    @Test
    void genByNameStringAndFileRenderToTextOrFile() throws Exception {
        PseudoStaticConfig config = config(false);
        File template = DIR.resolve("templates/index.ftl").toFile();
        // A String third argument selects the overloads that return the rendered text, and a File
        // argument selects the ones that write to it.
        assertThat(pseudoStatic.genByName(config, "news/item.ftl", "")).isEqualTo("item Hi");
        assertThat(pseudoStatic.genByString(config, "s ${title}", "")).isEqualTo("s Hi");
        assertThat(pseudoStatic.genByFile(config, template, "")).isEqualTo("<h1>Hi</h1>");

        File out = DIR.resolve("by/name.html").toFile();
        pseudoStatic.genByName(config, "news/item.ftl", out);
        assertThat(out).hasContent("item Hi");
        pseudoStatic.genByString(config, "s ${title}", out);
        // Override is still off, so the file keeps the page genByName wrote.
        assertThat(out).hasContent("item Hi");
        config.setOverride(true);
        pseudoStatic.genByString(config, "s ${title}", out);
        assertThat(out).hasContent("s Hi");
        pseudoStatic.genByFile(config, template, out);
        assertThat(out).hasContent("<h1>Hi</h1>");
    }
}
