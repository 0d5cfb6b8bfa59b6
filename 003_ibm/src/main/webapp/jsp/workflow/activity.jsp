<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%@ page import="com.ibm.itim.ui.common.ColumnCustomizerInfo" %>
<%@ page import="com.ibm.itim.ui.common.CommandInfo" %>
<%@ page import="com.ibm.itim.ui.common.NLSUtils" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapper" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapperUtils" %>
<%@ page import="com.ibm.itim.ui.customizer.widgets.WTable" %>
<%@ page import="com.ibm.itim.ui.view.workflow.ActivityView" %>
<%@ page import="com.ibm.itim.ui.view.workflow.MailActivityView" %>
<%@ page import="com.ibm.itim.ui.view.workflow.RFIActivityView" %>
<%@ page import="com.ibm.psw.wcl.components.table.IExtendedTableModel" %>
<%@ page import="com.ibm.psw.wcl.core.ICommandListener" %>
<%@ page import="com.ibm.psw.wcl.core.form.WButton" %>
<%@ page import="com.ibm.psw.wcl.core.form.WTextEntry" %>
<%@ page import="com.ibm.psw.wcl.core.layout.WGridLayout" %>
<%--
  An activity of the account request workflow being designed (ActivityView, made by the workflow
  details page's Go): its name, who takes part (administrator, service owner, supervisor, or a user
  or group found with Find) and,
  for an approval or a request for information, the days before it escalates and to whom; for a
  mail, the template it sends (Create..., Create like..., Change, Delete, the one chosen in the
  table); for a request for information, the account attributes the participant is asked for (those
  chosen in the table). OK adds it to the workflow's activities, Cancel goes back, both through the
  view's actions listener.
--%>
<%
    SessionWrapper sw = SessionWrapperUtils.getSessionWrapper(request);
    ActivityView view = (ActivityView) sw.getAttribute(ActivityView.SESSION_ID);
    java.util.Locale locale = request.getLocale();
    boolean escalates = view.getType() != 1; // a mail activity does not escalate
    String[][] texts = { { view.getNameId(), view.getName(), view.getNameLabelKey() },
            { view.getEscalationId(), escalates ? view.getEscalation() : "", view.getEscalationLabelKey() } };
    for (int i = 0; i < texts.length; i++) {
        if (session.getAttribute(sw.manageAttribute(texts[i][0])) == null) {
            WTextEntry entry = new WTextEntry();
            entry.setID(texts[i][0]);
            entry.setText(texts[i][1] == null ? "" : texts[i][1]);
            session.setAttribute(sw.manageAttribute(texts[i][0]), entry);
        }
    }
    String[][] combos = { { view.getParticipantComboId(), view.getParticipantComboModelId(), view.getParticipantComboLabelKey(),
                    view.getParticipantComboListenerId(), view.getParticipantLayoutId(), view.getParticipantTextId(),
                    view.getParticipantFindId(), view.getParticipantFindListenerId() },
            { view.getEscalationParticipantComboId(), view.getEscalationParticipantComboModelId(),
                    view.getEscalationParticipantComboLabelKey(), view.getEscalationParticipantComboListenerId(),
                    view.getEscalationParticipantLayoutId(), view.getEscalationParticipantTextId(),
                    view.getEscalationParticipantFindId(), view.getEscalationParticipantFindListenerId() } };
    // the user or group chosen as participant (its name and Find), shown by the combo's listener
    for (int i = 0; i < combos.length; i++) {
        if (session.getAttribute(sw.manageAttribute(combos[i][4])) == null) {
            WGridLayout layout = new WGridLayout(1, 2);
            layout.setID(combos[i][4]);
            layout.setVisible(false);
            WTextEntry text = new WTextEntry();
            text.setID(combos[i][5]);
            text.setReadOnly(true);
            text.setVisible(false);
            layout.add(text);
            WButton find = new WButton(combos[i][6], NLSUtils.getText(locale, view.getParticipantFindLabelKey()));
            find.setID(combos[i][6]);
            find.addCommandListener((ICommandListener) sw.getAttribute(combos[i][7]));
            layout.add(find);
            session.setAttribute(sw.manageAttribute(combos[i][4]), layout);
        }
    }
    // a mail activity's templates (the one sent) or an RFI's account attributes (those asked for)
    String tableModel = view.getType() == 1 ? view.getMailTemplateTableModelId() : view.getAccountAttrsTableModelId();
    java.util.List commands = view.getType() == 1 ? view.getMailTemplateCommandInfos() : new java.util.ArrayList();
    if (view.getType() != 0 && session.getAttribute(sw.manageAttribute(tableModel + ".table")) == null) {
        WTable table = new WTable();
        table.setID(view.getType() == 1 ? view.getMailTemplateTableId() : tableModel + ".table");
        table.setModel((IExtendedTableModel) sw.getAttribute(tableModel), "session", sw.manageAttribute(tableModel));
        table.setSelectionMode(view.getType() == 1 ? 0 : 2);
        session.setAttribute(sw.manageAttribute(tableModel + ".table"), table);
        for (int i = 0; i < commands.size(); i++) {
            CommandInfo ci = (CommandInfo) commands.get(i);
            WButton button = new WButton(ci.getCommandName(), NLSUtils.getText(locale, ci.getLabelKey()));
            button.setID(ci.getCommandName());
            button.setEnabled(Boolean.valueOf(((MailActivityView) view).isResultsTableCommandInfoEnabled(ci)).booleanValue());
            session.setAttribute(sw.manageAttribute(ci.getCommandName() + ".button"), button);
        }
    }
    String tableTitle = view.getType() == 1 ? com.ibm.itim.ui.common.JspUtils.getTitle(locale, view.getMailTemplateTitle())
            : view.getType() == 2 ? ((RFIActivityView) view).getAccountAttrsTitle() : null;
    String[][] buttons = { { view.getOkId(), view.getOkLabelKey(), view.getOkListenerId() },
            { view.getCancelId(), view.getCancelLabelKey(), view.getCancelListenerId() } };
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
<p><%= NLSUtils.getInstruction(locale, view.getDescriptionKey()) %></p>
<wcl:foundation pageName="<%= sw.manageAttribute(view.getPageName()) %>" objectScope="session">
  <wcl:form id="form.workflow_activity" objectScopeId='<%= sw.manageAttribute("form.workflow_activity") %>'>
    <wcl:messageBox id="<%= view.getMessageBoxId() %>" objectScopeId="<%= sw.manageAttribute(view.getMessageBoxId()) %>">
      <wcl:messageConnector messageProducerScope="session" messageProducerScopeId="<%= sw.manageAttribute(view.getOkListenerId()) %>"/>
    </wcl:messageBox>
