/*
 * Renders the identity policy list page as one tagged markup string and, when the request asks for
 * a delete with a policy chosen, deletes that policy first so the refreshed list shows the result.
 * service reads any message left in the request, optionally deletes, then searches the container's
 * policies and hands the rows and message to createListScreen. If the search fails, an empty list
 * is shown and its failure message replaces any earlier message. Every button posts back to the
 * main servlet, with the request type set by requestURL.
 */
package com.ibm.itim.webclient.policy.identity;

import com.ibm.itim.apps.ejb.policy.IdentityPolicyManager;
import com.ibm.itim.apps.search.SearchMO;
import com.ibm.itim.apps.search.SearchResultsMO;
import com.ibm.itim.common.formModel.Button;
import com.ibm.itim.common.formModel.TextUtility;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.policy.IdentityPolicy;
import com.ibm.itim.util.I18NMessage;
import com.ibm.itim.util.xml.Tag;
import com.ibm.itim.webclient.util.ITIMPlatformContext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.security.auth.Subject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The identity policy list (id_policy_list): the identity policies of the container the user works
 * in, one row each with a radio button (id_policy_list_dn) and buttons to add a policy and to change
 * or delete the chosen one. A delete request removes the chosen policy first.
 */
public class IdentityPolicyListServlet extends IdentityPolicyMainServlet {

