<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%@ page import="com.ibm.itim.ui.common.JspUtils" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapper" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapperUtils" %>
<%--
  The signed-in user's to-do list (View To-Do List): the grouped items the launcher and the refresh
  listener put in the task's table, each item a link to its details.
--%>
<%
    SessionWrapper wrapper = SessionWrapperUtils.getSessionWrapper(request);
    String base = request.getContextPath();
    String title = JspUtils.getPortfolio(request, "VIEW_TODO_LIST");
%>
<!DOCTYPE html>
<html>
<head>
<title><%= title %></title>
<link rel="stylesheet" type="text/css" href="<%= base %>/css/Master.css">
<script type="text/javascript" src="<%= base %>/js/common.js"></script>
</head>
<body>
<h1><%= title %></h1>
<p><%= JspUtils.getText(request, "ITEMS", String.valueOf(wrapper.getAttribute("num.todos"))) %></p>
<wcl:foundation pageName='<%= wrapper.manageAttribute("page.todo.view.list") %>'>
  <wcl:form id="form.todo.view.list" objectScope="session" objectScopeId='<%= wrapper.manageAttribute("form.todo.view.list") %>'>
    <wcl:table id="table.todo.list" objectScope="session" objectScopeId='<%= wrapper.manageAttribute("table.todo.list.component") %>'
        tableModelScope="session" tableModelScopeId='<%= wrapper.manageAttribute("table.todo.list") %>'>
      <wcl:columnCustomizer column="1" rendererClass="com.ibm.itim.ui.renderer.HyperlinkTableCellRenderer"
          cellScope="session" cellScopeId='<%= wrapper.manageAttribute("tablecell.todo.item") %>'/>
      <wcl:columnCustomizer column="3" rendererClass="com.ibm.itim.ui.renderer.HyperlinkTableCellRenderer"
          cellScope="session" cellScopeId='<%= wrapper.manageAttribute("tablecell.groupitertodo.requestedfor") %>'/>
    </wcl:table>
  </wcl:form>
</wcl:foundation>
</body>
</html>
