<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%@ page import="com.ibm.itim.ui.common.NLSUtils" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapper" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapperUtils" %>
<%@ page import="com.ibm.itim.ui.view.service.AccountDefaultsAddView" %>
<%--
  Manage Account Defaults, adding one (AccountDefaultsAddView): the account attributes without a
  default; Add goes on to the default of the chosen one, Cancel back to the defaults
  (AccountDefaultsAddSubmitListener).
--%>
<%
    SessionWrapper sw = SessionWrapperUtils.getSessionWrapper(request);
    AccountDefaultsAddView view = AccountDefaultsAddView.get(sw);
    java.util.Locale locale = request.getLocale();
    String tableId = sw.manageAttribute("table.add_attribute");
    if (session.getAttribute(tableId) == null) {
        com.ibm.psw.wcl.components.table.WTable table = new com.ibm.psw.wcl.components.table.WTable();
        table.setID("table.add_attribute");
        table.setModel(view.getTableModel(), "session", sw.manageAttribute(view.getTableModelId()));
        table.setSelectionMode(0);
        session.setAttribute(tableId, table);
    }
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
<wcl:foundation pageName="<%= sw.manageAttribute(\"page.account_defaults_add\") %>" objectScope="session">
  <wcl:form id="form.account_defaults_add" objectScopeId="<%= sw.manageAttribute(\"form.account_defaults_add\") %>">
    <wcl:table id="table.add_attribute" objectScopeId="<%= tableId %>" tableModelScope="session"
        tableModelScopeId="<%= sw.manageAttribute(view.getTableModelId()) %>"/>
    <wcl:button id="button.add" objectScopeId="<%= sw.manageAttribute(\"button.add_attribute\") %>"
        text="<%= NLSUtils.getText(locale, \"ADD\") %>" isSubmit="true">
      <wcl:commandListener objectScope="session" objectScopeId="<%= sw.manageAttribute(view.getSubmitListenerId()) %>"/>
    </wcl:button>
    <wcl:button id="button.cancel" objectScopeId="<%= sw.manageAttribute(\"button.add_cancel\") %>"
        text="<%= NLSUtils.getText(locale, \"CANCEL\") %>" isSubmit="true">
      <wcl:commandListener objectScope="session" objectScopeId="<%= sw.manageAttribute(view.getSubmitListenerId()) %>"/>
    </wcl:button>
  </wcl:form>
</wcl:foundation>
</body>
</html>
