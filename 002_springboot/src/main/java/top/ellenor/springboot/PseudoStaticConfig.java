/*
 * Holds the paths, suffixes, override flag and data model that PseudoStatic reads on each call;
 * Lombok @Data generates the accessors.
 */
package top.ellenor.springboot;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;
import org.springframework.stereotype.Component;

/**
 * 伪静态配置
 */
@Component
@Data
public class PseudoStaticConfig {

	private String projectDir = System.getProperty("user.dir"); // 当前项目所在目录

	private String templatesDir = "/src/main/resources/templates";// 模板所在目录（相对projectDir）

	private String genDir = System.getProperty("user.dir") + "/src/html";// 生成文件所在目录

	private String suffix = ".ftl"; // 检索后缀名

	private String genSuffix = ".html"; // 生成文件名称后缀

	private boolean override = true; // 生成文件时是否覆盖已有文件 true=覆盖

	/**
	 * Data model passed to every template.process call.
	 */
	private Map<String, Object> map = new HashMap<>();
}
