<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%@ page import="com.ibm.itim.ui.common.JspUtils" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapper" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapperUtils" %>
<%@ page import="com.ibm.itim.ui.listener.todo.*" %>
<%-- The work orders of a to-do group: Success, Warning or Failure on the items chosen (todo_group.jspf). --%>
<%
    SessionWrapper sw = SessionWrapperUtils.getSessionWrapper(request);
    String group = "TODO_WORKORDER_GROUP", table = "table.todo.workorder", groupPage = "page.todo.workorder.group",
            itemCell = "tablecell.todo.workorder", forCell = "tablecell.workordertodo.requestedfor";
    Object[][] commands = { { "button.workorder.success", "SUCCESS", new WorkOrderGroupSuccessListener() },
            { "button.workorder.warning", "WARNING", new WorkOrderGroupWarnListener() },
            { "button.workorder.failure", "FAILURE", new WorkOrderGroupFailListener() },
            { "button.workorder.close", "CLOSE", new ItemWorkOrderGroupCloseListener() } };
%>
<%@ include file="todo_group.jspf" %>
