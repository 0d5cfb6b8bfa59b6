package com.ibm.itim.sdo.store.itim.model;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.dataservices.model.domain.NotificationTemplate;

/**
 * A notification template the export carries (of the provisioning or workflow configuration):
 * its name, subject, bodies and whether it is on. The subclasses write it back to their
 * configuration.
 */
public abstract class ITIMNotificationTemplate extends ITIMContainedObject {
	private NotificationTemplate template;

	private String name;

	private String subject;

	private String textBody;

	private String htmlBody;

	private boolean enabled;

	public ITIMNotificationTemplate() {
		super();
		// A template made without a directory object is new; notificationTemplateObject builds it
		// on first use.
		isNew = true;
	}

	public ITIMNotificationTemplate(NotificationTemplate template) {
		super(template);
		this.template = template;
		this.name = template.getName();
		this.subject = template.getSubject();
		this.textBody = template.getTextBody();
		this.htmlBody = template.getHTMLBody();
		this.enabled = template.isEnabled();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getTextBody() {
		return textBody;
	}

	public void setTextBody(String textBody) {
		this.textBody = textBody;
	}

	public String getHtmlBody() {
		return htmlBody;
	}

	public void setHtmlBody(String htmlBody) {
		this.htmlBody = htmlBody;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/** The template with the values read (a new one when none was exported from the directory). */
	public NotificationTemplate notificationTemplateObject() {
		// The name is used only when a new template is built; an existing template keeps its own
		// name.
		if (template == null)
			template = new NotificationTemplate(name, subject, textBody, htmlBody);
		// The values are written on every call, so setter changes made after an earlier call still
		// reach the template.
		template.setSubject(subject);
		template.setTextBody(textBody);
		template.setHTMLBody(htmlBody);
		// The enabled flag is stored as the text "TRUE" or "FALSE".
		template.setAttribute(new AttributeValue(NotificationTemplate.ATTR_ENABLED, enabled ? "TRUE" : "FALSE"));
		return template;
	}
}
