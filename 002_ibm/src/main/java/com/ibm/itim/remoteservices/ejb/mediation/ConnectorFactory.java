/*
 * Builds a Connector for a service entity. It loads the provider information from the entity, then
 * asks the locator's shared instance for the provider that matches that information. Directory
 * lookup failures come back as RemoteServicesException carrying the original message id and
 * tokens.
 */
package com.ibm.itim.remoteservices.ejb.mediation;

import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.domain.ServiceEntity;
import com.ibm.itim.remoteservices.exception.RemoteServicesException;
import com.ibm.itim.remoteservices.provider.ServiceProviderInformation;
import com.ibm.itim.remoteservices.provider.ServiceProviderLocator;

/**
 * Makes the connector of a service: what its entry and profile say about reaching it, and its
 * provider.
 */
public class ConnectorFactory {

	public ConnectorFactory() throws RemoteServicesException {
	}

	public Connector getConnector(ServiceEntity serviceEntity) throws RemoteServicesException {
		try {
			// The information is read first because the provider lookup is keyed by it. The same
			// object is also stored in the connector beside the provider.
			ServiceProviderInformation info = new ServiceProviderInfoLoader(serviceEntity).getServiceProviderInfo();
			return new Connector(serviceEntity, info, ServiceProviderLocator.getInstance().getServiceProvider(info));
		} catch (ObjectNotFoundException e) {
			// Both catch arms rewrap the model exception with its message id and tokens, so
			// callers handle one exception type.
			throw new RemoteServicesException(e.getMessageId(), e.getTokens(), e);
		} catch (ModelCommunicationException e) {
			throw new RemoteServicesException(e.getMessageId(), e.getTokens(), e);
		}
	}
}
