/*
 * Builds the naming and import details for an update DTO generated from one table, using
 * dto_update.ftl as the template. It has the same structure as the insert DTO template. It shares
 * that template's "dto" package and differs only in the name, the suffix and the template file.
 * Because the service and service implementation templates build this class to get its qualified
 * name, changing the package or suffix here changes their imports too.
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
public class DBGenTemplate_dto_update extends DBGenTemplate {
    /**
     * Package segment shared with the insert DTO, so both DTO classes for a table end up in one
     * package.
     */
    public String getPack() {
        return "dto";
    }

    @Override
    public String getName() {
        return "dto_update";
    }

    @Override
    public String getSuffix() {return "UpdateDTO";}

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
        // If Tools.getHumnName returns "userInfo", this gives "UserInfoUpdateDTO", which sits
        // beside "UserInfoInsertDTO" in the same package.
        return StringUtils.capitalize(Tools.getHumnName(table.getTableName())) + getSuffix();
    }

    @Override
    public String getFileName() {
        return getPathName() + "/" + getClassName() + ".java";
    }

    @Override
    public String getFtlName() {
        return "dto_update.ftl";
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
        // The Swagger import depends on the config flag, just as it does for the insert DTO.
        if (config.isSwagger()) {
            list.add("io.swagger.annotations.*");
        }
        return list;
    }

}
