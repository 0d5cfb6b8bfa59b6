<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%@ page import="com.ibm.itim.ui.common.NLSUtils" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapper" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapperUtils" %>
<%@ page import="com.ibm.itim.ui.view.TreeView" %>
<%@ page import="com.ibm.itim.ui.view.security.DefineViewsView" %>
<%--
  Define Views (DefineViewsView, set by DefineViewsTaskLauncher): one tree of tasks per persona (end
  user, supervisor, help desk, service owner), a task checked when the persona views it; OK and
  Apply store the views (DefineViewsSubmitListener), Cancel closes the task.
--%>
<%
    SessionWrapper sw = SessionWrapperUtils.getSessionWrapper(request);
    DefineViewsView view = (DefineViewsView) sw.getAttribute(DefineViewsView.ID);
    java.util.Locale locale = request.getLocale();
    TreeView[] trees = { view.getEndUserTreeView(), view.getSupervisorTreeView(), view.getHelpDeskTreeView(),
            view.getServiceOwnerTreeView() };
    String[] titles = { view.getEndUserTabText(), view.getSupervisorTabText(), view.getHelpDeskTabText(),
            view.getServiceOwnerTabText() };
    // the trees' models, where the tree tags find them
    for (int i = 0; i < trees.length; i++)
        sw.setAttribute(trees[i].getTreeModelId(), trees[i].getTreeModel());
    String[][] buttons = { { "OK", view.getSubmitListenerId() }, { "APPLY", view.getSubmitListenerId() },
            { "CANCEL", view.getCancelListenerId() } };
    String title = NLSUtils.getArrowed(locale, NLSUtils.getPortfolio(locale, "SET_SYSTEM_SECURITY"),
            NLSUtils.getPortfolio(locale, "DEFINE_VIEWS"));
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
  <wcl:form id="form.define_views" objectScopeId="<%= sw.manageAttribute(\"form.define_views\") %>">
    <wcl:messageBox id="<%= view.getMessageBoxId() %>" objectScopeId="<%= sw.manageAttribute(view.getMessageBoxId()) %>">
      <wcl:messageConnector messageProducerScope="session" messageProducerScopeId="<%= sw.manageAttribute(view.getProducerId()) %>"/>
    </wcl:messageBox>
<%  for (int i = 0; i < trees.length; i++) { %>
    <wcl:titledLayout id="<%= \"layout.\" + trees[i].getTreeModelId() %>" objectScopeId="<%= sw.manageAttribute(\"layout.\" + trees[i].getTreeModelId()) %>"
        title="<%= titles[i] %>">
      <wcl:tree id="<%= trees[i].getTreeModelId() %>" objectScopeId="<%= sw.manageAttribute(\"tree.\" + trees[i].getTreeModelId()) %>"
          treeModelScope="session" treeModelScopeId="<%= sw.manageAttribute(trees[i].getTreeModelId()) %>"
          expandAll="true" features="3"/>
    </wcl:titledLayout>
<%  } %>
<%  for (int i = 0; i < buttons.length; i++) { %>
    <wcl:button id="<%= buttons[i][0] %>" objectScopeId="<%= sw.manageAttribute(\"button.\" + buttons[i][0]) %>"
        text="<%= NLSUtils.getText(locale, buttons[i][0]) %>" isSubmit="true">
      <wcl:commandListener objectScope="session" objectScopeId="<%= sw.manageAttribute(buttons[i][1]) %>"/>
    </wcl:button>
<%  } %>
  </wcl:form>
</wcl:foundation>
</body>
</html>
