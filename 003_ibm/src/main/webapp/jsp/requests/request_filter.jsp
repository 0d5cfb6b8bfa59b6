<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%@ page import="java.util.List" %>
<%@ page import="com.ibm.itim.ui.common.ColumnCustomizerInfo" %>
<%@ page import="com.ibm.itim.ui.common.CommandInfo" %>
<%@ page import="com.ibm.itim.ui.common.JspUtils" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapper" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapperUtils" %>
<%@ page import="com.ibm.itim.ui.view.requests.RequestFilterView" %>
<%@ page import="com.ibm.psw.wcl.core.AWPage" %>
<%@ page import="com.ibm.psw.wcl.core.markup.WTextComponent" %>
<%--
  The request list of the View Requests tasks (the session's RequestFilterView): the dates to search
  between (hidden where the view has none), the requests found with their links and commands, and Close.
--%>
<%
    SessionWrapper wrapper = SessionWrapperUtils.getSessionWrapper(request);
    RequestFilterView view = (RequestFilterView) wrapper.getAttribute(RequestFilterView.SESSION_ID);
    String base = request.getContextPath();
    final String BUTTON = ".component";
    // the dates to search between: the console's date choosers, in the user's time zone
    String[] dateIds = { view.getStartDateId(), view.getEndDateId() };
    for (int i = 0; i < dateIds.length; i++) {
        if (session.getAttribute(wrapper.manageAttribute(dateIds[i] + BUTTON)) == null) {
            com.ibm.itim.ui.customizer.widgets.WDateChooser chooser = new com.ibm.itim.ui.customizer.widgets.WDateChooser(request.getLocale());
            chooser.setID(dateIds[i]);
            chooser.setTimeZone((java.util.TimeZone) session.getAttribute("browserTimeZone"));
            session.setAttribute(wrapper.manageAttribute(dateIds[i] + BUTTON), chooser);
        }
    }
    List commands = view.getCommandInfos();
    List columns = view.getColumnCustomizerInfos();
%>
<!DOCTYPE html>
<html>
<head>
<title><%= JspUtils.getText(request, view.getTitle()) %></title>
<link rel="stylesheet" type="text/css" href="<%= base %>/css/Master.css">
<script type="text/javascript" src="<%= base %>/js/common.js"></script>
</head>
<body>
<h1><%= JspUtils.getText(request, view.getTitle()) %></h1>
<%  String description = JspUtils.getText(request, view.getDescriptionKey()); // an instruction when no text has the key %>
<p><%= description.equals(view.getDescriptionKey()) ? com.ibm.itim.ui.common.NLSUtils.getInstruction(request.getLocale(), description) : description %></p>
<wcl:foundation pageName="<%= wrapper.manageAttribute(view.getPageName()) %>">
  <wcl:form id="form.request.filter" objectScope="session" objectScopeId='<%= wrapper.manageAttribute("form.request.filter") %>'>
    <wcl:messageBox id="<%= view.getMessageBoxId() %>" objectScope="session" objectScopeId="<%= wrapper.manageAttribute(view.getMessageBoxId() + BUTTON) %>">
      <wcl:messageConnector messageProducerScopeId="<%= wrapper.manageAttribute(view.getRequestFindListenerId()) %>"/>
    </wcl:messageBox>
<% if (Boolean.valueOf(view.isTargetNameSearchVisible()).booleanValue()) { %>
    <wcl:textEntry id="<%= view.getTargetNameId() %>" objectScope="session" objectScopeId="<%= wrapper.manageAttribute(view.getTargetNameId() + BUTTON) %>"
        label="<%= JspUtils.getText(request, view.getTargetNameLabelKey()) %>" size="30"/>
    <wcl:button id="<%= view.getTargetSearchName() %>" objectScope="session" objectScopeId="<%= wrapper.manageAttribute(view.getTargetSearchName() + BUTTON) %>"
        text="<%= JspUtils.getText(request, view.getTargetSearchLabelKey()) %>" isSubmit="true">
      <wcl:commandListener objectScopeId="<%= wrapper.manageAttribute(view.getTargetSearchListenerId()) %>"/>
    </wcl:button>
<% } %>
<%-- the dates are on every page, shown where the view searches by date (the others still enable them) --%>
    <div<%= Boolean.valueOf(view.isDateRequestFindVisible()).booleanValue() ? "" : " hidden" %>>
    <wcl:dateChooser id="<%= view.getStartDateId() %>" objectScope="session" objectScopeId="<%= wrapper.manageAttribute(view.getStartDateId() + BUTTON) %>"
        label="<%= JspUtils.getText(request, view.getStartDateLabelKey()) %>"/>
    <wcl:dateChooser id="<%= view.getEndDateId() %>" objectScope="session" objectScopeId="<%= wrapper.manageAttribute(view.getEndDateId() + BUTTON) %>"
        label="<%= JspUtils.getText(request, view.getEndDateLabelKey()) %>"/>
    <wcl:button id="<%= view.getRequestFindId() %>" objectScope="session" objectScopeId="<%= wrapper.manageAttribute(view.getRequestFindId() + BUTTON) %>"
        text="<%= JspUtils.getText(request, view.getRequestFindLabelKey()) %>" isSubmit="true">
      <wcl:commandListener objectScopeId="<%= wrapper.manageAttribute(view.getRequestFindListenerId()) %>"/>
    </wcl:button>
    </div>
    <h2><%= view.getResultsTitle() == null ? "" : JspUtils.getText(request, view.getResultsTitle()) %></h2>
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
    <wcl:table id="<%= view.getFilterResultsTableId() %>" objectScope="session" objectScopeId="<%= wrapper.manageAttribute(view.getFilterResultsTableId() + BUTTON) %>"
        tableModelScope="session" tableModelScopeId="<%= wrapper.manageAttribute(view.getFilterResultsTableModelId()) %>">
<% for (int i = 0; i < columns.size(); i++) {
       ColumnCustomizerInfo cc = (ColumnCustomizerInfo) columns.get(i); %>
      <wcl:columnCustomizer column="<%= cc.getViewColumn() %>" rendererClass="<%= cc.getCellRendererClass() %>"
          cellScope="session" cellScopeId="<%= wrapper.manageAttribute(cc.getCellScopeId()) %>"/>
<% } %>
    </wcl:table>
<% for (int i = 0; i < commands.size(); i++) {
       CommandInfo command = (CommandInfo) commands.get(i); %>
    <wcl:button id="<%= command.getCommandName() %>" objectScope="session" objectScopeId="<%= wrapper.manageAttribute(command.getCommandName() + BUTTON) %>"
        text="<%= JspUtils.getText(request, command.getLabelKey()) %>" isSubmit="true">
      <wcl:commandListener objectScopeId="<%= wrapper.manageAttribute(command.getCommandListenerId()) %>"/>
    </wcl:button>
<% } %>
    <wcl:button id="<%= RequestFilterView.ID_REQUEST_FILTER_CANCEL %>" objectScope="session"
        objectScopeId="<%= wrapper.manageAttribute(RequestFilterView.ID_REQUEST_FILTER_CANCEL + BUTTON) %>" text="<%= JspUtils.getText(request, view.getCloseLabelKey()) %>" isSubmit="true">
      <wcl:commandListener objectScopeId="<%= wrapper.manageAttribute(view.getCloseListenerId()) %>"/>
    </wcl:button>
  </wcl:form>
</wcl:foundation>
</body>
</html>
