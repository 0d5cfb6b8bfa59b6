package com.ibm.itim.apps.ejb.policy;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home of the IdentityPolicyManager session bean: create() hands out its remote interface.
 */
public interface IdentityPolicyManagerHome extends EJBHome {

	/**
	 * Throws CreateException when the container cannot create the bean.
	 */
	IdentityPolicyManager create()
			throws CreateException, RemoteException;
}
