<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="com.ibm.itim.ui.view.reports.ReportView" %>
<%@ page import="com.ibm.itim.util.I18NMessage" %>
<%@ page import="com.ibm.itim.webclient.adhocreport.AdhocPrepareReport" %>
<%@ page import="com.ibm.itim.webclient.adhocreport.AdhocReportScreenServlet" %>
<%@ page import="com.ibm.itim.webclient.adhocreport.AdhocReportServlet" %>
<%--
  The report being made (ITIMControlServlet, at /report): the console's (ReportView, whose
  AdhocPrepareReport ReportsFilterListener started) or the web client's (the AdhocPrepareReport of
  AdhocReportScreenServlet). While it is made the page loads itself again; once made it sends the
  browser to report.<format> (AdhocReportServlet), or says why it could not be made.
--%>
<%
    ReportView view = ReportView.get(session);
    AdhocPrepareReport report = view != null ? view.getAdhocPrepareReport()
            : (AdhocPrepareReport) session.getAttribute(AdhocReportServlet.PREPARED_REPORT);
    java.util.Locale locale = request.getLocale();
    I18NMessage labels = new I18NMessage(locale, I18NMessage.ADHOC_BUNDLE);
    Object rate = session.getAttribute(AdhocReportScreenServlet.CURRENT_REFRESH_RATE);
    String message, refresh = null;
    if (!report.isFinished()) {
        message = view != null ? view.getReportGenerationMessage() : labels.getMessage(locale, "reportInProgress");
        refresh = rate != null ? rate.toString() : "2";
    } else if (report.getReport() == null) {
        String why = report.getError() == null ? "" : String.valueOf(report.getError().getMessage())
                .replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        message = view != null ? view.getReportGenerationErrorMessage(why)
                : labels.getMessage(locale, "errorInReportGeneration") + " " + why;
    } else {
        // the report servlet hands out the session's report
        session.setAttribute(AdhocReportServlet.PREPARED_REPORT, report);
        session.setAttribute(AdhocReportScreenServlet.REPORT_GENERATION_COMPLETE, Boolean.TRUE);
        if (view != null)
            view.setCompleted(true);
        message = view != null ? view.getReportGenerationCompleteMessage() : labels.getMessage(locale, "reportGenerationComplete");
        refresh = "0;url=" + request.getContextPath() + "/report." + report.getFormat();
    }
    String title = view != null ? view.getTitle() : labels.getMessage(locale, "reportTitle");
%>
<!DOCTYPE html>
<html>
<head>
<title><%= title %></title>
<% if (refresh != null) { %><meta http-equiv="refresh" content="<%= refresh %>"><% } %>
<link rel="stylesheet" type="text/css" href="<%= request.getContextPath() %>/css/Master.css">
</head>
<body>
<h1><%= title %></h1>
<p class="message"><%= message %></p>
</body>
</html>
