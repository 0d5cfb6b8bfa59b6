<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%@ page import="java.util.List" %>
<%@ page import="com.ibm.itim.ui.api.ServiceType" %>
<%@ page import="com.ibm.itim.ui.common.ColumnCustomizerInfo" %>
<%@ page import="com.ibm.itim.ui.common.CommandInfo" %>
<%@ page import="com.ibm.itim.ui.common.NLSUtils" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapper" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapperUtils" %>
<%@ page import="com.ibm.itim.ui.customizer.widgets.WTable" %>
<%@ page import="com.ibm.itim.ui.view.system.ManageServiceTypeNotebookView" %>
<%@ page import="com.ibm.psw.wcl.core.form.WTextEntry" %>
<%--
  A service type's notebook (ManageServiceTypeCreateChangeButtonListener keeps the view): the general
  part (name, service provider), the service part and the account part (LDAP class and super class,
  each with a Search page, attributes with their Add/Change/Remove commands); OK and Apply save the
  service type (ManageServiceTypeNotebookListener), Cancel goes back to the list.
--%>
<%
    SessionWrapper sw = SessionWrapperUtils.getSessionWrapper(request);
    ManageServiceTypeNotebookView view = ManageServiceTypeNotebookView.get(sw);
    ServiceType type = view.getServiceType();
    java.util.Locale locale = request.getLocale();
    final String V = ManageServiceTypeNotebookView.ID;
    // text entries: id, label key, value of the service type
    String[][] texts = {
        { ManageServiceTypeNotebookView.TEXT_ENTRY_SERVICE_TYPE_NAME, "SERVICE_TYPE_NAME", type.getName() },
        { ManageServiceTypeNotebookView.TEXT_ENTRY_CUSTOM_SERVICE_PROVIDER, "SRVPROVIDER_CLASS",
            type.getServiceProfile() == null ? null : type.getServiceProfile().getServiceProviderFactory() },
        { ManageServiceTypeNotebookView.TEXT_ENTRY_SERVICE_LDAPCLASS, "SERVICE_TYPE_LDAPCLASS",
            type.getServiceSchemaClass() == null ? null : type.getServiceSchemaClass().getName() },
        { ManageServiceTypeNotebookView.TEXT_ENTRY_SERVICE_SUPERCLASS, "SERVICE_TYPE_SUPERCLASS",
            type.getServiceSchemaClass() == null ? null : type.getServiceSchemaClass().getSuperior() },
        { ManageServiceTypeNotebookView.TEXT_ENTRY_ACCOUNT_LDAPCLASS, "SERVICE_TYPE_LDAPCLASS",
            type.getAccountSchemaClass() == null ? null : type.getAccountSchemaClass().getName() },
        { ManageServiceTypeNotebookView.TEXT_ENTRY_ACCOUNT_SUPERCLASS, "SERVICE_TYPE_SUPERCLASS",
            type.getAccountSchemaClass() == null ? null : type.getAccountSchemaClass().getSuperior() } };
    // a notebook opened anew (its page not kept) starts from the service type's values
    boolean fresh = sw.getAttribute(view.getPageName()) == null;
    for (int i = 0; i < texts.length; i++) {
        if (fresh || sw.getAttribute(texts[i][0]) == null) {
            WTextEntry entry = new WTextEntry(texts[i][0], texts[i][2] == null ? "" : texts[i][2]);
            entry.setID(texts[i][0]);
            entry.setLabel(NLSUtils.getText(locale, texts[i][1]));
            sw.setAttribute(texts[i][0], entry);
        }
    }
    // attribute tables: table id, model id, link, commands, title key
    Object[][] tables = {
        { ManageServiceTypeNotebookView.TABLE_SERVICE_ATTRIBUTES, ManageServiceTypeNotebookView.TABLE_MODEL_SERVICE_ATTRIBUTES,
            new ColumnCustomizerInfo[] { view.getServiceAttributeColumnCustomizer() }, view.getServiceAttributesCommandInfos(), "SERVICE" },
        { ManageServiceTypeNotebookView.TABLE_ACCOUNT_ATTRIBUTES, ManageServiceTypeNotebookView.TABLE_MODEL_ACCOUNT_ATTRIBUTES,
            new ColumnCustomizerInfo[] { view.getAccountAttributeColumnCustomizer(), view.getUserIdColumnCustomizer() },
            view.getAccountAttributesCommandInfos(), "ACCOUNT" } };
    for (int i = 0; i < tables.length; i++) {
        String id = (String) tables[i][0];
        if (fresh || sw.getAttribute(id) == null) {
            WTable table = new WTable();
            table.setID(id);
            table.setModel((com.ibm.psw.wcl.components.table.IExtendedTableModel) sw.getAttribute((String) tables[i][1]),
                    "session", sw.manageAttribute((String) tables[i][1]));
            table.setSelectionMode(2);
            table.setIsSelectableColumn(1);
            // the service table's last column, the name attribute's flag, is the view's own
            if (i == 0)
                table.getColumnModel().getColumn(table.getColumnModel().getColumnCount() - 1).setVisible(false);
            sw.setAttribute(id, table);
        }
    }
    String title = NLSUtils.getArrowed(locale, NLSUtils.getPortfolio(locale, "CONFIGURE_SYSTEM"),
            NLSUtils.getPortfolio(locale, "MANAGE_SERVICE_TYPES"));
    String[][] buttons = { { "button.ok[" + V + "]", "OK", ManageServiceTypeNotebookView.LISTENER_OK },
        { "button.apply[" + V + "]", "APPLY", ManageServiceTypeNotebookView.LISTENER_APPLY },
        { "button.cancel[" + V + "]", "CANCEL", ManageServiceTypeNotebookView.LISTENER_CANCEL } };
    // searches of the LDAP class and super class: button id, listener, by part
    String[][][] searches = {
        { { "button.service.class.search[" + V + "]", ManageServiceTypeNotebookView.LISTENER_SERVICE_LDAPCLASS_SEARCH },
          { "button.service.superclass.search[" + V + "]", ManageServiceTypeNotebookView.LISTENER_SERVICE_SUPERCLASS_SEARCH } },
        { { "button.account.class.search[" + V + "]", ManageServiceTypeNotebookView.LISTENER_ACCOUNT_LDAPCLASS_SEARCH },
          { "button.account.superclass.search[" + V + "]", ManageServiceTypeNotebookView.LISTENER_ACCOUNT_SUPERCLASS_SEARCH } } };
    String[] boxes = { ManageServiceTypeNotebookView.MESSAGE_BOX, ManageServiceTypeNotebookView.MESSAGE_BOX_GENERAL,
        ManageServiceTypeNotebookView.MESSAGE_BOX_SERVICE, ManageServiceTypeNotebookView.MESSAGE_BOX_ACCOUNT };
