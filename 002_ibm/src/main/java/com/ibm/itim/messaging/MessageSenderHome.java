package com.ibm.itim.messaging;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home of the message sender session bean: create() hands out its remote interface.
 */
public interface MessageSenderHome extends EJBHome {

	/**
	 * Stateless bean, so every create() hands out an equivalent sender.
	 */
	MessageSender create()
			throws CreateException, RemoteException;
}
