package com.ibm.itim.apps.ejb.service;

import com.ibm.itim.dataservices.model.DistinguishedName;

import java.io.Serializable;

/**
 * The workflow that handles the compliance alerts of a policy enforcement: the DN of its
 * definition (a custom process), or none for the tenant's default.
 */
public class ComplianceAlertWorkflow implements Serializable {
	private static final long serialVersionUID = 1L;

	private DistinguishedName processDN;

	/**
	 * The no-argument form leaves processDN null, so the tenant's default workflow applies until a
	 * DN is set.
	 */
	public ComplianceAlertWorkflow() {
	}

	public ComplianceAlertWorkflow(DistinguishedName processDN) {
		this.processDN = processDN;
	}

	public DistinguishedName getProcessDN() {
		return processDN;
	}

	/**
	 * Passing null switches back to the tenant's default workflow.
	 */
	public void setProcessDN(DistinguishedName processDN) {
		this.processDN = processDN;
	}

	/** true when the tenant's default compliance alert workflow is used. */
	public boolean isDefault() {
		return processDN == null;
	}
}
