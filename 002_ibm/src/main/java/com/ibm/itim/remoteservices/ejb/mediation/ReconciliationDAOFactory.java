package com.ibm.itim.remoteservices.ejb.mediation;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.remoteservices.exception.RemoteServicesException;
import com.ibm.itim.util.ServerIdentityUtil;

/**
 * Makes the store of a service's reconciliation units, keyed by the id of the service's lock (one
 * is made for a service that has none yet).
 */
public class ReconciliationDAOFactory {

	public ReconciliationDAOFactory() throws ModelCommunicationException, ModelIntegrityException {
	}

	public ReconciliationDAO getReconciliationDAO(DistinguishedName serviceDN)
			throws ModelCommunicationException, ModelIntegrityException, RemoteServicesException {
		// Looks up the service's lock, or makes one when it has none.
		ServiceLockDAO locks = new ServiceLockDAO();
		ServiceLock lock;
		try {
			lock = locks.findByService(serviceDN);
		} catch (ServiceLockNotFoundException e) {
			// A service without a lock gets one owned by this server, so its units always have a
			// lock id to belong to.
			lock = locks.create(serviceDN, ServerIdentityUtil.getServerId());
		}
		return new ReconciliationDAO(lock.getID(), serviceDN);
	}
}
