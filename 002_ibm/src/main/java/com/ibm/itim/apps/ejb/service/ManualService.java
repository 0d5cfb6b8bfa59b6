package com.ibm.itim.apps.ejb.service;

import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.domain.NotificationTemplate;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.workflow.definition.Participant;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A service whose accounts people provision by hand: each operation on one of its accounts sends
 * a work order (a notice per operation) to its participant, and to the escalation participant when
 * the work is not done within the escalation period.
 */
public class ManualService extends Service {
	private static final long serialVersionUID = 1L;

	/** The operations a manual service has a work-order notice for. */
	public static final List OPERATIONS = Arrays.asList(new String[] { "manual_service_add",
			"manual_service_modify", "manual_service_change_password", "manual_service_delete",
			"manual_service_restore", "manual_service_suspend" });

	private Participant participant;
	private long escalationPeriod;
	private Participant escalationParticipant;
	private boolean defaultNotifications;
	/**
	 * Every write goes through setNotification, so keys are only names from OPERATIONS. A key may
	 * map to null.
	 */
	private final Map notifications = new HashMap();

	/**
	 * @param profileName the service profile (type) of the service
	 * @param participant who gets the work orders
	 * @param escalationPeriod how long the work may take before it is escalated
	 * @param escalationParticipant who gets the escalated work
	 * @param defaultNotifications whether the default notices are used where none is given
	 * @param notifications the notices (NotificationTemplate) by operation name
	 * @param attributes the service's attributes
	 */
	public ManualService(String profileName, Object participant, long escalationPeriod, Object escalationParticipant,
			boolean defaultNotifications, HashMap notifications, AttributeValues attributes)
			throws InvalidOperationException {
		super(profileName, attributes);
		// Anything that is not a Participant fails here with ClassCastException. Null passes.
		this.participant = (Participant) participant;
		this.escalationPeriod = escalationPeriod;
		this.escalationParticipant = (Participant) escalationParticipant;
		this.defaultNotifications = defaultNotifications;
		// Each entry goes through setNotification, so one unknown operation name aborts
		// construction with InvalidOperationException. Keys must be Strings and values
		// NotificationTemplates.
		if (notifications != null) {
			for (Iterator itr = notifications.entrySet().iterator(); itr.hasNext();) {
				Map.Entry e = (Map.Entry) itr.next();
				setNotification((String) e.getKey(), (NotificationTemplate) e.getValue());
			}
		}
	}

	public Participant getParticipant() {
		return participant;
	}

	public void setParticipant(Participant participant) {
		this.participant = participant;
	}

	public long getEscalationPeriod() {
		return escalationPeriod;
	}

	public void setEscalationPeriod(long escalationPeriod) {
		this.escalationPeriod = escalationPeriod;
	}

	public Participant getEscalationParticipant() {
		return escalationParticipant;
	}

	public void setEscalationParticipant(Participant escalationParticipant) {
		this.escalationParticipant = escalationParticipant;
	}

	public boolean isDefaultNotifications() {
		return defaultNotifications;
	}

	/** The notice of the operation, or null. */
	public NotificationTemplate getNotification(String operationName) {
		// Null both for an operation without a notice and for a name outside OPERATIONS.
		return (NotificationTemplate) notifications.get(operationName);
	}

	/** Sets the notice of an operation of OPERATIONS. */
	public void setNotification(String operationName, NotificationTemplate notice) throws InvalidOperationException {
		if (!OPERATIONS.contains(operationName))
			throw new InvalidOperationException("a manual service has no operation " + operationName);
		notifications.put(operationName, notice);
	}

	public Map getNotifications() {
		// A copy, so callers cannot add entries past the check in setNotification.
		return new HashMap(notifications);
	}
}
