package com.ibm.itim.dataservices.model.domain;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;

/** A hosted service entry; its concrete service keeps the accounts. */
public class HostedServiceEntity extends ServiceEntity {
	private static final long serialVersionUID = 1L;

	public HostedServiceEntity(HostedService service) {
		super(service);
	}

	public ServiceEntity getConcreteService() throws ModelCommunicationException, ObjectNotFoundException {
		DistinguishedName host = ((HostedService) getDirectoryObject()).getHostDN();
		return host == null ? null : new ServiceSearch().lookup(host);
	}
}
