package com.ibm.itim.sdo.store.itim.model;

import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.domain.HostedService;
import com.ibm.itim.dataservices.model.domain.Service;

/** Wraps a hosted service (a service on another service's host); it is written as a service. */
public class ITIMHostedService extends ITIMService {

	public ITIMHostedService(HostedService service) {
		super(service);
		this.type = "hostedService";
	}

	public ITIMHostedService() {
		super();
		this.type = "hostedService";
	}

	/**
	 * Overrides the factory so that update creates a HostedService instead of a plain Service; an
	 * empty attribute set is used when none were given.
	 */
	protected Service newService() {
		return new HostedService(profileName, attributes == null ? new AttributeValues() : attributes);
	}
}
