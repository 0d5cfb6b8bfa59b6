<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%@ page import="com.ibm.itim.ui.common.NLSUtils" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapper" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapperUtils" %>
<%@ page import="com.ibm.itim.ui.customizer.widgets.WTable" %>
<%@ page import="com.ibm.itim.ui.listener.service.CreateServiceSelectTypeListener" %>
<%@ page import="com.ibm.psw.wcl.components.table.IExtendedTableModel" %>
<%--
  Create Service, first step: the service types (CreateServiceTaskLauncher's table model); Next
  goes on to the wizard of the chosen type (CreateServiceSelectTypeListener).
--%>
<%
    SessionWrapper sw = SessionWrapperUtils.getSessionWrapper(request);
    java.util.Locale locale = request.getLocale();
    String listenerId = sw.manageAttribute("listener.create_service_type");
    if (session.getAttribute(listenerId) == null)
        session.setAttribute(listenerId, new CreateServiceSelectTypeListener());
    String tableId = sw.manageAttribute("table.service_types");
    if (session.getAttribute(tableId) == null) {
        WTable table = new WTable();
        table.setID("table.service_types");
        table.setModel((IExtendedTableModel) sw.getAttribute("tablemodel.service_types"), "session",
                sw.manageAttribute("tablemodel.service_types"));
        table.setSelectionMode(0);
        session.setAttribute(tableId, table);
    }
    String title = NLSUtils.getArrowed(locale, NLSUtils.getPortfolio(locale, "MANAGE_SERVICES"),
            NLSUtils.getPortfolio(locale, "CREATE_SERVICE"));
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
<wcl:foundation pageName="<%= sw.manageAttribute(\"page.create_service\") %>" objectScope="session">
  <wcl:wizard id="wizard.create_service" objectScopeId="<%= sw.manageAttribute(\"wizard.create_service\") %>">
    <wcl:commandListener objectScope="session" objectScopeId="<%= listenerId %>"/>
    <wcl:wizardStep id="wizardstep.service_type" objectScopeId="<%= sw.manageAttribute(\"wizardstep.service_type\") %>"
        tabText="<%= NLSUtils.getText(locale, \"SERVICE_TYPE\") %>">
      <wcl:table id="table.service_types" objectScopeId="<%= tableId %>" tableModelScope="session"
          tableModelScopeId="<%= sw.manageAttribute(\"tablemodel.service_types\") %>"/>
    </wcl:wizardStep>
    <wcl:wizardStep id="wizardstep.service_information" objectScopeId="<%= sw.manageAttribute(\"wizardstep.service_information\") %>"
        tabText="<%= NLSUtils.getText(locale, \"SERVICE_INFORMATION\") %>"/>
  </wcl:wizard>
</wcl:foundation>
</body>
</html>
