<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%@ taglib uri="urn:itim-customizer" prefix="itim" %>
<%@ page import="com.ibm.itim.ui.common.CommandInfo" %>
<%@ page import="com.ibm.itim.ui.common.NLSUtils" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapper" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapperUtils" %>
<%@ page import="com.ibm.itim.ui.view.CustomFormView" %>
<%--
  The task's CustomFormView: its form XML as a notebook (read only when the view says so), one
  action per command of the view, each handed to the listener the view keeps for it
  (listener.custom_form.action.<command>). Requesting and changing accounts show it.
--%>
<%
    SessionWrapper sw = SessionWrapperUtils.getSessionWrapper(request);
    CustomFormView view = CustomFormView.get(sw);
    java.util.Locale locale = request.getLocale();
    CommandInfo[] commands = view.getActionCommandInfos() == null ? new CommandInfo[0] : view.getActionCommandInfos();
    String title = view.getTitle() == null ? "" : view.getTitle();
    String instructions = view.getInstructionKey() == null ? "" : view.getInstructions();
    // each view (a new one for each form shown) keeps its notebook under ids of its own
    String key = "custom_form." + Integer.toHexString(System.identityHashCode(view));
%>
<!DOCTYPE html>
<html>
<head>
<title><%= title %></title>
<link rel="stylesheet" type="text/css" href="<%= request.getContextPath() %>/css/Master.css">
</head>
<body>
<h1><%= title %></h1>
<p><%= instructions %></p>
<wcl:foundation pageName="<%= sw.manageAttribute(view.getPageName()) %>" objectScope="session">
  <wcl:notebook id="notebook.custom_form" objectScopeId="<%= sw.manageAttribute(\"notebook.\" + key) %>">
    <itim:customXML xml="<%= view.getFormXml() %>" objectScopeId="<%= sw.manageAttribute(\"custom.\" + key) %>"
        title="<%= title %>" tabText="<%= view.getTabTextKey() == null ? null : view.getTabText() %>" isReadOnly="<%= view.isReadOnly() %>"/>
<%  for (int i = 0; i < commands.length; i++) {
        String name = commands[i].getCommandName(); %>
    <wcl:userAction actionName="<%= name %>" actionValue="<%= NLSUtils.getText(locale, commands[i].getLabelKey()) %>"
        objectScope="session" objectScopeId="<%= sw.manageAttribute(view.getActionCommandListenerId(commands[i])) %>"
        doValidation="<%= String.valueOf(!name.equalsIgnoreCase(\"cancel\")) %>"/>
<%  } %>
  </wcl:notebook>
</wcl:foundation>
</body>
</html>
