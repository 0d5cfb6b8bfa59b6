/*
 * Runs a reconciliation end to end without an application server. setUp starts an agent, adds its
 * service and accounts to an in-memory directory, and creates the workflow and remote services
 * tables. It also binds proxies for the container's transaction objects, message sender,
 * completion listener registry and process manager in a map-backed naming context. The first test
 * defines a reconcile process, asks ReconManagerBean for a run, takes the one sent message and
 * hands it to the receiver inside a transaction the test opens. It then plays the commit by
 * calling the registered listeners, and checks account owners and the counts in the reconciliation
 * table. The second test checks that an orphaned account's detail is refused to a user without
 * search rights and returned to the administrator.
 */
package com.ibm.itim.apps.ejb.recon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.ejb.formViewer.Form;
import com.ibm.itim.apps.ejb.formViewer.FormHome;
import com.ibm.itim.apps.ejb.home.PlatformSigner;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.ldap.TestDirectory;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainerSearch;
import com.ibm.itim.dataservices.model.workflow.CustomProcess;
import com.ibm.itim.dataservices.model.workflow.CustomProcessFactory;
import com.ibm.itim.messaging.MessageCompletionListener;
import com.ibm.itim.messaging.MessageObject;
import com.ibm.itim.messaging.MessageSender;
import com.ibm.itim.messaging.MessageSenderHome;
import com.ibm.itim.messaging.mdb.CompletionListenerRegistryLocal;
import com.ibm.itim.messaging.mdb.CompletionListenerRegistryLocalHome;
import com.ibm.itim.remoteservices.ejb.mediation.AgentServiceTest;
import com.ibm.itim.remoteservices.ejb.mediation.ServiceProviderReconciliationMessageReceiver;
import com.ibm.itim.remoteservices.ejb.reconciliation.ReconciliationUnit;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.transaction.TransactionFactoryManager;
import com.ibm.itim.transaction.UserTransactionManager;
import com.ibm.itim.util.DBConnectionManager;
import com.ibm.itim.util.EJBFactory;
import com.ibm.itim.util.MapContextFactory;
import com.ibm.itim.workflow.admin.ejb.ProcessManager;
import com.ibm.itim.workflow.admin.ejb.ProcessManagerBean;
import com.ibm.itim.workflow.admin.ejb.ProcessManagerHome;
import com.ibm.itim.workflow.model.type.WorkflowDatabase;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.transaction.NotSupportedException;
import javax.transaction.Status;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;
import javax.transaction.TransactionSynchronizationRegistry;
import javax.transaction.UserTransaction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.damlagent.DamlAgent;

/**
 * A reconciliation asked for through the bean: its message starts the service's reconcile process,
 * whose script activity reconciles the agent's accounts into the directory.
 */
public class ReconManagerBeanTest {
	private static final DistinguishedName TENANT = new DistinguishedName("ou=acme,dc=com");
	private static final String ORG = "erglobalid=00000000000000000000,ou=acme,dc=com";
	/**
	 * The process the run starts: START routes to one script activity that calls reconcile with
	 * the process id, then routes on to END. The two relevant data items carry the service and the
	 * ReconciliationUnit.
	 */
	private static final String RECONCILE = "<PROCESSDEFINITION WORKFLOWID=\"Reconcile\" NAME=\"reconcile\" SCHEMA_VERSION=\"1.0\" STATUS=\"RL\">"
			+ "<ACTIVITY ACTIVITYID=\"START\" NAME=\"Start\"><IMPLEMENTATION_TYPE><ROUTE/></IMPLEMENTATION_TYPE></ACTIVITY>"
			+ "<ACTIVITY ACTIVITYID=\"recon\" NAME=\"Reconcile\"><IMPLEMENTATION_TYPE><SCRIPT><![CDATA[reconcile(process.id);]]></SCRIPT></IMPLEMENTATION_TYPE></ACTIVITY>"
			+ "<ACTIVITY ACTIVITYID=\"END\" NAME=\"End\"><IMPLEMENTATION_TYPE><ROUTE/></IMPLEMENTATION_TYPE></ACTIVITY>"
			+ "<TRANSITION TRANSITIONID=\"t1\" FROM=\"START\" TO=\"recon\"/><TRANSITION TRANSITIONID=\"t2\" FROM=\"recon\" TO=\"END\"/>"
			+ "<RELEVANT_DATA RELEVANT_DATA_ID=\"service\" NAME=\"Service\" TYPE=\"com.ibm.itim.dataservices.model.domain.Service\"/>"
			+ "<RELEVANT_DATA RELEVANT_DATA_ID=\"reconUnit\" NAME=\"Unit\" TYPE=\"" + ReconciliationUnit.class.getName() + "\"/>"
			+ "</PROCESSDEFINITION>";

