/*
 * Runs the remote services path against a live DamlAgent. setUp creates a test directory, starts
 * the agent, writes an agent service whose profile selects DAMLContextFactory, and fills an H2
 * in-memory database with the remote services tables. Each test then drives the connector, the
 * asynchronous response processor or the service reconciler. It checks the outcome twice: on the
 * agent, through a JNDI context from agentContext, and in the directory, through the account
 * searches. The static helpers are shared with other tests. createDatabase has to run before
 * anything asks DBConnectionManager for a connection, and dropDatabase puts back the data-source
 * factory and removes the map naming context.
 */
package com.ibm.itim.remoteservices.ejb.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.daml.jndi.DAMLContextFactory;
import com.ibm.dsml.jndi.DSMLFileContext;
import com.ibm.dsml.jndi.DSMLFileContextFactory;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.ldap.LdapUtil;
import com.ibm.itim.dataservices.ldap.TestDirectory;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.domain.AccountEntity;
import com.ibm.itim.dataservices.model.domain.Account;
import com.ibm.itim.dataservices.model.domain.AccountSearch;
import com.ibm.itim.dataservices.model.domain.AccountTable;
import com.ibm.itim.dataservices.model.domain.PersonSearch;
import com.ibm.itim.dataservices.model.domain.ServiceSearch;
import com.ibm.itim.remoteservices.ejb.reconciliation.ReconciliationUnit;
import com.ibm.itim.remoteservices.provider.RequestStatus;
import com.ibm.itim.transaction.UserTransactionManager;
import com.ibm.itim.util.DBConnectionFactory;
import com.ibm.itim.util.DBConnectionManager;
import com.ibm.itim.util.DBDataSourceConnectionFactory;
import com.ibm.itim.util.MapContextFactory;
import com.ibm.itim.util.ServerIdentityUtil;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.transaction.Status;
import javax.transaction.UserTransaction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.damlagent.DamlAgent;

/**
 * A service whose agent is the stand-in DAML agent, reached through the DAML JNDI provider its
 * profile names: the server's account requests arrive there, and the directory follows.
 */
public class AgentServiceTest {
	/**
	 * Each name extends the one before it, so ORG lies under TENANT, and SERVICE and ADMIN lie
	 * under ORG; the entries written in addAgentService and the owner and service assertions
	 * depend on these exact strings.
	 */
	static final DistinguishedName TENANT = new DistinguishedName("ou=acme,dc=com");
	static final DistinguishedName ORG = new DistinguishedName("erglobalid=00000000000000000000," + TENANT);
	public static final DistinguishedName SERVICE = new DistinguishedName("erglobalid=00000000000000000031,ou=services," + ORG);
	static final DistinguishedName ADMIN = new DistinguishedName(
			"erglobalid=00000000000000000007,ou=0,ou=people," + ORG);

	/**
	 * Both are created anew by setUp for every test and closed by tearDown.
	 */
	private TestDirectory directory;
	private DamlAgent agent;

	@Before
	public void setUp() throws Exception {
		directory = new TestDirectory();
		agent = new DamlAgent("agent", "secret");
		// The agent must be running before addAgentService, which reads its port through getPort
		// to build the service's erurl.
		agent.start(0, null, null, null, null);
		addAgentService(directory, agent);
		// The database comes last; it also installs the map naming context that holds the
		// UserTransaction.
		createDatabase();
	}

	@After
	public void tearDown() throws Exception {
		// Undoes setUp in reverse order, so the database factory and naming context are reset
		// before the agent and the directory close.
		dropDatabase();
		agent.close();
		directory.close();
	}

	/** The agent service with its service and account profiles; the agent's password is kept encrypted. */
	public static void addAgentService(TestDirectory directory, DamlAgent agent) throws Exception {
		// The service profile's erproperties select DAMLContextFactory as the initial context
		// factory, and eraccountname ties it to the AgentAccount profile, whose accounts use class
		// erDirectoryAccount named by eruid.
		String profiles = "ou=objectProfile,ou=itim," + TENANT;
		directory.getServer().add("dn: erobjectprofilename=AgentProfile," + profiles, "objectClass: erServiceProfile",
				"erobjectprofilename: AgentProfile", "ercategory: Service", "ercustomclass: erDirectoryService",
				"errdnattr: erservicename", "eraccountclass: erDirectoryAccount", "eraccountname: AgentAccount",
				"erproperties: " + Context.INITIAL_CONTEXT_FACTORY + "=" + DAMLContextFactory.class.getName());
		directory.getServer().add("dn: erobjectprofilename=AgentAccount," + profiles, "objectClass: erObjectProfile",
				"erobjectprofilename: AgentAccount", "ercategory: Account", "ercustomclass: erDirectoryAccount",
				"errdnattr: eruid");
		// The service entry points erurl at the agent's port and carries the agent's user id; the
		// password is encrypted by LdapUtil, cast to bytes and base64-encoded, because a double
		// colon in LDIF marks a base64 value.
		directory.getServer().add("dn: " + SERVICE, "objectClass: erDirectoryService",
				"erglobalid: 00000000000000000031", "erservicename: Agent", "erparent: " + ORG,
				"erurl: http://127.0.0.1:" + agent.getPort() + "/", "eruid: agent",
				"erpassword:: " + Base64.getEncoder().encodeToString((byte[]) LdapUtil.encryptPasswordAttribute("secret")));
	}

