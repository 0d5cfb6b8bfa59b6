package com.ibm.itim.migration.enforcement;

import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.domain.DynamicRole;

import java.util.Collections;

import org.junit.Test;

/** Enforcing imported dynamic roles: a role whose memberships cannot be worked out fails the enforcement. */
public class ImportDynamicRoleEnforcementTest {

	@Test(expected = ImportException.class)
	public void aRoleWithoutAFilterFailsTheEnforcement() throws Exception {
		DynamicRole role = new DynamicRole(new DistinguishedName(
				"errolename=Night Shift,ou=roles,erglobalid=00000000000000000000,ou=acme,dc=com"), new AttributeValues());
		new ImportDynamicRoleEnforcement(Collections.singleton(role)).evaluateDynamicRoles();
	}
}
