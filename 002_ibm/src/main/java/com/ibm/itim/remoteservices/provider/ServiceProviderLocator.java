/*
 * Turns a service's information into a provider through one shared instance. The instance keeps
 * one factory per class name, creates each factory by reflection on first use, and hands the
 * information to that factory on every call.
 */
package com.ibm.itim.remoteservices.provider;

import com.ibm.itim.remoteservices.exception.RemoteServicesException;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds the provider of a service: the factory its profile names (a JNDI directory provider
 * when it names none), one factory instance per class.
 */
public class ServiceProviderLocator {
	private static final String FACTORY_NOT_FOUND = "com.ibm.itim.remoteservices.provider.ServiceProviderLocator.FACTORY_NOT_FOUND";
	public static final String DEFAULT_FACTORY = "com.ibm.itim.remoteservices.provider.directory.DirectoryServiceProviderFactory";

	private static final ServiceProviderLocator instance = new ServiceProviderLocator();

	private final Map factories = new HashMap();

	public static ServiceProviderLocator getInstance() {
		return instance;
	}

	public ServiceProvider getServiceProvider(ServiceProviderInformation info) throws RemoteServicesException {
		String className = info.getServiceProviderFactory();
		if (className == null || className.length() == 0)
			className = DEFAULT_FACTORY;
		ServiceProviderFactory factory;
		// The lookup, creation and put happen under one lock, so two threads asking for the same
		// class get the same factory. A failed creation caches nothing, so the next call tries
		// again.
		synchronized (factories) {
			factory = (ServiceProviderFactory) factories.get(className);
			if (factory == null) {
				try {
					factory = (ServiceProviderFactory) Class.forName(className).getDeclaredConstructor().newInstance();
				} catch (Exception e) {
					throw new RemoteServicesException(FACTORY_NOT_FOUND, new Object[] { className }, e);
				}
				factories.put(className, factory);
			}
		}
		return factory.getServiceProvider(info);
	}
}
