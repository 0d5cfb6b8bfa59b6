<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%@ page import="com.ibm.itim.ui.common.NLSUtils" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapper" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapperUtils" %>
<%@ page import="com.ibm.itim.ui.customizer.widgets.WTable" %>
<%@ page import="com.ibm.itim.ui.view.account.ChangePasswordView" %>
<%@ page import="com.ibm.itim.ui.view.account.PasswordRuleTableView" %>
<%@ page import="com.ibm.psw.wcl.core.form.IExtendedListModel" %>
<%@ page import="com.ibm.psw.wcl.core.form.IValidator" %>
<%@ page import="com.ibm.psw.wcl.core.form.WButton" %>
<%@ page import="com.ibm.psw.wcl.core.form.WRadioButtonGroup" %>
<%@ page import="com.ibm.psw.wcl.core.form.WTextEntry" %>
<%--
  Change passwords (Change My Passwords, Reset Passwords for Others): the person's accounts that
  have passwords (ChangePasswordView: service, linked to its details, or the personal password of
  the ITIM account, and user id), chosen in the table unless passwords are synchronized, the new
  password (PASSWORD) typed twice when editing is allowed (the view's validators: required, both the
  same), and Submit through the view's listener. For another person the password is generated or
  typed, as the option chosen says (the view's option list and listener); View password strength
  rules shows the rules of the accounts chosen (the view's rules listener, PasswordRuleTableView).
--%>
<%
    SessionWrapper sw = SessionWrapperUtils.getSessionWrapper(request);
    ChangePasswordView view = (ChangePasswordView) sw.getAttribute("changepasswordview.sessionid");
    java.util.Locale locale = request.getLocale();
    String tableId = sw.manageAttribute("table.change_password");
    if (session.getAttribute(tableId) == null) {
        WTable table = new WTable();
        table.setID("table.change_password");
        table.setModel(view.getAccountTableModel(), "session", sw.manageAttribute(view.getAccountTableModelId()));
        // synchronized passwords change on every account: no selection column then
        table.setSelectionMode(view.isSyncOn() ? WTable.NO_SELECTION : 2);
        table.setIsSelectableColumn(-1);
        // the last column holds the account itself
        table.getColumnModel().getColumn(Integer.parseInt(view.getHiddenColumnNumber())).setVisible(false);
        session.setAttribute(tableId, table);
    }
    // the Submit button goes by the view's name for it (SUBMIT), on which the password validators run
    String submitId = sw.manageAttribute("button.submit");
    if (session.getAttribute(submitId) == null) {
        WButton submit = new WButton(view.getSubmitButtonName(), NLSUtils.getText(locale, "SUBMIT"));
        submit.setID("button.submit");
        session.setAttribute(submitId, submit);
    }
    // the password entries, read-only while the password is generated
    String[][] entries = { { "PASSWORD", "textentry.password", "NEW_PASSWORD" },
            { "CONFIRM_PASSWORD", "textentry.confirm_password", "CONFIRM_PASSWORD" } };
    boolean readOnly = view.isGenerating();
%>
<%@ include file="password_entries.jspf" %>
<%
    // a generated password takes none typed: the required validator is on the entry only otherwise
    if (view.isGenerating())
        ((WTextEntry) session.getAttribute(sw.manageAttribute("textentry.password")))
                .removeValidator((IValidator) sw.getAttribute(view.getRequiredValidatorId()));
    // for another person, the choice of a generated or a typed password
    boolean options = view.isEditOn() && !view.isForSelf();
    String optionsId = sw.manageAttribute("radiogroup.change_password.options");
    if (options && session.getAttribute(optionsId) == null) {
        WRadioButtonGroup group = new WRadioButtonGroup("radiogroup.change_password.options",
                (IExtendedListModel) sw.getAttribute(view.getOptionListModelId()));
        group.setID("radiogroup.change_password.options");
        group.setSelectedIndex(view.isGenerating() ? 0 : 1);
        session.setAttribute(optionsId, group);
    }
    // the rules of the chosen accounts, hidden until asked for
    PasswordRuleTableView rules = (PasswordRuleTableView) sw.getAttribute(PasswordRuleTableView.SESSION_ID);
    String rulesTableId = sw.manageAttribute(rules.getTableId());
    if (session.getAttribute(rulesTableId) == null) {
        WTable table = new WTable();
        table.setID(rules.getTableId());
        table.setModel(rules.getTableModel(), "session", sw.manageAttribute(rules.getTableModelId()));
        table.setSelectionMode(WTable.NO_SELECTION);
        table.setVisible(rules.isVisible());
        session.setAttribute(rulesTableId, table);
    }
    // the view numbers the columns as shown (after the selection column); the table's customizers
    // name model columns
    int shift = view.isSyncOn() ? 0 : 1;
%>
<!DOCTYPE html>
<html>
<head>
<title><%= view.getTitle(locale) %></title>
<link rel="stylesheet" type="text/css" href="<%= request.getContextPath() %>/css/Master.css">
</head>
<body>
<h1><%= view.getTitle(locale) %></h1>
<p><%= view.getInstructions(locale) %></p>
<wcl:foundation pageName="<%= sw.manageAttribute(ChangePasswordView.PAGE_NAME) %>" objectScope="session">
  <wcl:form id="form.change_password" objectScopeId="<%= sw.manageAttribute(\"form.change_password\") %>">
    <wcl:messageBox id="messagebox.change_password" objectScopeId="<%= sw.manageAttribute(\"messagebox.change_password\") %>">
      <wcl:messageConnector messageProducerScope="session" messageProducerScopeId="<%= sw.manageAttribute(view.getSubmitListenerId()) %>"/>
      <wcl:messageConnector messageProducerScope="session" messageProducerScopeId="<%= sw.manageAttribute(view.getRequiredValidatorId()) %>"/>
      <wcl:messageConnector messageProducerScope="session" messageProducerScopeId="<%= sw.manageAttribute(view.getMatchValidatorId()) %>"/>
    </wcl:messageBox>
    <p><%= view.getTableInstructions(locale) %></p>
    <wcl:table id="table.change_password" objectScopeId="<%= tableId %>" tableModelScope="session"
        tableModelScopeId="<%= sw.manageAttribute(view.getAccountTableModelId()) %>">
      <wcl:columnCustomizer column="<%= String.valueOf(Integer.parseInt(view.getServiceColumnNumber()) - shift) %>"
          rendererClass="com.ibm.itim.ui.renderer.HyperlinkTableCellRenderer" cellScope="session"
          cellScopeId="<%= sw.manageAttribute(view.getServiceLinkCellId()) %>"/>
      <wcl:columnCustomizer column="<%= String.valueOf(Integer.parseInt(view.getAccountColumnNumber()) - shift) %>"
          rendererClass="com.ibm.itim.ui.renderer.HyperlinkTableCellRenderer" cellScope="session"
          cellScopeId="<%= sw.manageAttribute(view.getAccountLinkCellId()) %>"/>
    </wcl:table>
<%  if (options) { %>
    <wcl:radioButtonGroup id="radiogroup.change_password.options" objectScopeId="<%= optionsId %>">
      <wcl:commandListener objectScope="session" objectScopeId="<%= sw.manageAttribute(view.getPasswordOptionListenerId()) %>"/>
    </wcl:radioButtonGroup>
<%  }
    if (view.isEditOn()) { %>
    <wcl:textEntry id="PASSWORD" objectScopeId="<%= sw.manageAttribute(\"textentry.password\") %>"
        label="<%= NLSUtils.getText(locale, \"NEW_PASSWORD\") %>" size="30">
<%      if (!view.isGenerating()) { %>
      <wcl:validator objectScope="session" objectScopeId="<%= sw.manageAttribute(view.getRequiredValidatorId()) %>"/>
<%      } %>
    </wcl:textEntry>
    <wcl:textEntry id="CONFIRM_PASSWORD" objectScopeId="<%= sw.manageAttribute(\"textentry.confirm_password\") %>"
        label="<%= NLSUtils.getText(locale, \"CONFIRM_PASSWORD\") %>" size="30">
      <wcl:validator objectScope="session" objectScopeId="<%= sw.manageAttribute(view.getMatchValidatorId()) %>"/>
    </wcl:textEntry>
    <wcl:hyperlink id="hyperlink.password_rules" objectScopeId="<%= sw.manageAttribute(\"hyperlink.password_rules\") %>"
        text="<%= rules.getHyperlinkText(locale) %>">
      <wcl:commandListener objectScope="session" objectScopeId="<%= sw.manageAttribute(view.getViewRulesListenerId()) %>"/>
    </wcl:hyperlink>
    <wcl:table id="<%= rules.getTableId() %>" objectScopeId="<%= rulesTableId %>" tableModelScope="session"
        tableModelScopeId="<%= sw.manageAttribute(rules.getTableModelId()) %>">
      <wcl:columnCustomizer column="1" rendererClass="com.ibm.itim.ui.renderer.EditableCellRenderer" cellScope="session"
          cellScopeId="<%= sw.manageAttribute(rules.getTableCellId()) %>"/>
    </wcl:table>
<%  } %>
    <wcl:button id="button.submit" objectScopeId="<%= submitId %>"
        text="<%= NLSUtils.getText(locale, \"SUBMIT\") %>" isSubmit="true">
      <wcl:commandListener objectScope="session" objectScopeId="<%= sw.manageAttribute(view.getSubmitListenerId()) %>"/>
    </wcl:button>
  </wcl:form>
</wcl:foundation>
</body>
</html>
