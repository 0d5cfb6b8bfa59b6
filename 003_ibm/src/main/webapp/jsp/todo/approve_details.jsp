<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%@ page import="com.ibm.itim.ui.api.Todo" %>
<%@ page import="com.ibm.itim.ui.common.JspUtils" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapper" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapperUtils" %>
<%@ page import="com.ibm.itim.ui.listener.todo.ApprovalDetailsApproveListener" %>
<%@ page import="com.ibm.itim.ui.listener.todo.ApprovalDetailsRejectListener" %>
<%--
  An approval to-do item (current.todo, set by the to-do list's item listener): its request, who it
  is for and by, a comment, and Approve, Reject (which complete the work item) and Close.
--%>
<%
    SessionWrapper sw = SessionWrapperUtils.getSessionWrapper(request);
    Todo todo = (Todo) sw.getAttribute("current.todo");
    String title = (String) sw.getAttribute("title.approve.details");
    String base = request.getContextPath();
    Object[][] listeners = { { "listener.todo.approve.details.approve", new ApprovalDetailsApproveListener() },
            { "listener.todo.approve.details.reject", new ApprovalDetailsRejectListener() } };
    for (int i = 0; i < listeners.length; i++)
        if (sw.getAttribute((String) listeners[i][0]) == null)
            sw.setAttribute((String) listeners[i][0], listeners[i][1]);
    String[][] rows = { { "SUBJECT", todo.getSubject() }, { "REQUEST_TYPE", todo.getProcessName() },
            { "DESCRIPTION", todo.getDescription() }, { "REQUESTED_FOR", todo.requestedFor() },
            { "REQUESTED_BY", todo.requestedBy() },
            { "DUE_DATE", todo.getDueDate() == null ? "" : java.text.DateFormat.getDateInstance(java.text.DateFormat.LONG, request.getLocale()).format(todo.getDueDate()) } };
%>
<!DOCTYPE html>
<html>
<head>
<title><%= title %></title>
<link rel="stylesheet" type="text/css" href="<%= base %>/css/Master.css">
</head>
<body>
<h1><%= title %></h1>
<table>
<% for (int i = 0; i < rows.length; i++) { %>
  <tr><th><%= JspUtils.getText(request, rows[i][0]) %></th><td id="todo.<%= rows[i][0].toLowerCase() %>"><%= rows[i][1] == null ? "" : rows[i][1] %></td></tr>
<% } %>
</table>
<wcl:foundation pageName='<%= sw.manageAttribute("page.todo.approve.details") %>' objectScope="session">
  <wcl:form id="form.todo.approve.details" objectScopeId='<%= sw.manageAttribute("form.todo.approve.details") %>'>
    <wcl:textArea id="text.approval.comments" objectScopeId='<%= sw.manageAttribute("text.approval.comments") %>'
        label='<%= JspUtils.getText(request, "COMMENTS") %>' columns="60"/>
    <wcl:button id="button.todo.approve" objectScopeId='<%= sw.manageAttribute("button.todo.approve") %>'
        text='<%= JspUtils.getText(request, "APPROVE") %>' isSubmit="true">
      <wcl:commandListener objectScope="session" objectScopeId='<%= sw.manageAttribute("listener.todo.approve.details.approve") %>'/>
    </wcl:button>
    <wcl:button id="button.todo.reject" objectScopeId='<%= sw.manageAttribute("button.todo.reject") %>'
        text='<%= JspUtils.getText(request, "REJECT") %>' isSubmit="true">
      <wcl:commandListener objectScope="session" objectScopeId='<%= sw.manageAttribute("listener.todo.approve.details.reject") %>'/>
    </wcl:button>
    <wcl:button id="button.todo.close" objectScopeId='<%= sw.manageAttribute("button.todo.close") %>'
        text='<%= JspUtils.getText(request, "CLOSE") %>' isSubmit="true">
      <wcl:commandListener objectScope="session" objectScopeId='<%= sw.manageAttribute("listener.todo.approve.details.close") %>'/>
    </wcl:button>
  </wcl:form>
</wcl:foundation>
</body>
</html>
