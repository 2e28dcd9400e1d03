<#ftl output_format="HTML">
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>${schema}.${tableName}</title>
<style>table{border-collapse:collapse}th,td{border:1px solid #ccc;padding:2px 6px;vertical-align:top}</style>
</head>
<body data-base="${serverUrl}${cPath}" data-ids="${idNames?join(",")}">
<p><a href="${serverUrl}${cPath}/">Databases</a>
| <a href="${serverUrl}${cPath}/add?dbName=${dbName?url('UTF-8')}&amp;schema=${schema?url('UTF-8')}&amp;tableName=${tableName?url('UTF-8')}">Add a row</a>
| <a href="${serverUrl}${cPath}/logout">Log out</a></p>
<h1>${schema}.${tableName}</h1>
<p>Primary key: ${idNames?join(", ")}</p>
<form id="query">
<input type="hidden" name="dbName" value="${dbName}">
<input type="hidden" name="schema" value="${schema}">
<input type="hidden" name="tableName" value="${tableName}">
<p><textarea name="sql" rows="3" cols="100">${sql}</textarea></p>
<p><label>Page <input name="pageNo" value="1" size="4"></label>
<label>Rows a page <input name="pageSize" value="25" size="4"></label>
<button type="submit">Run</button> <span id="msg"></span></p>
</form>
<table><thead id="head"></thead><tbody id="rows"></tbody></table>
<script>
var base = document.body.getAttribute('data-base');
var ids = document.body.getAttribute('data-ids').split(',').filter(function (s) { return s; });
var f = document.getElementById('query');
var msg = document.getElementById('msg');

function post(path, params) {
    return fetch(base + path, {method: 'POST', body: new URLSearchParams(params)}).then(function (r) { return r.json(); });
}

function table() {
    return {dbName: f.dbName.value, schema: f.schema.value, tableName: f.tableName.value};
}

function load() {
    post('/selectJson', new FormData(f)).then(function (res) {
        var head = document.getElementById('head');
        var rows = document.getElementById('rows');
        head.innerHTML = '';
        rows.innerHTML = '';
        if (res.code !== 200) {
            msg.textContent = res.msg;
            return;
        }
        var wrap = res.data.dataWrap;
        msg.textContent = wrap.page.total + ' rows; page ' + wrap.page.pageNo + ', ' + wrap.page.pageSize + ' rows a page';
        var names = wrap.list.length ? Object.keys(wrap.list[0]) : res.data.dbTableColumns.map(function (c) { return c.columnName; });
        var tr = head.insertRow();
        tr.insertCell().textContent = '';
        names.forEach(function (n) { tr.insertCell().textContent = n; });
        wrap.list.forEach(function (row) {
            var tr = rows.insertRow();
            var td = tr.insertCell();
            if (ids.length) {
                var key = table();
                ids.forEach(function (id) { key['ids_' + id] = row[id]; });
                var a = document.createElement('a');
                a.href = base + '/edit?' + new URLSearchParams(key).toString();
                a.textContent = 'edit';
                td.appendChild(a);
                td.appendChild(document.createTextNode(' '));
                var del = document.createElement('button');
                del.type = 'button';
                del.textContent = 'delete';
                del.onclick = function () {
                    if (!confirm('Delete this row?')) return;
                    post('/del', key).then(function (res) {
                        if (res.code !== 200) msg.textContent = res.msg; else load();
                    });
                };
                td.appendChild(del);
            }
            names.forEach(function (n) { tr.insertCell().textContent = row[n] === null ? 'NULL' : String(row[n]); });
        });
    });
}

f.onsubmit = function (e) {
    e.preventDefault();
    load();
};
load();
</script>
</body>
</html>
