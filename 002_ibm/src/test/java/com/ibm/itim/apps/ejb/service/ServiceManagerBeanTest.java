/*
 * Adds a service under the organization with ServiceManagerBean, naming it through
 * Service.SERVICE_ATTR_NAME, and reads it back by the DN that addService returns. It then attaches
 * an adoption policy targeting that service and reads its script back. A fresh TestDirectory is
 * created before the test and closed after it, and the bean is created with ejbCreate before use.
 */
package com.ibm.itim.apps.ejb.service;

import static org.junit.Assert.assertEquals;

import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.home.PlatformSigner;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.ldap.TestDirectory;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.dataservices.model.policy.AdoptionPolicy;
import com.ibm.itim.dataservices.model.policy.ServiceTarget;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** A service added by the tenant's administrator is read back, and so is the adoption rule set for it. */
public class ServiceManagerBeanTest {
	private static final DistinguishedName TENANT = new DistinguishedName("ou=acme,dc=com");
	private static final DistinguishedName ORG = new DistinguishedName("erglobalid=00000000000000000000,ou=acme,dc=com");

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
	public void serviceAndItsAdoptionRuleAreReadBack() throws Exception {
		AuthenticationObject token = new AuthenticationObject("itim manager",
				new DistinguishedName("eruid=itim manager,ou=systemUser,ou=itim,ou=acme,dc=com"), TENANT);
		new PlatformSigner().sign(token);
		ServiceManagerBean bean = new ServiceManagerBean();
		bean.ejbCreate();

		AttributeValues values = new AttributeValues();
		values.put(new AttributeValue(Service.SERVICE_ATTR_NAME, "Payroll"));
		// The returned DN is the only handle on the new entry; both later lookups use it.
		DistinguishedName dn = bean.addService(token, ORG, new Service("ITIMService", values));
		assertEquals("Payroll", bean.getService(token, dn.getAsString()).getName());

		// The adoption rule calls take a tenant-then-organization context, while addService took
		// the organization DN alone.
		CompoundDN context = new CompoundDN(TENANT);
		context.append(ORG);
		bean.addAdoptionRule(token, context, new AdoptionPolicy("payroll ids",
				new ServiceTarget(ServiceTarget.TYPE_SERVICE, dn.getAsString()), "return subject.uid;"));
		// getAdoptionRule finds the policy by context and service DN, and getRule returns the
		// script string unchanged.
		assertEquals("return subject.uid;", bean.getAdoptionRule(token, context, dn).getRule());
	}
}
