<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%@ page import="com.ibm.itim.ui.common.CommandInfo" %>
<%@ page import="com.ibm.itim.ui.common.NLSUtils" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapper" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapperUtils" %>
<%@ page import="com.ibm.itim.ui.view.FilterResultsView" %>
<%@ page import="com.ibm.itim.ui.view.FilterResultsPageView" %>
<%@ page import="com.ibm.itim.ui.customizer.widgets.WTable" %>
<%@ page import="com.ibm.psw.wcl.core.layout.WBoxLayout" %>
<%@ page import="com.ibm.psw.wcl.core.markup.WTextComponent" %>
<%@ page import="com.ibm.psw.wcl.core.scope.custom.CustomScope" %>
<%@ page import="com.ibm.psw.wcl.core.scope.custom.ICustomScope" %>
<%--
  A list of people to choose from (PersonTableView, e.g. a manager's subordinates): the table with
  the task's commands on the selected people and the page's own commands (Continue and Cancel). The
  view's page name holds the commands' buttons (a custom scope), which the table's selection listener
  turns on and off.
--%>
<%
    SessionWrapper sw = SessionWrapperUtils.getSessionWrapper(request);
    FilterResultsPageView view = FilterResultsPageView.get(sw);
    FilterResultsView results = view.getResultsView();
    java.util.Locale locale = request.getLocale();
    String resultsBox = sw.manageAttribute("box.results_text");
    if (session.getAttribute(resultsBox) == null) {
        WBoxLayout box = new WBoxLayout();
        WTextComponent text = new WTextComponent();
        text.setID("text.results");
        box.add(text);
        session.setAttribute(resultsBox, box);
    }
    String tableId = sw.manageAttribute("table.results");
    if (session.getAttribute(tableId) == null) {
        WTable table = new WTable();
        table.setID("table.results");
        table.setModel(results.getTableModel(), "session", sw.manageAttribute(results.getTableModelId()));
        table.setSelectionMode(FilterResultsView.MODE_SELECTION_MULTIPLE.equals(results.getSelectionMode()) ? 2
                : FilterResultsView.MODE_SELECTION_SINGLE.equals(results.getSelectionMode()) ? 1 : 0);
        table.setIsSelectableColumn(1);
        session.setAttribute(tableId, table);
    }
    CommandInfo[] commands = results.getCommandInfos();
    CommandInfo[] pageCommands = view.getPageCommandInfos();
    String base = request.getContextPath();
    ICustomScope buttons = (ICustomScope) sw.getAttribute(view.getPageName());
    if (buttons == null) {
        buttons = new CustomScope();
        sw.setAttribute(view.getPageName(), buttons);
    }
%>
<!DOCTYPE html>
<html>
<head>
<title><%= results.getTitle() %></title>
<link rel="stylesheet" type="text/css" href="<%= base %>/css/Master.css">
</head>
<body>
<h1><%= results.getTitle() %></h1>
<wcl:foundation pageName="<%= sw.manageAttribute(\"page.person_table\") %>" objectScope="session">
  <wcl:form id="form.person_table" objectScopeId="<%= sw.manageAttribute(\"form.person_table\") %>">
<%  if (commands != null && commands.length > 0) { %>
    <wcl:messageBox id="messagebox.table" objectScopeId="<%= sw.manageAttribute(\"messagebox.table\") %>">
<%  for (int i = 0; i < commands.length; i++) { %>
      <wcl:messageConnector messageProducerScope="session" messageProducerScopeId="<%= sw.manageAttribute(results.getCommandListenerId(commands[i])) %>"/>
<%  } %>
    </wcl:messageBox>
<%  } %>
    <p><%= results.getInstructions() %></p>
    <wcl:boxLayout id="box.results_text" objectScopeId="<%= resultsBox %>"/>
<%  if (results.hasContentAboveTable()) { %>
    <wcl:boxLayout id="<%= results.getContentAboveTableContainerId() %>" objectScopeId="<%= sw.manageAttribute(results.getContentAboveTableContainerId()) %>"/>
<%  } %>
    <wcl:table id="table.results" objectScopeId="<%= tableId %>" tableModelScope="session"
        tableModelScopeId="<%= sw.manageAttribute(results.getTableModelId()) %>">
<%  for (int i = 0; results.getHyperlinkCells() != null && i < results.getHyperlinkCells().length; i++) { %>
      <wcl:columnCustomizer column="<%= String.valueOf(results.getHyperlinkCellViewColumn(i)) %>"
          rendererClass="<%= results.getHyperlinkCellRenderer(i) %>" cellScope="session"
          cellScopeId="<%= sw.manageAttribute(results.getHyperlinkCellId(i)) %>"/>
<%  } %>
    </wcl:table>
<%  for (int i = 0; commands != null && i < commands.length; i++) { %>
    <wcl:button id="<%= commands[i].getCommandName() %>" objectScopeId="<%= sw.manageAttribute(commands[i].getCommandName()) %>"
        text="<%= NLSUtils.getText(locale, commands[i].getLabelKey()) %>" isSubmit="true">
      <wcl:commandListener objectScope="session" objectScopeId="<%= sw.manageAttribute(results.getCommandListenerId(commands[i])) %>"/>
    </wcl:button>
<%  } %>
<%  for (int i = 0; pageCommands != null && i < pageCommands.length; i++) { %>
    <wcl:button id="<%= pageCommands[i].getCommandName() %>" objectScopeId="<%= sw.manageAttribute(pageCommands[i].getCommandName()) %>"
        text="<%= NLSUtils.getText(locale, pageCommands[i].getLabelKey()) %>" isSubmit="true">
      <wcl:commandListener objectScope="session" objectScopeId="<%= sw.manageAttribute(view.getPageCommandListenerId(pageCommands[i])) %>"/>
    </wcl:button>
<%  } %>
  </wcl:form>
</wcl:foundation>
<%
    for (int i = 0; commands != null && i < commands.length; i++)
        buttons.setAttribute(commands[i].getCommandName(), session.getAttribute(sw.manageAttribute(commands[i].getCommandName())));
    for (int i = 0; pageCommands != null && i < pageCommands.length; i++)
        buttons.setAttribute(pageCommands[i].getCommandName(), session.getAttribute(sw.manageAttribute(pageCommands[i].getCommandName())));
%>
</body>
</html>
