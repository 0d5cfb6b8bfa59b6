package com.ibm.itim.webclient.adhocreport;

import com.ibm.itim.adhocreport.AdhocReportException;
import com.ibm.itim.adhocreport.AdhocReportGenerator;
import com.ibm.itim.adhocreport.AdhocReportTemplate;
import com.ibm.itim.adhocreport.util.Helper;
import com.ibm.itim.adhocreport.util.UserInputUtil;
import com.ibm.itim.adhocreport.util.ldaptosql.FilterConversionSQLException;
import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthenticationObjectExtractor;
import com.ibm.itim.apps.ejb.adhocreport.AdhocReportManager;
import com.ibm.itim.apps.ejb.adhocreport.AdhocReportManagerHome;
import com.ibm.itim.apps.ejb.adhocreport.AdhocSchemaManager;
import com.ibm.itim.apps.ejb.adhocreport.AdhocSchemaManagerHome;
import com.ibm.itim.apps.ejb.adhocreport.CSVReportState;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.exception.ITIMException;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.transaction.UserTransactionManager;
import com.ibm.itim.util.EJBFactory;
import com.ibm.itim.util.I18NMessage;
import com.ibm.itim.util.StandardExceptionParameters;
import com.ibm.itim.webclient.adhocreport.util.DateFunctions;
import com.ibm.itim.webclient.util.BaseServlet;
import com.ibm.itim.webclient.util.LocaleUtil;
import com.ibm.itim.webclient.util.TimezoneUtil;
import com.ibm.itim.workflow.util.DateStringConverter;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;
import javax.naming.NamingException;
import javax.security.auth.Subject;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.transaction.SystemException;

/**
 * This servlet handles report generation requests from the prepare report screen.
 */
public class AdhocReportScreenServlet extends BaseServlet {

	public static final String REPORT_NAME = "adhoc_report_screen_servlet";

	// name of the session attribute which carries the rate of refresh
	public static final String CURRENT_REFRESH_RATE = "current_refresh_rate";
	public final static String REPORT_GENERATION_COMPLETE = "reportGenerationComplete";

	private static final String ADHOC_REPORT_ID = "adhocreportid";

	/** Property key name for displaying an error during report generation. */
	private static final String REPORT_GENERATION_ERROR = "errorInReportGeneration";

	/**
	 * This end of line string will be used to print proper formatting of multiple lines.
	 */
	private static String END_OF_LINE = "\n";

	private String CLASS_NAME = "com.ibm.itim.webclient.adhocReport.AdhocReportScreenServlet";
	private PDLogger traceLogger =
		JLogUtil.getTraceLogger(CLASS_NAME);

	private static final Integer REFRESH_RATE = new Integer(2);

	private SystemLog messageLogger;

	/**
	 * Constructor
	 */
	public AdhocReportScreenServlet() {
		super();
		messageLogger = SystemLog.getInstance();
	};

