/*
 * Adds no behavior to OrganizationalContainerEntity; it only takes an OrganizationalUnit.
 */
package com.ibm.itim.dataservices.model.domain;

/** An organizational unit entry. */
public class BusinessUnitEntity extends OrganizationalContainerEntity {
	private static final long serialVersionUID = 1L;

	public BusinessUnitEntity(OrganizationalUnit unit) {
		super(unit);
	}
}
