<%@ page contentType="text/html; charset=UTF-8" %>
<%-- The web client's pop-up page once the session has ended: the message the servlet gives, and a way to close. --%>
<%
    Object message = request.getAttribute("message");
    String text = message != null ? message.toString() : "Your session has timed out. Log on again.";
%>
<!DOCTYPE html>
<html>
<head>
<title>Session timed out</title>
<link rel="stylesheet" type="text/css" href="<%= request.getContextPath() %>/css/Master.css">
</head>
<body>
<p class="errorText"><%= text.replace("&", "&amp;").replace("<", "&lt;") %></p>
<p><a href="javascript:window.close()">Close</a></p>
</body>
</html>
