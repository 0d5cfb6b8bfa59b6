<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%@ page import="com.ibm.itim.ui.common.NLSUtils" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapper" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapperUtils" %>
<%@ page import="com.ibm.itim.ui.constants.AccountConstants" %>
<%@ page import="com.ibm.itim.ui.validator.ITIMMatchValidator" %>
<%@ page import="com.ibm.psw.wcl.core.form.WButton" %>
<%@ page import="com.ibm.psw.wcl.core.form.WTextEntry" %>
<%--
  The expired password form of the login (LoginListener): the old password (OLDPASSWORD, shown when
  isoldpasswordvisible is true) and the new one (PASSWORD) typed twice; OK (button.ok) changes it and
  signs in, Cancel (button.cancel) goes back to the login, both through ChangePasswordExpiredSubmitListener.
  OK goes by the name OK, on which the match validator of the confirmation runs.
--%>
<%
    SessionWrapper sw = SessionWrapperUtils.getSessionWrapper(request);
    java.util.Locale locale = request.getLocale();
    String oldId = sw.manageAttribute("textentry.old_password");
    String[][] entries = { { "OLDPASSWORD", "textentry.old_password", "PASSWORD" },
            { "PASSWORD", "textentry.new_password", "NEW_PASSWORD" }, { "CONFIRM_PASSWORD", "textentry.confirm_password", "CONFIRM_PASSWORD" } };
    boolean readOnly = false;
%>
<%@ include file="password_entries.jspf" %>
<%
    WTextEntry old = (WTextEntry) session.getAttribute(oldId);
    old.setVisible(Boolean.valueOf((String) sw.getAttribute("isoldpasswordvisible")).booleanValue());
    String okId = sw.manageAttribute("button.ok");
    if (session.getAttribute(okId) == null) {
        WButton ok = new WButton("OK", NLSUtils.getText(locale, "OK"));
        ok.setID("button.ok");
        session.setAttribute(okId, ok);
    }
    String matchId = AccountConstants.ID_VALIDATOR_CHANGE_PASSWORD_EXPIRED_MATCH;
    if (sw.getAttribute(matchId) == null)
        sw.setAttribute(matchId, new ITIMMatchValidator());
    String listenerId = sw.manageAttribute("listener.change_password_expired");
    if (session.getAttribute(listenerId) == null)
        session.setAttribute(listenerId, new com.ibm.itim.ui.listener.account.ChangePasswordExpiredSubmitListener());
    String title = NLSUtils.getPortfolio(locale, "CHANGE_EXPIRED_PASSWORD");
%>
<!DOCTYPE html>
<html>
<head>
<title><%= title %></title>
<link rel="stylesheet" type="text/css" href="<%= request.getContextPath() %>/css/Master.css">
</head>
<body>
<h1><%= title %></h1>
<wcl:foundation pageName="<%= sw.manageAttribute(\"pagename.change_password_expired\") %>" objectScope="session">
  <wcl:form id="form.change_password_expired" objectScopeId="<%= sw.manageAttribute(\"form.change_password_expired\") %>">
    <wcl:messageBox id="messagebox.change_password_expired" objectScopeId="<%= sw.manageAttribute(\"messagebox.change_password_expired\") %>">
      <wcl:messageConnector messageProducerScope="session" messageProducerScopeId="<%= listenerId %>"/>
      <wcl:messageConnector messageProducerScope="session" messageProducerScopeId="<%= sw.manageAttribute(matchId) %>"/>
    </wcl:messageBox>
    <wcl:textEntry id="OLDPASSWORD" objectScopeId="<%= oldId %>" label="<%= NLSUtils.getText(locale, \"PASSWORD\") %>" size="30"/>
    <wcl:textEntry id="PASSWORD" objectScopeId="<%= sw.manageAttribute(\"textentry.new_password\") %>"
        label="<%= NLSUtils.getText(locale, \"NEW_PASSWORD\") %>" size="30"/>
    <wcl:textEntry id="CONFIRM_PASSWORD" objectScopeId="<%= sw.manageAttribute(\"textentry.confirm_password\") %>"
        label="<%= NLSUtils.getText(locale, \"CONFIRM_PASSWORD\") %>" size="30">
      <wcl:validator objectScope="session" objectScopeId="<%= sw.manageAttribute(matchId) %>"/>
    </wcl:textEntry>
    <wcl:button id="button.ok" objectScopeId="<%= okId %>"
        text="<%= NLSUtils.getText(locale, \"OK\") %>" isSubmit="true">
      <wcl:commandListener objectScope="session" objectScopeId="<%= listenerId %>"/>
    </wcl:button>
    <wcl:button id="button.cancel" objectScopeId="<%= sw.manageAttribute(\"button.cancel\") %>"
        text="<%= NLSUtils.getText(locale, \"CANCEL\") %>" isSubmit="true">
      <wcl:commandListener objectScope="session" objectScopeId="<%= listenerId %>"/>
    </wcl:button>
  </wcl:form>
</wcl:foundation>
</body>
</html>
