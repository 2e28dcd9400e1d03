package ${vo.packageName};

<#list vo.importList as imp>
import ${imp};
</#list>

<#include "_doc.ftl">
@Data
<#if config.swagger>
@ApiModel("${vo.className}")
</#if>
public class ${vo.className} {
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
