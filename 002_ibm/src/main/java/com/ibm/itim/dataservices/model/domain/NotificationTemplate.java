package com.ibm.itim.dataservices.model.domain;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.DistinguishedName;

/**
 * A notification template (erTemplate): its name (cn), subject, text and XHTML bodies, type,
 * and whether it is enabled or read-only.
 */
public class NotificationTemplate extends DirectoryObject {
	private static final long serialVersionUID = 1L;

	public static final String ATTR_NAME = "cn";
	public static final String ATTR_SUBJECT = "ersubject";
	public static final String ATTR_TEXT = "ertext";
	public static final String ATTR_XHTML = "erxhtml";
	public static final String ATTR_TYPE = "ertype";
	public static final String ATTR_ENABLED = "erenabled";
	public static final String ATTR_READONLY = "erreadonly";

	public NotificationTemplate() {
		// Starts with no DN, no profile and no attributes.
		this(null, new AttributeValues());
	}

	/** A template as read from the directory. */
	public NotificationTemplate(DistinguishedName dn, Object attributes) {
		// The attributes are cast, so anything other than AttributeValues throws
		// ClassCastException.
		super(dn, null, (AttributeValues) attributes);
		setNameAttribute(ATTR_NAME);
	}

	/** A new template of the given name, subject and bodies. */
	public NotificationTemplate(String name, String subject, String textBody, String htmlBody) {
		this();
		put(ATTR_NAME, name);
		put(ATTR_SUBJECT, subject);
		put(ATTR_TEXT, textBody);
		put(ATTR_XHTML, htmlBody);
		// A new template starts out enabled.
		put(ATTR_ENABLED, "TRUE");
	}

	private void put(String name, String value) {
		// A null value is skipped, so setting null leaves the attribute as it was.
		if (value != null)
			setAttribute(new AttributeValue(name, value));
	}

	private String text(String name) {
		AttributeValue av = getAttribute(name);
		// An absent or empty attribute reads as null.
		return av == null || av.isValueEmpty() ? null : av.getString();
	}

	public String getName() {
		return text(ATTR_NAME);
	}

	/** The template's name is its cn. */
	public void setName(String name) {
		// Sets both the object's name and the cn.
		super.setName(name);
		put(ATTR_NAME, name);
	}

	public String getSubject() {
		return text(ATTR_SUBJECT);
	}

	public void setSubject(String subject) {
		put(ATTR_SUBJECT, subject);
	}

	public String getTextBody() {
		return text(ATTR_TEXT);
	}

	public void setTextBody(String body) {
		put(ATTR_TEXT, body);
	}

	public String getHTMLBody() {
		return text(ATTR_XHTML);
	}

	public void setHTMLBody(String body) {
		put(ATTR_XHTML, body);
	}

	/** The kind of notification the template is for; 0 when unset. */
	public int getType() {
		String type = text(ATTR_TYPE);
		// Integer.parseInt throws NumberFormatException on a value that isn't a whole number after
		// trimming, such as "abc".
		return type == null ? 0 : Integer.parseInt(type.trim());
	}

	public void setType(int type) {
		put(ATTR_TYPE, String.valueOf(type));
	}

	public boolean isEnabled() {
		String enabled = text(ATTR_ENABLED);
		// An unset value counts as enabled, while any set value other than "true" (in any case)
		// counts as disabled.
		return enabled == null || Boolean.valueOf(enabled).booleanValue();
	}

	public void setIsEnabled(boolean enabled) {
		put(ATTR_ENABLED, enabled ? "TRUE" : "FALSE");
	}

	public boolean isReadOnly() {
		// An unset value, or any value other than "true" (in any case), reads as false.
		return Boolean.valueOf(text(ATTR_READONLY)).booleanValue();
	}
}
