<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%@ page import="com.ibm.itim.ui.api.PasswordPolicy" %>
<%@ page import="com.ibm.itim.ui.common.NLSUtils" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapper" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapperUtils" %>
<%@ page import="com.ibm.itim.ui.customizer.widgets.WMessageBox" %>
<%@ page import="com.ibm.itim.ui.listener.service.ChangePasswordPolicyNotebookListener" %>
<%@ page import="com.ibm.itim.ui.listener.service.ChangePasswordPolicyServicesTableListener" %>
<%@ page import="com.ibm.itim.ui.customizer.widgets.WTable" %>
<%@ page import="com.ibm.psw.wcl.components.table.IExtendedTableModel" %>
<%@ page import="com.ibm.psw.wcl.core.form.WButton" %>
<%@ page import="com.ibm.psw.wcl.core.form.WTextArea" %>
<%@ page import="com.ibm.psw.wcl.core.form.WTextEntry" %>
<%@ page import="com.ibm.psw.wcl.core.scope.custom.CustomScope" %>
<%--
  A password policy being created or changed (PasswordPolicyCreateListener and
  PasswordPolicyChangeSelectedListener): a notebook of its name and description, the services it
  covers (Add finds more, Remove drops the selected) and its rules (tablemodel.rules, edited in
  place by tablecell.rules); page changes, OK, Apply and Cancel go to ChangePasswordPolicyNotebookListener.
--%>
<%
    SessionWrapper sw = SessionWrapperUtils.getSessionWrapper(request);
    PasswordPolicy policy = (PasswordPolicy) sw.getAttribute("passwordpolicy");
    java.util.Locale locale = request.getLocale();
    String listenerId = sw.manageAttribute("listener.change_password_policy");
    if (session.getAttribute(listenerId) == null)
        session.setAttribute(listenerId, new ChangePasswordPolicyNotebookListener());
    String servicesListenerId = sw.manageAttribute("listener.change_password_policy_services");
    if (session.getAttribute(servicesListenerId) == null)
        session.setAttribute(servicesListenerId, new ChangePasswordPolicyServicesTableListener());
    if (session.getAttribute(sw.manageAttribute("textentry.name")) == null) {
        WTextEntry name = new WTextEntry();
        name.setID("textentry.name");
        name.setText(policy.getName() == null ? "" : policy.getName());
        session.setAttribute(sw.manageAttribute("textentry.name"), name);
        WTextArea description = new WTextArea();
        description.setID("textarea.description");
        description.setText(policy.getDescription() == null ? "" : policy.getDescription());
        session.setAttribute(sw.manageAttribute("textarea.description"), description);
        // the rule cell's error box, and Remove, which the services table's selection enables
        WMessageBox rulesError = new WMessageBox();
        rulesError.setID("messagebox.rules.error");
        session.setAttribute(sw.manageAttribute("messagebox.rules.error"), rulesError);
        WButton remove = new WButton("button.remove", NLSUtils.getText(locale, "REMOVE"));
        remove.setEnabled(false);
        session.setAttribute(sw.manageAttribute("button.remove"), remove);
        CustomScope pageScope = new CustomScope();
        pageScope.setAttribute("button.remove", remove);
        sw.setAttribute("pagename.change_password_policy", pageScope);
        // the services table picks rows to remove; the rules table none
        String[][] tables = { { "table.services", "tablemodel.services", "2" }, { "table.rules", "tablemodel.rules", "-1" } };
        for (int i = 0; i < tables.length; i++) {
            WTable table = new WTable();
            table.setID(tables[i][0]);
            table.setModel((IExtendedTableModel) sw.getAttribute(tables[i][1]), "session", sw.manageAttribute(tables[i][1]));
            table.setSelectionMode(Integer.parseInt(tables[i][2]));
            table.setRowsPerPage(null); // every rule on one page
            session.setAttribute(sw.manageAttribute(tables[i][0]), table);
        }
    }
    String title = NLSUtils.getArrowed(locale, NLSUtils.getPortfolio(locale, "MANAGE_POLICIES"),
            NLSUtils.getTitle(locale, "MANAGE_PASSWORD_POLICIES"));
    String[][] buttons = { { "OK", "OK" }, { "Apply", "APPLY" }, { "cancel", "CANCEL" } };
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
<wcl:foundation pageName="<%= sw.manageAttribute(\"page.change_password_policy\") %>" objectScope="session">
  <wcl:messageBox id="messagebox.info" objectScopeId="<%= sw.manageAttribute(\"messagebox.info\") %>">
    <wcl:messageConnector messageProducerScope="session" messageProducerScopeId="<%= listenerId %>"/>
    <wcl:messageConnector messageProducerScope="session" messageProducerScopeId="<%= servicesListenerId %>"/>
  </wcl:messageBox>
  <wcl:notebook id="notebook.password_policy" objectScopeId="<%= sw.manageAttribute(\"notebook.password_policy\") %>">
    <wcl:commandListener objectScope="session" objectScopeId="<%= listenerId %>"/>
    <wcl:notebookPage id="notebookpage.general" objectScopeId="<%= sw.manageAttribute(\"notebookpage.general\") %>"
        tabText="<%= NLSUtils.getText(locale, \"GENERAL\") %>">
      <wcl:textEntry id="textentry.name" objectScopeId="<%= sw.manageAttribute(\"textentry.name\") %>"
          label="<%= NLSUtils.getText(locale, \"NAME\") %>" size="40"/>
      <wcl:textArea id="textarea.description" objectScopeId="<%= sw.manageAttribute(\"textarea.description\") %>"
          label="<%= NLSUtils.getText(locale, \"DESCRIPTION\") %>"/>
    </wcl:notebookPage>
