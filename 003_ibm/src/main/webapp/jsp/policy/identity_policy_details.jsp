<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%@ page import="com.ibm.itim.ui.api.IdentityPolicy" %>
<%@ page import="com.ibm.itim.ui.common.ColumnCustomizerInfo" %>
<%@ page import="com.ibm.itim.ui.common.NLSUtils" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapper" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapperUtils" %>
<%@ page import="com.ibm.itim.ui.view.policy.IPDetailsView" %>
<%@ page import="com.ibm.psw.wcl.core.form.WTextArea" %>
<%@ page import="com.ibm.psw.wcl.core.form.WTextEntry" %>
<%--
  An identity policy being created or changed (IPDetailsView): its name and description, the services
  it applies to (Add opens the service search, Remove takes the selected ones off), the rule (the
  attributes the user id is made of, their case and length), OK, Apply, Cancel through the view's
  action listener.
--%>
<%
    SessionWrapper sw = SessionWrapperUtils.getSessionWrapper(request);
    IPDetailsView view = (IPDetailsView) sw.getAttribute(IPDetailsView.SESSION_ID);
    java.util.Locale locale = request.getLocale();
    // the text fields, with the policy's values (as the listeners keep it) when the page is first shown
    IdentityPolicy policy = view.getIdentityPolicy();
    String[][] texts = { { view.getNotebookGeneralNameId(), policy.getName() },
            { view.getNotebookRulesFirstCharLimitId(), view.getNotebookRulesFirstCharLimit() },
            { view.getNotebookRulesSecondCharLimitId(), view.getNotebookRulesSecondCharLimit() } };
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
        area.setText(policy.getDescription() == null ? "" : policy.getDescription());
        session.setAttribute(sw.manageAttribute(view.getNotebookGeneralDescriptionId()), area);
    }
    // the list models are put in the session as the view gives them
    view.getNotebookServicesTableModel();
    view.getNotebookRulesFirstModel();
    view.getNotebookRulesSecondModel();
    view.getNotebookRulesFirstCaseModel();
    view.getNotebookRulesSecondCaseModel();
    ColumnCustomizerInfo serviceColumn = view.getServiceColumnCustomizerInfo();
    String[][] lists = { { view.getNotebookRulesFirstModelId(), view.getNotebookRulesFirstLabelKey() },
            { view.getNotebookRulesFirstCaseModelId(), view.getNotebookRulesFirstCaseLabelKey() },
            { view.getNotebookRulesSecondModelId(), view.getNotebookRulesSecondLabelKey() },
            { view.getNotebookRulesSecondCaseModelId(), view.getNotebookRulesSecondCaseLabelKey() } };
    String[][] serviceButtons = { { view.getNotebookServicesAddId(), view.getNotebookServicesAddLabelKey(), view.getNotebookServicesAddListenerId() },
            { view.getNotebookServicesRemoveId(), view.getNotebookServicesRemoveLabelKey(), view.getNotebookServicesRemoveListenerId() } };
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
  <wcl:form id="form.identity_policy" objectScopeId='<%= sw.manageAttribute("form.identity_policy") %>'>
    <wcl:messageBox id="<%= view.getApplyMessageBoxId() %>" objectScopeId="<%= sw.manageAttribute(view.getApplyMessageBoxId()) %>">
      <wcl:messageConnector messageProducerScope="session" messageProducerScopeId="<%= sw.manageAttribute(view.getActionListenerId()) %>"/>
    </wcl:messageBox>
    <h2><%= NLSUtils.getText(locale, view.getNotebookGeneralLabelKey()) %></h2>
    <wcl:textEntry id="<%= view.getNotebookGeneralNameId() %>" objectScopeId="<%= sw.manageAttribute(view.getNotebookGeneralNameId()) %>"
        label="<%= NLSUtils.getText(locale, view.getNotebookGeneralNameLabelKey()) %>" size="40"/>
    <wcl:textArea id="<%= view.getNotebookGeneralDescriptionId() %>" objectScopeId="<%= sw.manageAttribute(view.getNotebookGeneralDescriptionId()) %>"
        label="<%= NLSUtils.getText(locale, view.getNotebookGeneralDescriptionLabelKey()) %>"/>
    <h2><%= NLSUtils.getText(locale, view.getNotebookServicesLabelKey()) %></h2>
    <wcl:table id="table.identity_policy.services" objectScopeId='<%= sw.manageAttribute("table.identity_policy.services") %>'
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
        label="<%= NLSUtils.getText(locale, lists[i][1]) %>" listModelScope="session" listModelScopeId="<%= sw.manageAttribute(lists[i][0]) %>"/>
<%  } %>
    <wcl:textEntry id="<%= view.getNotebookRulesFirstCharLimitId() %>" objectScopeId="<%= sw.manageAttribute(view.getNotebookRulesFirstCharLimitId()) %>"
        label="<%= NLSUtils.getText(locale, view.getNotebookRulesFirstCharLimitLabelKey()) %>" size="4"/>
    <wcl:textEntry id="<%= view.getNotebookRulesSecondCharLimitId() %>" objectScopeId="<%= sw.manageAttribute(view.getNotebookRulesSecondCharLimitId()) %>"
        label="<%= NLSUtils.getText(locale, view.getNotebookRulesSecondCharLimitLabelKey()) %>" size="4"/>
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
