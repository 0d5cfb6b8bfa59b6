package com.ibm.itim.policy.dynanalysis;

/** Whether a new account may be made, the provisioning it takes, or the error that kept the analysis from an answer. */
public class NewAccountEnforcement {
	private final boolean allowed;
	private final ProvisionAccount provisionAction;
	private final AnalysisError analysisError;

	/**
	 * This can be built only from within this package.
	 */
	NewAccountEnforcement(boolean allowed, ProvisionAccount provisionAction, AnalysisError analysisError) {
		this.allowed = allowed;
		this.provisionAction = provisionAction;
		this.analysisError = analysisError;
	}

	public boolean isAllowed() {
		return allowed;
	}

	public ProvisionAccount getProvisionAction() {
		return provisionAction;
	}

	/**
	 * Only analysisError decides this. allowed and the provision action are kept as given and not
	 * checked against it.
	 */
	public boolean isError() {
		return analysisError != null;
	}

	public AnalysisError getAnalysisError() {
		return analysisError;
	}
}
