<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%@ page import="com.ibm.itim.ui.api.ChallengeResponseSettings" %>
<%@ page import="com.ibm.itim.ui.common.JspUtils" %>
<%@ page import="com.ibm.itim.ui.common.NLSUtils" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapper" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapperUtils" %>
<%@ page import="com.ibm.itim.ui.customizer.widgets.WTable" %>
<%@ page import="com.ibm.psw.wcl.core.form.WCheckBox" %>
<%@ page import="com.ibm.psw.wcl.core.form.WTextEntry" %>
<%--
  Set Challenge Response (SetChallengeResponseTaskLauncher): on or off, the number of questions a
  user answers, who defines them (the mode), the administrator's questions (Add, Remove:
  SetChallengeResponseChallengesListener); OK stores them (SetChallengeResponseSubmissionListener).
--%>
<%
    SessionWrapper sw = SessionWrapperUtils.getSessionWrapper(request);
    ChallengeResponseSettings settings = (ChallengeResponseSettings) sw.getAttribute("challenge_response_settings");
    java.util.Locale locale = request.getLocale();
    if (sw.getAttribute("checkbox.enabled") == null) {
        WCheckBox enabled = new WCheckBox("checkbox.enabled", "true", NLSUtils.getText(locale, "ENABLE_CHALLENGE_RESPONSE"),
                null, settings.isEnabled());
        enabled.setID("checkbox.enabled");
        sw.setAttribute("checkbox.enabled", enabled);
        WTextEntry count = new WTextEntry("textentry.num_challenges", String.valueOf(settings.getNumberOfChallenges()));
        count.setID("textentry.num_challenges");
        count.setLabel(NLSUtils.getText(locale, "NUMBER_OF_CHALLENGES"));
        sw.setAttribute("textentry.num_challenges", count);
        WTable table = new WTable();
        table.setID("table.challenges");
        table.setModel((com.ibm.psw.wcl.components.table.IExtendedTableModel) sw.getAttribute("tablemodel.challenges"), "session",
                sw.manageAttribute("tablemodel.challenges"));
        table.setSelectionMode(2);
        sw.setAttribute("table.challenges", table);
        sw.setAttribute("listener.challenges", new com.ibm.itim.ui.listener.system.SetChallengeResponseChallengesListener());
        sw.setAttribute("listener.submit", new com.ibm.itim.ui.listener.system.SetChallengeResponseSubmissionListener());
    }
    String title = JspUtils.getArrowed(locale, JspUtils.getPortfolio(locale, "CONFIGURE_SYSTEM"),
            JspUtils.getPortfolio(locale, "SET_CHALLENGE_RESPONSE"));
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
<wcl:foundation pageName="<%= sw.manageAttribute(\"pagename.set_challenge_response\") %>" objectScope="session">
  <wcl:form id="form.set_challenge_response" objectScopeId="<%= sw.manageAttribute(\"form.set_challenge_response\") %>">
    <wcl:messageBox id="messagebox.set_challenge_response" objectScopeId="<%= sw.manageAttribute(\"messagebox.set_challenge_response\") %>">
      <wcl:messageConnector messageProducerScope="session" messageProducerScopeId="<%= sw.manageAttribute(\"listener.challenges\") %>"/>
      <wcl:messageConnector messageProducerScope="session" messageProducerScopeId="<%= sw.manageAttribute(\"listener.submit\") %>"/>
    </wcl:messageBox>
    <wcl:checkBox objectScopeId="<%= sw.manageAttribute(\"checkbox.enabled\") %>"/>
    <wcl:boxLayout id="container.settings" objectScopeId="<%= sw.manageAttribute(\"container.settings\") %>">
      <wcl:textEntry objectScopeId="<%= sw.manageAttribute(\"textentry.num_challenges\") %>"/>
      <wcl:radioButtonGroup id="radiogroup.modes" objectScopeId="<%= sw.manageAttribute(\"radiogroup.modes\") %>"
          listModelScope="session"
          listModelScopeId="<%= sw.manageAttribute(\"listmodel.modes\") %>"/>
      <wcl:titledLayout id="titledlayout.challenges" objectScopeId="<%= sw.manageAttribute(\"titledlayout.challenges\") %>"
          title="<%= NLSUtils.getText(locale, \"CHALLENGE_RESPONSE_BEHAVIOR\") %>">
        <wcl:table id="table.challenges" objectScopeId="<%= sw.manageAttribute(\"table.challenges\") %>"
            tableModelScope="session" tableModelScopeId="<%= sw.manageAttribute(\"tablemodel.challenges\") %>"/>
        <wcl:textEntry id="textentry.challenge" objectScopeId="<%= sw.manageAttribute(\"textentry.challenge\") %>"
            label="<%= NLSUtils.getText(locale, \"NEW_CHALLENGE_QUESTION\") %>" size="50"/>
        <wcl:button id="button.add" objectScopeId="<%= sw.manageAttribute(\"button.add\") %>"
            text="<%= NLSUtils.getText(locale, \"ADD\") %>" isSubmit="true">
          <wcl:commandListener objectScope="session" objectScopeId="<%= sw.manageAttribute(\"listener.challenges\") %>"
              className="com.ibm.itim.ui.listener.system.SetChallengeResponseChallengesListener"/>
        </wcl:button>
        <wcl:button id="button.remove" objectScopeId="<%= sw.manageAttribute(\"button.remove\") %>"
            text="<%= NLSUtils.getText(locale, \"REMOVE\") %>" isSubmit="true">
          <wcl:commandListener objectScope="session" objectScopeId="<%= sw.manageAttribute(\"listener.challenges\") %>"
              className="com.ibm.itim.ui.listener.system.SetChallengeResponseChallengesListener"/>
        </wcl:button>
      </wcl:titledLayout>
    </wcl:boxLayout>
    <wcl:button id="button.ok" objectScopeId="<%= sw.manageAttribute(\"button.ok\") %>"
        text="<%= NLSUtils.getText(locale, \"OK\") %>" isSubmit="true">
      <wcl:commandListener objectScope="session" objectScopeId="<%= sw.manageAttribute(\"listener.submit\") %>"
          className="com.ibm.itim.ui.listener.system.SetChallengeResponseSubmissionListener"/>
    </wcl:button>
    <wcl:button id="button.cancel" objectScopeId="<%= sw.manageAttribute(\"button.cancel\") %>"
        text="<%= NLSUtils.getText(locale, \"CANCEL\") %>" isSubmit="true">
      <wcl:commandListener objectScope="session" objectScopeId="<%= sw.manageAttribute(\"listener.cancel\") %>"
          className="com.ibm.itim.ui.listener.TaskCloseListener"/>
    </wcl:button>
  </wcl:form>
</wcl:foundation>
</body>
</html>
