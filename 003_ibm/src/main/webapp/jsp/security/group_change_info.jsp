<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%@ page import="com.ibm.itim.ui.api.Group" %>
<%@ page import="com.ibm.itim.ui.common.JspUtils" %>
<%@ page import="com.ibm.itim.ui.common.NLSUtils" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapper" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapperUtils" %>
<%@ page import="com.ibm.itim.ui.customizer.widgets.WTable" %>
<%@ page import="com.ibm.itim.ui.listener.person.PersonDetailsLinkListener" %>
<%@ page import="com.ibm.itim.ui.listener.security.GroupMembersRemoveListener" %>
<%@ page import="com.ibm.itim.ui.renderer.HyperlinkTableCell" %>
<%@ page import="com.ibm.itim.ui.viewmodel.ItimExtendedTableModel" %>
<%@ page import="com.ibm.psw.wcl.core.form.WTextArea" %>
<%--
  Change Group (GroupFilterChangeListener keeps the group and its models): the group's name, its
  description and category (view) to change, its members: Add... finds people to add
  (GroupChangeMembersAddListener), Remove takes out the checked ones (GroupMembersRemoveListener;
  both find this page as page.group.view.members); OK stores them (GroupChangeOkListener), Cancel
  closes the task.
--%>
<%
    SessionWrapper sw = SessionWrapperUtils.getSessionWrapper(request);
    Group group = (Group) sw.getAttribute("group.current.change");
    java.util.Locale locale = request.getLocale();
    if (sw.getAttribute("text.group.general.description") == null) {
        WTextArea description = new WTextArea("text.group.general.description", group.getDescription());
        description.setID("text.group.general.description");
        description.setLabel(NLSUtils.getText(locale, "GROUP_DESC"));
        sw.setAttribute("text.group.general.description", description);
        WTable members = new WTable();
        members.setID("table.group.members");
        members.setModel((com.ibm.psw.wcl.components.table.IExtendedTableModel) sw.getAttribute("modeltable.groupmembers"),
                "session", sw.manageAttribute("modeltable.groupmembers"));
        members.setIsSelectableColumn(1);
        sw.setAttribute("table.group.members", members);
        sw.setAttribute("cell.notebook.person.details", new HyperlinkTableCell(new PersonDetailsLinkListener(
                ((ItimExtendedTableModel) sw.getAttribute("modeltable.groupmembers")).getAllObjects(),
                JspUtils.getArrowed(request, JspUtils.getPortfolio(locale, "SET_SYSTEM_SECURITY"), JspUtils.getPortfolio(locale,
                        "CHANGE_GROUP"), JspUtils.getTitle(locale, "GROUP_INFO"), JspUtils.getTitle(locale, "PERSON_DETAILS")),
                "/jsp/security/group_change_info.jsp")));
        sw.setAttribute("listener.groupmembers.remove", new GroupMembersRemoveListener());
    }
    String title = JspUtils.getArrowed(locale, JspUtils.getPortfolio(locale, "SET_SYSTEM_SECURITY"),
            JspUtils.getPortfolio(locale, "CHANGE_GROUP"), group.getName());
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
<wcl:foundation pageName="<%= sw.manageAttribute(\"page.group.view.members\") %>" objectScope="session">
  <wcl:form id="form.group.info" objectScopeId="<%= sw.manageAttribute(\"form.group.info\") %>">
    <wcl:textArea objectScopeId="<%= sw.manageAttribute(\"text.group.general.description\") %>"/>
    <wcl:comboBox id="combo.group.general.view" objectScopeId="<%= sw.manageAttribute(\"combo.group.general.view\") %>"
        label="<%= NLSUtils.getText(locale, \"GROUP_VIEW\") %>" listModelScope="session"
        listModelScopeId="<%= sw.manageAttribute(\"modellist.groupview\") %>"/>
    <wcl:table id="table.group.members" objectScopeId="<%= sw.manageAttribute(\"table.group.members\") %>"
        tableModelScope="session" tableModelScopeId="<%= sw.manageAttribute(\"modeltable.groupmembers\") %>">
      <wcl:columnCustomizer column="1" rendererClass="com.ibm.itim.ui.renderer.HyperlinkTableCellRenderer"
          cellScope="session" cellScopeId="<%= sw.manageAttribute(\"cell.notebook.person.details\") %>"/>
    </wcl:table>
    <wcl:messageBox id="messagebox.group_member_removal" objectScopeId="<%= sw.manageAttribute(\"messagebox.group_member_removal\") %>">
      <wcl:messageConnector messageProducerScope="session" messageProducerScopeId="<%= sw.manageAttribute(\"listener.groupmembers.remove\") %>"/>
    </wcl:messageBox>
    <wcl:button id="button.members.add" objectScopeId="<%= sw.manageAttribute(\"button.members.add\") %>"
        text="<%= NLSUtils.getText(locale, \"ADD_DOTTED\") %>" isSubmit="true">
      <wcl:commandListener objectScope="session" objectScopeId="<%= sw.manageAttribute(\"listener.groupinfo.addmembers\") %>"/>
    </wcl:button>
    <wcl:button id="button.members.remove" objectScopeId="<%= sw.manageAttribute(\"button.members.remove\") %>"
        text="<%= NLSUtils.getText(locale, \"REMOVE\") %>" isSubmit="true">
      <wcl:commandListener objectScope="session" objectScopeId="<%= sw.manageAttribute(\"listener.groupmembers.remove\") %>"/>
    </wcl:button>
    <wcl:button id="button.ok" objectScopeId="<%= sw.manageAttribute(\"button.ok\") %>"
        text="<%= NLSUtils.getText(locale, \"OK\") %>" isSubmit="true">
      <wcl:commandListener objectScope="session" objectScopeId="<%= sw.manageAttribute(\"listener.group.change.ok\") %>"
          className="com.ibm.itim.ui.listener.security.GroupChangeOkListener"/>
    </wcl:button>
    <wcl:button id="button.cancel" objectScopeId="<%= sw.manageAttribute(\"button.cancel\") %>"
        text="<%= NLSUtils.getText(locale, \"CANCEL\") %>" isSubmit="true">
      <wcl:commandListener objectScope="session" objectScopeId="<%= sw.manageAttribute(\"listener.group.change.cancel\") %>"
          className="com.ibm.itim.ui.listener.TaskCloseListener"/>
    </wcl:button>
  </wcl:form>
</wcl:foundation>
</body>
</html>
