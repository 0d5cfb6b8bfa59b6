<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%@ page import="com.ibm.itim.ui.common.CommandInfo" %>
<%@ page import="com.ibm.itim.ui.common.NLSUtils" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapper" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapperUtils" %>
<%@ page import="com.ibm.itim.ui.view.FilterResultsPageView" %>
<%@ page import="com.ibm.itim.ui.view.FilterResultsView" %>
<%@ page import="com.ibm.itim.ui.customizer.widgets.WTable" %>
<%@ page import="com.ibm.psw.wcl.core.layout.WBoxLayout" %>
<%@ page import="com.ibm.psw.wcl.core.markup.WTextComponent" %>
<%--
  The task's FilterResultsPageView (e.g. the accounts of a person, or of the signed-in user):
  the results table with its links and the commands on the selected rows, then the page's own
  commands (Close, Continue or OK and Cancel). The page, kept under the view's page name, finds
  its buttons by command name and its results line as "text.results".
--%>
<%
    SessionWrapper sw = SessionWrapperUtils.getSessionWrapper(request);
    FilterResultsPageView view = FilterResultsPageView.get(sw);
    FilterResultsView results = view.getResultsView();
    java.util.Locale locale = request.getLocale();
    String pageName = sw.manageAttribute(view.getPageName());
    String resultsBox = sw.manageAttribute("box.results_text." + view.getPageName());
    if (session.getAttribute(resultsBox) == null) {
        WBoxLayout box = new WBoxLayout();
        WTextComponent text = new WTextComponent(results.getInitialResultsText() == null ? "" : results.getInitialResultsText());
        text.setID("text.results");
        box.add(text);
        session.setAttribute(resultsBox, box);
    }
    String tableId = sw.manageAttribute("table.results." + view.getPageName());
    if (session.getAttribute(tableId) == null) {
        WTable table = new WTable();
        table.setID("table.results");
        table.setModel(results.getTableModel(), "session", sw.manageAttribute(results.getTableModelId()));
        table.setSelectionMode(FilterResultsView.MODE_SELECTION_MULTIPLE.equals(results.getSelectionMode()) ? 2 : 0);
        table.setIsSelectableColumn(1);
        session.setAttribute(tableId, table);
    }
    CommandInfo[] commands = results.getCommandInfos();
    CommandInfo[] pageCommands = view.getPageCommandInfos();
    String title = view.getTitle() != null ? view.getTitle() : results.getTitleKey();
    String base = request.getContextPath();
%>
<!DOCTYPE html>
<html>
<head>
<title><%= title %></title>
<link rel="stylesheet" type="text/css" href="<%= base %>/css/Master.css">
</head>
<body>
<h1><%= title %></h1>
<p><%= results.getInstructionKey() == null ? "" : results.getInstructions() %></p>
<wcl:foundation pageName="<%= pageName %>" objectScope="session">
  <wcl:form id="form.filter_results" objectScopeId="<%= sw.manageAttribute(\"form.filter_results.\" + view.getPageName()) %>">
    <wcl:messageBox id="messagebox.results" objectScopeId="<%= sw.manageAttribute(\"messagebox.results.\" + view.getPageName()) %>">
<%  for (int i = 0; commands != null && i < commands.length; i++) { %>
      <wcl:messageConnector messageProducerScope="session" messageProducerScopeId="<%= sw.manageAttribute(results.getCommandListenerId(commands[i])) %>"/>
<%  } %>
    </wcl:messageBox>
    <wcl:boxLayout id="box.results_text" objectScopeId="<%= resultsBox %>"/>
    <wcl:table id="table.results" objectScopeId="<%= tableId %>" tableModelScope="session"
        tableModelScopeId="<%= sw.manageAttribute(results.getTableModelId()) %>">
<%  for (int i = 0; results.getHyperlinkCells() != null && i < results.getHyperlinkCells().length; i++) {
        if (results.getHyperlinkCells()[i] == null) continue;
        // the view's columns count the selection column; the table's customizers name model columns %>
      <wcl:columnCustomizer column="<%= String.valueOf(results.getHyperlinkCellViewColumn(i) - 1) %>"
          rendererClass="<%= results.getHyperlinkCellRenderer(i) %>" cellScope="session"
          cellScopeId="<%= sw.manageAttribute(results.getHyperlinkCellId(i)) %>"/>
<%  } %>
    </wcl:table>
<%  for (int i = 0; commands != null && i < commands.length; i++) { %>
    <wcl:button id="<%= commands[i].getCommandName() %>" objectScopeId="<%= sw.manageAttribute(commands[i].getCommandName() + \".\" + view.getPageName()) %>"
        text="<%= NLSUtils.getText(locale, commands[i].getLabelKey()) %>" isSubmit="true">
      <wcl:commandListener objectScope="session" objectScopeId="<%= sw.manageAttribute(results.getCommandListenerId(commands[i])) %>"/>
    </wcl:button>
<%  } %>
<%  for (int i = 0; pageCommands != null && i < pageCommands.length; i++) { %>
    <wcl:button id="<%= pageCommands[i].getCommandName() %>" objectScopeId="<%= sw.manageAttribute(pageCommands[i].getCommandName() + \".\" + view.getPageName()) %>"
        text="<%= NLSUtils.getText(locale, pageCommands[i].getLabelKey()) %>" isSubmit="true">
      <wcl:commandListener objectScope="session" objectScopeId="<%= sw.manageAttribute(view.getPageCommandListenerId(pageCommands[i])) %>"/>
    </wcl:button>
<%  } %>
  </wcl:form>
</wcl:foundation>
</body>
</html>
