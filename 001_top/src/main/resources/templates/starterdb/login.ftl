<#ftl output_format="HTML">
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Database console: log in</title>
</head>
<body>
<h1>Database console</h1>
<form method="post" action="${serverUrl}${cPath}/loginCheck">
<p><label>Username <input name="username" autofocus></label></p>
<p><label>Password <input name="password" type="password"></label></p>
<p><button type="submit">Log in</button></p>
</form>
</body>
</html>
