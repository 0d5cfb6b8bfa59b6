package com.ibm.itim.apps.ejb.service;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.workflow.definition.Participant;

import java.io.Serializable;

/**
 * The settings of a recertification policy as the service manager hands them to clients and
 * takes them back: global (type 0) or for one service (type 1), name and description, how many
 * days until accounts are certified again, how long the approver has, what happens when the
 * approver declines, who approves and who carries out the work order, and the notification
 * templates (DN, subject, text) sent to each.
 */
public class RecertificationConfiguration implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final int TYPE_GLOBAL = 0;
	public static final int TYPE_SERVICE = 1;
	static final String NO_SERVICE = "com.ibm.itim.apps.ejb.service.NO_SERVICE_DN";

	private int type = TYPE_GLOBAL;
	private String name;
	private String description;
	private int recertificationPeriod;
	private int approvalTimeout;
	private int declineBehavior;
	private DistinguishedName serviceDN;
	private Participant approvalParticipant;
	private Participant workorderParticipant;
	private String approvalNotificationDN;
	private String approvalNotificationSubject;
	private String approvalNotificationTextBody;
	private String workorderNotificationDN;
	private String workorderNotificationSubject;
	private String workorderNotificationTextBody;

	public RecertificationConfiguration() {
	}

	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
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
	public String getApprovalNotificationSubject() { return approvalNotificationSubject; }
	public void setApprovalNotificationSubject(String subject) { this.approvalNotificationSubject = subject; }
	public String getApprovalNotificationTextBody() { return approvalNotificationTextBody; }
	public void setApprovalNotificationTextBody(String text) { this.approvalNotificationTextBody = text; }
	public String getWorkorderNotificationSubject() { return workorderNotificationSubject; }
	public void setWorkorderNotificationSubject(String subject) { this.workorderNotificationSubject = subject; }
	public String getWorkorderNotificationTextBody() { return workorderNotificationTextBody; }
	public void setWorkorderNotificationTextBody(String text) { this.workorderNotificationTextBody = text; }
	public void setApprovalNotificationDN(String dn) { this.approvalNotificationDN = dn; }
	public void setWorkorderNotificationDN(String dn) { this.workorderNotificationDN = dn; }

	/** The DN of the template of the approver's notification. */
	public String getApprovalNotificationDN() throws ModelCommunicationException, ObjectNotFoundException {
		return approvalNotificationDN;
	}

	/** The DN of the template of the work order's notification. */
	public String getWorkorderNotificationDN() throws ModelCommunicationException, ObjectNotFoundException {
		return workorderNotificationDN;
	}

	public DistinguishedName getServiceDN() {
		return serviceDN;
	}

	/** The service of a service's policy; a policy for a service needs one. */
	public void setServiceDN(DistinguishedName serviceDN) throws ApplicationException {
		if (serviceDN == null)
			throw new ApplicationException(NO_SERVICE);
		this.serviceDN = serviceDN;
	}
}
