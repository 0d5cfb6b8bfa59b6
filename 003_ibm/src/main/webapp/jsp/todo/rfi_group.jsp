<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%@ page import="com.ibm.itim.ui.common.JspUtils" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapper" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapperUtils" %>
<%@ page import="com.ibm.itim.ui.listener.todo.*" %>
<%-- The requests for information of a to-do group, each answered from its details (todo_group.jspf). --%>
<%
    SessionWrapper sw = SessionWrapperUtils.getSessionWrapper(request);
    String group = "TODO_RFI_GROUP", table = "table.todo.rfi", groupPage = "page.todo.rfi.group",
            itemCell = "tablecell.todo.rfi", forCell = "tablecell.rfitodo.requestedfor";
    Object[][] commands = { { "button.rfi.close", "CLOSE", new ItemRFIGroupCloseListener() } };
%>
<%@ include file="todo_group.jspf" %>
