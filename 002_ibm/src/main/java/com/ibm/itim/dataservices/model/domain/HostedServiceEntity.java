package com.ibm.itim.dataservices.model.domain;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.ServiceProfile;

/** A hosted service entry; its concrete service keeps the accounts. */
public class HostedServiceEntity extends ServiceEntity {
	private static final long serialVersionUID = 1L;

	public HostedServiceEntity(HostedService service) {
		super(service);
	}

	/** The profile of the hosted service itself. */
	public ServiceProfile getHostedServiceProfile() throws ModelCommunicationException, ObjectNotFoundException {
		// This calls the superclass method because this class overrides getConcreteServiceProfile
		// to follow the host.
		return super.getConcreteServiceProfile();
	}

	/** The profile of the concrete service that keeps the accounts. */
	public ServiceProfile getConcreteServiceProfile() throws ModelCommunicationException, ObjectNotFoundException {
		ServiceEntity host = getConcreteService();
		if (host == null)
			throw new ObjectNotFoundException(DirectoryStore.OBJECT_NOT_FOUND, new Object[] { String.valueOf(getDistinguishedName()) });
		// The profile comes from the host entity, and that entity's own override of this method
		// decides it.
		return host.getConcreteServiceProfile();
	}

	public ServiceEntity getConcreteService() throws ModelCommunicationException, ObjectNotFoundException {
		DistinguishedName host = ((HostedService) getDirectoryObject()).getHostDN();
		// Null without erhost; a host DN that can't be found gives the lookup's not-found error.
		return host == null ? null : new ServiceSearch().lookup(host);
	}
}