	/**
	 * Handling requests from the prepare report screen
	 */
	public void service(HttpServletRequest req, HttpServletResponse res)
		throws ServletException, IOException {

		AdhocPrepareReport prepareReport = null;
		HashMap mapparamNameValuePair = null;
		Vector userInputConditions = null;
		Locale locale = null;
		String url = null;

		HttpSession thisSession = req.getSession(false);
		if (thisSession != null) {
			AuthenticationObject signedToken = null;

			Subject subject = (Subject) (thisSession
				.getAttribute("subject"));
			try {
				signedToken = AuthenticationObjectExtractor
					.getAuthenticationObject(subject);
			} catch (ApplicationException e) {
				traceLogger.exception(Level.DEBUG_MIN,
					CLASS_NAME,
					"service",
					e);
				throw new ServletException(e.getMessage());

			}

			// Attributes from an earlier report are removed first, so a refresh page polling this
			// session never sees a finished flag or thread from a previous run.
			try {

				//
				// remove attribute set by previous report
				//
				thisSession.removeAttribute("AdhocPrepareReport");
				thisSession.removeAttribute(CURRENT_REFRESH_RATE);
				thisSession.removeAttribute(REPORT_GENERATION_COMPLETE);
				thisSession.removeAttribute("queryString");

				// user may not select output format from prepare report
				// screen.
				String format = req.getParameter("ReportFormat");

				locale = getLocale(req); // get the current locale
				if (format == null) {
					// Invalid parameters in generate screen request
					AdhocReportException e = new AdhocReportException(
						"com.ibm.itim.adhocreport.REPORT_FORMAT_MISSING");
					traceLogger.exception(Level.DEBUG_MIN,
						CLASS_NAME,
						"service",
						e,
						e.getMessage());
					String xml = AdhocReportUtility.getErrorMsgXML(e
						.getMessage(),
						locale);
					AdhocReportUtility.toHTML(req, res, xml, this);
					return;
				} else {
					if ((format.equals("pdf")) || (format.equals("csv"))) {

						// user values and conditions
						userInputConditions =
							(Vector) thisSession
								.getAttribute("userInputConditions");

						String syslang = LocaleUtil.getSystemLanguage(req);
						// For system languages starting with "he", "iw" or "ar", the locale is
						// built from the first two letters of the system language instead of the
						// request locale.
						if ((syslang != null)
							&& ((syslang.indexOf("he") == 0) || (syslang
								.indexOf("iw") == 0) || (syslang.indexOf("ar") == 0))) {
							try {
								// A language string shorter than two characters cannot be cut to
								// two letters, so the request locale is used instead.
								locale = new Locale(syslang.substring(0, 2));
							} catch (IndexOutOfBoundsException e) {
								locale = getLocale(req);
							}
						} else {
							locale = getLocale(req);
						}

						mapparamNameValuePair = getParameterHashMap(req);
						Vector userInputValues = null;

						// set up the user input values, including resolving
						// the user input
						// labels
						userInputValues =
							(Vector) thisSession
								.getAttribute("userInputValues");
						Vector userInputSummary = null;
						userInputSummary =
							setUserInputsValuesAndSummary(
								signedToken,
								userInputValues,
								req);

						Double userOffset =
							TimezoneUtil.getTimezoneOffset(req);
						
						// A missing, blank, non-numeric or non-positive reportBatchSize leaves
						// batchSize at 0, which turns batch CSV generation off; any parse failure
						// is swallowed on purpose.
						int batchSize = 0;
						try {
						String batchSizeText = PropertiesManager.gInstance().getProperties("adhoc.properties")
								.getProperty("reportBatchSize");
						if (batchSizeText != null && !batchSizeText.trim().equals("")) {
						 	batchSize = Integer.parseInt(batchSizeText.trim());
						 	 if (batchSize < 1) { batchSize = 0; };
						}
						} catch (Throwable t) {
							
						}						
						// CSV is streamed straight into this response only when a positive batch
						// size is configured; otherwise CSV and PDF both take the background
						// thread path with a self-reloading page.
						if (format.equals("csv") && (batchSize != 0)) {
							// If we are generating a CSV report and
							// batch generation is turned on in the properties file then
							// do the generation immediately as the user waits...
							generateCSVReport(
								signedToken,
								locale,
								userInputConditions,
								userInputValues,
								userInputSummary,
								mapparamNameValuePair,
								userOffset,
								req,
								res);
						} else {
							// using multi-threading here
							prepareReport = new AdhocPrepareReport(
									signedToken,
									locale,
									userInputConditions,
									userInputValues,
									userInputSummary,
									mapparamNameValuePair,
									userOffset);
						
							prepareReport.start();
						
							// The thread is stored in the session so the reloading page can poll
							// it; the completion flag starts as false and the refresh rate is set
							// next to it.
							thisSession.setAttribute(
									"AdhocPrepareReport",
									prepareReport);
							thisSession.setAttribute(
									CURRENT_REFRESH_RATE,
									REFRESH_RATE);
						
							thisSession.setAttribute(
									REPORT_GENERATION_COMPLETE,
									new Boolean(false));
						
							url =
								AdhocReportUtility.getModifiedURL(
										req,
										"report");
						
							// The page reloads every REFRESH_RATE seconds to the modified "report"
							// URL until generation is complete.
							String xml =
								AdhocReportUtility.getSelfReloadingXML(
										REFRESH_RATE,
										url,
										locale);
						
							traceLogger.text(
									Level.DEBUG_MAX,
									CLASS_NAME,
									"service",
									"XML = " + xml);
						
							AdhocReportUtility.toHTML(
									req,
									res,
									xml,
									this);
						}

					} else { // Unknown option
						AdhocReportException e = new AdhocReportException(
							"com.ibm.itim.adhocreport.INVALID_REPORT_FORMAT");
						traceLogger.exception(Level.DEBUG_MIN,
							CLASS_NAME,
							"service",
							e,
							e.getMessage());
						String xml = AdhocReportUtility.getErrorMsgXML(e
							.getMessage(),
							locale);

						AdhocReportUtility.toHTML(req, res, xml, this);
						return;
					}
				}

			} catch (Exception e) {
				StandardExceptionParameters.logException(CLASS_NAME,
					"service",
					e);
				traceLogger.exception(Level.DEBUG_MIN,
					CLASS_NAME,
					"service",
					e,
					e.getMessage());
				//
				// forward message to report list to display
				//
				forwardToServlet(
					req,
					res,
					"adhoc_report_list",
					e.getMessage());
			}
		} else { // thisSession == null
			// With no existing session the user is sent to the session timed out page;
			// getSession(false) never creates a new one.
			try {
				sendTo(req, res, "popUpSessionTimedOut.jsp");
			} catch (Exception e) {
				traceLogger.exception(Level.DEBUG_MIN,
					CLASS_NAME,
					"service",
					e,
					e.getMessage());
			}
		}
	}

