package com.ibm.itim.policy.join;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.dataservices.dit.DITLayoutManager;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.domain.DirectoryStore;
import com.ibm.itim.dataservices.model.domain.PersonEntity;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.dataservices.model.domain.ServiceEntity;
import com.ibm.itim.dataservices.model.policy.IdentityPolicy;
import com.ibm.itim.dataservices.model.policy.IdentityPolicyEntity;
import com.ibm.itim.dataservices.model.policy.IdentityPolicySearch;
import com.ibm.itim.fesiextensions.FESIScriptEvaluator;
import com.ibm.itim.policy.PolicyNotFoundException;
import com.ibm.itim.script.ScriptEvaluatorException;
import com.ibm.itim.script.ScriptEvaluatorInterface;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Makes the account attributes that exist before the policies' parameters are evaluated: the
 * user id (eruid) of a new account, by the rule of the enabled identity policy for the person's
 * class on the service (its script sees the person as "subject" and the service as "service"),
 * or, with no such policy, the person's own uid. For an existing account the user id is left
 * for the caller to set. The runtime context map holds the same attributes as "account.&lt;name&gt;".
 */
public class ProvisioningParameterPreGenerator {
	static final String IDENTITY_POLICY_NOT_FOUND = "com.ibm.itim.policy.IDENTITY_POLICY_NOT_FOUND";
	static final String USER_ID = "eruid";

	private final ServiceEntity service;
	private final PersonEntity person;
	private final Map context = new HashMap();

	public ProvisioningParameterPreGenerator(ServiceEntity service, PersonEntity person) {
		this.service = service;
		this.person = person;
	}

	/**
	 * The result and the context are rebuilt on each call. For an existing account, eruid is
	 * present with a null value, for the caller to fill in.
	 */
	public Map generate(boolean isNewAccount) throws PolicyNotFoundException, ScriptEvaluatorException {
		Object uid = isNewAccount ? userId() : null;
		Map result = new HashMap();
		result.put(USER_ID, new AttributeValue(USER_ID, uid));
		context.clear();
		context.put("account." + USER_ID, new AttributeValue(USER_ID, uid));
		return result;
	}

	public Map getScriptRuntimeContextAttributeMap() {
		return context;
	}

	/**
	 * Order: the policy's rule first, then the person's uid, then PolicyNotFoundException. The uid
	 * is used when there is no policy, no rule, or the rule gives null or an empty array.
	 */
	private Object userId() throws PolicyNotFoundException, ScriptEvaluatorException {
		IdentityPolicy policy = identityPolicy();
		if (policy != null && policy.getRule() != null) {
			ScriptEvaluatorInterface evaluator = new FESIScriptEvaluator("fesiextensions.properties",
					"fesi.extension.ProvisioningPolicy");
			evaluator.createScriptObject("subject", person);
			evaluator.createScriptObject("service", service);
			// True runs the rule as a function body. A script failure is passed on as
			// ScriptEvaluatorException.
			Object uid = evaluator.evaluate(policy.getRule(), true);
			// An array result takes its first element, so ["a1", "a2"] gives "a1".
			if (uid instanceof Object[])
				uid = ((Object[]) uid).length == 0 ? null : ((Object[]) uid)[0];
			if (uid != null)
				return String.valueOf(uid);
		}
		AttributeValue uid = person.getDirectoryObject().getAttribute("uid");
		// An empty uid counts as none.
		if (uid != null && !uid.isValueEmpty())
			return uid.getString();
		throw new PolicyNotFoundException(IDENTITY_POLICY_NOT_FOUND, new Object[] {
				String.valueOf(person.getDistinguishedName()), String.valueOf(service.getDistinguishedName()) }, null);
	}

	/** The enabled identity policy for the person's class on the service; null when there is none. */
	private IdentityPolicy identityPolicy() throws PolicyNotFoundException {
		DistinguishedName serviceDN = service.getDistinguishedName();
		DirectoryObject subject = person.getDirectoryObject();
		try {
			// The search scope is the service's tenant plus its organization.
			CompoundDN context = new CompoundDN(DirectoryStore.tenantOf(serviceDN));
			context.append(DITLayoutManager.getInstance().getLayout().getNamingAuthority().getOrganizationDN(serviceDN));
			for (Iterator it = new IdentityPolicySearch().searchByUserClassAndService(context, subject.getProfileName(),
					(Service) service.getDirectoryObject(), new SearchParameters()).toCollection().iterator(); it.hasNext();) {
				IdentityPolicy policy = ((IdentityPolicyEntity) it.next()).getDirectoryObject();
				// The first enabled policy in search order wins. Disabled ones are skipped.
				if (policy.isEnabled())
					return policy;
			}
			return null;
		} catch (Exception e) {
			throw new PolicyNotFoundException(IDENTITY_POLICY_NOT_FOUND, new Object[] {
					String.valueOf(person.getDistinguishedName()), String.valueOf(serviceDN) }, e);
		}
	}
}
