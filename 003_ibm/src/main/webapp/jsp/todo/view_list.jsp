<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%@ page import="com.ibm.itim.ui.common.JspUtils" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapper" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapperUtils" %>
<%@ page import="com.ibm.itim.ui.customizer.widgets.WTable" %>
<%@ page import="com.ibm.itim.ui.listener.todo.*" %>
<%@ page import="com.ibm.psw.wcl.components.table.IExtendedTableModel" %>
<%@ page import="com.ibm.psw.wcl.core.form.WButton" %>
<%@ page import="com.ibm.psw.wcl.core.scope.custom.CustomScope" %>
<%@ page import="com.ibm.psw.wcl.core.scope.custom.ICustomScope" %>
<%--
  The signed-in user's to-do list (View To-Do List): the grouped items the launcher and the refresh
  listener put in the task's table, each item a link to its details (a lock shown when one is locked:
  yours, or another person's); Lock, Unlock and Assign... on
  the items chosen (the table's selection listener turns them on as the items allow, reading them
  from the page scope page.view.todo.list) and Refresh.
--%>
<%
    SessionWrapper wrapper = SessionWrapperUtils.getSessionWrapper(request);
    String base = request.getContextPath();
    String title = JspUtils.getPortfolio(request, "VIEW_TODO_LIST");
    // button id, label key, listener id, listener, enabled before a selection
    Object[][] commands = { { "button.viewlist.lock", "LOCK_SELECTED", "todo.listener.lock", new ViewListLockListener(), Boolean.FALSE },
            { "button.viewlist.unlock", "UNLOCK_SELECTED", "todo.listener.unlock", new ViewListUnlockListener(), Boolean.FALSE },
            { "button.viewlist.fwd", "FORWARD_SELECTED", "todo.listener.forward", new ViewListAssignListener(), Boolean.FALSE },
            { "button.viewlist.refresh", "REFRESH", "todo.listener.refresh", new ViewListRefreshListener(), Boolean.TRUE } };
    // the items' table, whose rows are chosen on the server (its selection listener turns the commands on)
    String tableId = wrapper.manageAttribute("table.todo.list.component");
    if (session.getAttribute(tableId) == null) {
        WTable table = new WTable();
        table.setID("table.todo.list");
        table.setModel((IExtendedTableModel) wrapper.getAttribute("table.todo.list"), "session", wrapper.manageAttribute("table.todo.list"));
        session.setAttribute(tableId, table);
    }
    ICustomScope buttons = (ICustomScope) wrapper.getAttribute("page.view.todo.list");
    if (buttons == null) {
        buttons = new CustomScope();
        wrapper.setAttribute("page.view.todo.list", buttons);
    }
    if (wrapper.getAttribute("tablecell.todo.state") == null)
        wrapper.setAttribute("tablecell.todo.state", new com.ibm.psw.wcl.core.cell.DefaultCell());
    for (int i = 0; i < commands.length; i++) {
        if (wrapper.getAttribute((String) commands[i][2]) == null)
            wrapper.setAttribute((String) commands[i][2], commands[i][3]);
        if (session.getAttribute(wrapper.manageAttribute((String) commands[i][0])) == null) {
            WButton button = new WButton((String) commands[i][0], JspUtils.getText(request, (String) commands[i][1]));
            button.setID((String) commands[i][0]);
            button.setEnabled(((Boolean) commands[i][4]).booleanValue());
            session.setAttribute(wrapper.manageAttribute((String) commands[i][0]), button);
        }
        buttons.setAttribute((String) commands[i][0], session.getAttribute(wrapper.manageAttribute((String) commands[i][0])));
    }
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
    <wcl:table id="table.todo.list" objectScope="session" objectScopeId='<%= tableId %>'
        tableModelScope="session" tableModelScopeId='<%= wrapper.manageAttribute("table.todo.list") %>'>
      <wcl:columnCustomizer column="0" rendererClass="com.ibm.itim.ui.renderer.ImageTableCellRenderer"
          cellScope="session" cellScopeId='<%= wrapper.manageAttribute("tablecell.todo.state") %>'/>
      <wcl:columnCustomizer column="1" rendererClass="com.ibm.itim.ui.renderer.HyperlinkTableCellRenderer"
          cellScope="session" cellScopeId='<%= wrapper.manageAttribute("tablecell.todo.item") %>'/>
      <wcl:columnCustomizer column="3" rendererClass="com.ibm.itim.ui.renderer.HyperlinkTableCellRenderer"
          cellScope="session" cellScopeId='<%= wrapper.manageAttribute("tablecell.groupitertodo.requestedfor") %>'/>
    </wcl:table>
<%  for (int i = 0; i < commands.length; i++) { %>
    <wcl:button id="<%= (String) commands[i][0] %>" objectScopeId='<%= wrapper.manageAttribute((String) commands[i][0]) %>'
        text='<%= JspUtils.getText(request, (String) commands[i][1]) %>' isSubmit="true">
      <wcl:commandListener objectScope="session" objectScopeId='<%= wrapper.manageAttribute((String) commands[i][2]) %>'/>
    </wcl:button>
<%  } %>
  </wcl:form>
</wcl:foundation>
</body>
</html>
