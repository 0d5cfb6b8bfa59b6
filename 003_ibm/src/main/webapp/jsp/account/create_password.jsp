<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%@ page import="com.ibm.itim.ui.common.NLSUtils" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapper" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapperUtils" %>
<%@ page import="com.ibm.itim.ui.validator.ITIMMatchValidator" %>
<%@ page import="com.ibm.itim.ui.view.account.CreatePasswordView" %>
<%@ page import="com.ibm.itim.ui.view.account.PasswordRulesView" %>
<%@ page import="com.ibm.psw.wcl.components.table.WTable" %>
<%@ page import="com.ibm.psw.wcl.core.form.WButton" %>
<%--
  The password of a new person or of a requested account (CreatePasswordView): generated, or
  entered twice, with the rules of the governing password policy (PasswordRulesView); OK and Cancel
  go to the view's submit listener (a person's takes the buttons by id, OK and button.cancel, an
  account request's by command, OK and cancel).
--%>
<%
    SessionWrapper sw = SessionWrapperUtils.getSessionWrapper(request);
    CreatePasswordView view = CreatePasswordView.get(sw);
    PasswordRulesView rules = view.getPasswordRulesView();
    java.util.Locale locale = request.getLocale();
    String cancelId = sw.manageAttribute("button.create_password.cancel");
    if (session.getAttribute(cancelId) == null) {
        WButton cancel = new WButton("cancel", NLSUtils.getText(locale, "CANCEL"));
        cancel.setID("button.cancel");
        session.setAttribute(cancelId, cancel);
    }
    String tableId = sw.manageAttribute("table.create_password.rules");
    if (session.getAttribute(tableId) == null) {
        WTable table = new WTable();
        table.setID("table.create_password.rules");
        table.setModel(rules.getPasswordRulesTableModel(), "session", sw.manageAttribute(rules.getPasswordRulesTableModelId()));
        table.setSelectionMode(WTable.NO_SELECTION);
        session.setAttribute(tableId, table);
    }
    String[][] entries = { { "PASSWORD", "textentry.create_password", "NEW_PASSWORD" },
            { "CONFIRM_PASSWORD", "textentry.create_password.confirm", "CONFIRM_PASSWORD" } };
    boolean readOnly = false;
%>
<%@ include file="password_entries.jspf" %>
<%
    if (sw.getAttribute(view.getPasswordMatchValidatorId()) == null) // the message box takes its messages
        sw.setAttribute(view.getPasswordMatchValidatorId(), new ITIMMatchValidator());
    String title = view.getTitle() == null ? "" : view.getTitle();
%>
<!DOCTYPE html>
<html>
<head>
<title><%= title %></title>
<link rel="stylesheet" type="text/css" href="<%= request.getContextPath() %>/css/Master.css">
</head>
<body>
<h1><%= title %></h1>
<p><%= view.getInstructionKey() == null ? "" : view.getInstructions() %></p>
<wcl:foundation pageName="<%= sw.manageAttribute(view.getPageName()) %>" objectScope="session">
  <wcl:form id="form.create_password" objectScopeId="<%= sw.manageAttribute(\"form.create_password\") %>">
    <wcl:messageBox id="<%= view.getErrorMessageBoxId() %>" objectScopeId="<%= sw.manageAttribute(view.getErrorMessageBoxId()) %>">
      <wcl:messageConnector messageProducerScope="session" messageProducerScopeId="<%= sw.manageAttribute(view.getPasswordMatchValidatorId()) %>"/>
    </wcl:messageBox>
    <wcl:radioButtonGroup id="radiogroup.create_password.options" objectScopeId="<%= sw.manageAttribute(\"radiogroup.create_password.options\") %>"
        listModelScope="session" listModelScopeId="<%= sw.manageAttribute(view.getOptionsListModelId()) %>">
      <wcl:commandListener objectScope="session" objectScopeId="<%= sw.manageAttribute(\"listener.create_password.option\") %>"
          className="com.ibm.itim.ui.listener.account.CreatePasswordOptionListener"/>
    </wcl:radioButtonGroup>
    <wcl:textEntry id="PASSWORD" objectScopeId="<%= sw.manageAttribute(\"textentry.create_password\") %>"
        label="<%= NLSUtils.getText(locale, \"NEW_PASSWORD\") %>" size="30"/>
    <wcl:textEntry id="CONFIRM_PASSWORD" objectScopeId="<%= sw.manageAttribute(\"textentry.create_password.confirm\") %>"
        label="<%= NLSUtils.getText(locale, \"CONFIRM_PASSWORD\") %>" size="30">
      <wcl:validator objectScope="session" objectScopeId="<%= sw.manageAttribute(view.getPasswordMatchValidatorId()) %>"/>
    </wcl:textEntry>
    <p><%= rules.getInstructionKey() == null ? "" : rules.getInstructions() %></p>
    <wcl:table id="table.create_password.rules" objectScopeId="<%= tableId %>" tableModelScope="session"
        tableModelScopeId="<%= sw.manageAttribute(rules.getPasswordRulesTableModelId()) %>"/>
    <wcl:button id="OK" objectScopeId="<%= sw.manageAttribute(\"button.create_password.ok\") %>"
        text="<%= NLSUtils.getText(locale, \"OK\") %>" isSubmit="true">
      <wcl:commandListener objectScope="session" objectScopeId="<%= sw.manageAttribute(view.getSubmitListenerId()) %>"/>
    </wcl:button>
    <wcl:button id="button.cancel" objectScopeId="<%= cancelId %>">
      <wcl:commandListener objectScope="session" objectScopeId="<%= sw.manageAttribute(view.getSubmitListenerId()) %>"/>
    </wcl:button>
  </wcl:form>
</wcl:foundation>
</body>
</html>