	/**
	 * Generates a CSV report and sends it to the user.
	 * 
	 * @param requestor the signed token of the user making the request
	 * @param locale the locale for the request
	 * @param conditions the set of user-defined conditions to apply to the report
	 * @param userInputValues the set of user input values to apply to the user-defined conditions
	 *   in the report
	 * @param userInputSummary the set of display values corresponding to the user input values input
	 *   previously
	 * @param mapparamNameValuePair a map holding the name/value pairs for this report
	 * @param userOffset the offset of time zone of client request from GMT
	 * @param req the HTTP request that triggered the report action
	 * @param resp the HTTP response for the report action
	 * @throws ServletException 
	 * @throws IOException 
	 */
	private void generateCSVReport(AuthenticationObject requestor,
		Locale locale,
		Vector conditions,
		Vector userInputValues,
		Vector userInputSummary,
		HashMap mapparamNameValuePair,
		Double userOffset,
		HttpServletRequest req,
		HttpServletResponse resp)
		throws ServletException, IOException {

		final String thisMethod = "generateCSVReport";

		// Throws if the adhocreportid parameter is missing or not an integer; the caller's catch
		// turns that into a forward to the report list.
		final int reportId =
			Integer.parseInt(
				mapparamNameValuePair.get(ADHOC_REPORT_ID).toString());

		AdhocReportManager reportManager = null;
		
		boolean showError = false;
		Throwable exception = null;
		
		try {
			// First retrieve the Adhoc Report Manager interface
			AdhocReportManagerHome reportManagerHome = (AdhocReportManagerHome) EJBFactory
					.getHome(
							"wf_ejb.enroleejb.AdhocReportManagerHome",
							adhocReportManagerHomeClass == null ? (adhocReportManagerHomeClass = classForName("com.ibm.itim.apps.ejb.adhocreport.AdhocReportManagerHome"))
									: adhocReportManagerHomeClass);
			reportManager = reportManagerHome.create();
			
			
			// obtaining reportTemplate for ReportId; reports 14, 20 and 21
			// are generated without a template
			AdhocReportTemplate reportTemplate = null;
			// Reports 14, 20 and 21 are generated without a template, so reportTemplate stays null
			// for them and is passed on as null to the header and chunk generation.
			if (reportId != 14
					&& reportId != 20
					&& reportId != 21) {
				reportTemplate = reportManager.getReportTemplate(requestor,
						reportId);
			} 
			
			String reportHeader = null;
			String batch = null;
			
			// Setup the generated content into a CSV format.
			resp.setHeader("Content-type", "text/plain");
			resp.setHeader("Content-Disposition",
					"attachment; filename=Report.csv");

			// We know the report will have a header, so write it out now.
			reportHeader = AdhocReportGenerator.getCSV(reportId,
					"",
					reportTemplate,
					requestor,
					locale);
			writeToStream(resp, reportHeader);
			
			
			// Start pulling report chunks out of the manager
			CSVReportState state = new CSVReportState();
			int i = 0;
			do {
				state = reportManager.generateCSVReport(requestor,
						state,
						reportId,
						reportTemplate,
						locale,
						conditions,
						userInputValues,
						userInputSummary,
						userOffset);
				batch = state.getReportData();
				writeToStream(resp, batch);
				state.setReportData("");

			} while (state.m_reportGenerationFinished == false);
			
			// End the generated content
			resp.getOutputStream().flush();
			
		} catch (FilterConversionSQLException e) {
			traceLogger.exception(
					Level.DEBUG_MIN,
					CLASS_NAME,
					thisMethod,
					e,
					e.getMessage());
			messageLogger.logError(
					CLASS_NAME, 
					thisMethod, 
					e.getMessageId(),
					e.getTokens());
			showError = true;
			exception = e;
		}  catch (Throwable t) {
			traceLogger.exception(
					Level.DEBUG_MIN,
					CLASS_NAME,
					thisMethod,
					t,
					t.getMessage());
			messageLogger.logError(
					CLASS_NAME, 
					thisMethod, 
					"com.ibm.itim.adhocreport.ERROR_CREATING_REPORT_CSV");
			showError = true;;
			exception = t;
		}
		// The response is already streaming by now, so an error cannot become a new page; the
		// message is appended after two blank lines in the CSV itself. Only an ITIMException adds
		// its own message text.
		if (showError) {
			String errMsg = "";
			if (exception instanceof ITIMException) {
				errMsg = " : " + exception.getMessage();
			}
			I18NMessage adhoclabels = new I18NMessage(locale,"reportingLabels");
			errMsg = END_OF_LINE + END_OF_LINE
				+ adhoclabels.getMessage(REPORT_GENERATION_ERROR)
						+ errMsg;
			writeToStream(resp, errMsg);
			resp.getOutputStream().flush();			
		}
	}
	
