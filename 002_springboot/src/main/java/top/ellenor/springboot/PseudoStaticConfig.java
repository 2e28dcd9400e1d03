package top.ellenor.springboot;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 伪静态配置
 */
@Component
public class PseudoStaticConfig {

	/**
	 * user.dir is read once, when the instance is constructed.
	 */
	private String projectDir = System.getProperty("user.dir"); // 当前项目所在目录

	/**
	 * Must begin with "/" and use "/" separators. It is appended directly to projectDir, and that
	 * combined prefix is cut from file paths by its length.
	 */
	private String templatesDir = "/src/main/resources/templates";// 模板所在目录（相对projectDir）

	/**
	 * This is absolute and computed on its own, so changing projectDir does not move the output
	 * directory.
	 */
	private String genDir = System.getProperty("user.dir") + "/src/html";// 生成文件所在目录

	/**
	 * Matched anywhere after the first character of a file name. Every occurrence is replaced by
	 * genSuffix in the output name.
	 */
	private String suffix = ".ftl"; // 检索后缀名

	private String genSuffix = ".html"; // 生成文件名称后缀

	/**
	 * When false, existing output files are left untouched.
	 */
	private boolean override = true; // 生成文件时是否覆盖已有文件 true=覆盖

	/**
	 * This is the data model for every template. getMap returns the live map, and as a default
	 * singleton bean this instance is shared, so entries added by one caller are seen by later
	 * generations.
	 */
	private Map<String, Object> map = new HashMap<>();

	public PseudoStaticConfig() {

	}

	public String getProjectDir() {
		return this.projectDir;
	}

	public String getTemplatesDir() {
		return this.templatesDir;
	}

	public String getGenDir() {
		return this.genDir;
	}

	public String getSuffix() {
		return this.suffix;
	}

	public String getGenSuffix() {
		return this.genSuffix;
	}

	public boolean isOverride() {
		return this.override;
	}

	public Map<String, Object> getMap() {
		return this.map;
	}

	public void setProjectDir(String projectDir) {
		this.projectDir = projectDir;
	}

	public void setTemplatesDir(String templatesDir) {
		this.templatesDir = templatesDir;
	}

	public void setGenDir(String genDir) {
		this.genDir = genDir;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public void setGenSuffix(String genSuffix) {
		this.genSuffix = genSuffix;
	}

	public void setOverride(boolean override) {
		this.override = override;
	}

	public void setMap(Map<String, Object> map) {
		this.map = map;
	}

	/**
	 * Compares every field, including the contents of map.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof PseudoStaticConfig)) {
			return false;
		}
		PseudoStaticConfig other = (PseudoStaticConfig) o;
		if (!other.canEqual(this)) {
			return false;
		}
		Object this$projectDir = getProjectDir();
		Object other$projectDir = other.getProjectDir();
		if (this$projectDir == null ? other$projectDir != null : !this$projectDir.equals(other$projectDir)) {
			return false;
		}
		Object this$templatesDir = getTemplatesDir();
		Object other$templatesDir = other.getTemplatesDir();
		if (this$templatesDir == null ? other$templatesDir != null : !this$templatesDir.equals(other$templatesDir)) {
			return false;
		}
		Object this$genDir = getGenDir();
		Object other$genDir = other.getGenDir();
		if (this$genDir == null ? other$genDir != null : !this$genDir.equals(other$genDir)) {
			return false;
		}
		Object this$suffix = getSuffix();
		Object other$suffix = other.getSuffix();
		if (this$suffix == null ? other$suffix != null : !this$suffix.equals(other$suffix)) {
			return false;
		}
		Object this$genSuffix = getGenSuffix();
		Object other$genSuffix = other.getGenSuffix();
		if (this$genSuffix == null ? other$genSuffix != null : !this$genSuffix.equals(other$genSuffix)) {
			return false;
		}
		if (isOverride() != other.isOverride()) {
			return false;
		}
		Object this$map = getMap();
		Object other$map = other.getMap();
		return !(this$map == null ? other$map != null : !this$map.equals(other$map));
	}

	/**
	 * Both sides must accept each other, which keeps equals symmetric when a subclass overrides
	 * this.
	 */
	protected boolean canEqual(Object other) {
		return other instanceof PseudoStaticConfig;
	}

	@Override
	public int hashCode() {
		// map is part of the hash, so adding entries after storing this in a hash-based collection
		// makes it unfindable there.
		int PRIME = 59;
		int result = 1;
		Object $projectDir = getProjectDir();
		result = result * PRIME + ($projectDir == null ? 43 : $projectDir.hashCode());
		Object $templatesDir = getTemplatesDir();
		result = result * PRIME + ($templatesDir == null ? 43 : $templatesDir.hashCode());
		Object $genDir = getGenDir();
		result = result * PRIME + ($genDir == null ? 43 : $genDir.hashCode());
		Object $suffix = getSuffix();
		result = result * PRIME + ($suffix == null ? 43 : $suffix.hashCode());
		Object $genSuffix = getGenSuffix();
		result = result * PRIME + ($genSuffix == null ? 43 : $genSuffix.hashCode());
		// Distinct constants for true and false. A null field contributes 43.
		result = result * PRIME + (isOverride() ? 79 : 97);
		Object $map = getMap();
		result = result * PRIME + ($map == null ? 43 : $map.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return "PseudoStaticConfig(projectDir=" + getProjectDir() + ", templatesDir=" + getTemplatesDir() + ", genDir="
				+ getGenDir() + ", suffix=" + getSuffix() + ", genSuffix=" + getGenSuffix() + ", override="
				+ isOverride() + ", map=" + getMap() + ")";
	}
}
