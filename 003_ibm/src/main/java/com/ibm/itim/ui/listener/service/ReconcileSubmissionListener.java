package com.ibm.itim.ui.listener.service;

import com.ibm.itim.remoteservices.ejb.reconciliation.ReconciliationUnit;
import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.resources.UISuccessResources;
import com.ibm.itim.ui.resources.UITextResources;
import com.ibm.psw.wcl.components.notebook.WNotebook;
import com.ibm.psw.wcl.components.wizard.WWizard;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.form.DefaultExtendedListModel;
import com.ibm.psw.wcl.core.form.WButton;
import com.ibm.psw.wcl.core.form.WCheckBox;
import com.ibm.psw.wcl.core.form.WForm;
import com.ibm.psw.wcl.core.form.WTimeChooser;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.logging.Logger;

/**
 * The ReconcileSubmissionListener class is responsible for handling schedule
 * and immediate reconcile requests from the various forms that can perform
 * these actions (hr feed, create service wizard, and reconcile account form).
 * All reconcile requests are first processed by this class and then the
 * appropriate listener subclass handles processing for the individual forms.
 *
 */
public class ReconcileSubmissionListener extends ITIMListener {
	private static final String copyright = "Example Corp Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    // Class name for logging purposes.
    private static final Logger logger = Logger.getLogger(
            ReconcileSubmissionListener.class.getPackage()
                    .getName());

	// Values for the reconciliation unit fields.
	private final static int DAILY = -1;

	/**
	 * DAILY and MONTHLY share the value -1; the field each is written to determines its meaning.
	 */
	private final static int MONTHLY = -1;

	private final static int NOT_APPLICABLE = 0;

	protected Service service_;

	// Object to pass reconcile information to service EJB.
	protected ReconciliationUnit reconcileUnit = null;

	// Used by subclasses, for example the reconcile accounts listener,
	// to determine if immediate reconcile processing will be kicked off.
	protected boolean reconImmediate = false;

    public ReconcileSubmissionListener(Service service) {
        service_ = service;
    }

    public void commandPerformed(CommandEvent ce) {
		super.commandPerformed(ce);

		// Get trigger context so we can get the session and the locale
		TriggerContext tc = ce.getTriggerContext();
		// The form holding the controls depends on which page fired the event, so each supported
		// source type is searched for the same component IDs.
		Object source = ce.getSource();

		// Get components from source
		WCheckBox reconcileNowBox = null;
		WTimeChooser timeChooser = null;

        logger.finest(
                "Form type is: " + source.getClass().getName());

		if (source instanceof WWizard) {
			WWizard wizard = (WWizard) source;
			reconcileNowBox = (WCheckBox) wizard
					.findComponentById("checkbox.reconcile_now");
			timeChooser = (WTimeChooser) wizard
					.findComponentById("timechooser");
		}

		else if (source instanceof WNotebook) {
			WNotebook notebook = (WNotebook) source;
			reconcileNowBox = (WCheckBox) notebook
					.findComponentById("checkbox.reconcile_now");
			timeChooser = (WTimeChooser) notebook
					.findComponentById("timechooser");
		}

		else if (source instanceof WForm) {
			WForm form = (WForm) source;
			reconcileNowBox = (WCheckBox) form
					.findComponentById("checkbox.reconcile_now");
			timeChooser = (WTimeChooser) form
					.findComponentById("timechooser");
		}

		else if (source instanceof WButton) {
			WButton button = (WButton) source;
			WForm form = WButton.findWForm(button);
			reconcileNowBox = (WCheckBox) form
					.findComponentById("checkbox.reconcile_now");
			timeChooser = (WTimeChooser) form
					.findComponentById("timechooser");
		}

		// See if immediate reconciliation processing was requested.
		boolean reconcileNow = false;
		// Forms without a reconcile-now checkbox never trigger an immediate reconcile.
		if (reconcileNowBox != null) {
			reconcileNow = reconcileNowBox.isChecked();
		}

		// Get the current date and time from the time chooser on the form.
		Date date = new Date();
		if (timeChooser != null) {
			date = timeChooser.getCurrentTime();
		}

		SessionWrapper wrapper = SessionWrapperUtils.getSessionWrapper(tc);
		// This is null for frequency index 3; the null is still passed to
		// setReconciliationSchedule.
		reconcileUnit = createReconcileUnit(date, wrapper);
		try {
			/* set reconciliation */
			service_.setReconciliationSchedule(reconcileUnit);

			// Set reconcile message to session to be used by sub listeners.
			if (reconcileUnit != null) {
				String message = createScheduleMessage(reconcileUnit, date, tc
						.getLocale(), wrapper);
				wrapper.setAttribute("message.reconcile", message);
			} else {
				wrapper.setAttribute("message.reconcile", "");
			}

			// reconcile now if requested
			if (reconcileNow) {
				// Set before the call, so it stays true even if performReconciliation throws.
				reconImmediate = true;
				service_.performReconciliation();
			}
		} catch (ITIMUIException e) {
			wrapper.setAttribute("exception.reconcile", e);
			// On failure, any message stored earlier in the try block is replaced with an empty
			// one.
			wrapper.setAttribute("message.reconcile", "");
		}
	}

