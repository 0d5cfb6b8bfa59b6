package com.ibm.itim.dataservices.model.domain;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.dataservices.dit.DITLayoutManager;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.ModelRemoveException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.ObjectProfile;
import com.ibm.itim.dataservices.model.ProfileLocator;
import com.ibm.itim.dataservices.model.ServiceProfile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * A service entry: its owner, organization and prerequisite services, its changes written back
 * and its removal.
 */
public class ServiceEntity extends DirectoryObjectEntity {
	private static final long serialVersionUID = 1L;

	/**
	 * Set only by the static create methods. It is null after the public constructor or
	 * create(service).
	 */
	private ObjectProfile profile;

	public ServiceEntity(Service service) {
		super(service);
	}

	/** The entity of a service: a hosted service entity for a hosted service. */
	public static ServiceEntity create(Service service) {
		return create(null, service);
	}

	public static ServiceEntity create(ObjectProfile profile, Service service) {
		// Chosen by the service's runtime type, so a HostedService always gets a
		// HostedServiceEntity.
		ServiceEntity entity = service instanceof HostedService ? new HostedServiceEntity((HostedService) service)
				: new ServiceEntity(service);
		entity.profile = profile;
		return entity;
	}

	public ObjectProfile getObjectProfile() {
		return profile;
	}

	/** The profile of the service's own kind, as a service profile (ObjectNotFoundException when the tenant has none). */
	public ServiceProfile getConcreteServiceProfile() throws ModelCommunicationException, ObjectNotFoundException {
		String name = getDirectoryObject().getProfileName();
		// A missing profile name, no profile in the tenant, or a profile that is not a
		// ServiceProfile all give ObjectNotFoundException. The token is the name, or "null" when
		// there is none.
		ObjectProfile p = name == null ? null
				: ProfileLocator.getProfileByName(DirectoryStore.tenantOf(getDistinguishedName()), name);
		if (!(p instanceof ServiceProfile))
			throw new ObjectNotFoundException(DirectoryStore.OBJECT_NOT_FOUND, new Object[] { String.valueOf(name) });
		return (ServiceProfile) p;
	}

	/** The owner; an owner entry that is gone is a broken reference (ModelIntegrityException). */
	public PersonEntity getOwner() throws ModelCommunicationException, ModelIntegrityException {
		DistinguishedName owner = ((Service) getDirectoryObject()).getOwnerDN();
		try {
			return owner == null ? null : new PersonSearch().lookup(owner);
		} catch (ObjectNotFoundException e) {
			throw new ModelIntegrityException(e.getMessageId(), e.getTokens(), e);
		}
	}

	public OrganizationEntity getOrganization() throws ModelCommunicationException, ModelIntegrityException {
		// The organization comes from the service's DN through the naming authority, not from an
		// attribute.
		DistinguishedName org = DITLayoutManager.getInstance().getLayout().getNamingAuthority()
				.getOrganizationDN(getDistinguishedName());
		try {
			// The cast relies on the lookup returning an OrganizationEntity for this DN; any other
			// type throws ClassCastException.
			return (OrganizationEntity) new OrganizationalContainerSearch().lookup(org);
		} catch (ObjectNotFoundException e) {
			// a service whose organization is gone: a broken reference
			throw new ModelIntegrityException(e.getMessageId(), e.getTokens(), e);
		}
	}

	/**
	 * The services that must be provisioned before this one (erprerequisite); a prerequisite entry
	 * that is gone is a broken reference (ModelIntegrityException).
	 */
	public Collection getPrerequisites() throws ModelCommunicationException, ModelIntegrityException {
		// Empty when erprerequisite is missing.
		Collection result = new java.util.Vector();
		AttributeValue av = getDirectoryObject().getAttribute("erprerequisite");
		if (av != null)
			for (Iterator it = av.getValues().iterator(); it.hasNext();)
				try {
					// Looked up in stored order. The first missing prerequisite aborts the call,
					// so no partial list is returned.
					result.add(new ServiceSearch().lookup(new DistinguishedName(String.valueOf(it.next()))));
				} catch (ObjectNotFoundException e) {
					throw new ModelIntegrityException(e.getMessageId(), e.getTokens(), e);
				}
		return result;
	}

	public void update() throws ModelCommunicationException, ObjectNotFoundException {
		DirectoryStore.update(getDirectoryObject());
	}

	public void remove() throws ModelCommunicationException, ObjectNotFoundException, ModelRemoveException {
		DirectoryStore.remove(getDistinguishedName());
	}
}
