/*
 * Builds the naming and import details for the service implementation of one table, using
 * serviceImpl.ftl as the template. Its package sits one level below the service package. Its
 * import list holds fixed imports for helpers, Spring annotations and collections. It then adds
 * the qualified names of the entity, VO, insert DTO, update DTO, DAO and service for the same
 * table. Each name comes from a fresh sibling template given this template's config and table, so
 * a change to a sibling's package or suffix flows into these imports with no edit here.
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
public class DBGenTemplate_serviceImpl extends DBGenTemplate {

    /**
     * This must stay equal to the service template's package segment, or the implementation would
     * no longer sit under the service package.
     */
    public String getPack() {
        return "service";
    }

    public String getPack2() {
        return "impl";
    }
    @Override
    public String getName() {
        return "serviceImpl";
    }

    @Override
    public String getSuffix() {return "ServiceImpl";}

    @Override
    public String getPackageName() {
        // For example, base "com.x" gives "com.x.service.impl", directly below the "com.x.service"
        // package that the service template uses.
        return config.getPackageName() + "." + getPack() + "." + getPack2();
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
        // If Tools.getHumnName returns "userInfo", this gives "UserInfoServiceImpl", which differs
        // from the service class name only by "Impl".
        return StringUtils.capitalize(Tools.getHumnName(table.getTableName())) + getSuffix();
    }

    @Override
    public String getFileName() {
        return getPathName() + "/" + getClassName() + ".java";
    }

    @Override
    public String getFtlName() {
        return "serviceImpl.ftl";
    }

    @Override
    public List<String> getImportList() {
        List<String> list = new ArrayList<>();
        /* 自带的导包 */
        list.add("top.ellenor.core.tools.Check");
        list.add("top.ellenor.core.tools.id.IdGenUtils");
        list.add("top.ellenor.db.helper.DbDataList");
        list.add("top.ellenor.db.helper.DbDataListWrap");
        list.add("top.ellenor.db.helper.impl.NBDataWrap");
        list.add("top.ellenor.db.helper.tools.DBOrder");
        list.add("top.ellenor.db.helper.SingleTablePageCondition");
        list.add("top.ellenor.db.helper.tools.*");
        list.add("top.ellenor.core.http.FindByIdDTO");
        list.add("org.springframework.beans.factory.annotation.Autowired");
        list.add("org.springframework.stereotype.Service");
        list.add("java.util.ArrayList");
        list.add("java.util.List");
        list.add("java.util.Map");
        list.add("org.springframework.beans.BeanUtils");
        list.add("org.springframework.transaction.annotation.Transactional");

        /*Entity */
        DBGenTemplate_entity entity = new DBGenTemplate_entity();
        // Each sibling needs config and table set before its name getters run, because those
        // getters read both fields.
        entity.setConfig(config);
        entity.setTable(table);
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


        /* dao */
        DBGenTemplate_dao dao = new DBGenTemplate_dao();
        // The DAO template is set up the same way as the other siblings.
        dao.setConfig(config);
        dao.setTable(table);
        list.add(dao.getPackageName() + "." + dao.getClassName());

        /* service */
        DBGenTemplate_service service = new DBGenTemplate_service();
        service.setConfig(config);
        service.setTable(table);
        // The service type is imported so the generated implementation can refer to it.
        list.add(service.getPackageName() + "." + service.getClassName());
        // The list holds sixteen fixed imports, then six generated names in this order: entity,
        // VO, insert DTO, update DTO, DAO, service.
        return list;
    }


}
