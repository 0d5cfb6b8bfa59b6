package com.ibm.itim.dataservices.model.system;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.domain.AccountEntity;

import java.util.Collection;
import java.util.Iterator;

/** A system user entry. */
public class SystemUserEntity extends AccountEntity {
	private static final long serialVersionUID = 1L;

	/** The name of the system role of administrators. */
	public static final String ADMIN_ROLE_NAME = "ITIM Administrators";

	public SystemUserEntity(SystemUser user) {
		super(user);
	}

	public Collection getRoles() {
		return ((SystemUser) getDirectoryObject()).getRoles();
	}

	/** True when the user holds the administrators' system role. */
	public boolean isSystemAdmin() {
		for (Iterator it = getRoles().iterator(); it.hasNext();) {
			DistinguishedName role = (DistinguishedName) it.next();
			if (ADMIN_ROLE_NAME.equalsIgnoreCase(role.getRDNValue()))
				return true;
		}
		return false;
	}
}
