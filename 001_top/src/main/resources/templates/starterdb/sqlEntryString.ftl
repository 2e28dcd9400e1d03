<#ftl output_format="HTML">
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Generated code</title>
</head>
<body>
<#list res as fileName, code>
<h2>${fileName}</h2>
<pre>${code}</pre>
</#list>
</body>
</html>
