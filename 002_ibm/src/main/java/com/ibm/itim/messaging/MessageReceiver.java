package com.ibm.itim.messaging;

/**
 * Handles the messages that arrive at a destination.
 */
public abstract class MessageReceiver {

	/**
	 * Runs on a listener thread; anything thrown here is only logged.
	 */
	public abstract void onMessage(MessageObject message);
}
