package com.ibm.itim.messaging;

import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.messaging.mdb.MessageListenerBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;

/**
 * The JMS broker of the server (ActiveMQ, in the same JVM) and its queues: {@link #start()} starts
 * the broker and the listeners that hand each message to its destination's receiver;
 * {@link #send(Collection)} puts messages on the queues their destinations name.
 * <p>
 * Settings (enrole properties): <code>enrole.messaging.brokerName</code> (default
 * <code>itim</code>), <code>enrole.messaging.listeners</code>: the number of listeners (default 4).
 */
public class MessageBroker {
	/** All queues: the listeners take the messages of every destination. */
	private static final String ALL_QUEUES = ">";

	private static BrokerService broker;
	private static Connection connection;
	private static final List listenerSessions = new ArrayList();

	/**
	 * Starts the broker and the listeners, once.
	 */
	public static synchronized void start() throws MessagingException {
		// A second call while the broker runs does nothing.
		if (broker != null) {
			return;
		}
		try {
			String name = property("enrole.messaging.brokerName", "itim");
			BrokerService service = new BrokerService();
			service.setBrokerName(name);
			// Not persistent: messages still on the queues are lost when the broker stops.
			service.setPersistent(false);
			service.setUseJmx(false);
			// Without a shutdown hook, the broker stops only through stop().
			service.setUseShutdownHook(false);
			service.start();
			// Set only after the broker started, so a failed start leaves broker null and a later
			// start() tries again.
			broker = service;
			ActiveMQConnectionFactory factory
				= new ActiveMQConnectionFactory("vm://" + name + "?create=false");
			// ActiveMQ deserializes object messages only for classes in these packages, so a
			// MessageObject class outside them cannot be read by the listeners.
			factory.setTrustedPackages(new ArrayList(Arrays.asList(
				new String[] { "com.ibm", "java.lang", "java.util", "java.math" })));
			connection = factory.createConnection();
			// A non-numeric setting throws here and start fails; zero or a negative number starts
			// no listeners.
			int listeners = Integer.parseInt(property("enrole.messaging.listeners", "4"));
			for (int i = 0; i < listeners; i++) {
				Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
				MessageConsumer consumer = session.createConsumer(session.createQueue(ALL_QUEUES));
				// Each listener has its own session, because a JMS session delivers on one thread;
				// four sessions let four messages be handled at once.
				consumer.setMessageListener(new MessageListenerBean());
				listenerSessions.add(session);
			}
			// Delivery begins only after every listener is set up.
			connection.start();
		} catch (Exception e) {
			// Closes what was opened before the failure, so a later start() begins from nothing.
			stop();
			throw new MessagingException("com.ibm.itim.messaging.BROKER_START", e);
		}
	}

	/**
	 * Stops the listeners and the broker.
	 */
	public static synchronized void stop() {
		// Closing the connection closes its sessions; the list only drops the references.
		listenerSessions.clear();
		try {
			if (connection != null) {
				connection.close();
			}
			if (broker != null) {
				broker.stop();
				broker.waitUntilStopped();
			}
		} catch (Exception e) {
			SystemLog.getInstance().logError(MessageBroker.class.getName(), e.getMessage(), e);
		}
		// Cleared even when closing failed, so start() can run again.
		connection = null;
		broker = null;
	}

	/**
	 * Puts each message object on the queue of its destination.
	 */
	static void send(Collection messages) throws MessagingException {
		Connection conn;
		// Only the read is locked; sending outside the lock keeps a long send from holding up
		// start() and stop().
		synchronized (MessageBroker.class) {
			conn = connection;
		}
		if (conn == null) {
			throw new MessagingException("com.ibm.itim.messaging.BROKER_NOT_STARTED", null);
		}
		Session session = null;
		try {
			session = conn.createSession(false, Session.AUTO_ACKNOWLEDGE);
			// A producer without a destination: each send names its own queue.
			MessageProducer producer = session.createProducer(null);
			for (Iterator it = messages.iterator(); it.hasNext();) {
				MessageObject message = (MessageObject) it.next();
				// No transaction covers the collection, so messages sent before a failure stay
				// sent.
				producer.send(session.createQueue(message.getDestination().getQueueName()),
						session.createObjectMessage(message));
			}
		} catch (JMSException e) {
			throw new MessagingException("com.ibm.itim.messaging.SEND", e);
		} finally {
			try {
				if (session != null) {
					// One session per call, closed even when a send failed.
					session.close();
				}
			} catch (JMSException e) {
				SystemLog.getInstance().logError(MessageBroker.class.getName(), e.getMessage(), e);
			}
		}
	}

	private static String property(String key, String defaultValue) {
		try {
			String value = PropertiesManager.gInstance().getProperty("enrole", key);
			// An empty value counts as unset.
			return value == null || value.length() == 0 ? defaultValue : value;
		} catch (Exception e) {
			return defaultValue;
		}
	}
}
