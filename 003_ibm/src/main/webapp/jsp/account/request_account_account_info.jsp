<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%@ taglib uri="urn:itim-customizer" prefix="itim" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapper" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapperUtils" %>
<%@ page import="com.ibm.itim.ui.listener.account.RequestAccountForSelfAccountInfoListener" %>
<%@ page import="com.ibm.itim.ui.view.account.RequestAccountForSelfView" %>
<%@ page import="com.ibm.psw.wcl.components.wizard.WWizard" %>
<%--
  Request Account for oneself, account information (RequestAccountForSelfView's custom form of
  the chosen service's account profile); Finish requests the account
  (RequestAccountForSelfAccountInfoListener), Back returns to the services.
--%>
<%
    SessionWrapper sw = SessionWrapperUtils.getSessionWrapper(request);
    RequestAccountForSelfView view = (RequestAccountForSelfView) RequestAccountForSelfView.get(sw);
    String listenerId = sw.manageAttribute("listener.request_account_account_info");
    if (session.getAttribute(listenerId) == null)
        session.setAttribute(listenerId, new RequestAccountForSelfAccountInfoListener());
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
<wcl:foundation pageName="<%= sw.manageAttribute(\"page.request_account_account_info\") %>" objectScope="session">
  <wcl:wizard id="<%= view.getAccountInfoWizardId() %>" objectScopeId="<%= wizardId %>">
    <wcl:commandListener objectScope="session" objectScopeId="<%= listenerId %>"/>
    <wcl:wizardStep id="wizardstep.select_service" objectScopeId="<%= sw.manageAttribute(\"wizardstep.account_info_select_service\") %>"
        tabText="<%= view.getServiceFilterTitle() %>"/>
    <itim:customXML xml="<%= view.getCustomFormView().getFormXml() %>" objectScopeId="<%= sw.manageAttribute(\"custom.request_account\") %>"
        title="<%= title %>" tabText="<%= view.getAccountInfoTitle() %>"/>
<%  if (newWizard) // a new wizard opens on the account's form; its first step leads back to the services
        ((WWizard) session.getAttribute(wizardId)).setCurrentStepIndex(view.getAccountInfoStepIndex()); %>
  </wcl:wizard>
</wcl:foundation>
</body>
</html>
