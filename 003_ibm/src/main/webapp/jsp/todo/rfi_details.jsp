<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%@ page import="com.ibm.itim.ui.common.JspUtils" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapper" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapperUtils" %>
<%@ page import="com.ibm.itim.ui.listener.todo.RFIProvideInfoListener" %>
<%--
  A request for information to-do item (current.todo): what it asks for, Provide Information (the
  form of the attributes asked for, rfi_details_info.jsp) and Close.
--%>
<%
    SessionWrapper sw = SessionWrapperUtils.getSessionWrapper(request);
    String title = (String) sw.getAttribute("title.rfi.details");
    if (sw.getAttribute("listener.todo.rfi.details.provide") == null)
        sw.setAttribute("listener.todo.rfi.details.provide", new RFIProvideInfoListener());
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
<wcl:foundation pageName='<%= sw.manageAttribute("page.todo.rfi.details") %>' objectScope="session">
  <wcl:form id="form.todo.rfi.details" objectScopeId='<%= sw.manageAttribute("form.todo.rfi.details") %>'>
    <wcl:button id="button.todo.rfi.provide" objectScopeId='<%= sw.manageAttribute("button.todo.rfi.provide") %>'
        text='<%= JspUtils.getText(request, "RFI_PROVIDE_INFO") %>' isSubmit="true">
      <wcl:commandListener objectScope="session" objectScopeId='<%= sw.manageAttribute("listener.todo.rfi.details.provide") %>'/>
    </wcl:button>
    <wcl:button id="button.todo.close" objectScopeId='<%= sw.manageAttribute("button.todo.rfi.close") %>'
        text='<%= JspUtils.getText(request, "CLOSE") %>' isSubmit="true">
      <wcl:commandListener objectScope="session" objectScopeId='<%= sw.manageAttribute("listener.todo.rfi.details.close") %>'/>
    </wcl:button>
  </wcl:form>
</wcl:foundation>
</body>
</html>