	/**
	 * Text is always written as UTF-8. Write failures are printed and swallowed, so a broken
	 * client connection does not stop the generation loop.
	 */
	private void writeToStream(HttpServletResponse resp, String text) {
		try {
			resp.getOutputStream().write(text.getBytes("UTF-8"));
		} catch (Exception e) {
			System.out.println("CSV Report write stream exception: " + e.getMessage());
		}
		
	}

	public void sendTo(HttpServletRequest req, HttpServletResponse res,
			String servletURI) throws ServletException, IOException {

		ServletContext sc = getServletConfig().getServletContext();

		RequestDispatcher dispatcher = sc.getRequestDispatcher("/"
				+ servletURI);
		dispatcher.forward(req, res);
	}

	/**
	 * Method to fetch the Parameter Name_Value Pair
	 */
	private HashMap getParameterHashMap(HttpServletRequest req) {
		HashMap mapparamNameValuePair = new HashMap();
		Enumeration enumParam = req.getParameterNames();
		if (!enumParam.hasMoreElements()) {
			return null;
		}

		while (enumParam.hasMoreElements()) {
			String key = enumParam.nextElement().toString();
			String value = req.getParameter(key);
			mapparamNameValuePair.put(key, value);
		}
		return mapparamNameValuePair;
	}

	/**
	 * This method sets up the user input values (information about which
	 * attributes should be compared to which values in the report), and the
	 * summary values (containing the label name for the user input field, etc, so that the display
	 * in the report can show the user input(s) in a readable format).  Both of these
	 * arrays are used when the report is generated.
	 * 
	 * @return Vector containing summary values
	 * @param signedToken the signed token of the requesting user
	 * @param userInputValues vector for user input values
	 * @param req request object
	 * @throws ITIMException
	 * @throws RemoteException
	 * @throws NamingException
	 * @throws CreateException
	 * @throws RemoveException
	 * @throws SQLException
	 * @throws SystemException
	 */

