/*
 * Checks the life of compliance issues on a seed account: creating them from a required change
 * records both issues below the account and alerts in ComplianceAlertStore under the given process
 * id. Reconciling with a change that does not match leaves them, and reconciling with the matching
 * change removes both. The complianceissues table is created before the test and dropped in the
 * finally block, together with closing the directory.
 */
package com.ibm.itim.workflowextensions;

import static org.junit.Assert.assertEquals;

import com.ibm.itim.common.AttributeChangeOperation;
import com.ibm.itim.common.AttributeChanges;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.dataservices.ldap.TestDirectory;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.domain.Account;
import com.ibm.itim.dataservices.model.domain.AccountEntity;
import com.ibm.itim.dataservices.model.domain.AccountSearch;
import com.ibm.itim.workflow.model.type.WorkflowDatabase;

import java.util.ArrayList;
import java.util.Collection;

import org.junit.Test;

/** The issues of a non-compliant account: made below it, kept while unmet, gone once a change meets them. */
public class ComplianceIssueManagerTest {
	/**
	 * A seed system-user account; the issues are made and checked on this entry.
	 */
	private static final DistinguishedName ACCOUNT = new DistinguishedName("eruid=itim manager,ou=systemUser,ou=itim,ou=acme,dc=com");

	/**
	 * Builds an AttributeChanges with one operation of the given action on one name/value pair; it
	 * serves both as the requirement that creates issues and as the later change checked against
	 * them.
	 */
	private static AttributeChanges change(int action, String name, String value) {
		Collection data = new ArrayList();
		data.add(new AttributeValue(name, value));
		AttributeChanges changes = new AttributeChanges();
		changes.add(new AttributeChangeOperation(action, data));
		return changes;
	}

	@Test
	public void issuesStayUntilAChangeMeetsThem() throws Exception {
		TestDirectory directory = new TestDirectory();
		// The workflow database table has to exist before issues are created, as the alert store
		// writes rows to it.
		WorkflowDatabase.create("complianceissues");
		try {
			AccountEntity entity = new AccountSearch().lookup(ACCOUNT);
			Account account = (Account) entity.getDirectoryObject();
			ComplianceIssueManager manager = ComplianceIssueManager.getInstance();
			// One required change gives one issue; the process id 7 is what the alert store is
			// queried by below.
			Collection issues = manager.createComplianceIssues(account,
					change(AttributeChangeOperation.ADD, "description", "audited"), 7);
			assertEquals(1, issues.size());
			assertEquals(1, ComplianceAlertStore.getInstance().getByProcessID(7).size());

			// The same attribute with another value does not meet the requirement, so the issue on
			// the entity stays.
			manager.reconcileComplianceIssues(account, change(AttributeChangeOperation.ADD, "description", "other"));
			assertEquals(1, entity.getComplianceIssues().size());

			// A change with the required value "audited" meets the issue: it is removed from the
			// account and its alert from process 7.
			manager.reconcileComplianceIssues(account, change(AttributeChangeOperation.ADD, "description", "audited"));
			assertEquals(0, entity.getComplianceIssues().size());
			assertEquals(0, ComplianceAlertStore.getInstance().getByProcessID(7).size());
		} finally {
			// The table is dropped before the directory closes, on success and on failure alike.
			WorkflowDatabase.drop();
			directory.close();
		}
	}
}
