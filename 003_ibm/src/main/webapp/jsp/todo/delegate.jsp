<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%@ page import="java.text.SimpleDateFormat" %>
<%@ page import="com.ibm.itim.ui.api.AbstractITIMManagerFactory" %>
<%@ page import="com.ibm.itim.ui.api.Person" %>
<%@ page import="com.ibm.itim.ui.listener.TaskCloseListener" %>
<%@ page import="com.ibm.itim.ui.listener.todo.*" %>
<%@ page import="com.ibm.itim.ui.common.JspUtils" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapper" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapperUtils" %>
<%@ page import="com.ibm.psw.wcl.core.form.WDateChooser" %>
<%--
  Delegate To-Do Items: the current delegation (Stop), the person the items go to (Search picks one)
  and the dates from and to (yyyy-MM-dd, kept by the launcher and the search), OK and Cancel.
--%>
<%
    SessionWrapper sw = SessionWrapperUtils.getSessionWrapper(request);
    SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", request.getLocale());
    String[] dates = { "delegate.from.date", "delegate.to.date" };
    for (int i = 0; i < dates.length; i++) {
        String id = sw.manageAttribute(dates[i] + ".component");
        WDateChooser chooser = (WDateChooser) session.getAttribute(id);
        if (chooser == null) {
            chooser = new WDateChooser();
            chooser.setID(dates[i]);
            chooser.setDateFormatPattern("yyyy-MM-dd");
            session.setAttribute(id, chooser);
        }
        chooser.setCurrentDate(day.parse((String) sw.getAttribute(dates[i])));
    }
    String current = (String) sw.getAttribute("delegate.current.message");
    Person chosen = (Person) sw.getAttribute("delegate.search.results");
    String title = JspUtils.getArrowed(request, JspUtils.getPortfolio(request, "MANAGE_TODOS"),
            JspUtils.getPortfolio(request, "DELEGATE_TODOS"));
    String base = request.getContextPath();
    // the page's listeners, made once for the task
    Object[][] listeners = { { "listener.delegate.search", new DelegateSearchListener(AbstractITIMManagerFactory.getFactory()) },
            { "listener.delegate.ok", new DelegateOkListener(AbstractITIMManagerFactory.getFactory()) },
            { "listener.delegate.stop", new DelegateStopListener(AbstractITIMManagerFactory.getFactory()) },
            { "listener.delegate.cancel", new TaskCloseListener() } };
    for (int i = 0; i < listeners.length; i++)
        if (sw.getAttribute((String) listeners[i][0]) == null)
            sw.setAttribute((String) listeners[i][0], listeners[i][1]);
%>
<!DOCTYPE html>
<html>
<head>
<title><%= title %></title>
<link rel="stylesheet" type="text/css" href="<%= base %>/css/Master.css">
</head>
<body>
<h1><%= title %></h1>
<% if (current != null) { %><p id="delegate.current"><%= current %></p><% } %>
<p id="delegate.to"><%= JspUtils.getText(request, "DELEGATE_PERSON") %>: <%= chosen == null ? "" : chosen.getName() %></p>
<wcl:foundation pageName='<%= sw.manageAttribute("page.todo.delegate") %>' objectScope="session">
  <wcl:form id="form.delegate" objectScopeId='<%= sw.manageAttribute("form.delegate") %>'>
    <wcl:messageBox id="messagebox.delegate" objectScopeId='<%= sw.manageAttribute("messagebox.delegate") %>'>
      <wcl:messageConnector messageProducerScope="session" messageProducerScopeId='<%= sw.manageAttribute("listener.delegate.ok") %>'/>
    </wcl:messageBox>
    <wcl:button id="button.delegate.search" objectScopeId='<%= sw.manageAttribute("button.delegate.search") %>'
        text='<%= JspUtils.getText(request, "SEARCH") %>' isSubmit="true">
      <wcl:commandListener objectScope="session" objectScopeId='<%= sw.manageAttribute("listener.delegate.search") %>'/>
    </wcl:button>
    <wcl:dateChooser id="delegate.from.date" objectScopeId='<%= sw.manageAttribute("delegate.from.date.component") %>'
        label='<%= JspUtils.getText(request, "START_DATE") %>' dateFormatPattern="yyyy-MM-dd"/>
    <wcl:dateChooser id="delegate.to.date" objectScopeId='<%= sw.manageAttribute("delegate.to.date.component") %>'
        label='<%= JspUtils.getText(request, "END_DATE") %>' dateFormatPattern="yyyy-MM-dd"/>
<% if (chosen != null) { %>
    <wcl:button id="button.delegate.ok" objectScopeId='<%= sw.manageAttribute("button.delegate.ok") %>'
        text='<%= JspUtils.getText(request, "OK") %>' isSubmit="true">
      <wcl:commandListener objectScope="session" objectScopeId='<%= sw.manageAttribute("listener.delegate.ok") %>'/>
    </wcl:button>
<% } %>
<% if (current != null) { %>
    <wcl:button id="button.delegate.stop" objectScopeId='<%= sw.manageAttribute("button.delegate.stop") %>'
        text='<%= JspUtils.getText(request, "STOP_DELEGATING") %>' isSubmit="true">
      <wcl:commandListener objectScope="session" objectScopeId='<%= sw.manageAttribute("listener.delegate.stop") %>'/>
    </wcl:button>
<% } %>
    <wcl:button id="button.delegate.cancel" objectScopeId='<%= sw.manageAttribute("button.delegate.cancel") %>'
        text='<%= JspUtils.getText(request, "CANCEL") %>' isSubmit="true">
      <wcl:commandListener objectScope="session" objectScopeId='<%= sw.manageAttribute("listener.delegate.cancel") %>'/>
    </wcl:button>
  </wcl:form>
</wcl:foundation>
</body>
</html>
