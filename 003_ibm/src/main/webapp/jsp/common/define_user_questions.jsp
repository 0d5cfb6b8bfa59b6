<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%@ page import="com.ibm.itim.ui.common.NLSUtils" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapper" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapperUtils" %>
<%--
  Define forgotten-password questions, questions of the user's own (DefineQuestionsTaskLauncher):
  a question (text.question.<i>) and its answer (text.answer.<i>), as many as the required number
  (int.num.challenges); Submit through listener.submit.
--%>
<%
    SessionWrapper sw = SessionWrapperUtils.getSessionWrapper(request);
    java.util.Locale locale = request.getLocale();
    String title = NLSUtils.getPortfolio(locale, "DEFINE_USER_CHALLENGES");
%>
<!DOCTYPE html>
<html>
<head>
<title><%= title %></title>
<link rel="stylesheet" type="text/css" href="<%= request.getContextPath() %>/css/Master.css">
</head>
<body>
<h1><%= title %></h1>
<p><%= NLSUtils.getInstruction(locale, "DEFINE_USER_CHALLENGES") %></p>
<wcl:foundation pageName="<%= sw.manageAttribute(\"pagename.define_questions\") %>" objectScope="session">
  <wcl:form id="form.define_questions" objectScopeId="<%= sw.manageAttribute(\"form.define_questions\") %>">
    <wcl:messageBox id="messagebox.define_questions" objectScopeId="<%= sw.manageAttribute(\"messagebox.define_questions\") %>">
      <wcl:messageConnector messageProducerScope="session" messageProducerScopeId="<%= sw.manageAttribute(\"listener.submit\") %>"/>
    </wcl:messageBox>
<%  int n = ((Integer) sw.getAttribute("int.num.challenges")).intValue();
    for (int i = 0; i < n; i++) { %>
    <wcl:textEntry id="<%= \"text.question.\" + i %>" objectScopeId="<%= sw.manageAttribute(\"text.question.\" + i) %>"
        label="<%= NLSUtils.getText(locale, \"CHALLENGE_QUESTION\") %>" size="40"/>
    <wcl:textEntry id="<%= \"text.answer.\" + i %>" objectScopeId="<%= sw.manageAttribute(\"text.answer.\" + i) %>"
        label="<%= NLSUtils.getText(locale, \"CHALLENGE_ANSWER\") %>" size="40"/>
<%  } %>
    <wcl:button id="button.submit" objectScopeId="<%= sw.manageAttribute(\"button.submit\") %>"
        text="<%= NLSUtils.getText(locale, \"OK\") %>" isSubmit="true">
      <wcl:commandListener objectScope="session" objectScopeId="<%= sw.manageAttribute(\"listener.submit\") %>"/>
    </wcl:button>
  </wcl:form>
</wcl:foundation>
</body>
</html>
