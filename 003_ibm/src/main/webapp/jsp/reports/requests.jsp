<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%@ page import="com.ibm.itim.ui.common.NLSUtils" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapper" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapperUtils" %>
<%@ page import="com.ibm.itim.ui.view.reports.AbstractReportLinkView" %>
<%@ page import="com.ibm.itim.ui.view.reports.RequestsView" %>
<%-- Reports, Requests: the links to the reports' filter pages (RequestsView, set by RequestsTaskLauncher). --%>
<%
    SessionWrapper sw = SessionWrapperUtils.getSessionWrapper(request);
    java.util.Locale locale = request.getLocale();
    RequestsView view = RequestsView.get(sw);
    String[][] links = { { RequestsView.HYPERLINK_APPROVALS_AND_REJECTIONS, "APPROVALS_AND_REJECTIONS", "APPROVALS_AND_REJECTIONS_DESCRIPTION" },
            { RequestsView.HYPERLINK_ACCOUNT_REQUESTS, "ACCOUNT_REQUESTS", "ACCOUNT_REQUESTS_DESCRIPTION" },
            { RequestsView.HYPERLINK_ACCOUNT_REQUESTS_BY_AN_INDIVIDUAL, "ACCOUNT_REQUESTS_BY_AN_INDIVIDUAL", "ACCOUNT_REQUESTS_BY_AN_INDIVIDUAL_DESCRIPTION" },
            { RequestsView.HYPERLINK_PENDING_APPROVALS, "PENDING_APPROVALS", "PENDING_APPROVALS_DESCRIPTION" } };
    String linkListener = RequestsView.LISTENER_HYPERLINK, close = RequestsView.BUTTON_CLOSE, closeListener = RequestsView.LISTENER_CLOSE;
%>
<%@ include file="links.jspf" %>
