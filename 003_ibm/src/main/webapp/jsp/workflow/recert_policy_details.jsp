<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%@ page import="com.ibm.itim.ui.api.RecertificationPolicy" %>
<%@ page import="com.ibm.itim.ui.common.ColumnCustomizerInfo" %>
<%@ page import="com.ibm.itim.ui.common.CommandInfo" %>
<%@ page import="com.ibm.itim.ui.common.NLSUtils" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapper" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapperUtils" %>
<%@ page import="com.ibm.itim.ui.customizer.widgets.WTable" %>
<%@ page import="com.ibm.itim.ui.view.ParticipantPickerView" %>
<%@ page import="com.ibm.itim.ui.view.workflow.NoticePickerView" %>
<%@ page import="com.ibm.itim.ui.view.workflow.NoticeSchedulerView" %>
<%@ page import="com.ibm.itim.ui.view.workflow.RPDetailsView" %>
<%@ page import="com.ibm.psw.wcl.components.table.IExtendedTableModel" %>
<%@ page import="com.ibm.psw.wcl.core.ICommandListener" %>
<%@ page import="com.ibm.psw.wcl.core.form.WButton" %>
<%@ page import="com.ibm.psw.wcl.core.form.WTextArea" %>
<%@ page import="com.ibm.psw.wcl.core.form.WTextEntry" %>
<%@ page import="com.ibm.psw.wcl.core.layout.WGridLayout" %>
<%@ page import="com.ibm.psw.wcl.core.form.DefaultExtendedListModel" %>
<%@ page import="java.util.List" %>
<%--
  A recertification policy being created or changed (RPDetailsView, set by the policy list's Create,
  Change or Change global policy): its name, description, period, the action on a declined
  recertification and the participant's time to answer; the services it is for (Add..., Remove; the
  global policy is for all); the participant who recertifies and the recipient of the confirmation,
  each with the notice template chosen in its table (Create..., Create like..., Change, Delete);
  OK, Apply, Cancel through the view's actions listener.
