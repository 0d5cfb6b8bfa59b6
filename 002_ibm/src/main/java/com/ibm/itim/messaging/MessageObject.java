package com.ibm.itim.messaging;

import java.io.Serializable;

/**
 * A message sent through the message sender bean: the message carries its destination, which
 * names its queue and its receiver.
 */
public abstract class MessageObject implements Serializable {
	private static final long serialVersionUID = -3904431393917393377L;
	/**
	 * Travels with the message; both MessageBroker.send and the listener dereference it, so it
	 * must not be null when the message is sent.
	 */
	private MessageDestination destination;

	public MessageObject(MessageDestination destination) {
		this.destination = destination;
	}

	public MessageDestination getDestination() {
		return destination;
	}

	public void setDestination(MessageDestination destination) {
		this.destination = destination;
	}
}
