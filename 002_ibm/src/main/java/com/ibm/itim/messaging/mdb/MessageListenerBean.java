/*
 * Each JMS object message is unwrapped into a MessageObject and given to the receiver its
 * destination returns. MessageBroker sets one instance on each listener session. Any exception is
 * logged and never rethrown.
 */
package com.ibm.itim.messaging.mdb;

import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.messaging.MessageObject;

import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

/**
 * The message-driven bean of the server's queues: hands each message object to the receiver of
 * its destination.
 */
public class MessageListenerBean implements MessageDrivenBean, MessageListener {
	private static final long serialVersionUID = -7437410659420869046L;
	private MessageDrivenContext context;

	public void setMessageDrivenContext(MessageDrivenContext ctx) {
		context = ctx;
	}

	public void ejbCreate() {
	}

	public void ejbRemove() {
		context = null;
	}

	public void onMessage(Message message) {
		try {
			// A message that is not an ObjectMessage, or whose payload is not a MessageObject,
			// throws ClassCastException here, which the catch below logs.
			MessageObject messageObject = (MessageObject) ((ObjectMessage) message).getObject();
			messageObject.getDestination().getReceiver().onMessage(messageObject);
		} catch (Exception e) {
			// Returning normally lets the AUTO_ACKNOWLEDGE session acknowledge the message, so a
			// failed message is not redelivered.
			SystemLog.getInstance().logError(this, e.getMessage(), e);
		}
	}
}
