<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%@ taglib uri="urn:itim-customizer" prefix="itim" %>
<%@ page import="com.ibm.itim.ui.common.NLSUtils" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapper" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapperUtils" %>
<%@ page import="com.ibm.itim.ui.listener.service.ChangeServiceAutoSubmissionListener" %>
<%--
  Change Service of a service on an agent: the service's custom form ("xml", set by
  ChangeServiceChangeSelectedListener), OK saving it and Cancel closing the task.
--%>
<%
    SessionWrapper sw = SessionWrapperUtils.getSessionWrapper(request);
    java.util.Locale locale = request.getLocale();
    String listenerId = sw.manageAttribute("listener.change_service_auto");
    if (session.getAttribute(listenerId) == null)
        session.setAttribute(listenerId, new ChangeServiceAutoSubmissionListener());
    String title = NLSUtils.getArrowed(locale, NLSUtils.getPortfolio(locale, "MANAGE_SERVICES"),
            NLSUtils.getPortfolio(locale, "CHANGE_SERVICE"));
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
<wcl:foundation pageName="<%= sw.manageAttribute(\"page.change_service_auto\") %>" objectScope="session">
  <wcl:form id="form.change_service_auto" objectScopeId="<%= sw.manageAttribute(\"form.change_service_auto\") %>">
    <itim:customXML xml="<%= (String) sw.getAttribute(\"xml\") %>" objectScopeId="<%= sw.manageAttribute(\"custom.change_service_auto\") %>"
        title="<%= title %>"/>
    <wcl:button id="OK" objectScopeId="<%= sw.manageAttribute(\"button.change_service_ok\") %>"
        text="<%= NLSUtils.getText(locale, \"OK\") %>" isSubmit="true">
      <wcl:commandListener objectScope="session" objectScopeId="<%= listenerId %>"/>
    </wcl:button>
    <wcl:button id="cancel" objectScopeId="<%= sw.manageAttribute(\"button.change_service_cancel\") %>"
        text="<%= NLSUtils.getText(locale, \"CANCEL\") %>" isSubmit="true">
      <wcl:commandListener objectScope="session" objectScopeId="<%= listenerId %>"/>
    </wcl:button>
  </wcl:form>
</wcl:foundation>
</body>
</html>
