/*
 * Describes the generated DAO implementation file for one table, placed in an "impl" sub-package
 * below the matching DAO package. It imports the DAO interface and the entity through sibling
 * template objects built with the same config and table.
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
public class DBGenTemplate_daoImpl extends DBGenTemplate{
	public  String getPack(){
		return "dao";
	}
	public  String getPack2(){
		return "impl";
	}
	@Override
	public String getName(){
		return "daoImpl";
	}
	@Override
	public String getSuffix(){
		return "DaoImpl";
	}
	
	@Override
	public String getPackageName() {
		// For example, package "com.x" and dbFlag "main" give "com.x.dao.main.impl".
		return config.getPackageName()+"."+ getPack()+"."+table.getDbFlag()+"."+getPack2();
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
		// Uses getName instead of getPack, so the template is "daoImpl.ftl". getPack would return
		// "dao" and reuse the DAO interface template.
		return this.getName()+".ftl";
	}

	@Override
	public List<String> getImportList() {
		List<String> list = new ArrayList<String>();
		list.add("lombok.extern.slf4j.Slf4j");
		list.add("org.springframework.stereotype.Repository");
		list.add("top.ellenor.db.helper.*");
		list.add("top.ellenor.db.helper.mybatis.DMybatisImplSuper");
		
		DBGenTemplate_entity entity = new DBGenTemplate_entity();
		entity.setConfig(this.config);
		entity.setTable(this.table);
		list.add(entity.getPackageName()+"."+entity.getClassName());
		
		// The DAO interface name is derived from a DBGenTemplate_dao built with this instance's
		// config and table, so the import matches the interface generated in the same run.
		DBGenTemplate_dao dao = new DBGenTemplate_dao();
		dao.setConfig(this.config);
		dao.setTable(this.table);
		list.add(dao.getPackageName()+"."+dao.getClassName());
		
		return list;
	}

	

}
