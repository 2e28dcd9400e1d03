package ${dao.packageName};

<#list dao.importList as imp>
import ${imp};
</#list>
<#assign idType = (tableInfo.columnList?filter(c -> c.primarykey) + tableInfo.columnList)[0].javaType>

<#include "_doc.ftl">
public interface ${dao.className} {

    int insert(${entity.className} po);

    int update(${entity.className} po);

    int deleteById(${idType} id);

    ${entity.className} findById(${idType} id);

    java.util.List<${entity.className}> findList();
}
