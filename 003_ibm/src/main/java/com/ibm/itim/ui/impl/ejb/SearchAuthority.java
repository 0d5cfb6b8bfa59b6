package com.ibm.itim.ui.impl.ejb;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.search.SearchRequest;

import java.rmi.RemoteException;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Collection;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.RemoveException;
import javax.security.auth.Subject;

/**
 * Wraps a remote SearchAuthority home so that every business call runs under a fixed JAAS Subject.
 * The bean is stateful: the first call creates it through the home, every later call uses the same
 * one, so results stored by setSearchResults are the ones a later getPage reads, and remove() ends it.
 */
public class SearchAuthority implements com.ibm.itim.apps.ejb.search.SearchAuthority {
	
	/**
	 * The identity every delegated call runs as. It is set once at construction and never changed.
	 */
	private Subject securitySubject;
	private com.ibm.itim.apps.ejb.search.SearchAuthorityHome home;
	private com.ibm.itim.apps.ejb.search.SearchAuthority searchAuthorityEjb;
	
	/**
	 * Package-private, so instances come from SearchAuthorityHome.create() in this package.
	 */
	SearchAuthority(Subject securitySubject, 
			com.ibm.itim.apps.ejb.search.SearchAuthorityHome home) {
		this.securitySubject = securitySubject;
		this.home = home;
	}

