<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%@ page import="com.ibm.itim.ui.common.CommandInfo" %>
<%@ page import="com.ibm.itim.ui.common.NLSUtils" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapper" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapperUtils" %>
<%@ page import="com.ibm.itim.ui.customizer.widgets.WTable" %>
<%@ page import="com.ibm.itim.ui.view.FilterResultsView" %>
<%@ page import="com.ibm.itim.ui.view.system.ManageServiceTypeClassFilterView" %>
<%@ page import="com.ibm.psw.wcl.core.form.WButton" %>
<%@ page import="com.ibm.psw.wcl.core.layout.WBoxLayout" %>
<%@ page import="com.ibm.psw.wcl.core.markup.WTextComponent" %>
<%--
  The LDAP class or super class search of a service type's notebook
  (ManageServiceTypeNotebookSearchListener keeps the view): a class name pattern, Search
  (ManageServiceTypeClassFilterFindListener), the classes found, OK (takes the selected class into
  the notebook) and Cancel (back to the notebook).
--%>
<%
    SessionWrapper sw = SessionWrapperUtils.getSessionWrapper(request);
    ManageServiceTypeClassFilterView view = (ManageServiceTypeClassFilterView) ManageServiceTypeClassFilterView.get(sw);
    FilterResultsView results = view.getResultsView();
    java.util.Locale locale = request.getLocale();
    final String V = "[" + ManageServiceTypeClassFilterView.ID + "]";
    // a search opened anew (its page not kept) starts without results
    boolean fresh = sw.getAttribute(view.getPageName()) == null;
    String resultsBox = sw.manageAttribute("box.results_text" + V);
    if (fresh || session.getAttribute(resultsBox) == null) {
        WBoxLayout box = new WBoxLayout();
        WTextComponent text = new WTextComponent();
        text.setID("text.results");
        box.add(text);
        session.setAttribute(resultsBox, box);
    }
    String tableId = sw.manageAttribute("table.results" + V);
    if (fresh || session.getAttribute(tableId) == null) {
        WTable table = new WTable();
        table.setID("table.results");
        table.setModel(results.getTableModel(), "session", sw.manageAttribute(results.getTableModelId()));
        table.setSelectionMode(FilterResultsView.MODE_SELECTION_MULTIPLE.equals(results.getSelectionMode()) ? 2 : 0);
        table.setIsSelectableColumn(1);
        session.setAttribute(tableId, table);
    }
    // OK waits for a class to be selected (the find listener enables it)
    CommandInfo[] commands = view.getPageCommandInfos();
    for (int i = 0; fresh && i < commands.length; i++) {
        WButton button = new WButton(commands[i].getCommandName(), NLSUtils.getText(locale, commands[i].getLabelKey()));
        button.setID(commands[i].getCommandName());
        button.setEnabled(commands[i].getEnableMode() == 0);
        sw.setAttribute(commands[i].getCommandName() + V, button);
    }
%>
<!DOCTYPE html>
<html>
<head>
<title><%= view.getTitle() %></title>
<link rel="stylesheet" type="text/css" href="<%= request.getContextPath() %>/css/Master.css">
</head>
<body>
<h1><%= view.getTitle() %></h1>
<p><%= view.getInstructions() %></p>
<wcl:foundation pageName="<%= sw.manageAttribute(view.getPageName()) %>" objectScope="session">
  <wcl:form id="form.class.filter" objectScopeId='<%= sw.manageAttribute("form.class.filter" + V) %>'>
    <wcl:messageBox id='<%= "messagebox.filter" + V %>' objectScopeId='<%= sw.manageAttribute("messagebox.filter" + V) %>'>
      <wcl:messageConnector messageProducerScope="session" messageProducerScopeId="<%= sw.manageAttribute(view.getFindListenerId()) %>"/>
<%  for (int i = 0; i < commands.length; i++) { %>
      <wcl:messageConnector messageProducerScope="session" messageProducerScopeId="<%= sw.manageAttribute(view.getPageCommandListenerId(commands[i])) %>"/>
<%  } %>
    </wcl:messageBox>
    <wcl:textEntry id="<%= ManageServiceTypeClassFilterView.TEXT_ENTRY_CLASS_NAME_PATTERN %>"
        objectScopeId="<%= sw.manageAttribute(ManageServiceTypeClassFilterView.TEXT_ENTRY_CLASS_NAME_PATTERN) %>"
        label='<%= NLSUtils.getText(locale, "OBJECT_CLASS_NAME") %>' size="30"/>
    <wcl:button id='<%= "button.find" + V %>' objectScopeId='<%= sw.manageAttribute("button.find" + V) %>'
        text='<%= NLSUtils.getText(locale, "SEARCH") %>' isSubmit="true">
      <wcl:commandListener objectScope="session" objectScopeId="<%= sw.manageAttribute(view.getFindListenerId()) %>"/>
    </wcl:button>
    <h2><%= results.getTitle() %></h2>
    <p><%= results.getInstructions() %></p>
    <wcl:boxLayout id='<%= "box.results_text" + V %>' objectScopeId="<%= resultsBox %>"/>
    <wcl:table id="table.results" objectScopeId="<%= tableId %>" tableModelScope="session"
        tableModelScopeId="<%= sw.manageAttribute(results.getTableModelId()) %>"/>
<%  for (int i = 0; i < commands.length; i++) { %>
    <wcl:button objectScopeId="<%= sw.manageAttribute(commands[i].getCommandName() + V) %>">
      <wcl:commandListener objectScope="session" objectScopeId="<%= sw.manageAttribute(view.getPageCommandListenerId(commands[i])) %>"/>
    </wcl:button>
<%  } %>
  </wcl:form>
</wcl:foundation>
</body>
</html>
