/*
 * Serves the report pages of a web UI by forwarding calls to remote report, schema and
 * synchronization-schedule managers obtained from an EJB reference factory. Every method first
 * resolves an authentication object from the HTTP session captured at construction, then makes one
 * or two remote calls with it. Checked failures are logged at SEVERE and rethrown as
 * ITIMUIException with a message key, so callers handle a single exception type. The filter-XML
 * method also writes locale and offset values into the request's session and wraps the produced
 * form XML in page tags; the synchronization methods read, replace or trigger the server-side
 * schedule.
 */
package com.ibm.itim.ui.impl;

import com.ibm.itim.adhocreport.AdhocReportException;
import com.ibm.itim.adhocreport.AdhocReportTemplate;
import com.ibm.itim.adhocreport.InvalidReportColumnException;
import com.ibm.itim.adhocreport.ReportNotFoundException;
import com.ibm.itim.adhocreport.synchronization.AdhocSyncUnitGenerator;
import com.ibm.itim.adhocreport.synchronization.AdhocSynchronizationUnit;
import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.ejb.adhocreport.AdhocReportManager;
import com.ibm.itim.apps.ejb.adhocreport.AdhocSchemaManager;
import com.ibm.itim.apps.ejb.adhocreport.synchronization.AdhocSynchronizationScheduleManager;
import com.ibm.itim.apps.ejb.adhocreport.synchronization.SynchronizationStatus;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.ui.api.ReportManager;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ServerCallUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.impl.ejb.EJBReferenceFactory;

import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.CreateException;
import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.xml.sax.SAXException;

public class ReportManagerImpl implements ReportManager {

	private static final String copyright = "Example Corp Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2006 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	/** Trace facility logger. */
	private static final Logger TRC = Logger.getLogger(ReportManagerImpl.class.getPackage().getName());

	/** HttpSession object */
	private HttpSession session = null;
	/** EJBReferenceFactory object */
	private EJBReferenceFactory ejbFactory = null;

	/**
	 * Constructs report manager implementation.
	 * 
	 * @param session
	 *                the session passed on by the parent
	 */
	public ReportManagerImpl(HttpSession session) {
		// The session serves two roles: each method resolves the authentication object from it,
		// and the factory built from it next looks up the remote managers, so an instance is tied
		// to one user session.
		this.session = session;
		ejbFactory = new EJBReferenceFactory(session);
	}

	/**
	 * Get Report Filter XML
	 * 
	 * @param wrapper
	 * @param request
	 * @param locale
	 * @param reportId
	 * 
	 * @return response for javascript in xml format
	 * 
	 * @throws ITIMUIException
	 */
	public String getReportFilterXML(SessionWrapper wrapper, HttpServletRequest request, Locale locale, int reportId)
			throws ITIMUIException {
		// The authentication object and the report manager are obtained before the try block, so
		// failures from these two calls are not handled by the catch clauses below.
		AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(session);
		AdhocReportManager reportManager = ejbFactory.getAdhocReportManager();

		String reportXml = null;

		try {
			// get report properties
			AdhocReportTemplate reportTemplate = reportManager.getReportTemplate(authObj, reportId);
			ExpressReportFilterXML userInputXML = null;

			// Both session calls use getSession(false), so the request must already have a
			// session; the locale and offset are stored there before the filter XML object is
			// constructed.
			request.getSession(false).setAttribute("locale", locale);

			// get offset
			Integer userOffsetInteger = (Integer) request.getSession(false).getAttribute("browserOffset");
			// browserOffset must already be an Integer in the session, or unboxing throws
			// NullPointerException, which no catch clause here handles. It is divided by 60 as a
			// double to keep fractions, e.g. 330 gives 5.5 and -90 gives -1.5, and the result is
			// stored as timezoneOffset.
			double userOffsetDouble = userOffsetInteger.doubleValue() / 60;
			Double enterpriseUserOffset = new Double(userOffsetDouble);
			request.getSession(false).setAttribute("timezoneOffset", enterpriseUserOffset);

			// A missing template does not fail: the id is kept and built with the fixed type
			// Designer and subtype outofbox, whereas a found template supplies its own id, type
			// and subtype.
			if (reportTemplate == null) {
				// check if it is recon report
				// set default attributes
				TRC
						.finest("Report template not found, assuming it is recon report: [id=" + reportId
								+ "]");
				userInputXML = new ExpressReportFilterXML(reportId, "Designer", "outofbox", wrapper,
						request, locale);
			} else {
				TRC.finest("Found report template: [id=" + reportTemplate.getId() + ", type="
						+ reportTemplate.getType() + ", subtype=" + reportTemplate.getSubtype() + "]");
				userInputXML = new ExpressReportFilterXML(reportTemplate.getId(), reportTemplate.getType(),
						reportTemplate.getSubtype(), wrapper, request, locale);
			}

			reportXml = userInputXML.getXML();

		} catch (NamingException e) {
			TRC.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
			throw new ITIMUIException("ERROR_COMMUNICATION", e);

		} catch (RemoteException e) {
			TRC.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
			throw new ITIMUIException("ERROR_COMMUNICATION", e);

		} catch (CreateException e) {
			TRC.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
			throw new ITIMUIException("ERROR_COMMUNICATION", e);

		} catch (AdhocReportException e) {
			TRC.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
			throw new ITIMUIException("ERROR_COMMUNICATION", e);

		} catch (InvalidReportColumnException e) {
			TRC.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
			throw new ITIMUIException("ERROR_COMMUNICATION", e);

		} catch (ApplicationException e) {
			TRC.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
			throw new ITIMUIException("ERROR_COMMUNICATION", e);

		} catch (SQLException e) {
			TRC.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
			throw new ITIMUIException("ERROR_COMMUNICATION", e);

		} catch (IOException e) {
			TRC.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
			throw new ITIMUIException("ERROR_COMMUNICATION", e);

		} catch (ReportNotFoundException e) {
			TRC.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
			throw new ITIMUIException("ERROR_COMMUNICATION", e);

		} catch (SAXException e) {
			TRC.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
			throw new ITIMUIException("ERROR_COMMUNICATION", e);

		} catch (ModelCommunicationException e) {
			TRC.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
			throw new ITIMUIException("ERROR_COMMUNICATION", e);

		} catch (ObjectNotFoundException e) {
			TRC.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
			throw new ITIMUIException("ERROR_COMMUNICATION", e);
		}

		// wrap xml into response tags
		if (reportXml != null) {
			StringBuffer xml = new StringBuffer();
			xml.append("<page><body><form action=\"formvalidator0\">");
			xml.append(reportXml);
			xml.append("</form></body></page>");
			return xml.toString();
		}

		return null;
	}

