/*
 * Wraps a SystemRole so it can be written back, removed, or asked for its members. getMembers runs
 * SystemUserSearch within the role's own tenant for entries whose erroles value is this role's DN.
 * update and remove go straight to DirectoryStore.
 */
package com.ibm.itim.dataservices.model.system;

import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelRemoveException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.PartialResultsException;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.domain.DirectoryStore;
import com.ibm.itim.dataservices.util.FilterFactory;

import java.util.Collection;

/** A system role entry: its members, its changes written back and its removal. */
public class SystemRoleEntity extends DirectoryObjectEntity {
	private static final long serialVersionUID = 1L;

	public SystemRoleEntity(SystemRole role) {
		super(role);
	}

	public SystemRole getDirectoryObject() {
		return (SystemRole) super.getDirectoryObject();
	}

	/** The system users (SystemUserEntity) holding the role. */
	public Collection getMembers() throws ModelCommunicationException, ObjectNotFoundException, PartialResultsException {
		// Builds a context from the tenant of the role's DN, so members are looked for only within
		// the role's own tenant.
		CompoundDN tenant = new CompoundDN(DirectoryStore.tenantOf(getDistinguishedName()));
		// Default search parameters are used, and all results are gathered into one collection at
		// once.
		return new SystemUserSearch().searchByFilter(tenant.first(),
				FilterFactory.create("erroles", getDistinguishedName().getAsString()), new SearchParameters())
				.toCollection();
	}

	public void update() throws ModelCommunicationException, ObjectNotFoundException {
		// Writes the whole wrapped role, fetched through the narrowed getter.
		DirectoryStore.update(getDirectoryObject());
	}

	public void remove() throws ModelCommunicationException, ObjectNotFoundException, ModelRemoveException {
		DirectoryStore.remove(getDistinguishedName());
	}
}
