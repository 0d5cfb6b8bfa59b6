/*
 * Sets up a directory with a person who has uid "sysadmin" and with join directives for ergroup
 * and erquota, and then refreshes the tenant's JoinDirectiveCache. The test stores two
 * everyone-policies with differing priorities, types and parameters and asks
 * ProvisioningPolicyAuthority.getEntitlement to join them for the person and the service. Order
 * matters: the directives are added before the cache is refreshed, the policies are written after
 * the person and service are looked up, and the lookup of the joined entitlement comes last.
 */
package com.ibm.itim.policy;

import static org.junit.Assert.assertEquals;

import com.ibm.itim.dataservices.ldap.TestDirectory;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.domain.PersonEntity;
import com.ibm.itim.dataservices.model.domain.PersonSearch;
import com.ibm.itim.dataservices.model.domain.ServiceEntity;
import com.ibm.itim.dataservices.model.domain.ServiceSearch;
import com.ibm.itim.dataservices.model.policy.Entitlement;
import com.ibm.itim.dataservices.model.policy.JoinDirectiveCache;
import com.ibm.itim.dataservices.model.policy.ProvisioningParameters;
import com.ibm.itim.dataservices.model.policy.ProvisioningPolicy;
import com.ibm.itim.dataservices.model.policy.ServiceAttributeParameter;
import com.ibm.itim.dataservices.model.policy.ServiceTarget;
import com.ibm.itim.dataservices.model.policy.Membership;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Two provisioning policies for everyone grant the same service; the person's entitlement joins
 * them: for each attribute what the tenant's join directive for it says (no directive: the
 * stronger policy's), scripts evaluated (a body returning the value, or an expression), the user id made.
 */
public class ProvisioningPolicyAuthorityTest {
	private static final String TENANT = "ou=acme,dc=com";
	/**
	 * ORG sits under TENANT, and PERSON, SERVICE and each stored policy sit under ORG, so all of
	 * them belong to the tenant whose directives are cached.
	 */
	private static final String ORG = "erglobalid=00000000000000000000," + TENANT;
	private static final String PERSON = "erglobalid=00000000000000000007,ou=0,ou=people," + ORG;
	private static final String SERVICE = "erglobalid=00000000000000000002,ou=services," + ORG;

	private TestDirectory directory;

	@Before
	public void setUp() throws Exception {
		directory = new TestDirectory();
		// This uid is the value the last assertion expects in eruid, which none of the policies
		// sets.
		directory.getServer().modify(PERSON, new Modification(ModificationType.ADD, "uid", "sysadmin"));
		// Only ergroup and erquota get a directive. erhome and description get none, so those two
		// are joined without one. The type codes are passed through as they are.
		directive("ergroup", 3, null);
		directive("erquota", 5, null);
		// Refreshed after both directives are added, so the cache is loaded with them.
		JoinDirectiveCache.getInstance().refresh(TENANT);
	}

	@After
	public void tearDown() {
		// Refreshed while the directory is still open, before it is closed.
		JoinDirectiveCache.getInstance().refresh(TENANT);
		directory.close();
	}

	private void directive(String attribute, int type, String data) throws Exception {
		// The directive entry is named by its attribute under the tenant's container, and it
		// carries only the attribute and the type.
		directory.getServer().add("erjoinattribute=" + attribute + "," + JoinDirectiveCache.getContainer(TENANT),
				Arrays.asList(new Attribute("objectclass", "top", "erJoinDirective"),
						new Attribute("erjoinattribute", attribute),
						new Attribute("erjoindirectivetype", String.valueOf(type))));
	}