	/**
	 * Get the resolved data source of an entity attribute
	 * 
	 * @param locale
	 * @param entityName
	 * @param attributeName
	 * 
	 * @return resolved data source
	 * 
	 * @throws ITIMUIException
	 */
	public String getResolvedDataSource(Locale locale, String entityName, String attributeName)
			throws ITIMUIException {
		AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(session);
		// The schema manager is looked up for the given locale, and its result is returned
		// unchanged; the four checked failures below all map to ERROR_COMMUNICATION.
		AdhocSchemaManager reportManager = ejbFactory.getAdhocSchemaManager(locale);

		String reportXml = null;

		try {
			return reportManager.getResolvedDataSource(authObj, entityName, attributeName);

		} catch (RemoteException e) {
			TRC.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
			throw new ITIMUIException("ERROR_COMMUNICATION", e);

		} catch (ApplicationException e) {
			TRC.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
			throw new ITIMUIException("ERROR_COMMUNICATION", e);

		} catch (SQLException e) {
			TRC.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
			throw new ITIMUIException("ERROR_COMMUNICATION", e);

		} catch (NamingException e) {
			TRC.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
			throw new ITIMUIException("ERROR_COMMUNICATION", e);
		}
	}

	/**
	 * Turns scheduled synchronization on or off by passing a whole new schedule set: on installs a
	 * list holding only the default unit, off installs an empty list. Both branches first read the
	 * current schedules and pass them as the old set alongside the new one. Failures in either
	 * branch surface as REPORT_SYNCHRONIZATION_COULD_NOT_BE_UPDATED.
	 */
	public void updateReportSynchronization(boolean on) throws ITIMUIException {

		AdhocSynchronizationScheduleManager manager = ejbFactory.getAdhocSynchronizationScheduleManager();

		AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(session);

		if (on) {
			try {
				ArrayList schedules = new ArrayList();
				schedules.add(AdhocSyncUnitGenerator.getDefaultSyncUnit());
				Collection oldSchedules = manager.getSynchronizationSchedules(authObj);
				manager.setSynchronizationSchedules(authObj, schedules, oldSchedules);
			} catch (RemoteException e) {
				TRC.log(Level.SEVERE, "REPORT_SYNCHRONIZATION_COULD_NOT_BE_UPDATED", e);
				throw new ITIMUIException("REPORT_SYNCHRONIZATION_COULD_NOT_BE_UPDATED", e);
			} catch (ApplicationException e) {
				TRC.log(Level.SEVERE, "REPORT_SYNCHRONIZATION_COULD_NOT_BE_UPDATED", e);
				throw new ITIMUIException("REPORT_SYNCHRONIZATION_COULD_NOT_BE_UPDATED", e);
			}
		} else {
			try {
				manager = ejbFactory.getAdhocSynchronizationScheduleManager();
				Collection schedules = manager.getSynchronizationSchedules(authObj);
				manager.setSynchronizationSchedules(authObj, Collections.EMPTY_LIST,
						schedules);
			} catch (RemoteException e) {
				TRC.log(Level.SEVERE, "REPORT_SYNCHRONIZATION_COULD_NOT_BE_UPDATED", e);
				throw new ITIMUIException("REPORT_SYNCHRONIZATION_COULD_NOT_BE_UPDATED", e);
			} catch (ApplicationException e) {
				TRC.log(Level.SEVERE, "REPORT_SYNCHRONIZATION_COULD_NOT_BE_UPDATED", e);
				throw new ITIMUIException("REPORT_SYNCHRONIZATION_COULD_NOT_BE_UPDATED", e);
			}
		}
	}

