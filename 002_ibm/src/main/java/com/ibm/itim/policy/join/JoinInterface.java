package com.ibm.itim.policy.join;

import com.ibm.itim.dataservices.model.domain.PersonEntity;
import com.ibm.itim.dataservices.model.domain.ServiceEntity;
import com.ibm.itim.dataservices.model.policy.JoinDirectiveInfo;
import com.ibm.itim.dataservices.model.policy.ProvisioningParameters;
import com.ibm.itim.dataservices.model.policy.ServiceAttributeParameter;
import com.ibm.itim.policy.EntitlementInProvisioningPolicy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A join: makes one provisioning parameter of an account attribute out of the parameters that
 * several policies give it. The pairs (EntitlementInProvisioningPolicy) come strongest policy
 * first; the directive names the attribute and holds the join's custom data. The context is the
 * account's current attributes (empty for a new account), the service and the person.
 */
public abstract class JoinInterface {
	protected Map accountAttributes;
	protected ServiceEntity service;
	protected PersonEntity person;

	/**
	 * Must be set before join. The map is held as given.
	 */
	public void setContext(Map accountAttributes, ServiceEntity service, PersonEntity person) {
		this.accountAttributes = accountAttributes;
		this.service = service;
		this.person = person;
	}

	public abstract ServiceAttributeParameter join(Collection pairs, JoinDirectiveInfo directive);

	/** The attribute's parameter in each pair's entitlement (in the order of the pairs). */
	protected static List parameters(Collection pairs, String attribute) {
		List result = new ArrayList();
		for (Iterator it = pairs.iterator(); it.hasNext();) {
			ProvisioningParameters params = ((EntitlementInProvisioningPolicy) it.next()).getEntitlement()
					.getProvisioningParameters();
			// A pair with no parameters, or none for this attribute, adds nothing. A parameter
			// given by two policies counts once, by equals.
			Object p = params == null ? null : params.getParameterMap().get(attribute);
			if (p != null && !result.contains(p))
				result.add(p);
		}
		return result;
	}

	/**
	 * The values of the parameters with the strongest enforcement each is given, those some
	 * policy excludes left out: value (as given) to enforcement, in the order first seen.
	 */
	protected static Map enforcedValues(List parameters) {
		Map result = new java.util.LinkedHashMap();
		java.util.Set excluded = new java.util.HashSet();
		for (Iterator it = parameters.iterator(); it.hasNext();) {
			ServiceAttributeParameter p = (ServiceAttributeParameter) it.next();
			int i = 0;
			for (Iterator v = p.getParameterValues().iterator(); v.hasNext(); i++) {
				Object value = v.next();
				// Enforcements match values by index. Fewer enforcements than values throws
				// ArrayIndexOutOfBoundsException.
				int enforcement = p.getEnforcements()[i];
				if (enforcement == ServiceAttributeParameter.EXCLUDED) {
					excluded.add(value);
					continue;
				}
				Integer seen = (Integer) result.get(value);
				// A value given twice keeps the larger enforcement number, for example 1 and 3
				// gives 3.
				result.put(value, Integer.valueOf(seen == null ? enforcement : Math.max(seen.intValue(), enforcement)));
			}
		}
		// Removed after the loop, so exclusion wins regardless of order. A value excluded by any
		// policy is dropped even if another policy grants it.
		result.keySet().removeAll(excluded);
		return result;
	}

	/** The strongest enforcement among the values. */
	protected static int strongest(Map enforcedValues) {
		// An empty map gives ALLOWED.
		int result = ServiceAttributeParameter.ALLOWED;
		for (Iterator it = enforcedValues.values().iterator(); it.hasNext();)
			result = Math.max(result, ((Integer) it.next()).intValue());
		return result;
	}

	/** A parameter of one value with the enforcement given. */
	protected static ServiceAttributeParameter single(String attribute, Object value, int enforcement) {
		List values = new ArrayList();
		values.add(value);
		return new ServiceAttributeParameter(attribute, values, new int[] { enforcement });
	}

	/** A parameter of the values, each with its enforcement. */
	protected static ServiceAttributeParameter of(String attribute, Map enforcedValues) {
		// Keeps the map's order. An empty map gives a parameter with no values.
		List values = new ArrayList(enforcedValues.keySet());
		int[] enforcements = new int[values.size()];
		for (int i = 0; i < enforcements.length; i++)
			enforcements[i] = ((Integer) enforcedValues.get(values.get(i))).intValue();
		return new ServiceAttributeParameter(attribute, values, enforcements);
	}
}
