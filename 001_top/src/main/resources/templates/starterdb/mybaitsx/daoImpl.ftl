<#include "_common.ftl">
<#assign po = warpExt.getClassName_Entiry()>
package ${warpExt.getPackage_DaoImpl()};

<@imports keys/>
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

import top.ellenor.db.helper.IDB_Adapter;
import top.ellenor.springboot.starter.db.DBUnit;
import ${warpExt.getPackage_Dao()}.${warpExt.getClassName_Dao()};
import ${warpExt.getPackage_Entiry()}.${po};

<@doc "Reads and writes the rows on the data source ${table.dbName}"/>
@Repository
public class ${warpExt.getClassName_DaoImpl()} implements ${warpExt.getClassName_Dao()} {

    private static final String BY_ID = "<#list keys as c>${c.columnName} = ?<#sep> and </#list>";

    @Autowired
    DBUnit dbUnit;

    private IDB_Adapter adapter() {
        return dbUnit.getDb_adapter("${table.dbName}");
    }

    @Override
    public int insert(${po} po) {
        Map<String, Object> map = new LinkedHashMap<>();
<#list columns?filter(c -> !c.autoIncrement) as c>
        map.put("${c.columnName}", po.${getter(c)});
</#list>
        return adapter().getUpdate().insertMap(${po}.TABLE, map);
    }

    @Override
    public int updateById(${po} po) {
        Map<String, Object> map = new LinkedHashMap<>();
<#list columns?filter(c -> !keyNames?seq_contains(c.columnName)) as c>
        map.put("${c.columnName}", po.${getter(c)});
</#list>
        return adapter().getUpdate().updateMap(${po}.TABLE, map, BY_ID, <#list keys as c>po.${getter(c)}<#sep>, </#list>);
    }

    @Override
    public int deleteById(<@keyParams/>) {
        return adapter().getUpdate().delete(${po}.TABLE, BY_ID, <@keyArgs/>);
    }

    @Override
    public ${po} selectById(<@keyParams/>) {
        Map<String, Object> row = adapter().getQuery().find(${po}.TABLE, BY_ID, <@keyArgs/>).toMap();
        return row == null ? null : new JSONObject(row).toJavaObject(${po}.class);
    }

    @Override
    public List<${po}> selectList() {
        List<${po}> list = new ArrayList<>();
        for (Map<String, Object> row : adapter().getQuery().executeQuery("select * from " + ${po}.TABLE).toMapList()) {
            list.add(new JSONObject(row).toJavaObject(${po}.class));
        }
        return list;
    }
}
