<%@ page contentType="text/html; charset=UTF-8" isErrorPage="true" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%-- The error page: the failure of the request (or the messages a task's ErrorPageView holds), and a way back to the console. --%>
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
<%
    com.ibm.itim.ui.common.SessionWrapper sw = error == null && session != null
            ? com.ibm.itim.ui.common.SessionWrapperUtils.getSessionWrapper(request) : null;
    com.ibm.itim.ui.view.ErrorPageView view = sw == null ? null
            : (com.ibm.itim.ui.view.ErrorPageView) sw.getAttribute(com.ibm.itim.ui.view.ErrorPageView.ID);
    if (view != null) {
%>
<wcl:foundation pageName="<%= sw.manageAttribute(view.getPageName()) %>" objectScope="session">
  <wcl:form id="form.error" objectScopeId="<%= sw.manageAttribute(\"form.error\") %>">
    <wcl:messageBox id="messagebox.error" objectScopeId="<%= view.getMessageBoxId() %>"/>
  </wcl:form>
</wcl:foundation>
<%  } %>
<p><a href="<%= base %>/identity" target="_top">Back to the console</a></p>
</body>
</html>
