package com.ibm.itim.ui.listener;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.Login;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ITIMUIFatalException;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.controller.ITIMControlServlet;
import com.ibm.itim.ui.view.SuccessView;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.form.WButton;
import com.ibm.psw.wcl.core.form.WForm;
import com.ibm.psw.wcl.core.form.WTextEntry;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Command Event Listener for the forgotten password submission page.
 * When the user hits the submit button, they are authenticated with the
 * challenges they entered on the form. If successfully authenticated
 * through the challenges entered, either a success page is shown or the
 * user is redirected to the servlet base.
 */
public class ForgottenPwdSubmissionListener extends ITIMListener {

	private static final String	copyright = "IBM Confidential - OCO Source Materials (C) " +
											"COPYRIGHT IBM Corp. 2006 " +
											"The source code for this program is not published or otherwise " +
											"divested of its trade secrets, " +
											"irrespective of what has been deposited with " +
											"the U.S. Copyright Office.";

	private AbstractITIMManagerFactory	factory	= null;

	/**
	 * @param managerFactory
	 *            factory used to obtain the login object
	 */
	public ForgottenPwdSubmissionListener(AbstractITIMManagerFactory managerFactory) {
		factory = managerFactory;
	}

	/**
	 * Submits the challenge answers. If the password is not reset by mail the
	 * user is redirected to the servlet base, otherwise the success page with
	 * the configured message is displayed.
	 * 
	 * @param ce
	 *            - the CommandEvent
	 */
	public void commandPerformed(CommandEvent ce) {
		super.commandPerformed(ce);
		try {

			HttpSession session = ce.getTriggerContext().getSession();
			WButton commandSource = (WButton) ce.getSource();

			if (commandSource.getName().equals("SUBMIT")) {
				WForm form = super.listenerHelper.findParentWForm(commandSource);
				// get the challenges and values entered on the form
				Map challenges = (Map) session.getAttribute("login.challenges");
				// The answers are written back into the same session map, so loginWithChallenges
				// sees the user's values keyed by the original challenges.
				Iterator iterator = challenges.keySet().iterator();
				WTextEntry challengeTextEntry;
				int count = 0;
				while (iterator.hasNext()) {
					// Text entries are matched to challenges by position: the Nth key of the map's
					// iteration order takes the value of "textentry.challenge.N", so the form must
					// render the entries in that same key order, numbered from 0.
					challengeTextEntry = (WTextEntry) form.getInputComponent(new StringBuffer().append(
							"textentry.challenge.").append(String.valueOf(count))
							.toString());
					String challengeValue = (String) challengeTextEntry.getCurrentValue();
					// Replacing the value of an existing key while iterating its key set is not a
					// structural change, so the iterator stays valid.
					challenges.put(iterator.next(), challengeValue);
					count++;
				}

				// Authenticate and login with the challenge answers
				Login loginObject = factory.getLoginObject(session);
				// A true result means the reset is done by mail and no logged-in session follows;
				// false means the challenge login succeeded in this session.
				boolean isLostPwdByMail = loginObject.loginWithChallenges(challenges);
				if (!isLostPwdByMail) {
					// reload the browser variables for the logged-in session
					LoginListener loginListener = new LoginListener();
					// Browser variables are reloaded only on the logged-in path, before the
					// redirect sends the user to the servlet base.
					loginListener.loadBrowserVariables((HttpServletRequest) ce.getTriggerContext().getRequest());
					ITIMControlServlet.redirectToServletBase(ce.getTriggerContext());
				}
				// password reset by mail
				else {
					// show success page
					setupSuccessPage(super.sessionWrapper, (HttpServletRequest) ce.getTriggerContext().getRequest());
					super.setForward(ce, "/jsp/common/success.jsp");
				}
			}
			// Any other button goes back to the login page
			else {
				// Any button other than SUBMIT, such as cancel, returns to the login page without
				// checking any answers.
				super.setForward(ce, "/jsp/common/tivoli_login.jsp");
			}
		}
		// Error case
		catch (ITIMUIFatalException fe) {
			// send to error page
			forwardToErrorPage(ce, fe);
		}
		catch (ITIMUIException e) {
			// Non-fatal errors stay on the current page with a message instead of forwarding, so
			// the user can correct the answers.
			Locale locale = ce.getTriggerContext().getLocale();
			super.addMessageInfoForException(e, locale);
		}
	}

	/**
	 * Prepares the success page shown after the password has been reset.
	 * 
	 * @param sessionWrapper
	 * @param httpRequest
	 */
	private void setupSuccessPage(SessionWrapper sessionWrapper, HttpServletRequest httpRequest) {
		// create a view object for displaying success page
		SuccessView successView = new SuccessView(sessionWrapper, httpRequest.getLocale(), null, // no redirect url
				"DEFINE_USER_CHALLENGES");
		// set the success message
		successView.setSuccessMessageKey("FORGOTTEN_PWD_RESET");
		// The view is stored only by set(); the success page forward relies on it being called
		// before setForward.
		successView.set();
	}
}
