package com.ibm.itim.auditing.eventmodel;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An event to audit: its category (what kind of management), its action, the entity it was
 * done to (name, DN, type), who did it (user id and DN), the workflow process it started, and
 * further details by name (container, owner, service, ...). Each event info class fills these
 * from the arguments of its methods, one method an action.
 */
public class AuditEventInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final String ENTITY_NAME = "entityName";
	public static final String ENTITY_DN = "entityDN";
	public static final String ENTITY_TYPE = "entityType";
	public static final String INITIATOR_NAME = "initiatorName";
	public static final String INITIATOR_DN = "initiatorDN";

	private final String category;
	private String action;
	private Long processId;
	/**
	 * Insertion order is kept, so getDetailsText() and toString() list the details in the order of
	 * the names array.
	 */
	private final Map details = new LinkedHashMap();

	protected AuditEventInfo(String category) {
		this.category = category;
	}

	/** Sets the action and its details: names[i] is given values[i] (null values left out). */
	protected void record(String action, String[] names, Object[] values) {
		this.action = action;
		// Each record replaces the earlier action's details. processId is not cleared, so an
		// earlier process id stays unless the names include "processId".
		details.clear();
		// values must be at least as long as names, or the loop throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals("processId"))
				processId = (Long) values[i];
			else if (values[i] != null)
				details.put(names[i], String.valueOf(values[i]));
		}
	}

	public String getCategory() {
		return category;
	}

	public String getAction() {
		return action;
	}

	public Long getProcessId() {
		return processId;
	}

	public void setProcessId(Long processId) {
		this.processId = processId;
	}

	public String getEntityName() {
		return (String) details.get(ENTITY_NAME);
	}

	public String get(String name) {
		return (String) details.get(name);
	}

	/** The details other than the entity and the initiator, one "name=value" a line. */
	public String getDetailsText() {
		StringBuffer sb = new StringBuffer();
		for (Iterator it = details.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			String name = (String) e.getKey();
			// These five have their own AUDIT_EVENT columns, so they are left out of the DETAILS
			// text. For example, an ACI event gives "aci=...\ntargetName=...\ntargetDN=...\n".
			if (!name.equals(ENTITY_NAME) && !name.equals(ENTITY_DN) && !name.equals(ENTITY_TYPE)
					&& !name.equals(INITIATOR_NAME) && !name.equals(INITIATOR_DN))
				sb.append(name).append('=').append(e.getValue()).append('\n');
		}
		return sb.toString();
	}

	public String toString() {
		return category + "." + action + " " + details;
	}
}
