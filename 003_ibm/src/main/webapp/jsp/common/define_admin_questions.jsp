<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%@ page import="com.ibm.itim.ui.common.NLSUtils" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapper" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapperUtils" %>
<%@ page import="java.util.Iterator" %>
<%@ page import="java.util.Map" %>
<%--
  Define forgotten-password questions, questions chosen by the administrator (DefineQuestionsTaskLauncher):
  an answer field (text.question.<i>) for each question of map.challenge in its order; Submit through
  listener.submit, which needs the required number (int.num.challenges) answered.
--%>
<%
    SessionWrapper sw = SessionWrapperUtils.getSessionWrapper(request);
    java.util.Locale locale = request.getLocale();
    Map questions = (Map) sw.getAttribute("map.challenge");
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
<p><%= java.text.MessageFormat.format(NLSUtils.getInstruction(locale, "DEFINE_ADMIN_CHALLENGES"), new Object[] { sw.getAttribute("int.num.challenges") }) %></p>
<wcl:foundation pageName="<%= sw.manageAttribute(\"pagename.define_questions\") %>" objectScope="session">
  <wcl:form id="form.define_questions" objectScopeId="<%= sw.manageAttribute(\"form.define_questions\") %>">
    <wcl:messageBox id="messagebox.define_questions" objectScopeId="<%= sw.manageAttribute(\"messagebox.define_questions\") %>">
      <wcl:messageConnector messageProducerScope="session" messageProducerScopeId="<%= sw.manageAttribute(\"listener.submit\") %>"/>
    </wcl:messageBox>
<%  int i = 0;
    for (Iterator it = questions.keySet().iterator(); it.hasNext(); i++) { %>
    <wcl:textEntry id="<%= \"text.question.\" + i %>" objectScopeId="<%= sw.manageAttribute(\"text.question.\" + i) %>"
        label="<%= String.valueOf(it.next()) %>" size="40"/>
<%  } %>
    <wcl:button id="button.submit" objectScopeId="<%= sw.manageAttribute(\"button.submit\") %>"
        text="<%= NLSUtils.getText(locale, \"OK\") %>" isSubmit="true">
      <wcl:commandListener objectScope="session" objectScopeId="<%= sw.manageAttribute(\"listener.submit\") %>"/>
    </wcl:button>
  </wcl:form>
</wcl:foundation>
</body>
</html>
