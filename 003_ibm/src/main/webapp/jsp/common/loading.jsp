<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="com.ibm.psw.cct.console.CctConsole" %>
<%--
  Shown when a page launches another task (UIConstants.PAGE_LOADING): the task frame goes on to the
  launched task, the console's shown task, at its load url (canvas.task_url); without one the
  console is loaded again.
--%>
<%
    CctConsole console = (CctConsole) session.getAttribute("console.page");
    Object taskUrl = console == null || console.getConsoleCanvas().getContext() == null ? null
            : console.getConsoleCanvas().getContext().get("canvas.task_url");
    if (taskUrl != null) {
        response.sendRedirect(taskUrl.toString());
        return;
    }
%>
<!DOCTYPE html>
<html><head><title></title>
<script type="text/javascript">top.location.href = "<%= request.getContextPath() %>/identity";</script>
</head><body></body></html>
