package com.ibm.itim.ui.listener;

import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.common.ITIMUICredentialExpiredException;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.PSUtils;
import com.ibm.psw.wcl.components.message.MessageInfo;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.TriggerContext;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Provides command-event listener policy for SSO enabled login; that is, all
 * actions for password field are no-ops, navigation is same, and login/retry
 * logic is different
 */
public class SSOLoginListener extends LoginListener {

	/**
	 * SSO enabled login page provides no password field. This
	 * method returns empty string.
	 *
	 * @param tc com.ibm.psw.wcl.core.TriggerContext
	 * @param source java.lang.Object
	 * @param commandName java.lang.String
	 * @return java.lang.String
	 */
	protected String getPassword(TriggerContext tc, Object source, String commandName) {
		// Callers always receive an empty password here, never null.
		return "";
	}

	/**
	 * Obtains the userid from the event source.
	 *
	 * @param tc com.ibm.psw.wcl.core.TriggerContext
	 * @param source java.lang.Object
	 * @param commandName java.lang.String
	 * @return java.lang.String
	 */
	protected String getUserid(TriggerContext tc, Object source, String commandName) {
		// The event source is expected to be the user ID String itself; any other type throws
		// ClassCastException.
		return (String) source;
	}

	/**
	 * Responds to failed login. In the case of a SSO enabled login there is no
	 * retry, so the error message is set-up and the user is forwarded to the
	 * error page.
	 *
	 * @param ce com.ibm.psw.wcl.core.CommandEvent
	 */
	protected void handleFailedLogin(CommandEvent ce) {
		TriggerContext tc = ce.getTriggerContext();
		Locale locale = tc.getLocale();
		// SSO gives no retry, so every failure leads to the error page with the generic
		// LOGIN_FAILED message.
		MessageInfo messageInfo = PSUtils.createTMSErrorMessage("LOGIN_FAILED", locale);
		super.forwardToErrorPage(ce, messageInfo);
		return;
	}

	/**
	 * Setup successful URL page for user, i.e. login is effective. Along the way
	 * delete obsolete credential session attributes and transfer user across to
	 * the identity URL.
	 * <p>
	 * Special case is when the user must define question/answer pairs; then the
	 * user is forwarded to the define questions page.
	 *
	 * @param ce com.ibm.psw.wcl.core.CommandEvent
	 * @throws ITIMUIException
	 */
	protected void handleSuccessfulLogin(CommandEvent ce) throws ITIMUIException {
		TriggerContext tc = ce.getTriggerContext();

		// Capture login info from the browser.
		loadBrowserVariables((HttpServletRequest) tc.getRequest());
		HttpSession session = tc.getSession();

		// While this flag is set, the credential cleanup below does not run and the user must
		// define questions first.
		if (session.getAttribute("flag.cr.config.change") != null) {
			// Anticipate force-configure-security-Q&A condition; goto define
			// questions
			this.forwardToDefineQuestionsPage(ce);
		} else {

			// Remove obsolete credential information.
			session.removeAttribute("credentials");
			// Old credentials and the wrapper are dropped before the person lookup, so that lookup
			// uses the new login session.
			this.listenerHelper.destroySessionWrapper(tc);
			session.removeAttribute("flag.is.from.login.page");

			// Get the current Person for use later
			Person person = super.modelFactory.getSearchInstance(session).getCurrentPerson();

			// If pending todo's then signal
			if (person.hasTodos()) {
				// Tells the next page to raise the to-do event; it is set only when the person has
				// pending to-dos.
				session.setAttribute("ccevent.key", "ccevent.todo");
			}

			ce.setForwardPath("/identity");
		}
		return;
	}
	/**
	 * Responds to expired credentials by forwarding to the change expired
	 * password page, or to the error page if that cannot be set up.
	 *
	 * @param cee credential expired exception
	 * @param ce com.ibm.psw.wcl.core.CommandEvent
	 * @param userId user id
	 * @param password password
	 */
	protected void handleCredentialsExpired(ITIMUICredentialExpiredException cee, CommandEvent ce, String userId, String password) {

		TriggerContext tc = ce.getTriggerContext();
		HttpSession session = tc.getSession();

		// Stores only the user ID, since SSO provides no password to keep.
		session.setAttribute("credentials", new String[] {
				userId
		});
		try {
			loadBrowserVariables((HttpServletRequest) tc.getRequest());
			// Shows the old-password field on the change-password page as a string "true".
			super.sessionWrapper.setAttribute("isoldpasswordvisible", Boolean.TRUE.toString());

			// Capture definition of password rules for use by page
			this.setupPasswordRulesView(super.modelFactory.getLoginObject(session), userId);

			ce.setForwardPath("/jsp/account/change_password_expired.jsp");
		} catch (ITIMUIException e) {
			forwardToErrorPage(ce, e);
		}
	}
	/**
	 * Provides default response to ITIM authentication exception. This routine
	 * basically just forwards to error page.
	 *
	 * @param e ITIM intercepted exeception
	 * @param ce com.ibm.psw.wcl.core.CommandEvent
	 */
	protected void handleLoginException(ITIMUIException e, CommandEvent ce) {
		super.forwardToErrorPage(ce, e);
	}
}
