/*
 * Checks, against the seed entries of a fresh TestDirectory, that ModelObjectHelper returns each
 * entry as the entity class of its kind and lists a person's accounts. It also checks that
 * NameResolution derives an account's owner, the owner's display name, the account's service and a
 * participant's name from those entries. The directory is opened before the test and closed after
 * it, so the lookups see only the seed tree.
 */
package com.ibm.itim.workflow.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.itim.dataservices.ldap.TestDirectory;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.domain.PersonEntity;
import com.ibm.itim.dataservices.model.domain.ServiceEntity;
import com.ibm.itim.dataservices.model.system.SystemUserEntity;
import com.ibm.itim.workflow.model.type.WorkflowRequester;

import java.util.Collection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The entries a process works on, read as their own kind, and the names the process shows for
 * them, against the in-memory directory with the seed tree.
 */
public class NameResolutionTest {
	/**
	 * The tenant entry; the person and service DNs below are built under it by string
	 * concatenation, so changing it moves both.
	 */
	private static final DistinguishedName ORG = new DistinguishedName("erglobalid=00000000000000000000,ou=acme,dc=com");
	/**
	 * The seed person whose display name the test expects to be "System Administrator" and who
	 * owns exactly one account, MANAGER.
	 */
	private static final DistinguishedName ADMIN = new DistinguishedName("erglobalid=00000000000000000007,ou=0,ou=people," + ORG);
	/**
	 * A system-user account placed under ou=itim, not under ORG; its owner is expected to resolve
	 * to ADMIN and its service to SERVICE.
	 */
	private static final DistinguishedName MANAGER = new DistinguishedName("eruid=itim manager,ou=systemUser,ou=itim,ou=acme,dc=com");
	private static final DistinguishedName SERVICE = new DistinguishedName("erglobalid=00000000000000000002,ou=services," + ORG);

	/**
	 * Replaced before each test method and closed after it, so no state carries from one test to
	 * another.
	 */
	private TestDirectory directory;

	@Before
	public void setUp() throws Exception {
		directory = new TestDirectory();
	}

	@After
	public void tearDown() {
		// Closing it releases the directory so the next setUp can start a new one.
		directory.close();
	}

	@Test
	public void entriesAreReadAsTheirKindAndAnAccountsRequesteeIsItsOwner() throws Exception {
		assertTrue(ModelObjectHelper.getDirectoryObject(ADMIN) instanceof PersonEntity);
		DirectoryObjectEntity account = ModelObjectHelper.getDirectoryObject(MANAGER);
		assertTrue(account instanceof SystemUserEntity);
		assertTrue(ModelObjectHelper.getDirectoryObject(SERVICE) instanceof ServiceEntity);

		// getEnroleAccounts looks accounts up by their owner, so ADMIN's single seed account,
		// MANAGER, is the only member expected.
		Collection accounts = ModelObjectHelper.getEnroleAccounts(ADMIN);
		assertEquals(1, accounts.size());
		assertEquals(MANAGER, ((SystemUserEntity) accounts.iterator().next()).getDistinguishedName());

		// The requestee of an account is its owner, read from the account entry rather than from
		// anything passed in.
		assertEquals(ADMIN, NameResolution.getRequesteeDN(account));
		assertEquals("System Administrator", NameResolution.getRequesteeName(account));
		assertEquals(SERVICE, NameResolution.getService(account).getDistinguishedName());
		// The requester's name is resolved from its DN alone; the "P" type makes no difference to
		// the name returned here.
		assertEquals("System Administrator", NameResolution.getRequesterName(new WorkflowRequester("P", ADMIN)));
		// A DN no entry holds, since 99 is not one of the seed ids under ou=0.
		DistinguishedName gone = new DistinguishedName("erglobalid=99,ou=0,ou=people," + ORG);
		// For a participant whose entry is missing, the name falls back to the DN's own string
		// instead of an error.
		assertEquals(gone.getAsString(), NameResolution.getParticipantName("P", gone));
	}
}
