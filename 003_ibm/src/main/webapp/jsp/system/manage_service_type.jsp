<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%@ page import="java.util.List" %>
<%@ page import="com.ibm.itim.ui.common.ColumnCustomizerInfo" %>
<%@ page import="com.ibm.itim.ui.common.CommandInfo" %>
<%@ page import="com.ibm.itim.ui.common.NLSUtils" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapper" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapperUtils" %>
<%@ page import="com.ibm.itim.ui.customizer.widgets.WTable" %>
<%@ page import="com.ibm.itim.ui.view.system.ManageServiceTypeView" %>
<%--
  Manage Service Types (ManageServiceTypeTaskLauncher keeps the view): the service types with their
  links, the view's commands (create, import, change, delete, refresh) and Close.
--%>
<%
    SessionWrapper sw = SessionWrapperUtils.getSessionWrapper(request);
    ManageServiceTypeView view = ManageServiceTypeView.get(sw);
    java.util.Locale locale = request.getLocale();
    List commands = view.getCommandInfoList();
    ColumnCustomizerInfo link = view.getServiceTypeColumnCustomizer();
    String tableId = sw.manageAttribute("table.service.types");
    WTable kept = (WTable) session.getAttribute(tableId);
    if (kept == null || kept.getModel() != view.getServiceTypeTableModel()) {
        WTable table = new WTable();
        table.setID("table.service.types");
        table.setModel(view.getServiceTypeTableModel(), "session", sw.manageAttribute(ManageServiceTypeView.TABLE_MODEL_SERVICE_TYPE));
        table.setSelectionMode(2);
        table.setIsSelectableColumn(1);
        session.setAttribute(tableId, table);
    }
    String title = view.getTitle();
%>
<!DOCTYPE html>
<html>
<head>
<title><%= title %></title>
<link rel="stylesheet" type="text/css" href="<%= request.getContextPath() %>/css/Master.css">
</head>
<body>
<h1><%= title %></h1>
<p><%= view.getInstructions() %></p>
<wcl:foundation pageName="<%= sw.manageAttribute(view.getPageName()) %>" objectScope="session">
  <wcl:form id="form.service.types" objectScopeId='<%= sw.manageAttribute("form.service.types") %>'>
    <wcl:messageBox id="<%= ManageServiceTypeView.MESSAGE_BOX %>" objectScopeId="<%= sw.manageAttribute(ManageServiceTypeView.MESSAGE_BOX) %>">
<%  for (int i = 0; i < commands.size(); i++) { %>
      <wcl:messageConnector messageProducerScope="session" messageProducerScopeId="<%= sw.manageAttribute(((CommandInfo) commands.get(i)).getCommandListenerId()) %>"/>
<%  } %>
    </wcl:messageBox>
    <wcl:table id="table.service.types" objectScopeId="<%= tableId %>" tableModelScope="session"
        tableModelScopeId="<%= sw.manageAttribute(ManageServiceTypeView.TABLE_MODEL_SERVICE_TYPE) %>">
      <wcl:columnCustomizer column="<%= link.getViewColumn() %>" rendererClass="<%= link.getCellRendererClass() %>"
          cellScope="session" cellScopeId="<%= sw.manageAttribute(link.getCellScopeId()) %>"/>
    </wcl:table>
<%  for (int i = 0; i < commands.size(); i++) {
        CommandInfo command = (CommandInfo) commands.get(i); %>
    <wcl:button id="<%= command.getCommandName() %>" objectScopeId="<%= sw.manageAttribute(command.getCommandName()) %>"
        text="<%= NLSUtils.getText(locale, command.getLabelKey()) %>" isSubmit="true">
      <wcl:commandListener objectScope="session" objectScopeId="<%= sw.manageAttribute(command.getCommandListenerId()) %>"/>
    </wcl:button>
<%  } %>
    <wcl:button id="<%= ManageServiceTypeView.BUTTON_CLOSE %>" objectScopeId="<%= sw.manageAttribute(ManageServiceTypeView.BUTTON_CLOSE) %>"
        text='<%= NLSUtils.getText(locale, "CLOSE") %>' isSubmit="true">
      <wcl:commandListener objectScope="session" objectScopeId="<%= sw.manageAttribute(ManageServiceTypeView.LISTENER_CLOSE) %>"/>
    </wcl:button>
  </wcl:form>
</wcl:foundation>
</body>
</html>
