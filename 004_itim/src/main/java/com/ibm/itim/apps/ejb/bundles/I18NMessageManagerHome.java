package com.ibm.itim.apps.ejb.bundles;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home of the I18NMessageManager session bean: create() hands out its remote interface.
 */
public interface I18NMessageManagerHome extends EJBHome {

	/**
	 * A failure to make the bean surfaces as CreateException.
	 */
	I18NMessageManager create()
			throws CreateException, RemoteException;
}
