<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%@ page import="com.ibm.itim.ui.common.NLSUtils" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapper" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapperUtils" %>
<%@ page import="com.ibm.itim.ui.view.SuccessView" %>
<%--
  The success page (SuccessView): the task's success message, the warnings its message producer
  gave, if any, and Close (the view's button listener: the task closes); the view's onload script
  runs when the page loads (once, if so set).
--%>
<%
    SessionWrapper sw = SessionWrapperUtils.getSessionWrapper(request);
    SuccessView view = SuccessView.get(sw);
    String base = request.getContextPath();
    String onload = view.getOnloadJavaScript();
    if (onload != null && view.isRunOnloadJavaScriptOnce())
        view.setOnloadJavaScript(null);
%>
<!DOCTYPE html>
<html>
<head>
<title><%= view.getTitle() %></title>
<link rel="stylesheet" type="text/css" href="<%= base %>/css/Master.css">
<script type="text/javascript" src="<%= base %>/js/common.js"></script>
</head>
<body<%= onload == null ? "" : " onload=\"" + onload.replace("\"", "&quot;") + "\"" %>>
<h1><%= view.getTitle() %></h1>
<p class="success"><%= view.getSuccessMessage() %></p>
<wcl:foundation pageName="<%= sw.manageAttribute(\"page.success\") %>" objectScope="session">
  <wcl:form id="form.success" objectScopeId="<%= sw.manageAttribute(\"form.success\") %>">
<%  if (view.getMessageProducer() != null) { %>
    <wcl:messageBox id="<%= SuccessView.ID_MESSAGEBOX %>" objectScopeId="<%= sw.manageAttribute(SuccessView.ID_MESSAGEBOX) %>"/>
<%  } %>
    <wcl:button id="button.close" objectScopeId="<%= sw.manageAttribute(\"button.success.close\") %>"
        text="<%= NLSUtils.getText(request.getLocale(), view.getButtonLabelKey()) %>" isSubmit="true">
      <wcl:commandListener objectScope="session" objectScopeId="<%= sw.manageAttribute(view.getButtonListenerId()) %>"/>
    </wcl:button>
  </wcl:form>
</wcl:foundation>
</body>
</html>
