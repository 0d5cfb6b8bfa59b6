<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%@ taglib uri="urn:itim-customizer" prefix="itim" %>
<%@ page import="com.ibm.itim.ui.common.NLSUtils" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapper" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapperUtils" %>
<%@ page import="com.ibm.itim.ui.listener.service.CreateServiceAutoWizardListener" %>
<%@ page import="com.ibm.psw.wcl.components.wizard.WWizard" %>
<%--
  Create Service of a service on an agent: the wizard of the service type's custom form ("xml",
  set by CreateServiceSelectTypeListener) and the reconciliation step; Finish creates the
  service (CreateServiceAutoWizardListener), Back on the first step returns to the types.
--%>
<%
    SessionWrapper sw = SessionWrapperUtils.getSessionWrapper(request);
    java.util.Locale locale = request.getLocale();
    String listenerId = sw.manageAttribute("listener.create_service_auto");
    if (session.getAttribute(listenerId) == null)
        session.setAttribute(listenerId, new CreateServiceAutoWizardListener());
    String title = NLSUtils.getArrowed(locale, NLSUtils.getPortfolio(locale, "MANAGE_SERVICES"),
            NLSUtils.getPortfolio(locale, "CREATE_SERVICE"));
    String wizardId = sw.manageAttribute("pagename.create_service_auto");
    boolean newWizard = session.getAttribute(wizardId) == null;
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
<wcl:foundation pageName="<%= sw.manageAttribute(\"page.create_service_auto\") %>" objectScope="session">
  <wcl:wizard id="wizard.create_service_auto" objectScopeId="<%= wizardId %>">
    <wcl:commandListener objectScope="session" objectScopeId="<%= listenerId %>"/>
    <wcl:wizardStep id="wizardstep.service_type" objectScopeId="<%= sw.manageAttribute(\"wizardstep.auto_service_type\") %>"
        tabText="<%= NLSUtils.getText(locale, \"SERVICE_TYPE\") %>"/>
    <itim:customXML xml="<%= (String) sw.getAttribute(\"xml\") %>" objectScopeId="<%= sw.manageAttribute(\"custom.create_service_auto\") %>"
        title="<%= title %>" tabText="<%= NLSUtils.getText(locale, \"SERVICE_INFORMATION\") %>"/>
    <wcl:wizardStep id="wizardstep.reconcile" objectScopeId="<%= sw.manageAttribute(\"wizardstep.reconcile\") %>"
        tabText="<%= NLSUtils.getText(locale, \"RECONCILIATION\") %>">
      <wcl:checkBox id="checkbox.reconcile_now" objectScopeId="<%= sw.manageAttribute(\"checkbox.reconcile_now\") %>"
          text="<%= NLSUtils.getText(locale, \"RECONCILE_NOW\") %>"/>
      <wcl:comboBox id="combobox.frequency" objectScopeId="<%= sw.manageAttribute(\"combobox.frequency\") %>"
          listModelScope="session" listModelScopeId="<%= sw.manageAttribute(\"listmodel.frequency\") %>"/>
    </wcl:wizardStep>
<%  if (newWizard) // a new wizard opens on the service type's form; its first step leads back to the types
        ((WWizard) session.getAttribute(wizardId)).setCurrentStepIndex(1); %>
  </wcl:wizard>
</wcl:foundation>
</body>
</html>
