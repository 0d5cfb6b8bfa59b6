package com.ibm.itim.apps.ejb.bundles;

import java.rmi.RemoteException;
import java.util.Hashtable;

import javax.ejb.EJBObject;

/**
 * Remote interface of the I18NMessageManager session bean, which reads the messages of a resource
 * bundle (or of a profile's bundle) from the database as key/value pairs.
 */
public interface I18NMessageManager extends EJBObject {

	/**
	 * Returns the messages of the named bundle, keyed by message key.
	 */
	Hashtable loadResourceBundle(String name)
			throws RemoteException;

	/**
	 * Returns the same as loadResourceBundle, but for the named bundle of the given profile.
	 */
	Hashtable loadProfileResourceBundle(String profileName, String name)
			throws RemoteException;
}
