/*
 * Each request first needs a Subject in the session, or it is forwarded to /logon with a timeout
 * message. After that it goes one of three ways: it rebuilds the answer form after the collect
 * servlet refused, turns a posted pick list into session state and the answer form, or shows the
 * pick list. The pick list and the answer form share their state only through session attributes.
 * The answer form therefore needs USER_CHALLENGES to be set before it is built. getURL, isEnforce
 * and start are protected hooks that change the page name, the hidden fromEnforce field and
 * whether the request goes on at all.
 */
package com.ibm.itim.webclient.challengeresponse;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthenticationObjectExtractor;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.properties.TenantPropertiesManager;
import com.ibm.itim.apps.ejb.properties.TenantPropertiesManagerHome;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.apps.identity.ChallengeResponseConfiguration;
import com.ibm.itim.apps.identity.ChallengeResponseManager;
import com.ibm.itim.apps.identity.ChallengesAndResponses;
import com.ibm.itim.common.formModel.Button;
import com.ibm.itim.common.formModel.TextUtility;
import com.ibm.itim.dataservices.model.domain.Challenge;
import com.ibm.itim.util.EJBFactory;
import com.ibm.itim.util.I18NMessage;
import com.ibm.itim.util.xml.Tag;
import com.ibm.itim.webclient.util.BaseServlet;
import com.ibm.itim.webclient.util.ITIMPlatformContext;
import com.ibm.itim.webclient.util.RequestURL;
import com.ibm.itim.webclient.util.SessionBinder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.security.auth.Subject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The signed-in user's forgotten-password questions (challenge_response), in two steps. The pick
 * list (action challengepicklist, the default) offers the tenant's questions to tick, or, when the
 * tenant lets users write their own, fields for them, the user's present ones filled in. Going on
 * (action answer) with at least as many questions as the tenant requires puts them into the
 * session ("userChallenges", question to whether an answer is kept, and "challengeAndResponse",
 * the answers kept) and shows the answer form: an answer and its confirmation per question
 * (question + "r", question + "c"), posted to challenge_response_collect, which checks and stores
 * them and shows this page again: the form with the refused answers marked, or the pick list
 * with its message.
 */
public class ChallengeResponseServlet extends BaseServlet implements ChallengeResponseConstants {
	private static final long serialVersionUID = 1L;

	/**
	 * Session key of the map from each chosen question to Boolean, which is true when an answer is
	 * already stored for it.
	 */
	static final String USER_CHALLENGES = "userChallenges";
	/**
	 * Session key of the user's stored ChallengesAndResponses, kept for the collect servlet.
	 */
	static final String CHALLENGE_AND_RESPONSE = "challengeAndResponse";
	static final String QUESTION = "question";
	static final String ACTION_ANSWER = "answer";
	/** What an answer field holds for an answer kept: the collect servlet keeps the stored one. */
	static final String MASK = "**********";
	/**
	 * Message ids below are looked up in the error messages bundle.
	 */
	private static final String PREFIX = "com.ibm.itim.webclient.challengeresponse.ChallengeResponseServlet.";
	private static final String NOT_ENOUGH_QUESTIONS = PREFIX + "NOT_ENOUGH_QUESTIONS";
	private static final String CHALLENGE_RESPONSE_DISABLED = PREFIX + "CHALLENGE_RESPONSE_DISABLED";

	/** The page's own url. */
	protected String getURL() {
		// Used both as the page name and as the target of the pick list's continue button.
		return RequestURL.CHALLENGE_RESPONSE_SERVLET;
	}

	/** Whether the page asks for the answers a log-on requires (the collect servlet's "fromEnforce"). */
	protected boolean isEnforce() {
		return false;
	}

