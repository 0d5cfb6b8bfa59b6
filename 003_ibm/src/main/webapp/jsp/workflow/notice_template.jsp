<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%@ page import="com.ibm.itim.ui.api.NoticeTemplate" %>
<%@ page import="com.ibm.itim.ui.common.NLSUtils" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapper" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapperUtils" %>
<%@ page import="com.ibm.itim.ui.view.workflow.NoticeTemplateView" %>
<%@ page import="com.ibm.psw.wcl.core.form.WTextArea" %>
<%@ page import="com.ibm.psw.wcl.core.form.WTextEntry" %>
<%--
  A notice template of a recertification policy being made or changed (NoticeTemplateView, set by
  the notice table's commands): its name (kept once saved), subject and text; OK saves it and
  chooses it in the policy's table, Cancel goes back. A system default template is only shown.
--%>
<%
    SessionWrapper sw = SessionWrapperUtils.getSessionWrapper(request);
    NoticeTemplateView view = (NoticeTemplateView) sw.getAttribute(NoticeTemplateView.SESSION_ID);
    NoticeTemplate template = view.getNoticeTemplate();
    java.util.Locale locale = request.getLocale();
    if (session.getAttribute(sw.manageAttribute("notice.template")) != template) { // this template's fields, made once
        session.setAttribute(sw.manageAttribute("notice.template"), template);
        String[][] texts = { { view.getNameId(), template.getName() }, { view.getSubjectId(), template.getSubject() } };
        for (int i = 0; i < texts.length; i++) {
            WTextEntry entry = new WTextEntry();
            entry.setID(texts[i][0]);
            entry.setText(texts[i][1] == null ? "" : texts[i][1]);
            entry.setReadOnly(template.isSystemDefault() || i == 0 && !template.isDraft());
            session.setAttribute(sw.manageAttribute(texts[i][0]), entry);
        }
        WTextArea body = new WTextArea();
        body.setID(view.getBodyId());
        body.setText(template.getBody() == null ? "" : template.getBody());
        body.setReadOnly(template.isSystemDefault());
        session.setAttribute(sw.manageAttribute(view.getBodyId()), body);
    }
    String[][] buttons = { { view.getOkId(), view.getOkLabelKey(), view.getOkListenerId() },
            { view.getCancelId(), template.isSystemDefault() ? view.getCloseLabelKey() : view.getCancelLabelKey(), view.getCancelListenerId() } };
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
<p><%= view.getDescriptionKey() == null ? "" : NLSUtils.getText(locale, view.getDescriptionKey()) %></p>
<wcl:foundation pageName="<%= sw.manageAttribute(view.getPageName()) %>" objectScope="session">
  <wcl:form id="form.notice_template" objectScopeId='<%= sw.manageAttribute("form.notice_template") %>'>
    <wcl:messageBox id="<%= view.getMBoxId() %>" objectScopeId="<%= sw.manageAttribute(view.getMBoxId()) %>">
      <wcl:messageConnector messageProducerScope="session" messageProducerScopeId="<%= sw.manageAttribute(view.getOkListenerId()) %>"/>
    </wcl:messageBox>
    <wcl:textEntry id="<%= view.getNameId() %>" objectScopeId="<%= sw.manageAttribute(view.getNameId()) %>"
        label="<%= NLSUtils.getText(locale, view.getNameLabelKey()) %>" size="40">
      <wcl:validator objectScopeId="<%= sw.manageAttribute(view.getNameValidatorId()) %>"/>
    </wcl:textEntry>
    <wcl:textEntry id="<%= view.getSubjectId() %>" objectScopeId="<%= sw.manageAttribute(view.getSubjectId()) %>"
        label="<%= NLSUtils.getText(locale, view.getSubjectLabelKey()) %>" size="60"/>
    <wcl:textArea id="<%= view.getBodyId() %>" objectScopeId="<%= sw.manageAttribute(view.getBodyId()) %>"
        label="<%= NLSUtils.getText(locale, view.getBodyLabelKey()) %>" columns="60"/>
<%  for (int i = 0; i < buttons.length; i++) {
        if (i == 0 && template.isSystemDefault())
            continue; // a system default is not changed %>
    <wcl:button id="<%= buttons[i][0] %>" objectScopeId="<%= sw.manageAttribute(buttons[i][0]) %>"
        text="<%= NLSUtils.getText(locale, buttons[i][1]) %>" isSubmit="true">
      <wcl:commandListener objectScope="session" objectScopeId="<%= sw.manageAttribute(buttons[i][2]) %>"/>
    </wcl:button>
<%  } %>
  </wcl:form>
</wcl:foundation>
</body>
</html>
