/*
 * Builds the naming and import details for an insert DTO generated from one table. The class name,
 * package, source file path and import list all come from the inherited config and table fields,
 * and dto_insert.ftl is the template they feed. getImportName and getFileName are built from
 * getPackageName and getClassName, so config and table must be set before any of them is called.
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
public class DBGenTemplate_dto_insert extends DBGenTemplate {

    /**
     * Kept separate from getName because the name "dto_insert" differs from the "dto" package
     * segment that the insert and update DTOs share.
     */
    public String getPack() {
        return "dto";
    }

    @Override
    public String getName() {
        return "dto_insert";
    }

    @Override
    public String getSuffix() {return "InsertDTO";}

    @Override
    public String getPackageName() {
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
        // If Tools.getHumnName returns "userInfo" for the table name, capitalizing and adding the
        // suffix gives "UserInfoInsertDTO".
        return StringUtils.capitalize(Tools.getHumnName(table.getTableName())) + getSuffix();
    }

    @Override
    public String getFileName() {
        return getPathName() + "/" + getClassName() + ".java";
    }

    @Override
    public String getFtlName() {
        return "dto_insert.ftl";
    }

    @Override
    public List<String> getImportList() {
        List<String> list = new ArrayList<>();
        list.add("lombok.Data");
        list.add("lombok.EqualsAndHashCode");
        list.add("lombok.experimental.Accessors");
        list.add("top.ellenor.db.helper.annotations.*");
        list.add("top.ellenor.core.tools.id.NanoId");
        list.add("java.util.Date");
        list.add("java.math.BigDecimal");
        list.add("java.math.BigInteger");
        // The Swagger annotation package is added only when the config turns Swagger on, so
        // generated DTOs need no Swagger dependency otherwise.
        if (config.isSwagger()) {
            list.add("io.swagger.annotations.*");
        }
        return list;
    }

}
