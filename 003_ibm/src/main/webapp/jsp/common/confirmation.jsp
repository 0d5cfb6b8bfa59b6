<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapper" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapperUtils" %>
<%@ page import="com.ibm.itim.ui.view.ConfirmationView" %>
<%--
  The confirmation page (ConfirmationView): the confirmation message with the task's buttons
  (e.g. Delete, Cancel), each handing the post to its listener.
--%>
<%
    SessionWrapper sw = SessionWrapperUtils.getSessionWrapper(request);
    ConfirmationView view = (ConfirmationView) sw.getAttribute(ConfirmationView.ID);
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
<wcl:foundation pageName="<%= sw.manageAttribute(ConfirmationView.ID_PAGE_NAME) %>" objectScope="session">
  <wcl:form id="form.confirmation" objectScopeId="<%= sw.manageAttribute(\"form.confirmation\") %>">
    <wcl:messageBox id="<%= ConfirmationView.ID_MESSAGEBOX %>" objectScopeId="<%= sw.manageAttribute(ConfirmationView.ID_MESSAGEBOX) %>">
      <wcl:messageInfo objectScope="session" objectScopeId="<%= sw.manageAttribute(ConfirmationView.ID_MESSAGE_INFO) %>"/>
    </wcl:messageBox>
  </wcl:form>
</wcl:foundation>
</body>
</html>
