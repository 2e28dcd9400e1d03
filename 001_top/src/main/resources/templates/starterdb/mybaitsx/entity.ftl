<#include "_common.ftl">
package ${warpExt.getPackage_Entiry()};

<@imports columns/>
import lombok.Data;

<@doc "The row"/>
@Data
public class ${warpExt.getClassName_Entiry()} {

    /** the table as it goes into SQL */
    public static final String TABLE = "<#if warp.writeSchema>${table.schema}.</#if>${table.tableName}";

<@fields/>
}
