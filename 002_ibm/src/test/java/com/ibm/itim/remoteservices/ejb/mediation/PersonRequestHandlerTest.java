/*
 * Checks PersonRequestHandler.findPersonByFilter against a test directory holding one person with
 * uid jdoe under the organization. The filter must find that person, and once the directory server
 * is shut down the search must throw ModelCommunicationException rather than return as if nobody
 * matched.
 */
package com.ibm.itim.remoteservices.ejb.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ibm.itim.dataservices.ldap.TestDirectory;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainerEntity;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainerSearch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The search for the existing person that an entry of a person feed names.
 */
public class PersonRequestHandlerTest {
	/**
	 * The same DN as the person added by AgentServiceTest.addAgentAccounts, under the shared ORG.
	 */
	private static final DistinguishedName JDOE = new DistinguishedName("erglobalid=00000000000000000041,ou=0,ou=people,"
			+ AgentServiceTest.ORG);

	private TestDirectory directory;
	private OrganizationalContainerEntity org;

	@Before
	public void setUp() throws Exception {
		directory = new TestDirectory();
		directory.getServer().add("dn: " + JDOE, "objectClass: inetOrgPerson", "objectClass: erPersonItem",
				"erglobalid: 00000000000000000041", "cn: John Doe", "sn: Doe", "uid: jdoe", "erparent: " + AgentServiceTest.ORG);
		// The organization is looked up after the person is added and serves as the search base in
		// both tests.
		org = new OrganizationalContainerSearch().lookup(AgentServiceTest.ORG);
	}

	@After
	public void tearDown() throws Exception {
		directory.close();
	}

	@Test
	public void theKnownPersonIsFound() throws Exception {
		assertEquals(JDOE, new PersonRequestHandler().findPersonByFilter("(uid=jdoe)", org, null).getDistinguishedName());
	}

	@Test
	public void aDirectoryThatCannotBeReachedIsNotTakenForNoPerson() throws Exception {
		directory.getServer().shutDown(true);
		try {
			new PersonRequestHandler().findPersonByFilter("(uid=jdoe)", org, null);
			// Reached only if the search returned normally, whatever it returned.
			fail("a failed search was answered as no person found");
		} catch (ModelCommunicationException expected) {
		}
	}
}
