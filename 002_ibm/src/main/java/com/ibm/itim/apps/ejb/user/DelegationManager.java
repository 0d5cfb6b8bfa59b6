/*
 * Remote interface through which clients manage a system user's delegates: list, add, modify or
 * remove them, ask whether an operation is allowed, find a person's system users, and filter DN
 * collections down to those involved in delegation. DelegationManagerBean has matching methods. In
 * the bean, the delegate methods first resolve the target user and check the caller's right on the
 * erdelegate attribute. Any write stores the whole list back in one update.
 */
package com.ibm.itim.apps.ejb.user;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.authorization.EnroleAuthorizationException;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.system.Delegate;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Locale;

import javax.ejb.EJBObject;

/**
 * Remote interface of the DelegationManager session bean; every call takes the caller's
 * AuthenticationObject where the bean checks authority, and may fail with RemoteException.
 */
public interface DelegationManager extends EJBObject {

	/**
	 * In the bean this needs the "read" right and returns DelegateDisplayInfo objects, not
	 * Delegate objects.
	 */
	Collection getDelegateList(AuthenticationObject singedToken, DistinguishedName targetUserDName)
			throws RemoteException, AppProcessingException, AuthorizationException, EnroleAuthorizationException, ApplicationException;

	void addDelegate(AuthenticationObject singedToken, DistinguishedName targetUserDName, Delegate delegate, Locale locale)
			throws RemoteException, AppProcessingException, AuthorizationException, EnroleAuthorizationException, ApplicationException;

	/**
	 * The bean removes oldDelegate by exact match of DN, start and end before it adds newDelegate.
	 * If none matches, it fails and changes nothing.
	 */
	void modifyDelegate(AuthenticationObject singedToken, DistinguishedName targetUserDName, Delegate oldDelegate, Delegate newDelegate)
			throws RemoteException, AppProcessingException, AuthorizationException, EnroleAuthorizationException, ApplicationException;

	void removeDelegate(AuthenticationObject singedToken, DistinguishedName targetUserDName, Delegate delegate)
			throws RemoteException, AppProcessingException, AuthorizationException, EnroleAuthorizationException, ApplicationException;

	/**
	 * operation is passed through as given; the bean calls it with "read" and "write".
	 */
	boolean isDelegateOperationAllowed(AuthenticationObject singedToken, DistinguishedName targetUserDName, String operation)
			throws RemoteException, AppProcessingException, AuthorizationException, EnroleAuthorizationException, ApplicationException;

	Collection getSystemUserByPersonDN(AuthenticationObject singedToken, DistinguishedName personDName)
			throws AuthorizationException, ApplicationException, RemoteException;

	/**
	 * The result holds the caller's own DN objects, in input order, for those who are delegates.
	 */
	Collection checkForDelegates(AuthenticationObject signedToken, Collection selectedPersonDns)
			throws RemoteException, AppProcessingException, AuthorizationException, ApplicationException, EnroleAuthorizationException;

	Collection checkSystemUsersForDelegates(AuthenticationObject signedToken, Collection selectedSystemUserDns)
			throws RemoteException, AppProcessingException, AuthorizationException, ApplicationException, EnroleAuthorizationException;
}
