package ${daoImpl.packageName};

<#list daoImpl.importList as imp>
import ${imp};
</#list>
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import com.alibaba.fastjson.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import top.ellenor.springboot.starter.db.DBUnit;
<#assign pk = (tableInfo.columnList?filter(c -> c.primarykey) + tableInfo.columnList)[0]>
<#assign table = tableInfo.tableName>
<#if config.schema && schema?has_content><#assign table = schema + "." + table></#if>
<#if config.catalog && catalog?has_content><#assign table = catalog + "." + table></#if>

<#include "_doc.ftl">
@Slf4j
@Repository
public class ${daoImpl.className} implements ${dao.className} {

    private static final String TABLE = "${table}";

    @Autowired
    DBUnit dbUnit;

    private IDB_Adapter adapter() {
        return dbUnit.getDb_adapter("${daoImpl.table.dbFlag}");
    }

    private Map<String, Object> toMap(${entity.className} po) {
        Map<String, Object> map = new LinkedHashMap<>();
<#list tableInfo.columnList as c>
<#assign get = "po.get" + humnName(c.columnName)?cap_first + "()">
        if (${get} != null) map.put("${c.columnName}", <#if c.javaType == "Date">new Timestamp(${get}.getTime())<#else>${get}</#if>);
</#list>
        return map;
    }

    private ${entity.className} toPO(Map<String, Object> row) {
        // a MySQL driver gives DATETIME as LocalDateTime, which a Date field takes as a Timestamp
        row.replaceAll((k, v) -> v instanceof LocalDateTime ? Timestamp.valueOf((LocalDateTime) v) : v);
        return new JSONObject(row).toJavaObject(${entity.className}.class);
    }

    @Override
    public int insert(${entity.className} po) {
        return adapter().getUpdate().insertMap(TABLE, toMap(po));
    }

    @Override
    public int update(${entity.className} po) {
        Map<String, Object> map = toMap(po);
        map.remove("${pk.columnName}");
        return adapter().getUpdate().updateMap(TABLE, map, "${pk.columnName} = ?", po.get${humnName(pk.columnName)?cap_first}());
    }

    @Override
    public int deleteById(${pk.javaType} id) {
        return adapter().getUpdate().delete(TABLE, "${pk.columnName} = ?", id);
    }

    @Override
    public ${entity.className} findById(${pk.javaType} id) {
        Map<String, Object> row = adapter().getQuery().find(TABLE, "${pk.columnName} = ?", id).toMap();
        return row == null ? null : toPO(row);
    }

    @Override
    public List<${entity.className}> findList() {
        List<${entity.className}> list = new ArrayList<>();
        for (Map<String, Object> row : adapter().getQuery().executeQuery("select * from " + TABLE).toMapList()) {
            list.add(toPO(row));
        }
        return list;
    }
}
