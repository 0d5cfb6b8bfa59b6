package com.ibm.itim.dataservices.model.system;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.DistinguishedName;

/**
 * A group of system users that access rights are given to (erSystemRole); its category
 * (ercategory, a number) tells what kind of group it is.
 */
public class SystemRole extends DirectoryObject {
	private static final long serialVersionUID = 1L;

	public static final String PROFILE_NAME = "SystemRole";
	public static final String ATTR_NAME = "errolename";
	public static final String ATTR_CATEGORY = "ercategory";
	public static final String ATTR_DESCRIPTION = "description";

	public SystemRole(AttributeValues attributes) {
		this(null, attributes);
	}

	public SystemRole(DistinguishedName dn, AttributeValues attributes) {
		super(dn, PROFILE_NAME, attributes);
		setNameAttribute(ATTR_NAME);
	}

	/** The category; 0 when none is set. */
	public int getCategory() {
		AttributeValue av = getAttribute(ATTR_CATEGORY);
		return av == null || av.isValueEmpty() ? 0 : av.getInt();
	}

	public void setCategory(int category) {
		setAttribute(new AttributeValue(ATTR_CATEGORY, String.valueOf(category)));
	}

	public void setName(String name) {
		super.setName(name);
		setAttribute(new AttributeValue(ATTR_NAME, name));
	}

	public void setDescription(String description) {
		setAttribute(new AttributeValue(ATTR_DESCRIPTION, description));
	}
}
