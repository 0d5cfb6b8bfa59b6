/*
 * Records audit events for access control management. Each public method passes its arguments to
 * the inherited record, which matches them to one of two name lists by index. record sets the
 * action, clears earlier details and keeps every non-null value as a string. The object holds one
 * event at a time, so each call replaces the previous one.
 */
package com.ibm.itim.auditing.eventmodel;

/** Events of access control management: an access right (ACI) or an authorization owner added, changed or removed on an entry. */
public class ACIMgmtEventInfo extends AuditEventInfo {
	private static final long serialVersionUID = 1L;

	public static final String CATEGORY = "ACIManagement";

	/**
	 * In ACI events the ACI name becomes the entity name, and the ACI object is stored under "aci"
	 * through String.valueOf. getDetailsText lists the aci and target pair but skips the initiator
	 * pair.
	 */
	private static final String[] ACI = { ENTITY_NAME, "aci", INITIATOR_NAME, INITIATOR_DN, "targetName", "targetDN" };
	private static final String[] OWNER = { ENTITY_NAME, "ownerDN", "aci", INITIATOR_NAME, INITIATOR_DN,
			"targetName", "targetDN" };

	public ACIMgmtEventInfo() {
		super(CATEGORY);
	}

	public void addACIEventInfo(String aciName, Object aci, String initiator, String initiatorDN, String targetName,
			String targetDN) {
		record("Add", ACI, new Object[] { aciName, aci, initiator, initiatorDN, targetName, targetDN });
	}

	public void modifyACIEventInfo(String aciName, Object aci, String initiator, String initiatorDN,
			String targetName, String targetDN) {
		record("Modify", ACI, new Object[] { aciName, aci, initiator, initiatorDN, targetName, targetDN });
	}

	public void deleteACIEventInfo(String aciName, Object aci, String initiator, String initiatorDN,
			String targetName, String targetDN) {
		record("Delete", ACI, new Object[] { aciName, aci, initiator, initiatorDN, targetName, targetDN });
	}

	public void addAuthOwnerACIEventInfo(String ownerName, String ownerDN, Object aci, String initiator,
			String initiatorDN, String targetName, String targetDN) {
		record("AddAuthorizationOwner", OWNER, new Object[] { ownerName, ownerDN, aci, initiator, initiatorDN,
				targetName, targetDN });
	}

	public void deleteAuthOwnerACIEventInfo(String ownerName, String ownerDN, Object aci, String initiator,
			String initiatorDN, String targetName, String targetDN) {
		record("DeleteAuthorizationOwner", OWNER, new Object[] { ownerName, ownerDN, aci, initiator, initiatorDN,
				targetName, targetDN });
	}
}
