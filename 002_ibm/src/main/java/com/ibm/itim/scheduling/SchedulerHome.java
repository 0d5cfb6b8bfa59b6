package com.ibm.itim.scheduling;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home of the scheduler session bean: create() hands out its remote interface.
 */
public interface SchedulerHome extends EJBHome {

	/**
	 * Throws CreateException when the container cannot make the bean.
	 */
	Scheduler create()
			throws CreateException, RemoteException;
}
