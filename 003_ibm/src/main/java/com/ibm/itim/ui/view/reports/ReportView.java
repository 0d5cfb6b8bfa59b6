package com.ibm.itim.ui.view.reports;

import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.webclient.adhocreport.AdhocPrepareReport;

import java.util.Locale;

import javax.servlet.http.HttpSession;

/**
 * This view is shown while an ADHOC Report is being generated.
 *
 */

public class ReportView {
    private static final String copyright = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 "
            + "The source code for this program is not published or otherwise "
            + "divested of its trade secrets, irrespective of what has been "
            + "deposited with the U.S. Copyright Office.";

    public static final String ID = "reports.report.id";
    public static final String URL = "/jsp/reports/report.jsp";
    private static final String SUFFIX = "[" + ReportView.ID + "]";
    public static final String PAGE_NAME = "pagename.report" + SUFFIX;

    private AdhocPrepareReport report = null;
    private String reportName = null;
    /**
     * This stays false until setCompleted(true) is called. It is never set by the view itself.
     */
    private boolean completed = false;
    private String reportGenerationMessage = null;
    private String reportGenerationErrorMessage = null;
    private Locale locale = null;

    /**
     * The arguments are kept as given, with no checks. The locale picks the message text, and
     * reportName is inserted into every generation message.
     */
    public ReportView(Locale locale, AdhocPrepareReport report, String reportName) throws ITIMUIException {
        super();
        this.locale = locale;
        this.report = report;
        this.reportName = reportName;
    }

    /**
     * Return the instance of this object associated with the current session.
     *
     * @param session
     *            The current servlet session.
     * @return This object.
     */
    public static ReportView get(HttpSession session) {
        return (ReportView) session.getAttribute(ID);
    }

    public String getPageName() {
        return PAGE_NAME;
    }

    public String getUrl() {
        return URL;
    }

    /**
     * This is stored under the same key get reads. A later set in the same session replaces the
     * earlier view, so only one report generation view is visible per session.
     */
    public void set(HttpSession session) {
        session.setAttribute(ReportView.ID, this);
    }

    /**
     * @return Returns the report being generated.
     */
    public AdhocPrepareReport getAdhocPrepareReport() {
        return report;
    }

    /**
     * Specifies that report generation has completed.
     *
     * @param completed
     *            The completed to set.
     */
    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    /**
     * Indicates whether or not report generation has completed.
     *
     * @return Returns true if the report generation completed. false otherwise.
     */
    public boolean isCompleted() {
        return completed;
    }

    public String getTitle() {
        return JspUtils.getTitle(locale, "REPORT_GENERATION_TITLE");
    }

    public String getReportGenerationMessage() {
        // The report name is the only parameter filled in.
        return JspUtils.getText(locale, "REPORT_GENERATION_MESSAGE", new String[] { reportName });
    }

    public String getReportGenerationCompleteMessage() {
        return JspUtils.getText(locale, "REPORT_GENERATION_COMPLETED", new String[] { reportName });
    }

    /**
     * The message takes two parameters in this order: the report name first, then the exception
     * text.
     */
    public String getReportGenerationErrorMessage(String itimExceptionMessage) {
        return JspUtils.getText(locale, "REPORT_GENERATION_ERROR", new String[] { reportName, itimExceptionMessage });
    }
}
