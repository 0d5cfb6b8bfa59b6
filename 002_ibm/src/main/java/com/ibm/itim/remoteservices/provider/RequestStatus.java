/*
 * Carries the result of one provider request back to its caller. The status and reason are fixed
 * when the object is built. The reason message, its arguments, the attributes left unchanged and
 * the returned attributes can be filled in afterwards. The status code alone drives pending(),
 * succeeded() and failed(), while the reason code only adds detail. The string methods and
 * toString turn both codes into text, and getXMLFormattedMessage turns the message and its
 * arguments into XML.
 */
package com.ibm.itim.remoteservices.provider;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.util.XMLExceptionUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * The outcome of a request to a service provider: a status (pending, successful, unsuccessful,
 * or successful with warnings), a reason code for a failure, a reason message with its
 * arguments, the attributes that were not changed and the attributes the resource returned.
 */
public class RequestStatus implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Status codes; the constructors take any int, and the test methods compare against these.
	 */
	public static final int PENDING = 0;
	public static final int SUCCESSFUL = 1;
	public static final int UNSUCCESSFUL = 2;
	public static final int WARNING = 3;

	/**
	 * Reason codes, kept apart from the status; the one- and two-argument constructors set
	 * NO_REASON.
	 */
	public static final int NO_REASON = 0;
	public static final int SERVICE_UNREACHABLE = 101;
	public static final int AUTHENTICATION_FAILED = 102;
	public static final int SERVICE_BUSY = 103;
	public static final int INVALID_ATTRIBUTE_VALUE = 104;
	public static final int TIMEOUT = 110;
	public static final int PROCESS_ABORTED = 120;

	private final int status;
	private final int reason;
	private String reasonMessage;
	private final Collection reasonMessageArgs = new ArrayList();
	private final AttributeValues notChangedAttributes = new AttributeValues();
	private Object returnAttributes;

	public RequestStatus(int status) {
		this(status, NO_REASON, null);
	}

	public RequestStatus(int status, String reasonMessage) {
		this(status, NO_REASON, reasonMessage);
	}

	public RequestStatus(int status, int reason, String reasonMessage) {
		this.status = status;
		this.reason = reason;
		this.reasonMessage = reasonMessage;
	}

	public int getStatus() {
		return status;
	}

	public int getReason() {
		return reason;
	}

	public boolean pending() {
		return status == PENDING;
	}

	/** Successful, with or without warnings. */
	public boolean succeeded() {
		return status == SUCCESSFUL || status == WARNING;
	}

	public boolean failed() {
		return status == UNSUCCESSFUL;
	}

	public String getReasonMessage() {
		return reasonMessage;
	}

	public void setReasonMessage(String reasonMessage) {
		this.reasonMessage = reasonMessage;
	}

	/**
	 * Returns the list itself, so arguments added later through addReasonMessageArg show in it
	 * too.
	 */
	public Collection getReasonMessageArgs() {
		return reasonMessageArgs;
	}

	public void addReasonMessageArg(Object arg) {
		reasonMessageArgs.add(arg);
	}

	public void addNotChangedAttributes(AttributeValue attribute) {
		notChangedAttributes.put(attribute);
	}

	public AttributeValues getNotChangedAttributes() {
		return notChangedAttributes;
	}

	public void setReturnAttributes(Object returnAttributes) {
		this.returnAttributes = returnAttributes;
	}

	public Object getReturnAttributes() {
		return returnAttributes;
	}

	/**
	 * An unknown code falls back to its number: a status of 7 gives "7".
	 */
	public String getStatusAsString() {
		switch (status) {
		case PENDING: return "PENDING";
		case SUCCESSFUL: return "SUCCESSFUL";
		case UNSUCCESSFUL: return "UNSUCCESSFUL";
		case WARNING: return "WARNING";
		default: return String.valueOf(status);
		}
	}

	public String getReasonAsString() {
		switch (reason) {
		case NO_REASON: return "NONE";
		case SERVICE_UNREACHABLE: return "SERVICE_UNREACHABLE";
		case AUTHENTICATION_FAILED: return "AUTHENTICATION_FAILED";
		case SERVICE_BUSY: return "SERVICE_BUSY";
		case INVALID_ATTRIBUTE_VALUE: return "INVALID_ATTRIBUTE_VALUE";
		case TIMEOUT: return "TIMEOUT";
		case PROCESS_ABORTED: return "PROCESS_ABORTED";
		default: return String.valueOf(reason);
		}
	}

	/** The reason message and its arguments as XML; null when there is no reason message. */
	public String getXMLFormattedMessage() {
		// An empty message counts as none, so "" also gives null instead of being passed to toXML.
		if (reasonMessage == null || reasonMessage.length() == 0)
			return null;
		return XMLExceptionUtil.toXML(reasonMessage, reasonMessageArgs.toArray());
	}

	public String toString() {
		// For new RequestStatus(UNSUCCESSFUL, TIMEOUT, "m") this gives "UNSUCCESSFUL (TIMEOUT) m";
		// a null message prints as "null".
		return getStatusAsString() + " (" + getReasonAsString() + ") " + reasonMessage;
	}
}
