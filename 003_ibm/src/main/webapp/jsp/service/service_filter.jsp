<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%@ page import="com.ibm.itim.ui.common.CommandInfo" %>
<%@ page import="com.ibm.itim.ui.common.NLSUtils" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapper" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapperUtils" %>
<%@ page import="com.ibm.itim.ui.view.FilterResultsView" %>
<%@ page import="com.ibm.itim.ui.view.service.ServiceFilterView" %>
<%@ page import="com.ibm.itim.ui.customizer.widgets.WTable" %>
<%@ page import="com.ibm.psw.wcl.core.layout.WBoxLayout" %>
<%@ page import="com.ibm.psw.wcl.core.markup.WTextComponent" %>
<%@ page import="com.ibm.psw.wcl.core.scope.custom.CustomScope" %>
<%--
  The service filter of the service tasks (ServiceFilterView, set up by FilterUtils): the service
  name and type to find, the results table with the task's command on the selected service, and
  the page's own commands (Close, or OK and Cancel).
--%>
<%
    SessionWrapper sw = SessionWrapperUtils.getSessionWrapper(request);
    ServiceFilterView view = (ServiceFilterView) ServiceFilterView.get(sw);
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
        table.setSelectionMode(FilterResultsView.MODE_SELECTION_MULTIPLE.equals(results.getSelectionMode()) ? 2 : 0);
        table.setIsSelectableColumn(1);
        session.setAttribute(tableId, table);
    }
    CommandInfo[] commands = results.getCommandInfos();
    CommandInfo[] pageCommands = view.getPageCommandInfos();
    // the page's buttons, which the table's selection listeners enable, by command name
    CustomScope pageScope = new CustomScope();
    for (int i = 0; commands != null && i < commands.length; i++)
        pageScope.setAttribute(commands[i].getCommandName(), session.getAttribute(sw.manageAttribute(commands[i].getCommandName())));
    for (int i = 0; pageCommands != null && i < pageCommands.length; i++)
        pageScope.setAttribute(pageCommands[i].getCommandName(), session.getAttribute(sw.manageAttribute(pageCommands[i].getCommandName())));
    sw.setAttribute(view.getPageName(), pageScope);
    String base = request.getContextPath();
%>
<!DOCTYPE html>
<html>
<head>
<title><%= view.getTitle() %></title>
<link rel="stylesheet" type="text/css" href="<%= base %>/css/Master.css">
</head>
<body>
<h1><%= view.getTitle() %></h1>
<p><%= view.getInstructions() %></p>
<wcl:foundation pageName="<%= sw.manageAttribute(\"page.service_filter\") %>" objectScope="session">
  <wcl:form id="form.service_filter" objectScopeId="<%= sw.manageAttribute(\"form.service_filter\") %>">
    <wcl:messageBox id="messagebox.filter" objectScopeId="<%= sw.manageAttribute(\"messagebox.filter\") %>">
      <wcl:messageConnector messageProducerScope="session" messageProducerScopeId="<%= sw.manageAttribute(view.getFindListenerId()) %>"/>
<%  for (int i = 0; commands != null && i < commands.length; i++) { %>
      <wcl:messageConnector messageProducerScope="session" messageProducerScopeId="<%= sw.manageAttribute(results.getCommandListenerId(commands[i])) %>"/>
<%  } %>
    </wcl:messageBox>
    <wcl:textEntry id="textentry.service_info" objectScopeId="<%= sw.manageAttribute(\"textentry.service_info\") %>"
        label="<%= NLSUtils.getText(locale, \"SERVICE_NAME\") %>" size="30"/>
    <wcl:comboBox id="combobox.service_types" objectScopeId="<%= sw.manageAttribute(\"combobox.service_types\") %>"
        label="<%= NLSUtils.getText(locale, \"SERVICE_TYPE\") %>" listModelScope="session"
        listModelScopeId="<%= sw.manageAttribute(\"listmodel.service_types\") %>"/>
    <wcl:button id="button.find" objectScopeId="<%= sw.manageAttribute(\"button.find\") %>"
        text="<%= NLSUtils.getText(locale, \"SEARCH\") %>" isSubmit="true">
      <wcl:commandListener objectScope="session" objectScopeId="<%= sw.manageAttribute(view.getFindListenerId()) %>"/>
    </wcl:button>
    <h2><%= results.getTitle() %></h2>
    <p><%= results.getInstructions() %></p>
    <wcl:boxLayout id="box.results_text" objectScopeId="<%= resultsBox %>"/>
    <wcl:table id="table.results" objectScopeId="<%= tableId %>" tableModelScope="session"
        tableModelScopeId="<%= sw.manageAttribute(results.getTableModelId()) %>">
<%  for (int i = 0; results.getHyperlinkCells() != null && i < results.getHyperlinkCells().length; i++) { %>
      <wcl:columnCustomizer column="<%= String.valueOf(results.getHyperlinkCellViewColumn(i) - 1) %>"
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
</body>
</html>
