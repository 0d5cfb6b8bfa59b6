package com.ibm.itim.scheduling;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface of the scheduler session bean (SchedulerBean); cancel removes a scheduled
 * message by the handle submit returned.
 */
public interface Scheduler extends EJBObject {

	/**
	 * Declares RemoteException, as every method of a remote EJB interface must, besides
	 * SchedulingException.
	 */
	ScheduledMessage cancel(long handle)
			throws RemoteException, SchedulingException;
}
