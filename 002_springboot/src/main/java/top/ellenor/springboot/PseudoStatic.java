/*
 * Renders FreeMarker templates with the data map from a PseudoStaticConfig, either into files or
 * into strings. gen walks the template directory recursively, and handle renders each matching
 * file into the same relative path under genDir with its suffix swapped. genByString and genByFile
 * register the template text in a per-call StringTemplateLoader and render it through a cloned
 * configuration, while genByName and handle load by name from the shared configuration. Failures
 * are logged rather than thrown, and the String-returning variants return null.
 */
package top.ellenor.springboot;

import freemarker.cache.StringTemplateLoader;
import freemarker.template.Configuration;
import freemarker.template.Template;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.UUID;

import lombok.SneakyThrows;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 伪静态生成工具
 */
@Component
public class PseudoStatic {

	private static final Logger log = LoggerFactory.getLogger(PseudoStatic.class);

	/**
	 * Shared FreeMarker configuration; its own template loader resolves the names given to
	 * genByName and handle, and getTemplate only ever clones it.
	 */
	@Autowired
	private Configuration configuration;

	/**
	 * The template held by stringLoader, read through a copy of the configuration that loads from
	 * it, so the shared configuration keeps its own loader.
	 */
	private Template getTemplate(StringTemplateLoader stringLoader, String t_id) throws IOException {
		Configuration stringConfiguration = (Configuration) configuration.clone();
		stringConfiguration.setTemplateLoader(stringLoader);
		return stringConfiguration.getTemplate(t_id);
	}

	/**
	 * 遍历templatesDir目录下所有目录 生成到genDir目录（相对路径不变）
	 * 
	 * @param pseudoStaticConfig gen配置
	 */
	public void gen(PseudoStaticConfig pseudoStaticConfig) {
		// Plain concatenation, so templatesDir must begin with a separator; handle later strips
		// this same string's length from each absolute path.
		File folder = new File(pseudoStaticConfig.getProjectDir() + pseudoStaticConfig.getTemplatesDir());
		traverseFolders(pseudoStaticConfig, folder);
	}

