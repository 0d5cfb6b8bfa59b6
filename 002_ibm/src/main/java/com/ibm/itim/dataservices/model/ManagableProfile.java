package com.ibm.itim.dataservices.model;

import java.io.Serializable;

/**
 * What the operations of the workflow engine are defined on: an object profile, or a whole
 * category of profiles (e.g. the Global category of a tenant).
 */
public interface ManagableProfile extends Serializable {
	/** The name of the profile, or of the category. */
	String getName();

	/** The category the operations belong to. */
	String getCategory();

	/** The tenant the profile or category belongs to. */
	DistinguishedName getTenantDN();
}
