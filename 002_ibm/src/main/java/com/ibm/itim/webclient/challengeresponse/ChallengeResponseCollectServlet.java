/*
 * Handles the form in which a logged-in user submits answers to challenge questions. The questions
 * come from the session's "userChallenges" map, and each answer and its confirmation come from
 * request parameters named after the question. The session's ChallengesAndResponses object is
 * updated to match the submitted questions. The answers are checked for blanks and then for
 * mismatched confirmations, and on success they are persisted through ChallengeResponseManager.
 * Any failed check includes the originating page with a message id, and the entered values are
 * kept in the session so the page can show them again.
 */
package com.ibm.itim.webclient.challengeresponse;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.apps.identity.ChallengeResponseManager;
import com.ibm.itim.apps.identity.ChallengesAndResponses;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.util.EncryptionManager;
import com.ibm.itim.util.I18NMessage;
import com.ibm.itim.util.StandardExceptionParameters;
import com.ibm.itim.webclient.home.HomePageUtil;
import com.ibm.itim.webclient.util.BaseServlet;
import com.ibm.itim.webclient.util.ITIMPlatformContext;
import com.ibm.itim.webclient.util.SessionBinder;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.security.auth.Subject;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class ChallengeResponseCollectServlet extends BaseServlet implements ChallengeResponseConstants {

	private static final String UTF8_ENCODING = "UTF-8";
	/**
	 * These message ids are passed to the included page as its "messageId" query parameter, one
	 * for each outcome of the submission.
	 */
	private static final String ONE_OR_MORE_RESP_EMPTY = "com.ibm.itim.webclient.challengeresponse.ChallengeResponseCollectServlet.ONE_OR_MORE_RESP_EMPTY";
	private static final String ONE_OR_MORE_RESP_IDENTICAL = "com.ibm.itim.webclient.challengeresponse.ChallengeResponseCollectServlet.ONE_OR_MORE_RESP_IDENTICAL";
	private static final String ONE_OR_MORE_RESP_DONT_MATCH = "com.ibm.itim.webclient.challengeresponse.ChallengeResponseCollectServlet.ONE_OR_MORE_RESP_DONT_MATCH";
	private static final String SUBMITTED_CHANGES_SUCCESSFULLY = "com.ibm.itim.webclient.challengeresponse.ChallengeResponseCollectServlet.SUBMITTED_CHANGES_SUCCESSFULLY";
	
	/**
	 * class name and loggers used to trace class execution
	 */
	private static final String CLASS_NAME = classForName("com.ibm.itim.webclient.challengeresponse.ChallengeResponseCollectServlet").getName();
	private static final PDLogger traceLogger = JLogUtil.getTraceLogger(CLASS_NAME);
	private static final SystemLog messageLogger = SystemLog.getInstance();

	/**
	 * getSession(false) never creates a session, so an expired or missing one sends the user to
	 * "/logon" with the localized "main.jsp.sessionTimeout" text from the "tmsMessages" bundle as
	 * the "message" attribute.
	 */
	public void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {

		// set the content type
		BaseServlet.setUTF8ContentType(res);

		// retrieve the session
		HttpSession session = req.getSession(false);

		// if the session is null, forward to logon with timeout message
		if (session == null) {
			Locale locale = getLocale(req);
			I18NMessage i18NMessage = new I18NMessage(locale, "tmsMessages");
			String message = i18NMessage.getMessage("main.jsp.sessionTimeout");
			req.setAttribute("message", message);
			getServletContext().getRequestDispatcher("/logon").forward(req, res);
			return;
		}

		collectChallengesAndResponses(req, res);

	}

	private void collectChallengesAndResponses(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		
		getUserAuthInfo(req);

		HttpSession session = req.getSession(false);

		// Requires the session attributes "challengeAndResponse" and "userChallenges" to be
		// present, because both are dereferenced below without a null check.
		ChallengesAndResponses challengesAndResponses = ((ChallengesAndResponses) session
				.getAttribute("challengeAndResponse"));
		
		// A "fromEnforce" value of "y", in any case, chooses the enforce page for error redisplay
		// and a redirect to the home page on success; any other value, or none, uses
		// "challenge_response".
		String fromEnforce = req.getParameter("fromEnforce");
		String forwardURL = "challenge_response";
		if ( fromEnforce!=null && fromEnforce.equalsIgnoreCase("y") ) {
			forwardURL = "enforce_challenge_response";
		}
		
		Map qList = (Map) session.getAttribute("userChallenges");
		
		Map questionAnswers = new HashMap();
        Map questionConfirm = new HashMap();
        boolean isResponseValid = true;
        Collection invalidResponses = new Vector();
		
		Set qSet = qList.keySet();
	    Iterator qIte = qSet.iterator();
        
        while(qIte.hasNext()) {
        	
        	String challenge = (String)qIte.next();            
        	// Parameters are the question text plus a one-letter suffix, so for the question
        	// "First pet?" the form must send "First pet?r" for the answer and "First pet?c" for
        	// its confirmation.
        	String response = req.getParameter(challenge + "r");
            String confirm = req.getParameter(challenge + "c");
            // Null or whitespace-only values count as empty. The loop still visits every question,
            // so invalidResponses ends up listing all blank entries, not just the first.
            if (response == null || response.trim().length() == 0 || confirm == null || confirm.trim().length() == 0 ) {
                isResponseValid = false;
                invalidResponses.add(challenge);
            }
            questionAnswers.put(challenge, response);
            questionConfirm.put(challenge, confirm);
            
            // If either field equals the ten-asterisk string, the stored response for that
            // question is left unchanged; otherwise the response is modified if the question is
            // already known or added if it is new.
            if ( response != null && confirm != null && !( response.equals("**********") || confirm.equals("**********") ) ) {
            	
            	if (challengesAndResponses.getChallenges().contains(challenge)) {
            		
            		challengesAndResponses.modifyChallengeResponse( challenge, response );                 		
            	}
            	else {
            		
            		challengesAndResponses.addChallengeResponse( challenge, response );
            	}           	
            }           
        	
        }
        
        // Removes stored questions that are no longer among the user's challenges. The loop walks
        // a copy, so calls to removeChallengeResponse do not alter the collection being iterated.
        Collection tempChallenges = new Vector( challengesAndResponses.getChallenges() );
        Iterator itrTempChallenges = tempChallenges.iterator();
        while(itrTempChallenges.hasNext()) {        	
        	String challenge = (String)itrTempChallenges.next();
        	if (!qSet.contains(challenge))
        		challengesAndResponses.removeChallengeResponse(challenge);
        }
          
        // check if at least one entry has an empty response or confirmation
        if (!isResponseValid) {
            // The entered answers, the confirmations and the invalid question list are stored in
            // the session so the included page can refill the form and mark the failing entries.
            SessionBinder.setAttribute(session,"questionAnswers", questionAnswers);
            SessionBinder.setAttribute(session,"questionConfirm", questionConfirm);
            SessionBinder.setAttribute(session,"invalidResponses", invalidResponses);
            SessionBinder.setAttribute(session,"isResponseValid", new Boolean(isResponseValid));            
            // Builds a path such as "/challenge_response?messageId=...ONE_OR_MORE_RESP_EMPTY", and
            // include returns that page's output within this response.
            RequestDispatcher dispatcher = getServletContext().getRequestDispatcher(new StringBuffer().append('/').append(forwardURL).append('?').append(
					"messageId").append('=').append(ONE_OR_MORE_RESP_EMPTY).toString());
            dispatcher.include(req, res);      
            return;
        }
                
        // check if all responses are matching
        Set qaSet = questionAnswers.keySet();
	    // Every answer here is non-null and non-blank, because the empty check above returns
	    // early. The comparison is exact and case-sensitive, so "Rex" against "rex" marks that
	    // question invalid.
	    Iterator qaIte = qaSet.iterator();
        while(qaIte.hasNext()) {
        	String qaKey = (String)qaIte.next();
        	String qaValue = (String)questionAnswers.get(qaKey);
        	String qcValue = (String)questionConfirm.get(qaKey);
        	if ( !qaValue.equals(qcValue) ) {
                isResponseValid = false;
                invalidResponses.add(qaKey);
            }
        }
        
        // check if at least one entry does not match
        if (!isResponseValid) {
            SessionBinder.setAttribute(session,"questionAnswers", questionAnswers);
            SessionBinder.setAttribute(session,"questionConfirm", questionConfirm);
            SessionBinder.setAttribute(session,"invalidResponses", invalidResponses);
            SessionBinder.setAttribute(session,"isResponseValid", new Boolean(isResponseValid));
            
            RequestDispatcher dispatcher = getServletContext().getRequestDispatcher(
            			new StringBuffer().append('/').append(forwardURL).append('?').append(
					"messageId").append('=').append(ONE_OR_MORE_RESP_DONT_MATCH).toString());
            dispatcher.include(req, res); 
            return;
        }
        
        // store the collected challenges and responses for the current user
        try {
        	// Persists only after both checks pass, acting as the session's "subject" so the
        	// change is made for the logged-in user.
        	PlatformContext platform = ITIMPlatformContext.getInstance();
			Subject subject = (Subject) session.getAttribute("subject");

			ChallengeResponseManager challengeResponseManager = new ChallengeResponseManager(platform, subject);

			Locale locale = getLocale(req);
			challengeResponseManager.setChallengesAndResponses(challengesAndResponses, locale);
		} catch (ApplicationException e) {
			// The failure is written to the trace log and, with its message id and tokens, to the
			// system log, then rethrown as a ServletException that wraps the cause.
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "collectChallengesAndResponses", e);
			messageLogger.logError(CLASS_NAME, "collectChallengesAndResponses", e.getMessageId(), e
					.getTokens());
			throw new ServletException(e.getMessage(), e);
		}
		
		// After enforced collection the user is redirected to the home page. A normal edit instead
		// includes the challenge pick list with the success message.
		if( forwardURL.equalsIgnoreCase("enforce_challenge_response") ) {
			HomePageUtil.redirectToHomePage(req, res, true);
			return;
		} else {
            RequestDispatcher dispatcher = getServletContext().getRequestDispatcher(
            			new StringBuffer().append('/').append("challenge_response").append('?').append(
					"action").append('=').append("challengepicklist").append('&').append(
					"messageId").append('=').append(SUBMITTED_CHANGES_SUCCESSFULLY).toString());

            dispatcher.include(req, res);
		}
		
	}

	private String getHashedResponse(String response) throws ServletException {
		byte[] encryptedResponse = EncryptionManager.getInstance().hash(response);
		String hashedResponse = "";
		try {

			hashedResponse = new String(encryptedResponse, UTF8_ENCODING); //The string should have UTF-8 encoding.
		} catch (UnsupportedEncodingException e) {
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getHashedResponse", e);
			StandardExceptionParameters sep = new StandardExceptionParameters(e);
			messageLogger.logError(CLASS_NAME, "getHashedResponse", sep.getMessageId(), sep
					.getTokens());
			throw new ServletException(e.getMessage(), e);
		}
		return hashedResponse;
	}
	
    /**
     * Resolves the class name for the static logger fields. A ClassNotFoundException is turned
     * into a NoClassDefFoundError, so a lookup failure surfaces during class initialization.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
