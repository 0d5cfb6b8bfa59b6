/*
 * Setup opens a TestDirectory and a local SmtpSink, and points the mail properties at the sink. It
 * registers the reminder notification class, sets the reminder interval to 50 and gives ADMIN a
 * mail address. It then creates the workflow database and adds the scheduling tables. The test
 * delivers one reminder twice through a ReminderDestination receiver. On the first delivery its
 * work item exists, so a mail reaches the sink and a SCHEDULED_MESSAGE row is written. The work
 * items of activity 43 are then removed, and the second delivery must send nothing within a second
 * and leave the scheduled time unchanged.
 */
package com.ibm.itim.workflow.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.itim.dataservices.ldap.TestDirectory;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.domain.NotificationTemplate;
import com.ibm.itim.mail.NotificationManagerTest.SmtpSink;
import com.ibm.itim.util.DBConnectionManager;
import com.ibm.itim.workflow.engine.WorkItemStore;
import com.ibm.itim.workflow.model.type.KeyManager;
import com.ibm.itim.workflow.model.type.WorkItemInfo;
import com.ibm.itim.workflow.model.type.WorkflowDatabase;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;

/**
 * A reminder whose time has come is mailed to its recipients while its work item is open, and the
 * next one is scheduled; once the work item is done, nothing more is sent.
 */
public class ReminderTest {
	private static final String ADMIN = "erglobalid=00000000000000000007,ou=0,ou=people,erglobalid=00000000000000000000,ou=acme,dc=com";

	private TestDirectory directory;
	private SmtpSink sink;

	@Before
	public void setUp() throws Exception {
		directory = new TestDirectory();
		sink = new SmtpSink();
		directory.setEnroleProperty("mail.smtp.host", "127.0.0.1");
		directory.setEnroleProperty("mail.smtp.port", String.valueOf(sink.server.getLocalPort()));
		directory.setEnroleProperty("mail.from", "itim@acme.com");
		directory.setEnroleProperty(ReminderDestination.CATEGORY, ReminderNotification.class.getName());
		// The later check expects the next send more than 49 × 86,400,000 = 4,233,600,000 ms after
		// the check, a day less than 50, so the time spent sending does not break it.
		directory.setEnroleProperty(Reminder.INTERVAL, "50");
		// Without a mail attribute, ADMIN's DN would give no address for the expected RCPT TO.
		directory.getServer().modify(ADMIN, new Modification(ModificationType.ADD, "mail", "admin@acme.com"));
		WorkflowDatabase.create("reminders");
		String ddl;
		try (InputStream in = getClass().getResourceAsStream("/db/scheduling.sql")) {
			// Line comments are stripped first, so they cannot end up inside a statement. The
			// ITIMUSER prefix is then rewritten to the schema the server's statements name.
			ddl = new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("(?m)^--.*$", "")
					.replace("ITIMUSER.", DBConnectionManager.DBOWNER + ".");
		}
		try (Connection conn = DBConnectionManager.getConnection(true); Statement stmt = conn.createStatement()) {
			// Splits on ";" and skips blank pieces, such as text after the last statement.
			for (String sql : ddl.split(";"))
				if (sql.trim().length() > 0)
					stmt.execute(sql);
		}
	}

	@After
	public void tearDown() throws Exception {
		WorkflowDatabase.drop();
		sink.server.close();
		directory.close();
	}

	private static long scheduled() throws Exception {
		try (Connection conn = DBConnectionManager.getConnection(true); Statement stmt = conn.createStatement();
				ResultSet rs = stmt.executeQuery("SELECT SCHEDULED_TIME FROM " + DBConnectionManager.DBOWNER
						+ ".SCHEDULED_MESSAGE")) {
			// Reads only the first row's time, and returns 0 when nothing has been scheduled.
			return rs.next() ? rs.getLong(1) : 0L;
		}
	}

	/** A reminder to the administrator of a work item made now for activity 43. */
	private static ReminderInfo reminderOfANewWorkItem() throws Exception {
		WorkItemInfo workItem = new WorkItemInfo();
		workItem.setId(KeyManager.getInstance().getNewId());
		workItem.setProcessID(42);
		workItem.setActivityID(43);
		workItem.setTimeCreated(new Date());
		workItem.setDueDate(new Date());
		WorkItemStore.getInstance().create(workItem);
		// The reminder names ADMIN as its only recipient and carries the work item id, which ties
		// it to the open work item.
		return new ReminderInfo(new NotificationTemplate("Reminder", "Still waiting", "Please approve.", null),
				0, "approvals", Collections.singleton(new DistinguishedName(ADMIN)), workItem.getId(),
				"enrole.workflow.notification.pendingwork");
	}

	@Test
	public void reminderOfAnOpenWorkItemIsMailedAndScheduledAgain() throws Exception {
		ReminderInfo reminder = reminderOfANewWorkItem();

		new ReminderDestination().getReceiver().onMessage(reminder);
		// Waits up to 10 seconds for the sink to receive the mail.
		String mail = (String) sink.mails.poll(10, TimeUnit.SECONDS);
		// The raw SMTP exchange is the failure message, so a mismatch shows what was sent.
		assertTrue(mail, mail.contains("RCPT TO:<admin@acme.com>") && mail.contains("Subject: Still waiting"));
		long next = scheduled();
		assertTrue(next > System.currentTimeMillis() + 49L * 24 * 60 * 60 * 1000);

		// Removes every work item of activity 43, leaving the reminder's work item gone.
		WorkItemStore.getInstance().removeAllByActivity(43);
		new ReminderDestination().getReceiver().onMessage(reminder);
		// No mail within a second of the second delivery.
		assertNull(sink.mails.poll(1, TimeUnit.SECONDS));
		// The stored time is still the one from the first delivery, so nothing new was scheduled.
		assertEquals(next, scheduled());
	}
}
