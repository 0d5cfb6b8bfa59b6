<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%@ page import="com.ibm.itim.ui.common.NLSUtils" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapper" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapperUtils" %>
<%@ page import="com.ibm.itim.ui.view.security.AbstractAccessControlView" %>
<%@ page import="com.ibm.itim.ui.view.security.AccessControlChangeView" %>
<%@ page import="com.ibm.psw.wcl.components.table.DefaultExtendedTableModel" %>
<%@ page import="com.ibm.psw.wcl.components.table.WTable" %>
<%@ page import="com.ibm.psw.wcl.core.form.WCheckBox" %>
<%@ page import="com.ibm.psw.wcl.core.form.WTextArea" %>
<%--
  Change Access Control (AccessControlChangeView, set up by ChangeAccessControlActionCommandListener):
  the notebook's pages General (the name; its protection category and object class stay), Operations,
  Permissions and Membership; OK stores the change and shows the success page, Apply stores it and
  stays (its message in the success box), Cancel goes back to the filter. Read only (a view of the access control) it offers Cancel alone.
--%>
<%
    SessionWrapper sw = SessionWrapperUtils.getSessionWrapper(request);
    AccessControlChangeView view = (AccessControlChangeView) sw.getAttribute(AccessControlChangeView.class.getName());
    java.util.Locale locale = request.getLocale();
    boolean readOnly = Boolean.parseBoolean(view.isPageReadOnly());
    String part;
%>
<%@ include file="aci_setup.jspf" %>
<!DOCTYPE html>
<html>
<head>
<title><%= view.getGeneralTitleText() %></title>
<link rel="stylesheet" type="text/css" href="<%= request.getContextPath() %>/css/Master.css">
</head>
<body>
<h1><%= view.getGeneralTitleText() %></h1>
<wcl:foundation pageName="<%= sw.manageAttribute(view.getPageName()) %>" objectScope="session">
  <wcl:notebook id="notebook.aci.change" objectScopeId="<%= sw.manageAttribute(\"notebook.aci.change\") %>">
    <wcl:notebookPage id="page.aci.general" objectScopeId="<%= sw.manageAttribute(\"page.aci.general\") %>"
        tabText="<%= view.getGeneralTabText() %>" description="<%= view.getGeneralInstructionText() %>">
      <wcl:messageBox id="<%= view.getSuccessMessageBoxId() %>" objectScopeId="<%= sw.manageAttribute(view.getSuccessMessageBoxId()) %>">
        <wcl:messageConnector messageProducerScope="session" messageProducerScopeId="<%= sw.manageAttribute(view.getApplyListenerId()) %>"/>
      </wcl:messageBox>
      <wcl:messageBox id="<%= view.getMessageBoxId() %>" objectScopeId="<%= sw.manageAttribute(view.getMessageBoxId()) %>"/>
      <wcl:textArea objectScopeId="<%= sw.manageAttribute(AbstractAccessControlView.NAME_TEXT_NAME) %>">
        <wcl:validator objectScopeId="<%= sw.manageAttribute(view.getNameLengthValidatorId()) %>"/>
        <wcl:validator objectScopeId="<%= sw.manageAttribute(view.getUniqueNameValidatorId()) %>"/>
      </wcl:textArea>
      <p><%= NLSUtils.getText(locale, "PROTECTION_CATEGORY") %>: <%= view.getProtectionCategoryName() %></p>
<%  if (view.isObjectClassVisible()) { %>
      <p><%= NLSUtils.getText(locale, "OBJECT_CLASS") %>: <%= view.getObjectClassName() %></p>
<%  } %>
    </wcl:notebookPage>
    <wcl:notebookPage id="page.aci.operations" objectScopeId="<%= sw.manageAttribute(\"page.aci.operations\") %>"
        tabText="<%= view.getOperationsTabText() %>" description="<%= view.getOperationInstructionText() %>">
<%  part = "operations"; %>
<%@ include file="aci_pages.jspf" %>
    </wcl:notebookPage>
    <wcl:notebookPage id="page.aci.permissions" objectScopeId="<%= sw.manageAttribute(\"page.aci.permissions\") %>"
        tabText="<%= view.getPermissionsTabText() %>" description="<%= view.getPermissionInstructionText() %>">
<%  part = "permissions"; %>
<%@ include file="aci_pages.jspf" %>
    </wcl:notebookPage>
    <wcl:notebookPage id="page.aci.membership" objectScopeId="<%= sw.manageAttribute(\"page.aci.membership\") %>"
        tabText="<%= view.getMembershipTabText() %>" description="<%= view.getMembershipInstructionText() %>">
<%  part = "membership"; %>
<%@ include file="aci_pages.jspf" %>
    </wcl:notebookPage>
<%  if (!readOnly) { %>
    <wcl:userAction actionName="OK" actionValue="<%= NLSUtils.getText(locale, \"OK\") %>" objectScope="session"
        objectScopeId="<%= sw.manageAttribute(view.getSubmitListenerId()) %>"/>
    <wcl:userAction actionName="APPLY" actionValue="<%= NLSUtils.getText(locale, \"APPLY\") %>" objectScope="session"
        objectScopeId="<%= sw.manageAttribute(view.getApplyListenerId()) %>"/>
<%  } %>
    <wcl:userAction actionName="CANCEL" actionValue="<%= NLSUtils.getText(locale, \"CANCEL\") %>" objectScope="session"
        objectScopeId="<%= sw.manageAttribute(view.getCancelListenerId()) %>" doValidation="false"
        className="com.ibm.itim.ui.listener.security.DefaultAccessControlNotebookCancelListener"/>
  </wcl:notebook>
</wcl:foundation>
</body>
</html>
