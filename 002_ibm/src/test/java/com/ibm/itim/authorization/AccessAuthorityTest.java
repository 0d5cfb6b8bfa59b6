/*
 * Runs the authorization classes against an in-memory test directory that gains one person entry
 * and a system user owned by that person. Each test rewrites the eracl values on the organization
 * entry. It then reads back either the rights DANA gets over the seeded person at ADMIN_PERSON, or
 * the controls that the shared AccessControlList parses and caches. Because that list is obtained
 * through getInstance and outlives a single test, teardown flushes it before the directory closes.
 */
package com.ibm.itim.authorization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.itim.dataservices.ldap.TestDirectory;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.Permission;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainerSearch;
import com.ibm.itim.dataservices.model.domain.PersonSearch;
import com.ibm.itim.dataservices.model.system.SystemUserSearch;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;

import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The rights of a user who is no administrator on another person, as the access controls on the
 * organization give them: the seeded ones let every user search people, but only the person himself
 * modify them.
 */
public class AccessAuthorityTest {
	private static final String ORG = "erglobalid=00000000000000000000,ou=acme,dc=com";
	private static final String ADMIN_PERSON = "erglobalid=00000000000000000007,ou=0,ou=people," + ORG;
	/**
	 * A system user without administrator rights, whose owner is the person added in setUp.
	 */
	private static final String DANA = "eruid=dana,ou=systemUser,ou=itim,ou=acme,dc=com";

	private TestDirectory directory;

	@Before
	public void setUp() throws Exception {
		directory = new TestDirectory();
		String person = "erglobalid=99000000000000000001,ou=0,ou=people," + ORG;
		directory.getServer().add(new Entry(person, new Attribute("objectClass", "top", "person", "organizationalPerson",
				"inetOrgPerson", "erPersonItem"), new Attribute("cn", "Dana Desk"), new Attribute("sn", "Desk"),
				new Attribute("erglobalid", "99000000000000000001"), new Attribute("erparent", ORG)));
		// The owner attribute ties DANA to the new person entry, so DANA counts as that person and
		// not as the one at ADMIN_PERSON.
		directory.getServer().add(new Entry(DANA, new Attribute("objectClass", "top", "erAccountItem", "erSystemUser"),
				new Attribute("eruid", "dana"), new Attribute("owner", person)));
	}

	@After
	public void tearDown() {
		// The instance is shared, so its cached controls must be cleared before the next test
		// builds a directory with different ones.
		AccessControlList.getInstance().flush();
		directory.close();
	}

	@Test
	public void anAttributeDeniedReadAndWriteInTurnIsNotReadable() throws Exception {
		// REPLACE drops the seeded controls on ORG and leaves one control. It denies cn for read
		// and for write, then grants search with read on cn and sn.
		directory.getServer().modify(ORG, new Modification(ModificationType.REPLACE, "eracl",
				"<aci name=\"Names\" target=\"inetOrgPerson\" scope=\"subtree\"><principal>all</principal>"
						+ "<permission action=\"deny\"><attributes operations=\"r\"><attribute>cn</attribute></attributes></permission>"
						+ "<permission action=\"deny\"><attributes operations=\"w\"><attribute>cn</attribute></attributes></permission>"
						+ "<permission action=\"grant\"><class>search</class><attributes operations=\"r\"><attribute>cn</attribute>"
						+ "<attribute>sn</attribute></attributes></permission></aci>"));
		Map rights = new AccessAuthority().getOperationsAllowedForAttributes(
				new SystemUserSearch().lookup(new DistinguishedName(DANA)),
				new PersonSearch().lookup(new DistinguishedName(ADMIN_PERSON)));
		// The grant of read on cn does not survive the read denial: sn keeps r, and cn has no
		// entry in the map at all.
		assertEquals("r", rights.get("sn"));
		assertFalse(String.valueOf(rights), rights.containsKey("cn"));
	}

