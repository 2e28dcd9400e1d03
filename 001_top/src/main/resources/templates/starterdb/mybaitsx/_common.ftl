<#-- Shared by the mybaitsx templates: the columns, their field names, the key columns (the first column when the table has no key) and the imports their types need. -->
<#assign table = warp.warpTable>
<#assign columns = table.tableColumns>
<#assign keys = columns?filter(c -> c.primarykey)>
<#if !keys?has_content><#assign keys = [columns[0]]></#if>
<#assign keyNames = keys?map(c -> c.columnName)>
<#function field column><#local parts = column.columnName?lower_case?split("_")?filter(p -> p?has_content)><#local s = parts[0]><#list parts[1..] as p><#local s = s + p?cap_first></#list><#return s></#function>
<#function getter column><#return "get" + field(column)?cap_first + "()"></#function>
<#macro imports cols>
<#if cols?filter(c -> c.javaType == "BigDecimal")?has_content>
import java.math.BigDecimal;
</#if>
<#if cols?filter(c -> c.javaType == "Date")?has_content>
import java.util.Date;
</#if>
</#macro>
<#macro doc what>
/**
 * ${what}: table ${table.tableName}<#if table.tableComment?has_content> (${table.tableComment})</#if>.
 *
 * @author ${author}
 * @date ${date}
 */
</#macro>
<#macro fields>
<#list columns as c>
<#if c.comment?has_content>
    /** ${c.comment} */
</#if>
    private ${c.javaType} ${field(c)};
<#sep>

</#sep>
</#list>
</#macro>
<#macro keyParams><#list keys as c>${c.javaType} ${field(c)}<#sep>, </#list></#macro>
<#macro keyArgs><#list keys as c>${field(c)}<#sep>, </#list></#macro>
