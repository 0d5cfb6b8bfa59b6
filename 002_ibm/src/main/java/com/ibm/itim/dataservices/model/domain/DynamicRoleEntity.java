/*
 * Wraps a DynamicRole as a RoleEntity and adds no behaviour.
 */
package com.ibm.itim.dataservices.model.domain;

/** A dynamic role entry. */
public class DynamicRoleEntity extends RoleEntity {
	private static final long serialVersionUID = 1L;

	public DynamicRoleEntity(DynamicRole role) {
		super(role);
	}
}
