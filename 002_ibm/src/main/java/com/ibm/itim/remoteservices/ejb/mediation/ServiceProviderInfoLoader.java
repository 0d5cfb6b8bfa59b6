/*
 * Builds the ServiceProviderInformation of one service entity by merging properties in layers,
 * later ones overriding earlier: the profile's properties, then the service's erproperties pairs,
 * then URL, user id and password from erurl, eruid and erpassword. A missing entity or concrete
 * profile fails with PROFILE_NOT_FOUND; the mode handed on is whatever CURRENT_MODE holds after
 * the merge.
 */
package com.ibm.itim.remoteservices.ejb.mediation;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.dataservices.ldap.LdapUtil;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.ServiceProfile;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.dataservices.model.domain.ServiceEntity;
import com.ibm.itim.remoteservices.provider.ServiceProviderInformation;

import java.util.Iterator;
import java.util.Properties;

import javax.naming.Context;

/**
 * Reads what the server needs to reach a service from the service entry and its service profile:
 * the profile's provider factory and properties (e.g. java.naming.factory.initial of the agent
 * protocol), then the service's own properties (erproperties, name=value), its address (erurl,
 * the provider URL) and its credentials (eruid, erpassword).
 */
class ServiceProviderInfoLoader {
	private static final String PROFILE_NOT_FOUND = "com.ibm.itim.remoteservices.ejb.mediation.ServiceProviderInfoLoader.PROFILE_NOT_FOUND";
	static final String CURRENT_MODE = "com.ibm.itim.remoteservices.ResourceProperties.CURRENT_MODE";

	private final ServiceEntity serviceEntity;

	ServiceProviderInfoLoader(ServiceEntity serviceEntity) throws ObjectNotFoundException {
		// A null entity fails here with a null profile name as argument, so getServiceProviderInfo
		// can rely on an entity.
		if (serviceEntity == null)
			throw new ObjectNotFoundException(PROFILE_NOT_FOUND, new Object[] { null });
		this.serviceEntity = serviceEntity;
	}

	ServiceProviderInformation getServiceProviderInfo() throws ObjectNotFoundException, ModelCommunicationException {
		Service service = (Service) serviceEntity.getDirectoryObject();
		ServiceProfile profile = serviceEntity.getConcreteServiceProfile();
		if (profile == null)
			throw new ObjectNotFoundException(PROFILE_NOT_FOUND, new Object[] { service.getProfileName() });

		Properties properties = new Properties();
		if (profile.getProperties() != null)
			properties.putAll(profile.getProperties());
		AttributeValue own = service.getAttribute("erproperties");
		if (own != null) {
			// Each value splits at its first '=', both sides trimmed: " host = a=b " gives host
			// mapped to "a=b"; values with no '=' or a leading '=' are skipped.
			for (Iterator it = own.getValues().iterator(); it.hasNext();) {
				String pair = String.valueOf(it.next());
				int eq = pair.indexOf('=');
				if (eq > 0)
					properties.setProperty(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
			}
		}
		put(properties, Context.PROVIDER_URL, text(service, "erurl"));
		put(properties, Context.SECURITY_PRINCIPAL, text(service, "eruid"));
		AttributeValue password = service.getAttribute("erpassword");
		if (password != null && password.getValue() != null) {
			Object value = password.getValue();
			// A byte[] password is decrypted through LdapUtil; any other value is used as its
			// text.
			put(properties, Context.SECURITY_CREDENTIALS,
					value instanceof byte[] ? (String) LdapUtil.decryptPasswordAttribute(value) : value.toString());
		}
		return new ServiceProviderInformation(profile.getName(), profile.getServiceProviderFactory(), properties,
				properties.getProperty(CURRENT_MODE));
	}

	private static String text(Service service, String name) {
		AttributeValue value = service.getAttribute(name);
		return value == null || value.getValue() == null ? null : value.getValue().toString();
	}

	/**
	 * Null values are skipped, so a missing erurl or eruid keeps what the profile or erproperties
	 * set.
	 */
	private static void put(Properties properties, String name, String value) {
		if (value != null)
			properties.setProperty(name, value);
	}
}
