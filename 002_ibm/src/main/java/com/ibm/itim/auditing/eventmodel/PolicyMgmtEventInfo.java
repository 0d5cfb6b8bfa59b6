/*
 * Records provisioning policy audit events into the inherited detail map under category
 * PolicyManagement, and stamps each policy with entity type ProvisioningPolicy. Most methods name
 * their slots through the shared WITH_PROCESS or DRAFT lists. Each value array must follow the
 * same order, because record pairs names and values by index and reads values[i] for every name.
 */
package com.ibm.itim.auditing.eventmodel;

/** Events of provisioning policy management: a policy added, changed, deleted, a draft saved, committed or deleted, a policy enforced. */
public class PolicyMgmtEventInfo extends AuditEventInfo {
	private static final long serialVersionUID = 1L;

	public static final String CATEGORY = "PolicyManagement";
	static final String ENTITY_TYPE_POLICY = "ProvisioningPolicy";

	/**
	 * The "processId" slot is not stored as a detail: record casts its value to Long and keeps it
	 * in processId, so a null here clears an earlier id.
	 */
	private static final String[] WITH_PROCESS = { ENTITY_NAME, ENTITY_DN, "processId", INITIATOR_NAME,
			INITIATOR_DN, "containerName", "containerDN", ENTITY_TYPE };
	/**
	 * This list has no "processId" slot, so record leaves processId as an earlier call or
	 * setProcessId left it.
	 */
	private static final String[] DRAFT = { ENTITY_NAME, ENTITY_DN, INITIATOR_NAME, INITIATOR_DN, "containerName",
			"containerDN", ENTITY_TYPE };

	public PolicyMgmtEventInfo() {
		super(CATEGORY);
	}

	public void addProvisioningPolicyEventInfo(String name, Long processId, String initiator, String initiatorDN,
			String containerName, String containerDN) {
		// There is no entity DN slot here, so the event for a new policy carries only its name;
		// getDetailsText still prints the container name and DN.
		record("Add", new String[] { ENTITY_NAME, "processId", INITIATOR_NAME, INITIATOR_DN, "containerName",
				"containerDN", ENTITY_TYPE }, new Object[] { name, processId, initiator, initiatorDN, containerName,
				containerDN, ENTITY_TYPE_POLICY });
	}

	public void modifyProvisioningPolicyEventInfo(String name, String dn, Long processId, String initiator,
			String initiatorDN, String containerName, String containerDN) {
		record("Modify", WITH_PROCESS, new Object[] { name, dn, processId, initiator, initiatorDN, containerName,
				containerDN, ENTITY_TYPE_POLICY });
	}

	public void deleteProvisioningPolicyEventInfo(String name, String dn, Long processId, String initiator,
			String initiatorDN, String containerName, String containerDN) {
		record("Delete", WITH_PROCESS, new Object[] { name, dn, processId, initiator, initiatorDN, containerName,
				containerDN, ENTITY_TYPE_POLICY });
	}

	public void commitDraftPolicyEventInfo(String name, String dn, Long processId, String initiator,
			String initiatorDN, String containerName, String containerDN) {
		record("CommitDraft", WITH_PROCESS, new Object[] { name, dn, processId, initiator, initiatorDN, containerName,
				containerDN, ENTITY_TYPE_POLICY });
	}

	public void saveDraftPolicyEventInfo(String name, String dn, String initiator, String initiatorDN,
			String containerName, String containerDN) {
		record("SaveAsDraft", DRAFT, new Object[] { name, dn, initiator, initiatorDN, containerName, containerDN,
				ENTITY_TYPE_POLICY });
	}

	public void deleteDraftPolicyEventInfo(String name, String dn, String initiator, String initiatorDN,
			String containerName, String containerDN) {
		record("Delete", DRAFT, new Object[] { name, dn, initiator, initiatorDN, containerName, containerDN,
				ENTITY_TYPE_POLICY });
	}

	public void enforceEntirePolicyEventInfo(String name, String dn, boolean draft, Long processId, String initiator,
			String initiatorDN, String containerName, String containerDN) {
		// The draft flag is boxed and stored as "true" or "false", so getDetailsText prints a
		// draft=true line, followed by containerName and containerDN lines when they are non-null.
		record("EnforceEntirePolicy", new String[] { ENTITY_NAME, ENTITY_DN, "draft", "processId", INITIATOR_NAME,
				INITIATOR_DN, "containerName", "containerDN", ENTITY_TYPE }, new Object[] { name, dn,
				java.lang.Boolean.valueOf(draft), processId, initiator, initiatorDN, containerName, containerDN,
				ENTITY_TYPE_POLICY });
	}
}
