<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%@ taglib uri="urn:itim-customizer" prefix="itim" %>
<%@ page import="com.ibm.itim.ui.common.NLSUtils" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapper" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapperUtils" %>
<%--
  Change a user's profile (Change My Personal Profile, Manage Users > Change): the person's form
  (person_form_xml) as a notebook with the title and description the task set; OK (OK_) submits the
  change and Cancel (cancel) goes back, both through the listeners the task keeps in the session.
--%>
<%
    SessionWrapper sw = SessionWrapperUtils.getSessionWrapper(request);
    java.util.Locale locale = request.getLocale();
    String title = (String) sw.getAttribute("person.change.details.title");
%>
<!DOCTYPE html>
<html>
<head>
<title><%= title %></title>
<link rel="stylesheet" type="text/css" href="<%= request.getContextPath() %>/css/Master.css">
</head>
<body>
<p><%= sw.getAttribute("person.change.details.description") %></p>
<wcl:foundation pageName="<%= sw.manageAttribute(\"pagename.person.change\") %>" objectScope="session">
  <wcl:notebook id="notebook.person.change" objectScopeId="<%= sw.manageAttribute(\"change.person.page3\") %>">
    <itim:customXML xml="<%= (String) sw.getAttribute(\"person_form_xml\") %>"
        objectScopeId="<%= sw.manageAttribute(\"custom.person.change\") %>" title="<%= title %>"/>
    <wcl:userAction actionName="OK_" actionValue="<%= NLSUtils.getText(locale, \"OK\") %>" objectScope="session"
        objectScopeId="<%= sw.manageAttribute(\"person.change.profile.submit.listener\") %>"/>
    <wcl:userAction actionName="cancel" actionValue="<%= NLSUtils.getText(locale, \"CANCEL\") %>" objectScope="session"
        objectScopeId="<%= sw.manageAttribute(\"person.change.profile.cancel.listener\") %>" doValidation="false"/>
  </wcl:notebook>
</wcl:foundation>
</body>
</html>
