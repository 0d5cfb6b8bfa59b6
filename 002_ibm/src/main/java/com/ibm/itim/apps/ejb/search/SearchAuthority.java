/*
 * Remote view of a stateful search session. A client first fills it with search or
 * setSearchResults, then pages through, re-sorts, reverses or fetches the held results. Each call
 * carries the caller's AuthenticationObject, and getSearchRequest gives back the request of the
 * latest fill.
 */
package com.ibm.itim.apps.ejb.search;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;

import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.EJBObject;

/**
 * Remote interface of the SearchAuthority session bean; every call takes the caller's
 * AuthenticationObject where the bean checks authority, and may fail with RemoteException.
 */
public interface SearchAuthority extends EJBObject {

	/**
	 * The bean returns page 1 of the new results, so a client needs getPage only from page 2 on.
	 */
	Collection search(AuthenticationObject authObj, SearchRequest searchRequest)
			throws RemoteException, ApplicationException;

	void setSearchResults(AuthenticationObject authObj, Collection entities, SearchRequest searchRequest)
			throws RemoteException, ApplicationException;

	Integer getPageCount(AuthenticationObject authObj)
			throws RemoteException, ApplicationException;

	Integer getPageCount(AuthenticationObject authObj, Integer lookAheadLimit)
			throws RemoteException, ApplicationException;

	Collection getPage(AuthenticationObject authObj, Integer pageNo)
			throws RemoteException, ApplicationException;

	void reSort(AuthenticationObject authObj, String attribute, Integer order)
			throws RemoteException, ApplicationException;

	void reverseSearchResults(AuthenticationObject authObj)
			throws RemoteException, ApplicationException;

	Collection getAll(AuthenticationObject authObj)
			throws RemoteException, ApplicationException;

	SearchRequest getSearchRequest(AuthenticationObject authObj)
			throws RemoteException, ApplicationException;

	/**
	 * Unlike every other method here, it takes no credentials.
	 */
	void dummyTest()
			throws RemoteException;
}
