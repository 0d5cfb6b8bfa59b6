<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%@ page import="com.ibm.itim.ui.common.NLSUtils" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapper" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapperUtils" %>
<%@ page import="com.ibm.itim.ui.view.security.AbstractAccessControlView" %>
<%@ page import="com.ibm.itim.ui.view.security.AccessControlCreateView" %>
<%@ page import="com.ibm.psw.wcl.components.table.DefaultExtendedTableModel" %>
<%@ page import="com.ibm.psw.wcl.components.table.WTable" %>
<%@ page import="com.ibm.psw.wcl.core.form.WCheckBox" %>
<%@ page import="com.ibm.psw.wcl.core.form.WTextArea" %>
<%--
  Create Access Control (AccessControlCreateView, set up by its launcher): the wizard's steps General
  (name, protection category and object class; choosing another one rebuilds the other steps),
  Operations, Permissions and Membership; Finish creates the access control
  (DefaultAccessControlWizardCommandListener), Cancel closes the task.
--%>
<%
    SessionWrapper sw = SessionWrapperUtils.getSessionWrapper(request);
    AccessControlCreateView view = (AccessControlCreateView) sw.getAttribute(AccessControlCreateView.ID);
    java.util.Locale locale = request.getLocale();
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
<wcl:foundation pageName="<%= sw.manageAttribute(view.getPageName()) %>" objectScope="session">
  <wcl:wizard id="wizard.aci.create" objectScopeId="<%= sw.manageAttribute(\"wizard.aci.create\") %>">
    <wcl:commandListener objectScope="session" objectScopeId="<%= sw.manageAttribute(view.getSubmitListenerId()) %>"/>
    <wcl:wizardStep id="step.aci.general" objectScopeId="<%= sw.manageAttribute(\"step.aci.general\") %>"
        tabText="<%= view.getGeneralTabText() %>" description="<%= view.getGeneralTitleText() %>">
      <wcl:messageBox id="<%= view.getMessageBoxId() %>" objectScopeId="<%= sw.manageAttribute(view.getMessageBoxId()) %>"/>
      <wcl:textArea objectScopeId="<%= sw.manageAttribute(AbstractAccessControlView.NAME_TEXT_NAME) %>">
        <wcl:validator objectScopeId="<%= sw.manageAttribute(view.getNameLengthValidatorId()) %>"/>
        <wcl:validator objectScopeId="<%= sw.manageAttribute(view.getUniqueNameValidatorId()) %>"/>
      </wcl:textArea>
      <wcl:comboBox id="<%= AbstractAccessControlView.NAME_COMBO_PROTECTION_CAT %>"
          objectScopeId="<%= sw.manageAttribute(AbstractAccessControlView.NAME_COMBO_PROTECTION_CAT) %>"
          label="<%= NLSUtils.getText(locale, \"PROTECTION_CATEGORY\") %>" listModelScope="session"
          listModelScopeId="<%= sw.manageAttribute(view.getProtectionCategoryListModelId()) %>">
        <wcl:commandListener objectScope="session" objectScopeId="<%= sw.manageAttribute(view.getProtectionCategoryListenerId()) %>"
            className="com.ibm.itim.ui.listener.security.DefaultAccessControlProtectionCategoryCommandListener"/>
      </wcl:comboBox>
      <wcl:comboBox id="<%= AbstractAccessControlView.NAME_COMBO_OBJCLASS %>"
          objectScopeId="<%= sw.manageAttribute(AbstractAccessControlView.NAME_COMBO_OBJCLASS) %>"
          label="<%= NLSUtils.getText(locale, \"OBJECT_CLASS\") %>" listModelScope="session"
          listModelScopeId="<%= sw.manageAttribute(view.getObjectClassListModelId()) %>">
        <wcl:commandListener objectScope="session" objectScopeId="<%= sw.manageAttribute(view.getObjectClassListenerId()) %>"
            className="com.ibm.itim.ui.listener.security.DefaultAccessControlObjectClassCommandListener"/>
      </wcl:comboBox>
    </wcl:wizardStep>
    <wcl:wizardStep id="step.aci.operations" objectScopeId="<%= sw.manageAttribute(\"step.aci.operations\") %>"
        tabText="<%= view.getOperationsTabText() %>" description="<%= view.getOperationsTitleText() %>">
<%  part = "operations"; %>
<%@ include file="aci_pages.jspf" %>
    </wcl:wizardStep>
    <wcl:wizardStep id="step.aci.permissions" objectScopeId="<%= sw.manageAttribute(\"step.aci.permissions\") %>"
        tabText="<%= view.getPermissionsTabText() %>" description="<%= view.getPermissionsTitleText() %>">
<%  part = "permissions"; %>
<%@ include file="aci_pages.jspf" %>
    </wcl:wizardStep>
    <wcl:wizardStep id="step.aci.membership" objectScopeId="<%= sw.manageAttribute(\"step.aci.membership\") %>"
        tabText="<%= view.getMembershipTabText() %>" description="<%= view.getMembershipTitleText() %>">
<%  part = "membership"; %>
<%@ include file="aci_pages.jspf" %>
    </wcl:wizardStep>
  </wcl:wizard>
</wcl:foundation>
</body>
</html>
