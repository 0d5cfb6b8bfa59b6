package com.ibm.itim.workflow.workorder;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

/**
 * One message of a work order, in one locale: its subject, its text and XHTML bodies, and the
 * recipients (their e-mail addresses) who read that locale.
 */
public class WorkOrderMessage implements Serializable {
	/**
	 * Serializable: all five fields are written with the object, so the recipients list and its
	 * elements must be serializable too.
	 */
	private String subject;
	private String textMessage;
	private String xhtmlMessage;
	private List recipients;
	private Locale locale;

	/**
	 * The recipients list is stored as given, so later changes by the caller show here.
	 */
	public WorkOrderMessage(String subject, String textMessage, String xhtmlMessage, List recipients, Locale locale) {
		this.subject = subject;
		this.textMessage = textMessage;
		this.xhtmlMessage = xhtmlMessage;
		this.recipients = recipients;
		this.locale = locale;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getTextMessage() {
		return textMessage;
	}

	public void setTextMessage(String textMessage) {
		this.textMessage = textMessage;
	}

	public String getXhtmlMessage() {
		return xhtmlMessage;
	}

	public void setXhtmlMessage(String xhtmlMessage) {
		this.xhtmlMessage = xhtmlMessage;
	}

	public List getRecipients() {
		return recipients;
	}

	public void setRecipients(List recipients) {
		this.recipients = recipients;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

}
