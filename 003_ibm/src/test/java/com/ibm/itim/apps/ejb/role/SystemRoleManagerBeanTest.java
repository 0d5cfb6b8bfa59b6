/*
 * Exercises SystemRoleManagerBean with a TestDirectory created before and closed after each test,
 * and a token signed for the tenant's system user. The test adds a Help Desk role, adds the user
 * to it and removes the user again, checking the members and role counts at each step.
 */
package com.ibm.itim.apps.ejb.role;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.home.PlatformSigner;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.ldap.TestDirectory;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.system.SystemRole;
import com.ibm.itim.dataservices.model.system.SystemUser;

import java.util.Collection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The system role manager against the seed tree, for the tenant's system administrator: a role
 * added to the organization, a system user added to it is listed as its member and holds it, and
 * is no member once taken out.
 */
public class SystemRoleManagerBeanTest {
	private static final DistinguishedName TENANT = new DistinguishedName("ou=acme,dc=com");
	/**
	 * Organization entry the role is added under.
	 */
	private static final DistinguishedName ORG = new DistinguishedName("erglobalid=00000000000000000000,ou=acme,dc=com");
	private static final DistinguishedName USER = new DistinguishedName("eruid=itim manager,ou=systemUser,ou=itim,ou=acme,dc=com");

	private TestDirectory directory;
	private AuthenticationObject token;
	private SystemRoleManagerBean bean;

	@Before
	public void setUp() throws Exception {
		directory = new TestDirectory();
		// Signed before the bean sees it; every bean call below passes it.
		token = new AuthenticationObject("itim manager", USER, TENANT);
		new PlatformSigner().sign(token);
		bean = new SystemRoleManagerBean();
		bean.ejbCreate();
	}

	@After
	public void tearDown() {
		directory.close();
	}

	@Test
	public void userAddedToARoleIsItsMemberUntilTakenOut() throws Exception {
		// A role built from empty attribute values, carrying only the name and category set here;
		// its DN is read after the add.
		SystemRole role = new SystemRole(new AttributeValues());
		role.setName("Help Desk");
		role.setCategory(4);
		assertTrue(bean.addSystemRole(token, role, ORG));
		// Adding a role of the same name again returns false rather than throwing.
		assertFalse("a second role of the name was added", bean.addSystemRole(token, role, ORG));
		DistinguishedName roleDN = role.getDistinguishedName();

		assertTrue(bean.addUserToSystemRole(token, new DistinguishedName[] { USER }, roleDN));
		Collection members = bean.getMembers(token, roleDN);
		assertEquals(1, members.size());
		assertEquals(USER, ((SystemUser) members.iterator().next()).getDistinguishedName());
		// Two roles, so the user already held one before Help Desk was added.
		assertEquals(2, bean.getSystemRoleList(token, USER).size());

		bean.removeUserFromSystemRole(token, new DistinguishedName[] { USER }, roleDN);
		assertTrue(bean.getMembers(token, roleDN).isEmpty());
		// After the removal, one system administrator is still counted.
		assertEquals(1, bean.getAllSystemAdminUsers(token).size());
	}
}
