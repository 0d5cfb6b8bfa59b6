<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%@ page import="com.ibm.itim.ui.api.WorkflowDefinition" %>
<%@ page import="com.ibm.itim.ui.common.ColumnCustomizerInfo" %>
<%@ page import="com.ibm.itim.ui.common.CommandInfo" %>
<%@ page import="com.ibm.itim.ui.common.NLSUtils" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapper" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapperUtils" %>
<%@ page import="com.ibm.itim.ui.customizer.widgets.WTable" %>
<%@ page import="com.ibm.itim.ui.view.workflow.WorkflowDetailsView" %>
<%@ page import="com.ibm.psw.wcl.components.table.IExtendedTableModel" %>
<%@ page import="com.ibm.psw.wcl.core.form.WButton" %>
<%@ page import="com.ibm.psw.wcl.core.form.WTextArea" %>
<%@ page import="com.ibm.psw.wcl.core.form.WTextEntry" %>
<%@ page import="java.util.List" %>
<%--
  An account request workflow being created or changed (WorkflowDetailsView): its name and
  description, the services it is for (Add, Remove), its activities (the approval, mail or RFI
  activity chosen is made with Go; Change, Delete, Move up, Move down on the selected), OK, Apply,
  Cancel through the view's actions listener.
--%>
<%
    SessionWrapper sw = SessionWrapperUtils.getSessionWrapper(request);
    WorkflowDetailsView view = (WorkflowDetailsView) sw.getAttribute(WorkflowDetailsView.SESSION_ID);
    WorkflowDefinition workflow = view.getWorkflowDefinition();
    java.util.Locale locale = request.getLocale();
    List[] commands = { view.getNotebookServicesCommandInfos(), view.getNotebookActivitiesCommandInfos() };
    if (session.getAttribute(sw.manageAttribute(view.getNotebookGeneralNameId())) == null) {
        WTextEntry name = new WTextEntry();
        name.setID(view.getNotebookGeneralNameId());
        name.setText(workflow.getName() == null ? "" : workflow.getName());
        session.setAttribute(sw.manageAttribute(view.getNotebookGeneralNameId()), name);
        WTextArea description = new WTextArea();
        description.setID(view.getNotebookGeneralDescriptionId());
        description.setText(workflow.getDescription() == null ? "" : workflow.getDescription());
        session.setAttribute(sw.manageAttribute(view.getNotebookGeneralDescriptionId()), description);
        // the tables' buttons (kept apart from their listeners, which the add button shares the id of), enabled by the tables' selection (enable mode 0: always)
        for (int t = 0; t < commands.length; t++) {
            for (int i = 0; i < commands[t].size(); i++) {
                CommandInfo ci = (CommandInfo) commands[t].get(i);
                WButton button = new WButton(ci.getCommandName(), NLSUtils.getText(locale, ci.getLabelKey()));
                button.setID(ci.getCommandName());
                button.setEnabled(Boolean.valueOf(view.isResultsTableCommandInfoEnabled(ci)).booleanValue());
                session.setAttribute(sw.manageAttribute(ci.getCommandName() + ".button"), button);
            }
        }
        // services: several rows picked to remove; activities: one to change or move
        String[][] tables = { { "table.workflow.services", view.getNotebookServicesTableModelId(), "2" },
                { "table.workflow.activities", view.getNotebookActivitiesTableModelId(), "0" } };
        for (int i = 0; i < tables.length; i++) {
            WTable table = new WTable();
            table.setID(tables[i][0]);
            table.setModel((IExtendedTableModel) sw.getAttribute(tables[i][1]), "session", sw.manageAttribute(tables[i][1]));
            table.setSelectionMode(Integer.parseInt(tables[i][2]));
            session.setAttribute(sw.manageAttribute(tables[i][0]), table);
        }
    }
    String[][] tables = { { "table.workflow.services", view.getNotebookServicesTableModelId(), view.getNotebookServicesLabelKey() },
            { "table.workflow.activities", view.getNotebookActivitiesTableModelId(), view.getNotebookActivitiesLabelKey() } };
    List[] columns = { view.getNotebookServicesColumnCustomizerInfos(), view.getNotebookActivitiesColumnCustomizerInfos() };
    String[][] buttons = { { view.getOkName(), view.getOkLabelKey(), view.getOkListenerId() },
            { view.getApplyName(), view.getApplyLabelKey(), view.getApplyListenerId() },
            { view.getCancelName(), view.getCancelLabelKey(), view.getCancelListenerId() } };
    String title = view.getNotebookGeneralTitle();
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
<wcl:foundation pageName="<%= sw.manageAttribute(view.getPageName()) %>" objectScope="session">
  <wcl:form id="form.workflow_details" objectScopeId='<%= sw.manageAttribute("form.workflow_details") %>'>
    <wcl:messageBox id="<%= view.getMessageBoxId() %>" objectScopeId="<%= sw.manageAttribute(view.getMessageBoxId()) %>">
      <wcl:messageConnector messageProducerScope="session" messageProducerScopeId="<%= sw.manageAttribute(view.getOkListenerId()) %>"/>
      <wcl:messageConnector messageProducerScope="session" messageProducerScopeId="<%= sw.manageAttribute(view.getNotebookActivitiesCreateListenerId()) %>"/>
    </wcl:messageBox>
    <h2><%= NLSUtils.getText(locale, view.getNotebookGeneralLabelKey()) %></h2>
    <wcl:textEntry id="<%= view.getNotebookGeneralNameId() %>" objectScopeId="<%= sw.manageAttribute(view.getNotebookGeneralNameId()) %>"
        label="<%= NLSUtils.getText(locale, view.getNotebookGeneralNameLabelKey()) %>" size="40"/>
    <wcl:textArea id="<%= view.getNotebookGeneralDescriptionId() %>" objectScopeId="<%= sw.manageAttribute(view.getNotebookGeneralDescriptionId()) %>"
        label="<%= NLSUtils.getText(locale, view.getNotebookGeneralDescriptionLabelKey()) %>"/>
