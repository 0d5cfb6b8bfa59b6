/*
 * Adds two dynamic roles whose filters decide membership: ADMINS with (sn=Admin*) and SALES with
 * (ou=sales). The test gives the person SALES membership in memory and asks
 * RoleAuthority.calculatePersonMembershipChanges for the changes. The assertions expect an ADD for
 * ADMINS and a REMOVE for SALES, so the person's stored data must match the first filter and not
 * the second.
 */
package com.ibm.itim.role;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.itim.dataservices.ldap.TestDirectory;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.domain.Person;
import com.ibm.itim.dataservices.model.domain.PersonEntity;
import com.ibm.itim.dataservices.model.domain.PersonSearch;
import com.unboundid.ldap.sdk.Attribute;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Dynamic role membership follows the role's filter: a person who matches joins, one who no longer does leaves. */
public class RoleAuthorityTest {
	private static final String ORG = "erglobalid=00000000000000000000,ou=acme,dc=com";
	private static final String PERSON = "erglobalid=00000000000000000007,ou=0,ou=people," + ORG;
	/**
	 * The two roles sit under ou=roles of ORG with made-up global ids.
	 */
	private static final String ADMINS = "erglobalid=9001,ou=roles," + ORG;
	private static final String SALES = "erglobalid=9002,ou=roles," + ORG;

	private TestDirectory directory;

	@Before
	public void setUp() throws Exception {
		directory = new TestDirectory();
		role(ADMINS, "admins", "(sn=Admin*)");
		role(SALES, "sales", "(ou=sales)");
	}

	@After
	public void tearDown() {
		directory.close();
	}

	/**
	 * Each role is marked dynamic and carries its filter as erfilter, with ORG as its parent.
	 */
	private void role(String dn, String name, String filter) throws Exception {
		directory.getServer().add(dn, Arrays.asList(new Attribute("objectclass", "top", "erRole", "erDynamicRole"),
				new Attribute("errolename", name), new Attribute("erfilter", filter), new Attribute("erparent", ORG)));
	}

	@Test
	public void membershipFollowsTheRoleFilter() throws Exception {
		// The SALES membership is added to the person object that is passed to the calculation
		// below.
		PersonEntity person = new PersonSearch().lookup(new DistinguishedName(PERSON));
		((Person) person.getDirectoryObject()).addRole(new DistinguishedName(SALES));

		Collection changes = new RoleAuthority().calculatePersonMembershipChanges(person);

		// Exactly two changes are expected, one for each role.
		assertEquals(2, changes.size());
		for (Iterator it = changes.iterator(); it.hasNext();) {
			PersonMembershipChange change = (PersonMembershipChange) it.next();
			String role = change.getRole().getDistinguishedName().getAsString();
			// DNs are compared without case. A change for any other role, or a change of the wrong
			// kind, fails the assertion, and the DN is given as the message.
			assertTrue(role, role.equalsIgnoreCase(ADMINS) ? change.getChange() == PersonMembershipChange.ADD
					: role.equalsIgnoreCase(SALES) && change.getChange() == PersonMembershipChange.REMOVE);
		}
	}
}
