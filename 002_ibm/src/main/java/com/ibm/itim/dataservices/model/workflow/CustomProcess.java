package com.ibm.itim.dataservices.model.workflow;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.DistinguishedName;

/**
 * A workflow process definition kept in the directory (erWorkflowDefinition): its name, the
 * process definition (XML), the service profile it is for and its version.
 */
public class CustomProcess extends DirectoryObject {
	private static final long serialVersionUID = 1L;

	public static final String PROFILE_NAME = "CustomProcess";
	public static final String CUSTOM_PROCESS_ATTR_NAME = "erprocessname";
	public static final String CUSTOM_PROCESS_ATTR_DEFINITION = "erxml";
	public static final String CUSTOM_PROCESS_ATTR_SERVICE_PROFILE = "erobjectprofilename";
	public static final String CUSTOM_PROCESS_ATTR_VERSION = "erversion";
	public static final String CUSTOM_PROCESS_ATTR_DESCRIPTION = "description";

	/** The object of an entry read from the directory, of the given profile (the data model makes it so). */
	public CustomProcess(DistinguishedName dn, String profileName, AttributeValues attributes) {
		this(dn, attributes);
	}

	public CustomProcess(AttributeValues attributes) {
		this(null, attributes);
	}

	public CustomProcess(DistinguishedName dn, AttributeValues attributes) {
		super(dn, PROFILE_NAME, attributes);
		setNameAttribute(CUSTOM_PROCESS_ATTR_NAME);
	}

	private String text(String attr) {
		AttributeValue av = getAttribute(attr);
		return av == null || av.isValueEmpty() ? null : av.getString();
	}

	public void setName(String name) {
		super.setName(name);
		setAttribute(new AttributeValue(CUSTOM_PROCESS_ATTR_NAME, name));
	}

	public void setDescription(String description) {
		setAttribute(new AttributeValue(CUSTOM_PROCESS_ATTR_DESCRIPTION, description));
	}

	public String getProcessDefinition() {
		return text(CUSTOM_PROCESS_ATTR_DEFINITION);
	}

	public void setProcessDefinition(String definition) {
		setAttribute(new AttributeValue(CUSTOM_PROCESS_ATTR_DEFINITION, definition));
	}

	public String getServiceProfileName() {
		return text(CUSTOM_PROCESS_ATTR_SERVICE_PROFILE);
	}

	public void setServiceProfileName(String profileName) {
		setAttribute(new AttributeValue(CUSTOM_PROCESS_ATTR_SERVICE_PROFILE, profileName));
	}
}
