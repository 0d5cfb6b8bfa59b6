/*
 * Sets two challenge questions for the tenant through TenantPropertiesManagerBean with a signed
 * system-user token and reads them back. Both sides are compared as sets, so the order in which
 * the bean returns them does not matter. A new TestDirectory is created before the test and closed
 * after it.
 */
package com.ibm.itim.apps.ejb.properties;

import static org.junit.Assert.assertEquals;

import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.home.PlatformSigner;
import com.ibm.itim.dataservices.ldap.TestDirectory;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.domain.Challenge;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The tenant's challenge questions, set by its administrator and read back through the bean. */
public class TenantPropertiesManagerBeanTest {
	private static final String TENANT = "ou=acme,dc=com";

	private TestDirectory directory;

	@Before
	public void setUp() throws Exception {
		directory = new TestDirectory();
	}

	@After
	public void tearDown() {
		directory.close();
	}

	@Test
	public void challengesSetAreReadBack() throws Exception {
		// The tenant DN in the token is the same string later passed to both bean calls.
		AuthenticationObject token = new AuthenticationObject("itim manager",
				new DistinguishedName("eruid=itim manager,ou=systemUser,ou=itim,ou=acme,dc=com"), new DistinguishedName(TENANT));
		new PlatformSigner().sign(token);
		TenantPropertiesManagerBean bean = new TenantPropertiesManagerBean();
		bean.setChallenges(token, TENANT, Arrays.asList(new Challenge("First pet?", null), new Challenge("Home town?", null)));
		// Both sides are copied into HashSets, which relies on Challenge's equals and hashCode and
		// would also hide a duplicated entry.
		assertEquals(new HashSet(Arrays.asList(new Challenge("First pet?", null), new Challenge("Home town?", null))),
				new HashSet(bean.getChallenges(token, TENANT)));
	}
}
