<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:psw-wcl" prefix="wcl" %>
<%@ page import="com.ibm.itim.ui.common.NLSUtils" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapper" %>
<%@ page import="com.ibm.itim.ui.common.SessionWrapperUtils" %>
<%@ page import="com.ibm.itim.ui.view.reports.AbstractReportLinkView" %>
<%@ page import="com.ibm.itim.ui.view.reports.ServicesView" %>
<%-- Reports, Services: the links to the reports' filter pages (ServicesView, set by ServicesTaskLauncher). --%>
<%
    SessionWrapper sw = SessionWrapperUtils.getSessionWrapper(request);
    java.util.Locale locale = request.getLocale();
    ServicesView view = ServicesView.get(sw);
    String[][] links = { { ServicesView.HYPERLINK_SERVICES, "SERVICES", "SERVICES_DESCRIPTION" },
            { ServicesView.HYPERLINK_LAST_RECONCILIATION, "LAST_RECONCILIATION", "LAST_RECONCILIATION_DESCRIPTION" } };
    String linkListener = ServicesView.LISTENER_HYPERLINK, close = ServicesView.BUTTON_CLOSE, closeListener = ServicesView.LISTENER_CLOSE;
%>
<%@ include file="links.jspf" %>