	/*
	 * Create and return the reconciliation unit for the selected frequency,
	 * or null if the reconcile will not be scheduled.
	 *
	 * @param date scheduled reconcile time
	 *
	 * @param wrapper session holding the selected list models
	 *
	 * @return The reconciliation unit, null if reconcile wont be scheduled.
	 */
	private ReconciliationUnit createReconcileUnit(Date date, SessionWrapper wrapper) {
		ReconciliationUnit reconcileUnit = null;
		DefaultExtendedListModel frequencyListModel = (DefaultExtendedListModel) wrapper
				.getAttribute("listmodel.frequency");

		// Set frequency setting for reconcile date.
		switch (frequencyListModel.getMinSelectionIndex()) {
		case 0:
			reconcileUnit = new ReconciliationUnit();
			setSelectedTime(reconcileUnit, date);
			// Daily is marked by -1 in the day-of-month field, with weekday and month set to 0.
			reconcileUnit.setDayOfMonth(DAILY);
			reconcileUnit.setDayOfWeek(NOT_APPLICABLE);
			reconcileUnit.setMonth(NOT_APPLICABLE);
			break;
		case 1:
			reconcileUnit = new ReconciliationUnit();
			setSelectedTime(reconcileUnit, date);
			setSelectedDayOfWeek(reconcileUnit, wrapper);
			reconcileUnit.setDayOfMonth(NOT_APPLICABLE);
			reconcileUnit.setMonth(NOT_APPLICABLE);
			break;
		case 2:
			reconcileUnit = new ReconciliationUnit();
			setSelectedTime(reconcileUnit, date);
			setSelectedDayOfMonth(reconcileUnit, wrapper);
			reconcileUnit.setDayOfWeek(NOT_APPLICABLE);
			// Monthly is marked by -1 in the month field, while the day of month carries the
			// chosen day.
			reconcileUnit.setMonth(MONTHLY);
			break;
		}
		return reconcileUnit;
	}

	private void setSelectedTime(ReconciliationUnit reconcileUnit, Date date) {
		// Set the time of the reconcile.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);

		reconcileUnit.setHour(calendar.get(Calendar.HOUR_OF_DAY));
		reconcileUnit.setMinute(calendar.get(Calendar.MINUTE));
        logger.finest("Set recon time: " + reconcileUnit.getHour() + ":"
                + reconcileUnit.getMinute());
	}

	private void setSelectedDayOfWeek(ReconciliationUnit reconcileUnit, SessionWrapper wrapper) {
		// Set the day of the week for weekly reconciles.
		DefaultExtendedListModel daysOfWeekListModel = (DefaultExtendedListModel) wrapper
				.getAttribute("listmodel.days_of_week");
		// List positions 0 to 6 map to weekday values 1 to 7, matching getLocalizedDayName's
		// Sunday = 1 convention; any other index leaves the day unset.
		switch (daysOfWeekListModel.getMinSelectionIndex()) {
		case 0:
			reconcileUnit.setDayOfWeek(1);
			break;
		case 1:
			reconcileUnit.setDayOfWeek(2);
			break;
		case 2:
			reconcileUnit.setDayOfWeek(3);
			break;
		case 3:
			reconcileUnit.setDayOfWeek(4);
			break;
		case 4:
			reconcileUnit.setDayOfWeek(5);
			break;
		case 5:
			reconcileUnit.setDayOfWeek(6);
			break;
		case 6:
			reconcileUnit.setDayOfWeek(7);
			break;
		}
        logger.finest(
                "Set recon day of week: " + reconcileUnit.getDayOfWeek());
	}

