<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%@ page import="com.ibm.itim.ui.common.NLSUtils" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapper" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapperUtils" %>
<%@ page import="com.ibm.itim.ui.validator.ITIMValidator" %>
<%@ page import="com.ibm.itim.ui.view.system.SystemPropsView" %>
<%@ page import="com.ibm.psw.wcl.core.form.WButton" %>
<%@ page import="com.ibm.psw.wcl.core.form.WCheckBox" %>
<%@ page import="com.ibm.psw.wcl.core.form.WTextEntry" %>
<%--
  Set System Properties (SystemPropsView, set by SystemPropertiesTaskLauncher): the password and
  logon settings as stored, OK (SystemPropertiesListener, which stores the changed ones) and Cancel.
--%>
<%
    SessionWrapper sw = SessionWrapperUtils.getSessionWrapper(request);
    SystemPropsView view = (SystemPropsView) sw.getAttribute(SystemPropsView.SESSION_ID);
    java.util.Locale locale = request.getLocale();
    String[][] boxes = {
        { view.getEnablePasswordEditingId(), view.getEnablePasswordEditingLabelKey(), view.isEnablePasswordEditingChecked() },
        { view.getPassSynchId(), view.getPassSynchLabelKey(), view.isPassSynchChecked() },
        { view.getShowGenPasswordId(), view.getShowGenPasswordLabelKey(), view.isShowGenPasswordChecked() } };
    String[][] entries = {
        { view.getPassRetrievalExpId(), view.getPassRetrievalExpLabelKey(), view.getPassRetrievalExp() },
        { view.getIdentityAcctExpId(), view.getIdentityAcctExpLabelKey(), view.getIdentityAcctExp() },
        { view.getMaxLoginAttemptsId(), view.getMaxLoginAttemptsLabelKey(), view.getMaxLoginAttempts() } };
    // the fields start with the stored values
    for (int i = 0; i < boxes.length; i++) {
        if (sw.getAttribute(boxes[i][0]) == null) {
            WCheckBox box = new WCheckBox(boxes[i][0], "true", NLSUtils.getText(locale, boxes[i][1]), null,
                    Boolean.valueOf(boxes[i][2]).booleanValue());
            box.setID(boxes[i][0]);
            sw.setAttribute(boxes[i][0], box);
        }
    }
    for (int i = 0; i < entries.length; i++) {
        if (sw.getAttribute(entries[i][0]) == null) {
            WTextEntry entry = new WTextEntry(entries[i][0], entries[i][2]);
            entry.setID(entries[i][0]);
            entry.setLabel(NLSUtils.getText(locale, entries[i][1]));
            sw.setAttribute(entries[i][0], entry);
        }
    }
    // OK is named as the validators expect of a submit
    if (sw.getAttribute("button.ok") == null) {
        WButton ok = new WButton(ITIMValidator.OK, NLSUtils.getText(locale, view.getOkLabelKey()));
        ok.setID("button.ok");
        sw.setAttribute("button.ok", ok);
    }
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
  <wcl:form id="form.sysprops" objectScopeId="<%= sw.manageAttribute(\"form.sysprops\") %>">
    <wcl:messageBox id="<%= view.getMBoxId() %>" objectScopeId="<%= sw.manageAttribute(view.getMBoxId()) %>">
      <wcl:messageConnector messageProducerScope="session" messageProducerScopeId="<%= sw.manageAttribute(view.getReqValidatorId()) %>"/>
      <wcl:messageConnector messageProducerScope="session" messageProducerScopeId="<%= sw.manageAttribute(view.getIntValidatorId()) %>"/>
    </wcl:messageBox>
<%  for (int i = 0; i < boxes.length; i++) { %>
    <wcl:checkBox objectScopeId="<%= sw.manageAttribute(boxes[i][0]) %>"/>
<%  } %>
<%  for (int i = 0; i < entries.length; i++) { %>
    <wcl:textEntry objectScopeId="<%= sw.manageAttribute(entries[i][0]) %>">
      <wcl:validator objectScopeId="<%= sw.manageAttribute(view.getReqValidatorId()) %>"/>
      <wcl:validator objectScopeId="<%= sw.manageAttribute(view.getIntValidatorId()) %>"/>
    </wcl:textEntry>
<%  } %>
    <wcl:button objectScopeId="<%= sw.manageAttribute(\"button.ok\") %>">
      <wcl:commandListener objectScope="session" objectScopeId="<%= sw.manageAttribute(view.getOkListenerId()) %>"/>
    </wcl:button>
    <wcl:button id="button.cancel" objectScopeId="<%= sw.manageAttribute(\"button.cancel\") %>"
        text="<%= NLSUtils.getText(locale, view.getCancelLabelKey()) %>" isSubmit="true">
      <wcl:commandListener objectScope="session" objectScopeId="<%= sw.manageAttribute(view.getCancelListenerId()) %>"/>
    </wcl:button>
  </wcl:form>
</wcl:foundation>
</body>
</html>
