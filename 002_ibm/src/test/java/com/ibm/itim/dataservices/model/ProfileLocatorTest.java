/*
 * Runs each test against a new in-memory directory loaded with the seed tree. The tests check
 * lookup of profiles by name, object class and category within the tenant, the model schema behind
 * a profile and the parent chain of an entry. They also check storing access rights and
 * authorization owners on an entry, and removing a profile. Tests update and remove entries, so
 * the directory is created before every test and closed after it.
 */
package com.ibm.itim.dataservices.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.itim.dataservices.ldap.TestDirectory;
import com.ibm.itim.dataservices.schema.SchemaAttribute;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Profiles, categories and entities of the model read from the seed tree of an in-memory
 * directory.
 */
public class ProfileLocatorTest {
	/**
	 * The tenant under which every profile and category lookup runs.
	 */
	private static final DistinguishedName TENANT = new DistinguishedName("ou=acme,dc=com");
	private static final DistinguishedName ORGANIZATION = new DistinguishedName(
			"erglobalid=00000000000000000000,ou=acme,dc=com");
	private static final DistinguishedName ADMINISTRATOR = new DistinguishedName(
			"erglobalid=00000000000000000007,ou=0,ou=people,erglobalid=00000000000000000000,ou=acme,dc=com");

	private TestDirectory directory;

	@Before
	public void start() throws Exception {
		directory = new TestDirectory();
	}

	@After
	public void stop() {
		directory.close();
	}

	@Test
	public void profilesAreFoundByNameClassAndCategoryWithinTheirTenant() {
		// A name lookup for the service returns a ServiceProfile that names its account profile
		// and its tenant.
		ObjectProfile service = ProfileLocator.getProfileByName(TENANT, "itimservice");
		assertTrue(service instanceof ServiceProfile);
		assertEquals("ITIMAccount", ((ServiceProfile) service).getAccountProfileName());
		assertEquals(TENANT, service.getTenantDN());

		// Class lookup ignores case: inetorgperson finds the Person profile.
		assertEquals("Person", ProfileLocator.getProfileByClass(TENANT, "inetorgperson").getName());
		Collection classes = Arrays.asList("top", "person", "inetOrgPerson", "erPersonItem");
		assertEquals("Person", ProfileLocator.getProfileByClass(TENANT, "Person", classes).getName());
		// The same object classes under the Account category give no profile.
		assertNull(ProfileLocator.getProfileByClass(TENANT, "Account", classes));

		Collection accounts = ProfileLocator.getProfileByCategory(TENANT, "Account");
		// A TreeSet sorts the names, so the comparison does not depend on the order the search
		// returns them in.
		Collection names = new java.util.TreeSet();
		for (Object account : accounts)
			names.add(((ObjectProfile) account).getName());
		assertEquals("[DamlAccount, ITIMAccount]", names.toString()); // the seed's account profiles

		assertNull(ProfileLocator.getProfileByName(TENANT, "NoSuchProfile"));
		// Lookup is bound to the tenant: the same name under another tenant finds nothing.
		assertNull(ProfileLocator.getProfileByName(new DistinguishedName("ou=other,dc=com"), "Person"));

		CategoryTable table = CategoryTable.getInstance(TENANT);
		// Category names ignore case and give back the same instance.
		assertSame(table.getCategory("Global"), table.getCategory("global"));
		assertEquals(TENANT, table.getCategory("Global").getTenantDN());
		assertNull(table.getCategory("NoSuchCategory"));
	}

	@Test
	public void profileAttributesComeFromTheObjectClassAndTheCategoryClass() throws Exception {
		ModelSchema schema = new ModelSchema();
		// The Person profile's attributes come from erPersonItem, and the list holds cn and
		// erroles, compared in lower case.
		assertEquals("erPersonItem", schema.getModelClass("Person"));
		Collection names = new ArrayList();
		for (Iterator it = schema.getObjectSchemaAttributes(TENANT, "Person").iterator(); it.hasNext();)
			names.add(((SchemaAttribute) it.next()).getName().toLowerCase());
		assertTrue(names.contains("cn"));
		assertTrue(names.contains("erroles"));

		// people hold no erpassword; the accounts of the server's own service do
		assertFalse(ProfileLocator.getProfileByName(TENANT, "Person").isPasswordAttributeExist());
		assertTrue(((ServiceProfile) ProfileLocator.getProfileByName(TENANT, "ITIMService")).isPasswordAllowedOnRestore());
	}

