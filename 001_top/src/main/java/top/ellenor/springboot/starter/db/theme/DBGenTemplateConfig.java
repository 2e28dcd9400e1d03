package top.ellenor.springboot.starter.db.theme;

import lombok.Data;

/**
 * sourceDir is joined as-is between the project and package path, so it must start and end with
 * "/".
 */
@Data
public class DBGenTemplateConfig {
	//工程目录
	private String userDir=System.getProperty("user.dir");
	//生成代码目录
	private String sourceDir="/src/main/java/";
	//生成代码所在的包
	private String packageName;
	//生成代码时，多模块工程时子模块的名称
	private String moduleName;
	//生成带catlog
	private boolean catalog;
	//生成代码时带schema
	private boolean schema;
	//生成带since 注解
	private boolean since;
	//生成带swagger 注解
	private boolean swagger;
	
	//开发者名称
	private String author;
}