<%  for (int i = 0; i < texts.length; i++) {
        if (i == 0 || escalates) { %>
    <wcl:textEntry id="<%= texts[i][0] %>" objectScopeId="<%= sw.manageAttribute(texts[i][0]) %>"
        label="<%= NLSUtils.getText(locale, texts[i][2]) %>" size="40"/>
    <wcl:comboBox id="<%= combos[i][0] %>" objectScopeId="<%= sw.manageAttribute(combos[i][0]) %>"
        label="<%= NLSUtils.getText(locale, combos[i][2]) %>" listModelScope="session" listModelScopeId="<%= sw.manageAttribute(combos[i][1]) %>">
      <wcl:commandListener objectScope="session" objectScopeId="<%= sw.manageAttribute(combos[i][3]) %>"/>
    </wcl:comboBox>
    <wcl:gridLayout id="<%= combos[i][4] %>" objectScopeId="<%= sw.manageAttribute(combos[i][4]) %>"/>
<%      }
    } %>
<%  if (tableTitle != null) { %>
    <h2><%= tableTitle %></h2>
    <wcl:table id="<%= view.getType() == 1 ? view.getMailTemplateTableId() : tableModel + \".table\" %>" objectScopeId="<%= sw.manageAttribute(tableModel + \".table\") %>"
        tableModelScope="session" tableModelScopeId="<%= sw.manageAttribute(tableModel) %>">
<%      java.util.List columns = view.getType() == 1 ? view.getMailTemplateColumnCustomizerInfos() : new java.util.ArrayList();
        for (int i = 0; i < columns.size(); i++) {
            ColumnCustomizerInfo cc = (ColumnCustomizerInfo) columns.get(i); %>
      <wcl:columnCustomizer column="<%= cc.getViewColumn() %>" rendererClass="<%= cc.getCellRendererClass() %>"
          cellScope="session" cellScopeId="<%= sw.manageAttribute(cc.getCellScopeId()) %>"/>
<%      } %>
    </wcl:table>
<%      for (int i = 0; i < commands.size(); i++) {
            CommandInfo ci = (CommandInfo) commands.get(i); %>
    <wcl:button id="<%= ci.getCommandName() %>" objectScopeId="<%= sw.manageAttribute(ci.getCommandName() + \".button\") %>"
        text="<%= NLSUtils.getText(locale, ci.getLabelKey()) %>" isSubmit="true">
      <wcl:commandListener objectScope="session" objectScopeId="<%= sw.manageAttribute(ci.getCommandListenerId()) %>"/>
    </wcl:button>
<%      }
    } %>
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
