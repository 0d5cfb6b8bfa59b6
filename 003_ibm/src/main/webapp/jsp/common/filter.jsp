<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%@ page import="java.util.List" %>
<%@ page import="com.ibm.itim.ui.common.ColumnCustomizerInfo" %>
<%@ page import="com.ibm.itim.ui.common.CommandInfo" %>
<%@ page import="com.ibm.itim.ui.common.JspUtils" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapper" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapperUtils" %>
<%@ page import="com.ibm.itim.ui.view.FilterView" %>
<%@ page import="com.ibm.psw.wcl.core.AWPage" %>
<%@ page import="com.ibm.psw.wcl.core.markup.WTextComponent" %>
<%--
  The filter page of the task's FilterView: the search text and what to search by, Find, the items
  found with their links and the view's commands, OK or Close.
--%>
<%
    SessionWrapper wrapper = SessionWrapperUtils.getSessionWrapper(request);
    FilterView view = (FilterView) wrapper.getAttribute(FilterView.SESSION_ID);
    String base = request.getContextPath();
    final String C = ".component";
    List commands = view.getCommandInfos();
    List columns = view.getColumnCustomizerInfos();
    String title = view.getTitle() == null ? "" : JspUtils.getText(request, view.getTitle());
%>
<!DOCTYPE html>
<html>
<head>
<title><%= title %></title>
<link rel="stylesheet" type="text/css" href="<%= base %>/css/Master.css">
<script type="text/javascript" src="<%= base %>/js/common.js"></script>
</head>
<body>
<h1><%= title %></h1>
<p><%= JspUtils.getInstruction(request, view.getDescriptionKey()) %></p>
<wcl:foundation pageName="<%= wrapper.manageAttribute(view.getPageName()) %>">
  <wcl:form id="form.filter" objectScope="session" objectScopeId='<%= wrapper.manageAttribute("form.filter") %>'>
    <wcl:messageBox id="<%= view.getMessageBoxId() %>" objectScope="session" objectScopeId="<%= wrapper.manageAttribute(view.getMessageBoxId() + C) %>">
      <wcl:messageConnector messageProducerScopeId="<%= wrapper.manageAttribute(view.getFindListenerId()) %>"/>
<% for (int i = 0; i < commands.size(); i++) { %>
      <wcl:messageConnector messageProducerScopeId="<%= wrapper.manageAttribute(((CommandInfo) commands.get(i)).getCommandListenerId()) %>"/>
<% } %>
    </wcl:messageBox>
    <wcl:textEntry id="<%= view.getSearchInfoId() %>" objectScope="session" objectScopeId="<%= wrapper.manageAttribute(view.getSearchInfoId() + C) %>"
        label="<%= JspUtils.getText(request, view.getSearchInfoLabelKey()) %>" size="30"/>
    <wcl:comboBox id="<%= view.getSearchByListModelId() %>" objectScope="session" objectScopeId="<%= wrapper.manageAttribute(view.getSearchByListModelId() + C) %>"
        label="<%= JspUtils.getText(request, view.getSearchByLabelKey()) %>" listModelScope="session" listModelScopeId="<%= wrapper.manageAttribute(view.getSearchByListModelId()) %>"/>
    <wcl:button id="<%= view.getFindName() %>" objectScope="session" objectScopeId="<%= wrapper.manageAttribute(view.getFindName() + C) %>"
        text="<%= JspUtils.getText(request, view.getFindLabelKey()) %>" isSubmit="true">
      <wcl:commandListener objectScopeId="<%= wrapper.manageAttribute(view.getFindListenerId()) %>"/>
    </wcl:button>
    <h2><%= view.getResultsTitle() == null ? "" : JspUtils.getTitle(request, view.getResultsTitle()) %></h2>
    <%
        // the results line, a text component of the page that the find listener sets
        AWPage resultsPage = (AWPage) wrapper.getAttribute(view.getPageName());
        WTextComponent results = (WTextComponent) resultsPage.findComponentById(view.getFilterResultsId());
        if (results == null) {
            results = new WTextComponent(view.getFilterResultsText());
            results.setID(view.getFilterResultsId());
            resultsPage.add(results);
        }
    %>
    <p id="<%= view.getFilterResultsId() %>"><%= results.getText() %></p>
    <wcl:table id="id_filter_results_table" objectScope="session" objectScopeId='<%= wrapper.manageAttribute("id_filter_results_table" + C) %>'
        tableModelScope="session" tableModelScopeId="<%= wrapper.manageAttribute(view.getFilterResultsTableModelId()) %>">
<% for (int i = 0; i < columns.size(); i++) {
       ColumnCustomizerInfo cc = (ColumnCustomizerInfo) columns.get(i); %>
      <wcl:columnCustomizer column="<%= cc.getViewColumn() %>" rendererClass="<%= cc.getCellRendererClass() %>"
          cellScope="session" cellScopeId="<%= wrapper.manageAttribute(cc.getCellScopeId()) %>"/>
<% } %>
    </wcl:table>
<% for (int i = 0; i < commands.size(); i++) {
       CommandInfo command = (CommandInfo) commands.get(i); %>
    <wcl:button id="<%= command.getCommandName() %>" objectScope="session" objectScopeId="<%= wrapper.manageAttribute(command.getCommandName() + C) %>"
        text="<%= JspUtils.getText(request, command.getLabelKey()) %>" isSubmit="true">
      <wcl:commandListener objectScopeId="<%= wrapper.manageAttribute(command.getCommandListenerId()) %>"/>
    </wcl:button>
<% } %>
<% if (!view.isReadOnly()) { %>
    <wcl:button id="<%= view.getOkId() %>" objectScope="session" objectScopeId="<%= wrapper.manageAttribute(view.getOkId() + C) %>"
        text="<%= JspUtils.getText(request, view.getOkLabelKey()) %>" isSubmit="true">
      <wcl:commandListener objectScopeId="<%= wrapper.manageAttribute(view.getOkListenerId()) %>"/>
    </wcl:button>
<% } %>
    <wcl:button id="<%= view.getCloseId() %>" objectScope="session" objectScopeId="<%= wrapper.manageAttribute(view.getCloseId() + C) %>"
        text="<%= JspUtils.getText(request, view.getCloseLabelKey()) %>" isSubmit="true">
      <wcl:commandListener objectScopeId="<%= wrapper.manageAttribute(view.getCloseListenerId()) %>"/>
    </wcl:button>
  </wcl:form>
</wcl:foundation>
</body>
</html>
