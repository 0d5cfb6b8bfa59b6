/*
 * Checks AccountAuthority in two steps: evaluateCompliance compares an account's attribute values
 * with an entitlement and returns an AccountCompliance holding a state and per-attribute granting
 * and revoking changes; analyzeEnforcement then takes an action code, a second state and that
 * compliance and returns an object whose action type is asserted. One entitlement is used
 * throughout: ergroup requires admins and allows staff, and erhome excludes /tmp. Each test builds
 * its accounts in memory; the directory is only started and closed around it.
 */
package com.ibm.itim.policy.dynanalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.itim.common.AttributeChangeOperation;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.ldap.TestDirectory;
import com.ibm.itim.dataservices.model.policy.Entitlement;
import com.ibm.itim.dataservices.model.policy.ProvisioningParameters;
import com.ibm.itim.dataservices.model.policy.ServiceAttributeParameter;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * An account against its entitlement: mandatory values it lacks are granted, excluded values
 * and values outside the allowed ones revoked; the service's action decides what is done.
 */
public class AccountAuthorityTest {
	private TestDirectory directory;

	@Before
	public void setUp() throws Exception {
		// A fresh directory is made for each test and closed in tearDown.
		directory = new TestDirectory();
	}

	@After
	public void tearDown() {
		directory.close();
	}

	private static Entitlement entitlement() {
		// The target is null, so compliance here rests only on the parameter values and their
		// enforcements.
		return new Entitlement(Entitlement.TYPE_AUTOMATIC, null, new ProvisioningParameters(Arrays.asList(
				new ServiceAttributeParameter("ergroup", Arrays.asList("admins", "staff"), new int[] {
						ServiceAttributeParameter.MANDATORY, ServiceAttributeParameter.ALLOWED }),
				new ServiceAttributeParameter("erhome", Arrays.asList("/tmp"),
						new int[] { ServiceAttributeParameter.EXCLUDED }))), null);
	}

	private static Object values(AttributeChangeOperation op) {
		// Takes the first AttributeValue of the change and copies its values into a list, so they
		// can be compared with Arrays.asList.
		return new ArrayList(((AttributeValue) op.getChangeData().iterator().next()).getValues());
	}

	@Test
	public void anAccountOutsideItsEntitlementIsCorrectedOrSuspended() throws Exception {
		AttributeValues account = new AttributeValues();
		// Traced against the entitlement: admins is mandatory and missing, so it is granted; staff
		// is allowed and stays; guests is not among the allowed values, so it is revoked; /tmp is
		// excluded, so it is revoked.
		account.put(new AttributeValue("ergroup", Arrays.asList("staff", "guests")));
		account.put(new AttributeValue("erhome", "/tmp"));

		AccountCompliance compliance = AccountAuthority.evaluateCompliance(entitlement(), account);

		assertEquals(AccountCompliance.NON_COMPLIANT, compliance.getComplianceState());
		assertEquals(Arrays.asList("admins"), values(compliance.getRequiredGrantingChanges().get("ergroup")));
		assertEquals(Arrays.asList("guests"), values(compliance.getRequiredRevokingChanges().get("ergroup")));
		assertEquals(Arrays.asList("/tmp"), values(compliance.getRequiredRevokingChanges().get("erhome")));
		// The same non-compliant result, with COMPLIANT as the second argument, leads to a modify
		// under CORRECT and a suspend under SUSPEND.
		assertTrue(AccountAuthority.analyzeEnforcement(AccountAuthority.CORRECT, AccountCompliance.COMPLIANT,
				compliance).getAction() instanceof ModifyAccount);
		assertTrue(AccountAuthority.analyzeEnforcement(AccountAuthority.SUSPEND, AccountCompliance.COMPLIANT,
				compliance).getAction() instanceof SuspendAccount);
	}

	@Test
	public void anAccountNoPolicyGrantsIsDisallowedAndOneThatCompliesAgainIsUnflagged() throws Exception {
		// With no entitlement even an empty account is disallowed, and CORRECT then only flags it.
		AccountCompliance disallowed = AccountAuthority.evaluateCompliance((Entitlement) null, new AttributeValues());
		assertEquals(AccountCompliance.DISALLOWED, disallowed.getComplianceState());
		assertTrue(AccountAuthority.analyzeEnforcement(AccountAuthority.CORRECT, AccountCompliance.COMPLIANT,
				disallowed).getAction() instanceof FlagAccount);

		AttributeValues account = new AttributeValues();
		account.put(new AttributeValue("ergroup", "admins"));
		// admins alone meets the mandatory value, nothing excluded is present, and the absent
		// erhome needs nothing, so the account complies.
		AccountCompliance compliant = AccountAuthority.evaluateCompliance(entitlement(), account);
		assertEquals(AccountCompliance.COMPLIANT, compliant.getComplianceState());
		assertTrue(AccountAuthority.analyzeEnforcement(AccountAuthority.MARK, 3, // the account marked non-compliant
				compliant).getAction() instanceof UnflagAccount);
	}
}
