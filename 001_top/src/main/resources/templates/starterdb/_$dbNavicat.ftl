<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>dbNavicat</title>
<style>
body{font-family:sans-serif;font-size:14px;margin:0;display:flex;height:100vh}
#side{width:300px;overflow:auto;border-right:1px solid #ccc;padding:8px}
#main{flex:1;overflow:auto;padding:8px}
#side td{word-break:break-all}
table{border-collapse:collapse;margin:6px 0}
td,th{border:1px solid #ccc;padding:2px 6px;text-align:left;vertical-align:top}
a{cursor:pointer;color:#06c}
pre{background:#f4f4f4;padding:6px;overflow:auto}
#error{color:#b00}
</style>
</head>
<body>
<div id="side">
  <p>Data source <select id="db"><#list dbsList as d><option>${d?keep_after("sqlSessionFactory_")}</option></#list></select>
    <button onclick="dbInfo()">Open</button></p>
  <div id="info"></div>
  <p>Catalog <select id="catalog" onchange="schemas()"></select></p>
  <p>Schema <select id="schema"></select></p>
  <p><button onclick="tables()">Tables</button></p>
  <div id="tables"></div>
</div>
<div id="main">
  <h3 id="title"></h3>
  <div id="columns"></div>
  <p><textarea id="sql" rows="3" cols="90"></textarea><br><button onclick="showRows(document.getElementById('sql').value)">Run sql</button></p>
  <div id="error"></div>
  <div id="rows"></div>
  <form id="edit" onsubmit="save(); return false;"></form>
  <h3>Generate code for the checked tables</h3>
  <p>author <input id="author"> <label><input type="checkbox" id="swagger"> swagger</label> <label><input type="checkbox" id="since"> since</label>
    <label><input type="checkbox" id="gcatalog"> catalog</label> <label><input type="checkbox" id="gschema"> schema</label>
    <button onclick="gen('genString')">Generate</button> <button onclick="gen('genFile')">Write files</button></p>
  <div id="gen"></div>
</div>
<script>
var base = location.pathname.replace(/\/$/, '');
var S = {};
function $(id) { return document.getElementById(id); }
function esc(v) {
  return v == null ? '' : String(v).replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;').replace(/"/g, '&quot;');
}
function post(route, body) {
  return fetch(base + '/' + route, {method: 'POST', headers: {'Content-Type': 'application/json'}, body: JSON.stringify(body)})
    .then(function (r) { return r.json(); })
    .then(function (r) {
      if (r.code != 200) { $('error').textContent = route + ': ' + (r.msg || r.error); throw r; }
      return r.data;
    });
}
function q(o) {
  o.dbFlag = S.db; o.catalog = S.catalog; o.schema = S.schema;
  return o;
}
function dbInfo() {
  S = {db: $('db').value};
  post('dbInfo', {dbFlag: S.db}).then(function (d) {
    S.catalogs = d.catalogList || [];
    $('info').innerHTML = '<table><tr><td>url</td><td>' + esc(d.url) + '</td></tr><tr><td>product</td><td>' + esc(d.databaseProductName + ' ' + d.databaseProductVersion)
      + '</td></tr><tr><td>driver</td><td>' + esc(d.driverName + ' ' + d.driverVersion) + '</td></tr><tr><td>type</td><td>' + esc(d.type) + '</td></tr></table>';
    $('catalog').innerHTML = S.catalogs.map(function (c, i) { return '<option value="' + i + '">' + esc(c.name) + '</option>'; }).join('');
    schemas();
  });
}
function schemas() {
  var c = S.catalogs[$('catalog').value];
  $('schema').innerHTML = '<option></option>' + (c ? c.schemaList : []).map(function (s) {
    return '<option' + (s == 'public' ? ' selected' : '') + '>' + esc(s) + '</option>';
  }).join('');
}
function tables() {
  var c = S.catalogs[$('catalog').value];
  S.catalog = c ? c.name : null;
  S.schema = $('schema').value || null;
  post('getTableList', q({})).then(function (d) {
    var t = d.dbm_tables, html = '';
    [['Tables', t.tableList, false], ['Views', t.viewList, true]].forEach(function (g) {
      html += '<b>' + g[0] + '</b><br>' + g[1].map(function (n) {
        return '<input type="checkbox" name="gen" value="' + esc(n) + '"> <a onclick="openTable(this.textContent, ' + g[2] + ')">' + esc(n) + '</a><br>';
      }).join('');
    });
    $('tables').innerHTML = html;
  });
}
function openTable(name, view) {
  S.table = name; S.view = view;
  $('title').textContent = (view ? 'View ' : 'Table ') + name;
  post(view ? 'getViewInfo' : 'getTableInfo', q({table: name})).then(function (d) {
    $('columns').innerHTML = '<table><tr><th>column</th><th>type</th><th>size</th><th>nullable</th><th>primary key</th><th>comment</th></tr>'
      + d.columnList.map(function (c) {
        return '<tr><td>' + [c.columnName, c.typeName, c.columnSize, c.nullable, c.primarykey, c.comment].map(esc).join('</td><td>') + '</td></tr>';
      }).join('') + '</table>';
  });
  showRows('');
}
function showRows(sql) {
  post('dataList', q({table: S.table, sql: sql})).then(function (d) {
    $('sql').value = d.sql;
    $('error').textContent = d.error || '';
    S.cols = d.columnList || [];
    S.rows = d.list || [];
    var keys = S.rows.length ? Object.keys(S.rows[0]) : S.cols.map(function (c) { return c.columnName; });
    $('rows').innerHTML = '<table><tr><th>' + keys.map(esc).join('</th><th>') + '</th><th></th></tr>' + S.rows.map(function (r, i) {
      return '<tr><td>' + keys.map(function (k) { return esc(r[k]); }).join('</td><td>') + '</td><td>'
        + (S.view ? '' : '<button onclick="editRow(' + i + ')">change</button> <button onclick="delRow(' + i + ')">delete</button>') + '</td></tr>';
    }).join('') + '</table>';
    editRow(null);
  });
}
function editRow(i) {
  S.editing = i;
  var r = i == null ? {} : S.rows[i];
  $('edit').innerHTML = S.view ? '' : '<b>' + (i == null ? 'New row' : 'Change row') + '</b><table>' + S.cols.map(function (c) {
    return '<tr><td>' + esc(c.columnName) + (c.primarykey ? ' (primary key)' : '') + '</td><td><input value="' + esc(r[c.columnName]) + '"></td></tr>';
  }).join('') + '</table><button>' + (i == null ? 'Add' : 'Save') + '</button> <button type="button" onclick="editRow(null)">New</button>';
}
function save() {
  var inputs = $('edit').querySelectorAll('input');
  var r = S.editing == null ? null : S.rows[S.editing];
  var list = S.cols.map(function (c, k) {
    return {columnName: c.columnName, value: inputs[k].value, oldValue: r ? r[c.columnName] : null, primary: c.primarykey};
  });
  post(r ? 'updateData' : 'addData', q({table: S.table, columnList: list})).then(function () { showRows(''); });
}
function delRow(i) {
  var ids = S.cols.filter(function (c) { return c.primarykey; }).map(function (c) { return {columnName: c.columnName, value: S.rows[i][c.columnName]}; });
  post('dataDelClick', q({table: S.table, ids: ids})).then(function (d) {
    if (d.error) $('error').textContent = d.error; else showRows('');
  });
}
function gen(route) {
  var tables = Array.prototype.map.call(document.querySelectorAll('input[name=gen]:checked'), function (x) {
    return {dbFlag: S.db, catalog: S.catalog, schema: S.schema, tableName: x.value};
  });
  var config = {author: $('author').value, swagger: $('swagger').checked, since: $('since').checked, catalog: $('gcatalog').checked, schema: $('gschema').checked};
  post(route, {tables: tables, config: config}).then(function (d) {
    if (route == 'genFile') { $('gen').textContent = 'Written (existing files are kept).'; return; }
    var html = '';
    Object.keys(d).forEach(function (t) {
      Object.keys(d[t]).forEach(function (f) { html += '<h4>' + esc(d[t][f].fileUrl) + '</h4><pre>' + esc(d[t][f].content) + '</pre>'; });
    });
    $('gen').innerHTML = html;
  });
}
</script>
</body>
</html>
