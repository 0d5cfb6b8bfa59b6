package com.ibm.itim.dataservices.model.workflow;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;

/**
 * A workflow definition kept in the directory (object class erWorkflowDefinition, in the
 * ou=workflow container of its organization): its name, its process definition (XML), the service
 * profile it is an operation of, and the version id that tells whether it was changed since it was
 * installed.
 */
public class CustomProcess extends DirectoryObject {
	private static final long serialVersionUID = 1L;

	public static final String PROFILE_NAME = "CustomProcess";
	public static final String OBJECT_CLASS = "erWorkflowDefinition";

	public static final String CUSTOM_PROCESS_ATTR_NAME = "erprocessname";
	public static final String CUSTOM_PROCESS_ATTR_DEFINITION = "erxml";
	public static final String CUSTOM_PROCESS_ATTR_SERVICE_PROFILE = "erobjectprofilename";
	public static final String CUSTOM_PROCESS_ATTR_VERSION = "erversionid";
	public static final String CUSTOM_PROCESS_ATTR_DESCRIPTION = "description";

	public CustomProcess(AttributeValues attributes) {
		this(null, attributes);
	}

	public CustomProcess(DistinguishedName dn, AttributeValues attributes) {
		super(dn, PROFILE_NAME, attributes);
		setNameAttribute(CUSTOM_PROCESS_ATTR_NAME);
	}

	private String value(String attribute) {
		AttributeValue value = getAttribute(attribute);
		return value == null ? null : value.getString();
	}

	public void setName(String name) {
		setAttribute(new AttributeValue(CUSTOM_PROCESS_ATTR_NAME, name));
	}

	public void setDescription(String description) {
		setAttribute(new AttributeValue(CUSTOM_PROCESS_ATTR_DESCRIPTION, description));
	}

	public String getDescription() {
		return value(CUSTOM_PROCESS_ATTR_DESCRIPTION);
	}

	/** The process definition, as its XML. */
	public String getProcessDefinition() {
		return value(CUSTOM_PROCESS_ATTR_DEFINITION);
	}

	public void setProcessDefinition(String xml) {
		setAttribute(new AttributeValue(CUSTOM_PROCESS_ATTR_DEFINITION, xml));
	}

	/** The name of the service profile whose operation this workflow is; null for others. */
	public String getServiceProfileName() throws ModelCommunicationException, ObjectNotFoundException {
		return value(CUSTOM_PROCESS_ATTR_SERVICE_PROFILE);
	}

	public void setServiceProfileName(String profileName) {
		setAttribute(new AttributeValue(CUSTOM_PROCESS_ATTR_SERVICE_PROFILE, profileName));
	}
}
