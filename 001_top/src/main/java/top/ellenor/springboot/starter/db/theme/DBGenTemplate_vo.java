/*
 * Builds the naming and import details for the VO class of one table, using vo.ftl as the
 * template. The package is the configured base package plus getName. The class name is the
 * capitalized result of Tools.getHumnName plus "VO". The service and service implementation
 * templates build an instance of this class to get the VO's qualified name, so edits to
 * getPackageName or getClassName change their imports as well.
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
public class DBGenTemplate_vo extends DBGenTemplate {

    @Override
    public String getName() {
        return "vo";
    }

    @Override
    public String getSuffix() {return "VO";}

    @Override
    public String getPackageName() {
        // Here getName doubles as the package segment, so base "com.x" gives "com.x.vo".
        return config.getPackageName() + "." + getName();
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
        // If Tools.getHumnName returns "userInfo", this gives "UserInfoVO".
        return StringUtils.capitalize(Tools.getHumnName(table.getTableName())) + getSuffix();
    }

    @Override
    public String getFileName() {
        return getPathName() + "/" + getClassName() + ".java";
    }

    @Override
    public String getFtlName() {
        return "vo.ftl";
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
        // As in the DTO templates, the Swagger import follows the config flag.
        if (config.isSwagger()) {
            list.add("io.swagger.annotations.*");
        }
        return list;
    }

}
