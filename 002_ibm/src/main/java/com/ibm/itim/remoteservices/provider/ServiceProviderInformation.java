package com.ibm.itim.remoteservices.provider;

import java.io.Serializable;
import java.util.Properties;

/**
 * What the server needs to reach a service: the name of its service profile, the factory of its
 * provider, the connection properties (for a JNDI provider the java.naming.* settings) and the
 * mode of its requests (synchronous or asynchronous).
 */
public class ServiceProviderInformation implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final String SYNCHRONOUS_MODE = "com.ibm.itim.remoteservices.ResourceProperties.SYNCHRONOUS_MODE";
	public static final String ASYNCHRONOUS_MODE = "com.ibm.itim.remoteservices.ResourceProperties.ASYNCHRONOUS_MODE";
	public static final String SUPPORTS_FILTERING = "com.ibm.itim.remoteservices.ResourceProperties.SUPPORTS_FILTERING";

	private final String serviceProfileName;
	private final String serviceProviderFactory;
	private final Properties properties;
	private final String currentMode;

	public ServiceProviderInformation(String serviceProfileName, String serviceProviderFactory,
			Properties properties, String currentMode) {
		this.serviceProfileName = serviceProfileName;
		this.serviceProviderFactory = serviceProviderFactory;
		this.properties = properties;
		// A null mode means synchronous, so getCurrentMode never returns null.
		this.currentMode = currentMode != null ? currentMode : SYNCHRONOUS_MODE;
	}

	public String getServiceProfileName() {
		return serviceProfileName;
	}

	public String getServiceProviderFactory() {
		return serviceProviderFactory;
	}

	public Properties getProperties() {
		return properties;
	}

	public String getCurrentMode() {
		return currentMode;
	}

	/** Whether a search may carry a filter; true unless the properties say otherwise. */
	public boolean isFilteringSupported() {
		// Only the value "false", in any case, turns filtering off. An absent property or any
		// other value keeps it on. The properties must not be null here.
		return !"false".equalsIgnoreCase(properties.getProperty(SUPPORTS_FILTERING));
	}
}
