package com.ibm.itim.dataservices.model.domain;

import com.ibm.itim.dataservices.ldap.LDAPObject;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ObjectProfile;
import com.ibm.itim.dataservices.result.ObjectFactory;

/**
 * Makes the account entity of an entry found by a search; with a profile given, every account
 * is of that profile, else the profile is found by the entry's object classes.
 */
public class AccountObjectFactory implements ObjectFactory {
	private final DistinguishedName tenant;
	private final ObjectProfile profile;

	public AccountObjectFactory(DistinguishedName tenant, ObjectProfile profile) {
		this.tenant = tenant;
		this.profile = profile;
	}

	public Object createObject(LDAPObject entry) {
		DistinguishedName dn = new DistinguishedName(entry.getDN());
		// A given profile wins. Otherwise the profile is the first one matching one of the entry's
		// object classes, and there may be none.
		ObjectProfile p = profile != null ? profile : DirectoryStore.profileOf(dn, DirectoryStore.objectClasses(entry));
		// With no profile the account has no profile name and no attribute map.
		Account account = new Account(dn, p == null ? null : p.getName(), null, entry.getAttributeValues(),
				p == null ? null : p.getAttributeMap());
		account.setTenantDN(tenant != null ? tenant : DirectoryStore.tenantOf(dn));
		// The values read are not pending changes, so a later update writes only what callers
		// change.
		account.clearChanges();
		return new AccountEntity(p, account);
	}
}
