/*
 * Extends ObjectProfile with the service-specific settings: the account class, the account profile
 * name and the service provider factory, all held as strings, plus a Properties view. The
 * constants hold profile names and provider identifiers. Most provider identifiers are written as
 * fully qualified class names, while two are plain lowercase dotted tokens.
 */
package com.ibm.itim.ui.api;

import java.util.Properties;

public interface ServiceProfile extends ObjectProfile {
	public final static String HR_FEED = "com.ibm.itim.remoteservices.ResourceProperties.HRFEED";
	/**
	 * This has the same value, "ITIMService", as ServiceType.TYPE_ITIM.
	 */
	public final static String ITIM_SERVICE = "ITIMService";
	public final static String HOSTED_SERVICE = "HostedService";
	public final static String DSML_INFO = "DSMLInfo";
	public final static String DSML2_SERVICE = "DSML2Service";
	/**
	 * These provider constants are written as full package-and-class names, unlike the DAML and
	 * Java-class tokens below.
	 */
	public final static String IDI_SERVICE_PROVIDER = "com.ibm.itim.remoteservices.provider.itdiprovider.ItdiServiceProviderFactory";
	public static final String MANUAL_SERVICE_PROVIDER = "com.ibm.itim.remoteservices.provider.manualservice.ManualServiceConnectorFactory";
	public final static String DSMLV2_SERVICE_PROVIDER = "com.ibm.itim.remoteservices.provider.dsml2.DSML2ServiceProviderFactory";
	/**
	 * These two values are lowercase dotted tokens, not class names.
	 */
	public final static String DAML_SERVICE_PROVIDER = "daml.service.provider";
	public final static String JAVA_CLASS_SERVICE_PROVIDER = "custom.java.class.service.provider";
	public static final String RACF_DIRECTORY_SERVICE_PROVIDER = "com.ibm.itim.remoteservices.provider.directory.RacfDirectoryServiceProviderFactory";
	public static final String DIRECTORY_SERVICE_PROVIDER = "com.ibm.itim.remoteservices.provider.directory.DirectoryServiceProviderFactory";
	
	public String getAccountClass();
	public void setAccountClass(String accountClass);
	public String getAccountProfileName();
	public void setAccountProfileName(String accountProfileName);
	/**
	 * The factory is stored as a plain string, so its value can be compared directly with the
	 * provider constants above.
	 */
	public String getServiceProviderFactory();
	public void setServiceProviderFactory(String serviceProviderFactory);
	public Properties getProperties();
	
	/**
	 * Return the look-aside service profile object
	 * 
	 * @return the enterprise service profile object
	 */
	public com.ibm.itim.dataservices.model.ServiceProfile getEnterpriseServiceProfile();
}