<%  if (!policy.isGlobalPolicy()) { %>
    <wcl:notebookPage id="notebookpage.services" objectScopeId="<%= sw.manageAttribute(\"notebookpage.services\") %>"
        tabText="<%= NLSUtils.getText(locale, \"SERVICES\") %>">
      <wcl:table id="table.services" objectScopeId="<%= sw.manageAttribute(\"table.services\") %>" tableModelScope="session"
          tableModelScopeId="<%= sw.manageAttribute(\"tablemodel.services\") %>">
        <wcl:columnCustomizer column="1" rendererClass="com.ibm.itim.ui.renderer.HyperlinkTableCellRenderer"
            cellScope="session" cellScopeId="<%= sw.manageAttribute(\"tablecell.details\") %>"/>
      </wcl:table>
      <wcl:button id="button.add" objectScopeId="<%= sw.manageAttribute(\"button.add\") %>"
          text="<%= NLSUtils.getText(locale, \"ADD\") %>" isSubmit="true">
        <wcl:commandListener objectScope="session" objectScopeId="<%= servicesListenerId %>"/>
      </wcl:button>
      <wcl:button id="button.remove" objectScopeId="<%= sw.manageAttribute(\"button.remove\") %>"
          text="<%= NLSUtils.getText(locale, \"REMOVE\") %>" isSubmit="true">
        <wcl:commandListener objectScope="session" objectScopeId="<%= servicesListenerId %>"/>
      </wcl:button>
    </wcl:notebookPage>
<%  } %>
    <wcl:notebookPage id="notebookpage.rules" objectScopeId="<%= sw.manageAttribute(\"notebookpage.rules\") %>"
        tabText="<%= NLSUtils.getText(locale, \"PASSWORD_RULE\") %>">
      <wcl:messageBox id="messagebox.rules.error" objectScopeId="<%= sw.manageAttribute(\"messagebox.rules.error\") %>"/>
      <wcl:table id="table.rules" objectScopeId="<%= sw.manageAttribute(\"table.rules\") %>" tableModelScope="session"
          tableModelScopeId="<%= sw.manageAttribute(\"tablemodel.rules\") %>">
        <wcl:columnCustomizer column="1" rendererClass="com.ibm.itim.ui.renderer.EditableCellRenderer"
            cellScope="session" cellScopeId="<%= sw.manageAttribute(\"tablecell.rules\") %>"/>
      </wcl:table>
    </wcl:notebookPage>
<%  for (int i = 0; i < buttons.length; i++) { %>
    <wcl:userAction actionName="<%= buttons[i][0] %>" actionValue="<%= NLSUtils.getText(locale, buttons[i][1]) %>" objectScope="session"
        objectScopeId="<%= listenerId %>" doValidation="<%= String.valueOf(i < 2) %>"/>
<%  } %>
  </wcl:notebook>
</wcl:foundation>
</body>
</html>
