<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%@ page import="com.ibm.itim.ui.common.JspUtils" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapper" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapperUtils" %>
<%--
  A to-do item that another person has locked, shown read only (title.details.ro), with Close.
--%>
<%
    SessionWrapper sw = SessionWrapperUtils.getSessionWrapper(request);
    String title = (String) sw.getAttribute("title.details.ro");
    if (title == null)
        title = (String) sw.getAttribute("title.workorder.details");
%>
<!DOCTYPE html>
<html>
<head>
<title><%= title %></title>
<link rel="stylesheet" type="text/css" href="<%= request.getContextPath() %>/css/Master.css">
</head>
<body>
<h1><%= title %></h1>
<%@ include file="todo_rows.jspf" %>
<wcl:foundation pageName='<%= sw.manageAttribute("page.todo.details.ro") %>' objectScope="session">
  <wcl:form id="form.todo.details.ro" objectScopeId='<%= sw.manageAttribute("form.todo.details.ro") %>'>
    <wcl:button id="button.todo.close" objectScopeId='<%= sw.manageAttribute("button.todo.details.ro.close") %>'
        text='<%= JspUtils.getText(request, "CLOSE") %>' isSubmit="true">
      <wcl:commandListener objectScope="session" objectScopeId='<%= sw.manageAttribute("listener.todo.details.ro.close") %>'/>
    </wcl:button>
  </wcl:form>
</wcl:foundation>
</body>
</html>
