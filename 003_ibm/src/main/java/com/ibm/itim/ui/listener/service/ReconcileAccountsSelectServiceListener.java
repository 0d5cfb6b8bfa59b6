package com.ibm.itim.ui.listener.service;

import com.ibm.itim.remoteservices.ejb.reconciliation.ReconciliationUnit;
import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.PSUtils;
import com.ibm.itim.ui.listener.FilterCommandListener;
import com.ibm.itim.ui.listener.IResourceListener;
import com.ibm.itim.ui.resources.UIMessageResources;
import com.ibm.itim.ui.tasklauncher.service.ReconcileLaunchUtils;
import com.ibm.psw.wcl.components.message.MessageInfo;
import com.ibm.psw.wcl.components.message.WMessageBox;
import com.ibm.psw.wcl.core.AContext;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.DefaultExtendedListModel;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.logging.Logger;

/**
 * A command listener that handles reconciliation of accounts on
 * the service selector view.
 *
 */
public class ReconcileAccountsSelectServiceListener extends FilterCommandListener implements
		IResourceListener {

	private static Logger logger = Logger.getLogger(ReconcileAccountsSelectServiceListener.class.getName());

	/**
	 * Handles the service selector commands: "recon" reconciles now, any other command opens the
	 * reconcile schedule page.
	 */
	public void commandPerformed(CommandEvent ce) {
		super.commandPerformed(ce);

		// Get the message box component and clear it
		WMessageBox box = getMessageBox((WComponent) ce.getSource());
		box.removeAllMessages();

		List selList = getSelectedResultsList(sessionWrapper);

		// The current state is pushed before handling so the reconcile page can return to this
		// selector.
		sessionWrapper.pushState();
		handleEvent(ce, selList);
	}

	public void handleEvent(CommandEvent ce, List selResourceList) {
		// only one reconcile will be executed,
		// so the listener logic will be only looking
		// for the 1st element on the list
		Service service = (Service) selResourceList.get(0);

		String commandName = ce.getCommandName();
		if (commandName.equals("recon")) {
			List messageList = reconcileNow(service, locale);
			AWPage awPage = ((WComponent) ce.getSource()).getAWPage();
			WMessageBox wmb = (WMessageBox) awPage
					.findComponentById("messagebox.filter");
			Iterator it = messageList.iterator();
			while (it.hasNext()) {
				// Messages go to the "messagebox.filter" box on the current page, and the page is
				// not forwarded.
				wmb.addMessage((MessageInfo) it.next());
			}
		} else {
			try {
				setupReconcilePage(service, ce.getTriggerContext());
			} catch (ITIMUIException e) {
				super.forwardToErrorPage(ce, e);
				// Return so the error-page forward is not replaced by the reconcile page forward
				// below.
				return;
			}

			String forwardUrl;

			forwardUrl = "/jsp/service/reconcile_accounts.jsp";
			// The stored page name is cleared so the reconcile page is built fresh for this
			// service.
			sessionWrapper.removeAttribute("pagename.reconcile");

			super.setForward(ce, forwardUrl);
		}
	}

	/**
	 * Reconcile the accounts for the service now.
	 *
	 * @param service The service
	 * @param locale The locale
	 */
	private List reconcileNow(Service service, Locale locale) {
		List messageList = new LinkedList();

		try {
			service.performReconciliation();
			messageList.add(new MessageInfo(
					locale,
					"RECONCILE_ACCOUNTS_SUCCESS",
					UIMessageResources.class.getName(),
					super.getTmsId("RECONCILE_ACCOUNTS_SUCCESS"),
					3, 0,
					new String[] { service.getName()}, false));
		} catch (ITIMUIException ie) {
			if (service != null) {
				logger.finer("Perform reconciliation failed for service: "
						+ service.getName());
			}

			// Extract the information necessary to create
			// a message info instance and add to the message
			// list.
			messageList.add(ie.getMessageInfo(locale));
			// The cause message is optional; only a non-null one is shown after the main error.
			MessageInfo causeMessage = ie.getCauseMessageInfo(locale);
			if (causeMessage != null) {
				messageList.add(causeMessage);
			}
		}

		return messageList;
	}

	/**
	 * Setup the reconcilation page that displays the reconcile information for
	 * this service.
	 *
	 * @param service The service
	 * @param context The context used to select list model entries
	 * @throws ITIMUIException if the reconciliation schedule cannot be read
	 */
	private void setupReconcilePage(Service service, TriggerContext context)
			throws ITIMUIException {

		// Setup the text string to instruct users on service
		// and the time.
		sessionWrapper.setAttribute(
				"param.instruct.recon", new Object[] {
						service.getName(),
						TimeZone.getDefault().getDisplayName(this.locale) });

		// ReconciliationUnit will be null if a reconciliation schedule
		// has not yet been set for this service
		ReconciliationUnit reconUnit = null;
		// Null here means this service has no reconciliation schedule yet.
		reconUnit = service.getReconciliationSchedule();

		// Set frequency options on list model
		DefaultExtendedListModel frequencyListModel = ReconcileLaunchUtils
				.createFrequencyListModel(this.locale);
		sessionWrapper.setAttribute(
				"listmodel.frequency", frequencyListModel);

		// Days of week radio group and list
		DefaultExtendedListModel daysOfWeekListModel = ReconcileLaunchUtils
				.createDaysOfWeekListModel(this.locale);
		sessionWrapper.setAttribute(
				"listmodel.days_of_week",
				daysOfWeekListModel);

		// DAYS OF Month radio group and list
		DefaultExtendedListModel daysOfMonthListModel = ReconcileLaunchUtils
				.createDaysOfMonthListModel();
		sessionWrapper.setAttribute(
				"listmodel.days_of_month",
				daysOfMonthListModel);

		// Setup configuration information on page
		if (reconUnit != null) {
			logger.finer("Reconciliation schedule exists for service ["
					+ service.getName() + "]");

			// Frequency list indexes: 0 daily, 1 weekly, 2 monthly, 3 none. The checks below run
			// in order and the last match wins, so a unit with month -1 shows as monthly even if
			// the daily or weekly check also matched.
			int frequencyListIndex = 3; // None

			if (reconUnit.getDayOfMonth() == -1) { // Daily
				logger.finest("Setting reconcilation frequency to DAILY");
				frequencyListIndex = 0;
			}

			if (reconUnit.getDayOfWeek() > 0) { // Weekly
				logger.finest("Setting reconcilation frequency to WEEKLY");
				frequencyListIndex = 1;
				setSelectedDayOfWeek(reconUnit, daysOfWeekListModel, context);
			}

			if (reconUnit.getMonth() == -1) { // Monthly
				logger.finest("Setting reconcilation frequency to MONTHLY");
				frequencyListIndex = 2;
				setSelectedDayOfMonth(reconUnit, daysOfMonthListModel, context);
			}

			// Now select the value in the list box
			frequencyListModel.setSelectionInterval(frequencyListIndex,
					frequencyListIndex, context);

			// Schedule time
			Calendar reconCalendar = Calendar.getInstance();
			// Only hour and minute come from the schedule; the date part is today and is never
			// displayed.
			reconCalendar.set(Calendar.HOUR_OF_DAY, reconUnit.getHour());
			reconCalendar.set(Calendar.MINUTE, reconUnit.getMinute());
			sessionWrapper.setAttribute(
					"timestring.reconcile", PSUtils
							.getTimeChooserFormat(this.locale).format(
									reconCalendar.getTime()));

		} else {
			logger
					.finest("Reconciliation schedule does not yet exist for service ["
							+ service.getName() + "]");

			// No schedule yet: select no frequency and default the time to midnight
			frequencyListModel.setSelectionInterval(3, 3, context);
			try {
				// Parsed with Locale.US because the literal "12:00 AM" is in US short time format;
				// it is then shown in the user's own time format.
				Date date = DateFormat.getTimeInstance(DateFormat.SHORT,
						Locale.US).parse("12:00 AM");
				sessionWrapper.setAttribute(
						"timestring.reconcile", PSUtils
								.getTimeChooserFormat(this.locale).format(date));
			} catch (ParseException pe) {
				// Do nothing, this should not happen
			}
		}

		// Setup next listener
		sessionWrapper.setAttribute("listener.recon.ok",
				new ReconcileAccountsSubmitListener(service));
	}

	/**
	 * Determines the selection index of the list model that should be displayed
	 * on the reconcile page. The Reconciliation Unit day of week values 1 to 7
	 * map to the selected indexes 0 to 6; other values select nothing.
	 *
	 * @param reconcileUnit
	 * @param daysOfWeekListModel
	 * @param context
	 */
	static public void setSelectedDayOfWeek(ReconciliationUnit reconcileUnit,
			DefaultExtendedListModel daysOfWeekListModel,
			AContext context) {

		// Values outside 1..7 leave the day-of-week list with no selection.
		switch (reconcileUnit.getDayOfWeek()) {
		case 1:
			daysOfWeekListModel.setSelectionInterval(0, 0, context);
			break;
		case 2:
			daysOfWeekListModel.setSelectionInterval(1, 1, context);
			break;
		case 3:
			daysOfWeekListModel.setSelectionInterval(2, 2, context);
			break;
		case 4:
			daysOfWeekListModel.setSelectionInterval(3, 3, context);
			break;
		case 5:
			daysOfWeekListModel.setSelectionInterval(4, 4, context);
			break;
		case 6:
			daysOfWeekListModel.setSelectionInterval(5, 5, context);
			break;
		case 7:
			daysOfWeekListModel.setSelectionInterval(6, 6, context);
			break;
		}
	}

	/**
	 * Select the initial day of month in the list model.
	 *
	 * @param reconcileUnit
	 * @param daysOfMonthListModel
	 * @param context
	 */
	static public void setSelectedDayOfMonth(ReconciliationUnit reconcileUnit,
			DefaultExtendedListModel daysOfMonthListModel, AContext context) {

		// Day of month is 1-based and list indexes are 0-based, e.g. day 15 selects index 14.
		int listModelIndex = reconcileUnit.getDayOfMonth() - 1;
		daysOfMonthListModel.setSelectionInterval(listModelIndex, listModelIndex, context);
	}
}