	private void setSelectedDayOfMonth(ReconciliationUnit reconcileUnit, SessionWrapper wrapper) {
		// Set the day of the month for monthly reconciles.
		DefaultExtendedListModel daysOfMonthListModel = (DefaultExtendedListModel) wrapper
				.getAttribute("listmodel.days_of_month");
		// The list is zero-based and days are one-based, so position 0 becomes day 1 and position
		// 30 becomes day 31.
		reconcileUnit.setDayOfMonth(daysOfMonthListModel
				.getMinSelectionIndex() + 1);
        logger.finest(
                "Set recon day of month: " + reconcileUnit.getDayOfMonth());
	}

	/**
	 * Create and return a message with information for the next scheduled
	 * reconcile or created an empty string if the reconcile will not be
	 * scheduled. This reconcile information will be used on the reconcile
	 * success page for the appropriate reconcile initiator.
	 *
	 * @param reconcileUnit
	 *
	 * @param date scheduled reconcile date
	 *
	 * @param locale
	 * 
	 * @return A string with reconcile information, empty if reconcile wont be
	 *         scheduled.
	 */
	protected String createScheduleMessage(ReconciliationUnit reconcileUnit,
			Date date, Locale locale, SessionWrapper wrapper) {
		String message = null;
		// Only the time of day is formatted here, because the frequency phrase supplies the date
		// part.
		DateFormat dateFormat = DateFormat.getTimeInstance(
				DateFormat.FULL, locale);

		String time = dateFormat.format(date);
		DefaultExtendedListModel frequencyListModel = (DefaultExtendedListModel) wrapper
				.getAttribute("listmodel.frequency");
		switch (frequencyListModel.getMinSelectionIndex()) {
		case 0:
			// daily reconcile at the supplied time
			message = NLSUtils
					.getLocalizedString(locale, UISuccessResources.class
							.getName(), "RECONCILE_SCHEDULE_DAILY", time);
			break;

		case 1:
			/*
			 * weekly reconcile on the specific day of week at the supplied
			 * time
			 */
			String dayOfWeek = getLocalizedDayName(reconcileUnit
					.getDayOfWeek(), locale);
			message = NLSUtils.getLocalizedString(locale,
					UISuccessResources.class.getName(),
					"RECONCILE_SCHEDULE_WEEKLY", dayOfWeek, time);
			break;

		case 2:
			// monthly reconcile on the specific day of month at the supplied time
			String dayOfMonth = ""
					+ reconcileUnit.getDayOfMonth();
			message = NLSUtils.getLocalizedString(locale,
					UISuccessResources.class.getName(),
					"RECONCILE_SCHEDULE_MONTHLY", dayOfMonth, time);
			break;

		case 3:
			message = "";
			break;
		}

		return message;
	}

	/**
	 * Get the localized text string for a day of the week. This method assumes
	 * the following mapping for day of the week: Sunday = 1, ... , Saturday = 7
	 *
	 * @param locale
	 *            Locale for the response.
	 * @param dayOfWeek
	 *            number representing the day of the week
	 * @return string representing the localized day of the week.
	 */
	protected final String getLocalizedDayName(int dayOfWeek, Locale locale) {
		String dayKey = null;
		// Values outside 1 to 7 leave dayKey null before the lookup.
		switch (dayOfWeek) {
		case 1:
			dayKey = "DAY_OF_WEEK_SUN";
			break;
		case 2:
			dayKey = "DAY_OF_WEEK_MON";
			break;
		case 3:
			dayKey = "DAY_OF_WEEK_TUE";
			break;
		case 4:
			dayKey = "DAY_OF_WEEK_WED";
			break;
		case 5:
			dayKey = "DAY_OF_WEEK_THU";
			break;
		case 6:
			dayKey = "DAY_OF_WEEK_FRI";
			break;
		case 7:
			dayKey = "DAY_OF_WEEK_SAT";
			break;
		}
		return NLSUtils.getLocalizedString(locale,
				UITextResources.class.getName(), dayKey);
	}

	/*
	 * Is an immediate reconcile scheduled or not.
	 */
	public boolean isImmediateReconScheduled() {
		return reconImmediate;
	}
}