	public void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		// The content type is set before any forward or page is written.
		setUTF8ContentType(res);
		HttpSession session = req.getSession(false);
		// A missing session or a missing subject both mean the user is not signed in.
		Subject subject = session == null ? null : (Subject) session.getAttribute("subject");
		if (subject == null) {
			req.setAttribute("message", new I18NMessage(getLocale(req), I18NMessage.ERRORMESSAGES_BUNDLE)
					.getMessage("main.jsp.sessionTimeout"));
			getServletContext().getRequestDispatcher("/logon").forward(req, res);
			return;
		}
		try {
			ChallengeResponseManager manager = new ChallengeResponseManager(platform(), subject);
			String action = req.getParameter("action");
			String messageId = req.getParameter("messageId");
			if (action == null && messageId != null && session.getAttribute(USER_CHALLENGES) != null) {
				// the collect servlet refused the answers
				toHtml(answerForm(req, session, message(req, messageId)), req, res);
				return;
			}
			// When start returns false it has already answered the request, so nothing more may be
			// written.
			if (!start(req, res, manager))
				return;
			ChallengeResponseConfiguration configuration = manager.getChallengeResonseConfiguration();
			if (!configuration.isChallengeResponseEnabled()) {
				toHtml(page(req, message(req, CHALLENGE_RESPONSE_DISABLED), ""), req, res);
				return;
			}
			// Read once and used both to mark which picked questions already have answers and to
			// seed the session.
			ChallengesAndResponses kept = manager.getChallengesAndResponses();
			if (ACTION_ANSWER.equals(action)) {
				List questions = picked(req);
				int required = configuration.getNumRequiredChallenges();
				// The emptiness test keeps at least one question even when the tenant requires 0.
				// For example, with required 3 and two ticked, the request falls to
				// NOT_ENOUGH_QUESTIONS; with required 0 and none ticked, it is refused as well.
				if (!questions.isEmpty() && questions.size() >= required) {
					Map userChallenges = new LinkedHashMap();
					for (Iterator it = questions.iterator(); it.hasNext();) {
						Object q = it.next();
						// contains is an exact string match, so a user-defined question that
						// differs only in spacing inside the text counts as new.
						userChallenges.put(q, Boolean.valueOf(kept.getChallenges().contains(q)));
					}
					SessionBinder.setAttribute(session, USER_CHALLENGES, userChallenges);
					SessionBinder.setAttribute(session, CHALLENGE_AND_RESPONSE, kept);
					// Clears the typed values and refusal marks of an earlier round. Otherwise
					// answerForm would show stale answers in place of MASK or blanks.
					session.removeAttribute("questionAnswers");
					session.removeAttribute("questionConfirm");
					session.removeAttribute("invalidResponses");
					session.removeAttribute("isResponseValid");
					toHtml(answerForm(req, session, null), req, res);
					return;
				}
				// The pick list is shown again below, carrying this message.
				messageId = NOT_ENOUGH_QUESTIONS;
			}
			String message = messageId == null ? null : new I18NMessage(getLocale(req), I18NMessage.ERRORMESSAGES_BUNDLE)
					.getMessage(messageId, new Object[] { Integer.valueOf(Math.max(1, configuration.getNumRequiredChallenges())) });
			toHtml(pickList(req, subject, configuration, kept, message), req, res);
		} catch (ApplicationException | AppProcessingException e) {
			throw new ServletException(e.getMessage(), e);
		}
	}

	/** Whether the page goes on; the enforcing page sends a user with nothing to answer home. */
	protected boolean start(HttpServletRequest req, HttpServletResponse res, ChallengeResponseManager manager)
			throws ApplicationException, IOException {
		return true;
	}

	private static PlatformContext platform() throws ServletException {
		try {
			return ITIMPlatformContext.getInstance();
		} catch (Exception e) {
			throw new ServletException(e.getMessage(), e);
		}
	}

	/** The questions ticked or written on the pick list, each once. */
	private static List picked(HttpServletRequest req) {
		// Order follows first appearance in the request. For example, the values " A", "A" and ""
		// yield ["A"].
		List questions = new ArrayList();
		String[] values = req.getParameterValues(QUESTION);
		for (int i = 0; values != null && i < values.length; i++) {
			String q = values[i].trim();
			if (q.length() > 0 && !questions.contains(q))
				questions.add(q);
		}
		return questions;
	}

	private String message(HttpServletRequest req, String messageId) {
		return new I18NMessage(getLocale(req), I18NMessage.ERRORMESSAGES_BUNDLE).getMessage(messageId);
	}

	private String pickList(HttpServletRequest req, Subject subject, ChallengeResponseConfiguration configuration,
			ChallengesAndResponses kept, String message) throws ApplicationException, ServletException {
		I18NMessage labels = new I18NMessage(getLocale(req), I18NMessage.LABEL_BUNDLE);
		StringBuffer sb = new StringBuffer();
		List mine = new ArrayList(kept.getChallenges());
		// Sorting fixes the order in which the user's own questions fill the text fields.
		Collections.sort(mine);
		if (configuration.areChallengesUserDefined()) {
			// For example, with required 3 and one stored question, there are three fields and the
			// first is filled. With none required and none stored, there is still one field.
			int fields = Math.max(1, Math.max(configuration.getNumRequiredChallenges(), mine.size()));
			for (int i = 0; i < fields; i++) {
				Tag input = new Tag("input");
				input.addAttribute("type", "text");
				input.addAttribute("name", QUESTION);
				input.addAttribute("value", i < mine.size() ? TextUtility.escapeSpecialCharacters((String) mine.get(i)) : "");
				sb.append(new Tag("row", input).toString());
			}
		} else {
			for (Iterator it = tenantQuestions(subject).iterator(); it.hasNext();) {
				String q = ((Challenge) it.next()).getQuestion();
				Tag box = new Tag("input");
				box.addAttribute("type", "checkbox");
				box.addAttribute("name", QUESTION);
				box.addAttribute("value", TextUtility.escapeSpecialCharacters(q));
				// A checkbox is ticked only when the tenant's question text equals one the user
				// already has.
				if (mine.contains(q))
					box.addAttribute("checked", "checked");
				sb.append("<row>").append(box.toString()).append(new Tag("data", TextUtility.escapeSpecialCharacters(q)))
						.append("</row>");
			}
		}
		// Posting with action=answer sends the ticked or typed "question" values back to service.
		sb.append(new Button(getURL() + "?action=" + ACTION_ANSWER, labels.getMessage("continueAlt"), null, "post"));
		return page(req, message, sb.toString());
	}

	/** The tenant's questions, as its properties bean keeps them. */
	private static Collection tenantQuestions(Subject subject) throws ApplicationException, ServletException {
		// Stays null when lookup or create fails, so the finally block skips remove.
		TenantPropertiesManager manager = null;
		try {
			AuthenticationObject signedToken = AuthenticationObjectExtractor.getAuthenticationObject(subject);
			manager = ((TenantPropertiesManagerHome) EJBFactory.getHome("enroleejb.TenantPropertiesManagerHome",
					TenantPropertiesManagerHome.class)).create();
			return manager.getChallenges(signedToken, signedToken.getTenantDN().toString());
		} catch (ApplicationException e) {
			// Application errors pass through unchanged, and every other failure becomes a
			// ServletException.
			throw e;
		} catch (Exception e) {
			throw new ServletException(e.getMessage(), e);
		} finally {
			try {
				// A failure to remove is ignored so that it cannot hide the result or the original
				// exception.
				if (manager != null)
					manager.remove();
			} catch (Exception ignore) {
				// the container drops the instance itself
			}
		}
	}

	/** An answer and a confirmation per question; after a refusal, what was typed, the refused marked. */
	private String answerForm(HttpServletRequest req, HttpSession session, String message) {
		I18NMessage labels = new I18NMessage(getLocale(req), I18NMessage.LABEL_BUNDLE);
		Map userChallenges = (Map) session.getAttribute(USER_CHALLENGES);
		Map answers = (Map) session.getAttribute("questionAnswers");
		Map confirms = (Map) session.getAttribute("questionConfirm");
		Collection invalid = (Collection) session.getAttribute("invalidResponses");
		StringBuffer sb = new StringBuffer();
		for (Iterator it = userChallenges.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			String q = (String) e.getKey();
			// A question with a stored answer starts with MASK in both fields. The collect servlet
			// then keeps the stored answer unless the user types a new one.
			String answer = Boolean.TRUE.equals(e.getValue()) ? MASK : "";
			String confirm = answer;
			// After a refusal, the typed answers and confirmations replace those defaults. The
			// confirmations map is read whenever the answers map is present, so the two are
			// expected to be set together.
			if (answers != null) {
				answer = (String) answers.get(q);
				confirm = (String) confirms.get(q);
			}
			sb.append("<row>").append(new Tag("data", TextUtility.escapeSpecialCharacters(q)));
			// Only questions listed in invalidResponses get the invalid mark.
			if (invalid != null && invalid.contains(q))
				sb.append(new Tag("invalid", labels.getMessage("challengeResponseInvalid")));
			sb.append(field(labels.getMessage("challengeResponseAnswer"), q + "r", answer));
			sb.append(field(labels.getMessage("challengeResponseConfirm"), q + "c", confirm));
			sb.append("</row>");
		}
		// The hidden field is added only by a page whose isEnforce returns true.
		if (isEnforce()) {
			Tag from = new Tag("input");
			from.addAttribute("type", "hidden");
			from.addAttribute("name", "fromEnforce");
			from.addAttribute("value", "y");
			sb.append(from.toString());
		}
		// The answers go to the collect servlet, not back to this page.
		sb.append(new Button(RequestURL.CHALLENGE_RESPONSE_COLLECT_SERVLET, labels.getMessage("submitAlt"), null, "post"));
		return page(req, message, sb.toString());
	}

	private static String field(String label, String name, String value) {
		Tag input = new Tag("input");
		input.addAttribute("type", "password");
		// The question text is part of the field name, so it is escaped like any other attribute
		// value.
		input.addAttribute("name", TextUtility.escapeSpecialCharacters(name));
		// A null value, such as a question missing from the typed answers, becomes an empty field.
		input.addAttribute("value", TextUtility.escapeSpecialCharacters(value == null ? "" : value));
		return new Tag("label", label + " " + input).toString();
	}

	private String page(HttpServletRequest req, String message, String body) {
		I18NMessage labels = new I18NMessage(getLocale(req), I18NMessage.LABEL_BUNDLE);
		StringBuffer sb = new StringBuffer();
		Tag page = new Tag("page");
		page.addAttribute("name", getURL());
		// The page tag is opened and closed by hand because the body is appended as ready-made
		// markup.
		sb.append(page.open()).append("<head>");
		Tag pathInfo = new Tag("pathInfo");
		// The text direction comes from the language of the label bundle.
		pathInfo.addAttribute("dir", I18NMessage.getLanguageDirection(labels));
		sb.append(pathInfo.open()).append(new Tag("finalPath", labels.getMessage("challengeResponse")))
				.append(pathInfo.close()).append("</head><body>");
		// The message is escaped before it goes into the page, and with no message the element is
		// left out.
		if (message != null)
			sb.append(new Tag("message", TextUtility.escapeSpecialCharacters(message)));
		return sb.append(body).append("</body>").append(page.close()).toString();
	}
}
