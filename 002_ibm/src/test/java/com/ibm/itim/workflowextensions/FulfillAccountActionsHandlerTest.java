/*
 * Drives FulfillAccountActionsHandler with a flag and then an unflag action on a seed account,
 * given by an AccountDescription holding only its DN. After each action the account is looked up
 * again to read its stored compliance value. The flag's ProcessResult is checked too: status 2 and
 * summary "SS".
 */
package com.ibm.itim.workflowextensions;

import static org.junit.Assert.assertEquals;

import com.ibm.itim.dataservices.ldap.TestDirectory;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.domain.Account;
import com.ibm.itim.dataservices.model.domain.AccountSearch;
import com.ibm.itim.policy.dynanalysis.AccountDescription;
import com.ibm.itim.policy.dynanalysis.FlagAccount;
import com.ibm.itim.policy.dynanalysis.UnflagAccount;
import com.ibm.itim.workflow.model.type.ProcessResult;

import org.junit.Test;

/** Policy actions on an account: a flag marks it non-compliant in place, an unflag compliant again. */
public class FulfillAccountActionsHandlerTest {
	private static final DistinguishedName ACCOUNT = new DistinguishedName("eruid=itim manager,ou=systemUser,ou=itim,ou=acme,dc=com");

	@Test
	public void flagsSetTheComplianceOfTheAccount() throws Exception {
		// A fresh directory each run, so the account starts from its seed compliance value.
		TestDirectory directory = new TestDirectory();
		try {
			AccountDescription description = new AccountDescription();
			description.setAccountDN(ACCOUNT);
			// One handler serves both actions, so the unflag sees the account as the flag left it.
			FulfillAccountActionsHandler handler = new FulfillAccountActionsHandler(1, 2, 1, false);
			ProcessResult result = handler.handleAccountAction(new FlagAccount(0, null), description);
			assertEquals(2, result.getStatus());
			assertEquals("SS", result.getSummary());
			// A new AccountSearch lookup reads the compliance value as stored after the flag,
			// expected to be 2.
			assertEquals(2, ((Account) new AccountSearch().lookup(ACCOUNT).getDirectoryObject()).getCompliance());
			handler.handleAccountAction(new UnflagAccount(0, null), description);
			// After the unflag the stored compliance value is expected to be 1.
			assertEquals(1, ((Account) new AccountSearch().lookup(ACCOUNT).getDirectoryObject()).getCompliance());
		} finally {
			directory.close();
		}
	}
}
