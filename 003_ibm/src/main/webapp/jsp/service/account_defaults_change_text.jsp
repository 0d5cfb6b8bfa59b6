<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%@ page import="com.ibm.itim.ui.common.NLSUtils" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapper" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapperUtils" %>
<%@ page import="com.ibm.itim.ui.view.service.AccountDefaultsChangeTextView" %>
<%--
  Manage Account Defaults, the default of a text attribute (AccountDefaultsChangeTextView): the
  text put before and after the person's attribute value and its case; OK keeps it in the
  defaults, Cancel returns to them (AccountDefaultsChangeTextSubmitListener).
--%>
<%
    SessionWrapper sw = SessionWrapperUtils.getSessionWrapper(request);
    AccountDefaultsChangeTextView view = (AccountDefaultsChangeTextView) AccountDefaultsChangeTextView.get(sw);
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
<p><%= view.getInstructions() %></p>
<wcl:foundation pageName="<%= sw.manageAttribute(\"page.account_defaults_change_text\") %>" objectScope="session">
  <wcl:form id="form.account_defaults_change_text" objectScopeId="<%= sw.manageAttribute(\"form.account_defaults_change_text\") %>">
    <wcl:textEntry id="textentry.prepend_text" objectScopeId="<%= sw.manageAttribute(\"textentry.prepend_text\") %>"
        label="<%= NLSUtils.getText(locale, \"PREPEND_TEXT\") %>" size="30"/>
    <wcl:textEntry id="textentry.append_text" objectScopeId="<%= sw.manageAttribute(\"textentry.append_text\") %>"
        label="<%= NLSUtils.getText(locale, \"APPEND_TEXT\") %>" size="30"/>
    <wcl:comboBox id="combobox.cases" objectScopeId="<%= sw.manageAttribute(\"combobox.cases\") %>"
        listModelScope="session"
        listModelScopeId="<%= sw.manageAttribute(view.getCasesListModelId()) %>"/>
    <wcl:button id="button.ok" objectScopeId="<%= sw.manageAttribute(\"button.change_text_ok\") %>"
        text="<%= NLSUtils.getText(locale, \"OK\") %>" isSubmit="true">
      <wcl:commandListener objectScope="session" objectScopeId="<%= sw.manageAttribute(view.getSubmitListenerId()) %>"/>
    </wcl:button>
    <wcl:button id="button.cancel" objectScopeId="<%= sw.manageAttribute(\"button.change_text_cancel\") %>"
        text="<%= NLSUtils.getText(locale, \"CANCEL\") %>" isSubmit="true">
      <wcl:commandListener objectScope="session" objectScopeId="<%= sw.manageAttribute(view.getSubmitListenerId()) %>"/>
    </wcl:button>
  </wcl:form>
</wcl:foundation>
</body>
</html>
