<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%@ page import="com.ibm.itim.ui.common.CommandInfo" %>
<%@ page import="com.ibm.itim.ui.common.NLSUtils" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapper" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapperUtils" %>
<%@ page import="com.ibm.itim.ui.view.FilterResultsView" %>
<%@ page import="com.ibm.itim.ui.view.service.ServiceFilterView" %>
<%@ page import="com.ibm.itim.ui.view.account.RequestAccountManagerView" %>
<%@ page import="com.ibm.itim.ui.listener.account.RequestAccountManagerSelectServiceListener" %>
<%@ page import="com.ibm.itim.ui.customizer.widgets.WTable" %>
<%@ page import="com.ibm.psw.wcl.core.layout.WBoxLayout" %>
<%@ page import="com.ibm.psw.wcl.core.markup.WTextComponent" %>
<%@ page import="com.ibm.psw.wcl.components.wizard.WWizard" %>
<%--
  Request an Account for a subordinate, second step (RequestAccountManagerView): the services to find
  and choose for the person chosen; choosing one adds the account information step, Next goes on to
  it and Back to the people (RequestAccountManagerSelectServiceListener). The page, kept under the
  view's page name, holds the wizard and the message box the listeners work on.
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
    RequestAccountManagerView reqView = (RequestAccountManagerView) RequestAccountManagerView.get(sw);
    String wizardId = sw.manageAttribute(reqView.getSelectServiceWizardId());
    boolean newWizard = session.getAttribute(wizardId) == null;
    String listenerId = sw.manageAttribute("listener.request_account_mgr_select_service");
    if (session.getAttribute(listenerId) == null)
        session.setAttribute(listenerId, new RequestAccountManagerSelectServiceListener());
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
<wcl:foundation pageName="<%= sw.manageAttribute(reqView.getSelectServicePageName()) %>" objectScope="session">
  <wcl:wizard id="<%= reqView.getSelectServiceWizardId() %>" objectScopeId="<%= wizardId %>">
    <wcl:commandListener objectScope="session" objectScopeId="<%= listenerId %>"/>
    <wcl:wizardStep id="wizardstep.mgr_select_person" objectScopeId="<%= sw.manageAttribute(\"wizardstep.mgr_service_select_person\") %>"
        tabText="<%= reqView.getPersonTableTitle() %>"/>
    <wcl:wizardStep id="wizardstep.select_service" objectScopeId="<%= sw.manageAttribute(\"wizardstep.select_service\") %>"
        tabText="<%= reqView.getServiceFilterTitle() %>">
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
      <wcl:columnCustomizer column="<%= String.valueOf(results.getHyperlinkCellViewColumn(i)) %>"
          rendererClass="<%= results.getHyperlinkCellRenderer(i) %>" cellScope="session"
          cellScopeId="<%= sw.manageAttribute(results.getHyperlinkCellId(i)) %>"/>
<%  } %>
    </wcl:table>
    </wcl:wizardStep>
<%  if (newWizard) // a new wizard opens on the services; its first step leads back to the people
        ((WWizard) session.getAttribute(wizardId)).setCurrentStepIndex(reqView.getSelectServiceStepIndex()); %>
  </wcl:wizard>
</wcl:foundation>
</body>
</html>