	/**
	 * 使用字符串模板生成
	 * 
	 * @param pseudoStaticConfig gen配置
	 * @param tmpl               字符串模板
	 * @param gen                目标文件
	 */
	public void genByString(PseudoStaticConfig pseudoStaticConfig, String tmpl, File gen) {
		Template template = null;
		String t_id = null;
		StringTemplateLoader stringLoader = null;

		try {
			stringLoader = new StringTemplateLoader();
			t_id = "__gentmp|" + UUID.randomUUID().toString();
			stringLoader.putTemplate(t_id, tmpl);
			template = getTemplate(stringLoader, t_id);

			// Parent directories are created first because FileOutputStream cannot open a file in
			// a directory that does not exist.
			if (!gen.getParentFile().exists()) {
				gen.getParentFile().mkdirs();
			}

			boolean fileExists = false;

			if (gen.exists()) {
				fileExists = true;
			}

			// Existing output is replaced only when override is true; otherwise nothing is
			// rendered and the file is left untouched.
			boolean shouldWrite = false;
			if (!fileExists) {
				shouldWrite = true;
			} else if (fileExists && pseudoStaticConfig.isOverride()) {
				shouldWrite = true;
			}

			if (shouldWrite) {
				// Output is always UTF-8, and try-with-resources closes the stream even if process
				// throws; that exception reaches the outer catch and is only logged with the
				// target path.
				try (Writer out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(gen), "UTF-8"))) {
					template.process(pseudoStaticConfig.getMap(), out);
				}
			}

		} catch (Exception e) {
			try {
				stringLoader.removeTemplate(t_id);
			} catch (Exception ex) {

			}
			log.error("PseudoStatic gen error  " + gen.getAbsolutePath());
		}

	}

	/**
	 * 使用字符串模板生成
	 * 
	 * @param pseudoStaticConfig gen配置
	 * @param tmpl               字符串模板
	 * @return 生成的内容，出错时为null
	 */
	public String genByString(PseudoStaticConfig pseudoStaticConfig, String tmpl, String gen) {
		Template template = null;
		String t_id = null;
		String result = null;
		StringTemplateLoader stringLoader = null;

		try {
			stringLoader = new StringTemplateLoader();
			t_id = "__gentmp|" + UUID.randomUUID().toString();
			stringLoader.putTemplate(t_id, tmpl);
			template = getTemplate(stringLoader, t_id);
			StringWriter stringWriter = new StringWriter();
			BufferedWriter writer = new BufferedWriter(stringWriter);

			// Renders into memory only, so parent directories and override play no part here.
			template.process(pseudoStaticConfig.getMap(), writer);
			result = stringWriter.toString();
			writer.flush();
			writer.close();

		} catch (Exception e) {
			try {
				stringLoader.removeTemplate(t_id);
			} catch (Exception ex) {

			}
			log.error("PseudoStatic gen error ");
		}

		return result;
	}

	/**
	 * 使用文件模板生成
	 * 
	 * @param pseudoStaticConfig gen配置
	 * @param tmpl               模板文件
	 * @param gen                目标文件
	 */
	public void genByFile(PseudoStaticConfig pseudoStaticConfig, File tmpl, File gen) {
		Template template = null;
		String t_id = null;
		StringTemplateLoader stringLoader = null;

		try {
			stringLoader = new StringTemplateLoader();
			t_id = "__gentmp|" + UUID.randomUUID().toString();
			// getFileText reads the whole file as UTF-8; an IOException from it is rethrown
			// unchecked by @SneakyThrows and lands in the catch below.
			stringLoader.putTemplate(t_id, getFileText(tmpl));
			template = getTemplate(stringLoader, t_id);

			if (!gen.getParentFile().exists()) {
				gen.getParentFile().mkdirs();
			}

			boolean fileExists = false;

			if (gen.exists()) {
				fileExists = true;
			}

			boolean shouldWrite = false;
			if (!fileExists) {
				shouldWrite = true;
			} else if (fileExists && pseudoStaticConfig.isOverride()) {
				shouldWrite = true;
			}

			if (shouldWrite) {

				try (Writer out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(gen), "UTF-8"))) {
					template.process(pseudoStaticConfig.getMap(), out);
				}

			}

		} catch (Exception e) {
			try {
				stringLoader.removeTemplate(t_id);
			} catch (Exception ex) {

			}
			log.error("PseudoStatic gen error  " + gen.getAbsolutePath());
		}

	}

	/**
	 * 使用文件模板生成
	 * 
	 * @param pseudoStaticConfig gen配置
	 * @param tmpl               模板文件
	 * @return 生成的内容，出错时为null
	 */
	public String genByFile(PseudoStaticConfig pseudoStaticConfig, File tmpl, String gen) {
		Template template = null;
		String t_id = null;
		String result = null;
		StringTemplateLoader stringLoader = null;

		try {

			stringLoader = new StringTemplateLoader();
			t_id = "__gentmp|" + UUID.randomUUID().toString();
			stringLoader.putTemplate(t_id, getFileText(tmpl));
			template = getTemplate(stringLoader, t_id);
			StringWriter stringWriter = new StringWriter();
			BufferedWriter writer = new BufferedWriter(stringWriter);

			template.process(pseudoStaticConfig.getMap(), writer);
			result = stringWriter.toString();
			writer.flush();
			writer.close();

		} catch (Exception e) {
			try {
				stringLoader.removeTemplate(t_id);
			} catch (Exception ex) {

			}
			log.error("PseudoStatic gen error ");
		}

		return result;
	}

	/**
	 * 使用模板名称生成
	 * 
	 * @param pseudoStaticConfig gen配置
	 * @param name               模板名称
	 * @param gen                目标文件
	 */
	public void genByName(PseudoStaticConfig pseudoStaticConfig, String name, File gen) {
		Template template = null;

		try {
			// The name is resolved by the shared configuration's own loader rather than treated as
			// template text.
			template = configuration.getTemplate(name);

			if (!gen.getParentFile().exists()) {
				gen.getParentFile().mkdirs();
			}

			boolean fileExists = false;

			if (gen.exists()) {
				fileExists = true;
			}

			boolean shouldWrite = false;
			if (!fileExists) {
				shouldWrite = true;
			} else if (fileExists && pseudoStaticConfig.isOverride()) {
				shouldWrite = true;
			}

			if (shouldWrite) {

				try (Writer out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(gen), "UTF-8"))) {
					template.process(pseudoStaticConfig.getMap(), out);
				}

			}

		} catch (Exception e) {

			log.error("PseudoStatic gen error  " + gen.getAbsolutePath());
		}

	}

	/**
	 * 使用模板名称生成
	 * 
	 * @param pseudoStaticConfig gen配置
	 * @param name               模板名称
	 * @return 生成的内容，出错时为null
	 */
	public String genByName(PseudoStaticConfig pseudoStaticConfig, String name, String gen) {
		Template template = null;
		String result = null;
		try {

			template = configuration.getTemplate(name);

			StringWriter stringWriter = new StringWriter();
			BufferedWriter writer = new BufferedWriter(stringWriter);

			template.process(pseudoStaticConfig.getMap(), writer);
			result = stringWriter.toString();
			writer.flush();
			writer.close();

		} catch (Exception e) {

			log.error("PseudoStatic gen error ");
		}

		return result;
	}

	/**
	 * 遍历文件夹处理
	 *
	 * @param path 文件夹地址
	 */
	private void traverseFolders(PseudoStaticConfig pseudoStaticConfig, File path) {
		// A path that is not a directory, including one that does not exist, is ignored, so gen
		// does nothing for a wrong templatesDir.
		if (path.isDirectory()) {
			File[] files = path.listFiles();
			for (File f : files) {
				if (f.isDirectory()) {
					traverseFolders(pseudoStaticConfig, f);
				} else {
					handle(pseudoStaticConfig, f);
				}
			}
		}
	}

	/**
	 * 实际处理方法 相对路径不变
	 *
	 * @param file 模板文件
	 */
	private void handle(PseudoStaticConfig pseudoStaticConfig, File file) {

		// indexOf > 0 means the suffix appears anywhere after the first character, not only at the
		// end: post.ftl and post.ftl.bak both match, while a file named exactly .ftl does not.
		if (file.getName().indexOf(pseudoStaticConfig.getSuffix()) > 0) { // 文件名包含检索后缀

			String relative = file.getAbsolutePath()
					.substring((pseudoStaticConfig.getProjectDir() + pseudoStaticConfig.getTemplatesDir()).length()); // 提取相对路径
			// Splitting uses forward slashes only. For relative /blog/post.ftl lastSlash is 5,
			// giving folder blog and file post.ftl; for /index.ftl it is 0, giving an empty
			// folder.
			int lastSlash = relative.lastIndexOf("/"); // 取最后一个/

			String _folder = "";
			if (lastSlash <= 0) { // 表示文件在模板根目录下
				_folder = "";
			} else {
				_folder = relative.substring(1, lastSlash); // 文件夹路径（相对） 过滤首部/符号
			}

			String _file = relative.substring(lastSlash + 1, relative.length()); // 最终文件（含后缀）

			Template template = null;

			// replace swaps every occurrence of suffix in the name, so post.ftl becomes
			// genDir/blog/post.html, and a root file yields genDir//index.html.
			File htmlFile = new File(pseudoStaticConfig.getGenDir() + "/" + _folder + "/"
					+ _file.replace(pseudoStaticConfig.getSuffix(), pseudoStaticConfig.getGenSuffix())); // 将检索后缀替换为生成后缀
			try {
				// The name is the path relative to the templates directory, such as blog/post.ftl,
				// or /index.ftl for a root file.
				template = configuration.getTemplate(_folder + "/" + _file); // 获取模板文件
			} catch (Exception e) {

				log.error("PseudoStatic gen error [" + _folder + "/" + _file + "] " + htmlFile.getAbsolutePath());
				return;
			}

			if (!htmlFile.getParentFile().exists()) {
				htmlFile.getParentFile().mkdirs();
			} // 创建存放的目录
			// Existence is recorded before createNewFile below; reversing the order would make
			// every target look pre-existing and skip new files when override is false.
			boolean htmlFileExists = false;
			if (htmlFile.exists()) {
				htmlFileExists = true;
			} // 判断是否存在需要存放的文件

			try {
				// Creates an empty file only when none exists; a failure is printed and the write
				// below is still attempted.
				htmlFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			} // 如果不存在则创建文件

			boolean shouldWrite = false;
			if (!htmlFileExists) {
				shouldWrite = true;
			} else if (htmlFileExists && pseudoStaticConfig.isOverride()) {
				shouldWrite = true;
			}

			// 存在文件的情况需要判断override选项
			if (shouldWrite) {

				// A rendering error is logged for this file only and does not stop the traversal
				// of the remaining files.
				try (Writer out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
					template.process(pseudoStaticConfig.getMap(), out);

				} catch (Exception e) {

					log.error("PseudoStatic gen error [" + _folder + "/" + _file + "] " + htmlFile.getAbsolutePath());
				}

			}

		}
	}

	@SneakyThrows
	public String getFileText(File file) {
		Reader reader = new InputStreamReader(new FileInputStream(file), "utf-8");
		int ch = 0;
		StringBuffer sb = new StringBuffer();
		while ((ch = reader.read()) != -1) {
			sb.append((char) ch);
		}
		reader.close();
		return sb.toString();
	}
}
