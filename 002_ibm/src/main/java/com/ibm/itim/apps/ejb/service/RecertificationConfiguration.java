package com.ibm.itim.apps.ejb.service;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.workflow.definition.Participant;

import java.io.Serializable;

/**
 * How the accounts of a service (type 1, a new configuration's) or of every service of the tenant (type 0, global) are
 * recertified: every period (days) the approval participant confirms them within the timeout
 * (days), else the decline behavior applies; the work-order participant carries out a decline.
 * Each step has a notice, kept as a template (its DN) or given as subject and text.
 */
public class RecertificationConfiguration implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final int GLOBAL = 0;
	public static final int SERVICE = 1;

	private String name;
	private String description;
	/**
	 * Defaults to SERVICE, so setServiceDN(null) is refused until setType(GLOBAL) has been called.
	 */
	private int type = SERVICE;
	private DistinguishedName serviceDN;
	/**
	 * Days. RecertificationDestination skips the policy entirely when this is 0 or less.
	 */
	private int recertificationPeriod;
	/**
	 * Days. The approval activity's limit is this times one day in milliseconds.
	 */
	private int approvalTimeout;
	/**
	 * RecertificationDestination deletes a declined account when this is 1 and suspends it for any
	 * other value.
	 */
	private int declineBehavior;
	private Participant approvalParticipant;
	private Participant workorderParticipant;
	/**
	 * Where a subject or text is set, it wins over the template, which fills only what is null.
	 * With neither set, the notice is empty.
	 */
	private String approvalNotificationDN;
	private String approvalNotificationSubject;
	private String approvalNotificationTextBody;
	private String workorderNotificationDN;
	private String workorderNotificationSubject;
	private String workorderNotificationTextBody;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }

	/** GLOBAL or SERVICE. */
	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
	public int getRecertificationPeriod() { return recertificationPeriod; }
	public void setRecertificationPeriod(int days) { this.recertificationPeriod = days; }
	public int getApprovalTimeout() { return approvalTimeout; }
	public void setApprovalTimeout(int days) { this.approvalTimeout = days; }
	public int getDeclineBehavior() { return declineBehavior; }
	public void setDeclineBehavior(int declineBehavior) { this.declineBehavior = declineBehavior; }
	public Participant getApprovalParticipant() { return approvalParticipant; }
	public void setApprovalParticipant(Participant participant) { this.approvalParticipant = participant; }
	public Participant getWorkorderParticipant() { return workorderParticipant; }
	public void setWorkorderParticipant(Participant participant) { this.workorderParticipant = participant; }

	public DistinguishedName getServiceDN() {
		return serviceDN;
	}

	/** The service of a service configuration (a global one has none). */
	public void setServiceDN(DistinguishedName serviceDN) throws ApplicationException {
		// The check reads the type as it is now, so set the type first. Switching to SERVICE later
		// does not recheck a null serviceDN.
		if (serviceDN == null && type == SERVICE)
			throw new ApplicationException("com.ibm.itim.apps.ejb.service.NO_SERVICE_FOR_RECERTIFICATION");
		this.serviceDN = serviceDN;
	}

	/** The DN of the approval notice's template, or null when the notice is given as subject and text. */
	public String getApprovalNotificationDN() throws ModelCommunicationException, ObjectNotFoundException {
		// Only returns the field, but callers still have to catch or pass on the declared
		// exceptions.
		return approvalNotificationDN;
	}

	public void setApprovalNotificationDN(String dn) { this.approvalNotificationDN = dn; }
	public String getApprovalNotificationSubject() { return approvalNotificationSubject; }
	public void setApprovalNotificationSubject(String subject) { this.approvalNotificationSubject = subject; }
	public String getApprovalNotificationTextBody() { return approvalNotificationTextBody; }
	public void setApprovalNotificationTextBody(String body) { this.approvalNotificationTextBody = body; }

	/** The DN of the work order's template, or null when the notice is given as subject and text. */
	public String getWorkorderNotificationDN() throws ModelCommunicationException, ObjectNotFoundException {
		return workorderNotificationDN;
	}

	public void setWorkorderNotificationDN(String dn) { this.workorderNotificationDN = dn; }
	public String getWorkorderNotificationSubject() { return workorderNotificationSubject; }
	public void setWorkorderNotificationSubject(String subject) { this.workorderNotificationSubject = subject; }
	public String getWorkorderNotificationTextBody() { return workorderNotificationTextBody; }
	public void setWorkorderNotificationTextBody(String body) { this.workorderNotificationTextBody = body; }
}
