package com.ibm.itim.dataservices.model.policy;

import static org.junit.Assert.assertEquals;

import com.ibm.passwordrules.standard.PasswordRulesInfo;

import org.junit.Test;

public class PasswordPolicyTest {

	/** A rule left without a value is stored as none and reads back as its default. */
	@Test
	public void aRuleWithoutValueReadsBackUnset() throws Exception {
		PasswordRulesInfo rules = new PasswordRulesInfo();
		// A null invalid-characters rule reads back as an empty string, not null.
		rules.setInvalidChars(null);
		PasswordPolicy policy = new PasswordPolicy();
		policy.setPasswordRules(rules);
		assertEquals("", policy.getPasswordRules().getInvalidChars());
	}
}
