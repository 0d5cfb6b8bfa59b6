package com.ibm.itim.ui.listener.service;

import com.ibm.itim.remoteservices.ejb.reconciliation.ReconciliationUnit;
import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.view.SuccessView;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.form.DefaultExtendedListModel;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

/**
 * The ReconcileAccountsSubmitListener class is responsible for
 * handling the submit request from the "Schedule reconciliations" clickon the
 * Reconcile Accounts form of the Manage Services tab notebook.
 * 
 * 
 */
public class ReconcileAccountsSubmitListener extends
		ReconcileSubmissionListener {
	private static final String copyright = "Example Corp Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	// Class name for logging purposes.
	private static final Logger logger = Logger
			.getLogger(ReconcileAccountsSubmitListener.class.getName());

	// Setup the Other Tasks table.
	private static final String[][] OTHER_TASKS = { {
			"DESIGN_WORKFLOW-MANAGE_ACCOUNT_REQUEST_WORKFLOWS",
			"WORK_WITH_WORKFLOW_SERVICE" } };

    public ReconcileAccountsSubmitListener(Service service) {
        super(service);
    }

	public void commandPerformed(CommandEvent ce) {
		// The base class must run first: it stores the schedule, sets reconImmediate and writes
		// "exception.reconcile" and "message.reconcile" to the session, which this method then
		// reads.
		super.commandPerformed(ce);

		// Get trigger context so we can get the request and the session
		TriggerContext tc = ce.getTriggerContext();
		HttpServletRequest request = (HttpServletRequest) tc.getRequest();

		SessionWrapper session = SessionWrapperUtils.getSessionWrapper(tc);
		// A non-null exception here means scheduling or the immediate reconcile failed, and the
		// base class has already cleared "message.reconcile".
		ITIMUIException reconcileException = (ITIMUIException) session
				.getAttribute("exception.reconcile");

		// If a reconcile exception occurred send an error message
		// to user.
		if (reconcileException != null) {
			forwardToErrorPage(ce, reconcileException);
		}

		// Or if everything went fine then continue with reconcile
		// processing.
		else {
			// Setup the success page to display a message with the next
			// scheduled reconcile date. This session variable is set by
			// the ReconcileSubmissionListener.
			//
			setupSuccessPage(request.getLocale());

			// Forward only on success; the error branch leaves forwarding to forwardToErrorPage.
			super.setForward(ce, "/jsp/common/success.jsp");
		}
	}

    /*
     * Setup a SuccessView object to display success messages to the
     * end user once the reconciliation has been scheduled.
     * 
     * @param locale
     */
	private void setupSuccessPage(Locale locale) {
		// The message comes from reconImmediate when set, otherwise from the session value left by
		// the base class's createScheduleMessage override below.
		String nextRecon = null;

		// Was reconcile set for immediate?
		if (reconImmediate)
			nextRecon = NLSUtils.getText(locale, "SCHEDULED_IMMEDIATELY");
		else {
			// Get the next reconcile date information
			nextRecon = (String) sessionWrapper
					.getAttribute("message.reconcile");

			// If nextRecon date is empty then this reconciliation is set to
			// never again occur.
			if (nextRecon.equals("")) {
				// An empty message is what frequency index 3 produces, and also what the catch
				// branch in the base class stores, so it reads as "never".
				nextRecon = NLSUtils.getText(locale, "SCHEDULED_NEVER");
			}
		}

		// Setup view for success pages
		SuccessView view = new SuccessView(sessionWrapper, locale,
				"MANAGE_SERVICES", "RECONCILE_ACCOUNTS");

		// Set success message if reconcile scheduler was successful.
		view.setSuccessMessageKey("RECONCILE");
		// The single argument is either a localized phrase or the formatted next reconcile date
		// from createScheduleMessage.
		view.setSuccessMessageArgs(new String[] { nextRecon });

		// skip showing this list for HR feed services
		if (!super.service_.isHRFeed())
			view.addOtherTasks(OTHER_TASKS, new ServiceRelatedTasksListener(
					service_));
		view.set();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.itim.ui.listener.service.ReconcileSubmissionListener#createScheduleMessage(com.ibm.itim.remoteservices.ejb.reconciliation.ReconciliationUnit,
	 *      java.util.Date, java.util.Locale,
	 *      com.ibm.itim.ui.common.SessionWrapper)
	 */
	protected String createScheduleMessage(ReconciliationUnit reconcileUnit,
			Date date, Locale locale, SessionWrapper session) {
		String message = null;
		// This overrides the base message with an absolute next run date, using a medium date and
		// a full time in the user's locale.
		DateFormat dateFormat = DateFormat
				.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.FULL,
						locale);

		// current date and time
		Calendar now = Calendar.getInstance(locale);

		// scheduled date and time
		Calendar scheduled = Calendar.getInstance(locale);
		scheduled.setTime(date);

		DefaultExtendedListModel frequencyListModel = (DefaultExtendedListModel) session
				.getAttribute("listmodel.frequency");
		// The index follows the frequency radio order: 0 daily, 1 weekly, 2 monthly, 3 no
		// schedule.
		switch (frequencyListModel.getMinSelectionIndex()) {
		case 0:
			// set next reconcile time to today at supplied time
			scheduled.set(Calendar.YEAR, now.get(Calendar.YEAR));
			scheduled.set(Calendar.MONTH, now.get(Calendar.MONTH));
			// Keep the chosen hour and minute but move the date to today, then roll forward if
			// that moment has passed. For example, 09:00 chosen at 14:00 becomes 09:00 tomorrow.
			scheduled.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH));
			// if current time is past reconcile time then add a day to current
			// date
			if (now.after(scheduled)) {
				scheduled.add(Calendar.DAY_OF_MONTH, 1);
			}
			message = dateFormat.format(scheduled.getTime());
			break;

		case 1:
			// set next reconcile time to same week and year as current date
			scheduled.set(Calendar.YEAR, now.get(Calendar.YEAR));
			scheduled.set(Calendar.MONTH, now.get(Calendar.MONTH));
			// Moves to the chosen weekday inside the current week; a day earlier in the week than
			// today is past and is pushed one week ahead.
			scheduled.set(Calendar.WEEK_OF_MONTH, now
					.get(Calendar.WEEK_OF_MONTH));
			scheduled.set(Calendar.DAY_OF_WEEK, reconcileUnit.getDayOfWeek());
			// if current time is past reconcile time, add week to current date
			if (now.after(scheduled)) {
				scheduled.add(Calendar.WEEK_OF_YEAR, 1);
			}
			message = dateFormat.format(scheduled.getTime());
			break;

		case 2:
			// set next reconcile time to same month and year as current date
			scheduled.set(Calendar.YEAR, now.get(Calendar.YEAR));
			scheduled.set(Calendar.MONTH, now.get(Calendar.MONTH));
			// The day of month is set without capping, so Calendar's lenient handling can carry a
			// day beyond the month's length into the following month.
			scheduled.set(Calendar.DAY_OF_MONTH, reconcileUnit.getDayOfMonth());
			// if current time is past reconcile time, add month to current date
			if (now.after(scheduled)) {
				// Adding a month keeps the day where the target month allows it, otherwise
				// Calendar clamps it to that month's last day.
				scheduled.add(Calendar.MONTH, 1);
			}
			message = dateFormat.format(scheduled.getTime());
			break;

		case 3:
			// No schedule gives an empty string, which setupSuccessPage shows as "never".
			message = "";
			break;
		}
		return message;
	}
}
