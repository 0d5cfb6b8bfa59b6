package com.ibm.itim.sdo.store.itim.model;

import com.ibm.itim.dataservices.model.ServiceProfile;

/** The service profile (service class) a workflow is for, exported by its name. */
public class ITIMServiceProfile {
	private String name;

	public ITIMServiceProfile() {
	}

	public ITIMServiceProfile(ServiceProfile profile) {
		// A null profile gives a null name.
		this.name = profile == null ? null : profile.getName();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