	/**
	 * Returns true when the status's next scheduled time is anything other than -1, e.g. 0 or any
	 * timestamp gives true and -1 gives false. Unlike the other methods it catches every
	 * Exception, so a null status or any other runtime failure also surfaces as
	 * REPORT_SYNCHRONIZATION_COULD_NOT_BE_DETERMINED.
	 */
	public boolean isReportSynchronizationEnabled() throws ITIMUIException {

		AdhocSynchronizationScheduleManager manager = ejbFactory.getAdhocSynchronizationScheduleManager();

		AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(session);

		try {
			long nextScheduledSynchronizationTime = manager.getSynchronizationStatus(authObj)
					.getNextScheduledSynchronizationTime();
			if (nextScheduledSynchronizationTime != -1)
				return true;
			else
				return false;

		} catch (Exception e) {
			TRC.log(Level.SEVERE, "REPORT_SYNCHRONIZATION_COULD_NOT_BE_DETERMINED", e);
			throw new ITIMUIException("REPORT_SYNCHRONIZATION_COULD_NOT_BE_DETERMINED", e);
		}
	}

	/**
	 * Requests a synchronization at the current minute rather than waiting for the schedule; the
	 * unit carries only month, day, hour and minute, taken from Calendar.getInstance in the JVM's
	 * default time zone.
	 */
	public void startReportSynchronizationNow() throws ITIMUIException {

		AdhocSynchronizationScheduleManager manager = ejbFactory.getAdhocSynchronizationScheduleManager();
		AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(session);

		Calendar cal = Calendar.getInstance();

		TRC.fine("Starting immediate sync ...");

		AdhocSynchronizationUnit syncUnit = new AdhocSynchronizationUnit();
		// Calendar.MONTH counts from 0, hence the +1; e.g. at 14:05 on day 7 of the month with
		// index 2, the unit holds month 3, day 7, hour 14 and minute 5.
		syncUnit.setMonth(cal.get(Calendar.MONTH) + 1);
		syncUnit.setDayOfMonth(cal.get(Calendar.DATE));
		syncUnit.setHour(cal.get(Calendar.HOUR_OF_DAY));
		syncUnit.setMinute(cal.get(Calendar.MINUTE));

		try {
			// Remote and application failures here map to
			// REPORT_SYNCHRONIZATION_COULD_NOT_BE_STARTED; nothing is returned on success.
			manager.scheduleImmediateSynchronization(authObj, syncUnit);

		} catch (RemoteException e) {
			TRC.log(Level.SEVERE, "REPORT_SYNCHRONIZATION_COULD_NOT_BE_STARTED", e);
			throw new ITIMUIException("REPORT_SYNCHRONIZATION_COULD_NOT_BE_STARTED", e);
		} catch (ApplicationException e) {
			TRC.log(Level.SEVERE, "REPORT_SYNCHRONIZATION_COULD_NOT_BE_STARTED", e);
			throw new ITIMUIException("REPORT_SYNCHRONIZATION_COULD_NOT_BE_STARTED", e);
		}
	}

	/**
	 * Returns the server's status object as it comes back; unlike isReportSynchronizationEnabled,
	 * only remote and application failures are wrapped, so runtime exceptions pass through
	 * unchanged.
	 */
	public SynchronizationStatus getReportSynchronizationStatus() throws ITIMUIException {

		AdhocSynchronizationScheduleManager manager = ejbFactory.getAdhocSynchronizationScheduleManager();

		AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(session);

		try {
			return manager.getSynchronizationStatus(authObj);

		} catch (RemoteException e) {
			TRC.log(Level.SEVERE, "REPORT_SYNCHRONIZATION_COULD_NOT_BE_DETERMINED", e);
			throw new ITIMUIException("REPORT_SYNCHRONIZATION_COULD_NOT_BE_DETERMINED", e);
		} catch (ApplicationException e) {
			TRC.log(Level.SEVERE, "REPORT_SYNCHRONIZATION_COULD_NOT_BE_DETERMINED", e);
			throw new ITIMUIException("REPORT_SYNCHRONIZATION_COULD_NOT_BE_DETERMINED", e);
		}
	}
}
