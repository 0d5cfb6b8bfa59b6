package com.ibm.itim.workflowextensions;

import com.ibm.itim.common.AttributeChangeIterator;
import com.ibm.itim.common.AttributeChangeOperation;
import com.ibm.itim.common.AttributeChanges;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.dataservices.ldap.LDAPObject;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCreationException;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResultsException;
import com.ibm.itim.dataservices.model.domain.Account;
import com.ibm.itim.dataservices.model.domain.AccountEntity;
import com.ibm.itim.dataservices.result.ObjectFactory;
import com.ibm.itim.util.GUIDGenerator;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelRemoveException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.domain.DirectoryStore;
import com.ibm.itim.workflow.model.type.EntityFailure;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * The compliance issues of accounts raised in a compliance alert: each issue is a row of the
 * alert store (its issue DN, the alert's activity and the account) and, while it is open, an entry
 * of the directory. A participant of the alert's activity corrects the issues (all of them, or
 * those named); a corrected or orphaned issue leaves the store and the directory. An issue entry
 * (erComplianceIssue, below its account) holds the attribute, the change action it needs and the
 * values of that change.
 */
public class ComplianceIssueManager {

	/** The STARTED value of an issue a participant has taken up to correct. */
	public static final String STATUS_CORRECTED = "CORRECTED";

	/**
	 * One message id is used for every failure of this class. Its tokens are none, the issue DN or
	 * the account DN.
	 */
	private static final String RESOLVE_FAILED = "com.ibm.itim.workflowextensions.RESOLVE_COMPLIANCE_ISSUE_FAIL";

	static final String ATTR_NAME = "ercomplianceattribute";
	static final String ATTR_ACTION = "ercomplianceaction";
	static final String ATTR_VALUE = "ercompliancevalue";

