/*
 * Abstract base describing one kind of generated Java source file for a database table. Subclasses
 * derive the class name, package, directory, template file name and import list from the shared
 * config and the table. Both setConfig and setTable must therefore be called before any derived
 * getter. _getPathName is the shared step that turns a subclass's package into a directory.
 */
package top.ellenor.springboot.starter.db.theme;

import java.util.List;

import top.ellenor.core.tools.Check;

public abstract class DBGenTemplate {

	protected DBGenTemplateConfig config;
	public DBGenTemplateConfig getConfig() {
		return config;
	}
	public void setConfig(DBGenTemplateConfig config) {
		this.config = config;
	}
	
	
	protected DBGenTemplateTable table;
	protected String suffix;
	protected String name;
	protected String packageName;
	protected String pathName;
	//类的名称
	protected String className;
	//导包
	protected  String importName;
	protected  String fileName;
	protected  String ftlName;//freemarker模版的文件名称
	
	public DBGenTemplateTable getTable() {
		return table;
	}
	public void setTable(DBGenTemplateTable table) {
		this.table = table;
	}
	
	/**
	 * Joins userDir, an optional module name, sourceDir and the package with dots turned into
	 * slashes. For example, userDir "/w", module "m", sourceDir "/src/main/java/" and package
	 * "a.b.api" give "/w/m/src/main/java/a/b/api". Without a module the result is
	 * "/w/src/main/java/a/b/api", so sourceDir must supply both the leading and trailing slash.
	 */
	protected String _getPathName(){
		if(Check.isValid(config.getModuleName())){
			return config.getUserDir()+"/"+config.getModuleName()+config.getSourceDir()+getPackageName().replace(".", "/");
		}else{
			return config.getUserDir()+config.getSourceDir()+getPackageName().replace(".", "/");
		}
	}
	
	public abstract String getName();
	public abstract String getSuffix();
	public abstract String getPackageName();
	public abstract String getImportName();
	public abstract String getPathName();
	
	public abstract String getClassName();
	public abstract String getFileName();
	public abstract String getFtlName();
	public abstract List<String> getImportList();
	
}
