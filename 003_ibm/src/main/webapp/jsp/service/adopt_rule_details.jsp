<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%@ page import="com.ibm.itim.ui.common.ColumnCustomizerInfo" %>
<%@ page import="com.ibm.itim.ui.common.NLSUtils" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapper" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapperUtils" %>
<%@ page import="com.ibm.itim.ui.view.service.ARDetailsView" %>
<%@ page import="com.ibm.psw.wcl.core.form.WTextArea" %>
<%@ page import="com.ibm.psw.wcl.core.form.WTextEntry" %>
<%--
  An adoption rule being created or changed (ARDetailsView): its name and description, the services
  it applies to (Add... opens the service filter as a picker, Remove drops the selected ones), the
  rule (the account attribute matched with a person attribute; both the name and the account
  attribute are required on OK and Apply), OK, Apply, Cancel through the view's action listener.
--%>
<%
    SessionWrapper sw = SessionWrapperUtils.getSessionWrapper(request);
    ARDetailsView view = (ARDetailsView) sw.getAttribute(ARDetailsView.SESSION_ID);
    java.util.Locale locale = request.getLocale();
    // the text fields, with the policy's values when the page is first shown
    String[][] texts = { { view.getNotebookGeneralNameId(), view.getNotebookGeneralNameText() } };
    for (int i = 0; i < texts.length; i++) {
        if (session.getAttribute(sw.manageAttribute(texts[i][0])) == null) {
            WTextEntry entry = new WTextEntry();
            entry.setID(texts[i][0]);
            entry.setText(texts[i][1] == null ? "" : texts[i][1]);
            session.setAttribute(sw.manageAttribute(texts[i][0]), entry);
        }
    }
    if (session.getAttribute(sw.manageAttribute(view.getNotebookGeneralDescriptionId())) == null) {
        WTextArea area = new WTextArea();
        area.setID(view.getNotebookGeneralDescriptionId());
        area.setText(view.getNotebookGeneralDescriptionText() == null ? "" : view.getNotebookGeneralDescriptionText());
        session.setAttribute(sw.manageAttribute(view.getNotebookGeneralDescriptionId()), area);
    }
    // the list models are put in the session as the view gives them
    view.getNotebookServicesTableModel();
    view.getNotebookRulesAccountModel();
    view.getNotebookRulesPersonModel();
    ColumnCustomizerInfo serviceColumn = view.getServiceColumnCustomizerInfo();
    String[][] lists = { { view.getNotebookRulesAccountModelId(), view.getNotebookRulesAccountLabelKey() },
            { view.getNotebookRulesPersonModelId(), view.getNotebookRulesPersonLabelKey() } };
    String[][] serviceButtons = { { view.getNotebookServicesAddId(), view.getNotebookServicesAddLabelKey(), view.getNotebookServicesAddListenerId() },
            { view.getNotebookServicesRemoveId(), view.getNotebookServicesRemoveLabelKey(), view.getNotebookServicesRemoveListenerId() } };
    String required = sw.manageAttribute(view.getNotebookGeneralValidatorId());
    String[][] buttons = { { view.getOkActionName(), view.getOkActionLabelKey() },
            { view.getApplyActionName(), view.getApplyActionLabelKey() },
            { view.getCancelActionName(), view.getCancelActionLabelKey() } };
    String title = NLSUtils.getText(locale, view.getNotebookGeneralTitle());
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
  <wcl:form id="form.adopt_rule" objectScopeId='<%= sw.manageAttribute("form.adopt_rule") %>'>
    <wcl:messageBox id="<%= view.getApplyMessageBoxId() %>" objectScopeId="<%= sw.manageAttribute(view.getApplyMessageBoxId()) %>">
      <wcl:messageConnector messageProducerScope="session" messageProducerScopeId="<%= sw.manageAttribute(view.getActionListenerId()) %>"/>
      <wcl:messageConnector messageProducerScope="session" messageProducerScopeId="<%= required %>"/>
    </wcl:messageBox>
    <h2><%= NLSUtils.getText(locale, view.getNotebookGeneralLabelKey()) %></h2>
    <wcl:textEntry id="<%= view.getNotebookGeneralNameId() %>" objectScopeId="<%= sw.manageAttribute(view.getNotebookGeneralNameId()) %>"
        label="<%= NLSUtils.getText(locale, view.getNotebookGeneralNameLabelKey()) %>" size="40">
      <wcl:validator objectScopeId="<%= required %>"/>
    </wcl:textEntry>
    <wcl:textArea id="<%= view.getNotebookGeneralDescriptionId() %>" objectScopeId="<%= sw.manageAttribute(view.getNotebookGeneralDescriptionId()) %>"
        label="<%= NLSUtils.getText(locale, view.getNotebookGeneralDescriptionLabelKey()) %>"/>
    <h2><%= NLSUtils.getText(locale, view.getNotebookServicesLabelKey()) %></h2>
    <wcl:table id="table.adopt_rule.services" objectScopeId='<%= sw.manageAttribute("table.adopt_rule.services") %>'
        tableModelScope="session" tableModelScopeId="<%= sw.manageAttribute(view.getNotebookServicesTableModelId()) %>">
      <wcl:columnCustomizer column="<%= serviceColumn.getViewColumn() %>" rendererClass="<%= serviceColumn.getCellRendererClass() %>"
          cellScope="session" cellScopeId="<%= sw.manageAttribute(serviceColumn.getCellScopeId()) %>"/>
    </wcl:table>
<%  for (int i = 0; i < serviceButtons.length; i++) { %>
    <wcl:button id="<%= serviceButtons[i][0] %>" objectScopeId="<%= sw.manageAttribute(serviceButtons[i][0]) %>"
        text="<%= NLSUtils.getText(locale, serviceButtons[i][1]) %>" isSubmit="true">
      <wcl:commandListener objectScope="session" objectScopeId="<%= sw.manageAttribute(serviceButtons[i][2]) %>"/>
    </wcl:button>
<%  } %>
    <h2><%= NLSUtils.getText(locale, view.getNotebookRulesLabelKey()) %></h2>
<%  for (int i = 0; i < lists.length; i++) { %>
    <wcl:comboBox id="<%= lists[i][0] + \".combo\" %>" objectScopeId="<%= sw.manageAttribute(lists[i][0] + \".combo\") %>"
        label="<%= NLSUtils.getText(locale, lists[i][1]) %>" listModelScope="session" listModelScopeId="<%= sw.manageAttribute(lists[i][0]) %>">
<%      if (i == 0) { %>
      <wcl:validator objectScopeId="<%= required %>"/>
<%      } %>
    </wcl:comboBox>
<%  } %>
<%  for (int i = 0; i < buttons.length; i++) { %>
    <wcl:button id="<%= buttons[i][0] %>" objectScopeId="<%= sw.manageAttribute(buttons[i][0]) %>"
        text="<%= NLSUtils.getText(locale, buttons[i][1]) %>" isSubmit="true">
      <wcl:commandListener objectScope="session" objectScopeId="<%= sw.manageAttribute(view.getActionListenerId()) %>"/>
    </wcl:button>
<%  } %>
  </wcl:form>
</wcl:foundation>
</body>
</html>
