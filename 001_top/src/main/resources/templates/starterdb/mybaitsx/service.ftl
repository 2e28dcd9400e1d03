<#include "_common.ftl">
<#assign vo = warpExt.getClassName_VO()>
package ${warpExt.getPackage_Service()};

<@imports keys/>
import java.util.List;

import ${warpExt.getPackage_DTO_Insert()}.${warpExt.getClassName_DTO_Insert()};
import ${warpExt.getPackage_DTO_Update()}.${warpExt.getClassName_DTO_Update()};
import ${warpExt.getPackage_VO()}.${vo};

<@doc "Adds, changes, deletes and reads the rows"/>
public interface ${warpExt.getClassName_Service()} {

    int add(${warpExt.getClassName_DTO_Insert()} dto);

    int update(${warpExt.getClassName_DTO_Update()} dto);

    int delete(<@keyParams/>);

    ${vo} get(<@keyParams/>);

    List<${vo}> list();
}
