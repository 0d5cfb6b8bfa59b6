<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%@ page import="java.util.List" %>
<%@ page import="com.ibm.itim.ui.api.Request" %>
<%@ page import="com.ibm.itim.ui.common.ColumnCustomizerInfo" %>
<%@ page import="com.ibm.itim.ui.common.JspUtils" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapper" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapperUtils" %>
<%@ page import="com.ibm.itim.ui.view.requests.RequestDetailsView" %>
<%--
  A request's details (the session's RequestDetailsView, set by the request list's link): its
  general data, its activities (each a link) and its requested changes; Cancel Request where the
  view allows it, and Close.
--%>
<%
    SessionWrapper wrapper = SessionWrapperUtils.getSessionWrapper(request);
    RequestDetailsView view = (RequestDetailsView) wrapper.getAttribute(RequestDetailsView.SESSION_ID);
    Request req = view.getRequest();
    String base = request.getContextPath();
    final String BUTTON = ".component";
    Object[] args = (Object[]) wrapper.getAttribute(view.getNotebookGeneralDescriptionArgsId());
    String[][] rows = { { view.getNotebookGeneralRequestTypeLabelKey(), req.getName() },
            { "REQUESTED_FOR", req.getRequestedFor() == null ? "" : req.getRequestedFor().getName() },
            { "REQUESTED_BY", req.getRequestedBy() == null ? "" : req.getRequestedBy().getName() },
            { view.getNotebookGeneralServiceNameLabelKey(), view.getNotebookGeneralServiceName() },
            { view.getNotebookGeneralStatusLabelKey(), view.getNotebookGeneralStatus() },
            { view.getNotebookGeneralDateSubmittedLabelKey(), view.getNotebookGeneralDateSubmitted() },
            { view.getNotebookGeneralDateCompletedLabelKey(), view.getNotebookGeneralDateCompleted() } };
    List columns = view.getNotebookActivitiesColumnCustomizerInfos();
    // the requested changes: the console's table, which draws their values (markup) as they are
    if (session.getAttribute(wrapper.manageAttribute("table.request.details.changes")) == null) {
        com.ibm.itim.ui.customizer.widgets.WTable changes = new com.ibm.itim.ui.customizer.widgets.WTable();
        changes.setID("table.request.details.changes");
        String model = wrapper.manageAttribute(view.getNotebookRequestedChangesTableModelId());
        changes.setModel((com.ibm.psw.wcl.components.table.IExtendedTableModel) session.getAttribute(model), "session", model);
        session.setAttribute(wrapper.manageAttribute("table.request.details.changes"), changes);
    }
%>
<!DOCTYPE html>
<html>
<head>
<title><%= view.getNotebookGeneralTitle() %></title>
<link rel="stylesheet" type="text/css" href="<%= base %>/css/Master.css">
</head>
<body>
<h1><%= view.getNotebookGeneralTitle() %></h1>
<%  String description = JspUtils.getText(request.getLocale(), view.getNotebookGeneralDescriptionKey(), args == null ? new Object[0] : args);
    if (description.equals(view.getNotebookGeneralDescriptionKey())) // an instruction, not a text
        description = java.text.MessageFormat.format(com.ibm.itim.ui.common.NLSUtils.getInstruction(request.getLocale(), description).replace("'", "''"),
                args == null ? new Object[0] : args); %>
<p><%= description %></p>
<table>
<% for (int i = 0; i < rows.length; i++) { %>
  <tr><th><%= JspUtils.getText(request, rows[i][0]) %></th><td><%= rows[i][1] == null ? "" : rows[i][1] %></td></tr>
<% } %>
</table>
<wcl:foundation pageName="<%= wrapper.manageAttribute(view.getPageName()) %>" objectScope="session">
  <wcl:form id="form.request.details" objectScopeId='<%= wrapper.manageAttribute("form.request.details") %>'>
    <h2><%= view.getNotebookActivitiesTitle() %></h2>
    <wcl:table id="table.request.details.activities" objectScopeId='<%= wrapper.manageAttribute("table.request.details.activities") %>'
        tableModelScope="session" tableModelScopeId="<%= wrapper.manageAttribute(view.getNotebookActivitiesTableModelId()) %>">
<% for (int i = 0; i < columns.size(); i++) {
       ColumnCustomizerInfo cc = (ColumnCustomizerInfo) columns.get(i); %>
      <wcl:columnCustomizer column="<%= cc.getViewColumn() %>" rendererClass="<%= cc.getCellRendererClass() %>"
          cellScope="session" cellScopeId="<%= wrapper.manageAttribute(cc.getCellScopeId()) %>"/>
<% } %>
    </wcl:table>
    <h2><%= view.getNotebookRequestedChangesTitle() %></h2>
    <wcl:table id="table.request.details.changes" objectScopeId='<%= wrapper.manageAttribute("table.request.details.changes") %>'
        tableModelScope="session" tableModelScopeId="<%= wrapper.manageAttribute(view.getNotebookRequestedChangesTableModelId()) %>"/>
<% if (Boolean.valueOf(view.isCancelEnabled()).booleanValue()) { %>
    <wcl:button id="<%= view.getCancelName() %>" objectScopeId="<%= wrapper.manageAttribute(view.getCancelName() + BUTTON) %>"
        text="<%= JspUtils.getText(request, view.getCancelLabelKey()) %>" isSubmit="true">
      <wcl:commandListener objectScope="session" objectScopeId="<%= wrapper.manageAttribute(view.getCancelListenerId()) %>"/>
    </wcl:button>
<% } %>
    <wcl:button id="<%= view.getCloseName() %>" objectScopeId="<%= wrapper.manageAttribute(view.getCloseName() + BUTTON) %>"
        text="<%= JspUtils.getText(request, view.getCloseLabelKey()) %>" isSubmit="true">
      <wcl:commandListener objectScope="session" objectScopeId="<%= wrapper.manageAttribute(view.getCloseListenerId()) %>"/>
    </wcl:button>
  </wcl:form>
</wcl:foundation>
</body>
</html>
