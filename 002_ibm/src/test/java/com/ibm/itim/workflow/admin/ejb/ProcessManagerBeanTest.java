/*
 * Runs workflow processes through a real ProcessManagerBean against the test directory, a workflow
 * database and an SMTP sink that collects mails. setUp points mail at the sink, creates the
 * workflow and scheduling tables, and binds proxies for the transaction synchronization registry
 * and the completion-listener registry. Every bean call goes through call, which sets a fresh
 * transaction marker, runs the call, and then tells each listener registered during it that the
 * transaction ended. Definitions are stored as custom processes in the organization's container
 * and started by their DN.
 */
package com.ibm.itim.workflow.admin.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.ldap.TestDirectory;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainerSearch;
import com.ibm.itim.dataservices.model.workflow.CustomProcess;
import com.ibm.itim.dataservices.model.workflow.CustomProcessFactory;
import com.ibm.itim.mail.NotificationManagerTest.SmtpSink;
import com.ibm.itim.messaging.MessageCompletionListener;
import com.ibm.itim.transaction.TransactionFactoryManager;
import com.ibm.itim.util.DBConnectionManager;
import com.ibm.itim.util.EJBFactory;
import com.ibm.itim.util.MapContextFactory;
import com.ibm.itim.workflow.model.type.ActivityInfo;
import com.ibm.itim.workflow.model.type.ProcessData;
import com.ibm.itim.workflow.model.type.ProcessInfo;
import com.ibm.itim.workflow.model.type.ProcessResult;
import com.ibm.itim.workflow.model.type.WorkItemInfo;
import com.ibm.itim.workflow.model.type.WorkflowDatabase;
import com.ibm.itim.workflow.model.type.WorkflowRequester;
import com.ibm.itim.workflow.model.type.WorkflowState;
import com.ibm.itim.workflow.notification.TemplatePendingWorkNotification;
import com.ibm.itim.workflow.notification.TemplateWorkOrderNotification;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.transaction.TransactionSynchronizationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.ibm.itim.messaging.mdb.CompletionListenerRegistryLocal;
import com.ibm.itim.messaging.mdb.CompletionListenerRegistryLocalHome;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;

/**
 * A process run through the process manager bean, each call in a transaction of its own that the
 * test commits as the container would: its script activity, the manual approval whose work item
 * waits for its participant, and the notice mailed when the approval is completed.
 */
public class ProcessManagerBeanTest {
	private static final DistinguishedName TENANT = new DistinguishedName("ou=acme,dc=com");
	private static final String ADMIN = "erglobalid=00000000000000000007,ou=0,ou=people,erglobalid=00000000000000000000,ou=acme,dc=com";
	private static final String MANAGER = "eruid=itim manager,ou=systemUser,ou=itim,ou=acme,dc=com";

	private TestDirectory directory;
	private SmtpSink sink;
	/**
	 * Returned by the registry proxy for every method. It is non-null only while call runs, and it
	 * is a new object each time, so each call counts as a separate transaction.
	 */
	private Object transaction;
	/**
	 * Completion listeners the bean registers during a call; call drains the list after each call.
	 */
	private final List listeners = new ArrayList();
	private ProcessManagerBean bean;

