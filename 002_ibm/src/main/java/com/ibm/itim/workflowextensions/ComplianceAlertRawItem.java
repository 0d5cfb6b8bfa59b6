package com.ibm.itim.workflowextensions;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;

/**
 * A row of COMPLIANCE_ALERT: a compliance issue of an account handled by a compliance alert
 * process, the activity that handles it and the participant who took it up.
 */
public class ComplianceAlertRawItem {

	/**
	 * Only the issue and account DNs have getters. The process id, activity id and participant
	 * appear only in toString.
	 */
	private final long processId;
	private final DistinguishedName issueDN;
	private final long activityId;
	private final DistinguishedName accountDN;
	private final DistinguishedName participantDN;

	public ComplianceAlertRawItem(long processId, DistinguishedName issueDN, long activityId,
			DistinguishedName accountDN, DistinguishedName participantDN) {
		this.processId = processId;
		this.issueDN = issueDN;
		this.activityId = activityId;
		this.accountDN = accountDN;
		this.participantDN = participantDN;
	}

	/**
	 * The checked exceptions are declared, yet the getter only returns the stored field; callers
	 * still have to handle them.
	 */
	public DistinguishedName getIssueDN() throws ModelCommunicationException, ObjectNotFoundException {
		return issueDN;
	}

	public DistinguishedName getAccountDN() throws ModelCommunicationException, ObjectNotFoundException {
		return accountDN;
	}

	/**
	 * Lists all five fields in constructor order.
	 */
	public String toString() {
		return "ComplianceAlertRawItem(" + processId + ", " + issueDN + ", " + activityId + ", " + accountDN + ", "
				+ participantDN + ")";
	}
}
