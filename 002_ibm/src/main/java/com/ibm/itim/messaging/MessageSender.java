package com.ibm.itim.messaging;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface of the message sender session bean, which puts a message object (or a
 * collection of them) on its destination's queue.
 */
public interface MessageSender extends EJBObject {

	/**
	 * A Collection sends each of its elements; any other object is sent alone.
	 */
	void send(Object message)
			throws RemoteException, MessagingException;
}
