/*
 * Keeps what one reconciliation needs, namely the service, organization, tenant, query and report,
 * and builds a ReconEntryHandler from them on request. Each handler starts with empty seen-id and
 * owner lists and an unread adoption rule.
 */
package com.ibm.itim.remoteservices.ejb.mediation;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.domain.ServiceEntity;
import com.ibm.itim.remoteservices.ejb.reconciliation.ReconciliationQuery;
import com.ibm.itim.remoteservices.provider.ServiceProviderInformation;

/**
 * Makes the handler that reconciles the entries a service returns with the directory.
 */
class ReconEntryHandlerFactoryLookup {
	private final ServiceEntity serviceEntity;
	private final DistinguishedName orgDN;
	private final ServiceProviderInformation info;
	private final DistinguishedName tenantDN;
	private final ReconciliationQuery query;
	private final ServiceProviderReconciliationReport report;

	ReconEntryHandlerFactoryLookup(ServiceEntity serviceEntity, DistinguishedName orgDN, ServiceProviderInformation info,
			DistinguishedName tenantDN, boolean lockWhileReconciling, ReconciliationQuery query,
			ServiceProviderReconciliationReport report, String requestID) {
		this.serviceEntity = serviceEntity;
		this.orgDN = orgDN;
		this.info = info;
		this.tenantDN = tenantDN;
		this.query = query;
		this.report = report;
	}

	/**
	 * Each call returns a new handler, so the caller must keep one for process, finish and
	 * getProcessData; a second call would not see the first one's state.
	 */
	ReconEntryHandler getReconEntryHandler() {
		return new ReconEntryHandler(serviceEntity, orgDN, info, tenantDN, query, report);
	}
}
