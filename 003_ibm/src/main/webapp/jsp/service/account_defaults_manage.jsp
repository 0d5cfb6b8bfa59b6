<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%@ page import="com.ibm.itim.ui.common.NLSUtils" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapper" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapperUtils" %>
<%@ page import="com.ibm.itim.ui.renderer.HyperlinkTableCellRenderer" %>
<%@ page import="com.ibm.itim.ui.view.service.AccountDefaultsManageView" %>
<%@ page import="com.ibm.psw.wcl.core.scope.custom.CustomScope" %>
<%--
  Manage Account Defaults of a service (AccountDefaultsManageView): the account attributes with
  defaults; Add, Change and Remove work on them (AccountDefaultsManageTableListener), OK saves them
  in the default provisioning policy and Cancel closes the task (AccountDefaultsManageSubmitListener).
--%>
<%
    SessionWrapper sw = SessionWrapperUtils.getSessionWrapper(request);
    AccountDefaultsManageView view = AccountDefaultsManageView.get(sw);
    java.util.Locale locale = request.getLocale();
    String[][] buttons = { { "button.add", "ADD", view.getTableListenerId() }, { "button.change", "CHANGE", view.getTableListenerId() },
            { "button.remove", "REMOVE", view.getTableListenerId() }, { "button.ok", "OK", view.getSubmitListenerId() },
            { "button.cancel", "CANCEL", view.getSubmitListenerId() } };
    // the buttons, which the table's selection listener enables, by id
    CustomScope pageScope = new CustomScope();
    for (int i = 0; i < buttons.length; i++)
        pageScope.setAttribute(buttons[i][0], session.getAttribute(sw.manageAttribute(buttons[i][0])));
    sw.setAttribute(view.getPageName(), pageScope);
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
<wcl:foundation pageName="<%= sw.manageAttribute(\"page.account_defaults_manage\") %>" objectScope="session">
  <wcl:form id="form.account_defaults_manage" objectScopeId="<%= sw.manageAttribute(\"form.account_defaults_manage\") %>">
    <wcl:table id="table.manage_attributes" objectScopeId="<%= sw.manageAttribute(\"table.manage_attributes\") %>"
        tableModelScope="session" tableModelScopeId="<%= sw.manageAttribute(view.getTableModelId()) %>">
      <wcl:columnCustomizer column="1" rendererClass="<%= HyperlinkTableCellRenderer.class.getName() %>" cellScope="session"
          cellScopeId="<%= sw.manageAttribute(view.getAttributeHyperlinkCellId()) %>"/>
    </wcl:table>
<%  for (int i = 0; i < buttons.length; i++) { %>
    <wcl:button id="<%= buttons[i][0] %>" objectScopeId="<%= sw.manageAttribute(buttons[i][0]) %>"
        text="<%= NLSUtils.getText(locale, buttons[i][1]) %>" isSubmit="true">
      <wcl:commandListener objectScope="session" objectScopeId="<%= sw.manageAttribute(buttons[i][2]) %>"/>
    </wcl:button>
<%  } %>
  </wcl:form>
</wcl:foundation>
</body>
</html>
