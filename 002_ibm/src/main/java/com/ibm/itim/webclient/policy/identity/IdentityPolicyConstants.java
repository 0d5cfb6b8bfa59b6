package com.ibm.itim.webclient.policy.identity;

/** Names shared by the servlets of this part of the web client (they implement it). */
public interface IdentityPolicyConstants {
	/** Request types, in their string form (IdentityPolicyMainServlet.stringValueOf) the value of the
	 * parameter RequestURL.REQUEST_TYPE; the policy edited is in RequestURL.ENTITY_DN, empty for a new one. */
	int REQUEST_LIST = 1;
	/**
	 * The values must stay distinct: the servlets compare their string forms to decide where a
	 * request goes.
	 */
	int REQUEST_ADD = 2;
	int REQUEST_EDIT = 3;
	int REQUEST_DELETE = 4;
	int REQUEST_SAVE = 5;

	/** The policy list's choice (a policy DN), read through IdentityPolicyDataCollector.parsePolicyList. */
	String SELECTED_POLICY = "id_policy_list_dn";
	/** Session keys of the policy being edited, its rule and the user's rights on its attributes. */
	String SESSION_POLICY = "sessionIPO";
	/**
	 * The same name as the rule field of the policy form, policy.data.erjavascript.
	 */
	String SESSION_RULE = "policy.data.erjavascript";
	String ATTRIBUTE_RIGHTS = "policyAttributeRights";
	/** Request attribute: the message the list or form page shows. */
	String MESSAGE = "id_policy_message";
}
