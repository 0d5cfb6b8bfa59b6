/*
 * Runs PersonManagerBean against a fresh in-memory TestDirectory for each test, calling it with a
 * token for the system user that setUp signs. The first test looks people up by name, then deletes
 * a seeded workflow entry before adding a person, and expects the add to fail with an
 * operation-not-found message id. The second test stores a person DN in the organization's
 * eradministrator attribute and expects isDomainAdmin to report that person.
 */
package com.ibm.itim.apps.ejb.organization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.home.PlatformSigner;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.ldap.TestDirectory;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.domain.Person;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;

import java.util.Collection;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The person manager bean against the seed tree, for the tenant's system administrator: finding
 * people by name, and an add that the tenant has no workflow for is refused, not lost; the
 * administrator a domain names is its administrator.
 */
public class PersonManagerBeanTest {
	private static final DistinguishedName TENANT = new DistinguishedName("ou=acme,dc=com");
	/**
	 * The organization entry under the tenant that both tests search and modify.
	 */
	private static final DistinguishedName ORG = new DistinguishedName("erglobalid=00000000000000000000,ou=acme,dc=com");
	private static final DistinguishedName USER = new DistinguishedName("eruid=itim manager,ou=systemUser,ou=itim,ou=acme,dc=com");

	private TestDirectory directory;
	private AuthenticationObject token;
	private PersonManagerBean bean;

	@Before
	public void setUp() throws Exception {
		directory = new TestDirectory();
		token = new AuthenticationObject("itim manager", USER, TENANT);
		// Signed once here and reused by every bean call in the test.
		new PlatformSigner().sign(token);
		bean = new PersonManagerBean();
		// ejbCreate runs before any business method, as the EJB lifecycle requires of a container.
		bean.ejbCreate();
	}

	@After
	public void tearDown() {
		// setUp builds a new directory each time, so closing it here keeps one test's deletions
		// and modifications from reaching the next.
		directory.close();
	}

	@Test
	public void findsPeopleByNameAndRefusesAnAddWithoutItsWorkflow() throws Exception {
		// Exactly one seeded entry in the organization matches that name.
		Collection found = bean.getPeopleByName(token, ORG, "Person", "System Administrator", true);
		assertEquals(1, found.size());

		// Removes the seeded workflow entry, so the tenant has none to run the add through.
		directory.getServer().delete("erglobalid=00000000000000000301,ou=workflow," + ORG.getAsString());
		Person person = new Person("Person", new AttributeValues());
		person.setAttribute(new AttributeValue("cn", "Jane Doe"));
		person.setAttribute(new AttributeValue("sn", "Doe"));
		try {
			bean.addPerson(token, person, ORG, new Date());
			fail("an add was submitted without a workflow for it");
		} catch (ApplicationException e) {
			// The refusal is reported through this message id rather than the add being silently
			// dropped.
			assertEquals("com.ibm.itim.orchestration.OPERATION_NOT_FOUND", e.getMessageId());
		}
	}

	@Test
	public void findsTheAdministratorTheDomainNames() throws Exception {
		DistinguishedName person = new DistinguishedName("erglobalid=00000000000000000007,ou=0,ou=people," + ORG.getAsString());
		// Adds the person DN as an eradministrator value on the organization entry; isDomainAdmin
		// must then report that person.
		directory.getServer().modify(ORG.getAsString(), new Modification(ModificationType.ADD, "eradministrator",
				person.getAsString()));
		assertTrue(bean.isDomainAdmin(token, person, ORG));
	}
}
