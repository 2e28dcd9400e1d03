<#include "_common.ftl">
package ${warpExt.getPackage_VO()};

<@imports columns/>
import lombok.Data;

<@doc "A row as it is shown"/>
@Data
public class ${warpExt.getClassName_VO()} {

<@fields/>
}
