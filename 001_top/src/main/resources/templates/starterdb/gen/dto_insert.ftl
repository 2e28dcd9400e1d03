package ${dto_insert.packageName};

<#list dto_insert.importList as imp>
import ${imp};
</#list>

<#include "_doc.ftl">
@Data
<#if config.swagger>
@ApiModel("${dto_insert.className}")
</#if>
public class ${dto_insert.className} {
<#list tableInfo.columnList as c>

<#if c.comment?has_content>
    /** ${c.comment} */
</#if>
<#if config.swagger>
    @ApiModelProperty("${c.comment?has_content?then(c.comment, c.columnName)}")
</#if>
    private ${c.javaType} ${humnName(c.columnName)};
</#list>
}