	/**
	 * Opens a new context straight to the agent, with the same address and credentials as the
	 * service entry, so a test can see what the agent holds without going through the server.
	 */
	static DirContext agentContext(DamlAgent agent) throws Exception {
		Hashtable<String, String> env = new Hashtable<String, String>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, DAMLContextFactory.class.getName());
		env.put(Context.PROVIDER_URL, "http://127.0.0.1:" + agent.getPort() + "/");
		env.put(Context.SECURITY_PRINCIPAL, "agent");
		env.put(Context.SECURITY_CREDENTIALS, "secret");
		return new InitialDirContext(env);
	}

	@Test
	public void anAccountAddReachesTheAgentAndTheDirectory() throws Exception {
		AttributeValues attrs = new AttributeValues();
		attrs.put(new AttributeValue("eruid", "jdoe"));
		attrs.put(new AttributeValue("cn", "Jane Doe"));
		// The connector is built from the service entry written in setUp; the add, suspend and
		// delete each use their own request id, 1, 2 and 3.
		Connector connector = new ConnectorFactory().getConnector(new ServiceSearch().lookup(SERVICE));
		AddRequestStatus status = connector.add(new PersonSearch().lookup(ADMIN), attrs, "1", null, null);
		assertEquals(RequestStatus.SUCCESSFUL, status.getStatus());

		SearchControls controls = new SearchControls();
		// A subtree search from the empty name finds the account wherever the agent placed it.
		controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
		NamingEnumeration<SearchResult> found = agentContext(agent).search("", "(eruid=jdoe)", controls);
		assertTrue(found.hasMore());
		SearchResult entry = found.next();
		assertEquals("Jane Doe", entry.getAttributes().get("cn").get());
		assertEquals("erDirectoryAccount", entry.getAttributes().get("objectclass").get());

		// The add's status carries the DN of the account created in the directory, which must be
		// owned by ADMIN and linked to SERVICE.
		AccountEntity account = new AccountSearch().lookup(new DistinguishedName(status.getAccountDN()));
		assertEquals(ADMIN, account.getOwner().getDistinguishedName());
		assertEquals(SERVICE, account.getService().getDistinguishedName());

		// suspend and delete reach the agent with the account's class (ModifyObj, DeleteObj)
		assertEquals(RequestStatus.SUCCESSFUL, connector.suspend(account, "2", null, null).getStatus());
		// After the suspend, the agent's entry is expected to hold status 1, and the directory's
		// copy is expected to be marked suspended.
		found = agentContext(agent).search("", "(eruid=jdoe)", controls);
		assertEquals("1", found.next().getAttributes().get("eraccountstatus").get());
		assertTrue(((Account) new AccountSearch().lookup(account.getDistinguishedName()).getDirectoryObject()).isSuspended());
		assertEquals(RequestStatus.SUCCESSFUL, connector.delete(account, "3", null, null).getStatus());
		// Once deleted, the account is gone both from the agent's search and from the service's
		// account table.
		assertTrue(!agentContext(agent).search("", "(eruid=jdoe)", controls).hasMore());
		assertTrue(new AccountTable(new ServiceSearch().lookup(SERVICE)).getAll().toCollection().isEmpty());
	}

	@Test
	public void aLateAnswerToARestoreWithoutPasswordRestoresTheLocalAccount() throws Exception {
		AttributeValues attrs = new AttributeValues();
		attrs.put(new AttributeValue("eruid", "jdoe"));
		Connector connector = new ConnectorFactory().getConnector(new ServiceSearch().lookup(SERVICE));
		AccountEntity account = new AccountSearch().lookup(new DistinguishedName(
				connector.add(new PersonSearch().lookup(ADMIN), attrs, "1", null, null).getAccountDN()));
		assertEquals(RequestStatus.SUCCESSFUL, connector.suspend(account, "2", null, null).getStatus());

		// The response is handed straight to the processor for a RESTORE record of the suspended
		// account that carries no further data; a SUCCESSFUL status must clear the local
		// suspension.
		new AsynchronousCommunicationsProcessor().processAsynchronusResponse(SERVICE, new RequestRecord("3", null,
				RequestRecord.Type.ASYNCHRONOUS_REQUEST, RequestRecord.Operation.RESTORE, account.getDistinguishedName(), null,
				SERVICE, new java.util.Date(), null), new RequestStatus(RequestStatus.SUCCESSFUL));
		assertTrue(!((Account) new AccountSearch().lookup(account.getDistinguishedName()).getDirectoryObject()).isSuspended());
	}

	/** Three accounts on the agent, one of them with the user id of a known person. */
	public static void addAgentAccounts(TestDirectory directory, DamlAgent agent) throws Exception {
		// A person whose uid is jdoe, matching one of the agent accounts, so reconciliation has an
		// owner to find for that account.
		directory.getServer().add("dn: erglobalid=00000000000000000041,ou=0,ou=people," + ORG, "objectClass: inetOrgPerson",
				"objectClass: erPersonItem", "erglobalid: 00000000000000000041", "cn: John Doe", "sn: Doe",
				"uid: jdoe", "erparent: " + ORG);
		DirContext agentContext = agentContext(agent);
		for (String uid : new String[] { "jdoe", "ann", "bob" }) {
			// BasicAttributes(true) compares attribute ids without regard to case.
			BasicAttributes attrs = new BasicAttributes(true);
			attrs.put(new BasicAttribute("objectclasses", "erDirectoryAccount"));
			attrs.put(new BasicAttribute("eruid", uid));
			attrs.put(new BasicAttribute("cn", uid + " on the agent"));
			// Each account is created on the agent as eruid=<uid> under the context's root.
			agentContext.createSubcontext("eruid=" + uid, attrs);
		}
	}

	/** The database of the remote services (H2 in memory, the shipped DDL). */
	public static class H2ConnectionFactory extends DBConnectionFactory {
		/**
		 * DB_CLOSE_DELAY=-1 keeps the named in-memory database for the life of the JVM, so every
		 * connection sees the same tables even after earlier connections close.
		 */
		public Connection createConnection() throws SQLException {
			return DriverManager.getConnection("jdbc:h2:mem:remoteservices;DB_CLOSE_DELAY=-1", "sa", "");
		}
	}

	/** The database with the remote services tables, and the container's transaction service. */
	public static void createDatabase() throws Exception {
		MapContextFactory.install();
		// The UserTransaction proxy answers getStatus with STATUS_NO_TRANSACTION and returns null
		// for every other method, so begin, commit and rollback do nothing.
		MapContextFactory.BOUND.put(UserTransactionManager.USER_TRANSACTION, Proxy.newProxyInstance(
				AgentServiceTest.class.getClassLoader(), new Class[] { UserTransaction.class },
				(proxy, m, args) -> m.getName().equals("getStatus") ? Integer.valueOf(Status.STATUS_NO_TRANSACTION) : null));
		DBConnectionFactory.registerFactory(H2ConnectionFactory.class);
		DBConnectionManager.setDatabaseType(null);
		try (InputStream in = AgentServiceTest.class.getResourceAsStream("/db/remoteservices.sql");
				Connection conn = DBConnectionManager.getConnection(true); Statement stmt = conn.createStatement()) {
			// DROP ALL OBJECTS empties whatever an earlier test left in the shared in-memory
			// database, so the DDL below runs on an empty schema.
			stmt.execute("DROP ALL OBJECTS");
			// Whole lines starting with -- are blanked, then the script is split on semicolons and
			// blank pieces are skipped; for example, a comment line followed by CREATE TABLE a(b
			// INT); and a newline yields the CREATE statement, which runs, and a lone newline,
			// which is skipped.
			for (String sql : new String(in.readAllBytes(), "UTF-8").replaceAll("(?m)^--.*$", "").split(";"))
				if (sql.trim().length() > 0)
					stmt.execute(sql);
		}
	}

	/**
	 * Leaves the tables in the in-memory database; the next createDatabase clears them with DROP
	 * ALL OBJECTS.
	 */
	public static void dropDatabase() throws Exception {
		DBConnectionFactory.registerFactory(DBDataSourceConnectionFactory.class);
		DBConnectionManager.setDatabaseType(null);
		MapContextFactory.uninstall();
	}

	/** The owner of each account of the service in the directory, by user id. */
	public static Map<String, DistinguishedName> owners() throws Exception {
		// Maps each account's user id to its owner DN; an account without an owner maps to null,
		// and a repeated user id keeps the last account seen.
		Map<String, DistinguishedName> owners = new HashMap<String, DistinguishedName>();
		for (Iterator<?> it = new AccountTable(new ServiceSearch().lookup(SERVICE)).getAll().toCollection().iterator(); it.hasNext();) {
			Account account = (Account) ((AccountEntity) it.next()).getDirectoryObject();
			owners.put(account.getUserId(), account.getOwnerDN());
		}
		return owners;
	}

	@Test
	public void theAccountsOfADsmlFileAreReconciled() throws Exception {
		// The DSML file lists only jdoe and ann, while addAgentAccounts below puts jdoe, ann and
		// bob on the agent.
		File file = File.createTempFile("accounts", ".dsml");
		file.deleteOnExit();
		StringBuilder dsml = new StringBuilder("<dsml:dsml xmlns:dsml=\"http://www.dsml.org/DSML\"><dsml:directory-entries>");
		for (String uid : new String[] { "jdoe", "ann" })
			dsml.append("<dsml:entry dn=\"eruid=" + uid + "\"><dsml:objectclass><dsml:oc-value>erDirectoryAccount</dsml:oc-value>"
					+ "</dsml:objectclass><dsml:attr name=\"eruid\"><dsml:value>" + uid + "</dsml:value></dsml:attr></dsml:entry>");
		Files.write(file.toPath(), dsml.append("</dsml:directory-entries></dsml:dsml>").toString().getBytes("UTF-8"));
		// Adds a DSML file context factory and the file's path to the service's erproperties; the
		// test expects two owners, that is, reconciliation of the file's two accounts rather than
		// the agent's three.
		directory.getServer().modify("dn: " + SERVICE, "changetype: modify", "add: erproperties",
				"erproperties: " + Context.INITIAL_CONTEXT_FACTORY + "=" + DSMLFileContextFactory.class.getName(),
				"erproperties: " + DSMLFileContext.DSML_FILE_NAME + "=" + file.getPath());
		addAgentAccounts(directory, agent);
		new ServiceProviderReconciler(SERVICE.getAsString(), new ReconciliationUnit(), "0").reconcile();

		Map<String, DistinguishedName> owners = owners();
		assertEquals(2, owners.size());
		// jdoe is matched to the person added by addAgentAccounts, while ann, with no matching
		// person, stays without an owner.
		assertEquals(new DistinguishedName("erglobalid=00000000000000000041,ou=0,ou=people," + ORG), owners.get("jdoe"));
		assertEquals(null, owners.get("ann"));
	}

	/** Takes the result of a request held while its service was reconciled. */
	static class ResultPoint implements ConnectionPoint {
		private static final long serialVersionUID = 1L;
		/**
		 * Static, so the test can read the result through the class whichever ResultPoint instance
		 * is completed.
		 */
		static RequestStatus result;

		public void complete(RequestStatus status) {
			result = status;
		}
	}

	@Test
	public void anAddHeldWhileTheServiceIsReconciledIsSentWhenTheReconciliationEnds() throws Exception {
		ServiceLockDAO locks = new ServiceLockDAO();
		ServiceLock lock = locks.create(SERVICE, ServerIdentityUtil.getServerId());
		// Marks the service as being reconciled by this server, so the add below is held instead
		// of sent.
		locks.setReconciling(lock.getID(), true, 600000, true, "5", ServerIdentityUtil.getServerId());
		AttributeValues attrs = new AttributeValues();
		attrs.put(new AttributeValue("eruid", "jdoe"));
		Connector connector = new ConnectorFactory().getConnector(new ServiceSearch().lookup(SERVICE));
		// The held add answers PENDING and creates no account yet.
		assertEquals(RequestStatus.PENDING, connector.add(new PersonSearch().lookup(ADMIN), attrs, "77", null, new ResultPoint()).getStatus());
		assertTrue(owners().isEmpty());

		// Clearing the reconciling flag and running a reconciliation releases the held add: the
		// account appears with ADMIN as owner, and ResultPoint receives SUCCESSFUL.
		locks.setReconciling(lock.getID(), false, 0, false, null, ServerIdentityUtil.getServerId());
		new ServiceProviderReconciler(SERVICE.getAsString(), new ReconciliationUnit(), "0").reconcile();
		assertEquals(ADMIN, owners().get("jdoe"));
		assertEquals(RequestStatus.SUCCESSFUL, ResultPoint.result.getStatus());
	}

	@Test
	public void aRequestRecordKeepsTheMillisecondsOfItsTime() throws Exception {
		// two requests held within one second are replayed in the order of their time
		Date time = new Date(1767261600750L);
		// The time's millisecond part is 750, so a record that kept only whole seconds would read
		// back a different value.
		RequestRecordDAOFactory.getRequestRecordDAO().create(new RequestRecord("8", "1", RequestRecord.Type.INTRA_RECON_REQUEST,
				RequestRecord.Operation.ADD, ADMIN, null, SERVICE, time, null));
		assertEquals(time.getTime(), RequestRecordDAOFactory.getRequestRecordDAO().getRequestRecord("8").getRequestTime().getTime());
	}
}