	private Vector setUserInputsValuesAndSummary(
			AuthenticationObject signedToken, Vector userInputValues,
			HttpServletRequest req) throws ITIMException, RemoteException,
			NamingException, CreateException, RemoveException, SQLException,
			SystemException
	
		{
		Locale locale = LocaleUtil.getLocale(req);

		Vector userInputSummary = new Vector();
		int summaryCount = 0;
		int reportID =
			Integer.parseInt(req.getParameter(ADHOC_REPORT_ID));

		int noOfUserInputs = Integer.parseInt(req.getParameter("userInputCount"));

		AdhocSchemaManagerHome schemaManagerHome = (AdhocSchemaManagerHome) EJBFactory
				.getHome(
						"wf_ejb.enroleejb.AdhocSchemaManagerHome",
						adhocSchemaManagerHomeClass == null ? (adhocSchemaManagerHomeClass = classForName("com.ibm.itim.apps.ejb.adhocreport.AdhocSchemaManagerHome"))
								: adhocSchemaManagerHomeClass);
		AdhocSchemaManager schemaManager = schemaManagerHome.create(locale);
		for (int userInputCount = 0; userInputCount < noOfUserInputs; userInputCount++) {
			// If the request parameter is a String, handle in
			// one way. If the request parameter is a date, handle in another.
			if (req.getParameter("UserInput" + userInputCount) != null) {

				// Slot 0 and slot 1 of each array hold the entity and attribute names, slot 2 the
				// operator, and slot 3 the value to compare against.
				Object[] userInputValuesArr =
					(Object[]) userInputValues.get(userInputCount);
				userInputValuesArr[3] = req.getParameter("UserInput" + userInputCount);

				// Add each summary row
				Vector summaryValues = UserInputUtil.getSummaryValues(
						reportID,
						userInputValuesArr,
						locale,
						signedToken,
						false);
				traceLogger.text(
						Level.DEBUG_MAX, 
						CLASS_NAME, 
						"setUserInputsValuesAndSummary", 
						"Setting values in userInputSummary");
				for (int summaryValuesCount = 0; summaryValuesCount < summaryValues.size(); summaryValuesCount++) {
					String[] summaryRow = (String[])summaryValues.get(summaryValuesCount);
					userInputSummary.add(summaryCount++, summaryRow);
					traceLogger.text(
							Level.DEBUG_MAX, 
							CLASS_NAME, 
							"setUserInputsValuesAndSummary", 
							"summaryRow=" + summaryRow);
				}
				
				traceLogger.text(
						Level.DEBUG_MAX, 
						CLASS_NAME, 
						"setUserInputsValuesAndSummary", 
						"userInputSummary.size()=" + userInputSummary.size());
				
				
				// For account.erlastaccessdate the input is a number of days, parsed as an integer
				// and replaced by the matching cutoff date; a non-numeric value throws.
				if (((""+userInputValuesArr[0]) + "." + userInputValuesArr[1])
					.toString()
					.equalsIgnoreCase("account.erlastaccessdate")) {
					int dormantPeriod =
						Integer.parseInt((String) userInputValuesArr[3]);
					userInputValuesArr[3] =
						Helper.getDormantPeriodDate(dormantPeriod);
				}
				userInputValues.set(userInputCount, userInputValuesArr);

			} else if (req
				.getParameter("UserInput" + userInputCount + ".date.year")
				!= null) {
				
				int day =
					Integer.parseInt(
						req.getParameter(
							"UserInput" + userInputCount + ".date.day"));
				int month =
					Integer.parseInt(
						req.getParameter(
							"UserInput" + userInputCount + ".date.month"));
				int year =
					Integer.parseInt(
						req.getParameter(
							"UserInput" + userInputCount + ".date.year"));

				String timeStr =
					req.getParameter(
						"UserInput" + userInputCount + ".date.time");
				// Splits at the first colon, so "09:30" gives hour 9 and minute 30; a time with no
				// colon throws.
				int hour =
					Integer.parseInt(timeStr.substring(0, timeStr.indexOf(":")));
				int minute =
					Integer.parseInt(
						timeStr.substring(
							timeStr.indexOf(":") + 1,
							timeStr.length()));

				Date clientDate =
					DateFunctions.getClientDate(
						req,
						day,
						month,
						year,
						hour,
						minute);

				Object[] userInputValuesArr =
					(Object[]) userInputValues.get(userInputCount);

				String dataSource = "";
				dataSource =
					schemaManager.getResolvedDataSource(
						signedToken,
						userInputValuesArr[0].toString(),
						userInputValuesArr[1].toString());
				// With no resolved data source, "entity.attribute" is used as the column name for
				// the type lookup.
				if (dataSource == null) {
					dataSource =
						userInputValuesArr[0].toString()
							+ "."
							+ userInputValuesArr[1].toString();
				}

				String metadataType = getResultSetMetaData(dataSource);

				// Date typed columns get a java.sql.Date in GMT; any other column type is assumed
				// to hold the date as text.
				if (metadataType.equals("java.util.Date")
					|| (metadataType.equals("java.sql.Date"))) {
					//
					// Convert from client TZ to GMT
					//
					Date gmtDate =
						Helper.convertClientDateToGMT(clientDate);
					
					//
					// convert to sql.Date after setting GMT
					//
					java.sql.Date sqlDateValue = new java.sql.Date(gmtDate.getTime());
					userInputValuesArr[3] = sqlDateValue;
				} else {
					//
					// Assume the date is a text attribute.
					//

					userInputValuesArr[3] =
						DateStringConverter
							.dateToString(clientDate);

				}

				String labelValue =
					UserInputUtil.getUserInputLabel(
						reportID,
						userInputValuesArr[0].toString(),
						userInputValuesArr[1].toString(),
						userInputValuesArr[2].toString(),
						null,
						locale);

				userInputValues.set(userInputCount, userInputValuesArr);

				// A summary row holds the label, the date as the client sees it, and the operator.
				String[] userInputSummaryArr =
					{
						labelValue,
						(DateFunctions.getDateInStringFormat(req, clientDate)),
						userInputValuesArr[2].toString()};

				userInputSummary.add(summaryCount++, userInputSummaryArr);
			}
		}
		
		schemaManager.remove();
		return userInputSummary;
	}

