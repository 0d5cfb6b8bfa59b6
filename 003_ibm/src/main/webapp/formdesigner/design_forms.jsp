<%@ page contentType="text/html; charset=UTF-8" import="com.ibm.itim.ui.common.SessionWrapperUtils,com.ibm.itim.ui.view.system.FormDesignerView" %>
<%-- The Design Forms task: the form designer applet's tag (code base /itim/formdesigner, the console
     session's id) from the view DesignFormsTaskLauncher keeps in the task's session wrapper. --%>
<%
    FormDesignerView view = (FormDesignerView) SessionWrapperUtils.getSessionWrapper(request)
            .getAttribute(FormDesignerView.SESSION_ID);
%>
<!DOCTYPE html>
<html>
<head>
<title><%= view.getTitle() %></title>
<link rel="stylesheet" type="text/css" href="<%= request.getContextPath() %>/css/Master.css">
</head>
<body>
<h1><%= view.getTitle() %></h1>
<p><%= view.getInstructions() %></p>
<%= view.getAppletTagMarkup() %>
</body>
</html>
