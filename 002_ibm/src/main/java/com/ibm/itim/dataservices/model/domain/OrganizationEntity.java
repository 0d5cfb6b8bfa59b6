/*
 * Wraps an Organization; getParentContainer returns null for this type.
 */
package com.ibm.itim.dataservices.model.domain;

/** An organization entry. */
public class OrganizationEntity extends OrganizationalContainerEntity {
	private static final long serialVersionUID = 1L;

	public OrganizationEntity(Organization organization) {
		super(organization);
	}
}
