<#include "_common.ftl">
package ${warpExt.getPackage_DTO_Update()};

<@imports columns/>
import lombok.Data;

<@doc "The fields to update a row"/>
@Data
public class ${warpExt.getClassName_DTO_Update()} {

<@fields/>
}
