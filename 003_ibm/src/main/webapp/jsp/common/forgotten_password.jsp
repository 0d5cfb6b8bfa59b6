<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%@ page import="com.ibm.itim.ui.common.NLSUtils" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapper" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapperUtils" %>
<%@ page import="com.ibm.itim.ui.constants.LoginConstants" %>
<%@ page import="java.util.Iterator" %>
<%@ page import="java.util.Map" %>
<%--
  Forgot Your Password? (LoginForgotPasswordListener, from the login page): an answer field
  (textentry.challenge.<i>) for each of the user's questions (login.challenges) in its order; Submit
  (SUBMIT) signs the user in with the answers through ForgottenPwdSubmissionListener, Cancel goes back
  to the login page. Without questions asked the login page is shown.
--%>
<%
    SessionWrapper sw = SessionWrapperUtils.getSessionWrapper(request);
    Map questions = (Map) session.getAttribute(LoginConstants.CHALLENGE_MAP);
    String listenerId = sw.manageAttribute(LoginConstants.ID_LISTENER_FORGOT_PWD_SUBMIT);
    if (questions == null || session.getAttribute(listenerId) == null) {
        response.sendRedirect(request.getContextPath() + "/identity");
        return;
    }
    java.util.Locale locale = request.getLocale();
    String title = NLSUtils.getTitle(locale, "FORGOTTEN_PASSWORD");
%>
<!DOCTYPE html>
<html>
<head>
<title><%= title %></title>
<link rel="stylesheet" type="text/css" href="<%= request.getContextPath() %>/css/Master.css">
</head>
<body class="login">
<div class="loginBox">
<h1><%= title %></h1>
<wcl:foundation pageName="<%= sw.manageAttribute(\"pagename.forgotten_password\") %>" objectScope="session">
  <wcl:form id="form.forgotten_password" objectScopeId="<%= sw.manageAttribute(\"form.forgotten_password\") %>">
    <wcl:messageBox id="messagebox.forgotten_password" objectScopeId="<%= sw.manageAttribute(\"messagebox.forgotten_password\") %>">
      <wcl:messageConnector messageProducerScope="session" messageProducerScopeId="<%= listenerId %>"/>
    </wcl:messageBox>
<%  int i = 0;
    for (Iterator it = questions.keySet().iterator(); it.hasNext(); i++) { %>
    <wcl:textEntry id="<%= LoginConstants.ID_TEXTENTRY_CHALLENGE + i %>"
        objectScopeId="<%= sw.manageAttribute(LoginConstants.ID_TEXTENTRY_CHALLENGE + i) %>"
        label="<%= String.valueOf(it.next()) %>" size="40"/>
<%  } %>
    <wcl:button id="SUBMIT" objectScopeId="<%= sw.manageAttribute(\"button.forgotten_password.submit\") %>"
        text="<%= NLSUtils.getText(locale, \"OK\") %>" isSubmit="true">
      <wcl:commandListener objectScope="session" objectScopeId="<%= listenerId %>"/>
    </wcl:button>
    <wcl:button id="CANCEL" objectScopeId="<%= sw.manageAttribute(\"button.forgotten_password.cancel\") %>"
        text="<%= NLSUtils.getText(locale, \"CANCEL\") %>" isSubmit="true">
      <wcl:commandListener objectScope="session" objectScopeId="<%= listenerId %>"/>
    </wcl:button>
  </wcl:form>
</wcl:foundation>
</div>
</body>
</html>
