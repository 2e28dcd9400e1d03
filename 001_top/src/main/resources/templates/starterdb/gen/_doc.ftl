/**
 * ${tableInfo.tableName}<#if tableInfo.comment?has_content>: ${tableInfo.comment}</#if>
<#if config.author?has_content>
 * @author ${config.author}
</#if>
<#if config.since>
 * @since ${.now?string("yyyy-MM-dd")}
</#if>
 */
