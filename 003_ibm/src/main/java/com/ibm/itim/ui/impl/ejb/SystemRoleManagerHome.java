package com.ibm.itim.ui.impl.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBMetaData;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;
import javax.ejb.RemoveException;
import javax.security.auth.Subject;

/**
 * A wrapper class for the role manager home interface.
 */
public class SystemRoleManagerHome
	implements com.ibm.itim.apps.ejb.role.SystemRoleManagerHome
{
	/**
	 * The security subject associated with this instance.
	 */
	private Subject securitySubject;

	/**
	 * The role manager home.
	 */
	private com.ibm.itim.apps.ejb.role.SystemRoleManagerHome home;

	/**
	 * Create an instance of this class.
	 *
	 * @param securitySubject
	 * @param home
	 */
	SystemRoleManagerHome(Subject securitySubject,
			com.ibm.itim.apps.ejb.role.SystemRoleManagerHome home)
	{
		// The subject is stored as given, without a null check; every manager built by create()
		// carries this same subject.
		this.securitySubject = securitySubject;
		this.home = home;
	}

	/**
	 * Create a role manager wrapper bound to the security subject.
	 *
	 * @throws CreateException
	 * @throws RemoteException
	 */
	public com.ibm.itim.apps.ejb.role.SystemRoleManager create() throws RemoteException, CreateException
	{
		// No call to home.create() is made here; the returned SystemRoleManager holds the subject
		// and home, so any create failure on the real bean surfaces later, not from this method.
		return new SystemRoleManager(securitySubject, home);
	}

	/**
	 * Remove the EJB object identified by the given handle.
	 *
	 * @throws RemoveException
	 * @throws RemoteException
	 */
	public void remove(Handle handle)
		throws RemoteException, RemoveException
	{
		// Removal is passed straight to the wrapped home and runs without the stored subject.
		home.remove(handle);
	}

	/**
	 * Remove the EJB object identified by the given primary key.
	 *
	 * @param primaryKey
	 * @throws RemoveException
	 * @throws RemoteException
	 */
	public void remove(Object primaryKey)
		throws RemoteException, RemoveException
	{
		home.remove(primaryKey);
	}

	/**
	 * Get the 'ejb' metadata corresponding to this instance.
	 *
	 * @return The metadata.
	 * @throws RemoteException.
	 */
	public EJBMetaData getEJBMetaData()
	    throws RemoteException
    {
	    // Metadata and the home handle describe the wrapped home, not this wrapper.
	    return home.getEJBMetaData();
    }

	/**
	 * Get a 'ejb' home handle corresponding to this instance.
	 *
	 * @return The home handle.
	 * @throws RemoteException.
	 */
	public HomeHandle getHomeHandle()
	    throws RemoteException
    {
	    return home.getHomeHandle();
    }
}
