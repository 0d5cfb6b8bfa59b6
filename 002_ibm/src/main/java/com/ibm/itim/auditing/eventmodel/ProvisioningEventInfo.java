/*
 * Records account management audit events under category AccountManagement. Modify, delete,
 * suspend, restore and password change all go through the private withDN helper and one shared
 * name list. Add uses its own list with no entity DN, and orphan and adopt share a list with no
 * process or container slots. The account's profile is stored as the entity type, and the owner
 * and service names and DNs become details that getDetailsText prints.
 */
package com.ibm.itim.auditing.eventmodel;

/** Events of account management: an account added, changed, suspended, restored, deleted, its password changed, orphaned or adopted. */
public class ProvisioningEventInfo extends AuditEventInfo {
	private static final long serialVersionUID = 1L;

	public static final String CATEGORY = "AccountManagement";

	/**
	 * The value array built in withDN lines up with these twelve names index by index; reordering
	 * one without the other files values under the wrong names.
	 */
	private static final String[] WITH_DN = { ENTITY_NAME, ENTITY_DN, "processId", ENTITY_TYPE, INITIATOR_NAME,
			INITIATOR_DN, "containerName", "containerDN", "ownerName", "ownerDN", "serviceName", "serviceDN" };
	/**
	 * With no "processId" slot, an orphan or adopt event keeps whatever processId the object last
	 * held.
	 */
	private static final String[] OWNER_CHANGE = { ENTITY_NAME, ENTITY_DN, ENTITY_TYPE, INITIATOR_NAME,
			INITIATOR_DN, "ownerName", "ownerDN", "serviceName", "serviceDN" };

	public ProvisioningEventInfo() {
		super(CATEGORY);
	}

	public void addAccountEventInfo(String name, Long processId, String profile, String initiator, String initiatorDN,
			String containerName, String containerDN, String ownerName, String ownerDN, String serviceName,
			String serviceDN) {
		// Null arguments are left out of the details, so an add with no container gives no
		// containerName or containerDN lines in getDetailsText.
		record("Add", new String[] { ENTITY_NAME, "processId", ENTITY_TYPE, INITIATOR_NAME, INITIATOR_DN,
				"containerName", "containerDN", "ownerName", "ownerDN", "serviceName", "serviceDN" }, new Object[] {
				name, processId, profile, initiator, initiatorDN, containerName, containerDN, ownerName, ownerDN,
				serviceName, serviceDN });
	}

	/**
	 * Shared by the five actions on an existing account, which differ only in the action text.
	 * record takes the processId argument out of the details and keeps it in the processId field.
	 */
	private void withDN(String action, String name, String dn, Long processId, String profile, String initiator,
			String initiatorDN, String containerName, String containerDN, String ownerName, String ownerDN,
			String serviceName, String serviceDN) {
		record(action, WITH_DN, new Object[] { name, dn, processId, profile, initiator, initiatorDN, containerName,
				containerDN, ownerName, ownerDN, serviceName, serviceDN });
	}

	public void modifyAccountEventInfo(String name, String dn, Long processId, String profile, String initiator,
			String initiatorDN, String containerName, String containerDN, String ownerName, String ownerDN,
			String serviceName, String serviceDN) {
		withDN("Modify", name, dn, processId, profile, initiator, initiatorDN, containerName, containerDN, ownerName,
				ownerDN, serviceName, serviceDN);
	}

	public void deleteAccountEventInfo(String name, String dn, Long processId, String profile, String initiator,
			String initiatorDN, String containerName, String containerDN, String ownerName, String ownerDN,
			String serviceName, String serviceDN) {
		withDN("Delete", name, dn, processId, profile, initiator, initiatorDN, containerName, containerDN, ownerName,
				ownerDN, serviceName, serviceDN);
	}

	public void suspendAccountEventInfo(String name, String dn, Long processId, String profile, String initiator,
			String initiatorDN, String containerName, String containerDN, String ownerName, String ownerDN,
			String serviceName, String serviceDN) {
		withDN("Suspend", name, dn, processId, profile, initiator, initiatorDN, containerName, containerDN, ownerName,
				ownerDN, serviceName, serviceDN);
	}

	public void restoreAccountEventInfo(String name, String dn, Long processId, String profile, String initiator,
			String initiatorDN, String containerName, String containerDN, String ownerName, String ownerDN,
			String serviceName, String serviceDN) {
		withDN("Restore", name, dn, processId, profile, initiator, initiatorDN, containerName, containerDN, ownerName,
				ownerDN, serviceName, serviceDN);
	}

	public void changePasswordEventInfo(String name, String dn, Long processId, String profile, String initiator,
			String initiatorDN, String containerName, String containerDN, String ownerName, String ownerDN,
			String serviceName, String serviceDN) {
		withDN("ChangePassword", name, dn, processId, profile, initiator, initiatorDN, containerName, containerDN,
				ownerName, ownerDN, serviceName, serviceDN);
	}

	public void orphanAccountEventInfo(String name, String dn, String profile, String initiator, String initiatorDN,
			String oldOwnerName, String oldOwnerDN, String serviceName, String serviceDN) {
		// The former owner goes under ownerName and ownerDN, the same slots adopt uses for the new
		// owner, so only the action tells the two apart.
		record("Orphan", OWNER_CHANGE, new Object[] { name, dn, profile, initiator, initiatorDN, oldOwnerName,
				oldOwnerDN, serviceName, serviceDN });
	}

	public void adoptAccountEventInfo(String name, String dn, String profile, String initiator, String initiatorDN,
			String newOwnerName, String newOwnerDN, String serviceName, String serviceDN) {
		record("Adopt", OWNER_CHANGE, new Object[] { name, dn, profile, initiator, initiatorDN, newOwnerName,
				newOwnerDN, serviceName, serviceDN });
	}
}
