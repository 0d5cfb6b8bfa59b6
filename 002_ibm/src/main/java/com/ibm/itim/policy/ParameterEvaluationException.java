/*
 * An ITIMException that records which provisioning parameter could not be evaluated. The value is
 * fixed at construction; the parameter name, policy DN and policy name are filled in later through
 * their setters, so their getters return null until someone sets them.
 */
package com.ibm.itim.policy;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.exception.ITIMException;

/**
 * A provisioning parameter's value (a script) could not be evaluated: which parameter, which
 * value, of which policy; the cause tells why.
 */
public class ParameterEvaluationException extends ITIMException {
	private static final long serialVersionUID = 1L;

	private String parameterName;
	private String parameterValue;
	private DistinguishedName provisioningPolicyDN;
	private String provisioningPolicyName;

	/**
	 * Only the script value is captured here; the other three fields stay null unless a setter is
	 * called after construction.
	 */
	public ParameterEvaluationException(String messageId, Object[] tokens, String parameterValue, Throwable cause) {
		super(messageId, tokens, cause);
		this.parameterValue = parameterValue;
	}

	public String getParameterName() {
		return parameterName;
	}

	public void setParameterName(String parameterName) {
		this.parameterName = parameterName;
	}

	public String getParameterValue() {
		return parameterValue;
	}

	public DistinguishedName getProvisioningPolicyDN() {
		return provisioningPolicyDN;
	}

	public void setProvisioningPolicyDN(DistinguishedName provisioningPolicyDN) {
		this.provisioningPolicyDN = provisioningPolicyDN;
	}

	public String getProvisioningPolicyName() {
		return provisioningPolicyName;
	}

	public void setProvisioningPolicyName(String provisioningPolicyName) {
		this.provisioningPolicyName = provisioningPolicyName;
	}
}