	private TestDirectory directory;
	private DamlAgent agent;
	/**
	 * The transaction as all the proxies see it: null means none is active, and only the test sets
	 * it, around the receiver call.
	 */
	private Object transaction;
	/**
	 * Holds what suspend took away until resume puts it back.
	 */
	private Object suspended;
	/**
	 * Every listener registered through the registry proxy, in the order of registration, so the
	 * test can run their callbacks as a commit would.
	 */
	private final List listeners = new ArrayList();
	/**
	 * Every message handed to the sender proxy's send.
	 */
	private final List sent = new ArrayList();

	@Before
	public void setUp() throws Exception {
		directory = new TestDirectory();
		agent = new DamlAgent("agent", "secret");
		agent.start(0, null, null, null, null);
		AgentServiceTest.addAgentService(directory, agent);
		AgentServiceTest.addAgentAccounts(directory, agent);
		WorkflowDatabase.create("recon");
		try (InputStream in = getClass().getResourceAsStream("/db/remoteservices.sql");
				Connection conn = DBConnectionManager.getConnection(true); Statement stmt = conn.createStatement()) {
			// Lines starting with -- are removed before splitting on semicolons, so a semicolon
			// inside such a comment cannot split a statement; blank pieces, such as the one after
			// the last semicolon, are skipped.
			for (String sql : new String(in.readAllBytes(), "UTF-8").replaceAll("(?m)^--.*$", "").split(";"))
				if (sql.trim().length() > 0)
					stmt.execute(sql);
		}
		MapContextFactory.install();
		EJBFactory.reset();
		ClassLoader loader = getClass().getClassLoader();
		Map bound = MapContextFactory.BOUND;
		// as the container's: no transaction begins inside another, one is suspended and resumed
		bound.put(UserTransactionManager.USER_TRANSACTION, Proxy.newProxyInstance(loader, new Class[] { UserTransaction.class },
				(p, m, a) -> {
					// begin fails while the test's transaction is open; otherwise it does nothing
					// and leaves the field null, so only the test decides when a transaction is
					// active.
					if (m.getName().equals("begin") && transaction != null)
						throw new NotSupportedException("Nested Transactions are not supported");
					// getStatus reports active exactly when the field is set; every other method,
					// such as commit or rollback, returns null and changes nothing.
					return m.getName().equals("getStatus") ? Integer.valueOf(transaction == null ? Status.STATUS_NO_TRANSACTION : Status.STATUS_ACTIVE) : null;
				}));
		bound.put(UserTransactionManager.TRANSACTION_MANAGER, Proxy.newProxyInstance(loader, new Class[] { TransactionManager.class },
				(p, m, a) -> {
					// suspend moves the current transaction into suspended and returns a
					// Transaction proxy, or null when none was active; resume restores what
					// suspend saved, whatever argument it is given.
					if (m.getName().equals("suspend")) {
						suspended = transaction;
						transaction = null;
						return suspended == null ? null : Proxy.newProxyInstance(loader, new Class[] { Transaction.class }, (q, n, b) -> null);
					}
					if (m.getName().equals("resume"))
						transaction = suspended;
					return m.getName().equals("getStatus") ? Integer.valueOf(transaction == null ? Status.STATUS_NO_TRANSACTION : Status.STATUS_ACTIVE) : null;
				}));
		// Every registry call returns the transaction field itself, so it gives null outside the
		// window the test opens.
		bound.put(TransactionFactoryManager.REGISTRY, Proxy.newProxyInstance(loader,
				new Class[] { TransactionSynchronizationRegistry.class }, (p, m, a) -> transaction));
		// Any call on the registry adds its first argument to listeners, which is how the code
		// under test registers its completion listeners here.
		final Object registry = Proxy.newProxyInstance(loader, new Class[] { CompletionListenerRegistryLocal.class },
				(p, m, a) -> listeners.add(a[0]));
		bound.put("java:comp/env/ejb/CompletionListenerRegistryLocalHome", Proxy.newProxyInstance(loader,
				new Class[] { CompletionListenerRegistryLocalHome.class }, (p, m, a) -> registry));
		final Object sender = Proxy.newProxyInstance(loader, new Class[] { MessageSender.class },
				(p, m, a) -> m.getName().equals("send") ? Boolean.valueOf(sent.add(a[0])) : null);
		bound.put("wf_ejb.enroleejb.MessageSenderHome", Proxy.newProxyInstance(loader, new Class[] { MessageSenderHome.class },
				(p, m, a) -> sender));
		// The process manager runs in-process: the proxy finds the bean method with the same name
		// and parameter types and invokes it on the real ProcessManagerBean.
		final ProcessManagerBean bean = new ProcessManagerBean();
		bean.ejbCreate();
		final Object manager = Proxy.newProxyInstance(loader, new Class[] { ProcessManager.class },
				(p, m, a) -> ProcessManagerBean.class.getMethod(m.getName(), m.getParameterTypes()).invoke(bean, a));
		bound.put("wf_ejb.enroleejb.ProcessManagerHome", Proxy.newProxyInstance(loader, new Class[] { ProcessManagerHome.class },
				(p, m, a) -> manager));
	}

	@After
	public void tearDown() throws Exception {
		MapContextFactory.uninstall();
		EJBFactory.reset();
		WorkflowDatabase.drop();
		agent.close();
		directory.close();
	}