	public void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		String message = (String) req.getAttribute(MESSAGE);
		// The chosen DN is read back from the radio buttons this page writes; a delete request
		// with nothing chosen only redisplays the list.
		String dn = (String) IdentityPolicyDataCollector.parsePolicyList(req).get(SELECTED_POLICY);
		if (stringValueOf(REQUEST_DELETE).equals(req.getParameter(REQUEST_TYPE)) && !isNullOrEmpty(dn))
			message = deletePolicy(req, dn);
		Collection policies;
		try {
			policies = getPolicies(req);
		} catch (Exception e) {
			logError(e);
			policies = new ArrayList();
			// A search failure overrides any deletion message, so the user sees why the list is
			// empty.
			message = getFailureMessage(req, e);
		}
		toHtml(createListScreen(req, policies, message), req, res);
	}

	/** Deletes the policy; gives the message to show. */
	private String deletePolicy(HttpServletRequest req, String dn) {
		IdentityPolicyManager manager = null;
		try {
			// Fetched inside the try so that a failure to obtain the manager is reported as a
			// failure message rather than thrown.
			manager = getIdentityPolicyManager();
			manager.deletePolicy(getAuthenticationObject(req), new DistinguishedName(dn));
			return getMessage(req, "idPolicyDeleted");
		} catch (Exception e) {
			logError(e);
			return getFailureMessage(req, e);
		} finally {
			try {
				// Runs after both success and failure; errors from remove are swallowed so they
				// cannot replace the message already returned.
				if (manager != null) manager.remove();
			} catch (Throwable ignore) {
				// the bean is gone already
			}
		}
	}

	/** The policies of the container, by name, through a search of the client API. */
	private Collection getPolicies(HttpServletRequest req) throws Exception {
		// Needs an existing session. Without one, getSession(false) gives null and the
		// NullPointerException is caught by the catch in service.
		SearchMO searchMO = new SearchMO(ITIMPlatformContext.getInstance(), (Subject) req.getSession(false).getAttribute("subject"));
		searchMO.setCategory("IdentityPolicy");
		searchMO.setContext(getContext(req));
		searchMO.setScope("subtree");
		// Matches every entry that has a name; the subtree scope also takes in policies of nested
		// containers.
		searchMO.setFilter("(" + IdentityPolicy.ATTR_NAME + "=*)");
		searchMO.setSortAttribute(IdentityPolicy.ATTR_NAME);
		SearchResultsMO results = searchMO.execute();
		try {
			Collection policies = new ArrayList();
			for (Iterator it = results.getResults().iterator(); it.hasNext();) {
				Object found = it.next();
				// Entity wrappers are unwrapped to their directory object, because
				// createListScreen casts each element to IdentityPolicy.
				policies.add(found instanceof DirectoryObjectEntity ? ((DirectoryObjectEntity) found).getDirectoryObject() : found);
			}
			return policies;
		} finally {
			// Releases the search results even when unwrapping throws partway through.
			results.close();
		}
	}

	private String createListScreen(HttpServletRequest req, Collection policies, String message) {
		I18NMessage labels = new I18NMessage(getLocale(req), "Labels");
		StringBuffer sb = new StringBuffer();
		Tag page = new Tag("page");
		page.addAttribute("name", ID_POLICY_LIST);
		sb.append(page.open());
		Tag head = new Tag("head");
		sb.append(head.open());
		Tag pathInfo = new Tag("pathInfo");
		pathInfo.addAttribute("dir", I18NMessage.getLanguageDirection(labels));
		sb.append(pathInfo.open());
		sb.append(new Tag("finalPath", labels.getMessage("identityPolicies")).toString());
		sb.append(pathInfo.close());
		sb.append(head.close());

		Tag body = new Tag("body");
		sb.append(body.open());
		if (!isNullOrEmpty(message))
			sb.append(new Tag("message", TextUtility.escapeSpecialCharacters(message)).toString());
		sb.append(new Tag("cue", getMessage(req, "idPolicyListCue")).toString());
		Tag list = new Tag("list");
		list.addAttribute("dataCols", "3");
		list.addAttribute("actionCols", "1");
		sb.append(list.open());
		Tag header = new Tag("listHeader");
		header.addAttribute("noAbort", "true");
		sb.append(header.open());
		sb.append(new Button(requestURL(REQUEST_ADD), labels.getMessage("idPolicyAdd"), Button.BUTTON_ADD, "post"));
		// Change and delete need a row to act on, so they are only offered when at least one
		// policy is listed.
		if (!policies.isEmpty()) {
			sb.append(new Button(requestURL(REQUEST_EDIT), labels.getMessage("idPolicyChange"), "buttonchange", "post"));
			sb.append(new Button(requestURL(REQUEST_DELETE), labels.getMessage("delete"), Button.BUTTON_DELETE, "post"));
		}
		// The empty header sits over the radio column (actionCols 1); the three named headers
		// match dataCols 3.
		sb.append(new Tag("colHeader").toString());
		sb.append(new Tag("colHeader", labels.getMessage("idPolicyName")).toString());
		sb.append(new Tag("colHeader", labels.getMessage("idPolicyCaption")).toString());
		sb.append(new Tag("colHeader", labels.getMessage("idPolicyEnabled")).toString());
		sb.append(header.close());

		Tag listBody = new Tag("listBody");
		sb.append(listBody.open());
		for (Iterator it = policies.iterator(); it.hasNext();) {
			IdentityPolicy policy = (IdentityPolicy) it.next();
			Tag row = new Tag("row");
			sb.append(row.open());
			Tag radio = new Tag("input");
			radio.addAttribute("type", "radio");
			radio.addAttribute("name", SELECTED_POLICY);
			// This escaped DN is what parsePolicyList returns as SELECTED_POLICY on the next post,
			// feeding the delete in service.
			radio.addAttribute("value", TextUtility.escapeSpecialCharacters(policy.getDistinguishedName().getAsString()));
			sb.append(new Tag("action", radio).toString());
			sb.append(new Tag("data", TextUtility.escapeSpecialCharacters(policy.getName())).toString());
			sb.append(new Tag("data", TextUtility.escapeSpecialCharacters(policy.getCaption())).toString());
			// The enabled flag is rendered through the data collector's boolean text, not the raw
			// value.
			sb.append(new Tag("data", IdentityPolicyDataCollector.getBooleanValue(policy.isEnabled())).toString());
			sb.append(row.close());
		}
		sb.append(listBody.close());
		sb.append(list.close());
		sb.append(body.close());
		sb.append(page.close());
		return sb.toString();
	}

	/** The address a button posts to: the main servlet with the request type. */
	static String requestURL(int requestType) {
		// For example, requestURL(REQUEST_DELETE) gives ID_POLICY_MAIN, then "?", REQUEST_TYPE,
		// "=" and the delete code as a string, which service compares against the REQUEST_TYPE
		// parameter.
		return ID_POLICY_MAIN + "?" + REQUEST_TYPE + "=" + stringValueOf(requestType);
	}
}
