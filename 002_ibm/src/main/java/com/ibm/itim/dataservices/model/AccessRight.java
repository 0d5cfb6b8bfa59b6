package com.ibm.itim.dataservices.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * An access control item of the directory: its name, target object class, filter, scope
 * (<code>single</code> or <code>subtree</code>), its {@link Permission}s and whom it applies to
 * (principals and roles).
 */
public class AccessRight implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String target;
	private String filter;
	private String scope;
	private final Collection permissions = new ArrayList();
	private final Collection principals = new ArrayList();
	private final Collection roles = new ArrayList();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public Collection getPermissions() {
		return permissions;
	}

	public Collection getPrincipals() {
		return principals;
	}

	public Collection getRoles() {
		return roles;
	}
}