%>
<!DOCTYPE html>
<html>
<head>
<title><%= title %></title>
<link rel="stylesheet" type="text/css" href="<%= request.getContextPath() %>/css/Master.css">
</head>
<body>
<h1><%= title %></h1>
<wcl:foundation pageName="<%= sw.manageAttribute(view.getPageName()) %>" objectScope="session">
  <wcl:form id="form.service.type" objectScopeId='<%= sw.manageAttribute("form.service.type[" + V + "]") %>'>
<%  for (int b = 0; b < boxes.length; b++) { %>
    <wcl:messageBox id="<%= boxes[b] %>" objectScopeId="<%= sw.manageAttribute(boxes[b]) %>">
<%      for (int i = 0; b == 0 && i < buttons.length; i++) { %>
      <wcl:messageConnector messageProducerScope="session" messageProducerScopeId="<%= sw.manageAttribute(buttons[i][2]) %>"/>
<%      } %>
    </wcl:messageBox>
<%  } %>
<%  if (view.isReadOnly()) { %>
    <p><%= ((com.ibm.psw.wcl.components.message.MessageInfo) sw.getAttribute(ManageServiceTypeNotebookView.MESSAGE_READ_ONLY)).getMsgText() %></p>
<%  } %>
    <h2><%= view.getGeneralTabText() %></h2>
    <wcl:textEntry objectScopeId="<%= sw.manageAttribute(texts[0][0]) %>" size="30"/>
    <wcl:comboBox id="combo.service.provider" objectScopeId='<%= sw.manageAttribute("combo.service.provider[" + V + "]") %>'
        label='<%= NLSUtils.getText(locale, "SERVICE_PROVIDER") %>' listModelScope="session"
        listModelScopeId="<%= sw.manageAttribute(ManageServiceTypeNotebookView.LIST_MODEL_CUSTOM_SERVICE_PROVIDER) %>"/>
    <wcl:textEntry objectScopeId="<%= sw.manageAttribute(texts[1][0]) %>" size="30"/>
<%  for (int t = 0; t < tables.length; t++) {
        List commands = (List) tables[t][3];
        ColumnCustomizerInfo[] links = (ColumnCustomizerInfo[]) tables[t][2]; %>
    <h2><%= t == 0 ? view.getServiceTabText() : view.getAccountTabText() %></h2>
<%      for (int c = 0; c < 2; c++) { %>
    <wcl:textEntry objectScopeId="<%= sw.manageAttribute(texts[2 + 2 * t + c][0]) %>" size="30"/>
    <wcl:button id="<%= searches[t][c][0] %>" objectScopeId="<%= sw.manageAttribute(searches[t][c][0]) %>"
        text='<%= NLSUtils.getText(locale, "SEARCH") %>' isSubmit="true">
      <wcl:commandListener objectScope="session" objectScopeId="<%= sw.manageAttribute(searches[t][c][1]) %>"/>
    </wcl:button>
<%      } %>
    <wcl:table id="<%= (String) tables[t][0] %>" objectScopeId="<%= sw.manageAttribute((String) tables[t][0]) %>"
        tableModelScope="session" tableModelScopeId="<%= sw.manageAttribute((String) tables[t][1]) %>">
<%      for (int l = 0; l < links.length; l++) { %>
      <wcl:columnCustomizer column="<%= links[l].getViewColumn() %>" rendererClass="<%= links[l].getCellRendererClass() %>"
          cellScope="session" cellScopeId="<%= sw.manageAttribute(links[l].getCellScopeId()) %>"/>
<%      } %>
    </wcl:table>
<%      for (int i = 0; i < commands.size(); i++) {
            CommandInfo command = (CommandInfo) commands.get(i); %>
    <wcl:button id="<%= command.getCommandName() %>" objectScopeId="<%= sw.manageAttribute(command.getCommandName()) %>"
        text="<%= NLSUtils.getText(locale, command.getLabelKey()) %>" isSubmit="true">
      <wcl:commandListener objectScope="session" objectScopeId="<%= sw.manageAttribute(command.getCommandListenerId()) %>"/>
    </wcl:button>
<%      } %>
<%  } %>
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
