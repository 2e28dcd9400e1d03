package ${entity.packageName};

<#list entity.importList as imp>
import ${imp};
</#list>

<#include "_doc.ftl">
@Data
public class ${entity.className} {
<#list tableInfo.columnList as c>

<#if c.comment?has_content>
    /** ${c.comment} */
</#if>
    private ${c.javaType} ${humnName(c.columnName)};
</#list>
}
