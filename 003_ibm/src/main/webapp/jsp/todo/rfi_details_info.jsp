<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%@ taglib uri="urn:itim-customizer" prefix="itim" %>
<%@ page import="com.ibm.itim.ui.common.JspUtils" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapper" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapperUtils" %>
<%--
  The form of a request for information (todo.rfi.xml, set by Provide Information): the attributes
  asked for, writable unless another person holds the item's lock; Submit stores the answers and
  completes the work item, Close goes back to the item.
--%>
<%
    SessionWrapper sw = SessionWrapperUtils.getSessionWrapper(request);
    String title = (String) sw.getAttribute("title.rfi.details");
%>
<!DOCTYPE html>
<html>
<head>
<title><%= title %></title>
<link rel="stylesheet" type="text/css" href="<%= request.getContextPath() %>/css/Master.css">
</head>
<body>
<h1><%= title %></h1>
<wcl:foundation pageName='<%= sw.manageAttribute("page.todo.rfi.details_provide_info") %>' objectScope="session">
  <wcl:notebook id="notebook.todo.rfi" objectScopeId='<%= sw.manageAttribute("notebook.todo.rfi") %>'>
    <itim:customXML xml='<%= (String) sw.getAttribute("todo.rfi.xml") %>'
        objectScopeId='<%= sw.manageAttribute("custom.todo.rfi") %>' title="<%= title %>"/>
<%  if (!Boolean.TRUE.equals(sw.getAttribute("rfi.details.readonly.string"))) { %>
    <wcl:userAction actionName="SUBMIT" actionValue='<%= JspUtils.getText(request, "SUBMIT") %>' objectScope="session"
        objectScopeId='<%= sw.manageAttribute("listener.todo.rfi.form.submit") %>'/>
<%  } %>
    <wcl:userAction actionName="CLOSE" actionValue='<%= JspUtils.getText(request, "CLOSE") %>' objectScope="session"
        objectScopeId='<%= sw.manageAttribute("listener.todo.rfi.form.close") %>' doValidation="false"/>
  </wcl:notebook>
</wcl:foundation>
</body>
</html>
