<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapper" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapperUtils" %>
<%@ page import="com.ibm.itim.ui.customizer.widgets.WTable" %>
<%@ page import="com.ibm.itim.ui.listener.account.RequestAccountManagerSelectPersonListener" %>
<%@ page import="com.ibm.itim.ui.view.FilterResultsView" %>
<%@ page import="com.ibm.itim.ui.view.account.RequestAccountManagerView" %>
<%--
  Request an Account for a subordinate, first step (RequestAccountManagerView): the manager's people
  to choose one from; Next goes on to the services (RequestAccountManagerSelectPersonListener).
--%>
<%
    SessionWrapper sw = SessionWrapperUtils.getSessionWrapper(request);
    RequestAccountManagerView view = (RequestAccountManagerView) RequestAccountManagerView.get(sw);
    FilterResultsView results = view.getPersonTableView().getResultsView();
    String tableId = sw.manageAttribute("table.mgr_select_person");
    if (session.getAttribute(tableId) == null) {
        WTable table = new WTable();
        table.setID("table.results");
        table.setModel(results.getTableModel(), "session", sw.manageAttribute(results.getTableModelId()));
        table.setSelectionMode(1);
        table.setIsSelectableColumn(1);
        session.setAttribute(tableId, table);
    }
    String listenerId = sw.manageAttribute(view.getSelectPersonListenerId());
    if (session.getAttribute(listenerId) == null)
        session.setAttribute(listenerId, new RequestAccountManagerSelectPersonListener());
    String title = view.getPersonTableView().getPageTitle();
%>
<!DOCTYPE html>
<html>
<head>
<title><%= title %></title>
<link rel="stylesheet" type="text/css" href="<%= request.getContextPath() %>/css/Master.css">
</head>
<body>
<h1><%= title %></h1>
<p><%= view.getPersonTableView().getPageInstructions() %></p>
<wcl:foundation pageName="<%= sw.manageAttribute(view.getSelectPersonPageName()) %>" objectScope="session">
  <wcl:wizard id="<%= view.getSelectPersonWizardId() %>" objectScopeId="<%= sw.manageAttribute(view.getSelectPersonWizardId()) %>">
    <wcl:commandListener objectScope="session" objectScopeId="<%= listenerId %>"/>
    <wcl:wizardStep id="wizardstep.mgr_select_person" objectScopeId="<%= sw.manageAttribute(\"wizardstep.mgr_select_person\") %>"
        tabText="<%= view.getPersonTableTitle() %>">
    <wcl:table id="table.results" objectScopeId="<%= tableId %>" tableModelScope="session"
        tableModelScopeId="<%= sw.manageAttribute(results.getTableModelId()) %>"/>
    </wcl:wizardStep>
    <wcl:wizardStep id="wizardstep.mgr_select_service" objectScopeId="<%= sw.manageAttribute(\"wizardstep.mgr_person_select_service\") %>"
        tabText="<%= view.getServiceFilterTitle() %>"/>
  </wcl:wizard>
</wcl:foundation>
</body>
</html>
