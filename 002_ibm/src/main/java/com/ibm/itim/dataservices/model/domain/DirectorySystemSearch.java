package com.ibm.itim.dataservices.model.domain;

import com.ibm.itim.dataservices.dit.DITLayoutManager;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;

/** Finds the directory system of a tenant, by its DN or its id. */
public class DirectorySystemSearch {

	public DirectorySystemSearch() {
	}

	public DirectorySystemEntity lookup(DistinguishedName dn) throws ModelCommunicationException, ObjectNotFoundException {
		DirectorySystem system = new DirectorySystem(dn, DirectoryStore.read(dn).getAttributeValues());
		// The tenant entry is its own tenant.
		system.setTenantDN(dn);
		return new DirectorySystemEntity(system);
	}

	/** The tenant of the id: "ou=&lt;id&gt;" below the directory root. */
	public DirectorySystemEntity searchById(String tenantId) throws ModelCommunicationException, ObjectNotFoundException {
		DistinguishedName root = DITLayoutManager.getInstance().getLayout().getNamingAuthority().getRootDN();
		// The id is escaped so that all of its characters stay within the one ou value of the
		// child RDN.
		return lookup(root.createChild("ou=" + DistinguishedName.escapeValue(tenantId)));
	}
}
