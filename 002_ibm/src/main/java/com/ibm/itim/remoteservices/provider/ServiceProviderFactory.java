package com.ibm.itim.remoteservices.provider;

import com.ibm.itim.remoteservices.exception.RemoteServicesException;

/**
 * Makes the provider of one kind of resource; a service profile names its factory class
 * (erserviceproviderfactory).
 */
public interface ServiceProviderFactory {

	/**
	 * Called for each provider wanted. The locator keeps one factory per class.
	 */
	ServiceProvider getServiceProvider(ServiceProviderInformation info) throws RemoteServicesException;
}
