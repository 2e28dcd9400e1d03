<#ftl output_format="HTML">
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Add a row to ${schema}.${tableName}</title>
</head>
<body data-base="${serverUrl}${cPath}">
<p><a href="${serverUrl}${cPath}/select?dbName=${dbName?url('UTF-8')}&amp;schema=${schema?url('UTF-8')}&amp;tableName=${tableName?url('UTF-8')}">Back to the rows</a></p>
<h1>Add a row to ${schema}.${tableName}</h1>
<form id="row">
<input type="hidden" name="dbName" value="${dbName}">
<input type="hidden" name="schema" value="${schema}">
<input type="hidden" name="tableName" value="${tableName}">
<table>
<#list dbTableColumns as column>
<tr><td><label for="db__${column.columnName}">${column.columnName}</label></td>
<td><input id="db__${column.columnName}" name="db__${column.columnName}" size="40"></td>
<td>${column.typeName}<#if column.primarykey> key</#if><#if column.autoIncrement> auto increment</#if><#if column.comment?has_content>: ${column.comment}</#if></td></tr>
</#list>
</table>
<p>Empty fields are left out of the insert. <button type="submit">Add</button> <span id="msg"></span></p>
</form>
<script>
var base = document.body.getAttribute('data-base');
var f = document.getElementById('row');
f.onsubmit = function (e) {
    e.preventDefault();
    fetch(base + '/addInsert', {method: 'POST', body: new URLSearchParams(new FormData(f))})
        .then(function (r) { return r.json(); })
        .then(function (res) {
            if (res.code !== 200) {
                document.getElementById('msg').textContent = res.msg;
                return;
            }
            location.href = base + '/select?' + new URLSearchParams({dbName: f.dbName.value, schema: f.schema.value, tableName: f.tableName.value}).toString();
        });
};
</script>
</body>
</html>