	// Forwards the request, with the given error message, to the given servlet.
	private void forwardToServlet(
		HttpServletRequest request,
		HttpServletResponse response,
		String URL,
		String errorMessage)
		throws IOException, ServletException {
		request.setAttribute("message", errorMessage);
		try {
			RequestDispatcher dispatcher =
				getServletContext().getRequestDispatcher("/" + URL);
			dispatcher.forward(request, response);
		} catch (Exception e) {
			String CLASS_NAME =
				"com.ibm.itim.webclient.adhocreport.AdhocReportScreenServlet";
			StandardExceptionParameters.logException(
				CLASS_NAME,
				"service",
				e);
			traceLogger.exception(Level.DEBUG_MIN,
				CLASS_NAME,
				"service",
				e,
				e.getMessage());
			throw new ServletException(e.getMessage());
		}
	}

	/**
	 * Wraps the metadata lookup in its own user transaction; the flag ensures a rollback happens
	 * only if begin succeeded and commit did not.
	 */
	private String getResultSetMetaData(String dataSource)
			throws ITIMException, SQLException, NamingException, SystemException {
		String metadataType = null;
		UserTransactionManager utxMgr = null;
		//
		// Try to handle global transaction context
		//
		boolean isInTransaction = false;
		try {
			utxMgr = new UserTransactionManager();
			utxMgr.begin();
			isInTransaction = true;

			metadataType = Helper.getResultSetMetaData(dataSource);

			utxMgr.commit();
			isInTransaction = false;
		} finally {
			if (isInTransaction && utxMgr != null) {
				utxMgr.rollback();
			}
		}
		return metadataType;
	}

	/**
	 * Loads a class by name, reporting a missing class as a NoClassDefFoundError.
	 */
	static Class classForName(String argClassName) {
		try {
			return Class.forName(argClassName);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Filled lazily by the EJB lookups above; the check and assignment are not synchronized, so
	 * concurrent requests may load the class more than once, with the same result.
	 */
	static Class adhocReportManagerHomeClass;
	static Class adhocSchemaManagerHomeClass;
}