	@Test
	public void theAgentsAccountsAreReconciledTheKnownPersonsAdopted() throws Exception {
		AttributeValues values = new AttributeValues();
		// The process carries the AgentProfile service profile and is created under the root
		// organization ORG.
		values.put(new AttributeValue(CustomProcess.CUSTOM_PROCESS_ATTR_SERVICE_PROFILE, "AgentProfile"));
		CustomProcess process = new CustomProcess(values);
		process.setName("reconcile");
		process.setProcessDefinition(RECONCILE);
		new CustomProcessFactory().create(new OrganizationalContainerSearch().lookup(new DistinguishedName(ORG)), process);

		AuthenticationObject token = new AuthenticationObject("itim manager",
				new DistinguishedName("eruid=itim manager,ou=systemUser,ou=itim,ou=acme,dc=com"), TENANT);
		new PlatformSigner().sign(token);
		ReconManagerBean recon = new ReconManagerBean();
		recon.ejbCreate();
		// runRecon only sends a message and reconciles nothing yet, so exactly one message must be
		// sent.
		recon.runRecon(token, AgentServiceTest.SERVICE.getAsString(), new ReconciliationUnit());
		assertEquals(1, sent.size());

		// the broker hands the message to the queue's receiver, in a transaction the container commits
		transaction = new Object();
		new ServiceProviderReconciliationMessageReceiver().onMessage((MessageObject) sent.get(0));
		// All beforeCompletion calls come before any afterCompletion, as at a commit; size is read
		// on each pass, so a listener registered during a callback is still called.
		for (int i = 0; i < listeners.size(); i++)
			((MessageCompletionListener) listeners.get(i)).beforeCompletion();
		for (int i = 0; i < listeners.size(); i++)
			((MessageCompletionListener) listeners.get(i)).afterCompletion(0);
		// Closing the transaction again, so later calls see none active.
		transaction = null;

		Map<String, DistinguishedName> owners = AgentServiceTest.owners();
		// The three agent accounts are recorded, but only one account's uid matches a known person
		// and gets that person as owner; the other two stay unowned.
		assertEquals(3, owners.size());
		assertEquals(new DistinguishedName("erglobalid=00000000000000000041,ou=0,ou=people," + ORG), owners.get("jdoe"));
		assertEquals(null, owners.get("ann"));
		assertEquals(null, owners.get("bob"));
		// The run's row counts three processed accounts and one in TIMUSERACCOUNTS, matching the
		// single adopted owner.
		try (Connection conn = DBConnectionManager.getConnection(true); Statement stmt = conn.createStatement();
				ResultSet rs = stmt.executeQuery("SELECT PROCESSEDACCOUNTS, TIMUSERACCOUNTS FROM RECONCILIATION")) {
			assertTrue(rs.next());
			assertEquals(3, rs.getInt(1));
			assertEquals(1, rs.getInt(2));
		}
	}

	@Test
	public void anOrphanedAccountsDetailIsShownOnlyToAUserWhoMaySearchIt() throws Exception {
		// An account on the agent's service with no owner attribute, which makes it orphaned.
		String account = "erglobalid=00000000000000000051,ou=0,ou=accounts," + ORG;
		directory.getServer().add("dn: " + account, "objectClass: erDirectoryAccount", "erglobalid: 00000000000000000051",
				"eruid: ann", "erservice: " + AgentServiceTest.SERVICE);
		// A system user with nothing but its object class and id, so it holds no right to search
		// accounts.
		directory.getServer().add("dn: eruid=clerk,ou=systemUser,ou=itim,ou=acme,dc=com", "objectClass: erSystemUser", "eruid: clerk");
		AuthenticationObject token = new AuthenticationObject("clerk",
				new DistinguishedName("eruid=clerk,ou=systemUser,ou=itim,ou=acme,dc=com"), TENANT);
		new PlatformSigner().sign(token);
		ReconManagerBean recon = new ReconManagerBean();
		recon.ejbCreate();
		// No FormHome is bound yet, so the refusal must come before the bean looks up a form.
		try {
			recon.getOrphanedAccountDetail(token, account, Locale.US);
			fail("the detail of an account the user may not search was returned");
		} catch (AuthorizationException expected) {
		}

		// assembleForm returns its fourth argument, so the detail the bean returns is whatever it
		// passes in that place, expected below to be AgentAccount.
		final Object form = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Form.class },
				(p, m, a) -> m.getName().equals("assembleForm") ? a[3] : null);
		MapContextFactory.BOUND.put("enroleejb.FormHome", Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { FormHome.class }, (p, m, a) -> form));
		AuthenticationObject admin = new AuthenticationObject("itim manager",
				new DistinguishedName("eruid=itim manager,ou=systemUser,ou=itim,ou=acme,dc=com"), TENANT);
		new PlatformSigner().sign(admin);
		assertEquals("AgentAccount", recon.getOrphanedAccountDetail(admin, account, Locale.US));
	}
}
