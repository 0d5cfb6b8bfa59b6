package com.ibm.itim.webclient.challengeresponse;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.identity.ChallengeResponseManager;
import com.ibm.itim.webclient.home.HomePageUtil;
import com.ibm.itim.webclient.util.RequestURL;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The questions page a user is sent to after logging on when the tenant requires answers the user
 * has not given yet (enforce_challenge_response): the same page, its answers marked "fromEnforce"
 * so that the collect servlet goes home once they are stored. A user with nothing to answer goes
 * home at once.
 */
public class EnforceChallengeResponseServlet extends ChallengeResponseServlet {
	private static final long serialVersionUID = 1L;

	protected String getURL() {
		return RequestURL.ENFORCE_CHALLENGE_RESPONSE_SERVLET;
	}

	protected boolean isEnforce() {
		return true;
	}

	protected boolean start(HttpServletRequest req, HttpServletResponse res, ChallengeResponseManager manager)
			throws ApplicationException, IOException {
		// A user goes home only on a plain visit that has nothing the log-on requires. With an
		// action the page carries on, so a pick in progress is not cut off.
		if (req.getParameter("action") == null && !manager.isEnforceChallengeResponse()) {
			HomePageUtil.redirectToHomePage(req, res, false);
			// Returning false tells service that the redirect is already written.
			return false;
		}
		return true;
	}
}
