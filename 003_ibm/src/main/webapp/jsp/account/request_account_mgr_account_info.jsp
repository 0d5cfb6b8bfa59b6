<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%@ taglib uri="urn:itim-customizer" prefix="itim" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapper" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapperUtils" %>
<%@ page import="com.ibm.itim.ui.listener.account.RequestAccountManagerAccountInfoListener" %>
<%@ page import="com.ibm.itim.ui.view.account.RequestAccountManagerView" %>
<%@ page import="com.ibm.psw.wcl.components.wizard.WWizard" %>
<%--
  Request an Account for a subordinate, account information (RequestAccountManagerView's custom
  form of the chosen service's account profile for the person chosen); Finish requests the account
  (RequestAccountManagerAccountInfoListener), Back returns to the services.
--%>
<%
    SessionWrapper sw = SessionWrapperUtils.getSessionWrapper(request);
    RequestAccountManagerView view = (RequestAccountManagerView) RequestAccountManagerView.get(sw);
    String listenerId = sw.manageAttribute("listener.request_account_mgr_account_info");
    if (session.getAttribute(listenerId) == null)
        session.setAttribute(listenerId, new RequestAccountManagerAccountInfoListener());
    String wizardId = sw.manageAttribute(view.getAccountInfoPageName());
    boolean newWizard = session.getAttribute(wizardId) == null;
    String title = view.getCustomFormView().getTitle();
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
<p><%= view.getCustomFormView().getInstructions() %></p>
<wcl:foundation pageName="<%= sw.manageAttribute(\"page.request_account_mgr_account_info\") %>" objectScope="session">
  <wcl:wizard id="<%= view.getAccountInfoWizardId() %>" objectScopeId="<%= wizardId %>">
    <wcl:commandListener objectScope="session" objectScopeId="<%= listenerId %>"/>
    <wcl:wizardStep id="wizardstep.mgr_select_person" objectScopeId="<%= sw.manageAttribute(\"wizardstep.mgr_info_select_person\") %>"
        tabText="<%= view.getPersonTableTitle() %>"/>
    <wcl:wizardStep id="wizardstep.select_service" objectScopeId="<%= sw.manageAttribute(\"wizardstep.mgr_info_select_service\") %>"
        tabText="<%= view.getServiceFilterTitle() %>"/>
    <itim:customXML xml="<%= view.getCustomFormView().getFormXml() %>" objectScopeId="<%= sw.manageAttribute(\"custom.request_account\") %>"
        title="<%= title %>" tabText="<%= view.getAccountInfoTitle() %>"/>
<%  if (newWizard) // a new wizard opens on the account's form; its earlier steps lead back to the services
        ((WWizard) session.getAttribute(wizardId)).setCurrentStepIndex(view.getAccountInfoStepIndex()); %>
  </wcl:wizard>
</wcl:foundation>
</body>
</html>
