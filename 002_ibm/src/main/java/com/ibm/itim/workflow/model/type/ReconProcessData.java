package com.ibm.itim.workflow.model.type;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.dataservices.model.domain.ServiceSearch;

/**
 * The data of a reconciliation process (type RC) of a service: the tenant's workflow definition of
 * the operation "reconcile" for the service's profile, started with the service (relevant data
 * "service") and the reconciliation unit ("reconUnit").
 */
public class ReconProcessData extends ProcessData {

	public static final String OPERATION = "reconcile"; //$NON-NLS-1$
	public static final String SERVICE = "service"; //$NON-NLS-1$
	public static final String RECON_UNIT = "reconUnit"; //$NON-NLS-1$

	public ReconProcessData(DistinguishedName tenantDN, DistinguishedName serviceDN, Object reconUnit)
			throws ModelCommunicationException, ObjectNotFoundException {
		super(tenantDN, null);
		// The definition depends on the service's profile, so the service is looked up before any
		// data is set.
		Service service = (Service) new ServiceSearch().lookup(serviceDN).getDirectoryObject();
		setProcessDefId(definitionOf(tenantDN, OPERATION, service.getProfileName()));
		setProcessType("RC"); //$NON-NLS-1$
		// The service's name serves as the process description.
		setDescription(service.getName());
		// Relevant data is stored under the SERVICE and RECON_UNIT names that the workflow
		// definition reads.
		setData(SERVICE, service);
		setData(RECON_UNIT, reconUnit);
	}
}
