package com.ibm.itim.webclient.adhocreport;

import com.ibm.itim.adhocreport.AdhocReportGenerator;
import com.ibm.itim.adhocreport.AdhocReportTemplate;
import com.ibm.itim.apps.ejb.adhocreport.AdhocReportManager;
import com.ibm.itim.apps.ejb.adhocreport.AdhocReportManagerHome;
import com.ibm.itim.apps.ejb.adhocreport.CSVReportState;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.util.EJBFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Makes a report on its own thread, so the page that asked for it can come back for it: the
 * report (its id in "adhocreportid", its format "pdf" or "csv" in "ReportFormat" of the request
 * parameters) is made by the AdhocReportManager bean with the user's values of its conditions: CSV
 * text, or for a PDF the report's XML (AdhocReportServlet lays it out).
 */
public class AdhocPrepareReport extends Thread {
	private static final Logger LOGGER = Logger.getLogger(AdhocPrepareReport.class.getName());

	static final String HOME = "wf_ejb.enroleejb.AdhocReportManagerHome";
	private static final String REPORT_ID = "adhocreportid";
	private static final String FORMAT = "ReportFormat";

	private final AuthenticationObject requestor;
	private final Locale locale;
	private final Vector conditions;
	private final Vector userInputValues;
	private final Vector userInputSummary;
	private final HashMap parameters;
	private final Double userOffset;

	private String report;
	private File stylesheet;
	private Exception error;
	private boolean finished;

	public AdhocPrepareReport(AuthenticationObject requestor, Locale locale, Vector conditions,
			Vector userInputValues, Vector userInputSummary, HashMap parameters, Double userOffset) {
		super("AdhocPrepareReport");
		// A daemon, so a report still being made does not keep the JVM from exiting.
		setDaemon(true);
		this.requestor = requestor;
		this.locale = locale;
		this.conditions = conditions;
		this.userInputValues = userInputValues;
		this.userInputSummary = userInputSummary;
		this.parameters = parameters;
		this.userOffset = userOffset;
	}

	public void run() {
		try {
			String made = make();
			// Written under the lock that the getters take, so a caller that sees isFinished true
			// also sees the report.
			synchronized (this) {
				report = made;
			}
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "report not made", e);
			synchronized (this) {
				error = e;
			}
		} finally {
			// Set in finally, so threads waiting on this object wake after a failure too. A thrown
			// Error also ends here, with report and error both null.
			synchronized (this) {
				finished = true;
				notifyAll();
			}
		}
	}

	private String make() throws Exception {
		// A missing id becomes "null" and fails with NumberFormatException, which run records as
		// the error.
		int reportId = Integer.parseInt(String.valueOf(parameters.get(REPORT_ID)));
		// A missing format reads "null", which is not "csv", so the PDF path is taken.
		String format = String.valueOf(parameters.get(FORMAT));
		AdhocReportManagerHome home = (AdhocReportManagerHome) EJBFactory.getHome(HOME, AdhocReportManagerHome.class);
		AdhocReportManager manager = home.create();
		// remove in finally releases the bean whether the report is made or not.
		try {
			// the reports the server makes alone (14, 20, 21) have no template
			AdhocReportTemplate template = null;
			if (reportId != 14 && reportId != 20 && reportId != 21)
				template = manager.getReportTemplate(requestor, reportId);
			if ("csv".equals(format)) {
				// The text from AdhocReportGenerator.getCSV comes first, then each chunk the bean
				// returns.
				StringBuffer csv = new StringBuffer(AdhocReportGenerator.getCSV(reportId, "", template, requestor, locale));
				CSVReportState state = new CSVReportState();
				// Runs at least once. Each call returns the next chunk in the state; the chunk is
				// cleared before the state goes back, so text already appended is not sent again.
				do {
					state = manager.generateCSVReport(requestor, state, reportId, template, locale, conditions,
							userInputValues, userInputSummary, userOffset);
					csv.append(state.getReportData());
					state.setReportData("");
				} while (!state.m_reportGenerationFinished);
				return csv.toString();
			}
			// a PDF is laid out by the report's own stylesheet, if it names one
			if (template != null && template.getStylesheetName() != null && template.getStylesheetName().length() > 0)
				stylesheet = manager.getStylesheet(requestor, template.getStylesheetName(), locale);
			// stylesheet is set before run's synchronized write of the report, so a reader that
			// sees finished also sees it.
			return manager.generateReport(requestor, reportId, template, locale, true, conditions, userInputValues,
					userInputSummary, userOffset);
		} finally {
			manager.remove();
		}
	}

	/** Whether the report is made (or failed). */
	public synchronized boolean isFinished() {
		return finished;
	}

	/** The report made, null while it is being made or when it failed. */
	public synchronized String getReport() {
		return report;
	}

	/** Why the report could not be made, null when it was. */
	public synchronized Exception getError() {
		return error;
	}

	/** The report's own PDF stylesheet, null for the default one. */
	public synchronized File getStylesheet() {
		return stylesheet;
	}

	/** The format asked for: "pdf" or "csv". */
	public String getFormat() {
		// Not synchronized: parameters is final and only read.
		return String.valueOf(parameters.get(FORMAT));
	}
}
