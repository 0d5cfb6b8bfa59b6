package com.ibm.itim.dataservices.model;

import java.util.HashMap;
import java.util.Properties;

/**
 * The profile of a kind of service: besides the object profile, the object class and profile of
 * its accounts, the factory of the provider that reaches the managed resource, and the provider's
 * properties.
 */
public class ServiceProfile extends ObjectProfile {
	private static final long serialVersionUID = 1L;

	/** The provider factory of services whose accounts people manage by hand (work orders). */
	public static final String MANUAL_SERVICE_PROVIDER_FACTORY = "com.ibm.itim.remoteservices.provider.manualservice.ManualServiceConnectorFactory";

	/** The provider property that asks for a password when an account is restored. */
	public static final String PASSWORD_REQUIRED_ON_RESTORE = "com.ibm.itim.remoteservices.ResourceProperties.PASSWORD_REQUIRED_ON_RESTORE";

	static final String ACCOUNT_PROFILE_NOT_FOUND = "com.ibm.itim.dataservices.model.ACCOUNT_PROFILE_NOT_FOUND";

	private String accountClass;
	private String accountProfileName;
	private String serviceProviderFactory;
	private Properties properties;

	public ServiceProfile(String name, String customClass, String nameAttribute, HashMap attributeMap,
			String searchAttribute, String accountClass, String accountProfileName, String serviceProviderFactory) {
		// The category is always "Service"; the entry's ercategory plays no part.
		super("Service", name, customClass, nameAttribute, attributeMap, searchAttribute);
		this.accountClass = accountClass;
		this.accountProfileName = accountProfileName;
		this.serviceProviderFactory = serviceProviderFactory;
		// Starts empty; ProfileLocator fills it from erproperties after construction.
		// getProperties returns this object, not a copy.
		this.properties = new Properties();
	}

	public String getAccountClass() {
		return accountClass;
	}

	public void setAccountClass(String accountClass) {
		this.accountClass = accountClass;
	}

	public String getAccountProfileName() {
		return accountProfileName;
	}

	public void setAccountProfileName(String accountProfileName) {
		this.accountProfileName = accountProfileName;
	}

	public String getServiceProviderFactory() {
		return serviceProviderFactory;
	}

	public void setServiceProviderFactory(String serviceProviderFactory) {
		this.serviceProviderFactory = serviceProviderFactory;
	}

	/** The properties of the service provider. */
	public Properties getProperties() {
		return properties;
	}

	/**
	 * True when a password may be given when an account of the service is restored: the accounts'
	 * profile (in the tenant of this profile) has a password attribute.
	 */
	public boolean isPasswordAllowedOnRestore() throws ModelCommunicationException, ObjectNotFoundException {
		// The lookup logs a directory failure and returns null. A failure, a null tenant or a null
		// account profile name therefore all end in ObjectNotFoundException.
		ObjectProfile accountProfile = ProfileLocator.getProfileByName(getTenantDN(), accountProfileName);
		if (accountProfile == null)
			throw new ObjectNotFoundException(ACCOUNT_PROFILE_NOT_FOUND, new Object[] { accountProfileName });
		return accountProfile.isPasswordAttributeExist();
	}

	public boolean isPasswordRequiredOnRestore() {
		// True only for "true" in any case; a missing value or any other text gives false.
		return Boolean.valueOf(properties.getProperty(PASSWORD_REQUIRED_ON_RESTORE)).booleanValue();
	}
}
