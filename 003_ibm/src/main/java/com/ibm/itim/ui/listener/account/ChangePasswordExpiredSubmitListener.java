package com.ibm.itim.ui.listener.account;

import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.ui.api.Account;
import com.ibm.itim.ui.api.ItimSystem;
import com.ibm.itim.ui.api.Login;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.PSUtils;
import com.ibm.itim.ui.common.ServerCallUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.controller.ITIMControlServlet;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.resources.UIMessageResources;
import com.ibm.itim.ui.resources.UITextResources;
import com.ibm.itim.ui.view.SuccessView;
import com.ibm.psw.wcl.components.message.MessageInfo;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.WButton;
import com.ibm.psw.wcl.core.form.WForm;
import com.ibm.psw.wcl.core.form.WTextEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 *
 * Listener for the change password (expired) form.
 *
 */
public class ChangePasswordExpiredSubmitListener extends ITIMListener {
	private static final String copyright = "Example Corp Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2006 " + //$NON-NLS-1$
	"The source code for this program is not published or otherwise divested " + //$NON-NLS-1$
	"of its trade secrets, irrespective of what has been deposited " + //$NON-NLS-1$
	"with the U.S. Copyright Office."; //$NON-NLS-1$

	private static final Logger logger = Logger.getLogger(ChangePasswordExpiredSubmitListener.class
			.getPackage().getName());

	@SuppressWarnings("nls")
	private String[][] OTHER_TASKS = {{"CHANGE_PASSWORDS",
			"CHANGE_ADDITIONAL_PASSWORDS"}};

	public void commandPerformed(CommandEvent ce) {
		super.commandPerformed(ce);

		TriggerContext tc = ce.getTriggerContext();
		HttpServletRequest request = (HttpServletRequest) tc.getRequest();
		Object source = ce.getSource();
		// Only buttons are expected as sources; any other source throws ClassCastException.
		WButton button = (WButton) source;
		WForm form = AWInputComponent.findParentWForm(button);
		logger.finest("Command performed, button: " + button.getID()); //$NON-NLS-1$

		if (button.getID().equals("button.ok")) { //$NON-NLS-1$
			// This the is "OK" button.
			WTextEntry passwordEntry = (WTextEntry)form.findComponentById("PASSWORD"); //$NON-NLS-1$
			String newPassword = passwordEntry.getText();

			WTextEntry oldPasswordEntry = (WTextEntry)form.findComponentById("OLDPASSWORD"); //$NON-NLS-1$
			String oldPassword = null;
			// A hidden old password field yields null, and the stored credentials then have to
			// supply the password.
			if (oldPasswordEntry.isVisible()) {
				oldPassword = oldPasswordEntry.getText();
			}

			// On failure, the messages added in changePasswordAndLogin stay on the same page and
			// there is no redirect.
			if (changePasswordAndLogin(oldPassword, newPassword)) {
				try {
					// A failure to set up the success page is only logged;
					// the redirect happens anyway.
					setupSuccessPage(request);
				} catch (ITIMUIException ex) {
					logger.severe(ex.getMessage(locale));
				}

				logger.finest("Password change succeeded; redirecting."); //$NON-NLS-1$
				ITIMControlServlet.redirectToServletBase(tc);
			}
		} else if (button.getID().equals("button.cancel")) { //$NON-NLS-1$
			// Cancelling ends the whole session so the user has to log in again.
			form.reset();
			// Destroy the session; the user clicked the cancel button.
			HttpSession session = sessionWrapper.getSession();
			// The wrapper is destroyed before the session is invalidated, while the session can
			// still be read.
			sessionWrapper.destroy();
			session.invalidate();

			tc.setRedirectPath(request.getContextPath() + "/identity"); //$NON-NLS-1$
			logger.finest("Cancelling; redirecting to the login page."); //$NON-NLS-1$
		}
	}

	/**
	 * Attempts to change the password of the user.
	 * Upon success, the user is logged in automatically.
	 * @param oldPassword The old password entered on the form, or null if the field is hidden.
	 * @param newPassword The user's new password.
	 * @return True if successful, false otherwise.
	 */
	@SuppressWarnings("nls")
	private boolean changePasswordAndLogin(String oldPassword, String newPassword) {
		boolean loggedIn = false;
		@SuppressWarnings("cast")
		String[] credentials = (String[])sessionWrapper.getSession().getAttribute("credentials");
		// The credentials attribute holds the user ID first and, optionally, the current password
		// second.
		String userId = credentials[0];

		String password = null;
		if (credentials.length > 1) {
			password = credentials[1];
		} else {
			// otherwise the old password comes from the form
			password = oldPassword;
		}

		Login login = modelFactory.getLoginObject(sessionWrapper.getSession());

		try {
			logger.finest("Updating ITIM password.");
			boolean passwordUpdated = login.updateITIMAccountPassword(userId, password, newPassword);
			logger.finest("Update successful: " + passwordUpdated);
			if (passwordUpdated) {
				// Logging in with the new password confirms that the change took effect.
				loggedIn = login.login(userId, newPassword);
				if (!loggedIn) {
					// A false result here still means the password was changed; only the login
					// after it failed.
					MessageInfo messageInfo = PSUtils.createTMSErrorMessage("LOGIN_FAILED_AFTER_PASSWORD_CHANGE", locale);
					addMessageInfo(messageInfo);
				}
			} else {
				MessageInfo messageInfo = PSUtils.createTMSErrorMessage("PASSWORD_CHANGE_FAILED", locale);
				addMessageInfo(messageInfo);
			}
		} catch (ITIMUIException e) {
			addMessageInfoForException(e, locale);
		}

		// True only when the update and the login both succeeded.
		return loggedIn;
	}