	/**
	 * @param authObj
	 * @param searchRequest
	 * @return Collection search(AuthenticationObject, SearchRequest)
	 * @throws RemoteException
	 * @throws ApplicationException
	 */
	public Collection search(final AuthenticationObject authObj, final SearchRequest searchRequest) throws RemoteException, ApplicationException {
		// Subject.doAs wraps checked exceptions thrown from run() in PrivilegedActionException,
		// which the catch below unwraps. Unchecked exceptions pass through doAs without being
		// wrapped.
		try {
			// The final copies let the anonymous action read the arguments. The parameters are
			// already final, so these copies add no other behaviour.
			final AuthenticationObject authObjLocal = authObj;
			final SearchRequest searchRequestLocal = searchRequest;
			// Both create() and the delegated call happen inside doAs, so the remote side sees
			// securitySubject rather than the caller's identity.
			return (Collection)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
				public Object run() throws Exception {
					if (searchAuthorityEjb == null)
						searchAuthorityEjb = home.create();
					return searchAuthorityEjb.search(authObjLocal, searchRequestLocal);
				}
			}
			);
		}catch (PrivilegedActionException pe) {
			// The unwrap assumes run() throws only RemoteException or ApplicationException, the
			// two types declared by the delegated call.
			Exception e = pe.getException();
			if(e instanceof RemoteException)
				throw (RemoteException)e;
			else{
				// Rethrowing the unwrapped cause keeps the declared exception types of the
				// interface instead of exposing PrivilegedActionException.
				throw (com.ibm.itim.apps.ApplicationException)e;
			}
		}
	}

	/**
	 * @param authObj
	 * @param entities
	 * @param searchRequest
	 * @return void setSearchResults(AuthenticationObject, java.util.Collection, SearchRequest)
	 * @throws RemoteException
	 * @throws ApplicationException
	 */
	public void setSearchResults(final AuthenticationObject authObj, final Collection entities, final SearchRequest searchRequest) throws RemoteException, ApplicationException {
		// Same pattern as search: the wrapper's bean, run under securitySubject.
		try {
			final AuthenticationObject authObjLocal = authObj;
			final Collection entitiesLocal = entities;
			final SearchRequest searchRequestLocal = searchRequest;
			Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
				public Object run() throws Exception {
					if (searchAuthorityEjb == null)
						searchAuthorityEjb = home.create();
					searchAuthorityEjb.setSearchResults(authObjLocal, entitiesLocal, searchRequestLocal);
					// doAs needs an Object result, so a void call returns null and the result
					// is ignored.
					return null; 
				}
			}
			);
		}catch (PrivilegedActionException pe) {
			Exception e = pe.getException();
			if(e instanceof RemoteException)
				throw (RemoteException)e;
			else{
				throw (com.ibm.itim.apps.ApplicationException)e;
			}
		}
	}

	/**
	 * @param authObj
	 * @return Integer getPageCount(AuthenticationObject)
	 * @throws RemoteException
	 * @throws ApplicationException
	 */
	public Integer getPageCount(final AuthenticationObject authObj) throws RemoteException, ApplicationException {
		// Follows the same create, call, remove cycle under securitySubject as search.
		try {
			final AuthenticationObject authObjLocal = authObj;
			return (Integer)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
				public Object run() throws Exception {
					if (searchAuthorityEjb == null)
						searchAuthorityEjb = home.create();
					return searchAuthorityEjb.getPageCount(authObjLocal);
				}
			}
			);
		}catch (PrivilegedActionException pe) {
			Exception e = pe.getException();
			if(e instanceof RemoteException)
				throw (RemoteException)e;
			else{
				throw (com.ibm.itim.apps.ApplicationException)e;
			}
		}
	}

	/**
	 * @param authObj
	 * @param lookAheadLimit
	 * @return Integer getPageCount(AuthenticationObject, Integer)
	 * @throws RemoteException
	 * @throws ApplicationException
	 */
	public Integer getPageCount(final AuthenticationObject authObj, final Integer lookAheadLimit) throws RemoteException, ApplicationException {
		// The lookAheadLimit argument is passed to the remote bean as-is, including null.
		try {
			final AuthenticationObject authObjLocal = authObj;
			final Integer lookAheadLimitLocal = lookAheadLimit;
			return (Integer)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
				public Object run() throws Exception {
					if (searchAuthorityEjb == null)
						searchAuthorityEjb = home.create();
					return searchAuthorityEjb.getPageCount(authObjLocal, lookAheadLimitLocal);
				}
			}
			);
		}catch (PrivilegedActionException pe) {
			Exception e = pe.getException();
			if(e instanceof RemoteException)
				throw (RemoteException)e;
			else{
				throw (com.ibm.itim.apps.ApplicationException)e;
			}
		}
	}

	/**
	 * @param authObj
	 * @param pageNo
	 * @return Collection getPage(AuthenticationObject, Integer)
	 * @throws RemoteException
	 * @throws ApplicationException
	 */
	public Collection getPage(final AuthenticationObject authObj, final Integer pageNo) throws RemoteException, ApplicationException {
		// pageNo is forwarded unchanged. Range checking, if any, is left to the remote bean.
		try {
			final AuthenticationObject authObjLocal = authObj;
			final Integer pageNoLocal = pageNo;
			return (Collection)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
				public Object run() throws Exception {
					if (searchAuthorityEjb == null)
						searchAuthorityEjb = home.create();
					return searchAuthorityEjb.getPage(authObjLocal, pageNoLocal);
				}
			}
			);
		}catch (PrivilegedActionException pe) {
			Exception e = pe.getException();
			if(e instanceof RemoteException)
				throw (RemoteException)e;
			else{
				throw (com.ibm.itim.apps.ApplicationException)e;
			}
		}
	}

	/**
	 * @param authObj
	 * @param attribute
	 * @param order
	 * @return void reSort(AuthenticationObject, String, Integer)
	 * @throws RemoteException
	 * @throws ApplicationException
	 */
	public void reSort(final AuthenticationObject authObj, final String attribute, final Integer order) throws RemoteException, ApplicationException {
		// attribute and order are forwarded unchanged to the remote bean.
		try {
			final AuthenticationObject authObjLocal = authObj;
			final String attributeLocal = attribute;
			final Integer orderLocal = order;
			Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
				public Object run() throws Exception {
					if (searchAuthorityEjb == null)
						searchAuthorityEjb = home.create();
					searchAuthorityEjb.reSort(authObjLocal, attributeLocal, orderLocal);
					return null; 
				}
			}
			);
		}catch (PrivilegedActionException pe) {
			Exception e = pe.getException();
			if(e instanceof RemoteException)
				throw (RemoteException)e;
			else{
				throw (com.ibm.itim.apps.ApplicationException)e;
			}
		}
	}

	/**
	 * @param authObj
	 * @return void reverseSearchResults(AuthenticationObject)
	 * @throws RemoteException
	 * @throws ApplicationException
	 */
	public void reverseSearchResults(final AuthenticationObject authObj) throws RemoteException, ApplicationException {
		try {
			final AuthenticationObject authObjLocal = authObj;
			Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
				public Object run() throws Exception {
					if (searchAuthorityEjb == null)
						searchAuthorityEjb = home.create();
					searchAuthorityEjb.reverseSearchResults(authObjLocal);
					return null; 
				}
			}
			);
		}catch (PrivilegedActionException pe) {
			Exception e = pe.getException();
			if(e instanceof RemoteException)
				throw (RemoteException)e;
			else{
				throw (com.ibm.itim.apps.ApplicationException)e;
			}
		}
	}

	/**
	 * @param authObj
	 * @return Collection getAll(AuthenticationObject)
	 * @throws RemoteException
	 * @throws ApplicationException
	 */
	public Collection getAll(final AuthenticationObject authObj) throws RemoteException, ApplicationException {
		// The collection returned is whatever the remote bean produced. It is not copied here.
		try {
			final AuthenticationObject authObjLocal = authObj;
			return (Collection)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
				public Object run() throws Exception {
					if (searchAuthorityEjb == null)
						searchAuthorityEjb = home.create();
					return searchAuthorityEjb.getAll(authObjLocal);
				}
			}
			);
		}catch (PrivilegedActionException pe) {
			Exception e = pe.getException();
			if(e instanceof RemoteException)
				throw (RemoteException)e;
			else{
				throw (com.ibm.itim.apps.ApplicationException)e;
			}
		}
	}

	/**
	 * @param authObj
	 * @return SearchRequest getSearchRequest(AuthenticationObject)
	 * @throws RemoteException
	 * @throws ApplicationException
	 */
	public SearchRequest getSearchRequest(final AuthenticationObject authObj) throws RemoteException, ApplicationException {
		// The request is the one of the last search or setSearchResults call on this wrapper.
		try {
			final AuthenticationObject authObjLocal = authObj;
			return (SearchRequest)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
				public Object run() throws Exception {
					if (searchAuthorityEjb == null)
						searchAuthorityEjb = home.create();
					return searchAuthorityEjb.getSearchRequest(authObjLocal);
				}
			}
			);
		}catch (PrivilegedActionException pe) {
			Exception e = pe.getException();
			if(e instanceof RemoteException)
				throw (RemoteException)e;
			else{
				throw (com.ibm.itim.apps.ApplicationException)e;
			}
		}
	}

	/**
	 * @return void dummyTest()
	 * @throws RemoteException
	 */
	public void dummyTest() throws RemoteException {
		// Only RemoteException is declared, so the unwrap casts the cause straight to
		// RemoteException.
		try {
			Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
				public Object run() throws Exception {
					if (searchAuthorityEjb == null)
						searchAuthorityEjb = home.create();
					searchAuthorityEjb.dummyTest();
					return null; 
				}
			}
			);
		}catch (PrivilegedActionException pe) {
			Exception e = pe.getException();
			// Any checked cause that is not a RemoteException would fail this cast with
			// ClassCastException.
			throw (RemoteException)e;
		}
	}

	/**
	 * @return EJBHome getEJBHome()
	 * @throws RemoteException
	 */
	public EJBHome getEJBHome() throws RemoteException {
		try {
			return (EJBHome)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
				public Object run() throws Exception {
					if (searchAuthorityEjb == null)
						searchAuthorityEjb = home.create();
					return searchAuthorityEjb.getEJBHome();
				}
			}
			);
		}catch (PrivilegedActionException pe) {
			Exception e = pe.getException();
			throw (RemoteException)e;
		}
	}

	/**
	 * @return Object getPrimaryKey()
	 * @throws RemoteException
	 */
	public Object getPrimaryKey() throws RemoteException {
		try {
			return Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
				public Object run() throws Exception {
					if (searchAuthorityEjb == null)
						searchAuthorityEjb = home.create();
					return searchAuthorityEjb.getPrimaryKey();
				}
			}
			);
		}catch (PrivilegedActionException pe) {
			Exception e = pe.getException();
			throw (RemoteException)e;
		}
	}

	/**
	 * @return void remove()
	 * @throws RemoteException
	 * @throws RemoveException
	 */
	public void remove() throws RemoteException, RemoveException {
		// Ends the wrapper's bean, if one was made, and clears the reference, so a later call
		// starts a new one.
		try {
			Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
				public Object run() throws Exception {
					if (searchAuthorityEjb != null)
						searchAuthorityEjb.remove();
					searchAuthorityEjb = null;
					return null; 
				}
			}
			);
		}catch (PrivilegedActionException pe) {
			// A RemoveException from the inner remove() reaches here wrapped by doAs. It is
			// rethrown with its own type.
			Exception e = pe.getException();
			if(e instanceof RemoteException)
				throw (RemoteException)e;
			else{
				throw (javax.ejb.RemoveException)e;
			}
		}
	}

	/**
	 * @return Handle getHandle()
	 * @throws RemoteException
	 */
	public Handle getHandle() throws RemoteException {
		try {
			return (Handle)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
				public Object run() throws Exception {
					if (searchAuthorityEjb == null)
						searchAuthorityEjb = home.create();
					return searchAuthorityEjb.getHandle();
				}
			}
			);
		}catch (PrivilegedActionException pe) {
			Exception e = pe.getException();
			throw (RemoteException)e;
		}
	}

	/**
	 * @param ejbObject
	 * @return boolean isIdentical(EJBObject)
	 * @throws RemoteException
	 */
	public boolean isIdentical(final EJBObject ejbObject) throws RemoteException {
		// The comparison is made against the bean held by this wrapper.
		try {
			final EJBObject ejbObjectLocal = ejbObject;
			return ((Boolean)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
				public Object run() throws Exception {
					if (searchAuthorityEjb == null)
						searchAuthorityEjb = home.create();
					boolean ret = searchAuthorityEjb.isIdentical(ejbObjectLocal);
		 		    	// doAs returns Object, so the primitive result is boxed here and unboxed
		 		    	// after doAs returns.
		 		    	return new Boolean(ret); 
				}
			}
			)).booleanValue();
		}catch (PrivilegedActionException pe) {
			Exception e = pe.getException();
			throw (RemoteException)e;
		}
	}
}
