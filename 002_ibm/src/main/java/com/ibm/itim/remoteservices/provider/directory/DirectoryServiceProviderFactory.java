package com.ibm.itim.remoteservices.provider.directory;

import com.ibm.itim.remoteservices.provider.ServiceProvider;
import com.ibm.itim.remoteservices.provider.ServiceProviderFactory;
import com.ibm.itim.remoteservices.provider.ServiceProviderInformation;

/**
 * The factory of services reached through a JNDI provider (the default of the locator).
 */
public class DirectoryServiceProviderFactory implements ServiceProviderFactory {

	public ServiceProvider getServiceProvider(ServiceProviderInformation info) {
		return new DirectoryServiceProvider(info);
	}
}