	/**
	 * Prepares and sets the success page of the successful change of
	 * expired password.
	 * @param request The current request.
	 * @throws ITIMUIException Thrown (to be caught) if something goes wrong.
	 */
	@SuppressWarnings("nls")
	private void setupSuccessPage(HttpServletRequest request) throws ITIMUIException {
		ItimSystem system = modelFactory.getSystemInstance(sessionWrapper.getSession());
		String passSynchStr = system.getSystemProperty("PASSWORD_SYNCH_ENABLED");
		boolean passSynchEnabled = Boolean.valueOf(passSynchStr).booleanValue();

		// The success view gets a new wrapper, stored in the session under its ID, so it does not
		// use the current one.
		SessionWrapper newSessionWrapper = new SessionWrapper(sessionWrapper.getSession(), "CHANGE_PASSWORD_EXPIRED");

		SuccessView view = new SuccessView(newSessionWrapper, locale, null, "CHANGE_EXPIRED_PASSWORD");
		view.setListAsMessageArg(createUserIdList(passSynchEnabled),
				"CHANGE_PASSWORD_EXPIRED_ITEMS",
				"CHANGE_PASSWORD_EXPIRED_NUMBER");
		// Maps each related task key to its target; at most three entries are added.
		HashMap relatedTasks = new HashMap(3);
		Person person = modelFactory.getSearchInstance(sessionWrapper.getSession())
				.getCurrentPerson();

		view.setMessageProducer(this);
		if (person.hasTodos()) {
			relatedTasks.put("VIEW_TODO_LIST",
					"TODO_VIEW_LIST");
			super.addInformationMessageInfo(locale,
					UIMessageResources.class.getName(),
					"INFO_ACTIVITIES_PENDING",
					null);
		}
		Object flag = sessionWrapper.getSession().getAttribute("flag.cr.config.change");
		if (flag != null) {
			relatedTasks.put("DEFINE_FORGOTTEN_PASSWORD_QUESTIONS",
					"SPECIFY_FORGOTTEN_PASSWORD_INFO");
			super.addInformationMessageInfo(locale,
					UIMessageResources.class.getName(),
					"INFO_CHALLENGE_RESPONSE_CHANGE",
					null);
		}
		// Without password synchronization, other account passwords must be changed separately, so
		// that task is offered.
		if (!passSynchEnabled) {
			relatedTasks.put(OTHER_TASKS[0][0], OTHER_TASKS[0][1]);
		}
		view.addOtherTasks(relatedTasks);
		view.set();
		// Stored at the end, so a thrown exception leaves no half-built view in the session.
		sessionWrapper.getSession().setAttribute(
				newSessionWrapper.getId(), newSessionWrapper);
		sessionWrapper.getSession().setAttribute(
				"ccevent.key", "ccevent.chpass.expired");
	}

	/**
	 * Returns a list (ArrayList) of user ids whose accounts must change
	 * password
	 * @param passSynchEnabled With password synchronization the other
	 * 		  (non-ITIM) accounts are listed as well, otherwise only the
	 * 		  ITIM user ID is listed.
	 */
	@SuppressWarnings({ "unchecked", "nls", "cast" })
	private List createUserIdList(boolean passSynchEnabled) throws ITIMUIException {
		List userIdList = new ArrayList();
		AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(sessionWrapper.getSession());
		// The ITIM user ID always comes first, whether or not synchronization is on.
		userIdList.add(authObj.getUserId());
		if (!passSynchEnabled) {
		    return userIdList;
		}
		Search search = modelFactory.getSearchInstance(sessionWrapper.getSession());
		Person person = search.getCurrentPerson();
		List accountList = person.getAccounts();
		Iterator it = accountList.iterator();
		while (it.hasNext()) {
			Account account = (Account) it.next();
			// The ITIM account is already listed above, so only other accounts are added, as
			// localized text naming user ID and service.
			if (!account.isITIMAccount()) {
				userIdList.add(NLSUtils.getLocalizedString(locale,
												  UITextResources.class.getName(),
												  "ACCOUNT_ON_SERVICE",
												  account.getUserId(),
												  account.getService().getName()));
			}
		}
		return userIdList;
	}
}
