package com.ibm.itim.dataservices.model.domain;

import com.ibm.itim.dataservices.dit.DITLayoutManager;
import com.ibm.itim.dataservices.dit.NamingAuthority;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.ModelRemoveException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;

/**
 * A container entry of the organization tree.
 */
public class OrganizationalContainerEntity extends DirectoryObjectEntity {
	private static final long serialVersionUID = 1L;

	public OrganizationalContainerEntity(OrganizationalContainer container) {
		super(container);
	}

	/** The context the container names: its tenant, then the container itself. */
	public CompoundDN getLogicalNameContext() {
		return DirectoryStore.context(getDistinguishedName());
	}

	/**
	 * The container above this one: the entry above it in the org chart, the organization for a
	 * container at the top of the chart; null for an organization.
	 */
	public OrganizationalContainerEntity getParentContainer()
			throws ModelCommunicationException, ModelIntegrityException {
		// An organization is the top of the tree, so it has no parent.
		if (this instanceof OrganizationEntity)
			return null;
		NamingAuthority namer = DITLayoutManager.getInstance().getLayout().getNamingAuthority();
		DistinguishedName parent = getDistinguishedName().getParent();
		// A DN without a parent has no container above it.
		if (parent == null)
			return null;
		// A container directly under ou=orgChart (compared ignoring case) sits at the top of the
		// chart, so its parent is the tenant's organization.
		if (parent.getRDN().equalsIgnoreCase("ou=orgChart"))
			parent = namer.getOrganizationDN(parent);
		try {
			// The entity's class follows the parent entry's object classes.
			return new OrganizationalContainerSearch().lookup(parent);
		} catch (ObjectNotFoundException e) {
			// a container whose parent is gone: a broken reference
			throw new ModelIntegrityException(e.getMessageId(), e.getTokens(), e);
		}
	}

	public void update() throws ModelCommunicationException, ObjectNotFoundException {
		DirectoryStore.update(getDirectoryObject());
	}

	public void remove() throws ModelCommunicationException, ObjectNotFoundException, ModelRemoveException {
		// Removes this entry from the store by its DN.
		DirectoryStore.remove(getDistinguishedName());
	}
}
