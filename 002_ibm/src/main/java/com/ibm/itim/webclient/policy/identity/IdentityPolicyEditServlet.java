/*
 * Serves the identity policy form in two passes. A plain request forgets the policy state kept in
 * the session, fetches the user's rights for adding or modifying, stores them in the session and
 * renders the form. A save request rebuilds the policy from the posted fields and adds or modifies
 * it. createPolicyScreen turns the policy's field list into page XML, and targetFields adds the
 * tenant's service profiles as choices. Each bean obtained here is released in a finally block.
 */
package com.ibm.itim.webclient.policy.identity;

import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.policy.IdentityPolicyManager;
import com.ibm.itim.common.formModel.Button;
import com.ibm.itim.common.formModel.TextUtility;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ObjectProfile;
import com.ibm.itim.dataservices.model.ObjectProfileEntity;
import com.ibm.itim.dataservices.model.ObjectProfileSearch;
import com.ibm.itim.dataservices.model.ServiceProfile;
import com.ibm.itim.dataservices.model.policy.IdentityPolicy;
import com.ibm.itim.dataservices.model.policy.ServiceTarget;
import com.ibm.itim.util.I18NMessage;
import com.ibm.itim.util.xml.Tag;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The identity policy page (id_policy_edit): the form of a new policy (add) or of the policy chosen
 * in the list (edit), its fields named as IdentityPolicyDataCollector reads them; a save adds or
 * changes the policy through the identity policy manager and goes back to the list, or shows the
 * form again with the failure. The policy edited and the user's rights on its attributes stay in
 * the session meanwhile; where all rights are read-only the form has no save button.
 */
public class IdentityPolicyEditServlet extends IdentityPolicyMainServlet {

