package com.ibm.itim.policy.join;

import com.ibm.itim.dataservices.model.domain.PersonEntity;
import com.ibm.itim.dataservices.model.domain.ServiceEntity;
import com.ibm.itim.dataservices.model.policy.Entitlement;
import com.ibm.itim.dataservices.model.policy.ProvisioningParameters;
import com.ibm.itim.dataservices.model.policy.ServiceAttributeParameter;
import com.ibm.itim.policy.PasswordPolicyAuthority;
import com.ibm.itim.policy.PolicyAuthorityException;
import com.ibm.passwordrules.IterationsExceededException;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the account attributes that come after the join: a password (erpassword) for a joined
 * password parameter that has no value, keeping the rules of the service's password policy.
 */
public class ProvisioningParameterPostGenerator {
	static final String PASSWORD = "erpassword";

	private final ServiceEntity service;
	private final PersonEntity person;
	private final Entitlement entitlement;

	public ProvisioningParameterPostGenerator(ServiceEntity service, PersonEntity person, Entitlement entitlement)
			throws IterationsExceededException {
		this.service = service;
		this.person = person;
		this.entitlement = entitlement;
	}

	public void generate() throws IterationsExceededException {
		ProvisioningParameters params = entitlement.getProvisioningParameters();
		ServiceAttributeParameter password = params == null ? null
				: (ServiceAttributeParameter) params.getParameterMap().get(PASSWORD);
		// Acts only on an erpassword parameter that exists with no values. Without parameters, or
		// with a password already given, nothing changes.
		if (password == null || !password.getParameterValues().isEmpty())
			return;
		try {
			PasswordPolicyAuthority authority = new PasswordPolicyAuthority();
			List values = new ArrayList();
			values.add(authority.createPassword(authority.getPasswordRules(service.getDistinguishedName())));
			// Removed before adding, so there is only ever one erpassword parameter.
			params.remove(PASSWORD);
			params.getParameterSet().add(new ServiceAttributeParameter(PASSWORD, values,
					new int[] { Math.max(password.getEnforcement(), ServiceAttributeParameter.DEFAULT) }));
		} catch (PolicyAuthorityException e) {
			// no rules could be read: the password stays to be given
		}
	}
}