	@Test
	public void anAccessControlThatDoesNotParseLeavesTheOnesAfterIt() throws Exception {
		// Two eracl values are written: the first is an unclosed element that cannot parse, the
		// second is a complete control.
		directory.getServer().modify(ORG, new Modification(ModificationType.REPLACE, "eracl",
				"<aci name=\"Broken\" target=\"inetOrgPerson\">", "<aci name=\"Names\" target=\"inetOrgPerson\"/>"));
		// Exactly one control must come back on both reads, so a value that fails to parse costs
		// only itself and not the values after it.
		AccessControlList acl = AccessControlList.getInstance();
		// read from the directory first, then from the cache
		for (int i = 0; i < 2; i++)
			assertEquals(1, acl.getContainerAccessRights(new OrganizationalContainerSearch().lookup(new DistinguishedName(ORG)),
					Collections.singleton("inetorgperson")).size());
	}

	@Test
	public void aRefreshReloadsChangedAccessControlsPastADeletedEntry() throws Exception {
		// A child unit of ORG is cached and then deleted, so the refresh meets a cached entry that
		// no longer exists.
		String unit = "erglobalid=99000000000000000002," + ORG;
		directory.getServer().add(new Entry(unit, new Attribute("objectClass", "top", "organizationalUnit", "erOrgUnitItem"),
				new Attribute("ou", "unit"), new Attribute("erglobalid", "99000000000000000002"), new Attribute("erparent", ORG)));
		AccessControlList acl = AccessControlList.getInstance();
		// Starting from an empty cache means the lookup below leaves exactly the unit and the
		// organization in it.
		acl.flush();
		// caches the unit, then the organization
		acl.getAccessRights(new OrganizationalContainerSearch().lookup(new DistinguishedName(unit)), Collections.singleton("inetorgperson"));
		directory.getServer().delete(unit);
		// the refresh reads the modification time by its OID, which the schema here does not have
		directory.getServer().modify("cn=schema", new Modification(ModificationType.ADD, "cn", "schema"),
				new Modification(ModificationType.ADD, "attributeTypes", "( 1.3.6.1.4.1.6054.1.1.125 SYNTAX 1.3.6.1.4.1.1466.115.121.1.15 )"));
		// extensibleObject lets ORG carry the attribute that was just added to the schema. The new
		// eracl value goes in the same modify, so the refresh finds both a time on ORG and a
		// changed control.
		directory.getServer().modify(ORG, new Modification(ModificationType.ADD, "objectClass", "extensibleObject"),
				new Modification(ModificationType.ADD, "1.3.6.1.4.1.6054.1.1.125", "20260101000000Z"),
				new Modification(ModificationType.REPLACE, "eracl", "<aci name=\"Names\" target=\"inetOrgPerson\"/>"));
		acl.refresh();
		// One control from the new value shows that the refresh reloaded ORG instead of stopping
		// at the deleted unit.
		assertEquals(1, acl.getContainerAccessRights(new OrganizationalContainerSearch().lookup(new DistinguishedName(ORG)),
				Collections.singleton("inetorgperson")).size());
	}

	/**
	 * Builds a grant permission that names each class right it is given, in order.
	 */
	private static Permission permission(String[] classRights) {
		Permission permission = new Permission();
		permission.setAction("grant");
		for (int i = 0; i < classRights.length; i++)
			permission.addClassRight(classRights[i]);
		return permission;
	}

	@Test
	public void aPermissionIsGrantedOnlyWithEveryOperationItNames() throws Exception {
		// The cache is built for DANA, who is not the person at ADMIN_PERSON, so the seeded
		// controls give search but not modify. A permission naming both must therefore be refused
		// as a whole.
		ACICache cache = new ACICache(new SystemUserSearch().lookup(new DistinguishedName(DANA)));
		assertTrue(cache.checkPermission(new PersonSearch().lookup(new DistinguishedName(ADMIN_PERSON)),
				permission(new String[] { "search" })));
		assertFalse(cache.checkPermission(new PersonSearch().lookup(new DistinguishedName(ADMIN_PERSON)),
				permission(new String[] { "search", "modify" })));
	}
}