--%>
<%
    SessionWrapper sw = SessionWrapperUtils.getSessionWrapper(request);
    RPDetailsView view = (RPDetailsView) sw.getAttribute(RPDetailsView.SESSION_ID);
    RecertificationPolicy policy = view.getRecPol();
    java.util.Locale locale = request.getLocale();
    NoticeSchedulerView[] notices = { view.getParticipantNoticeSchedulerView(), view.getConfirmationNoticeSchedulerView() };
    String[][] texts = { { view.getNotebookGeneralNameId(), policy.getName(), "REC_POL_NAME", view.getNotebookGeneralNameValidatorId(), null },
            { view.getNotebookGeneralRecPeriodId(), String.valueOf(policy.getRecertificationPeriod()), "REC_POL_REC_PERIOD",
                    view.getNotebookGeneralRecPeriodReqValidatorId(), view.getNotebookGeneralRecPeriodIntValidatorId() },
            { view.getNotebookGeneralResponseTimeoutId(), String.valueOf(policy.getParticipantResponseTimeout()), "REC_POL_RESP_TIMEOUT",
                    view.getNotebookGeneralResponseTimeoutReqValidatorId(), view.getNotebookGeneralResponseTimeoutIntValidatorId() } };
    // the tables: the services (several picked to remove) and each notice's templates (the one chosen)
    List[] commands = { view.getServicePickerView().getCommandInfos(), notices[0].getNoticePickerView().getCommandInfos(),
            notices[1].getNoticePickerView().getCommandInfos() };
    List[] columns = { view.getServicePickerView().getColumnCustomizerInfos(), notices[0].getNoticePickerView().getColumnCustomizerInfos(),
            notices[1].getNoticePickerView().getColumnCustomizerInfos() };
    String[] models = { view.getServicePickerView().getTableModelId(), notices[0].getNoticePickerView().getTableModelId(),
            notices[1].getNoticePickerView().getTableModelId() };
    if (session.getAttribute(sw.manageAttribute("recpol.view")) != view) { // this policy's fields, made once
        session.setAttribute(sw.manageAttribute("recpol.view"), view);
        for (int i = 0; i < texts.length; i++) {
            WTextEntry entry = new WTextEntry();
            entry.setID(texts[i][0]);
            entry.setText(texts[i][1] == null ? "" : texts[i][1]);
            entry.setLabel(NLSUtils.getText(locale, texts[i][2]));
            session.setAttribute(sw.manageAttribute(texts[i][0] + ".entry"), entry); // the name's id is also its validator's
        }
        WTextArea description = new WTextArea();
        description.setID(view.getNotebookGeneralDescriptionId());
        description.setText(policy.getDescription() == null ? "" : policy.getDescription());
        description.setLabel(NLSUtils.getText(locale, "REC_POL_DESCRIPTION"));
        session.setAttribute(sw.manageAttribute(view.getNotebookGeneralDescriptionId()), description);
        ((DefaultExtendedListModel) sw.getAttribute(view.getNotebookGeneralActionModelId()))
                .setSelectionInterval(policy.getDeclinedAction(), policy.getDeclinedAction(), null);
        for (int t = 1; t < models.length; t++) { // a notice not chosen yet: the first template (the default)
            IExtendedTableModel model = (IExtendedTableModel) sw.getAttribute(models[t]);
            if (model.getRowCount() > 0 && model.getSelectedRows().length == 0)
                model.setSelectionInterval(0, 0, null);
        }
        for (int t = 0; t < models.length; t++) {
            WTable table = new WTable();
            table.setID(models[t] + ".table");
            table.setModel((IExtendedTableModel) sw.getAttribute(models[t]), "session", sw.manageAttribute(models[t]));
            table.setSelectionMode(t == 0 ? 2 : 0);
            session.setAttribute(sw.manageAttribute(models[t] + ".table"), table);
            for (int i = 0; i < commands[t].size(); i++) {
                CommandInfo ci = (CommandInfo) commands[t].get(i);
                WButton button = new WButton(ci.getCommandName(), NLSUtils.getText(locale, ci.getLabelKey()));
                button.setID(ci.getCommandName());
                button.setEnabled(t == 0 ? ci.getEnableMode() == 0 || !policy.getServices().isEmpty()
                        : Boolean.valueOf(notices[t - 1].getNoticePickerView().isResultsTableCommandInfoEnabled(ci)).booleanValue());
                session.setAttribute(sw.manageAttribute(ci.getCommandName() + ".button"), button);
            }
        }
        // each recipient: its type, and the user or group chosen with Find where the type needs one
        for (int n = 0; n < notices.length; n++) {
            ParticipantPickerView picker = notices[n].getParticipantPickerView();
            int type = picker.getResolvedType();
            ((DefaultExtendedListModel) sw.getAttribute(picker.getParticipantComboModelId())).setSelectionInterval(type, type, null);
            WGridLayout layout = new WGridLayout(1, 2);
            layout.setID(picker.getParticipantLayoutId());
            boolean chosen = type == ParticipantPickerView.USER || type == ParticipantPickerView.GROUP;
            layout.setVisible(chosen);
            WTextEntry text = new WTextEntry();
            text.setID(picker.getParticipantTextId());
            text.setReadOnly(true);
            text.setVisible(chosen);
            text.setText(picker.getParticipantText() == null ? "" : picker.getParticipantText());
            layout.add(text);
            WButton find = new WButton(picker.getParticipantFindId(), NLSUtils.getText(locale, "FIND"));
            find.setID(picker.getParticipantFindId());
            find.addCommandListener((ICommandListener) sw.getAttribute(picker.getParticipantFindListenerId()));
            layout.add(find);
            session.setAttribute(sw.manageAttribute(picker.getParticipantLayoutId()), layout);
        }
    }
    String[][] buttons = { { view.getOkName(), view.getOkLabelKey(), view.getOkListenerId() },
            { view.getApplyName(), view.getApplyLabelKey(), view.getApplyListenerId() },
            { view.getCancelName(), view.getCancelLabelKey(), view.getCancelListenerId() } };
    String[] headings = { "REC_POL_SERVICES", "PARTICIPANT_NOTICES", "CONFIRMATION_NOTICES" };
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
  <wcl:form id="form.recpol_details" objectScopeId='<%= sw.manageAttribute("form.recpol_details") %>'>
    <wcl:messageBox id="<%= view.getMessageBoxId() %>" objectScopeId="<%= sw.manageAttribute(view.getMessageBoxId()) %>">
      <wcl:messageConnector messageProducerScope="session" messageProducerScopeId="<%= sw.manageAttribute(view.getOkListenerId()) %>"/>
