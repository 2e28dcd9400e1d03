<#ftl output_format="HTML">
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Database console</title>
<style>table{border-collapse:collapse}th,td{border:1px solid #ccc;padding:2px 6px;vertical-align:top}</style>
</head>
<body data-base="${serverUrl}${cPath}">
<p><a href="${serverUrl}${cPath}/logout">Log out</a></p>
<form id="gen" method="post" action="${serverUrl}${cPath}/genEntiryFiles">
<p>
<label>Database <select name="dbName"><option value="">--</option><#list dbList as db><option>${db}</option></#list></select></label>
<label>Schema <select name="schema"></select></label>
<label>Theme <select name="theme"><#list themeList as theme><option>${theme}</option></#list></select></label>
<label><input type="checkbox" name="prefix" value="true"> drop the table prefix</label>
<label><input type="checkbox" name="writeSchema" value="true"> write the schema</label>
</p>
<p id="info"></p>
<table>
<thead><tr><th></th><th>Table</th><th>Comment</th><th>Columns</th><th></th></tr></thead>
<tbody id="tables"></tbody>
</table>
<p><button type="submit">Generate files for the checked tables</button></p>
</form>
<script>
var base = document.body.getAttribute('data-base');
var f = document.getElementById('gen');
var tables = document.getElementById('tables');
var statusText = {1: 'written', 2: 'a file was already there and is kept', 3: 'failed, see the log'};

function query(params) {
    return new URLSearchParams(params).toString();
}

function getJSON(path, params, done) {
    fetch(base + path + '?' + query(params)).then(function (r) { return r.json(); }).then(done);
}

function link(text, path, params) {
    var a = document.createElement('a');
    a.href = base + path + '?' + query(params);
    a.textContent = text;
    return a;
}

function cell(tr, content) {
    var td = tr.insertCell();
    if (typeof content === 'string') td.textContent = content; else if (content) td.appendChild(content);
    return td;
}

f.dbName.onchange = function () {
    f.schema.innerHTML = '';
    tables.innerHTML = '';
    document.getElementById('info').textContent = '';
    if (!f.dbName.value) return;
    getJSON('/getSchemaList', {dbName: f.dbName.value}, function (res) {
        f.schema.add(new Option('--', ''));
        (res.data.list || []).forEach(function (s) { f.schema.add(new Option(s, s)); });
    });
    fetch(base + '/PJ_getCatalog', {method: 'POST', body: JSON.stringify({dbName: f.dbName.value})})
        .then(function (r) { return r.json(); })
        .then(function (res) {
            var d = res.data;
            document.getElementById('info').textContent = d.databaseProductName + ' ' + d.databaseProductVersion
                + ', ' + d.driverName + ' ' + d.driverVersion + ', Java ' + d['java.version'];
        });
};

f.schema.onchange = function () {
    tables.innerHTML = '';
    if (!f.schema.value) return;
    var db = {dbName: f.dbName.value, schema: f.schema.value};
    getJSON('/getTableList', db, function (res) {
        (res.data.list || []).forEach(function (t) {
            var p = {dbName: db.dbName, schema: db.schema, tableName: t.tableName};
            var tr = tables.insertRow();
            var box = document.createElement('input');
            box.type = 'checkbox';
            box.name = 'tableNames';
            box.value = t.tableName;
            cell(tr, box);
            cell(tr, link(t.tableName, '/select', p));
            cell(tr, t.tabelInfo ? t.tabelInfo.comment || '' : '');
            cell(tr, t.tabelColumns.map(function (c) {
                return c.columnName + ' ' + c.typeName + (c.primarykey ? ' (key)' : '') + (c.comment ? ': ' + c.comment : '');
            }).join(', '));
            var actions = cell(tr, link('rows', '/select', p));
            actions.appendChild(document.createTextNode(' '));
            actions.appendChild(link('add', '/add', p));
            actions.appendChild(document.createTextNode(' '));
            var code = link('code', '/sqlEntryString', p);
            code.onclick = function () {
                code.href = base + '/sqlEntryString?' + query(genParams(p));
            };
            code.target = '_blank';
            actions.appendChild(code);
            actions.appendChild(document.createTextNode(' '));
            var gen = document.createElement('button');
            gen.type = 'button';
            gen.textContent = 'generate';
            gen.onclick = function () {
                getJSON('/genEntiryFile', genParams(p), function (res) {
                    gen.textContent = 'generate: ' + (statusText[res.data.b] || res.data.b);
                });
            };
            actions.appendChild(gen);
        });
    });
};

function genParams(p) {
    return {dbName: p.dbName, schema: p.schema, tableName: p.tableName, theme: f.theme.value,
        prefix: f.prefix.checked, writeSchema: f.writeSchema.checked};
}
</script>
</body>
</html>
