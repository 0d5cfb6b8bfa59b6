<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%@ page import="com.ibm.itim.ui.api.AbstractITIMManagerFactory" %>
<%@ page import="com.ibm.itim.ui.constants.LoginConstants" %>
<%@ page import="com.ibm.itim.ui.common.NLSUtils" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapperUtils" %>
<%@ page import="com.ibm.itim.ui.listener.LoginForgotPasswordListener" %>
<%@ page import="com.ibm.itim.ui.listener.LoginListener" %>
<%@ page import="com.ibm.itim.ui.resources.UIMessageResources" %>
<%@ page import="com.ibm.psw.wcl.core.form.WTextEntry" %>
<%--
  The login page (LoginConstants.URL): user id and password, posted back to this page's form, whose
  LoginListener logs the user in and sends the browser to the servlet base, or shows the login
  error in the message box. When forgotten password questions are on, "Forgot your password?"
  (LoginForgotPasswordListener) asks the questions of the user id typed. After a logout the page
  says so; shown in a frame of the console, it takes the whole window.
--%>
<%
    if (session.getAttribute(LoginConstants.ID_LISTENER_LOGIN) == null) {
        session.setAttribute(LoginConstants.ID_LISTENER_LOGIN,
                new LoginListener(AbstractITIMManagerFactory.getFactory()));
        WTextEntry password = new WTextEntry();
        password.setPassword(true);
        password.setID(LoginConstants.ID_TEXTENTRY_PASSWORD);
        session.setAttribute(LoginConstants.ID_TEXTENTRY_PASSWORD, password);
        session.setAttribute(LoginConstants.ID_LISTENER_FORGOT_PASSWORD,
                new LoginForgotPasswordListener(AbstractITIMManagerFactory.getFactory()));
    }
    boolean forgotten = false;
    try {
        forgotten = AbstractITIMManagerFactory.getFactory().getLoginObject(session).isChallengeResponseEnabled();
    } catch (com.ibm.itim.ui.common.ITIMUIException e) {
        // no link when it cannot be told whether the questions are on
    }
    boolean loggedOut = SessionWrapperUtils.getSessionWrapper(request).getAttribute(LoginConstants.ID_FLAG_LOGOUT) != null;
    java.util.Locale locale = request.getLocale();
    session.setAttribute("flag.is.from.login.page", Boolean.TRUE);
    String base = request.getContextPath();
%>
<!DOCTYPE html>
<html>
<head>
<title>Log On</title>
<link rel="stylesheet" type="text/css" href="<%= base %>/css/Master.css">
<script type="text/javascript" src="<%= base %>/js/common.js"></script>
<script type="text/javascript">if (window.top != window.self) window.top.location.href = window.location.href;</script>
</head>
<body class="login">
<div class="loginBox">
<h1>Identity Manager</h1>
<%  if (loggedOut) { %>
<p id="<%= LoginConstants.ID_MESSAGEINFO_LOGOUT %>"><%= NLSUtils.getLocalizedString(locale, UIMessageResources.class.getName(), "LOGGED_OUT") %></p>
<%  } %>
<wcl:foundation pageName="<%= LoginConstants.PAGENAME %>">
  <wcl:form id="form.login" objectScope="session" objectScopeId="form.login">
    <wcl:messageBox id="<%= LoginConstants.ID_MESSAGEBOX_ERROR %>" objectScope="session"
        objectScopeId="<%= LoginConstants.ID_MESSAGEBOX_ERROR %>">
      <wcl:messageConnector messageProducerScope="session"
          messageProducerScopeId="<%= LoginConstants.ID_LISTENER_LOGIN %>"/>
      <wcl:messageConnector messageProducerScope="session"
          messageProducerScopeId="<%= LoginConstants.ID_LISTENER_FORGOT_PASSWORD %>"/>
    </wcl:messageBox>
    <wcl:textEntry id="<%= LoginConstants.ID_TEXTENTRY_USER_ID %>" objectScope="session"
        objectScopeId="<%= LoginConstants.ID_TEXTENTRY_USER_ID %>" label="User ID" size="30"/>
    <wcl:textEntry id="<%= LoginConstants.ID_TEXTENTRY_PASSWORD %>" objectScope="session"
        objectScopeId="<%= LoginConstants.ID_TEXTENTRY_PASSWORD %>" label="Password" size="30"/>
    <wcl:button id="button.login" objectScope="session" objectScopeId="button.login" text="Log On" onClick="prepForSubmit();"
        isSubmit="true">
      <wcl:commandListener objectScope="session" objectScopeId="<%= LoginConstants.ID_LISTENER_LOGIN %>"/>
    </wcl:button>
<%  if (forgotten) { %>
    <wcl:hyperlink id="<%= LoginConstants.ID_HYPERLINK_FORGOT_PASSWORD %>" objectScope="session"
        objectScopeId="<%= LoginConstants.ID_HYPERLINK_FORGOT_PASSWORD %>" text="<%= NLSUtils.getText(locale, \"FORGOT_PASSWORD\") %>">
      <wcl:commandListener objectScope="session" objectScopeId="<%= LoginConstants.ID_LISTENER_FORGOT_PASSWORD %>"/>
    </wcl:hyperlink>
<%  } %>
  </wcl:form>
</wcl:foundation>
</div>
</body>
</html>
