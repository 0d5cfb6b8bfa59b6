/*
 * Checks that Orchestrator.executeOperation starts the stored workflow named for the operation
 * with the service profile Person, then reads the process back through ProcessManagerBean. setUp
 * makes a fresh test directory and workflow database and installs a map-backed naming context
 * holding two proxies. One is a transaction registry that answers with the current transaction
 * object, and the other is a completion-listener registry that records each listener handed to it.
 * The call helper acts as the container around each step, so listeners recorded during a step are
 * told of completion only after it returns.
 */
package com.ibm.itim.orchestration;

import static org.junit.Assert.assertEquals;

import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.ldap.TestDirectory;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainerSearch;
import com.ibm.itim.dataservices.model.domain.PersonSearch;
import com.ibm.itim.dataservices.model.workflow.CustomProcess;
import com.ibm.itim.dataservices.model.workflow.CustomProcessFactory;
import com.ibm.itim.messaging.MessageCompletionListener;
import com.ibm.itim.messaging.mdb.CompletionListenerRegistryLocal;
import com.ibm.itim.messaging.mdb.CompletionListenerRegistryLocalHome;
import com.ibm.itim.transaction.TransactionFactoryManager;
import com.ibm.itim.util.EJBFactory;
import com.ibm.itim.util.MapContextFactory;
import com.ibm.itim.workflow.admin.ejb.ProcessManagerBean;
import com.ibm.itim.workflow.model.type.ProcessInfo;
import com.ibm.itim.workflow.model.type.WorkflowDatabase;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.transaction.TransactionSynchronizationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A lifecycle operation of a person runs as the tenant's workflow definition named for the
 * operation and the person's profile, with the person as the process's subject and the
 * operation's argument in its input parameter.
 */
public class OrchestratorTest {
	private static final String ORG = "erglobalid=00000000000000000000,ou=acme,dc=com";
	private static final String PERSON = "erglobalid=00000000000000000007,ou=0,ou=people," + ORG;
	/**
	 * A small definition: a string input parameter reason copied into relevant data of the same
	 * name, start and end route activities joined by one transition, and person relevant data
	 * marked as the Subject context.
	 */
	private static final String DEFINITION = "<PROCESSDEFINITION WORKFLOWID=\"Suspend\" NAME=\"Suspend person\" "
			+ "SCHEMA_VERSION=\"1.0\" STATUS=\"RL\"><PARAMETERS><IN_PARAMETERS PARAMETERID=\"reason\" TYPE=\"String\" "
			+ "RELEVANT_DATA_ID=\"reason\"/></PARAMETERS>"
			+ "<ACTIVITY ACTIVITYID=\"START\" NAME=\"Start\"><IMPLEMENTATION_TYPE><ROUTE/></IMPLEMENTATION_TYPE></ACTIVITY>"
			+ "<ACTIVITY ACTIVITYID=\"END\" NAME=\"End\"><IMPLEMENTATION_TYPE><ROUTE/></IMPLEMENTATION_TYPE></ACTIVITY>"
			+ "<TRANSITION TRANSITIONID=\"t1\" FROM=\"START\" TO=\"END\"/>"
			+ "<RELEVANT_DATA RELEVANT_DATA_ID=\"person\" NAME=\"Person\" TYPE=\"Person\" CONTEXT=\"Subject\"/>"
			+ "<RELEVANT_DATA RELEVANT_DATA_ID=\"reason\" NAME=\"Reason\" TYPE=\"java.lang.String\"/></PROCESSDEFINITION>";

	private TestDirectory directory;
	/**
	 * Non-null only while call runs, and the registry proxy returns it, so code asking for the
	 * current transaction sees one only inside a call.
	 */
	private Object transaction;
	/**
	 * Filled by the registry proxy with each listener passed to it, then drained by call.
	 */
	private final List listeners = new ArrayList();

	@Before
	public void setUp() throws Exception {
		directory = new TestDirectory();
		WorkflowDatabase.create("orchestration");
		MapContextFactory.install();
		EJBFactory.reset();
		// Every method of this proxy returns the current transaction object, whatever method is
		// called.
		MapContextFactory.BOUND.put(TransactionFactoryManager.REGISTRY, Proxy.newProxyInstance(getClass()
				.getClassLoader(), new Class[] { TransactionSynchronizationRegistry.class }, (p, m, a) -> transaction));
		// Any call on this registry proxy records its first argument in listeners.
		final Object registry = Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { CompletionListenerRegistryLocal.class }, (p, m, a) -> listeners.add(a[0]));
		// The home proxy answers every method with the registry proxy above.
		MapContextFactory.BOUND.put("java:comp/env/ejb/CompletionListenerRegistryLocalHome", Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class[] { CompletionListenerRegistryLocalHome.class }, (p, m, a) -> registry));
	}

	@After
	public void tearDown() throws Exception {
		MapContextFactory.uninstall();
		EJBFactory.reset();
		WorkflowDatabase.drop();
		directory.close();
	}

	/** Runs the call in a transaction of its own and commits it, as the container would. */
	private Object call(java.util.concurrent.Callable call) throws Exception {
		// A new object per call means each step sees a distinct current transaction.
		transaction = new Object();
		Object result = call.call();
		// The list is copied and cleared first, so any listener added during a completion callback
		// waits for the next call instead of changing this loop.
		List toTell = new ArrayList(listeners);
		listeners.clear();
		// Every listener gets beforeCompletion before any gets afterCompletion, which is called
		// with the value 0.
		for (int i = 0; i < toTell.size(); i++)
			((MessageCompletionListener) toTell.get(i)).beforeCompletion();
		for (int i = 0; i < toTell.size(); i++)
			((MessageCompletionListener) toTell.get(i)).afterCompletion(0);
		transaction = null;
		return result;
	}

	@Test
	public void anOperationRunsAsTheWorkflowNamedForItAndTheProfile() throws Exception {
		CustomProcess process = new CustomProcess(new AttributeValues());
		process.setName("leave");
		process.setServiceProfileName("Person");
		process.setProcessDefinition(DEFINITION);
		// Stored under the organization with the name leave and the profile Person, the two keys
		// the operation below is run by.
		new CustomProcessFactory().create(new OrganizationalContainerSearch().lookup(new DistinguishedName(ORG)),
				process);

		// The handle that executeOperation returns is the process ID used for both reads below,
		// and the first element of the argument array becomes the reason input.
		final long id = ((Long) call(() -> Long.valueOf(new Orchestrator(new PersonSearch().lookup(
				new DistinguishedName(PERSON))).executeOperation("leave", new Object[] { "left the company" },
				new ApplicationOrchestrationContext(new DistinguishedName("ou=acme,dc=com"))).getHandle()))).longValue();

		ProcessManagerBean bean = new ProcessManagerBean();
		bean.ejbCreate();
		ProcessInfo info = (ProcessInfo) call(() -> bean.getProcessInfo(id));
		// The subject is the person the orchestrator was built for, reported by that person's
		// name.
		assertEquals("System Administrator", info.getSubject());
		// Each read also runs inside a call of its own, just as the start did.
		assertEquals("left the company", call(() -> bean.getProcessData(id, "reason").getValue()));
	}
}
