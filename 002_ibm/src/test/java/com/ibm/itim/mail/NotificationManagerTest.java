/*
 * Sends a notification through NotificationManager to an SMTP server that the test runs on a
 * loopback port, then checks the recorded envelope and message text. setUp starts the sink and
 * writes a temporary Properties.properties pointing at an enRole.properties. That file holds the
 * sink's host and port, the sender address and a factory class for one notification category.
 * setUp then prepends the directory to the class path and clears the properties cache, and
 * tearDown undoes each of these steps. MapNotification turns a map context into one message, and
 * SmtpSink queues each mail so the test can poll for it with a timeout.
 */
package com.ibm.itim.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.itim.common.properties.PropertiesManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.mail.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Notifications mailed through the SMTP host of the properties, here a sink on 127.0.0.1.
 */
public class NotificationManagerTest {

	/** Mails the "subject" and "text" of a map context to its "to" addresses. */
	public static class MapNotification extends NotificationFactory {
		/**
		 * Builds exactly one message, taking its recipients, subject, plain text and HTML part
		 * from the map's to, subject, text and html keys; a missing key passes null.
		 */
		public List createMessages(Session session, Object context) throws Exception {
			Map map = (Map) context;
			List messages = new ArrayList();
			messages.add(createMessage(session, (List) map.get("to"), (String) map.get("subject"),
					(String) map.get("text"), (String) map.get("html")));
			return messages;
		}
	}

	/** An SMTP server that keeps each mail it is given (envelope and data). */
	public static class SmtpSink implements Runnable {
		public final ServerSocket server;
		/**
		 * Each element holds one mail: its MAIL FROM and RCPT TO lines followed by its DATA lines,
		 * each ending in a newline.
		 */
		public final BlockingQueue mails = new LinkedBlockingQueue();

		public SmtpSink() throws Exception {
			server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
			Thread t = new Thread(this, "smtp-sink");
			// A daemon thread, so one still blocked in accept cannot keep the JVM running.
			t.setDaemon(true);
			t.start();
		}

		public void run() {
			// Serves one connection at a time; closing the server socket makes accept throw, the
			// catch swallows it, and the loop ends because isClosed is now true.
			while (!server.isClosed()) {
				try (Socket s = server.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
					OutputStream out = s.getOutputStream();
					// The greeting goes first because an SMTP client waits for the 220 before
					// sending any command.
					reply(out, "220 sink");
					StringBuilder mail = new StringBuilder();
					for (String line; (line = in.readLine()) != null;) {
						// Commands are matched in upper case so lower-case verbs are recognised
						// too, while the line as received is what gets recorded.
						String cmd = line.toUpperCase();
						if (cmd.startsWith("DATA")) {
							reply(out, "354 go on");
							// The data ends at a line that holds only a dot, or when the client
							// closes the stream.
							for (String data; (data = in.readLine()) != null && !data.equals(".");)
								mail.append(data).append('\n');
							mails.add(mail.toString());
							// Resetting the buffer starts the next mail on the same connection
							// with an empty envelope.
							mail = new StringBuilder();
							reply(out, "250 kept");
						} else if (cmd.startsWith("QUIT")) {
							reply(out, "221 bye");
							break;
						} else {
							// Only MAIL and RCPT lines go into the mail; every other command, such
							// as HELO, just gets 250 ok.
							if (cmd.startsWith("MAIL") || cmd.startsWith("RCPT"))
								mail.append(line).append('\n');
							reply(out, "250 ok");
						}
					}
				} catch (Exception e) {
					// closed
				}
			}
		}

		private static void reply(OutputStream out, String line) throws Exception {
			// Each reply is sent as ASCII ending in CRLF and flushed at once so the client is not
			// left waiting.
			out.write((line + "\r\n").getBytes(StandardCharsets.US_ASCII));
			out.flush();
		}
	}

	private SmtpSink sink;
	private File dataDir;
	private String classPath;

	@Before
	public void setUp() throws Exception {
		sink = new SmtpSink();
		dataDir = Files.createTempDirectory("itimdata").toFile();
		write("Properties.properties", "enrole=enRole.properties\n");
		// The port is known only after the sink has bound, so the sink must start before this file
		// is written.
		write("enRole.properties", "mail.smtp.host=127.0.0.1\nmail.smtp.port=" + sink.server.getLocalPort()
				+ "\nmail.from=itim@example.org\n"
				+ "enrole.workflow.notification.test=" + MapNotification.class.getName() + "\n");
		classPath = System.getProperty("java.class.path");
		System.setProperty("java.class.path", dataDir.getPath() + File.pathSeparator + classPath);
		PropertiesManager.clear();
	}

	@After
	public void tearDown() throws Exception {
		// Closing the server socket ends the sink's accept loop.
		sink.server.close();
		System.setProperty("java.class.path", classPath);
		PropertiesManager.clear();
		for (File f : dataDir.listFiles())
			f.delete();
		dataDir.delete();
	}

	private void write(String name, String text) throws Exception {
		try (PrintWriter w = new PrintWriter(new File(dataDir, name), "ISO-8859-1")) {
			w.print(text);
		}
	}

	@Test
	public void notificationIsMailedToTheSmtpHostOfTheProperties() throws Exception {
		Map context = new java.util.HashMap();
		context.put("to", Arrays.asList("ann@example.org", "bob@example.org"));
		context.put("subject", "Approval pending");
		context.put("text", "Please approve request 42.");
		context.put("html", "<p>Please approve request <b>42</b>.</p>");
		// The category key matches the property written in setUp, which names MapNotification as
		// its factory.
		NotificationManager.notify("enrole.workflow.notification.test", context);

		// Waits up to ten seconds because the mail is queued on the sink thread, not on the
		// caller's.
		String mail = (String) sink.mails.poll(10, TimeUnit.SECONDS);
		assertTrue(mail, mail.contains("MAIL FROM:<itim@example.org>"));
		assertTrue(mail, mail.contains("RCPT TO:<ann@example.org>"));
		assertTrue(mail, mail.contains("RCPT TO:<bob@example.org>"));
		assertTrue(mail, mail.contains("Subject: Approval pending"));
		assertTrue(mail, mail.contains("Please approve request 42."));
		// The html entry makes the message carry a text/html part beside the plain text.
		assertTrue(mail, mail.contains("text/html"));
		assertTrue(mail, mail.contains("<b>42</b>"));

		// a category without a factory sends nothing and does not fail the caller
		NotificationManager.notify("enrole.workflow.notification.none", context);
		// A half-second wait is enough here: any mail sent would be queued by the sink, so null
		// shows that nothing arrived.
		assertEquals(null, sink.mails.poll(500, TimeUnit.MILLISECONDS));
	}
}