<%  if (sw.getAttribute(view.getTemplateMessageInfo()) != null) { %>
      <wcl:messageInfo objectScope="session" objectScopeId="<%= sw.manageAttribute(view.getTemplateMessageInfo()) %>"/>
<%  } %>
    </wcl:messageBox>
<%  for (int i = 0; i < texts.length; i++) { %>
    <wcl:textEntry id="<%= texts[i][0] %>" objectScopeId="<%= sw.manageAttribute(texts[i][0] + \".entry\") %>"
        label="<%= NLSUtils.getText(locale, texts[i][2]) %>" size="40">
      <wcl:validator objectScopeId="<%= sw.manageAttribute(texts[i][3]) %>"/>
<%      if (texts[i][4] != null) { %>
      <wcl:validator objectScopeId="<%= sw.manageAttribute(texts[i][4]) %>"/>
<%      } %>
    </wcl:textEntry>
<%      if (i == 0) { %>
    <wcl:textArea id="<%= view.getNotebookGeneralDescriptionId() %>" objectScopeId="<%= sw.manageAttribute(view.getNotebookGeneralDescriptionId()) %>"
        label='<%= NLSUtils.getText(locale, "REC_POL_DESCRIPTION") %>'/>
<%      } else if (i == 1) { %>
    <wcl:comboBox id="<%= view.getNotebookGeneralActionId() %>" objectScopeId="<%= sw.manageAttribute(view.getNotebookGeneralActionId()) %>"
        label='<%= NLSUtils.getText(locale, "REC_POL_ACTION") %>' listModelScope="session"
        listModelScopeId="<%= sw.manageAttribute(view.getNotebookGeneralActionModelId()) %>"/>
<%      }
    } %>
<%  for (int t = 0; t < models.length; t++) {
        if (t == 0 && policy.isGlobal())
            continue; // the global policy is for every service %>
    <h2><%= NLSUtils.getText(locale, headings[t]) %></h2>
<%      if (t > 0) {
            ParticipantPickerView picker = notices[t - 1].getParticipantPickerView(); %>
    <wcl:comboBox id="<%= picker.getParticipantComboModelId() + \".combo\" %>" objectScopeId="<%= sw.manageAttribute(picker.getParticipantComboModelId() + \".combo\") %>"
        label="<%= NLSUtils.getText(locale, picker.getParticipantComboLabelKey()) %>" listModelScope="session"
        listModelScopeId="<%= sw.manageAttribute(picker.getParticipantComboModelId()) %>">
      <wcl:commandListener objectScope="session" objectScopeId="<%= sw.manageAttribute(picker.getParticipantComboListenerId()) %>"/>
    </wcl:comboBox>
    <wcl:gridLayout id="<%= picker.getParticipantLayoutId() %>" objectScopeId="<%= sw.manageAttribute(picker.getParticipantLayoutId()) %>"/>
    <h3><%= com.ibm.itim.ui.common.JspUtils.getTitle(locale, "TEMPLATES") %></h3>
<%      } %>
    <wcl:table id="<%= models[t] + \".table\" %>" objectScopeId="<%= sw.manageAttribute(models[t] + \".table\") %>"
        tableModelScope="session" tableModelScopeId="<%= sw.manageAttribute(models[t]) %>">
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
