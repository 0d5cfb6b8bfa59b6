package com.ibm.itim.apps.identity;

import com.ibm.itim.apps.ManagedObject;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.dataservices.model.DistinguishedName;

import javax.security.auth.Subject;

/**
 * Managed object for an organizational container (organization, organizational unit, location,
 * admin domain, business partner organization): the place people, services, roles and policies
 * are created in.
 */
public class OrganizationalContainerMO implements ManagedObject {
	private final PlatformContext platform;
	private final Subject subject;
	private final DistinguishedName name;

	/**
	 * No lookup or check is made, so the name need not be of an existing entry. Without equals or
	 * hashCode, two objects for the same name are never equal.
	 */
	public OrganizationalContainerMO(PlatformContext platform, Subject subject, DistinguishedName name) {
		this.platform = platform;
		this.subject = subject;
		this.name = name;
	}

	public DistinguishedName getDistinguishedName() {
		return name;
	}

	public PlatformContext getPlatform() {
		return platform;
	}

	public Subject getSubject() {
		return subject;
	}
}
