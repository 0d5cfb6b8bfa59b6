package com.ibm.itim.authorization;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.itim.dataservices.ldap.TestDirectory;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.Permission;
import com.ibm.itim.dataservices.model.domain.PersonSearch;
import com.ibm.itim.dataservices.model.system.SystemUserSearch;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.Entry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A user who is no administrator checks a permission on another person: the seeded access controls
 * let every user search people, but only the person himself modify them.
 */
public class ACICacheTest {
	private static final String ORG = "erglobalid=00000000000000000000,ou=acme,dc=com";
	private static final String ADMIN_PERSON = "erglobalid=00000000000000000007,ou=0,ou=people," + ORG;

	private TestDirectory directory;
	private ACICache cache;

	@Before
	public void setUp() throws Exception {
		directory = new TestDirectory();
		String person = "erglobalid=99000000000000000001,ou=0,ou=people," + ORG;
		directory.getServer().add(new Entry(person, new Attribute("objectClass", "top", "person", "organizationalPerson",
				"inetOrgPerson", "erPersonItem"), new Attribute("cn", "Dana Desk"), new Attribute("sn", "Desk"),
				new Attribute("erglobalid", "99000000000000000001"), new Attribute("erparent", ORG)));
		directory.getServer().add(new Entry("eruid=dana,ou=systemUser,ou=itim,ou=acme,dc=com", new Attribute("objectClass",
				"top", "erAccountItem", "erSystemUser"), new Attribute("eruid", "dana"), new Attribute("owner", person)));
		cache = new ACICache(new SystemUserSearch().lookup(new DistinguishedName("eruid=dana,ou=systemUser,ou=itim,ou=acme,dc=com")));
	}

	@After
	public void tearDown() {
		AccessControlList.getInstance().flush();
		directory.close();
	}

	private static Permission permission(String[] classRights) {
		Permission permission = new Permission();
		permission.setAction("grant");
		for (int i = 0; i < classRights.length; i++)
			permission.addClassRight(classRights[i]);
		return permission;
	}

	@Test
	public void aPermissionIsGrantedOnlyWithEveryOperationItNames() throws Exception {
		assertTrue(cache.checkPermission(new PersonSearch().lookup(new DistinguishedName(ADMIN_PERSON)),
				permission(new String[] { "search" })));
		assertFalse(cache.checkPermission(new PersonSearch().lookup(new DistinguishedName(ADMIN_PERSON)),
				permission(new String[] { "search", "modify" })));
	}
}
