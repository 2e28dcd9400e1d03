/*
 * Describes the generated API controller file for one table, rendered from "api.ftl" into the
 * config package plus ".api". getImportList combines fixed web and helper imports with the fully
 * qualified names of the table's entity, vo, insert and update dtos and service. Those names are
 * obtained by building the matching template objects with this instance's config and table, so
 * changes to their naming rules carry over automatically.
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
public class DBGenTemplate_api extends DBGenTemplate{
	public  String getPack(){
		return "api";
	}
	@Override
	public String getName(){
		return "api";
	}
	@Override
	public String getSuffix(){
		return "Api";
	}
	
	
	@Override
	public String getPackageName() {
		// For example, a config package "com.x" gives "com.x.api".
		return config.getPackageName()+"."+ getPack();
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
		// If Tools.getHumnName returns "userInfo", the class name becomes "UserInfoApi".
		return  StringUtils.capitalize(Tools.getHumnName(table.getTableName()))+getSuffix();
	}

	@Override
	public String getFileName() {
		// The full target path is the package directory from _getPathName plus the class name and
		// ".java".
		return getPathName()+"/"+getClassName()+".java";
	}

	@Override
	public String getFtlName() {
		// Built from getPack, so the template name is "api.ftl".
		return this.getPack()+".ftl";
	}

	@Override
	public List<String> getImportList() {
		List<String> list = new ArrayList<String>();
		list.add("lombok.extern.slf4j.Slf4j");
		list.add("org.springframework.stereotype.Controller");
		list.add("org.springframework.web.bind.annotation.*");
		list.add("org.springframework.web.bind.annotation.ResponseBody");
		list.add("org.springframework.beans.factory.annotation.Autowired");
		list.add("top.ellenor.core.http.ReturnResult");
		list.add("java.util.List");
		list.add("java.util.Map");
		list.add("top.ellenor.db.helper.DbDataList");
		list.add("top.ellenor.db.helper.DbDataListWrap");
		list.add("top.ellenor.db.helper.impl.NBDataWrap");
		list.add("top.ellenor.db.helper.SingleTablePageCondition");
		list.add("top.ellenor.core.http.ListRO");
		list.add("top.ellenor.core.http.FindByIdDTO");
		list.add("top.ellenor.db.helper.impl.PageMum");
		list.add("org.springframework.http.MediaType");
		list.add("org.springframework.validation.annotation.Validated");
		
		
		
		// Each sibling template must receive the same config and table, or its package and class
		// name would not match the files generated alongside this one.
		DBGenTemplate_entity entity = new DBGenTemplate_entity();
		entity.setConfig(this.config);
		entity.setTable(this.table);
		list.add(entity.getPackageName()+"."+entity.getClassName());
		
		
		DBGenTemplate_vo vo = new DBGenTemplate_vo();
		vo.setConfig(this.config);
		vo.setTable(this.table);
		list.add(vo.getPackageName()+"."+vo.getClassName());
		
		DBGenTemplate_dto_insert dtoInsert = new DBGenTemplate_dto_insert();
		dtoInsert.setConfig(this.config);
		dtoInsert.setTable(this.table);
		list.add(dtoInsert.getPackageName()+"."+dtoInsert.getClassName());
		
		DBGenTemplate_dto_update dtoUpdate = new DBGenTemplate_dto_update();
		dtoUpdate.setConfig(this.config);
		dtoUpdate.setTable(this.table);
		list.add(dtoUpdate.getPackageName()+"."+dtoUpdate.getClassName());
		
		
		
		DBGenTemplate_service service = new DBGenTemplate_service();
		service.setConfig(this.config);
		service.setTable(this.table);
		list.add(service.getPackageName()+"."+service.getClassName());
		
		
		DBGenTemplate_vo voItem = new DBGenTemplate_vo();
		voItem.setConfig(this.config);
		voItem.setTable(this.table);
		list.add(voItem.getPackageName()+"."+voItem.getClassName());
		
		// The swagger wildcard import is added only when the config's swagger flag is set,
		// mirroring the template's optional annotations.
		if(this.config.isSwagger()){
			list.add("io.swagger.annotations.*");
		}
		return list;
	}

	

}
