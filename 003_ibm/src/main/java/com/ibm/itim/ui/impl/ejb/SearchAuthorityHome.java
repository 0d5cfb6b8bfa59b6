package com.ibm.itim.ui.impl.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBMetaData;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;
import javax.ejb.RemoveException;
import javax.security.auth.Subject;

/**
 * A home that hands out Subject-bound SearchAuthority wrappers. Only create() is tied to the
 * Subject; the other methods delegate directly.
 */
public class SearchAuthorityHome implements com.ibm.itim.apps.ejb.search.SearchAuthorityHome {

	private Subject securitySubject = null;
	private com.ibm.itim.apps.ejb.search.SearchAuthorityHome home = null;
	
	
	/**
	 * Package-private constructor. The same Subject and remote home are shared by every wrapper
	 * this home creates.
	 */
	SearchAuthorityHome(Subject securitySubject, 
			com.ibm.itim.apps.ejb.search.SearchAuthorityHome home) {
		this.securitySubject = securitySubject;
		this.home = home;
	}

	/**
	 * @return SearchAuthority create()
	 * @throws RemoteException
	 * @throws CreateException
	 */
	public com.ibm.itim.apps.ejb.search.SearchAuthority create() throws RemoteException, CreateException {
		// No remote call happens here. Creating and removing the remote bean is deferred to each
		// method call on the returned wrapper.
		return new SearchAuthority(securitySubject, home);
	}

	/**
	 * @param handle
	 * @return void remove(Handle)
	 * @throws RemoteException
	 * @throws RemoveException
	 */
	public void remove(Handle handle) throws RemoteException, RemoveException {
		// This call is not wrapped in Subject.doAs, so it runs under the caller's current
		// identity.
		home.remove(handle);
	}

	/**
	 * @param primaryKey
	 * @return void remove(Object)
	 * @throws RemoteException
	 * @throws RemoveException
	 */
	public void remove(Object primaryKey) throws RemoteException, RemoveException {
		// This also runs under the caller's identity, not securitySubject.
		home.remove(primaryKey);
	}

	/**
	 * @return EJBMetaData getEJBMetaData()
	 * @throws RemoteException
	 */
	public EJBMetaData getEJBMetaData() throws RemoteException {
		// Returns the remote home's metadata directly. The class and interfaces it describes are
		// those of the remote bean, not these wrappers.
		return home.getEJBMetaData();
	}

	/**
	 * @return HomeHandle getHomeHandle()
	 * @throws RemoteException
	 */
	public HomeHandle getHomeHandle() throws RemoteException {
		// Returns the remote home's handle directly, not a handle to this wrapper home.
		return home.getHomeHandle();
	}
}