	/**
	 * This class holds no fields of its own: all state lives in the alert store and the directory.
	 */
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
			// Map keys are compared with the DN's getAsString form exactly, so a key written with
			// other case or spacing does not match.
			for (Iterator it = ComplianceAlertStore.getInstance().getByActivity(activityId).iterator(); it.hasNext();) {
				DistinguishedName issueDN = ((ComplianceAlertRawItem) it.next()).getIssueDN();
				if (complianceIssues == null || complianceIssues.containsKey(issueDN.getAsString()))
					issueDNs.add(issueDN);
			}
			// updateIssues is called even when no issue was picked.
			ComplianceAlertStore.getInstance().updateIssues(issueDNs, participantDN, STATUS_CORRECTED);
		} catch (EntityFailure e) {
			// All three failures give the same message, with no tokens.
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
		// context and tenantDN are not read here; callers in this class pass null for context.
		for (Iterator it = issueDNs.iterator(); it.hasNext();) {
			DistinguishedName issueDN = (DistinguishedName) it.next();
			// The store row goes before the directory entry. ObjectNotFoundException from either
			// skips the rest of that issue only.
			try {
				// -1 means the store has no row for the issue, so only the directory entry is
				// removed.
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

	/**
	 * Makes an issue of each attribute change the account needs to comply, and records them under
	 * the alert process id. Returns the DNs of the issues made (none for no changes).
	 */
	public Collection createComplianceIssues(Account account, AttributeChanges changes, long caProcessId)
			throws WorkflowExtensionException {
		// With no changes, nothing is written to the directory or the store.
		List issueDNs = new ArrayList();
		if (changes == null || changes.isEmpty())
			return issueDNs;
		DistinguishedName accountDN = account.getDistinguishedName();
		try {
			for (AttributeChangeIterator it = changes.iterator(); it.hasNext();) {
				AttributeChangeOperation op = it.next();
				for (Iterator d = op.getChangeData().iterator(); d.hasNext();) {
					AttributeValue change = (AttributeValue) d.next();
					// There is one issue per AttributeValue of each operation. A fresh GUID gives
					// each entry its own RDN: erglobalid=<guid>,<account DN>.
					String id = GUIDGenerator.gInstance().guidString();
					DistinguishedName issueDN = new DistinguishedName("erglobalid=" + id + "," + accountDN.getAsString());
					Collection attrs = new ArrayList();
					attrs.add(new AttributeValue("objectclass", AccountEntity.COMPLIANCE_ISSUE_CLASS));
					attrs.add(new AttributeValue("erglobalid", id));
					attrs.add(new AttributeValue(ATTR_NAME, change.getName()));
					// The action is stored as its decimal string. reconcileComplianceIssues
					// compares it in the same String.valueOf form.
					attrs.add(new AttributeValue(ATTR_ACTION, String.valueOf(op.getModificationAction())));
					// Values are stored as a set of strings, so duplicates collapse and order is
					// lost.
					attrs.add(new AttributeValue(ATTR_VALUE, stringsOf(change.getValues())));
					// Entries are inserted one at a time. A failure part way leaves the entries
					// already inserted in place with no store rows.
					DirectoryStore.insert(issueDN, attrs);
					issueDNs.add(issueDN);
				}
			}
			// The store is written once, for all issues, after every entry exists.
			ComplianceAlertStore.getInstance().create(accountDN, issueDNs, caProcessId);
		} catch (ModelCreationException e) {
			throw new WorkflowExtensionException(RESOLVE_FAILED, new Object[] { accountDN.getAsString() }, e);
		} catch (ModelCommunicationException e) {
			throw new WorkflowExtensionException(RESOLVE_FAILED, new Object[] { accountDN.getAsString() }, e);
		} catch (EntityFailure e) {
			throw new WorkflowExtensionException(RESOLVE_FAILED, new Object[] { accountDN.getAsString() }, e);
		}
		return issueDNs;
	}

	/**
	 * Removes the issues of the account the changes correct: the change of the issue's attribute
	 * with the issue's action that carries every value the issue asks for.
	 */
	public void reconcileComplianceIssues(Account account, AttributeChanges changes) throws WorkflowExtensionException {
		if (changes == null || changes.isEmpty())
			return;
		Collection corrected = new ArrayList();
		for (Iterator it = issuesOf(account).iterator(); it.hasNext();) {
			LDAPObject issue = (LDAPObject) it.next();
			String attr = firstValue(issue, ATTR_NAME);
			// An issue with no attribute name, or whose attribute is not among the changes, stays
			// open.
			AttributeChangeOperation op = attr == null ? null : changes.get(attr);
			// The change action must equal the stored action string exactly.
			if (op == null || !String.valueOf(op.getModificationAction()).equals(firstValue(issue, ATTR_ACTION)))
				continue;
			AttributeValue change = op.getAttribute(attr);
			AttributeValue wanted = issue.getAttributeValues().get(ATTR_VALUE);
			// An issue with no stored values is corrected by any change of its attribute with the
			// right action, since containsAll of an empty set is true.
			Collection wantedValues = wanted == null ? new ArrayList() : stringsOf(wanted.getValues());
			// The change may carry extra values; it only has to include every wanted one.
			if (change != null && stringsOf(change.getValues()).containsAll(wantedValues))
				corrected.add(new DistinguishedName(issue.getDN()));
		}
		if (!corrected.isEmpty())
			removeCorrectedComplianceIssues(null, corrected, account.getTenantDN());
	}

	/** The account was renamed: its issues follow it to the new account DN and user id. */
	public void moveIssue(DistinguishedName oldAccountDN, DistinguishedName newAccountDN, String oldUid, String newUid)
			throws WorkflowExtensionException {
		try {
			// Only the store is updated. Issue entries in the directory are not moved here.
			ComplianceAlertStore.getInstance().updateIssue(oldAccountDN, newAccountDN, oldUid, newUid);
		} catch (EntityFailure e) {
			throw new WorkflowExtensionException(RESOLVE_FAILED, new Object[] { oldAccountDN.getAsString() }, e);
		}
	}

	/** Removes every issue of the account (the account became compliant or went away). */
	public void removeComplianceIssues(Account account, int reason) throws WorkflowExtensionException {
		// reason is not read. Every issue entry below the account is removed, whether or not it
		// has a store row.
		Collection issueDNs = new ArrayList();
		for (Iterator it = issuesOf(account).iterator(); it.hasNext();)
			issueDNs.add(new DistinguishedName(((LDAPObject) it.next()).getDN()));
		removeCorrectedComplianceIssues(null, issueDNs, account.getTenantDN());
	}

	private Collection issuesOf(Account account) throws WorkflowExtensionException {
		SearchParameters params = new SearchParameters();
		// One-level scope takes only the direct children of the account.
		params.setScope(SearchParameters.ONELEVEL_SCOPE);
		try {
			return DirectoryStore.search(account.getDistinguishedName(),
					"(objectclass=" + AccountEntity.COMPLIANCE_ISSUE_CLASS + ")", params, new ObjectFactory() {
						public Object createObject(LDAPObject entry) {
							return entry;
						}
					}).toCollection();
		} catch (ObjectNotFoundException e) {
			// A missing account entry means no issues.
			return new ArrayList();
		} catch (ModelCommunicationException e) {
			throw new WorkflowExtensionException(RESOLVE_FAILED, new Object[0], e);
		} catch (SearchResultsException e) {
			throw new WorkflowExtensionException(RESOLVE_FAILED, new Object[0], e);
		}
	}

	private static String firstValue(LDAPObject entry, String name) {
		AttributeValue av = entry.getAttributeValues().get(name);
		// Only the first value is used. A missing or empty attribute gives null.
		return av == null || av.getValues().isEmpty() ? null : String.valueOf(av.getValues().iterator().next());
	}

	private static Collection stringsOf(Collection values) {
		// A HashSet compares by string equality and ignores order and duplicates.
		Collection strings = new HashSet();
		for (Iterator it = values.iterator(); it.hasNext();)
			strings.add(String.valueOf(it.next()));
		return strings;
	}
}
