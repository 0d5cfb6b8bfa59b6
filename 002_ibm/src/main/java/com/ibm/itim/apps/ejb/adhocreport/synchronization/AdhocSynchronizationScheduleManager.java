/*
 * Declares the remote calls a client uses to read and replace the synchronization schedules, read
 * the status and the run history, and start a run now; AdhocSynchronizationScheduleManagerBean
 * answers each one after verifying the signed token and wraps its failures in
 * ApplicationException.
 */
package com.ibm.itim.apps.ejb.adhocreport.synchronization;

import com.ibm.itim.adhocreport.synchronization.AdhocSynchronizationUnit;
import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;

import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.EJBObject;

/**
 * Remote interface of the AdhocSynchronizationScheduleManager session bean; every call takes the caller's
 * AuthenticationObject where the bean checks authority, and may fail with RemoteException.
 */
public interface AdhocSynchronizationScheduleManager extends EJBObject {

	Collection getSynchronizationSchedules(AuthenticationObject signedToken)
			throws RemoteException, ApplicationException;

	/**
	 * The bean cancels every schedule under its reference before submitting one per unit of
	 * newSchedules, so an empty collection leaves no schedule.
	 */
	void setSynchronizationSchedules(AuthenticationObject signedToken, Collection newSchedules, Collection oldSchedules)
			throws RemoteException, ApplicationException;

	SynchronizationStatus getSynchronizationStatus(AuthenticationObject signedToken)
			throws RemoteException, ApplicationException;

	void scheduleImmediateSynchronization(AuthenticationObject signedToken, AdhocSynchronizationUnit syncUnit)
			throws RemoteException, ApplicationException;

	/**
	 * A numItems of 0 or less returns every run, and a null status drops the status filter; runs
	 * come newest first.
	 */
	Collection getSynchronizationHistory(AuthenticationObject signedToken, int numItems, String status)
			throws RemoteException, ApplicationException;
}
