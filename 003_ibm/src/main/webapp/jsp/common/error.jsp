<%@ page contentType="text/html; charset=UTF-8" isErrorPage="true" %>
<%-- The error page: the failure of the request, and a way back to the console. --%>
<%
    Throwable error = exception != null ? exception
            : (Throwable) request.getAttribute("javax.servlet.error.exception");
    String base = request.getContextPath();
%>
<!DOCTYPE html>
<html>
<head>
<title>Error</title>
<link rel="stylesheet" type="text/css" href="<%= base %>/css/Master.css">
</head>
<body class="error">
<h1>The request could not be completed</h1>
<p class="errorText"><%= error == null ? "" : String.valueOf(error.getMessage()).replace("&", "&amp;").replace("<", "&lt;") %></p>
<p><a href="<%= base %>/identity" target="_top">Back to the console</a></p>
</body>
</html>
