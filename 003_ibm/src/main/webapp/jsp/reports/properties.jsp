<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%@ page import="com.ibm.itim.ui.common.NLSUtils" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapper" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapperUtils" %>
<%@ page import="com.ibm.itim.ui.view.reports.PropertiesView" %>
<%--
  Report properties (PropertiesView, set by PropertiesTaskLauncher): the report data
  synchronization's schedule (daily or never) and a run now; OK (PropertiesListener) and Cancel.
--%>
<%
    SessionWrapper sw = SessionWrapperUtils.getSessionWrapper(request);
    PropertiesView view = PropertiesView.get(sw);
    java.util.Locale locale = request.getLocale();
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
<wcl:foundation pageName="<%= sw.manageAttribute(view.getPageName()) %>" objectScope="session">
  <wcl:form id="form.reports.properties" objectScopeId="<%= sw.manageAttribute(\"form.reports.properties\") %>">
    <wcl:messageBox id="<%= PropertiesView.MESSAGE_BOX %>" objectScopeId="<%= sw.manageAttribute(PropertiesView.MESSAGE_BOX) %>"/>
    <wcl:radioButtonGroup id="<%= PropertiesView.RADIO_BUTTON_GROUP_SYNCHRONIZATION_SCHEDULE %>"
        objectScopeId="<%= sw.manageAttribute(PropertiesView.RADIO_BUTTON_GROUP_SYNCHRONIZATION_SCHEDULE) %>"
        listModelScope="session" listModelScopeId="<%= sw.manageAttribute(PropertiesView.LISTMODEL_FREQUENCY) %>"/>
    <wcl:checkBox id="<%= PropertiesView.CHECK_BOX_REPORT_DATA_SYNCH_NOW %>"
        objectScopeId="<%= sw.manageAttribute(PropertiesView.CHECK_BOX_REPORT_DATA_SYNCH_NOW) %>"
        text="<%= NLSUtils.getText(locale, \"PERFORM_REPORT_DATA_SYNCH_NOW\") %>"/>
    <wcl:button id="<%= PropertiesView.BUTTON_OK %>" objectScopeId="<%= sw.manageAttribute(PropertiesView.BUTTON_OK) %>"
        text="<%= NLSUtils.getText(locale, \"OK\") %>" isSubmit="true">
      <wcl:commandListener objectScope="session" objectScopeId="<%= sw.manageAttribute(PropertiesView.LISTENER_OK) %>"/>
    </wcl:button>
    <wcl:button id="<%= PropertiesView.BUTTON_CANCEL %>" objectScopeId="<%= sw.manageAttribute(PropertiesView.BUTTON_CANCEL) %>"
        text="<%= NLSUtils.getText(locale, \"CANCEL\") %>" isSubmit="true">
      <wcl:commandListener objectScope="session" objectScopeId="<%= sw.manageAttribute(PropertiesView.LISTENER_CANCEL) %>"/>
    </wcl:button>
  </wcl:form>
</wcl:foundation>
</body>
</html>
