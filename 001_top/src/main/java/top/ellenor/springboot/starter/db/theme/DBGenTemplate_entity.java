/*
 * Builds the naming and import details for the persistent entity class of one table, using
 * entity.ftl as the template. The class name is the capitalized result of Tools.getHumnName plus
 * "PO". The package also includes the table's db flag. The service templates build this class to
 * get the entity's qualified name for their imports.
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
public class DBGenTemplate_entity extends DBGenTemplate {

    @Override
    public String getName() {
        return "entity";
    }

    @Override
    public String getSuffix() {return "PO";}

    @Override
    public String getPackageName() {
        // Unlike the DTO and VO templates, this package ends with the table's db flag, so tables
        // with different flags get separate packages. For example, base "com.x" with flag "main"
        // gives "com.x.entity.main".
        return config.getPackageName() + "." + getName() + "." + table.getDbFlag();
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
        // If Tools.getHumnName returns "userInfo", this gives "UserInfoPO".
        return StringUtils.capitalize(Tools.getHumnName(table.getTableName())) + getSuffix() ;
    }

    @Override
    public String getFileName() {
        return getPathName() + "/" + getClassName() + ".java";
    }

    @Override
    public String getFtlName() {
        return "entity.ftl";
    }

    @Override
    public List<String> getImportList() {
        // This fixed list has no Swagger entry, whatever the config says.
        List<String> list = new ArrayList<>();
        list.add("lombok.Data");
        list.add("lombok.EqualsAndHashCode");
        list.add("lombok.experimental.Accessors");
        list.add("top.ellenor.db.helper.annotations.*");
        list.add("top.ellenor.core.tools.id.NanoId");
        list.add("java.util.Date");
        list.add("java.math.BigDecimal");
        list.add("java.math.BigInteger");
        return list;
    }


}
