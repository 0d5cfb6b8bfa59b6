package com.ibm.itim.messaging;

import com.ibm.itim.common.ejb.StatelessSessionBeanBase;

import java.util.Collection;
import java.util.Collections;

/**
 * The message sender session bean: puts a message object, or each one of a collection, on the
 * queue of its destination.
 */
public class MessageSenderBean extends StatelessSessionBeanBase {
	private static final long serialVersionUID = 3127781519437452206L;

	public void send(Object message) throws MessagingException {
		// A lone object is wrapped in a one-element set; every element must be a MessageObject, or
		// the send fails with ClassCastException.
		Collection messages = message instanceof Collection ? (Collection) message
				: Collections.singleton(message);
		MessageBroker.send(messages);
	}
}
