package com.ibm.itim.apps.ejb.formdesigner;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home of the FormManager session bean: create() hands out its remote interface.
 */
public interface FormManagerHome extends EJBHome {

	/**
	 * The bean is stateless, so every FormManager created here behaves the same.
	 */
	FormManager create()
			throws RemoteException, CreateException;
}
