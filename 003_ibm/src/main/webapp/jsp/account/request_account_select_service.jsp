<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%@ page import="com.ibm.itim.ui.common.CommandInfo" %>
<%@ page import="com.ibm.itim.ui.common.NLSUtils" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapper" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapperUtils" %>
<%@ page import="com.ibm.itim.ui.view.FilterResultsView" %>
<%@ page import="com.ibm.itim.ui.view.service.ServiceFilterView" %>
<%@ page import="com.ibm.itim.ui.view.account.RequestAccountForSelfView" %>
<%@ page import="com.ibm.itim.ui.listener.account.RequestAccountForSelfSelectServiceListener" %>
<%@ page import="com.ibm.psw.wcl.core.scope.custom.CustomScope" %>
<%--
  Request Account for oneself, first step (RequestAccountForSelfView): the services to find and
  choose in the wizard's first step; choosing one adds the account information step, Next goes
  on to it (RequestAccountForSelfSelectServiceListener).
--%>
<%
    SessionWrapper sw = SessionWrapperUtils.getSessionWrapper(request);
    ServiceFilterView view = (ServiceFilterView) ServiceFilterView.get(sw);
    FilterResultsView results = view.getResultsView();
    java.util.Locale locale = request.getLocale();
    CommandInfo[] commands = results.getCommandInfos();
    // the page's buttons, which the table's selection listeners enable, by command name
    CustomScope pageScope = new CustomScope();
    for (int i = 0; commands != null && i < commands.length; i++)
        pageScope.setAttribute(commands[i].getCommandName(), session.getAttribute(sw.manageAttribute(commands[i].getCommandName())));
    RequestAccountForSelfView reqView = (RequestAccountForSelfView) RequestAccountForSelfView.get(sw);
    String wizardId = sw.manageAttribute(reqView.getSelectServiceWizardId());
    String listenerId = sw.manageAttribute("listener.request_account_select_service");
    if (session.getAttribute(listenerId) == null)
        session.setAttribute(listenerId, new RequestAccountForSelfSelectServiceListener());
    // the wizard and the message box, which the table's selection listener works on
    pageScope.setAttribute(reqView.getSelectServiceWizardId(), session.getAttribute(wizardId));
    pageScope.setAttribute("messagebox.filter", session.getAttribute(sw.manageAttribute("messagebox.filter")));
    sw.setAttribute(reqView.getSelectServicePageName(), pageScope);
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
<wcl:foundation pageName="<%= sw.manageAttribute(\"page.request_account_select_service\") %>" objectScope="session">
  <wcl:wizard id="<%= reqView.getSelectServiceWizardId() %>" objectScopeId="<%= wizardId %>">
    <wcl:commandListener objectScope="session" objectScopeId="<%= listenerId %>"/>
    <wcl:wizardStep id="wizardstep.select_service" objectScopeId="<%= sw.manageAttribute(\"wizardstep.select_service\") %>"
        tabText="<%= reqView.getServiceFilterTitle() %>">
<%@ include file="service_finder.jspf" %>
    </wcl:wizardStep>
  </wcl:wizard>
</wcl:foundation>
</body>
</html>
