package com.ibm.itim.apps.ejb.adhocreport.synchronization;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home of the AdhocSynchronizationScheduleManager session bean: create() hands out its remote interface.
 */
public interface AdhocSynchronizationScheduleManagerHome extends EJBHome {

	/**
	 * Takes no arguments; the bean behind it is a stateless session bean.
	 */
	AdhocSynchronizationScheduleManager create()
			throws CreateException, RemoteException;
}
