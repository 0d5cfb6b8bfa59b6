/*
 * Records a failed provisioning-parameter script as an AnalysisError. The constructor fixes the
 * error type, and the caller fills in the parameter name and value and the policy DN and name
 * through the setters before reporting it.
 */
package com.ibm.itim.policy.dynanalysis;

import com.ibm.itim.dataservices.model.DistinguishedName;

/** A provisioning parameter's script failed: which parameter and value, of which policy. */
public class ScriptError extends AnalysisError {
	private static final long serialVersionUID = 1L;

	private String parameterName;
	private String parameterValue;
	private DistinguishedName policyDN;
	private String policyName;

	/**
	 * The type is set on construction, so callers need not set SCRIPT themselves.
	 */
	public ScriptError() {
		setErrorType(SCRIPT);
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

	public void setParameterValue(String parameterValue) {
		this.parameterValue = parameterValue;
	}

	public DistinguishedName getPolicyDN() {
		return policyDN;
	}

	public void setPolicyDN(DistinguishedName policyDN) {
		this.policyDN = policyDN;
	}

	public String getPolicyName() {
		return policyName;
	}

	public void setPolicyName(String policyName) {
		this.policyName = policyName;
	}

	/**
	 * Only the policy name and parameter name are appended, and a field never set prints as null,
	 * e.g. "(policy null, parameter eruid)".
	 */
	public String toString() {
		return super.toString() + " (policy " + policyName + ", parameter " + parameterName + ")";
	}
}
