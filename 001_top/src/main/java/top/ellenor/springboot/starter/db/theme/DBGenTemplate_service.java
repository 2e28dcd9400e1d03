/*
 * Builds the naming and import details for the service type of one table, using service.ftl as the
 * template. Its import list begins with fixed helper and collection imports. It then adds the
 * qualified names of the entity, VO, insert DTO and update DTO for the same table. Each of those
 * names comes from a fresh instance of the sibling template, given this template's config and
 * table. The generated imports therefore match whatever names those templates produce for that
 * table.
 */
package top.ellenor.springboot.starter.db.theme;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import org.springframework.util.StringUtils;

import top.ellenor.springboot.starter.db.Tools;

@Data
@EqualsAndHashCode(callSuper = false)
@ToString(callSuper = true)
public class DBGenTemplate_service extends DBGenTemplate {

    /**
     * This segment is also used by the service implementation template, which adds "impl" below
     * it.
     */
    public String getPack() {
        return "service";
    }

    @Override
    public String getName() {
        return "service";
    }

    @Override
    public String getSuffix() {return "Service";}

    @Override
    public String getPackageName() {
        // For example, base package "com.x" gives "com.x.service".
        return config.getPackageName() + "." + getPack();
    }

    @Override
    public String getImportName() {
        return getPackageName() + "." + getClassName();
    }

    @Override
    public String getPathName() {
        return _getPathName();
    }

    @Override
    public String getClassName() {
        // If Tools.getHumnName returns "userInfo", this gives "UserInfoService".
        return StringUtils.capitalize(Tools.getHumnName(table.getTableName())) + getSuffix();
    }

    @Override
    public String getFileName() {
        return getPathName() + "/" + getClassName() + ".java";
    }

    @Override
    public String getFtlName() {
        return "service.ftl";
    }

    @Override
    public List<String> getImportList() {
        List<String> list = new ArrayList<>();
        /* 自带的导包 */
        list.add("top.ellenor.db.helper.DbDataList");
        list.add("top.ellenor.db.helper.DbDataListWrap");
        list.add("top.ellenor.db.helper.impl.NBDataWrap");
        list.add("top.ellenor.db.helper.tools.DBOrder");
        list.add("top.ellenor.db.helper.SingleTablePageCondition");
        list.add("top.ellenor.db.helper.tools.*");
        list.add("java.util.List");
        list.add("java.util.Map");
        list.add("top.ellenor.core.http.FindByIdDTO");

        /*Entity */
        DBGenTemplate_entity entity = new DBGenTemplate_entity();
        // Config and table have to be copied in before getPackageName or getClassName is called,
        // because both getters read those fields.
        entity.setConfig(config);
        entity.setTable(table);
        // This builds the same string as the entity template's getImportName.
        list.add(entity.getPackageName() + "." + entity.getClassName());

        /* VO */
        DBGenTemplate_vo vo = new DBGenTemplate_vo();
        vo.setConfig(config);
        vo.setTable(table);
        list.add(vo.getPackageName() + "." + vo.getClassName());


        /* dto_ins */
        DBGenTemplate_dto_insert dto_insert = new DBGenTemplate_dto_insert();
        dto_insert.setConfig(config);
        dto_insert.setTable(table);
        list.add(dto_insert.getPackageName() + "." + dto_insert.getClassName());

        /* dto_upd*/
        DBGenTemplate_dto_update dto_update = new DBGenTemplate_dto_update();
        dto_update.setConfig(config);
        dto_update.setTable(table);
        list.add(dto_update.getPackageName() + "." + dto_update.getClassName());

        // The list holds nine fixed imports, then the four generated types in this order: entity,
        // VO, insert DTO, update DTO.
        return list;
    }



}
