<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%@ page import="com.ibm.itim.ui.api.AbstractITIMManagerFactory" %>
<%@ page import="com.ibm.itim.ui.constants.LoginConstants" %>
<%@ page import="com.ibm.itim.ui.listener.LoginListener" %>
<%@ page import="com.ibm.psw.wcl.core.form.WTextEntry" %>
<%--
  The login page (LoginConstants.URL): user id and password, posted back to this page's form, whose
  LoginListener logs the user in and sends the browser to the servlet base, or shows the login
  error in the message box.
--%>
<%
    if (session.getAttribute(LoginConstants.ID_LISTENER_LOGIN) == null) {
        session.setAttribute(LoginConstants.ID_LISTENER_LOGIN,
                new LoginListener(AbstractITIMManagerFactory.getFactory()));
        WTextEntry password = new WTextEntry();
        password.setPassword(true);
        password.setID(LoginConstants.ID_TEXTENTRY_PASSWORD);
        session.setAttribute(LoginConstants.ID_TEXTENTRY_PASSWORD, password);
    }
    session.setAttribute("flag.is.from.login.page", Boolean.TRUE);
    String base = request.getContextPath();
%>
<!DOCTYPE html>
<html>
<head>
<title>Log On</title>
<link rel="stylesheet" type="text/css" href="<%= base %>/css/Master.css">
<script type="text/javascript" src="<%= base %>/js/common.js"></script>
</head>
<body class="login">
<div class="loginBox">
<h1>Identity Manager</h1>
<wcl:foundation pageName="<%= LoginConstants.PAGENAME %>">
  <wcl:form id="form.login" objectScope="session" objectScopeId="form.login">
    <wcl:messageBox id="<%= LoginConstants.ID_MESSAGEBOX_ERROR %>" objectScope="session"
        objectScopeId="<%= LoginConstants.ID_MESSAGEBOX_ERROR %>">
      <wcl:messageConnector messageProducerScope="session"
          messageProducerScopeId="<%= LoginConstants.ID_LISTENER_LOGIN %>"/>
    </wcl:messageBox>
    <wcl:textEntry id="<%= LoginConstants.ID_TEXTENTRY_USER_ID %>" objectScope="session"
        objectScopeId="<%= LoginConstants.ID_TEXTENTRY_USER_ID %>" label="User ID" size="30"/>
    <wcl:textEntry id="<%= LoginConstants.ID_TEXTENTRY_PASSWORD %>" objectScope="session"
        objectScopeId="<%= LoginConstants.ID_TEXTENTRY_PASSWORD %>" label="Password" size="30"/>
    <wcl:button id="button.login" objectScope="session" objectScopeId="button.login" text="Log On" onClick="prepForSubmit();"
        isSubmit="true">
      <wcl:commandListener objectScope="session" objectScopeId="<%= LoginConstants.ID_LISTENER_LOGIN %>"/>
    </wcl:button>
  </wcl:form>
</wcl:foundation>
</div>
</body>
</html>
