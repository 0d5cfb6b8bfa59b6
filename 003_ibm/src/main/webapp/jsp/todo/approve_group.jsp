<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%@ page import="com.ibm.itim.ui.common.JspUtils" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapper" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapperUtils" %>
<%@ page import="com.ibm.itim.ui.listener.todo.*" %>
<%-- The approvals of a to-do group: Approve or Reject the items chosen (todo_group.jspf). --%>
<%
    SessionWrapper sw = SessionWrapperUtils.getSessionWrapper(request);
    String group = "TODO_APPROVE", table = "table.todo.approve", groupPage = "page.todo.approve",
            itemCell = "tablecell.todo.approve", forCell = "tablecell.approvaltodo.requestedfor";
    Object[][] commands = { { "button.approval.approve", "APPROVE", new ApprovalGroupApproveListener() },
            { "button.approval.reject", "REJECT", new ApprovalGroupRejectListener() },
            { "button.approval.close", "CLOSE", new ItemApprovalGroupCloseListener() } };
%>
<%@ include file="todo_group.jspf" %>
