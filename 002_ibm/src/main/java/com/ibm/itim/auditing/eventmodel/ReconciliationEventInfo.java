/*
 * Records reconciliation audit events for a service under category Reconciliation; the three
 * methods differ only in the action text.
 */
package com.ibm.itim.auditing.eventmodel;

/** Events of reconciliation: a service reconciled, its reconciliation units or parameters set. */
public class ReconciliationEventInfo extends AuditEventInfo {
	private static final long serialVersionUID = 1L;

	public static final String CATEGORY = "Reconciliation";

	/**
	 * Every slot here is the entity or the initiator, which getDetailsText skips, so these events
	 * always give empty details text; the service type is stored as the entity type.
	 */
	private static final String[] SERVICE = { ENTITY_NAME, ENTITY_DN, ENTITY_TYPE, INITIATOR_NAME, INITIATOR_DN };

	public ReconciliationEventInfo() {
		super(CATEGORY);
	}

	public void runReconciliation(String serviceName, String serviceDN, String serviceType, String initiator,
			String initiatorDN) {
		record("Run", SERVICE, new Object[] { serviceName, serviceDN, serviceType, initiator, initiatorDN });
	}

	public void setReconUnits(String serviceName, String serviceDN, String serviceType, String initiator,
			String initiatorDN) {
		record("SetReconUnit", SERVICE, new Object[] { serviceName, serviceDN, serviceType, initiator, initiatorDN });
	}

	public void setServiceReconParams(String serviceName, String serviceDN, String serviceType, String initiator,
			String initiatorDN) {
		record("SetServiceReconParameters", SERVICE, new Object[] { serviceName, serviceDN, serviceType, initiator,
				initiatorDN });
	}
}
