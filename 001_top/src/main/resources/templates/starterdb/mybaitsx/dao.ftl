<#include "_common.ftl">
<#assign po = warpExt.getClassName_Entiry()>
package ${warpExt.getPackage_Dao()};

<@imports keys/>
import java.util.List;

import ${warpExt.getPackage_Entiry()}.${po};

<@doc "Reads and writes the rows"/>
public interface ${warpExt.getClassName_Dao()} {

    int insert(${po} po);

    int updateById(${po} po);

    int deleteById(<@keyParams/>);

    ${po} selectById(<@keyParams/>);

    List<${po}> selectList();
}
