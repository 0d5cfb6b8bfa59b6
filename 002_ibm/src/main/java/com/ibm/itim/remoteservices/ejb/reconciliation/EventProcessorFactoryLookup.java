/*
 * Picks and instantiates the event processor factory of a service from the service's profile,
 * looked up by name within the service's tenant, taken from the service or, when it has none, from
 * its DN. The chosen class is loaded by name and built with its no-argument constructor, so any
 * factory a profile names needs one.
 */
package com.ibm.itim.remoteservices.ejb.reconciliation;

import com.ibm.itim.dataservices.model.ObjectProfile;
import com.ibm.itim.dataservices.model.ProfileLocator;
import com.ibm.itim.dataservices.model.ServiceProfile;
import com.ibm.itim.dataservices.model.domain.DirectoryStore;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.remoteservices.exception.RemoteServicesException;

/**
 * Finds the event processor factory of a service: the one its profile names
 * (EVENT_PROCESSOR_FACTORY among the provider properties), else the account event processor for a
 * service whose profile has accounts, else the person event processor of identity feeds.
 */
public class EventProcessorFactoryLookup {
	public static final String EVENT_PROCESSOR_FACTORY = "com.ibm.itim.remoteservices.ResourceProperties.EVENT_PROCESSOR_FACTORY";
	static final String ACCOUNT_FACTORY = "com.ibm.itim.remoteservices.ejb.mediation.AccountEventProcessorFactory";
	static final String PERSON_FACTORY = "com.ibm.itim.remoteservices.ejb.reconciliation.PersonEventProcessorFactory";
	private static final String FACTORY_NOT_FOUND = "com.ibm.itim.remoteservices.ejb.reconciliation.EventProcessorFactoryLookup.FACTORY_NOT_FOUND";

	public EventProcessorFactoryLookup() throws RemoteServicesException {
	}

	public EventProcessorFactory getEventProcessorFactory(Service service) throws RemoteServicesException {
		ObjectProfile profile = ProfileLocator.getProfileByName(
				service.getTenantDN() != null ? service.getTenantDN() : DirectoryStore.tenantOf(service.getDistinguishedName()),
				service.getProfileName());
		String className = null;
		if (profile instanceof ServiceProfile) {
			ServiceProfile serviceProfile = (ServiceProfile) profile;
			className = serviceProfile.getProperties() == null ? null
					: serviceProfile.getProperties().getProperty(EVENT_PROCESSOR_FACTORY);
			if (className == null)
				className = serviceProfile.getAccountProfileName() != null ? ACCOUNT_FACTORY : PERSON_FACTORY;
		}
		// A profile that is missing or not a ServiceProfile falls back to the person factory.
		if (className == null)
			className = PERSON_FACTORY;
		try {
			// A missing class, a failing constructor or a class that is not an
			// EventProcessorFactory all end as FACTORY_NOT_FOUND with the class name.
			return (EventProcessorFactory) Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new RemoteServicesException(FACTORY_NOT_FOUND, new Object[] { className }, e);
		}
	}
}
