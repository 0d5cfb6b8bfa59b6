/*
 * Maps an object-profile category to the search class for that family and reads the entity at the
 * DN through it. Callers that hold only a DN and a category get the typed entity. Several
 * categories share a search: both person kinds, both account kinds, both service kinds and five
 * container kinds. Lookup failures come back as ApplicationException with the same message id and
 * tokens. A category that matches none of the names, null included, ends in INVALID_CATEGORY.
 */
package com.ibm.itim.apps.util;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.domain.AccountSearch;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainerSearch;
import com.ibm.itim.dataservices.model.domain.PersonSearch;
import com.ibm.itim.dataservices.model.domain.RoleSearch;
import com.ibm.itim.dataservices.model.domain.ServiceSearch;
import com.ibm.itim.dataservices.model.policy.IdentityPolicySearch;
import com.ibm.itim.dataservices.model.policy.ProvisioningPolicySearch;
import com.ibm.itim.dataservices.model.system.SystemRoleSearch;
import com.ibm.itim.dataservices.model.system.SystemUserSearch;
import com.ibm.itim.exception.ITIMException;

/**
 * Reads the entity of a directory object by its DN and the category of its object profile
 * (Person, Account, Service, Organization, ...), through the search of that category.
 */
public class DirectoryObjectEntityFactory {
	private static final String INVALID_CATEGORY = "com.ibm.itim.dataservices.INVALID_CATEGORY";

	/**
	 * Category names are compared exactly and case-sensitively. For example, "person" matches
	 * nothing and falls through to the final throw.
	 */
	public static DirectoryObjectEntity findObject(DistinguishedName dn, String category) throws ApplicationException {
		try {
			// Putting the literal first in each equals call keeps a null category from throwing
			// NullPointerException; null simply matches no branch.
			if ("Person".equals(category) || "BPPerson".equals(category))
				return new PersonSearch().lookup(dn);
			if ("Account".equals(category) || "OrphanedAccount".equals(category))
				return new AccountSearch().lookup(dn);
			if ("Service".equals(category) || "HostedService".equals(category))
				return new ServiceSearch().lookup(dn);
			if ("Organization".equals(category) || "OrganizationalUnit".equals(category) || "Location".equals(category)
					|| "AdminDomain".equals(category) || "BPOrganization".equals(category))
				return new OrganizationalContainerSearch().lookup(dn);
			if ("Role".equals(category))
				return new RoleSearch().lookup(dn);
			if ("SystemUser".equals(category))
				return new SystemUserSearch().lookup(dn);
			if ("SystemRole".equals(category))
				return new SystemRoleSearch().lookup(dn);
			if ("ProvisioningPolicy".equals(category))
				return new ProvisioningPolicySearch().lookup(dn);
			if ("IdentityPolicy".equals(category))
				return new IdentityPolicySearch().lookup(dn);
		} catch (ITIMException e) {
			throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
		}
		throw new ApplicationException(INVALID_CATEGORY, category);
	}
}
