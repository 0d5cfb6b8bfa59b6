<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%@ page import="com.ibm.itim.ui.common.JspUtils" %>
<%@ page import="com.ibm.itim.ui.common.NLSUtils" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapper" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapperUtils" %>
<%@ page import="com.ibm.itim.ui.customizer.widgets.WTable" %>
<%@ page import="com.ibm.itim.ui.listener.todo.AssignOkListener" %>
<%@ page import="com.ibm.psw.wcl.components.table.IExtendedTableModel" %>
<%@ page import="com.ibm.psw.wcl.core.form.WButton" %>
<%@ page import="com.ibm.psw.wcl.core.scope.custom.ICustomScope" %>
<%--
  Assign the chosen to-do items to another of their potential owners (ViewListAssignListener fills
  table.todo.assign with them, each name a link to the person): OK assigns them to the person chosen
  (on once one is, by the table's selection listener through the page scope page.todo.assign),
  Cancel goes back to the list.
--%>
<%
    SessionWrapper sw = SessionWrapperUtils.getSessionWrapper(request);
    String title = JspUtils.getArrowed(request, JspUtils.getPortfolio(request, "MANAGE_TODO_LIST"),
            JspUtils.getPortfolio(request, "VIEW_TODO_LIST"), JspUtils.getTitle(request, "TODO_ASSIGN"));
    if (sw.getAttribute("listener.todo.assign.ok") == null)
        sw.setAttribute("listener.todo.assign.ok", new AssignOkListener());
    if (sw.getAttribute("page.todo.assign") == null) { // a new page: OK waits for a person chosen
        WButton ok = new WButton("button.assign.ok", JspUtils.getText(request, "OK"));
        ok.setID("button.assign.ok");
        ok.setEnabled(false);
        session.setAttribute(sw.manageAttribute("button.assign.ok"), ok);
    }
    // the people's table, whose row is chosen on the server (its selection listener turns OK on)
    String tableId = sw.manageAttribute("table.todo.assign.component");
    if (session.getAttribute(tableId) == null) {
        WTable table = new WTable();
        table.setID("table.todo.assign");
        table.setModel((IExtendedTableModel) sw.getAttribute("table.todo.assign"), "session", sw.manageAttribute("table.todo.assign"));
        session.setAttribute(tableId, table);
    }
%>
<!DOCTYPE html>
<html>
<head>
<title><%= title %></title>
<link rel="stylesheet" type="text/css" href="<%= request.getContextPath() %>/css/Master.css">
</head>
<body>
<h1><%= title %></h1>
<p><%= NLSUtils.getInstruction(request.getLocale(), "TODO_ASSIGN") %></p>
<wcl:foundation pageName='<%= sw.manageAttribute("page.todo.assign") %>' objectScope="session">
  <wcl:form id="form.todo.assign" objectScopeId='<%= sw.manageAttribute("form.todo.assign") %>'>
    <wcl:table id="table.todo.assign" objectScopeId='<%= tableId %>'
        tableModelScope="session" tableModelScopeId='<%= sw.manageAttribute("table.todo.assign") %>'>
      <wcl:columnCustomizer column="0" rendererClass="com.ibm.itim.ui.renderer.HyperlinkTableCellRenderer"
          cellScope="session" cellScopeId='<%= sw.manageAttribute("tablecell.todo.assign") %>'/>
    </wcl:table>
    <wcl:button id="button.assign.ok" objectScopeId='<%= sw.manageAttribute("button.assign.ok") %>'
        text='<%= JspUtils.getText(request, "OK") %>' isSubmit="true">
      <wcl:commandListener objectScope="session" objectScopeId='<%= sw.manageAttribute("listener.todo.assign.ok") %>'/>
    </wcl:button>
    <wcl:button id="button.assign.cancel" objectScopeId='<%= sw.manageAttribute("button.assign.cancel") %>'
        text='<%= JspUtils.getText(request, "CANCEL") %>' isSubmit="true">
      <wcl:commandListener objectScope="session" objectScopeId='<%= sw.manageAttribute("listener.todo.assign.cancel") %>'/>
    </wcl:button>
  </wcl:form>
</wcl:foundation>
<%  // the page holds its OK button, which the table's selection listener turns on
    ((ICustomScope) sw.getAttribute("page.todo.assign")).setAttribute("button.assign.ok",
            session.getAttribute(sw.manageAttribute("button.assign.ok"))); %>
</body>
</html>
