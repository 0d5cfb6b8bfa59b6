/*
 * Both calculate methods validate the role, then build one search from its filter and a test on
 * the person's role attribute for the role's DN. The search base is the role's tenant followed by
 * erparent, or by the role's organization DN when erparent is empty. Only erscope decides the
 * search depth.
 */
package com.ibm.itim.migration.enforcement;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.domain.DirectoryStore;
import com.ibm.itim.dataservices.model.domain.DynamicRole;
import com.ibm.itim.dataservices.model.domain.DynamicRoleEntity;
import com.ibm.itim.dataservices.model.domain.Person;
import com.ibm.itim.dataservices.util.FilterFactory;
import com.ibm.itim.role.RoleAuthorityException;

/**
 * The people searches that bring an imported dynamic role's memberships up to date: those in
 * its scope who match its filter and are not members get it, those who are members and do not
 * match lose it. The scope is the role's container (erparent), and below it with erscope 2.
 */
public class RoleAuthorityForImport {
	static final String INVALID_ROLE = "com.ibm.itim.role.INVALID_DYNAMIC_ROLE";

	public RoleAuthorityForImport() {
	}

	public RoleMembershipSearchInfo calculateAddSet(DynamicRoleEntity roleEntity) throws RoleAuthorityException {
		DynamicRole role = role(roleEntity);
		// For a filter "title=x", the search filter is "(&(title=x)(!M))", where M is the test
		// member() builds, so people who already hold the role are skipped.
		return new RoleMembershipSearchInfo(context(role), "(&" + filter(role) + "(!" + member(role) + "))",
				role.getDistinguishedName(), RoleMembershipSearchInfo.ADD, parameters(role));
	}

	public RoleMembershipSearchInfo calculateRemoveSet(DynamicRoleEntity roleEntity) throws RoleAuthorityException {
		DynamicRole role = role(roleEntity);
		// The operands are swapped against the add set: current members are kept only when they
		// fail the role's filter.
		return new RoleMembershipSearchInfo(context(role), "(&" + member(role) + "(!" + filter(role) + "))",
				role.getDistinguishedName(), RoleMembershipSearchInfo.REMOVE, parameters(role));
	}

	private static DynamicRole role(DynamicRoleEntity entity) throws RoleAuthorityException {
		DynamicRole role = (DynamicRole) entity.getDirectoryObject();
		// The filter and the DN are both dereferenced later, by filter(), member() and context().
		// The exception token is the DN text, or "null" when the DN is missing.
		if (role.getFilter() == null || role.getDistinguishedName() == null)
			throw new RoleAuthorityException(INVALID_ROLE, new Object[] { String.valueOf(role.getDistinguishedName()) },
					null);
		return role;
	}

	private static String filter(DynamicRole role) {
		String f = role.getFilter().trim();
		// A bare filter such as "title=x" becomes "(title=x)" so it can be nested inside "(&...)".
		// A filter already starting with "(" is used as it is after trimming.
		return f.startsWith("(") ? f : "(" + f + ")";
	}

	private static String member(DynamicRole role) {
		return FilterFactory.create(Person.PERSON_ATTR_ROLE, role.getDistinguishedName().getAsString());
	}

	private static CompoundDN context(DynamicRole role) {
		DistinguishedName dn = role.getDistinguishedName();
		CompoundDN context = new CompoundDN(DirectoryStore.tenantOf(dn));
		AttributeValue parent = role.getAttribute("erparent");
		// A missing or empty erparent falls back to the organization DN that the naming authority
		// derives from the role's DN.
		context.append(parent != null && !parent.isValueEmpty() ? new DistinguishedName(parent.getString())
				: com.ibm.itim.dataservices.dit.DITLayoutManager.getInstance().getLayout().getNamingAuthority()
						.getOrganizationDN(dn));
		return context;
	}

	private static SearchParameters parameters(DynamicRole role) {
		SearchParameters params = new SearchParameters();
		AttributeValue scope = role.getAttribute("erscope");
		// Only an erscope of 2 gives a subtree search, and a missing or empty value or any other
		// number gives one level. A non-numeric value throws NumberFormatException from parseInt.
		params.setScope(scope != null && !scope.isValueEmpty() && Integer.parseInt(scope.getString().trim()) == 2
				? SearchParameters.SUBTREE_SCOPE : SearchParameters.ONELEVEL_SCOPE);
		return params;
	}
}