	/**
	 * Only a request type equal to REQUEST_SAVE saves; any other value, none included, shows the
	 * form, as an edit only when it equals REQUEST_EDIT and as an add otherwise.
	 */
	public void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		if (stringValueOf(REQUEST_SAVE).equals(req.getParameter(REQUEST_TYPE))) {
			savePolicy(req, res);
			return;
		}
		// a new add or edit: what the session held of another policy is forgotten
		bindObjectToHttpSession(SESSION_POLICY, null, req);
		bindObjectToHttpSession(SESSION_RULE, null, req);
		// An empty DN means add; it decides which rights are fetched and whether a policy is
		// loaded.
		String dn = "";
		if (stringValueOf(REQUEST_EDIT).equals(req.getParameter(REQUEST_TYPE)))
			dn = (String) IdentityPolicyDataCollector.parsePolicyList(req).get(SELECTED_POLICY);
		IdentityPolicyManager manager = null;
		Map rights;
		try {
			manager = getIdentityPolicyManager();
			AuthenticationObject signedToken = getAuthenticationObject(req);
			// For example, an add asks for the rights to add in the user's context, while an edit
			// of a chosen DN asks for the rights to modify that entry.
			rights = dn.equals("") ? manager.getAttributeRightsToAdd(signedToken, getContext(req))
					: manager.getAttributeRightsToModify(signedToken, new DistinguishedName(dn));
		} catch (Exception e) {
			// Without rights the form cannot be built, so the failure is shown on the list page
			// instead.
			logError(e);
			req.setAttribute(MESSAGE, getFailureMessage(req, e));
			sendTo(req, res, ID_POLICY_LIST);
			return;
		} finally {
			// Runs on both outcomes, even after the return in the catch, so the bean is released
			// either way.
			remove(manager);
		}
		// Stored before createPolicyScreen runs, because that method reads the rights back from
		// the session to choose read-only mode; a failed save redraws the form with this same
		// entry.
		bindObjectToHttpSession(ATTRIBUTE_RIGHTS, rights, req);
		// An add passes no policy, so the fields come from
		// IdentityPolicyDataCollector.getFields(null).
		IdentityPolicy policy = dn.equals("") ? null : getPolicy(req, dn);
		toHtml(createPolicyScreen(req, dn, policy, null), req, res);
	}

	/** Adds or changes the policy of the form; back to the list when done, else the form with the failure. */
	private void savePolicy(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		// Carries back the hidden DN field written by createPolicyScreen; missing or empty means
		// the form was for a new policy, so it is added rather than modified.
		String dn = req.getParameter(ENTITY_DN);
		if (dn == null)
			dn = "";
		IdentityPolicyDataCollector collector = new IdentityPolicyDataCollector();
		// Built before the manager is created, so a failed save can show again exactly what the
		// user entered.
		IdentityPolicy policy = collector.getIdentityPolicy(req, collector.parseRequest(req));
		IdentityPolicyManager manager = null;
		try {
			manager = getIdentityPolicyManager();
			AuthenticationObject signedToken = getAuthenticationObject(req);
			if (dn.equals(""))
				manager.addPolicy(signedToken, getContext(req), policy);
			else
				manager.modifyPolicy(signedToken, getContext(req), new DistinguishedName(dn), policy);
		} catch (Exception e) {
			logError(e);
			// Redraws the form with the posted policy, the same DN and the failure message, so the
			// user's input is kept.
			toHtml(createPolicyScreen(req, dn, policy, getFailureMessage(req, e)), req, res);
			return;
		} finally {
			remove(manager);
		}
		// Only a successful save clears the policy, rule and rights from the session.
		bindObjectToHttpSession(SESSION_POLICY, null, req);
		bindObjectToHttpSession(SESSION_RULE, null, req);
		bindObjectToHttpSession(ATTRIBUTE_RIGHTS, null, req);
		req.setAttribute(MESSAGE, getMessage(req, "idPolicySaved"));
		sendTo(req, res, ID_POLICY_LIST);
	}

	/**
	 * Releasing the bean must not change how the request ends, so every Throwable is swallowed; a
	 * null manager, left when creating it failed, is skipped.
	 */
	private void remove(IdentityPolicyManager manager) {
		try {
			if (manager != null) manager.remove();
		} catch (Throwable ignore) {
			// the bean is gone already
		}
	}

	private String createPolicyScreen(HttpServletRequest req, String dn, IdentityPolicy policy, String message)
			throws ServletException {
		I18NMessage labels = new I18NMessage(getLocale(req), "Labels");
		// The list is read by position: 0 name, 1 caption, 2 scope, 3 description, 4 enabled, 5
		// user class, 6 keywords, 7 rule.
		List fields = IdentityPolicyDataCollector.getFields(policy);
		// Read-only mode drops the save button and adds a cue; Cancel stays either way.
		boolean readOnly = allAttributeRightsAreReadOnly((Map) getObjectFromHttpSession(ATTRIBUTE_RIGHTS, req));
		StringBuffer sb = new StringBuffer();
		Tag page = new Tag("page");
		page.addAttribute("name", ID_POLICY_EDIT);
		sb.append(page.open());
		Tag head = new Tag("head");
		sb.append(head.open());
		Tag pathInfo = new Tag("pathInfo");
		pathInfo.addAttribute("dir", I18NMessage.getLanguageDirection(labels));
		sb.append(pathInfo.open());
		sb.append(new Tag("path", labels.getMessage("identityPolicies")).toString());
		// For an edit the path ends with the escaped policy name (field 0), for an add with the
		// add label.
		sb.append(new Tag("finalPath", TextUtility.escapeSpecialCharacters(dn.equals("") ? labels.getMessage("idPolicyAdd")
				: (String) fields.get(0))).toString());
		sb.append(pathInfo.close());
		sb.append(head.close());

		Tag body = new Tag("body");
		sb.append(body.open());
		if (!isNullOrEmpty(message))
			sb.append(new Tag("message", TextUtility.escapeSpecialCharacters(message)).toString());
		if (readOnly)
			sb.append(new Tag("cue", getMessage(req, "idPolicyReadOnlyCue")).toString());
		Tag buttons = new Tag("buttons");
		sb.append(buttons.open());
		if (!readOnly)
			sb.append(new Button(IdentityPolicyListServlet.requestURL(REQUEST_SAVE), labels.getMessage("idPolicySave"), "buttonok", "post"));
		// Cancel posts the list request type, so the user goes back through the list without
		// saving.
		sb.append(new Button(IdentityPolicyListServlet.requestURL(REQUEST_LIST), labels.getMessage("idPolicyCancel"), "buttoncancel", "post"));
		sb.append(buttons.close());
		// Lets savePolicy tell an add from a modify.
		sb.append(input("hidden", ENTITY_DN, dn));
		sb.append(field(labels.getMessage("idPolicyName"), input("text", "policy.data.erpolicyitemname", (String) fields.get(0))));
		sb.append(field(labels.getMessage("idPolicyCaption"), input("text", "policy.data.erlabel", (String) fields.get(1))));
		sb.append(field(labels.getMessage("idPolicyDescription"), input("text", "policy.data.description", (String) fields.get(3))));
		sb.append(field(labels.getMessage("idPolicyKeywords"), input("text", "policy.data.erkeywords", (String) fields.get(6))));
		// Preselects the option whose value equals the field; for example a scope of "2" selects
		// the subtree option, and a value matching neither leaves none selected.
		sb.append(field(labels.getMessage("idPolicyEnabled"), select("policy.data.erenabled", new String[] { "true", "false" },
				new String[] { labels.getMessage("idPolicyYes"), labels.getMessage("idPolicyNo") }, (String) fields.get(4))));
		sb.append(field(labels.getMessage("idPolicyScope"), select("policy.data.erscope", new String[] { "1", "2" },
				new String[] { labels.getMessage("idPolicyScopeOneLevel"), labels.getMessage("idPolicyScopeSubtree") },
				(String) fields.get(2))));
		sb.append(field(labels.getMessage("idPolicyUserClass"), input("text", "policy.data.eruserclass", (String) fields.get(5))));
		String rule = (String) fields.get(7);
		// A null rule gives an empty textarea; the rule is escaped so characters such as < stay
		// text.
		Tag textarea = new Tag("textarea", TextUtility.escapeSpecialCharacters(rule == null ? "" : rule));
		textarea.addAttribute("name", "policy.data.erjavascript");
		sb.append(field(labels.getMessage("idPolicyRule"), textarea.toString()));
		sb.append(targetFields(req, labels, policy));
		sb.append(body.close());
		sb.append(page.close());
		return sb.toString();
	}

	/** The services the policy is for: all, or the service types chosen among the tenant's. */
	private String targetFields(HttpServletRequest req, I18NMessage labels, IdentityPolicy policy) throws ServletException {
		// A TYPE_ALL target checks the all-services box, and TYPE_PROFILE targets give the names
		// to preselect; other target types are not shown, and for an add nothing is chosen.
		boolean all = false;
		Collection types = new ArrayList();
		if (policy != null) {
			for (Iterator it = policy.getTargets().iterator(); it.hasNext();) {
				ServiceTarget target = (ServiceTarget) it.next();
				if (target.getTargetType() == ServiceTarget.TYPE_ALL)
					all = true;
				else if (target.getTargetType() == ServiceTarget.TYPE_PROFILE)
					types.add(target.getTargetName());
			}
		}
		Tag checkbox = new Tag("input");
		checkbox.addAttribute("type", "checkbox");
		checkbox.addAttribute("name", "policy.data.targets_all");
		checkbox.addAttribute("value", "*");
		if (all)
			checkbox.addAttribute("checked", "checked");
		StringBuffer sb = new StringBuffer(field(labels.getMessage("idPolicyTargetsAll"), checkbox.toString()));

		Tag select = new Tag("select");
		select.addAttribute("name", "multiple.policy.data.targets_type");
		select.addAttribute("multiple", "multiple");
		StringBuffer options = new StringBuffer(select.open());
		try {
			// Lists the service profiles of the user's tenant, only those that are ServiceProfile
			// instances, each preselected when its name is among the policy's targets; any failure
			// of the lookup ends the page as a ServletException.
			Collection profiles = new ObjectProfileSearch().getAllServiceProfiles(getAuthenticationObject(req).getTenantDN());
			for (Iterator it = profiles.iterator(); it.hasNext();) {
				ObjectProfile profile = ((ObjectProfileEntity) it.next()).getProfile();
				if (profile instanceof ServiceProfile)
					options.append(option(profile.getName(), profile.getName(), types.contains(profile.getName())));
			}
		} catch (Exception e) {
			throw new ServletException(e.getMessage(), e);
		}
		options.append(select.close());
		return sb.append(field(labels.getMessage("idPolicyTargetTypes"), options.toString())).toString();
	}

	private static String field(String label, String content) {
		// Only the label is escaped here; content goes in as given, so callers pass markup they
		// have already built and escaped.
		return "<field><label>" + TextUtility.escapeSpecialCharacters(label) + "</label>" + content + "</field>";
	}

	private static String input(String type, String name, String value) {
		Tag input = new Tag("input");
		input.addAttribute("type", type);
		input.addAttribute("name", name);
		// A null value renders as an empty value; the value is escaped before it is set.
		input.addAttribute("value", TextUtility.escapeSpecialCharacters(value == null ? "" : value));
		return input.toString();
	}

	private static String select(String name, String[] values, String[] texts, String chosen) {
		Tag select = new Tag("select");
		select.addAttribute("name", name);
		StringBuffer sb = new StringBuffer(select.open());
		// Values and texts are matched by index, so both arrays must be the same length.
		for (int i = 0; i < values.length; i++)
			sb.append(option(values[i], texts[i], values[i].equals(chosen)));
		return sb.append(select.close()).toString();
	}

	/**
	 * Used by select and targetFields; both value and text are escaped.
	 */
	private static String option(String value, String text, boolean selected) {
		Tag option = new Tag("option", TextUtility.escapeSpecialCharacters(text));
		option.addAttribute("value", TextUtility.escapeSpecialCharacters(value));
		if (selected)
			option.addAttribute("selected", "selected");
		return option.toString();
	}
}
