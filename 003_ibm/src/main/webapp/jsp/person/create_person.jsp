<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%@ taglib uri="urn:itim-customizer" prefix="itim" %>
<%@ page import="com.ibm.itim.ui.common.NLSUtils" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapper" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapperUtils" %>
<%--
  Create a user (CreatePersonTaskLauncher): the person form of the profile (person_form_xml) as a
  notebook; OK (CONTINUE) creates the person through CreatePersonSubmitListener, Cancel closes the task.
--%>
<%
    SessionWrapper sw = SessionWrapperUtils.getSessionWrapper(request);
    java.util.Locale locale = request.getLocale();
    String title = NLSUtils.getArrowed(locale, NLSUtils.getPortfolio(locale, "MANAGE_PEOPLE"),
            NLSUtils.getPortfolio(locale, "CREATE_PERSON"));
%>
<!DOCTYPE html>
<html>
<head>
<title><%= title %></title>
<link rel="stylesheet" type="text/css" href="<%= request.getContextPath() %>/css/Master.css">
</head>
<body>
<wcl:foundation pageName="<%= sw.manageAttribute(\"pagename.person.create\") %>" objectScope="session">
    <wcl:notebook id="notebook.person.create" objectScopeId="<%= sw.manageAttribute(\"notebook.person.create\") %>">
      <itim:customXML xml="<%= (String) sw.getAttribute(\"person_form_xml\") %>"
          objectScopeId="<%= sw.manageAttribute(\"custom.person.create\") %>" title="<%= title %>"/>
      <wcl:userAction actionName="CONTINUE" actionValue="<%= NLSUtils.getText(locale, \"OK\") %>" objectScope="session"
          objectScopeId="<%= sw.manageAttribute(\"listener.person.create.submit\") %>"
          className="com.ibm.itim.ui.listener.person.CreatePersonSubmitListener"/>
      <wcl:userAction actionName="CANCEL" actionValue="<%= NLSUtils.getText(locale, \"CANCEL\") %>" objectScope="session"
          objectScopeId="<%= sw.manageAttribute(\"listener.person.create.cancel\") %>" doValidation="false"
          className="com.ibm.itim.ui.listener.TaskCloseListener"/>
    </wcl:notebook>
</wcl:foundation>
</body>
</html>
