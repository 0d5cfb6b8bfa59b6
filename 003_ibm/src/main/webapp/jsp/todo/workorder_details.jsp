<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%@ page import="com.ibm.itim.ui.common.JspUtils" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapper" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapperUtils" %>
<%@ page import="com.ibm.itim.ui.listener.todo.WorkOrderDetailsFailListener" %>
<%@ page import="com.ibm.itim.ui.listener.todo.WorkOrderDetailsSuccessListener" %>
<%@ page import="com.ibm.itim.ui.listener.todo.WorkOrderDetailsWarnListener" %>
<%--
  A work order to-do item (current.todo): what it asks for, a comment, and Success, Warning or
  Failure (which complete the work item with that result) and Close.
--%>
<%
    SessionWrapper sw = SessionWrapperUtils.getSessionWrapper(request);
    String title = (String) sw.getAttribute("title.workorder.details");
    Object[][] buttons = { { "button.workorder.success", "SUCCESS", new WorkOrderDetailsSuccessListener() },
            { "button.workorder.warning", "WARNING", new WorkOrderDetailsWarnListener() },
            { "button.workorder.failure", "FAILURE", new WorkOrderDetailsFailListener() } };
    for (int i = 0; i < buttons.length; i++)
        if (sw.getAttribute("listener.todo.workorder.details." + buttons[i][1]) == null)
            sw.setAttribute("listener.todo.workorder.details." + buttons[i][1], buttons[i][2]);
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
<wcl:foundation pageName='<%= sw.manageAttribute("page.todo.workorder.details") %>' objectScope="session">
  <wcl:form id="form.todo.workorder.details" objectScopeId='<%= sw.manageAttribute("form.todo.workorder.details") %>'>
    <wcl:textArea id="text.approval.comments" objectScopeId='<%= sw.manageAttribute("text.workorder.comments") %>'
        label='<%= JspUtils.getText(request, "COMMENTS") %>' columns="60"/>
<%  for (int i = 0; i < buttons.length; i++) { %>
    <wcl:button id="<%= (String) buttons[i][0] %>" objectScopeId='<%= sw.manageAttribute((String) buttons[i][0]) %>'
        text='<%= JspUtils.getText(request, (String) buttons[i][1]) %>' isSubmit="true">
      <wcl:commandListener objectScope="session" objectScopeId='<%= sw.manageAttribute("listener.todo.workorder.details." + buttons[i][1]) %>'/>
    </wcl:button>
<%  } %>
    <wcl:button id="button.todo.close" objectScopeId='<%= sw.manageAttribute("button.todo.workorder.close") %>'
        text='<%= JspUtils.getText(request, "CLOSE") %>' isSubmit="true">
      <wcl:commandListener objectScope="session" objectScopeId='<%= sw.manageAttribute("listener.todo.workorder.details.close") %>'/>
    </wcl:button>
  </wcl:form>
</wcl:foundation>
</body>
</html>
