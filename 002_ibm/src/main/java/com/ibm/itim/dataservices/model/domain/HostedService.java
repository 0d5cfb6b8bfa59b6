/*
 * Extends Service with a reader for erhost, the DN of the service that hosts this one.
 */
package com.ibm.itim.dataservices.model.domain;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.DistinguishedName;

/**
 * A service hosted on another one (erhost names the concrete service that keeps the accounts).
 */
public class HostedService extends Service {
	private static final long serialVersionUID = 1L;

	public static final String HOSTED_ATTR_SERVICE_PROFILE = "erserviceprofilename";
	public static final String HOSTED_ATTR_HOST = "erhost";

	public HostedService(String profileName, AttributeValues attributes) {
		super(profileName, attributes);
	}

	public HostedService(DistinguishedName dn, String profileName, AttributeValues attributes) {
		super(dn, profileName, attributes);
	}

	public DistinguishedName getHostDN() {
		AttributeValue av = getAttribute(HOSTED_ATTR_HOST);
		// An absent or empty erhost gives null, which HostedServiceEntity treats as having no
		// concrete service.
		return av == null || av.isValueEmpty() ? null : new DistinguishedName(av.getString());
	}
}
