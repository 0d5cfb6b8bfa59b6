package com.ibm.itim.messaging;

import java.io.Serializable;

/**
 * Where a message goes: the name of its queue, and the receiver that handles it there.
 */
public abstract class MessageDestination implements Serializable {
	private static final long serialVersionUID = 6563862807342930117L;
	/**
	 * This is serialized with each message and the listener reads the copy, so subclass fields
	 * must be serializable too.
	 */
	private String queueName;

	/**
	 * @param queueName the name of the queue (the value of its key in the enrole properties)
	 */
	public MessageDestination(String queueName) {
		this.queueName = queueName;
	}

	public String getQueueName() {
		return queueName;
	}

	/**
	 * @return the receiver that handles the messages of this destination
	 */
	public abstract MessageReceiver getReceiver() throws MessagingException;
}
