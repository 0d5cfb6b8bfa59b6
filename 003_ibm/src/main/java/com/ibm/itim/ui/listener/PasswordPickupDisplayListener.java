package com.ibm.itim.ui.listener;

import com.ibm.itim.ui.api.PasswordPickup;
import com.ibm.itim.ui.common.ITIMUIFatalException;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.view.PasswordPickupDisplayView;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.TriggerContext;

import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

/**
 * Listener for the command events fired by the PasswordPickupDisplay page.
 * Submitting the page completes the password pickup, destroys the session and
 * redirects the user to /identity.
 */
public class PasswordPickupDisplayListener extends ITIMListener
{

	private final static Logger logger = Logger
			.getLogger(PasswordPickupDisplayListener.class.getName());

	/**
	 * Completes password pickup. The session is destroyed and the user is
	 * redirected to /identity.
	 * 
	 * @param ce
	 *            the command event
	 */
	public void commandPerformed(CommandEvent ce)
	{
		super.commandPerformed(ce);
		final TriggerContext tc = ce.getTriggerContext();
		final HttpServletRequest request = (HttpServletRequest) tc
				.getRequest();
		PasswordPickupDisplayView displayView = PasswordPickupDisplayView
				.get(sessionWrapper);
		PasswordPickup passwordPickup = displayView.getPasswordPickup();
		// Read only to log which transaction is completed.
		long transactionId = displayView.getTransactionId();

		try
		{
			logger.finest(new StringBuffer().append(
					"Completing password pickup transaction for id ").append(
					transactionId).toString());
			// The pickup is completed before the session is destroyed; if completion fails the
			// session stays and the error page is shown.
			passwordPickup.complete();
			SessionWrapperUtils.destroySessionWrapper(request);
			final String url = new StringBuffer().append(
					request.getContextPath()).append("/identity").toString();
			logger.finest(new StringBuffer().append(
					"Transaction complete. Redirecting to ").append(url)
					.toString());
			tc.setRedirectPath(url);
		}
		catch (ITIMUIFatalException itime)
		{
			super.forwardToErrorPage(ce, itime);
		}
	}

}
