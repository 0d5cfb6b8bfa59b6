package com.ibm.itim.sdo.store.itim.model.roots;

import com.ibm.itim.dataservices.model.domain.OrganizationalContainer;

/**
 * The top container of a tenant (its organization), as the import finds it by DN: a container
 * without the lists of the object containers.
 */
public class ITIMTenantContainer extends ITIMOrganizationContainer {
	/**
	 * Fixed version id; serialized forms stay readable only while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	public ITIMTenantContainer(OrganizationalContainer container) {
		super(container);
	}
}
