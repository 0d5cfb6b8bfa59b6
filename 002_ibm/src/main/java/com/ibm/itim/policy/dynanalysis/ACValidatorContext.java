package com.ibm.itim.policy.dynanalysis;

import com.ibm.itim.dataservices.model.policy.Entitlement;
import com.ibm.itim.dataservices.model.policy.ProvisioningParameters;
import com.ibm.itim.dataservices.model.policy.ServiceAttributeParameter;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * What proposed account attributes are validated against (ACMandatoryParameterValidator): the
 * MANDATORY values of the entitlement's parameters, by attribute name (each a set of
 * {value, enforcement}), and the result the validation fills in.
 */
public class ACValidatorContext {
	/**
	 * Keeps attribute names in the order the parameters list them.
	 */
	private final Map mandatory = new LinkedHashMap();
	private final ValidationResult result = new ValidationResult();

	public ACValidatorContext(Entitlement entitlement) {
		// With no entitlement or no parameters, nothing is mandatory, so any attributes validate.
		ProvisioningParameters params = entitlement == null ? null : entitlement.getProvisioningParameters();
		if (params == null)
			return;
		for (Iterator it = params.getParameters().iterator(); it.hasNext();) {
			ServiceAttributeParameter p = (ServiceAttributeParameter) it.next();
			// i indexes getEnforcements() in step with the values, so the array must have at least
			// as many entries as there are values.
			int i = 0;
			for (Iterator v = p.getParameterValues().iterator(); v.hasNext(); i++) {
				Object value = v.next();
				if (p.getEnforcements()[i] != ServiceAttributeParameter.MANDATORY)
					continue;
				Set values = (Set) mandatory.get(p.getParameterName());
				if (values == null)
					mandatory.put(p.getParameterName(), values = new HashSet());
				// Arrays compare by identity, so a value listed twice gives two entries in the
				// set.
				values.add(new Object[] { value, Integer.valueOf(ServiceAttributeParameter.MANDATORY) });
			}
		}
	}

	public Map getMandatoryParameters() {
		return mandatory;
	}

	public ValidationResult getValidationResult() {
		return result;
	}

	/** The mandatory values the proposed attributes lack, and the single values they give instead of one. */
	public static class ValidationResult {
		private final Map missing = new LinkedHashMap();
		private final Map nonCompliant = new LinkedHashMap();

		public void addMissingAttributeValue(String name, Object mandatoryValue) {
			Collection values = (Collection) missing.get(name);
			if (values == null)
				missing.put(name, values = new HashSet());
			values.add(mandatoryValue);
		}

		public void addNonCompliantAttributeValue(String name, Object proposedValue, Object mandatoryValue) {
			// One pair per attribute: a later call for the same name replaces the earlier pair.
			nonCompliant.put(name, new Object[] { proposedValue, mandatoryValue });
		}

		/** Attribute name to the mandatory values it lacks. */
		public Map getMissingAttributeValues() {
			return missing;
		}

		/** Attribute name to {proposed value, mandatory value}. */
		public Map getNonCompliantAttributeValues() {
			return nonCompliant;
		}

		public boolean isValid() {
			return missing.isEmpty() && nonCompliant.isEmpty();
		}
	}
}