	/** Stores a policy for everyone, of the priority, with one entitlement on the service. */
	private void policy(String id, int priority, int type, ServiceAttributeParameter... parameters) throws Exception {
		// The ProvisioningPolicy object is built only to render the priority, entitlements and
		// target as directory attribute values; the entry itself is assembled by hand below.
		ProvisioningPolicy policy = new ProvisioningPolicy();
		policy.setPriority(priority);
		policy.setEntitlements(Arrays.asList(new Entitlement(type, new ServiceTarget(ServiceTarget.TYPE_SERVICE,
				SERVICE), new ProvisioningParameters(Arrays.asList(parameters)), null)));
		Collection entries = new ArrayList();
		entries.add(new Attribute("objectclass", "top", "erProvisioningPolicy"));
		entries.add(new Attribute("erpolicyitemname", "policy " + id));
		// TYPE_ALL with "*" is the membership that makes the policy apply to everyone.
		entries.add(new Attribute("erpolicymembership", Membership.TYPE_ALL + ";*"));
		entries.add(new Attribute("erparent", ORG));
		// Copies the string values that the policy object renders for these three attributes into
		// the entry.
		for (String name : new String[] { "erpriority", "erentitlements", "erpolicytarget" })
			entries.add(new Attribute(name, (Collection<String>) policy.getAttribute(name).getValues()));
		// The id becomes the entry's erglobalid under ou=policies, so "1" and "2" are two distinct
		// entries.
		directory.getServer().add("erglobalid=" + id + ",ou=policies," + ORG, entries);
	}

	private static ServiceAttributeParameter parameter(String name, String value, int enforcement, boolean script) {
		// Builds one value with one enforcement and one script flag; the arrays line up with the
		// value list by position.
		return new ServiceAttributeParameter(name, Arrays.asList(value), new int[] { enforcement },
				new boolean[] { script });
	}

	@Test
	public void twoPoliciesJoinAsTheDirectivesSay() throws Exception {
		PersonEntity person = new PersonSearch().lookup(new DistinguishedName(PERSON));
		ServiceEntity service = new ServiceSearch().lookup(new DistinguishedName(SERVICE));
		// Policy "2" has priority 20, is manual, and carries plain values only.
		policy("2", 20, Entitlement.TYPE_MANUAL, parameter("ergroup", "staff", ServiceAttributeParameter.DEFAULT,
				false), parameter("erquota", "25", ServiceAttributeParameter.ALLOWED, false),
				parameter("erhome", "/export/b", ServiceAttributeParameter.DEFAULT, false));
		// Policy "1" has priority 10 and is automatic. Its erhome script is a body with return,
		// and its description is a bare expression.
		policy("1", 10, Entitlement.TYPE_AUTOMATIC, parameter("ergroup", "admins",
				ServiceAttributeParameter.MANDATORY, false), parameter("erquota", "10", ServiceAttributeParameter.DEFAULT,
				false), parameter("erhome", "return '/home/' + 'a';", ServiceAttributeParameter.MANDATORY, true),
				parameter("description", "'Made by ' + 'a default';", ServiceAttributeParameter.DEFAULT, true));

		Entitlement joined = ProvisioningPolicyAuthority.getEntitlement(service, person);

		// The joined type is automatic, as in policy "1", not manual as in policy "2".
		assertEquals(Entitlement.TYPE_AUTOMATIC, joined.getType());
		Map params = joined.getProvisioningParameters().getParameterMap();
		ServiceAttributeParameter group = (ServiceAttributeParameter) params.get("ergroup");
		// Under its directive ergroup keeps both values, admins from policy "1" first and then
		// staff, and each value keeps the enforcement it had in its own policy.
		assertEquals(Arrays.asList("admins", "staff"), new ArrayList(group.getParameterValues()));
		assertEquals(ServiceAttributeParameter.MANDATORY, group.getEnforcements()[0]);
		assertEquals(ServiceAttributeParameter.DEFAULT, group.getEnforcements()[1]);
		// Under the erquota directive only policy "2"'s allowed 25 is kept, and policy "1"'s
		// default 10 is dropped.
		assertEquals(Arrays.asList("25"), new ArrayList(((ServiceAttributeParameter) params.get("erquota"))
				.getParameterValues()));
		// With no directive, erhome is policy "1"'s scripted value: the body returns '/home/' +
		// 'a', which gives /home/a rather than policy "2"'s /export/b.
		assertEquals(Arrays.asList("/home/a"), new ArrayList(((ServiceAttributeParameter) params.get("erhome"))
				.getParameterValues()));
		// an expression as the console writes an account default gives its value
		assertEquals(Arrays.asList("Made by a default"), new ArrayList(((ServiceAttributeParameter) params.get("description"))
				.getParameterValues()));
		// eruid comes from the uid that setUp gave the person.
		assertEquals(Arrays.asList("sysadmin"), new ArrayList(((ServiceAttributeParameter) params.get("eruid"))
				.getParameterValues()));
	}
}
