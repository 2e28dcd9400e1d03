<#ftl output_format="HTML">
<#macro value v><#if v?is_number>${v?c}<#elseif v?is_boolean>${v?then("1", "0")}<#elseif v?is_date_only>${v?string("yyyy-MM-dd")}<#elseif v?is_time>${v?string("HH:mm:ss")}<#elseif v?is_date_like>${v?string("yyyy-MM-dd HH:mm:ss")}<#elseif v?is_string>${v}</#if></#macro>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Edit a row of ${schema}.${tableName}</title>
</head>
<body data-base="${serverUrl}${cPath}">
<p><a href="${serverUrl}${cPath}/select?dbName=${dbName?url('UTF-8')}&amp;schema=${schema?url('UTF-8')}&amp;tableName=${tableName?url('UTF-8')}">Back to the rows</a></p>
<h1>Edit a row of ${schema}.${tableName}</h1>
<form id="row">
<input type="hidden" name="dbName" value="${dbName}">
<input type="hidden" name="schema" value="${schema}">
<input type="hidden" name="tableName" value="${tableName}">
<table>
<#list dbTableColumns as column>
<tr><td><label for="db__${column.columnName}">${column.columnName}</label></td>
<td><input id="db__${column.columnName}" name="db__${column.columnName}" size="40" value="<#if column.value??><@value column.value/></#if>"<#if column.primarykey> readonly</#if>></td>
<td>${column.typeName}<#if column.primarykey> key</#if><#if column.comment?has_content>: ${column.comment}</#if></td></tr>
</#list>
</table>
<p>Empty fields are saved as NULL. <button type="submit">Save</button> <span id="msg"></span></p>
</form>
<script>
var base = document.body.getAttribute('data-base');
var f = document.getElementById('row');
f.onsubmit = function (e) {
    e.preventDefault();
    var params = new URLSearchParams();
    new FormData(f).forEach(function (value, name) {
        if (value !== '') params.append(name, value);
    });
    fetch(base + '/editUpdate', {method: 'POST', body: params})
        .then(function (r) { return r.json(); })
        .then(function (res) {
            document.getElementById('msg').textContent = res.code === 200 ? 'Saved.' : res.msg;
        });
};
</script>
</body>
</html>
