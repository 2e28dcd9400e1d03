<#include "_common.ftl">
package ${warpExt.getPackage_DTO_Insert()};

<@imports columns/>
import lombok.Data;

<@doc "The fields to insert a row"/>
@Data
public class ${warpExt.getClassName_DTO_Insert()} {

<@fields/>
}
