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
<%@ include file="service_finder.jspf" %>
    </wcl:wizardStep>
<%  if (newWizard) // a new wizard opens on the services; its first step leads back to the people
        ((WWizard) session.getAttribute(wizardId)).setCurrentStepIndex(reqView.getSelectServiceStepIndex()); %>
  </wcl:wizard>
</wcl:foundation>
</body>
</html>
