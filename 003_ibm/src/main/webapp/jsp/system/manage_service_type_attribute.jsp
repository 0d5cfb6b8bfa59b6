<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%@ page import="com.ibm.itim.ui.api.SchemaAttribute" %>
<%@ page import="com.ibm.itim.ui.common.NLSUtils" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapper" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapperUtils" %>
<%@ page import="com.ibm.itim.ui.view.system.ManageServiceTypeAttributeView" %>
<%@ page import="com.ibm.psw.wcl.core.form.WCheckBox" %>
<%@ page import="com.ibm.psw.wcl.core.form.WTextEntry" %>
<%--
  An attribute of a service type's service or account class (ManageServiceTypeNotebookListener keeps
  the view): its name, required, multi-valued and syntax; OK puts it in the notebook's table
  (ManageServiceTypeAttributeListener), Cancel goes back to the notebook.
--%>
<%
    SessionWrapper sw = SessionWrapperUtils.getSessionWrapper(request);
    ManageServiceTypeAttributeView view = ManageServiceTypeAttributeView.get(sw);
    SchemaAttribute attribute = view.getAttribute();
    java.util.Locale locale = request.getLocale();
    if (sw.getAttribute(view.getPageName()) == null) {
        // a page opened anew shows the view's attribute
        WTextEntry name = new WTextEntry(ManageServiceTypeAttributeView.TEXT_ENTRY_ATTRIBUTE_NAME,
                attribute.getName() == null ? "" : attribute.getName());
        name.setID(ManageServiceTypeAttributeView.TEXT_ENTRY_ATTRIBUTE_NAME);
        name.setLabel(NLSUtils.getText(locale, "ATTRIBUTE_NAME"));
        sw.setAttribute(ManageServiceTypeAttributeView.TEXT_ENTRY_ATTRIBUTE_NAME, name);
        String[][] checks = { { ManageServiceTypeAttributeView.CHECK_BOX_REQUIRED, "REQUIRED" },
            { ManageServiceTypeAttributeView.CHECK_BOX_MULTI_VALUED, "MULTI_VALUED" } };
        boolean[] checked = { attribute.isRequired(), attribute.getName() != null && !attribute.isSingleValue() };
        for (int i = 0; i < checks.length; i++) {
            WCheckBox box = new WCheckBox(checks[i][0], "true", NLSUtils.getText(locale, checks[i][1]), null, checked[i]);
            box.setID(checks[i][0]);
            sw.setAttribute(checks[i][0], box);
        }
        view.getSyntaxListModel().clearSelection(null);
        int syntax = view.getSelectedSyntax() < 0 ? 0 : view.getSelectedSyntax();
        view.getSyntaxListModel().setSelectionInterval(syntax, syntax, null);
    }
    String title = view.getTitle();
%>
<!DOCTYPE html>
<html>
<head>
<title><%= title %></title>
<link rel="stylesheet" type="text/css" href="<%= request.getContextPath() %>/css/Master.css">
</head>
<body>
<h1><%= title %></h1>
<wcl:foundation pageName="<%= sw.manageAttribute(view.getPageName()) %>" objectScope="session">
  <wcl:form id="form.service.type.attribute" objectScopeId='<%= sw.manageAttribute("form.service.type.attribute") %>'>
    <wcl:messageBox id="<%= ManageServiceTypeAttributeView.MESSAGE_BOX %>" objectScopeId="<%= sw.manageAttribute(ManageServiceTypeAttributeView.MESSAGE_BOX) %>">
      <wcl:messageConnector messageProducerScope="session" messageProducerScopeId="<%= sw.manageAttribute(ManageServiceTypeAttributeView.LISTENER_OK) %>"/>
    </wcl:messageBox>
    <wcl:textEntry objectScopeId="<%= sw.manageAttribute(ManageServiceTypeAttributeView.TEXT_ENTRY_ATTRIBUTE_NAME) %>" size="30"/>
    <wcl:checkBox objectScopeId="<%= sw.manageAttribute(ManageServiceTypeAttributeView.CHECK_BOX_REQUIRED) %>"/>
    <wcl:checkBox objectScopeId="<%= sw.manageAttribute(ManageServiceTypeAttributeView.CHECK_BOX_MULTI_VALUED) %>"/>
    <wcl:comboBox id="combo.syntax" objectScopeId='<%= sw.manageAttribute("combo.syntax[" + ManageServiceTypeAttributeView.ID + "]") %>'
        label='<%= NLSUtils.getText(locale, "SYNTAX") %>' listModelScope="session"
        listModelScopeId="<%= sw.manageAttribute(ManageServiceTypeAttributeView.LIST_MODEL_SYNTAXES) %>"/>
<%  if (!view.isReadOnly()) { %>
    <wcl:button id="<%= ManageServiceTypeAttributeView.BUTTON_OK %>" objectScopeId="<%= sw.manageAttribute(ManageServiceTypeAttributeView.BUTTON_OK) %>"
        text='<%= NLSUtils.getText(locale, "OK") %>' isSubmit="true">
      <wcl:commandListener objectScope="session" objectScopeId="<%= sw.manageAttribute(ManageServiceTypeAttributeView.LISTENER_OK) %>"/>
    </wcl:button>
<%  } %>
    <wcl:button id="<%= ManageServiceTypeAttributeView.BUTTON_CANCEL %>" objectScopeId="<%= sw.manageAttribute(ManageServiceTypeAttributeView.BUTTON_CANCEL) %>"
        text='<%= NLSUtils.getText(locale, "CANCEL") %>' isSubmit="true">
      <wcl:commandListener objectScope="session" objectScopeId="<%= sw.manageAttribute(ManageServiceTypeAttributeView.LISTENER_CANCEL) %>"/>
    </wcl:button>
  </wcl:form>
</wcl:foundation>
</body>
</html>
