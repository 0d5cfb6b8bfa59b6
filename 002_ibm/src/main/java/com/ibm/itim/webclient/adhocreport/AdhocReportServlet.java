package com.ibm.itim.webclient.adhocreport;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The report made for the session (its AdhocPrepareReport), once made, at report.csv or report.pdf
 * (RequestURL.REPORT_SERVLET, "report" + "." + its format): the CSV text, or the report laid out
 * as PDF (AdhocReportUtility.toPDF). Anything else, or a report not made (yet): 404.
 */
public class AdhocReportServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	/** The session attribute of the report being made (AdhocReportScreenServlet, the console's report page). */
	public static final String PREPARED_REPORT = "AdhocPrepareReport";

	protected void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		// A request without a session gets none made, and the report is then not found.
		HttpSession session = req.getSession(false);
		AdhocPrepareReport report = session == null ? null : (AdhocPrepareReport) session.getAttribute(PREPARED_REPORT);
		String path = req.getServletPath();
		// The text after the last dot of the servlet path, e.g. "/report.csv" gives "csv"; a path
		// with no dot gives the whole path, which never matches a format.
		String format = path.substring(path.lastIndexOf('.') + 1);
		// A failed report also gives 404, and so does asking for one format when the session's
		// report was made in the other.
		if (report == null || !report.isFinished() || report.getReport() == null || !format.equals(report.getFormat())) {
			res.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		res.setHeader("Content-Disposition", "attachment; filename=Report." + format);
		if ("csv".equals(format)) {
			res.setContentType("text/plain; charset=UTF-8");
			// Encoded in UTF-8 to match the content type.
			res.getOutputStream().write(report.getReport().getBytes("UTF-8"));
			return;
		}
		res.setContentType("application/pdf");
		try {
			AdhocReportUtility.toPDF(report.getReport(), report.getStylesheet(), res.getOutputStream());
		} catch (Exception e) {
			// The PDF output may already have begun when the layout fails.
			throw new ServletException(e.getMessage(), e);
		}
	}
}
