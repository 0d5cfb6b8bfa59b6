<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%@ page import="com.ibm.itim.ui.common.NLSUtils" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapper" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapperUtils" %>
<%@ page import="com.ibm.itim.ui.view.MessagePageView" %>
<%--
  A task's message page (MessagePageView): the message, and OK handing the post to the task's
  listener (e.g. closing the task).
--%>
<%
    SessionWrapper sw = SessionWrapperUtils.getSessionWrapper(request);
    MessagePageView view = MessagePageView.get(sw);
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
<wcl:foundation pageName="<%= sw.manageAttribute(view.getPageName()) %>" objectScope="session">
  <wcl:form id="form.message" objectScopeId="<%= sw.manageAttribute(\"form.message\") %>">
    <wcl:messageBox id="messagebox.message" objectScopeId="<%= sw.manageAttribute(\"messagebox.message\") %>">
      <wcl:messageInfo objectScope="session" objectScopeId="<%= sw.manageAttribute(view.getMessageInfoId()) %>"/>
    </wcl:messageBox>
    <wcl:button id="button.ok" objectScopeId="<%= sw.manageAttribute(\"button.message_ok\") %>"
        text="<%= NLSUtils.getText(request.getLocale(), \"OK\") %>" isSubmit="true">
      <wcl:commandListener objectScope="session" objectScopeId="<%= sw.manageAttribute(view.getSubmitListenerId()) %>"/>
    </wcl:button>
  </wcl:form>
</wcl:foundation>
</body>
</html>
