/*
 * Declares the remote reconciliation operations. These read and set a resource's reconciliation
 * units, run one unit, and run a manual service reconciliation from supplied account data. Others
 * describe an orphaned account, set and read a service's reconciliation parameters, and ask
 * whether a resource supports filters or which attributes a service can reconcile. Resources,
 * services and accounts are named by DN strings, except where a DistinguishedName is taken.
 */
package com.ibm.itim.apps.ejb.recon;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.authorization.EnroleAuthorizationException;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.remoteservices.ejb.reconciliation.ReconciliationAttributes;
import com.ibm.itim.remoteservices.ejb.reconciliation.ReconciliationUnit;
import com.ibm.itim.remoteservices.exception.RemoteServicesException;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Locale;

import javax.ejb.EJBObject;

/**
 * Remote interface of the ReconManager session bean; every call takes the caller's
 * AuthenticationObject where the bean checks authority, and may fail with RemoteException.
 */
public interface ReconManager extends EJBObject {

	Collection getReconUnits(AuthenticationObject signedToken, String resourceDN)
			throws RemoteException, ApplicationException, AuthorizationException;

	void setReconUnits(AuthenticationObject signedToken, String resourceDN, Collection reconUnits)
			throws RemoteException, ApplicationException, AuthorizationException, RemoteServicesException, EnroleAuthorizationException;

	void runRecon(AuthenticationObject signedToken, String resourceDN, ReconciliationUnit ru)
			throws RemoteException, ApplicationException, EnroleAuthorizationException, AuthorizationException, RemoteServicesException;

	/**
	 * Takes the service as a DistinguishedName and the account data as a single string; unlike
	 * runRecon, it declares no AuthorizationException.
	 */
	void runManualServiceRecon(AuthenticationObject signedToken, DistinguishedName serviceDN, ReconciliationUnit reconUnit, String reconAccountData)
			throws RemoteException, ApplicationException, EnroleAuthorizationException, RemoteServicesException;

	/**
	 * The locale is passed along with the account DN for the returned detail string.
	 */
	String getOrphanedAccountDetail(AuthenticationObject signedToken, String accountDN, Locale locale)
			throws AppProcessingException, AuthorizationException, RemoteException, ApplicationException;

	/**
	 * Takes the three settings held in a ServiceReconParams for the service named by the DN
	 * string.
	 */
	void setServiceReconParams(AuthenticationObject signedToken, String serviceDN, ServiceReconParams serviceReconParams)
			throws AppProcessingException, AuthorizationException, RemoteException, ApplicationException;

	/**
	 * Returns a Service rather than a ServiceReconParams, and declares no AuthorizationException.
	 */
	Service getServiceReconParams(AuthenticationObject signedToken, String serviceDN)
			throws AppProcessingException, RemoteException, ApplicationException;

	boolean isFilterSupported(AuthenticationObject signedToken, String resourceDN)
			throws RemoteException, ApplicationException, AuthorizationException, AppProcessingException;

	ReconciliationAttributes getAvailableReconciliationAttributes(AuthenticationObject signedToken, DistinguishedName serviceDN)
			throws RemoteException, ApplicationException, AuthorizationException, AppProcessingException;
}
