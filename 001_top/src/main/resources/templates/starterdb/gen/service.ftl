package ${service.packageName};

<#list service.importList as imp>
import ${imp};
</#list>
<#assign idType = (tableInfo.columnList?filter(c -> c.primarykey) + tableInfo.columnList)[0].javaType>

<#include "_doc.ftl">
public interface ${service.className} {

    int insert(${dto_insert.className} dto);

    int update(${dto_update.className} dto);

    int deleteById(${idType} id);

    ${vo.className} findById(${idType} id);

    List<${vo.className}> findList();
}
