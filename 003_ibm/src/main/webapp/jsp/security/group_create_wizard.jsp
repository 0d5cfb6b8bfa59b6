<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%@ page import="com.ibm.itim.ui.common.JspUtils" %>
<%@ page import="com.ibm.itim.ui.common.NLSUtils" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapper" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapperUtils" %>
<%--
  Create Group (GroupCreateTaskLauncher keeps the wizard's models): the wizard's step with the new
  group's name (one not taken yet), description and category (view); Finish makes the group with
  the members of the members model (GroupWizardListener), Cancel closes the task.
--%>
<%
    SessionWrapper sw = SessionWrapperUtils.getSessionWrapper(request);
    java.util.Locale locale = request.getLocale();
    String title = JspUtils.getArrowed(locale, JspUtils.getPortfolio(locale, "SET_SYSTEM_SECURITY"),
            JspUtils.getPortfolio(locale, "CREATE_GROUP"));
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
<wcl:foundation pageName="<%= sw.manageAttribute(\"page.group.create\") %>" objectScope="session">
  <wcl:wizard id="wizard.group.create" objectScopeId="<%= sw.manageAttribute(\"wizard.group.create\") %>">
    <wcl:commandListener objectScope="session" objectScopeId="<%= sw.manageAttribute(\"listener.group.wizard\") %>"
        className="com.ibm.itim.ui.listener.security.GroupWizardListener"/>
    <wcl:wizardStep id="step.group.general" objectScopeId="<%= sw.manageAttribute(\"step.group.general\") %>"
        tabText="<%= NLSUtils.getText(locale, \"GROUP_GENERAL\") %>">
      <wcl:messageBox id="messagebox.group.general" objectScopeId="<%= sw.manageAttribute(\"messagebox.group.general\") %>"/>
      <wcl:textEntry id="text.group.create.general.name" objectScopeId="<%= sw.manageAttribute(\"text.group.create.general.name\") %>"
          label="<%= NLSUtils.getText(locale, \"GROUP_NAME\") %>" size="30">
        <wcl:validator objectScopeId="<%= sw.manageAttribute(\"validator.unique\") %>"/>
      </wcl:textEntry>
      <wcl:textArea id="text.group.general.description" objectScopeId="<%= sw.manageAttribute(\"text.group.general.description\") %>"
          label="<%= NLSUtils.getText(locale, \"GROUP_DESC\") %>"/>
      <wcl:comboBox id="combo.group.general.view" objectScopeId="<%= sw.manageAttribute(\"combo.group.general.view\") %>"
          label="<%= NLSUtils.getText(locale, \"GROUP_VIEW\") %>" listModelScope="session"
          listModelScopeId="<%= sw.manageAttribute(\"modellist.groupview\") %>"/>
    </wcl:wizardStep>
  </wcl:wizard>
</wcl:foundation>
</body>
</html>
