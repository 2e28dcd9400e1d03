/*
 * Describes the generated DAO interface file for one table, rendered from "dao.ftl". Its package
 * includes the table's dbFlag, so tables from different data sources land in separate packages.
 */
package top.ellenor.springboot.starter.db.theme;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.springframework.util.StringUtils;

import top.ellenor.springboot.starter.db.Tools;

@EqualsAndHashCode(callSuper=false)
@Data
@ToString(callSuper=true)
public class DBGenTemplate_dao extends DBGenTemplate{
	public  String getPack(){
		return "dao";
	}
	@Override
	public String getName(){
		return "dao";
	}
	@Override
	public String getSuffix(){
		return "Dao";
	}
	
	@Override
	public String getPackageName() {
		// For example, package "com.x" and dbFlag "main" give "com.x.dao.main".
		return config.getPackageName()+"."+ getPack()+"."+table.getDbFlag();
	}
	@Override
	public String getImportName(){
		return getPackageName()+"."+getClassName();
	}

	@Override
	public String getPathName() {
		return _getPathName();
	}

	@Override
	public String getClassName() {
		return  StringUtils.capitalize(Tools.getHumnName(table.getTableName()))+getSuffix();
	}

	@Override
	public String getFileName() {
		return getPathName()+"/"+getClassName()+".java";
	}

	@Override
	public String getFtlName() {
		return this.getPack()+".ftl";
	}

	@Override
	public List<String> getImportList() {
		// Imports the DAO base type and the table's entity class. The entity name comes from a
		// DBGenTemplate_entity built with the same config and table so the two stay consistent.
		DBGenTemplate_entity entity = new DBGenTemplate_entity();
		entity.setConfig(this.config);
		entity.setTable(this.table);
		List<String> list = new ArrayList<String>();
		list.add("top.ellenor.db.helper.mybatis.DMybatisDaoSuper");
		list.add(entity.getPackageName()+"."+entity.getClassName());
		return list;
	}

	

}
