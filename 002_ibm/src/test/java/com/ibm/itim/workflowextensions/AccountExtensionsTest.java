package com.ibm.itim.workflowextensions;

import static org.junit.Assert.assertEquals;

import com.ibm.itim.dataservices.ldap.TestDirectory;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.domain.AccountSearch;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.Entry;

import java.util.Collections;

import org.junit.Test;

/** The account operations of a workflow, on accounts in the directory. */
public class AccountExtensionsTest {
	private static final String ORG = "erglobalid=00000000000000000000,ou=acme,dc=com";

	@Test
	public void aDeleteOfAccountsHandlesOneWhoseOwnerIsGone() throws Exception {
		TestDirectory directory = new TestDirectory();
		try {
			String account = "eruid=dana,ou=systemUser,ou=itim,ou=acme,dc=com";
			directory.getServer().add(new Entry(account, new Attribute("objectClass", "top", "erAccountItem", "erSystemUser"),
					new Attribute("eruid", "dana"), new Attribute("owner", "erglobalid=99000000000000000001,ou=0,ou=people," + ORG),
					new Attribute("erservice", "erglobalid=00000000000000000002,ou=services," + ORG)));
			// no workflow runs here, so the delete of the account cannot start, and the result says so
			assertEquals("SF", new AccountExtensions().deleteAccounts(Collections.singletonList(
					new AccountSearch().lookup(new DistinguishedName(account)).getDirectoryObject())).getSummary());
		} finally {
			directory.close();
		}
	}
}
