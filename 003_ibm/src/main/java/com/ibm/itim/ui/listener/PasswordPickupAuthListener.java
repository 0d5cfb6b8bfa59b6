package com.ibm.itim.ui.listener;

import com.ibm.itim.ui.api.PasswordPickup;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.PSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.view.PasswordPickupAuthView;
import com.ibm.itim.ui.view.PasswordPickupDisplayView;
import com.ibm.psw.wcl.components.message.MessageInfo;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.WButton;
import com.ibm.psw.wcl.core.form.WForm;
import com.ibm.psw.wcl.core.form.WTextEntry;

import java.util.Locale;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

/**
 * Listener for the command events fired by the PasswordPickupAuthView page.
 * On OK the shared secret entered by the user is checked; if it is correct
 * the user is forwarded to the password display page, otherwise an error
 * message is shown. On cancel the session is destroyed and the user is
 * redirected to /identity.
 */
public class PasswordPickupAuthListener extends ITIMListener
{

	public static final String COPYRIGHT = "IBM Confidential - "
			+ "OCO Source Materials (C) "
			+ "COPYRIGHT IBM Corp. 2005 The source "
			+ "code for this program is not "
			+ "published or otherwise divested "
			+ "of its trade secrets, irrespective "
			+ "of what has been deposited with "
			+ "the U.S. Copyright Office.";

	private static Logger logger = Logger
			.getLogger(PasswordPickupAuthListener.class.getName());

	/**
	 * Cancels password pickup. The session is destroyed and the user is
	 * redirected to /identity.
	 * 
	 * @param tc
	 *            trigger context
	 */
	private void cancelPerformed(TriggerContext tc)
	{
		// The session is destroyed before the redirect, so nothing from the pickup stays in it
		// after cancel.
		HttpServletRequest request = (HttpServletRequest) tc.getRequest();
		SessionWrapperUtils.destroySessionWrapper(request);
		String url = new StringBuffer().append(request.getContextPath()).append(
				"/identity").toString();
		logger.finest(new StringBuffer().append(
				"Cancel button was clicked. Redirecting to ").append(url)
				.toString());
		tc.setRedirectPath(url);
	}

	/**
	 * Called when either OK or Cancel is pushed on the password pickup page
	 * 
	 * @param ce
	 *            command event
	 */
	public void commandPerformed(CommandEvent ce)
	{

		super.commandPerformed(ce);
		TriggerContext tc = ce.getTriggerContext();
		Locale locale = tc.getLocale();
		WComponent source = (WComponent) ce.getSource();
		String cmdName = null;
		WForm form = null;
		
		// Pressing Enter submits the form with the form as source, which is treated the same as
		// the OK button.
		if (source instanceof WForm)
		{
			logger.finest("Source of command was form submit.");
			cmdName = "button.ok";
			form = (WForm) source;
		}
		else
		{
			WButton button = (WButton) source;
			cmdName = button.getName();
			form = listenerHelper.findParentWForm(source);
		}
		
		// Any command other than OK, including an unknown button name, is handled as cancel.
		if (cmdName.equals("button.ok"))
		{
			okPerformed(ce, tc, locale, form);
		}
		else
		/* assume it was the cancel button that was clicked */
		{
			cancelPerformed(tc);
		}
	}

	/**
	 * Attempts to authorize the user using the shared secret. If successful,
	 * then setup PasswordPickupDisplayView
	 * 
	 * @param ce
	 *            command event
	 * @param tc
	 *            trigger context
	 * @param locale
	 *            user's locale
	 * @param form
	 *            WForm
	 */
	private void okPerformed(CommandEvent ce, TriggerContext tc, Locale locale,
			WForm form)
	{
		logger.finest("Processing command to authorize user using shared secret");
		WTextEntry textEntry = (WTextEntry) form
				.getInputComponent("text.secret");
		String sharedSecretGuess = textEntry.getText();
		SessionWrapper session = SessionWrapperUtils.getSessionWrapper(tc);
		PasswordPickupAuthView authView = PasswordPickupAuthView.get(session);
		PasswordPickup passwordPickup = authView.getPasswordPickup();
		// The returned id is not used.
		authView.getTransactionId();

		try
		{
			// Attempt to authorize the user.
			boolean isSharedSecret = passwordPickup
					.isSharedSecret(sharedSecretGuess);

			// Only a correct secret exposes the user id and password, through the display view.
			if (isSharedSecret == true)
			/* shared secret is correct */
			{
				logger.finer("Shared secret is correct, setting up display view...");
				PasswordPickupDisplayView displayView = new PasswordPickupDisplayView(
						session, locale);
				String serviceName = passwordPickup.getServiceName();
				displayView.setServiceName(serviceName);
				String serviceDescription = passwordPickup.getServiceDescription();
				displayView.setServiceDescription(serviceDescription);
				displayView.setUserId(passwordPickup.getUserId());
				displayView.setPassword(passwordPickup.getPassword());
				/* set submit listener */
				displayView
						.setSubmitListener(new PasswordPickupDisplayListener());
				// The display page submits to PasswordPickupDisplayListener, which completes the
				// pickup and ends the session.
				super.setForward(ce, displayView.getUrl());
			}
			else
			/* shared secret entered by the user is wrong */
			{
				logger.finer("Shared secret is incorrect, setting up auth view again...");
				// A wrong secret keeps the user on the same page with an error message; no attempt
				// count is kept here.
				MessageInfo messageInfo = PSUtils.createTMSErrorMessage(
						"ERROR_PASSWORD_PICKUP", locale);
				super.addMessageInfo(messageInfo);
			}
		}
		catch (ITIMUIException itime)
		{
			// Errors while checking the secret or reading the pickup data go to the error page
			// instead of the auth page.
			forwardToErrorPage(ce, itime);
		}

	}

}
