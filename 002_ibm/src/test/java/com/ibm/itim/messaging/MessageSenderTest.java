/*
 * Sends three text messages through MessageSenderBean, one on its own and two as a list, to two
 * queues on an in-process broker that is started once for the class. It then checks that each
 * message is received exactly once. Each message's destination supplies a CountingReceiver, which
 * counts arrivals per text in the shared RECEIVED map and counts down the arrivals latch that the
 * test sets before sending.
 */
package com.ibm.itim.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class MessageSenderTest {
	/**
	 * Although the map is synchronized, the read and the put run inside one synchronized block so
	 * that two deliveries of the same text cannot both read the old count.
	 */
	static final Map RECEIVED = Collections.synchronizedMap(new HashMap());
	/**
	 * Must be set before any send, because the receivers call countDown on it.
	 */
	static CountDownLatch arrivals;

	static class CountingReceiver extends MessageReceiver {
		public void onMessage(MessageObject message) {
			String text = ((TextMessageObject) message).text;
			synchronized (RECEIVED) {
				Integer n = (Integer) RECEIVED.get(text);
				RECEIVED.put(text, Integer.valueOf(n == null ? 1 : n.intValue() + 1));
			}
			arrivals.countDown();
		}
	}

	static class TestDestination extends MessageDestination {
		TestDestination(String queue) {
			super(queue);
		}

		public MessageReceiver getReceiver() {
			return new CountingReceiver();
		}
	}

	static class TextMessageObject extends MessageObject {
		final String text;

		TextMessageObject(String queue, String text) {
			super(new TestDestination(queue));
			this.text = text;
		}
	}

	@BeforeClass
	public static void startBroker() throws Exception {
		MessageBroker.start();
	}

	@AfterClass
	public static void stopBroker() {
		MessageBroker.stop();
	}

	@Test
	public void eachMessageSentIsReceivedOnceByItsDestinationsReceiver() throws Exception {
		arrivals = new CountDownLatch(3);
		MessageSenderBean sender = new MessageSenderBean();
		// ejbCreate is called by hand, as a container would, before the first send.
		sender.ejbCreate();
		sender.send(new TextMessageObject("policyAnalysisQueue", "one"));
		sender.send(Arrays.asList(new Object[] { new TextMessageObject("reconQueue", "two"),
				new TextMessageObject("policyAnalysisQueue", "three") }));
		// Waits up to 20 seconds for all three; the extra half second gives any duplicate delivery
		// time to raise a count above 1.
		assertTrue("not every message arrived", arrivals.await(20, TimeUnit.SECONDS));
		Thread.sleep(500);
		assertEquals(3, RECEIVED.size());
		assertEquals(Integer.valueOf(1), RECEIVED.get("one"));
		assertEquals(Integer.valueOf(1), RECEIVED.get("two"));
		assertEquals(Integer.valueOf(1), RECEIVED.get("three"));
	}
}
