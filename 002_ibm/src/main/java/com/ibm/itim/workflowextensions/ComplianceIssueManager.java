package com.ibm.itim.workflowextensions;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelRemoveException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.domain.DirectoryStore;
import com.ibm.itim.workflow.model.type.EntityFailure;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * The compliance issues of accounts raised in a compliance alert: each issue is a row of the
 * alert store (its issue DN, the alert's activity and the account) and, while it is open, an entry
 * of the directory. A participant of the alert's activity corrects the issues (all of them, or
 * those named); a corrected or orphaned issue leaves the store and the directory.
 */
public class ComplianceIssueManager {

	/** The STARTED value of an issue a participant has taken up to correct. */
	public static final String STATUS_CORRECTED = "CORRECTED";

	private static final String RESOLVE_FAILED = "com.ibm.itim.workflowextensions.RESOLVE_COMPLIANCE_ISSUE_FAIL";

	private static final ComplianceIssueManager instance = new ComplianceIssueManager();

	private ComplianceIssueManager() {
	}

	public static ComplianceIssueManager getInstance() {
		return instance;
	}

	/** The participant corrects every issue of the alert activity. */
	public void correctIssues(long activityId, DistinguishedName participantDN) throws WorkflowExtensionException {
		correctIssues(activityId, participantDN, null);
	}

	/**
	 * The participant corrects the issues of the alert activity whose issue DN (as a string) is a
	 * key of the map; with no map, every issue of the activity.
	 */
	public void correctIssues(long activityId, DistinguishedName participantDN, Map complianceIssues)
			throws WorkflowExtensionException {
		try {
			Collection issueDNs = new ArrayList();
			for (Iterator it = ComplianceAlertStore.getInstance().getByActivity(activityId).iterator(); it.hasNext();) {
				DistinguishedName issueDN = ((ComplianceAlertRawItem) it.next()).getIssueDN();
				if (complianceIssues == null || complianceIssues.containsKey(issueDN.getAsString()))
					issueDNs.add(issueDN);
			}
			ComplianceAlertStore.getInstance().updateIssues(issueDNs, participantDN, STATUS_CORRECTED);
		} catch (EntityFailure e) {
			throw new WorkflowExtensionException(RESOLVE_FAILED, new Object[0], e);
		} catch (ModelCommunicationException e) {
			throw new WorkflowExtensionException(RESOLVE_FAILED, new Object[0], e);
		} catch (ObjectNotFoundException e) {
			throw new WorkflowExtensionException(RESOLVE_FAILED, new Object[0], e);
		}
	}

	/**
	 * Takes the issues (their DNs) out of the alert store and the directory; an issue that is no
	 * longer in one of them is passed over.
	 */
	public void removeCorrectedComplianceIssues(Object context, Collection issueDNs, DistinguishedName tenantDN)
			throws WorkflowExtensionException {
		for (Iterator it = issueDNs.iterator(); it.hasNext();) {
			DistinguishedName issueDN = (DistinguishedName) it.next();
			try {
				if (ComplianceAlertStore.getInstance().getActivityByIssueDn(issueDN) != -1)
					ComplianceAlertStore.getInstance().removeIssue(issueDN);
				DirectoryStore.remove(issueDN);
			} catch (ObjectNotFoundException e) {
				// already gone
			} catch (EntityFailure e) {
				throw new WorkflowExtensionException(RESOLVE_FAILED, new Object[] { issueDN.getAsString() }, e);
			} catch (ModelCommunicationException e) {
				throw new WorkflowExtensionException(RESOLVE_FAILED, new Object[] { issueDN.getAsString() }, e);
			} catch (ModelRemoveException e) {
				throw new WorkflowExtensionException(RESOLVE_FAILED, new Object[] { issueDN.getAsString() }, e);
			}
		}
	}
}