	@Test
	public void entitiesKnowTheirProfileAndParentsUpToTheTenant() throws Exception {
		// A lookup by distinguished name returns an entity whose profile is Person.
		DirectoryObjectEntity person = new DirectoryObjectSearch().lookup(ADMINISTRATOR);
		assertEquals("Person", person.getProfile().getName());
		DirectoryObjectEntity entity = person;
		DistinguishedName last = null;
		for (int i = 0; entity != null; i++) {
			// A bound of 10 steps makes a chain that never ends fail the test instead of looping;
			// the loop leaves last at the topmost entity, the tenant.
			assertTrue("the walk up ends", i < 10);
			last = entity.getDistinguishedName();
			entity = entity.getParent();
		}
		assertEquals(TENANT, last);

		try {
			// An entry that is not in the seed raises ObjectNotFoundException.
			new DirectoryObjectSearch().lookup(new DistinguishedName("erglobalid=1,ou=acme,dc=com"));
			fail("no such entry");
		} catch (ObjectNotFoundException e) {
			// expected
		}
	}

	@Test
	public void accessRightsAndOwnersAreStoredWithTheEntry() throws Exception {
		DirectoryObjectEntity organization = new DirectoryObjectSearch().lookup(ORGANIZATION);
		DirectoryObject object = organization.getDirectoryObject();
		AccessRight right = AccessRightFactory.create("<aci name=\"people\" target=\"erPersonItem\" scope=\"subtree\">"
				+ "<principal>self</principal><permission action=\"grant\"><class>search</class></permission></aci>");
		object.getAccessRights().add(right);
		DistinguishedName role = new DistinguishedName("erglobalid=99,ou=sysRoles," + ORGANIZATION);
		object.getAuthorizationOwners().add(new AuthorizationOwner(role));
		// Stores the new right and owner on the organization entry in one update.
		organization.update(object);

		DirectoryObject read = new DirectoryObjectSearch().lookup(ORGANIZATION).getDirectoryObject();
		// Access rights read back as XML strings, with the new one after those the seed already
		// holds.
		List rights = new ArrayList(read.getAccessRights()); // after the organization's seeded ones
		assertEquals(right.toXML(), rights.get(rights.size() - 1));
		assertEquals("people", AccessRightFactory.create((String) rights.get(rights.size() - 1)).getName());
		assertEquals(role, ((AuthorizationOwner) read.getAuthorizationOwners().iterator().next()).getOwnerDistinguishedName());

		// Setting both to null and updating removes them, so the next read finds both empty.
		read.setAccessRights(null);
		read.setAuthorizationOwners(null);
		new DirectoryObjectSearch().lookup(ORGANIZATION).update(read);
		read = new DirectoryObjectSearch().lookup(ORGANIZATION).getDirectoryObject();
		assertTrue(read.getAccessRights().isEmpty());
		assertTrue(read.getAuthorizationOwners().isEmpty());
	}

	@Test
	public void aRemovedProfileIsNoLongerFound() throws Exception {
		ObjectProfileSearch search = new ObjectProfileSearch();
		Collection services = search.getAllServiceProfiles(TENANT);
		assertEquals(2, services.size()); // the seed's ITIMService and DamlService
		ObjectProfileEntity entity = search.lookup(TENANT, "ITIMService");
		assertNotNull(entity.getProfile());
		// Removing the entity takes the profile out of both the locator and the search.
		entity.remove();
		assertNull(ProfileLocator.getProfileByName(TENANT, "ITIMService"));
		try {
			search.lookup(TENANT, "ITIMService");
			fail("removed");
		} catch (ObjectNotFoundException e) {
			// expected
		}
	}
}
