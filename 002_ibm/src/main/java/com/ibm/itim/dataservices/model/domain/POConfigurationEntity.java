/*
 * Wraps a post office configuration in a WorkflowConfigurationEntity and hands every template call
 * straight to it, so reading, adding and replacing notification templates follow that entity's
 * rules and throw its exceptions.
 */
package com.ibm.itim.dataservices.model.domain;

import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelCreationException;
import com.ibm.itim.dataservices.model.ModelModificationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;

import java.util.Collection;

/** The post office configuration entry, with its notification templates. */
public class POConfigurationEntity {
	/**
	 * The only state; it is built once in the constructor, so each call works on the configuration
	 * given there.
	 */
	private final WorkflowConfigurationEntity templates;

	public POConfigurationEntity(POConfiguration configuration) {
		templates = new WorkflowConfigurationEntity(configuration);
	}

	public POConfiguration getConfiguration() {
		// The cast relies on the delegate returning the POConfiguration it was built from.
		return (POConfiguration) templates.getConfiguration();
	}

	public Collection getNotificationTemplates() throws ModelCommunicationException, ObjectNotFoundException {
		return templates.getNotificationTemplates();
	}

	public void addNotificationTemplate(NotificationTemplate template)
			throws ModelCommunicationException, ModelCreationException, ObjectNotFoundException {
		templates.addNotificationTemplate(template);
	}

	public void setNotificationTemplate(NotificationTemplate template)
			throws ModelCommunicationException, ModelModificationException, ObjectNotFoundException {
		templates.setNotificationTemplate(template);
	}
}