<%  for (int t = 0; t < tables.length; t++) {
        if (t == 0 && workflow.isGlobal())
            continue; // the global workflow is for every service %>
    <h2><%= NLSUtils.getText(locale, tables[t][2]) %></h2>
    <wcl:table id="<%= tables[t][0] %>" objectScopeId="<%= sw.manageAttribute(tables[t][0]) %>"
        tableModelScope="session" tableModelScopeId="<%= sw.manageAttribute(tables[t][1]) %>">
<%      for (int i = 0; i < columns[t].size(); i++) {
            ColumnCustomizerInfo cc = (ColumnCustomizerInfo) columns[t].get(i); %>
      <wcl:columnCustomizer column="<%= cc.getViewColumn() %>" rendererClass="<%= cc.getCellRendererClass() %>"
          cellScope="session" cellScopeId="<%= sw.manageAttribute(cc.getCellScopeId()) %>"/>
<%      } %>
    </wcl:table>
<%      for (int i = 0; i < commands[t].size(); i++) {
            CommandInfo ci = (CommandInfo) commands[t].get(i); %>
    <wcl:button id="<%= ci.getCommandName() %>" objectScopeId="<%= sw.manageAttribute(ci.getCommandName() + \".button\") %>"
        text="<%= NLSUtils.getText(locale, ci.getLabelKey()) %>" isSubmit="true">
      <wcl:commandListener objectScope="session" objectScopeId="<%= sw.manageAttribute(ci.getCommandListenerId()) %>"/>
    </wcl:button>
<%      }
    } %>
    <wcl:comboBox id="<%= view.getNotebookActivitiesComboModelId() %>" objectScopeId="<%= sw.manageAttribute(view.getNotebookActivitiesComboModelId() + \".combo\") %>"
        listModelScope="session" listModelScopeId="<%= sw.manageAttribute(view.getNotebookActivitiesComboModelId()) %>"/>
    <wcl:button id="<%= view.getNotebookActivitiesCreateName() %>" objectScopeId="<%= sw.manageAttribute(view.getNotebookActivitiesCreateName()) %>"
        text="<%= NLSUtils.getText(locale, view.getNotebookActivitiesCreateLabelKey()) %>" isSubmit="true">
      <wcl:commandListener objectScope="session" objectScopeId="<%= sw.manageAttribute(view.getNotebookActivitiesCreateListenerId()) %>"/>
    </wcl:button>
<%  for (int i = 0; i < buttons.length; i++) { %>
    <wcl:button id="<%= buttons[i][0] %>" objectScopeId="<%= sw.manageAttribute(buttons[i][0]) %>"
        text="<%= NLSUtils.getText(locale, buttons[i][1]) %>" isSubmit="true">
      <wcl:commandListener objectScope="session" objectScopeId="<%= sw.manageAttribute(buttons[i][2]) %>"/>
    </wcl:button>
<%  } %>
  </wcl:form>
</wcl:foundation>
</body>
</html>
