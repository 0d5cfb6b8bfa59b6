package com.ibm.itim.ui.listener.todo;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.TaskUtils;
import com.ibm.itim.ui.customizer.widgets.CustomMessageInfo;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.listener.RelatedTasksListener;
import com.ibm.itim.ui.resources.UIMessageResources;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.WDateChooser;
import com.ibm.psw.wcl.core.form.WForm;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

/**
 * Delegates TodoGroups to another person according to the
 * properties specified in the input form and redirects
 * to the success page.  If an exception is thrown, the
 * error page is shown instead.
 *
 */
public class DelegateOkListener extends ITIMListener {

	private static Logger logger =
			Logger.getLogger(DelegateOkListener.class.getName());

	/**
	 * Empty constructor.
	 */
	public DelegateOkListener() {
	}

	/**
	 * Constructor.
	 *
	 * @param modelFactory The model factory.
	 */
	public DelegateOkListener(AbstractITIMManagerFactory modelFactory) {
		super(modelFactory);
	}

	/**
	 * Delegates the todos of the current person to the selected person.
	 *
	 * @param ce The CommandEvent generated because of this listener.
	 */
        public void commandPerformed(CommandEvent ce) {
		super.commandPerformed(ce);

		//start date
		TriggerContext tc = ce.getTriggerContext();

		WForm form = AWInputComponent.findParentWForm((WComponent)ce.getSource());

		WDateChooser startDateChooser =
			(WDateChooser)form.getInputComponent("delegate.from.date");

		//set the starting date to the beginning of the day
		Calendar startDate = Calendar.getInstance(tc.getLocale());
		// Calendar.HOUR is the 12-hour field, so setting HOUR 0 together with AM gives midnight.
		// Minutes and seconds are kept from the chooser's value.
		startDate.setTime(startDateChooser.getCurrentDate());
		startDate.set(Calendar.HOUR, 0);
		startDate.set(Calendar.AM_PM, Calendar.AM);

		//end date
		WDateChooser endDateChooser =
			(WDateChooser)form.getInputComponent("delegate.to.date");

		//set the end date to the end of the day
		Calendar endDate = Calendar.getInstance(tc.getLocale());
		endDate.setTime(endDateChooser.getCurrentDate());
		// HOUR 11 with PM gives 23:59. Seconds and milliseconds are not cleared.
		endDate.set(Calendar.HOUR, 11);
		endDate.set(Calendar.MINUTE, 59);
		endDate.set(Calendar.AM_PM, Calendar.PM);

		//if the end date is before the start date, display an error message
		if ( endDate.before( startDate ) ) {

			CustomMessageInfo messageInfo = new CustomMessageInfo(
				tc.getLocale(),
				"ERROR_DELEGATE_DATE",
				UIMessageResources.class.getName(),
				super.getTmsId("ERROR_DELEGATE_DATE"),
				1,
				0,
				null,
				false);

			messageInfo.setId("messagebox.delegate");
			addMessageInfo(messageInfo);

			//forward to the delegate page
			super.setForward(ce, "/jsp/todo/delegate.jsp");
			return;
		}

		boolean stopDelegating = false;

		//if we need to stop the current delegation first
		String key = "delegate.current.message";
		String message = (String) sessionWrapper.getAttribute(key);
		// If a message about the current delegation is in the session, that delegation is stopped
		// before the new one begins.
		if (message != null)
		stopDelegating = true;

		//get the person to delegate to
		key = "delegate.search.results";
		Person selectedPerson = (Person) sessionWrapper.getAttribute(key);

		//get the current loggedin person
		key = "todo.current.person";
		Person currentPerson = (Person) sessionWrapper.getAttribute(key);

		try {
			//stop the current delegation
			if (stopDelegating) {
				// If stopping the current delegation fails, no new delegation is made; the same
				// catch block sends the user to the error page.
				currentPerson.stopDelegating();
			}
			//Delegate to the selected person
			currentPerson.delegate(selectedPerson, startDate.getTime(), endDate.getTime());
		} catch (ITIMUIException e) {
			//display an error page if we cannot delegate
			forwardToErrorPage(ce, e);
			return;
		}

		//Set up the success page
		setupSuccess((HttpServletRequest) tc.getRequest(), startDate.getTime(), endDate.getTime(), selectedPerson);
		//forward to the success page
		super.setForward(ce, "/jsp/common/success.jsp");
	}

	/**
	 * Set up the success page.
	 *
	 * @param request The servlet request.
	 * @param startDate The date the delegation will start.
	 * @param endDate The date the delegation will end.
	 * @param selectedPerson The person receiving the delegation.
	 */
	private void setupSuccess(HttpServletRequest request, Date startDate, Date endDate, Person selectedPerson) {
		Vector taskIds = new Vector();
		taskIds.add("VIEW_TODO_LIST");
		taskIds.add("DELEGATE_TODOS");
		String title = JspUtils.getArrowed(request, JspUtils.getPortfolio(request, "MANAGE_TODOS"), JspUtils.getPortfolio(request,"DELEGATE_TODOS"), JspUtils.getTitle(request, "SUCCESS"));

                // The browser's time zone from the session is used for display, so the dates shown
                // match what the user picked.
                final TimeZone browserZone = (TimeZone) request.getSession().getAttribute("browserTimeZone");
		// The SHORT format shows dates only, which matches the day-level range built above.
		final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, locale);
		dateFormat.setTimeZone(browserZone);

		TaskUtils.setupSuccessPage(sessionWrapper, request.getLocale(), title, JspUtils.getSuccess(request, "DELEGATE", dateFormat.format(startDate), dateFormat.format(endDate), selectedPerson.getName()), new RelatedTasksListener(taskIds), "listener.delegate.tasks", new String[] {"TODO_VIEW_LIST", "DELEGATE_APPROVALS"});
	}
}
