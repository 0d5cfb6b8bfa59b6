<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%@ page import="com.ibm.itim.ui.common.NLSUtils" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapper" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapperUtils" %>
<%@ page import="com.ibm.itim.ui.view.reports.AbstractReportLinkView" %>
<%@ page import="com.ibm.itim.ui.view.reports.AccountsView" %>
<%-- Reports, Accounts: the links to the reports' filter pages (AccountsView, set by AccountsTaskLauncher). --%>
<%
    SessionWrapper sw = SessionWrapperUtils.getSessionWrapper(request);
    java.util.Locale locale = request.getLocale();
    AccountsView view = AccountsView.get(sw);
    String[][] links = { { AccountsView.HYPERLINK_INDIVIDUAL_ACCOUNTS, "INDIVIDUAL_ACCOUNTS", "INDIVIDUAL_ACCOUNTS_DESCRIPTION" },
            { AccountsView.HYPERLINK_SUSPENDED_INDIVIDUALS, "SUSPENDED_ACCOUNTS", "SUSPENDED_ACCOUNTS_DESCRIPTION" },
            { AccountsView.HYPERLINK_DORMANT_ACCOUNTS, "DORMANT_ACCOUNTS", "DORMANT_ACCOUNTS_DESCRIPTION" },
            { AccountsView.HYPERLINK_ACCOUNTS_ON_A_SERVICE, "ACCOUNTS_ON_A_SERVICE", "ACCOUNTS_ON_A_SERVICE_DESCRIPTION" } };
    String linkListener = AccountsView.LISTENER_HYPERLINK, close = AccountsView.BUTTON_CLOSE, closeListener = AccountsView.LISTENER_CLOSE;
%>
<%@ include file="links.jspf" %>
