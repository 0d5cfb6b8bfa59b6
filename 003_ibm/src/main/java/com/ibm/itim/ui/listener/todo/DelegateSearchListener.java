package com.ibm.itim.ui.listener.todo;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.common.FilterUtils;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.ForwardListener;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.listener.person.PersonFilterFindListener;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.WDateChooser;
import com.ibm.psw.wcl.core.form.WForm;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

public class DelegateSearchListener extends ITIMListener {

	public DelegateSearchListener() {
		super();
	}

	public DelegateSearchListener(AbstractITIMManagerFactory modelFactory) {
		super(modelFactory);
	}

	/**
	 * The inherited sessionWrapper used below is only read after the super call.
	 */
	public void commandPerformed(CommandEvent ce) {
		super.commandPerformed(ce);
		WComponent source = (WComponent) ce.getSource();
		TriggerContext tc = ce.getTriggerContext();
		Locale locale = tc.getLocale();
		HttpServletRequest request = (HttpServletRequest) tc.getRequest();

		// The dates are written first, so they are in the session even when the filter setup below
		// fails.
		saveStartAndEndDates(source, locale, sessionWrapper);

		// getArrowed joins the Manage To Do portfolio label, the Delegate To Do portfolio label
		// and the person filter title into one page title.
		String title = JspUtils.getArrowed(request, JspUtils.getPortfolio(
				request, "MANAGE_TODOS"), JspUtils.getPortfolio(request,
				"DELEGATE_TODOS"), JspUtils.getTitle(request, "PERSON_FILTER"));
		try {
			FilterUtils.setupPersonSelectFilter(request, title,
					"DELEGATE_SEARCH", "DELEGATE_SEARCH_RESULTS", false,
					new PersonFilterFindListener(), new DelegateSearchOkListener(),
					new ForwardListener("/jsp/todo/delegate.jsp"));
		} catch (ITIMUIException e) {
			// Returning here skips the session cleanup and the forward to the filter page, so the
			// error page forward stays in effect.
			forwardToErrorPage(ce, e);
			return;
		}
		sessionWrapper.removeAttribute("pagename.person.filter");
		super.setForward(ce, "/jsp/person/person_filter.jsp");
	}

	/**
	 * Extract the start and end dates from the from and to date choosers on the
	 * delegate page and store them in the session.
	 **/
	private void saveStartAndEndDates(WComponent source, Locale locale, SessionWrapper session) {
		// obtain references to the date picker widgets
		WForm form = AWInputComponent.findParentWForm(source);

		// Get hold of the from date picker and its date
		WDateChooser startDateChooser = (WDateChooser) form
				.getInputComponent("delegate.from.date");
		Date startDate = startDateChooser.getCurrentDate();

		// Get hold of the to date picker and its date
		WDateChooser endDateChooser = (WDateChooser) form
				.getInputComponent("delegate.to.date");
		Date endDate = endDateChooser.getCurrentDate();

		// A new formatter is made on each call, so no SimpleDateFormat instance, which is not
		// thread-safe, is shared between requests.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",locale);
		// Both session keys have the same names as the date chooser input components they come
		// from.
		session.setAttribute("delegate.from.date", dateFormat.format(startDate));
		session.setAttribute("delegate.to.date", dateFormat.format(endDate));
	}

}