	@Before
	public void setUp() throws Exception {
		directory = new TestDirectory();
		sink = new SmtpSink();
		directory.setEnroleProperty("mail.smtp.host", "127.0.0.1");
		directory.setEnroleProperty("mail.smtp.port", String.valueOf(sink.server.getLocalPort()));
		directory.setEnroleProperty("mail.from", "itim@acme.com");
		directory.setEnroleProperty("enrole.workflow.notification.pendingwork", TemplatePendingWorkNotification.class.getName());
		directory.setEnroleProperty("enrole.workflow.notification.workorder", TemplateWorkOrderNotification.class.getName());
		// Gives the seeded admin person a mail address, the recipient the completion notice is
		// checked for.
		directory.getServer().modify(ADMIN, new Modification(ModificationType.ADD, "mail", "admin@acme.com"));
		WorkflowDatabase.create("processmanager");
		String ddl;
		// Comment lines that begin with -- are removed (multiline mode makes ^ and $ match at each
		// line), and the ITIMUSER schema prefix is replaced by the connection's owner.
		try (InputStream in = getClass().getResourceAsStream("/db/scheduling.sql")) {
			ddl = new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("(?m)^--.*$", "")
					.replace("ITIMUSER.", DBConnectionManager.DBOWNER + ".");
		}
		try (Connection conn = DBConnectionManager.getConnection(true); Statement stmt = conn.createStatement()) {
			// Statements are split on semicolons; the piece after the final semicolon, and any
			// other blank piece, is skipped.
			for (String sql : ddl.split(";"))
				if (sql.trim().length() > 0)
					stmt.execute(sql);
		}
		MapContextFactory.install();
		EJBFactory.reset();
		// Answers every method with the current transaction field, which is read anew on each
		// call.
		MapContextFactory.BOUND.put(TransactionFactoryManager.REGISTRY, Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { TransactionSynchronizationRegistry.class }, (p, m, a) -> transaction));
		// Records the first argument of any call, which is the listener being registered, and
		// returns add's result.
		final Object registry = Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { CompletionListenerRegistryLocal.class }, (p, m, a) -> listeners.add(a[0]));
		MapContextFactory.BOUND.put("java:comp/env/ejb/CompletionListenerRegistryLocalHome", Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class[] { CompletionListenerRegistryLocalHome.class }, (p, m, a) -> registry));
		bean = new ProcessManagerBean();
		bean.ejbCreate();
	}

	@After
	public void tearDown() throws Exception {
		MapContextFactory.uninstall();
		EJBFactory.reset();
		WorkflowDatabase.drop();
		sink.server.close();
		directory.close();
	}

	/** Runs the call in a new transaction and commits it. */
	private Object call(java.util.concurrent.Callable call) throws Exception {
		transaction = new Object();
		Object result = call.call();
		List toTell = new ArrayList(listeners);
		listeners.clear();
		for (int i = 0; i < toTell.size(); i++)
			((MessageCompletionListener) toTell.get(i)).beforeCompletion();
		for (int i = 0; i < toTell.size(); i++)
			((MessageCompletionListener) toTell.get(i)).afterCompletion(0);
		transaction = null;
		return result;
	}

	private static String resource(String name) throws Exception {
		try (InputStream in = ProcessManagerBeanTest.class.getResourceAsStream(name)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The data of a new process of the definition, stored in the organization's workflow container. */
	private ProcessData definition(String name, String xml) throws Exception {
		CustomProcess process = new CustomProcess(new AttributeValues());
		process.setName(name);
		process.setProcessDefinition(xml);
		// Creates the process in the container at the organization DN and returns data that
		// carries the tenant and, as the definition id, the new process's DN string.
		DistinguishedName dn = new CustomProcessFactory().create(new OrganizationalContainerSearch()
				.lookup(new DistinguishedName("erglobalid=00000000000000000000,ou=acme,dc=com")), process)
				.getDistinguishedName();
		return new ProcessData(TENANT, dn.getAsString());
	}

	private long start(final ProcessData data) throws Exception {
		// The requester is the manager, with U passed as given; the process starts in a
		// transaction of its own, and the returned id is unboxed.
		final WorkflowRequester requester = new WorkflowRequester("U", new DistinguishedName(MANAGER));
		return ((Long) call(() -> Long.valueOf(bean.createProcess(requester, data)))).longValue();
	}

	private ProcessInfo process(long id) throws Exception {
		return (ProcessInfo) call(() -> bean.getProcessInfo(id));
	}

	private ActivityInfo activity(long processId, String designId) throws Exception {
		return (ActivityInfo) call(() -> bean.getActivity(processId, designId));
	}

	private Object data(long processId, String dataId) throws Exception {
		return call(() -> bean.getProcessData(processId, dataId).getValue());
	}

	@Test
	public void approvedProcessEndsWithTheScriptResultAfterItsNoticeIsMailed() throws Exception {
		final long processId = start(definition("Access request", resource("/workflow/script-approval-notice.xml")));

		Collection work = (Collection) call(() -> bean.getWorkList(MANAGER));
		assertEquals(1, work.size());
		final WorkItemInfo item = (WorkItemInfo) work.iterator().next();
		assertEquals(processId, item.getProcessID());
		assertEquals("Approve the access request", item.getDescription());
		assertEquals(WorkflowState.RUNNING, process(processId).getState());
		assertEquals(1, ((Collection) call(() -> bean.getActiveProcesses(TENANT))).size());
		// The pending-work mail is sent while the approval waits. poll waits up to ten seconds and
		// returns null if no mail came, which makes contains fail the test.
		assertTrue(((String) sink.mails.poll(10, TimeUnit.SECONDS)).contains("Subject: Approval pending"));

		// Completing the item with result AA in its own call lets the listeners it registers run
		// before the process is read.
		call(() -> {
			bean.completeManualActivity(new WorkflowRequester("U", new DistinguishedName(MANAGER)), item,
					new ProcessResult("AA"));
			return null;
		});
		assertTrue(((Collection) call(() -> bean.getWorkList(MANAGER))).isEmpty());
		ProcessInfo process = process(processId);
		assertEquals(WorkflowState.COMPLETED, process.getState());
		// The process ends with SS, its script has stored the prefixed process name in greeting,
		// and the approval keeps AA.
		assertEquals("SS", process.getResult());
		assertEquals("Request: Access request", data(processId, "greeting"));
		String notice = (String) sink.mails.poll(10, TimeUnit.SECONDS);
		assertTrue(notice, notice.contains("RCPT TO:<admin@acme.com>") && notice.contains("Subject: Access granted"));
		assertEquals("AA", activity(processId, "approve").getResult());
	}

	@Test
	public void scriptErrorMarksTheActivityFailed() throws Exception {
		// Swaps the greeting script's return for a reference to an undefined object. The text must
		// match the resource exactly; otherwise nothing changes and the assertions fail.
		String xml = resource("/workflow/script-approval-notice.xml").replace("return 'Request: ' + process.name;",
				"return noSuchObject.name;");
		long processId = start(definition("Broken greeting", xml));

		ActivityInfo greet = activity(processId, "greet");
		// The failing script still completes its activity, with result SF and a detail that names
		// the bad reference; the process takes SF, and greeting stays unset.
		assertEquals(WorkflowState.COMPLETED, greet.getState());
		assertEquals("SF", greet.getResult());
		assertTrue(greet.getResultDetail(), greet.getResultDetail().contains("noSuchObject"));
		assertEquals("SF", process(processId).getResult());
		assertNull(data(processId, "greeting"));
	}

	/**
	 * A subflow runs the definition its relevant data names (an account request workflow as the
	 * console makes it) as a child process and waits for it: the child's approval is rejected, the
	 * child ends AR, and the subflow activity takes that result.
	 */
	@Test
	public void subflowWaitsForItsChildAndTakesItsResult() throws Exception {
		// Only the child's definition id is kept; the child is started from it through the
		// parent's relevant data.
		String child = definition("Admin Approval", resource("/workflow/account-request-approval.xml")).getProcessDefId();
		// The subflow has an empty DEF_ID and RELEVANT_DATA_ID process, so the definition it runs
		// is the one named by the process data set below.
		ProcessData data = definition("Request", "<PROCESSDEFINITION WORKFLOWID=\"r\" NAME=\"Request\">"
				+ "<ACTIVITY ACTIVITYID=\"START\"><IMPLEMENTATION_TYPE><ROUTE/></IMPLEMENTATION_TYPE></ACTIVITY>"
				+ "<ACTIVITY ACTIVITYID=\"sub\" NAME=\"Approval\"><IMPLEMENTATION_TYPE><SUBFLOW DEF_ID=\"\" RELEVANT_DATA_ID=\"process\"/>"
				+ "</IMPLEMENTATION_TYPE></ACTIVITY><ACTIVITY ACTIVITYID=\"END\"><IMPLEMENTATION_TYPE><ROUTE/></IMPLEMENTATION_TYPE></ACTIVITY>"
				+ "<TRANSITION TRANSITIONID=\"t1\" FROM=\"START\" TO=\"sub\"/><TRANSITION TRANSITIONID=\"t2\" FROM=\"sub\" TO=\"END\"/>"
				+ "<RELEVANT_DATA RELEVANT_DATA_ID=\"process\" NAME=\"process\" TYPE=\"java.lang.String\"/></PROCESSDEFINITION>");
		data.setData("process", child);
		long parentId = start(data);

		// The one work item belongs to the child. The child's parent id links it back to the
		// started process, while the subflow activity stays running.
		Collection work = (Collection) call(() -> bean.getWorkList(MANAGER));
		assertEquals(1, work.size());
		final WorkItemInfo item = (WorkItemInfo) work.iterator().next();
		ProcessInfo childProcess = process(item.getProcessID());
		assertEquals(parentId, childProcess.getParentProcessId());
		assertEquals(WorkflowState.RUNNING, activity(parentId, "sub").getState());
		call(() -> {
			bean.completeManualActivity(new WorkflowRequester("U", new DistinguishedName(MANAGER)), item,
					new ProcessResult("AR"));
			return null;
		});
		// Rejecting with AR ends the child with AR, the subflow activity takes that result, and
		// the parent runs on to completion.
		assertEquals("AR", process(childProcess.getId()).getResult());
		assertEquals("AR", activity(parentId, "sub").getResult());
		assertEquals(WorkflowState.COMPLETED, process(parentId).getState());
	}
}
