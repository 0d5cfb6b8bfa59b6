/*
 * Starts the web application in an embedded Jetty server on a loopback port, using a temporary
 * data folder of property files copied from the class path with the directory and mail ports
 * rewritten to free ports. Each test then drives the pages over HTTP with java.net.http clients
 * that keep cookies and follow redirects, the way a browser does. Tests also read and write the
 * directory through UnboundID connections, the database through DBConnectionManager, and workflow
 * processes through the ProcessManager bean. The server and system properties set by start are
 * shared by every test and undone by stop, so tests take out what would change other tests'
 * results.
 */
package com.ibm.itim.ui.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.itim.apps.AuthenticationObjectExtractor;
import com.ibm.itim.apps.ITIMFailedLoginException;
import com.ibm.itim.apps.impl.ManagedObjectImplHome;
import com.ibm.itim.apps.jaas.callback.PlatformCallbackHandler;
import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainerSearch;
import com.ibm.itim.dataservices.model.workflow.CustomProcess;
import com.ibm.itim.dataservices.model.workflow.CustomProcessFactory;
import com.ibm.itim.workflow.admin.ejb.ProcessManager;
import com.ibm.itim.workflow.admin.ejb.ProcessManagerHome;
import com.ibm.itim.workflow.model.type.ProcessData;
import com.ibm.itim.workflow.model.type.WorkItemInfo;
import com.ibm.itim.workflow.model.type.WorkflowRequester;
import com.ibm.itim.dataservices.ldap.LdapUtil;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.system.SystemUserSearch;
import com.ibm.itim.dataservices.ldap.LdapConnectionPoolManager;
import com.ibm.itim.scheduling.SchedulerHome;
import com.ibm.itim.ui.api.AccessControl;
import com.ibm.itim.ui.api.ItimSystem;
import com.ibm.itim.ui.api.PersonaViewableTasks;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.impl.ExpressITIMManagerFactory;
import com.ibm.itim.ui.impl.SearchImpl;
import com.ibm.itim.ui.impl.TaskViewManagerImpl;
import com.ibm.itim.ui.impl.helper.ServerConnectionHelper;
import com.ibm.itim.util.DBConnectionManager;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.LDAPConnection;
import com.unboundid.ldap.sdk.SearchScope;

import java.io.File;
import java.lang.reflect.Proxy;
import java.io.InputStream;
import java.net.CookieManager;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.InitialContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.util.component.AbstractLifeCycle;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The program started as the README says (the web application of 003_ibm/src/main/webapp at
 * /itim, its hosts started with it), here on free ports with a copy of the shipped data folder:
 * the directory holds the seed tree with the administrator's password, the database the tables,
 * the bean container the beans under the names callers look up, and a login with the seeded administrator reaches the console, a wrong password the login error.
 */
public class ConsoleStartTest {
	/**
	 * Class-path resources copied into the data folder. Each is read and written as ISO-8859-1, so
	 * every byte is kept unchanged apart from the two port strings being replaced.
	 */
	private static final String[] DATA = { "Properties.properties", "enRole.properties",
			"enRoleLDAPConnection.properties", "enroleDatabase.properties", "appServer.properties",
			"ui.properties", "ldapSchemaIBM.properties", "ldapSchemaIplanet.properties", "enRoleModel.xml",
			"enroleHiddenSearchAttributes.properties", "enroleHiddenAttributes.properties", "label.properties", "fesiextensions.properties",
			"enRoleLogging.properties" };
	/**
	 * System properties that stop puts back. start sets four of them itself, but all seven are
	 * saved before anything changes and are restored or cleared after the run.
	 */
	private static final String[] SYSTEM = { "java.class.path", "enrole.encryption.keyfile",
			"enrole.database.owner", "enrole.database.datasource", "java.naming.factory.initial",
			"java.naming.factory.url.pkgs", "java.security.auth.login.config" };

	/**
	 * Values these properties had before start. A name that is missing here was unset, and stop
	 * clears it.
	 */
	private static final Properties saved = new Properties();
	/**
	 * Temporary folder holding the rewritten copies. stop deletes its files and then the folder
	 * itself.
	 */
	private static File dataDir;
	/**
	 * Port that replaces 1389 in the copied files; the tests open their own LDAP connections to
	 * the directory on this port.
	 */
	private static int ldapPort;
	private static Server server;
	private static String base;
	/**
	 * Kept so a test can read servlet-context attributes of the running application, such as the
	 * mail server the mail test looks up.
	 */
	private static WebAppContext webapp;

	@BeforeClass
	public static void start() throws Exception {
		// The old values are saved before any of them is changed, so stop can restore the state
		// the JVM had before this class ran.
		for (String name : SYSTEM)
			if (System.getProperty(name) != null)
				saved.setProperty(name, System.getProperty(name));
		// Every run gets a fresh folder, so no file is left over from an earlier run.
		dataDir = Files.createTempDirectory("itimdata").toFile();
		// Both ports are picked before the files are copied, because the copies are written with
		// them.
		ldapPort = freePort();
		int mailPort = freePort();
		for (String name : DATA) {
			// getResourceAsStream gives null for a resource that is missing, so every name in DATA
			// must be on the test class path.
			try (InputStream in = ConsoleStartTest.class.getClassLoader().getResourceAsStream(name)) {
				String text = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
				text = text.replace("ldap://127.0.0.1:1389", "ldap://127.0.0.1:" + ldapPort)
						.replace("mail.smtp.port=2525", "mail.smtp.port=" + mailPort);
				Files.write(new File(dataDir, name).toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
			}
		}
		// The data folder is put first on java.class.path, so code that searches the path named by
		// this property finds the rewritten copies before the originals with the same name.
		System.setProperty("java.class.path", dataDir + File.pathSeparator + System.getProperty("java.class.path"));
		System.setProperty("enrole.encryption.keyfile", new File(dataDir, "encryption.key").getPath());
		// ENROLE is the schema named in the SQL the tests run directly, and the datasource is the
		// itimDS resource of the bean container.
		System.setProperty("enrole.database.owner", "ENROLE");
		System.setProperty("enrole.database.datasource", "openejb:Resource/itimDS");
		// Cleared after the properties and files are in place, and cleared again in stop, so
		// nothing built from the earlier settings is reused.
		PropertiesManager.clear();
		LdapConnectionPoolManager.reset();

		// A Jetty server with no connector yet; the connector is added below.
		server = new Server();
		ServerConnector connector = new ServerConnector(server);
		// Bound to the loopback address only. No port is set, so the system picks one, and it is
		// read back after start.
		connector.setHost(InetAddress.getLoopbackAddress().getHostAddress());
		server.addConnector(connector);
		webapp = new WebAppContext();
		webapp.setContextPath("/itim");
		// The resource base is relative to the working directory, so the tests must run from the
		// folder that contains 003_ibm.
		webapp.setResourceBase("003_ibm/src/main/webapp");
		// With parent loader priority, classes come from the test's class path first. The test and
		// the web application therefore share one copy of each class and its static state, which
		// the naming lookups and GroupViews.put in these tests depend on.
		webapp.setParentLoaderPriority(true);
		// Jasper reads an InstanceManager from the context attributes; SimpleInstanceManager makes
		// plain instances with no injection.
		webapp.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
		// Added as a managed bean so it starts with the context and runs the JSP initializer
		// before requests are served.
		webapp.addBean(new JspStarter(webapp), true);
		server.setHandler(webapp);
		// start blocks until the connector listens and the web application has started.
		server.start();
		// Built after start, because the connector's local port is known only once it is bound.
		base = "http://" + connector.getHost() + ":" + connector.getLocalPort() + "/itim";
	}

	@AfterClass
	public static void stop() throws Exception {
		// server is still null when start failed before creating it.
		if (server != null)
			server.stop();
		// Each saved value is written back, and a property that had no value before is cleared
		// instead.
		for (String name : SYSTEM) {
			if (saved.getProperty(name) != null)
				System.setProperty(name, saved.getProperty(name));
			else
				System.clearProperty(name);
		}
		// Cleared again so that later test classes in the same JVM do not reuse the state built
		// from this run's ports.
		PropertiesManager.clear();
		LdapConnectionPoolManager.reset();
		// The copies are deleted first, because a folder must be empty before File.delete removes
		// it.
		for (File f : dataDir.listFiles())
			f.delete();
		dataDir.delete();
	}

	/** Starts the JSP engine in the web application, as the container's initializers would. */
	static class JspStarter extends AbstractLifeCycle implements ServletContextHandler.ServletContainerInitializerCaller {
		/**
		 * The context whose servlet context the JSP initializer works on.
		 */
		private final WebAppContext webapp;

		JspStarter(WebAppContext webapp) {
			this.webapp = webapp;
		}

		/**
		 * Runs the Jasper initializer with no class set, on this web application's servlet
		 * context, when Jetty starts this bean.
		 */
		protected void doStart() throws Exception {
			new JettyJasperInitializer().onStartup(null, webapp.getServletContext());
		}
	}

	/**
	 * Binding port 0 on loopback, with a backlog of 1, makes the system assign an unused port. The
	 * number is returned after try-with-resources closes the socket.
	 */
	private static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return s.getLocalPort();
		}
	}

	@Test
	public void hostsStartWithTheServer() throws Exception {
		// Binds straight to the directory on the rewritten port, without going through the web
		// application.
		LDAPConnection ldap = new LDAPConnection("127.0.0.1", ldapPort, "cn=root", "secret");
		try {
			Entry admin = ldap.getEntry("eruid=itim manager,ou=systemUser,ou=itim,ou=acme,dc=com");
			// The seeded administrator's erpassword is stored encrypted. Decrypting it with the
			// application's own code must give back the seeded password.
			assertEquals("secret", LdapUtil.decryptPasswordAttribute(admin.getAttributeValueBytes("erpassword")));
			// The same account, found through the application's model by user id under the tenant
			// root, must be a system administrator.
			assertTrue(new SystemUserSearch().searchByUserID(new DistinguishedName("ou=acme,dc=com"), "itim manager")
					.isSystemAdmin());
		} finally {
			ldap.close();
		}
		// true asks DBConnectionManager for a connection; try-with-resources closes it after both
		// queries.
		try (Connection c = DBConnectionManager.getConnection(true)) {
			// The seed data holds exactly one WORKFLOW_KEY row.
			try (ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM ENROLE.WORKFLOW_KEY")) {
				assertTrue(rs.next());
				assertEquals(1, rs.getInt(1));
			}
			// Built with DBConnectionManager.DBOWNER rather than a fixed schema, so it checks that
			// the owner from enrole.database.owner reached the manager. Only the table's existence
			// matters, so just next() is asserted.
			try (ResultSet rs = c.createStatement().executeQuery(
					"SELECT COUNT(*) FROM " + DBConnectionManager.DBOWNER + ".SCHEDULED_MESSAGE")) {
				assertTrue(rs.next());
			}
		}
		// Naming comes from the container started with the server, and the lookup names are the
		// ones the application's callers use.
		InitialContext naming = new InitialContext();
		assertTrue(naming.lookup("enroleejb.ManagedObjectImplHome") instanceof ManagedObjectImplHome);
		assertTrue(naming.lookup("wf_ejb.enroleejb.SchedulerHome") instanceof SchedulerHome);

		// the console's login (the JAAS entry ITIM) in the started server
		ServerConnectionHelper helper = new ServerConnectionHelper();
		// A handler carries one user id and password, and it needs the helper's platform context
		// before it is passed to login.
		PlatformCallbackHandler handler = helper.createPlatformCallbackHandler("itim manager", "secret");
		handler.setPlatformContext(helper.getPlatformContext());
		// A successful login gives a subject, and the extractor reads the authenticated user id
		// from it.
		assertEquals("itim manager", AuthenticationObjectExtractor.getAuthenticationObject(helper.login(handler)).getUserId());
		// The wrong-password attempt gets a handler of its own, again with the platform context
		// set.
		handler = helper.createPlatformCallbackHandler("itim manager", "wrong");
		handler.setPlatformContext(helper.getPlatformContext());
		try {
			helper.login(handler);
			fail("logged in with a wrong password");
		} catch (ITIMFailedLoginException e) {
			// The failure is identified by its message id, not only by the exception type.
			assertEquals("com.ibm.itim.authentication.INVALID_PASSWORD", e.getMessageId());
		}
	}

	@Test
	public void administratorLogsInToTheConsole() throws Exception {
		// Assume skips the test, rather than failing it, when the controller servlet class cannot
		// be loaded.
		Assume.assumeTrue("the console's controller is not built yet", built("com.ibm.itim.ui.controller.ITIMControlServlet"));
		// The CookieManager keeps the session cookie between requests. NORMAL follows every
		// redirect except one from HTTPS to HTTP.
		HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager())
				.followRedirects(HttpClient.Redirect.NORMAL).build();
		// The root redirects to the log-on page, which is recognized by its user id field.
		String login = get(client, base + "/");
		assertTrue(login, login.contains("textentry_user_id"));

		// post reads the form's action from the page it is given, so each attempt uses the form of
		// the page shown just before it.
		String failed = post(client, login, "itim manager", "wrong");
		assertTrue(failed, failed.contains("CTGIMU563E"));
		// After a failed attempt the log-on form is shown again together with the error message.
		assertTrue(failed, failed.contains("textentry_user_id"));

		String frame = post(client, failed, "itim manager", "secret");
		// A successful log-on answers with the frame page that holds the banner.
		assertTrue(frame, frame.contains("banner_area"));
		// The console page is requested in the same session, so it must not fall back to the
		// log-on form.
		String console = get(client, base + "/identity/console");
		assertFalse(console, console.contains("textentry_user_id"));
		assertTrue(console, console.contains("Home"));
		assertTrue(console, console.contains("Manage Users"));
		assertTrue(console, console.contains("Set System Security"));
		// The Home link goes through the action loader with task HOME.
		assertTrue(console, console.contains("/itim/identity/action/load/HOME"));
	}

	/**
	 * The signed-in administrator gets the page of each web client servlet (in this order: the list
	 * servlet re-sorts the list shown last): the business partner list shows the organization (not the
	 * location) the test adds to the org chart, the request list a process the test makes, its
	 * failure report the failed activity, and an ITIM account is refused for orphaning.
	 */
	@Test
	public void webClientServletsAnswerTheAdministrator() throws Exception {
		// A process row and one activity row of it are written straight into the tables. The
		// request page lists the process by its requestee, and the failure report for request 7001
		// reads the activity.
		try (Connection c = DBConnectionManager.getConnection(true)) {
			c.createStatement().executeUpdate("INSERT INTO ENROLE.PROCESS (ID, ROOT_PROCESS_ID, TYPE, NAME, SUBJECT,"
					+ " REQUESTER_TYPE, REQUESTER, REQUESTER_NAME, REQUESTEE, REQUESTEE_NAME, STATE, SUBMITTED, TENANT) VALUES (7001,"
					+ " 7001, 'OP', 'Add Ann', 'Ann Lee', 'U', 'eruid=itim manager,ou=systemUser,ou=itim,ou=acme,dc=com',"
					+ " 'itim manager', 'erglobalid=00000000000000000007,ou=0,ou=people,erglobalid=00000000000000000000,"
					+ "ou=acme,dc=com', 'Ann Lee', 'R', '2026-01-02 10:00:00.000', 'ou=acme,dc=com')");
			// The activity's result summary SF is the value the filter page must then offer as an
			// option.
			c.createStatement().executeUpdate("INSERT INTO ENROLE.ACTIVITY (ID, PROCESS_ID, DEFINITION_ID, TYPE, SUBTYPE,"
					+ " STATE, RESULT_SUMMARY) VALUES (7002, 7001, 'notifyAnn', 'SC', 'X', 'C', 'SF')");
		}
		// Two org-chart entries: an erBPOrgItem organization and an erLocationItem locality. Only
		// the organization's name is expected in the business partner list.
		LDAPConnection ldap = new LDAPConnection("127.0.0.1", ldapPort, "cn=root", "secret");
		ldap.add("dn: erglobalid=7003,ou=orgChart,erglobalid=00000000000000000000,ou=acme,dc=com",
				"objectClass: organizationalUnit", "objectClass: erBPOrgItem", "erglobalid: 7003", "ou: Partner Ltd");
		ldap.add("dn: erglobalid=7004,ou=orgChart,erglobalid=00000000000000000000,ou=acme,dc=com",
				"objectClass: locality", "objectClass: erLocationItem", "erglobalid: 7004", "l: Lyon");
		ldap.close();
		HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager())
				.followRedirects(HttpClient.Redirect.NORMAL).build();
		// Signs in; the page the log-on answers with is not needed.
		post(client, get(client, base + "/"), "itim manager", "secret");
		// The DNs are URL-encoded because they are passed as query parameters and contain commas,
		// spaces and equals signs.
		String account = URLEncoder.encode("eruid=itim manager,ou=systemUser,ou=itim,ou=acme,dc=com", "UTF-8");
		String service = URLEncoder.encode("erglobalid=00000000000000000002,ou=services,erglobalid=00000000000000000000,ou=acme,dc=com", "UTF-8");
		// the filter's date boxes show today where the browser is: 12 hours behind or, on the server's day there, 14 ahead
		int offset = java.time.LocalDate.now(java.time.ZoneOffset.ofHours(-12)).equals(java.time.LocalDate.now()) ? 14 : -12;
		// For example, with the JVM clock in UTC at 09:00, UTC-12 is still the day before, so the
		// offset is -12 and the expected date is that day. At 15:00, UTC-12 is already today, so
		// the offset is 14 and the expected date is tomorrow. In both cases the browser's day
		// differs from the server's day.
		String browserToday = java.time.LocalDate.now(java.time.ZoneOffset.ofHours(offset)).toString();
		// Each row is a path under base and a text its page must contain. The rows are fetched in
		// this order in one signed-in session.
		String[][] pages = {
				{ "bp_list", "Partner Ltd" },
				{ "org_role_list", "There are no organizational roles." },
				{ "list?sortBy=description&sortOrder=descending", "value=\"descending\"" },
				{ "account_list", "Select an account to work with." },
				{ "confirm_manual_orphan?accountCB=" + account, "Accounts of the server itself cannot be orphaned" },
				{ "service_submenu?service_dn=" + service, "ITIM Service" },
				{ "filter_preprocess_servlet", "<option value=\"SF\">" },
				{ "request", "Ann Lee" },
				{ "request_lock_unlock_delegate?command=lock&fromRequestList=y", "Requests to do" },
				{ "work_order_control?assignmentId=1&command=success", "Requests to do" },
				{ "process_failure_report_servlet?requestID=7001", ">Script<" },
				{ "workflow_delete", "No entries are selected." },
				{ "adhoc_report_screen_servlet?adhocreportid=1", "No report format was given." },
				{ "filter_preprocess_servlet?timezoneOffset=" + offset, "name=\"sDate\" lang=\"en\" value=\"" + browserToday + "\"" } };
		// get fails on any status other than 200. The page body is part of the assertion message,
		// so a failing row shows the page it got.
		for (String[] page : pages) {
			String body = get(client, base + "/" + page[0]);
			assertTrue(page[0] + ": " + body, body.contains(page[1]));
		}
	}

	/**
	 * Manage Users: the administrator finds a user (by the entire profile, then by full name), creates one through the person form,
	 * then changes, suspends, restores and deletes it; each request runs the seeded workflow of the
	 * Person profile that carries it out in the directory.
	 */
	@Test
	public void managePeopleFindsAndCreatesUsers() throws Exception {
		// A fresh client, so this test starts with a session of its own.
		HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager())
				.followRedirects(HttpClient.Redirect.NORMAL).build();
		post(client, get(client, base + "/"), "itim manager", "secret");
		// The criteria combo's option for cn carries a numeric value. It is read from the page and
		// posted later to search by full name.
		Matcher cn = Pattern.compile("value=\"(\\d+)\">cn<").matcher(get(client, base + "/identity/action/load/MANAGE_PEOPLE"));
		assertTrue(cn.find());
		// Criterion 0 searches the whole profile for the text.
		String found = submit(client, "person/person_filter.jsp", "wh=button.find&id.textentry.person.info=System"
				+ "&id.combobox.person.criteria=0"); // the entire profile
		assertTrue(found, found.contains(">System Administrator<"));
		// The create command opens the person form, which is recognized by its surname field.
		String form = submit(client, "person/person_filter.jsp", "wh=command.MANAGE_PEOPLE-CREATE_PERSON");
		assertTrue(form, form.contains("name=\"data.sn\""));
		// CONTINUE sends the new person. Each step below finds this person by a cn that starts
		// with the same text.
		submit(client, "person/create_person.jsp", "wh=CONTINUE&data.cn=Ann+Lee&data.sn=Lee&data.uid=alee");
		// each of Change, Suspend, Restore and Delete on Ann, selected in the filter: page, fields, text shown
		String[][] steps = { { "person/change_person_profile.jsp", "CHANGE_PERSON", "wh=OK_&data.cn=Ann+Lee&data.sn=Lee&data.title=Engineer" },
				{ "common/confirmation.jsp", "SUSPEND_PERSON", "wh=SUSPEND" }, { null, "RESTORE_PERSON", null },
				{ "common/confirmation.jsp", "DELETE_PERSON", "wh=DELETE" } };
		// One directory connection is used for all the checks after the steps and is closed in
		// finally.
		LDAPConnection ldap = new LDAPConnection("127.0.0.1", ldapPort, "cn=root", "secret");
		try {
			// Each step starts over from the task page, finds the person by cn, selects the first
			// result and runs the step's command.
			for (String[] step : steps) {
				get(client, base + "/identity/action/load/MANAGE_PEOPLE");
				submit(client, "person/person_filter.jsp", "wh=button.find&id.textentry.person.info=Ann*&id.combobox.person.criteria=" + cn.group(1));
				// Selecting a row is a query-string action sent with an empty body.
				submit(client, "person/person_filter.jsp?wh=table.results_action&table.results_action=select(0)", "");
				String page = submit(client, "person/person_filter.jsp", "wh=command.MANAGE_PEOPLE-" + step[1]);
				// Restore has no page and no fields of its own, so its null entries skip the
				// second submit.
				if (step[0] != null)
					page = submit(client, step[0], step[2]);
				// Each command only submits a request; the directory change is checked separately
				// below.
				assertTrue(step[1] + ": " + page, page.contains("You successfully submitted a request to"));
				// Searched by uid in the whole people subtree. searchForEntry gives null when
				// nothing matches, which is what the Delete step expects.
				Entry ann = ldap.searchForEntry("ou=people,erglobalid=00000000000000000000,ou=acme,dc=com",
						com.unboundid.ldap.sdk.SearchScope.SUB, "(uid=alee)");
				// Expected text for each step, picked by the step's index: cn, title and
				// erpersonstatus, with " erPersonUID" added when that attribute is present. For
				// example, after Suspend the status is 1, giving "Ann Lee Engineer 1". After
				// Change no status is set, getAttributeValue gives null, and concatenation prints
				// it as "null".
				String[] seen = { "Ann Lee Engineer null", "Ann Lee Engineer 1", "Ann Lee Engineer 0", null };
				// indexOf finds the step by equality, and arrays are equal only to themselves, so
				// each row maps to its own position.
				assertEquals(step[1], seen[java.util.Arrays.asList(steps).indexOf(step)], ann == null ? null
						: ann.getAttributeValue("cn") + " " + ann.getAttributeValue("title") + " " + ann.getAttributeValue("erpersonstatus")
								+ (ann.hasAttribute("erPersonUID") ? " erPersonUID" : ""));
			}
		} finally {
			ldap.close();
		}
	}

	/** The password pages list the accounts that have passwords: the administrator's own, and a chosen user's. */
	@Test
	public void passwordPagesListTheAccounts() throws Exception {
		HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager())
				.followRedirects(HttpClient.Redirect.NORMAL).build();
		post(client, get(client, base + "/"), "itim manager", "secret");
		// The own-password task lists the signed-in user's account next to a password field.
		String own = get(client, base + "/identity/action/load/CHANGE_PASSWORDS");
		assertTrue(own, own.contains(">itim manager<") && own.contains("name=\"PASSWORD\""));
		// The other-person task opens the person search first, and the cn option's value is read
		// from that page.
		Matcher cn = Pattern.compile("value=\"(\\d+)\">cn<").matcher(get(client, base + "/identity/action/load/CHANGE_OTHERS_PASSWORDS"));
		assertTrue(cn.find());
		// A trailing * matches every cn that starts with the text.
		submit(client, "person/person_filter.jsp", "wh=button.find&id.textentry.person.info=System*&id.combobox.person.criteria=" + cn.group(1));
		submit(client, "person/person_filter.jsp?wh=table.results_action&table.results_action=select(0)", "");
		// Continue with the first result selected opens that person's password page.
		String other = submit(client, "person/person_filter.jsp", "wh=command.continue");
		assertTrue(other, other.contains("System Administrator") && other.contains(">itim manager<"));
	}

	/**
	 * With the administrator's challenge question on, the next login asks for its answer first, and
	 * the Forgotten Password Information task changes it; each is kept hashed with its question.
	 */
	@Test
	public void forgottenPasswordAnswersAreDefined() throws Exception {
		HttpClient admin = HttpClient.newBuilder().cookieHandler(new CookieManager())
				.followRedirects(HttpClient.Redirect.NORMAL).build();
		// The administrator's session is kept open until the finally block turns the questions off
		// again.
		post(admin, get(admin, base + "/"), "itim manager", "secret");
		get(admin, base + "/identity/action/load/CONFIGURE_SYSTEM-SET_CHALLENGE_RESPONSE");
		// Fields shared by the three posts below; checkbox.enabled is the only one that differs
		// between turning the questions on and turning them off.
		String challenge = "&checkbox.enabled_xtra=empty&textentry.num_challenges=1&radiogroup.modes=1&textentry.challenge=First+pet%3F";
		// Add puts the question in the list, and OK then saves the setting with the questions
		// enabled.
		submit(admin, "system/set_challenge_response.jsp", "wh=button.add&checkbox.enabled=true" + challenge);
		submit(admin, "system/set_challenge_response.jsp", "wh=button.ok&checkbox.enabled=true" + challenge);
		LDAPConnection ldap = new LDAPConnection("127.0.0.1", ldapPort, "cn=root", "secret");
		try {
			HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager())
					.followRedirects(HttpClient.Redirect.NORMAL).build();
			// A new session signs in, and with the questions on, the first page after the password
			// asks for an answer.
			String asked = post(client, get(client, base + "/"), "itim manager", "secret");
			assertTrue(asked, asked.contains("First pet?"));
			String[] answers = { "Rex", "Max" };
			// The first pass answers on the page the log-on led to. The second pass opens the
			// define-questions task first, because there is no pending log-on step anymore.
			for (int i = 0; i < answers.length; i++) {
				if (i > 0)
					get(client, base + "/identity/action/load/DEFINE_FORGOTTEN_PASSWORD_QUESTIONS");
				submit(client, "common/define_admin_questions.jsp", "wh=button.submit&text.question.0=" + answers[i]);
				// Read straight from the directory after each answer.
				String stored = ldap.getEntry("eruid=itim manager,ou=systemUser,ou=itim,ou=acme,dc=com")
						.getAttributeValue("erchallengeresponse");
				// The stored value ends with "|" and the question, and it must not contain the
				// answer in plain text.
				assertTrue(stored, stored.endsWith("|First pet?") && !stored.contains(answers[i]));
				// The stored value replaces the answer in the array, so the two stored values can
				// be compared after the loop.
				answers[i] = stored;
			}
			// Different answers must give different stored values.
			assertFalse(answers[0].equals(answers[1]));
		} finally {
			// OK without checkbox.enabled turns the questions off, so later logs-on in other tests
			// are not asked. It runs even when an assertion above failed.
			submit(admin, "system/set_challenge_response.jsp", "wh=button.ok" + challenge);
			ldap.close();
		}
	}

	/** Posts the form fields to the console page (under /jsp/) and gives the page that follows. */
	private static String submit(HttpClient client, String page, String fields) throws Exception {
		// Paths are relative to base + "/jsp/". The body is sent as given, so callers encode it.
		// Unlike get and send, the status code is not checked.
		return client.send(HttpRequest.newBuilder(URI.create(base + "/jsp/" + page))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(fields)).build(), HttpResponse.BodyHandlers.ofString()).body();
	}

	/**
	 * The tasks of requests, to-dos, workflow design and policies open for the administrator signed in
	 * from a browser (its offset from UTC posted with the login): the views of the administrator's own
	 * requests list a request the test makes for today; the filter pages find (none yet); an identity
	 * policy is created.
	 */
	@Test
	public void requestWorkflowPolicyAndToDoTasksOpen() throws Exception {
		// Rows for a request whose approval waits for the administrator. SUBMITTED is the
		// database's current local time, so the request falls inside the filters for today.
		try (Connection c = DBConnectionManager.getConnection(true)) {
			c.createStatement().executeUpdate("INSERT INTO ENROLE.PROCESS (ID, ROOT_PROCESS_ID, TYPE, NAME, SUBJECT,"
					+ " REQUESTER_TYPE, REQUESTER, REQUESTER_NAME, REQUESTEE, REQUESTEE_NAME, STATE, SUBMITTED, TENANT) VALUES"
					+ " (7101, 7101, 'UC', 'Change Bea', 'Bea Ray', 'U', 'eruid=itim manager,ou=systemUser,ou=itim,ou=acme,dc=com',"
					+ " 'itim manager', 'erglobalid=00000000000000000007,ou=0,ou=people,erglobalid=00000000000000000000,"
					+ "ou=acme,dc=com', 'Bea Ray', 'R', FORMATDATETIME(LOCALTIMESTAMP, 'yyyy-MM-dd HH:mm:ss.SSS'), 'ou=acme,dc=com')");
			// the request's approval, waiting for the administrator
			c.createStatement().executeUpdate("INSERT INTO ENROLE.WORKITEM (ID, PROCESS_ID, ACTIVITY_ID, DUE_DATE,"
					+ " PROCESS_DEFINITION_ID, ACTIVITY_DEFINITION_ID, ACTIVITY_TYPE, ACTIVITY_SUBTYPE, ACTIVITY_NAME,"
					+ " REQUESTEE_NAME, SUBJECT) VALUES (7103, 7101, 7102, 4102444800000, 'changeBea', 'approve', 'M', 'AP',"
					+ " 'Approve Bea', 'Bea Ray', 'Bea Ray')");
			// The participant DN is written with ou=systemuser in lower case. The VIEW_TODO_LIST
			// row below still expects the item in the administrator's list.
			c.createStatement().executeUpdate("INSERT INTO ENROLE.WI_PARTICIPANT (ID, WORKITEM_ID, PARTICIPANT_TYPE,"
					+ " PARTICIPANT) VALUES (7104, 7103, 'U', 'eruid=itim manager,ou=systemuser,ou=itim,ou=acme,dc=com')");
		}
		// browserSignIn posts a browser offset with the log-on, which the request views' date
		// handling uses.
		HttpClient client = browserSignIn("itim manager", "secret");
		// task, text of its page; then posts (path, form) each with the text of the page that follows
		String[][] tasks = { { "VIEW_REQUESTS-VIEW_MY_PENDING_REQUESTS", "User data change</a>" },
				{ "VIEW_REQUESTS-VIEW_ALL_MY_REQUEST", "User data change", "/itim/jsp/requests/request_filter.jsp",
						"wh=id_request_filter_request_find&id_request_filter_start_date=1/1/26&id_request_filter_end_date=12/31/26",
						"between <b>January 1, 2026</b> and <b>December 31, 2026</b>" },
				{ "VIEW_REQUESTS-VIEW_OTHERS_PENDING_REQUESTS", "View Pending Requests by User" },
				{ "VIEW_REQUESTS-VIEW_ALL_OTHERS_REQUEST", "View All Requests by User" },
				{ "VIEW_REQUESTS-VIEW_REQUEST_BY_SERVICE", "View All Requests by Service" },
				{ "VIEW_TODO_LIST", "Approve Bea" },
				{ "DESIGN_WORKFLOW-MANAGE_ACCOUNT_REQUEST_WORKFLOWS", "Manage Account Request Workflows",
						"/itim/jsp/common/filter.jsp", "wh=OK_id_request_filter_target_search_name&id_filter_search_info="
								+ "&id_filter_search_by_list_model=0", "results found for" },
				{ "DESIGN_WORKFLOW-MANAGE_RECERTIFICATION", "Recertification Policies",
						"/itim/jsp/common/filter.jsp", "wh=OK_id_request_filter_target_search_name&id_filter_search_info="
								+ "&id_filter_search_by_list_model=0", "results found for" },
				{ "MANAGE_POLICIES-MANAGE_PASSWORD_POLICIES", "Select Password Policies",
						"/itim/jsp/service/password_policy_filter.jsp", "wh=button.find&textentry.criteria=&radiogroup.criteria=0",
						"No matches were found" },
				{ "MANAGE_POLICIES-MANAGE_IDENTITY_POLICIES", "Work With Identity Policies",
						"/itim/jsp/policy/identity_policy_filter.jsp", "wh=Find&id_identity_policy_search_info="
								+ "&id_identity_policy_search_by=0", "No matches were found",
						"/itim/jsp/policy/identity_policy_filter.jsp", "wh=id_identity_policy_create", "General",
						"/itim/jsp/policy/identity_policy_details.jsp", "wh=OK_id_identity_policy_detail_ok"
								+ "&id_identity_policy_detail_name=Console+Ids&id_identity_policy_detail_description="
								+ "&id_identity_policy_detail_first_char_limit=3&id_identity_policy_detail_second_char_limit=",
						"You successfully saved identity policy" },
				{ "MANAGE_POLICIES-MANAGE_ADOPTION_RULES", "Work With Adoption Rules",
						"/itim/jsp/service/adopt_rule_filter.jsp", "wh=Find&id.adopt.rule.search.info=&id.adopt.rule.search.by=0",
						"No matches were found", "/itim/jsp/service/adopt_rule_filter.jsp", "wh=id.adopt.rule.create",
						"Manage Adoption Rules > General" },
				{ "DELEGATE_TODOS", "Delegate Activities" } };
		// Each row holds a task and the text of its page, then zero or more triples of path, form
		// and expected text that are posted in turn. i steps by 3 from index 2; for example, the
		// identity policy row has 11 entries, so posts start at 2, 5 and 8.
		for (String[] task : tasks) {
			String page = get(client, base + "/identity/action/load/" + task[0]);
			assertTrue(task[0] + ": " + page, page.contains(task[1]));
			for (int i = 2; i < task.length; i += 3) {
				// send resolves these absolute /itim paths against base and fails on any status
				// other than 200.
				page = send(client, task[i], task[i + 1]);
				assertTrue(task[0] + ": " + page, page.contains(task[i + 2]));
			}
		}
		// The identity policy posted above must now be in the directory.
		LDAPConnection ldap = new LDAPConnection("127.0.0.1", ldapPort, "cn=root", "secret");
		// SearchScope.ONE looks only at the direct children of ou=policies, so exactly one policy
		// named Console Ids must sit there.
		assertEquals(1, ldap.search("ou=policies,erglobalid=00000000000000000000,ou=acme,dc=com", SearchScope.ONE,
				"(&(objectclass=erIdentityPolicy)(erpolicyitemname=Console Ids))").getEntryCount());
		ldap.close();
	}

	/** Posts the form body to the path (of the server's root) and gives the page that follows. */
	private static String send(HttpClient client, String path, String body) throws Exception {
		// The path is resolved against base + "/". An absolute path such as /itim/jsp/x replaces
		// base's path, while a relative path x becomes /itim/x.
		HttpResponse<String> r = client.send(HttpRequest.newBuilder(URI.create(base + "/").resolve(path))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString());
		// The page body is the assertion message, so a failed post shows what the server answered.
		assertEquals(r.body(), 200, r.statusCode());
		return r.body();
	}

	/**
	 * Create Service makes a service of the seeded type through its wizard; the service tasks'
	 * filter (service_filter.jsp) finds it by name, and Delete Service deletes it after its
	 * confirmation.
	 */
	@Test
	public void administratorCreatesAndDeletesAService() throws Exception {
		HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager())
				.followRedirects(HttpClient.Redirect.NORMAL).build();
		post(client, get(client, base + "/"), "itim manager", "secret");
		// Takes the n of select%28n%29 (select(n), URL-encoded) in the row that ends at
		// >DamlService<. The tempered group (?:(?!select%28).)* keeps a match from running across
		// another row's select, and without DOTALL the link and the name must be on one line.
		Matcher type = Pattern.compile("select%28(\\d+)%29(?:(?!select%28).)*>DamlService<") // types as the directory lists them
				.matcher(get(client, base + "/identity/action/load/MANAGE_SERVICES-CREATE_SERVICE"));
		assertTrue(type.find());
		// Each step is a path under base, a form body or null for a GET, and the text expected.
		// The last search, made after the delete, is answered with message CTGIMU558I.
		String[][] steps = { { "/identity/action/load/MANAGE_SERVICES-CREATE_SERVICE", null, "DamlService" },
				{ "/jsp/service/create_service.jsp?wh=table.service_types_action&table.service_types_action=select(" + type.group(1) + ")", null, "Selected: 1" },
				{ "/jsp/service/create_service.jsp", "wh=nextStep", "data.erservicename" },
				{ "/jsp/service/create_service_auto.jsp", "wh=finish&data.erservicename=Old+Agent", "You successfully created the" },
				{ "/identity/action/load/MANAGE_SERVICES-DELETE_SERVICE", null, "Select Services" },
				{ "/jsp/service/service_filter.jsp", "wh=button.find&textentry.service_info=Old+Agent&combobox.service_types=0", "Old Agent" },
				{ "/jsp/service/service_filter.jsp?wh=table.results_action&table.results_action=select(0)", null, "Selected: 1" },
				{ "/jsp/service/service_filter.jsp", "wh=button.results_command", "You have chosen to delete the following services" },
				{ "/jsp/common/confirmation.jsp", "wh=DELETE", "You successfully deleted the following services" },
				{ "/jsp/service/service_filter.jsp", "wh=button.find&textentry.service_info=Old+Agent&combobox.service_types=0", "CTGIMU558I" } };
		// The steps share one session, so each page works on the selection and task state left by
		// the step before it.
		for (String[] step : steps) {
			HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(base + step[0]));
			// A step with a form becomes a url-encoded POST; without one, the builder's default
			// GET is sent.
			if (step[1] != null)
				request.header("Content-Type", "application/x-www-form-urlencoded")
						.POST(HttpRequest.BodyPublishers.ofString(step[1]));
			String body = client.send(request.build(), HttpResponse.BodyHandlers.ofString()).body();
			// The response status is not checked here, only the text.
			assertTrue(step[0] + ": " + body, body.contains(step[2]));
		}
	}

	/**
	 * System security, reports and system configuration: the Design Forms page hands the applet its
	 * code base and the console session's id, which the form designer servlet takes; a group made,
	 * changed and removed, an access control made, changed and removed, and the report synchronization
	 * schedule, views, system properties and challenge questions stored through their pages; the jobs of the pages not
	 * written yet through the console's model (ui.impl) for the signed-in administrator: the reconciliation report's
	 * filter, the report data synchronization's status.
	 */
	@Test
	public void systemSecurityReportsAndConfigurationJobs() throws Exception {
		HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager())
				.followRedirects(HttpClient.Redirect.NORMAL).build();
		post(client, get(client, base + "/"), "itim manager", "secret");
		// The Design Forms page embeds the applet with its code base and the session id as
		// parameters.
		String page = get(client, base + "/identity/action/load/CONFIGURE_SYSTEM-DESIGN_FORMS");
		assertTrue(page, page.contains("<param name=\"codebase\" value=\"/itim/formdesigner\">"));
		// The session id is taken from the sessionId parameter, as far as the closing quote.
		Matcher id = Pattern.compile("<param name=\"sessionId\" value=\"([^\"]+)\">").matcher(page);
		assertTrue(page, id.find());
		// Sent by a client without the console's cookies, so only the sessionID parameter can tie
		// this request to the signed-in session.
		HttpResponse<String> categories = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(base
				+ "/formdesigner/formdesigner?request_type=6&sessionID=" + id.group(1))).build(), HttpResponse.BodyHandlers.ofString());
		assertTrue(categories.body(), categories.body().contains("<category name=\"Person\"/>"));

		// A second, direct log-on gives a JAAS subject for the same administrator, so the model
		// classes below can be called without HTTP.
		ServerConnectionHelper helper = new ServerConnectionHelper();
		PlatformCallbackHandler handler = helper.createPlatformCallbackHandler("itim manager", "secret");
		handler.setPlatformContext(helper.getPlatformContext());
		Map attributes = new HashMap();
		// Each value is put into the map under the attribute name the model classes read from the
		// session.
		attributes.put("jaas.subject", helper.login(handler));
		attributes.put("browserOffset", Integer.valueOf(0));
		attributes.put("browserLocale", Locale.ENGLISH);
		// getAttribute and setAttribute use the map. removeAttribute and every other call answer
		// null and change nothing.
		HttpSession session = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpSession.class },
				(p, m, a) -> m.getName().equals("getAttribute") ? attributes.get(a[0])
						: m.getName().equals("setAttribute") ? attributes.put(a[0], a[1]) : null);
		// Both model objects read their caller from this session proxy, not from the browser
		// session used by the page walks.
		SearchImpl search = new SearchImpl(session);
		ExpressITIMManagerFactory factory = new ExpressITIMManagerFactory();
		// an access control made (for its owner) through the wizard, then renamed and opened to all users
		String[][] aci = { { "/identity/action/load/SET_SYSTEM_SECURITY-CREATE_ACCESS_CONTROL", null, "name.text.name" },
				{ "/jsp/security/aci_wizard.jsp", "wh=finish&name.text.name=Readers&name.combo.protcat=0&name.combo.objclass=0", "You successfully created the <b>Readers</b>" },
				{ "/identity/action/load/SET_SYSTEM_SECURITY-CHANGE_ACCESS_CONTROL", null, "ACI_FILTER_CRITERIA" },
				{ "/jsp/security/aci_filter.jsp", "wh=find&ACI_FILTER_CRITERIA=Readers", "Total: 1" },
				{ "/jsp/security/aci_filter.jsp?wh=table.results_action&table.results_action=select(0)", null, "Selected: 1" },
				{ "/jsp/security/aci_filter.jsp", "wh=CHANGE", ">Readers</textarea>" },
				{ "/jsp/security/aci_notebook.jsp", "wh=notebook.aci.change_tab4&name.text.name=Readers+2", "name=\"all_xtra\"" },
				{ "/jsp/security/aci_notebook.jsp", "wh=OK&all=true&all_xtra=empty", "were saved successfully" } };
		// Same walk as the other step tables: a GET or a url-encoded POST, then the expected text.
		for (String[] step : aci) {
			HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(base + step[0]));
			if (step[1] != null)
				request.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(step[1]));
			String body = client.send(request.build(), HttpResponse.BodyHandlers.ofString()).body();
			assertTrue(step[0] + ": " + body, body.contains(step[2]));
		}
		// The model's search must find the access control under its new name, with the principal
		// all added on the notebook's tab.
		assertTrue(((AccessControl) search.searchAccessControl("Readers 2").get(0)).containsPrincipal("all"));

		// the group, access control, report properties, views, system properties and challenge questions pages,
		// then the questions off again for the other tests' logins
		String challenge = "&checkbox.enabled_xtra=empty&textentry.num_challenges=1&radiogroup.modes=1&textentry.challenge=First+pet%3F";
		// Path that selects the first result row. It is reused for the access control filter by
		// replacing "group" with "aci".
		String select = "/jsp/security/group_filter.jsp?wh=table.results_action&table.results_action=select(0)";
		// The order matters: the group is created, changed and deleted, then the access control is
		// deleted, and then the report schedule, views, system properties and questions are saved.
		// The questions are turned off again last, so later logs-on are not asked.
		String[][] steps = { { "/identity/action/load/SET_SYSTEM_SECURITY-CREATE_GROUP", null, "text.group.create.general.name" },
				{ "/jsp/security/group_create_wizard.jsp", "wh=finish&text.group.create.general.name=Auditors"
						+ "&text.group.general.description=reads&combo.group.general.view=1", "You have successfully created group" },
				{ "/identity/action/load/SET_SYSTEM_SECURITY-CHANGE_GROUP", null, "group.filter.textentry" },
				{ "/jsp/security/group_filter.jsp", "wh=button.find&group.filter.textentry=Aud", "Total: 1" },
				{ select, null, "Selected: 1" },
				{ "/jsp/security/group_filter.jsp", "wh=command.operate", ">reads</textarea>" },
				{ "/jsp/security/group_change_info.jsp", "wh=button.ok&text.group.general.description=audits"
						+ "&combo.group.general.view=2", "were saved successfully" },
				{ "/identity/action/load/SET_SYSTEM_SECURITY-DELETE_GROUP", null, "group.filter.textentry" },
				{ "/jsp/security/group_filter.jsp", "wh=button.find&group.filter.textentry=Aud", "Help desk assistant" },
				{ select, null, "Selected: 1" },
				{ "/jsp/security/group_filter.jsp", "wh=command.operate", "You have chosen to delete the following groups" },
				{ "/jsp/common/confirmation.jsp", "wh=DELETE", "You successfully deleted the following groups" },
				{ "/identity/action/load/SET_SYSTEM_SECURITY-DELETE_ACCESS_CONTROL", null, "ACI_FILTER_CRITERIA" },
				{ "/jsp/security/aci_filter.jsp", "wh=find&ACI_FILTER_CRITERIA=Readers", "Total: 1" },
				{ select.replace("group", "aci"), null, "Selected: 1" },
				{ "/jsp/security/aci_filter.jsp", "wh=DELETE", "You have chosen to delete the following access controls" },
				{ "/jsp/common/confirmation.jsp", "wh=DELETE", "You successfully deleted the following access control items" },
				{ "/identity/action/load/REPORTS-PROPERTIES", null, "synchronization.schedule" },
				{ "/jsp/reports/properties.jsp", "wh=button.refresh.service.type%5Breports.properties.view.id%5D"
						+ "&radio.group.button.synchronization.schedule%5Breports.properties.view.id%5D=0", "scheduled to occur" },
				{ "/identity/action/load/SET_SYSTEM_SECURITY-DEFINE_VIEWS", null, "View Activities" },
				{ "/jsp/security/define_views.jsp?wh=supervisorTreeView&supervisorTreeView_op=s&supervisorTreeView_node=2.4", null, "tre3" },
				{ "/jsp/security/define_views.jsp", "wh=OK", "You successfully updated the views on the system." },
				{ "/identity/action/load/CONFIGURE_SYSTEM-SET_SYSTEM_PROPERTIES", null, "Maximum number of incorrect login attempts" },
				{ "/jsp/system/system_props.jsp", "wh=button.ok&id_sysprops_pass_retrieval_exp=0&id_sysprops_identity_acct_exp=0"
						+ "&id_sysprops_max_login_attempts=3", "incorrect login attempts is now set to <b>3</b>" },
				{ "/identity/action/load/CONFIGURE_SYSTEM-SET_CHALLENGE_RESPONSE", null, "Enable challenge-response authentication" },
				{ "/jsp/system/set_challenge_response.jsp", "wh=button.add&checkbox.enabled=true" + challenge, "Total: 1" },
				{ "/jsp/system/set_challenge_response.jsp", "wh=button.ok&checkbox.enabled=true" + challenge, "authentication is now enabled" },
				{ "/identity/action/load/CONFIGURE_SYSTEM-SET_CHALLENGE_RESPONSE", null, "First pet?" },
				{ "/jsp/system/set_challenge_response.jsp", "wh=button.ok" + challenge, "authentication is now disabled" } };
		for (String[] step : steps) {
			HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(base + step[0]));
			if (step[1] != null)
				request.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(step[1]));
			String body = client.send(request.build(), HttpResponse.BodyHandlers.ofString()).body();
			assertTrue(step[0] + ": " + body, body.contains(step[2]));
		}
		// Read through the model after the walk: the deleted group and access control must be
		// gone.
		assertTrue(search.searchGroups("Auditors").isEmpty());
		assertTrue(search.searchAccessControl("Readers*").isEmpty());
		// The persona views are a map. The entry under key 8 must allow VIEW_TODO_LIST after the
		// views were saved on Define Views.
		assertTrue(((PersonaViewableTasks) new TaskViewManagerImpl(session).getAllPersonaViewableTasks()
				.get(Integer.valueOf(8))).isTaskViewable("VIEW_TODO_LIST"));
		ItimSystem system = factory.getSystemInstance(session);
		// The system properties posted above are read back through the model: 3 for the maximum
		// number of failed logs-on.
		assertEquals(3, system.getSystemProperties().getMaxInvalidLogons());
		// The question list still holds the question, even though the last step turned the feature
		// off.
		assertEquals(Collections.singletonList("First pet?"), system.getChallengeResponseSettings().getChallengeQuestions());

		// Only getSession answers; every other call on this request gives null.
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { HttpServletRequest.class }, (p, m, a) -> m.getName().equals("getSession") ? session : null);
		// The report filter is built for a wrapper of the REPORTS-SERVICES task over the same
		// session proxy.
		String filter = factory.getReportManager(session).getReportFilterXML(new SessionWrapper(session, "REPORTS-SERVICES"),
				request, Locale.ENGLISH, 20);
		assertTrue(filter, filter.contains("name=\"data.UserInput0\""));
		assertEquals("Idle", factory.getReportManager(session).getReportSynchronizationStatus().getCurrentStatus());
	}

	/**
	 * Manage Service Types: a service type made through its notebook (name, service and account
	 * classes, an added account attribute) is listed and in the directory; deleted after its
	 * confirmation, it is gone from both.
	 */
	@Test
	public void administratorCreatesAndDeletesAServiceType() throws Exception {
		HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager())
				.followRedirects(HttpClient.Redirect.NORMAL).build();
		post(client, get(client, base + "/"), "itim manager", "secret");
		// URL-encoded brackets around the view ids, added to the field names; for example
		// wh=button.create.service.type[manage.service.type.view.id].
		String v = "%5Bmanage.service.type.view.id%5D", n = "%5Bmanage.service.type.notebook.view.id%5D";
		String a = "%5Bmanage.service.type.attribute.view%5D", list = "/itim/jsp/system/manage_service_type.jsp";
		String notebook = "/itim/jsp/system/manage_service_type_notebook.jsp";
		// The notebook fields are posted both with the Add attribute post and with the final OK,
		// so the notebook keeps the name and classes across the attribute page.
		String fields = "&id.mst.nbook.general.name" + n + "=PageType&combo.service.provider=3&id.mst.nbook.service.ldapclass" + n
				+ "=erPageTypeService&id.mst.nbook.service.superclass" + n + "=erServiceItem&id.mst.nbook.account.ldapclass" + n
				+ "=erPageTypeAccount&id.mst.nbook.account.superclass" + n + "=erAccountItem";
		assertTrue(get(client, base + "/identity/action/load/CONFIGURE_SYSTEM-MANAGE_SERVICE_TYPES").contains("button.create.service.type"));
		String[][] steps = { { list, "wh=button.create.service.type" + v, "erservicename" },
				{ notebook, "wh=button.account.attribute.add" + n + fields, "text.entry.attribute.name" },
				{ "/itim/jsp/system/manage_service_type_attribute.jsp", "wh=button.ok" + a + "&text.entry.attribute.name" + a
						+ "=erPageNote&combo.syntax=0", "erPageNote" },
				{ notebook, "wh=button.ok" + n + fields, "You successfully created the <b>PageType</b> service type" } };
		// send fails on a status other than 200 before the text is checked.
		for (String[] step : steps) {
			String page = send(client, step[0], step[1]);
			assertTrue(step[0] + ": " + page, page.contains(step[2]));
		}
		String page = get(client, base + "/identity/action/load/CONFIGURE_SYSTEM-MANAGE_SERVICE_TYPES");
		// Finds the selection index of the PageType row, in the same way as the service type
		// search above.
		Matcher row = Pattern.compile("select%28(\\d+)%29(?:(?!select%28).)*>PageType<").matcher(page);
		assertTrue(page, row.find());
		LDAPConnection ldap = new LDAPConnection("127.0.0.1", ldapPort, "cn=root", "secret");
		String profile = "(&(objectclass=erServiceProfile)(erobjectprofilename=PageType))";
		try {
			// The type must be an erServiceProfile named PageType somewhere under ou=itim.
			assertEquals(1, ldap.search("ou=itim,ou=acme,dc=com", SearchScope.SUB, profile).getEntryCount());
			// list.substring(5) drops the leading /itim, because base already ends in /itim;
			// "/itim/jsp/system/manage_service_type.jsp" becomes
			// "/jsp/system/manage_service_type.jsp".
			page = get(client, base + list.substring(5) + "?wh=table.service.types_action&table.service.types_action=select%28"
					+ row.group(1) + "%29");
			assertTrue(page, page.contains("Selected: 1"));
			page = send(client, list, "wh=button.delete.service.type" + v);
			// The confirmation page names the type chosen for deletion.
			assertTrue(page, page.contains("You have chosen to delete the following service types:<b><br><b><ul><li>PageType</li>"));
			page = send(client, "/itim/jsp/common/confirmation.jsp", "wh=DELETE");
			assertTrue(page, page.contains("You successfully deleted the following service types") && page.contains("<li>PageType</li>"));
			// After the confirmation the profile is gone from the directory.
			assertEquals(0, ldap.search("ou=itim,ou=acme,dc=com", SearchScope.SUB, profile).getEntryCount());
		} finally {
			ldap.close();
		}
	}

	/**
	 * Manage Password Policies creates a policy for a service with a minimum length through its
	 * notebook (change_password_policy.jsp), then changes the length; Manage Account Request Workflows
	 * creates a workflow with an approval by the manager (workflow_details.jsp, activity.jsp). The
	 * directory holds them.
	 */
	@Test
	public void passwordPolicyAndWorkflowAreDesigned() throws Exception {
		HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager())
				.followRedirects(HttpClient.Redirect.NORMAL).build();
		post(client, get(client, base + "/"), "itim manager", "secret");
		// Paths used more than once in the step table below.
		String policy = "/jsp/service/change_password_policy.jsp", filter = "/jsp/service/password_policy_filter.jsp",
				workflow = "/jsp/workflow/workflow_details.jsp";
		// The policy is saved with minimum length 8 and then changed to 10. The workflow gets one
		// approval activity. Each step's expected text shows the page that step should lead to.
		String[][] steps = { { "/identity/action/load/MANAGE_POLICIES-MANAGE_PASSWORD_POLICIES", null, "Select Password Policies" },
				{ filter, "wh=create", "textentry.name" },
				{ policy, "wh=button.add&textentry.name=Strict&textarea.description=long", "Select Services" },
				{ "/jsp/service/service_filter.jsp", "wh=button.find&textentry.service_info=&combobox.service_types=0", "Agent Service" },
				{ "/jsp/service/service_filter.jsp?wh=table.results_action&table.results_action=select(0)", null, "Selected: 1" },
				{ "/jsp/service/service_filter.jsp", "wh=command.ok", "textentry.name" },
				{ policy, "wh=notebook.password_policy_tab3", "passwordrule_table.rules_0_1" },
				{ policy, "wh=OK&passwordrule_table.rules_0_1=8", "password policy was successfully saved" },
				{ "/identity/action/load/MANAGE_POLICIES-MANAGE_PASSWORD_POLICIES", null, "Select Password Policies" },
				{ filter, "wh=button.find&textentry.criteria=Strict&radiogroup.criteria=0", "Total: 1" },
				{ filter + "?wh=table.results_action&table.results_action=select(0)", null, "Selected: 1" },
				{ filter, "wh=change", "value=\"Strict\"" },
				{ policy, "wh=notebook.password_policy_tab3", "value=\"8\"" },
				{ policy, "wh=OK&passwordrule_table.rules_0_1=10", "password policy was successfully saved" },
				{ "/identity/action/load/DESIGN_WORKFLOW-MANAGE_ACCOUNT_REQUEST_WORKFLOWS", null, "Manage Account Request Workflows" },
				{ "/jsp/common/filter.jsp", "wh=id_filter_button_create", "id_workflow_details_general_name" },
				{ workflow, "wh=id_workflow_details_activities_create&id_workflow_details_general_name=Two+Step"
						+ "&id_workflow_details_general_description=approvals&id_workflow_details_activities_combo=0", "Approver type" },
				{ "/jsp/workflow/activity.jsp", "wh=OK_id_workflow_activity_ok&id_workflow_activity_name=Manager+approval"
						+ "&id_workflow_activity_participant_combo=2&id_workflow_activity_escalation=5"
						+ "&id_workflow_activity_escalation_participant_combo=0", "Manager approval" },
				{ workflow, "wh=OK_id_workflow_details_ok", "You successfully saved an account request workflow" } };
		for (String[] step : steps) {
			HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(base + step[0]));
			if (step[1] != null)
				request.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(step[1]));
			String body = client.send(request.build(), HttpResponse.BodyHandlers.ofString()).body();
			assertTrue(step[0] + ": " + body, body.contains(step[2]));
		}
		LDAPConnection ldap = new LDAPConnection("127.0.0.1", ldapPort, "cn=root", "secret");
		try {
			// The policy is read back from the directory by its name.
			Entry strict = ldap.searchForEntry("ou=acme,dc=com", SearchScope.SUB, "(&(objectclass=erPasswordPolicy)(erpolicyitemname=Strict))");
			// The rule text must hold the changed length, and a target must be set from the
			// service chosen.
			assertTrue(String.valueOf(strict), strict.getAttributeValue("erpasswordrules").contains("minLength=10")
					&& strict.getAttributeValue("erpolicytarget") != null);
			ldap.delete(strict.getDN()); // the other tests find no password policy
			// The workflow's definition is stored as XML in erxml and must name the activity
			// added.
			Entry twoStep = ldap.searchForEntry("ou=acme,dc=com", SearchScope.SUB, "(erprocessname=Two Step)");
			assertTrue(String.valueOf(twoStep), twoStep.getAttributeValue("erxml").contains("Manager approval"));
		} finally {
			ldap.close();
		}
	}

	/**
	 * An account requested for a person through the account manager runs the Global
	 * provisionService workflow, which creates it on the service's agent and in the directory.
	 */
	@Test
	public void anAccountRequestedForAPersonIsCreated() throws Exception {
		String org = "erglobalid=00000000000000000000,ou=acme,dc=com";
		String service = "erglobalid=00000000000000002101,ou=services," + org;
		// try-with-resources closes the agent when the test ends.
		try (stubs.damlagent.DamlAgent agent = new stubs.damlagent.DamlAgent("agent", "secret")) {
			// Started on port 0; getPort then gives the port it bound.
			agent.start(0, null, null, null, null);
			LDAPConnection ldap = new LDAPConnection("127.0.0.1", ldapPort, "cn=root", "secret");
			// Points the seeded Agent Service at this agent: its URL and user id, and the password
			// encrypted with the application's EncryptionManager.
			ldap.modify(service, new com.unboundid.ldap.sdk.Modification(com.unboundid.ldap.sdk.ModificationType.REPLACE,
					"erurl", "http://127.0.0.1:" + agent.getPort() + "/"), new com.unboundid.ldap.sdk.Modification(
					com.unboundid.ldap.sdk.ModificationType.REPLACE, "eruid", "agent"), new com.unboundid.ldap.sdk.Modification(
					com.unboundid.ldap.sdk.ModificationType.REPLACE, "erpassword", com.ibm.itim.util.EncryptionManager.getInstance().encrypt("secret")));
			// The bean call below is made with this token for the administrator, signed by
			// PlatformSigner.
			com.ibm.itim.apps.ejb.home.AuthenticationObject token = new com.ibm.itim.apps.ejb.home.AuthenticationObject("itim manager",
					new DistinguishedName("eruid=itim manager,ou=systemUser,ou=itim,ou=acme,dc=com"), new DistinguishedName("ou=acme,dc=com"));
			new com.ibm.itim.apps.ejb.home.PlatformSigner().sign(token);
			// user id, password (an empty one is kept unencrypted)
			for (String[] row : new String[][] { { "jdoe", "Secret12" }, { "jroe", "" } }) {
				// A DamlAccount with only a user id and a password; the rest is left to the
				// workflow.
				com.ibm.itim.dataservices.model.domain.Account account = new com.ibm.itim.dataservices.model.domain.Account("DamlAccount",
						new com.ibm.itim.common.AttributeValues());
				account.setAttribute(new com.ibm.itim.common.AttributeValue("eruid", row[0]));
				// The second row's password is empty.
				account.setAttribute(new com.ibm.itim.common.AttributeValue("erpassword", row[1]));
				((com.ibm.itim.apps.ejb.account.AccountManagerHome) new InitialContext().lookup("enroleejb.AccountManagerHome")).create()
						.createAccount(token, new DistinguishedName("erglobalid=00000000000000000007,ou=0,ou=people," + org),
								new DistinguishedName(service), account, null);
				// Polls up to 100 times, 200 ms apart (about 20 s), until the account of this user
				// id and service appears under the organization. The loop's update both increments
				// i and sleeps.
				int found = 0;
				for (int i = 0; i < 100 && found == 0; i++, Thread.sleep(200))
					found = ldap.search(org, SearchScope.SUB, "(&(eruid=" + row[0] + ")(erservice=" + service + "))").getEntryCount();
				// Exactly one account is expected, for each of the two user ids.
				assertEquals(row[0], 1, found);
			}
			ldap.close();
		}
	}

	/**
	 * A request whose workflow waits for the administrator's approval: its to-do item opens
	 * (approve_details.jsp), Approve completes the work item through the workflow engine (the item is
	 * gone, the activity's result is AA), and the request's details page (request_details.jsp) shows it.
	 */
	@Test
	public void anApprovalToDoIsApprovedAndItsRequestShown() throws Exception {
		String xml; // a script and the administrator's approval (no mails, no work order after it)
		// The workflow XML is read from the class path as UTF-8.
		try (InputStream in = getClass().getResourceAsStream("/workflow/script-approval-notice.xml")) {
			// Every NOTIFICATION element is removed; (?s) lets the non-greedy match span lines.
			// The transition to notice is redirected to END.
			xml = new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("(?s)<NOTIFICATION.*?</NOTIFICATION>", "")
					.replace("TO=\"notice\"", "TO=\"END\"");
		}
		// The workflow engine bean, used to start the process and read its work items and
		// activities.
		ProcessManager engine = ((ProcessManagerHome) new InitialContext().lookup("wf_ejb.enroleejb.ProcessManagerHome")).create();
		// UC is the process type that the request list later shows as User data change.
		long id = startProcess(engine, "erglobalid=00000000000000000000,ou=acme,dc=com", "Access request", xml, "UC");
		String manager = "eruid=itim manager,ou=systemUser,ou=itim,ou=acme,dc=com";
		// Polls up to 100 times, 100 ms apart, until the administrator's work list holds an item
		// of this process.
		for (int i = 0; i < 100 && engine.getWorkList(manager).stream().noneMatch(w -> ((WorkItemInfo) w).getProcessID() == id); i++)
			Thread.sleep(100); // the process runs after its transaction commits
		HttpClient client = browserSignIn("itim manager", "secret");
		String list = get(client, base + "/identity/action/load/VIEW_TODO_LIST");
		// The href of the link whose text is Approval; # is excluded so anchors are skipped.
		Matcher link = Pattern.compile("href=\"([^\"#]+)\"[^>]*>Approval<").matcher(list);
		assertTrue(list, link.find());
		HttpClient other = browserSignIn("itim manager", "secret"); // a second session that opens the item too
		openToDo(other, "Approval");
		// The &amp; entities in the href are turned back into & before the link is resolved
		// against base.
		String details = get(client, URI.create(base).resolve(link.group(1).replace("&amp;", "&")).toString());
		assertTrue(details, details.contains("Approve the access request") && details.contains("text.approval.comments"));
		// The approval is sent from the first session, with a comment.
		String done = submit(client, "todo/approve_details.jsp", "wh=button.todo.approve&text.approval.comments=Fine");
		assertTrue(done, done.contains("You have approved a request"));
		// The activity named approve records the result AA once approved.
		assertEquals("AA", engine.getActivity(id, "approve").getResult());
		String again = submit(other, "todo/approve_details.jsp", "wh=button.todo.approve&text.approval.comments=Again");
		assertTrue(again, again.contains("CTGIMU551E") && !again.contains("Success")); // no longer there: an error, not a success
		// After the approval, no item of this process is left in the administrator's work list.
		assertTrue(engine.getWorkList(manager).stream()
				.noneMatch(w -> ((WorkItemInfo) w).getProcessID() == id));
		String requests = get(client, base + "/identity/action/load/VIEW_REQUESTS-VIEW_ALL_MY_REQUEST");
		// The request list links the request by its type text, User data change.
		link = Pattern.compile("href=\"([^\"#]+)\"[^>]*>User data change<").matcher(requests);
		assertTrue(requests, link.find());
		String request = get(client, URI.create(base).resolve(link.group(1).replace("&amp;", "&")).toString());
		// The request's page shows its type and the activity Approval.
		assertTrue(request, request.contains("User data change") && request.contains(">Approval<"));
	}

	/**
	 * A recertification policy's run: an account of its service not recertified within the period
	 * gets a recertification whose approval waits in its owner's to-do list (the participant is the
	 * account owner) with the policy's notice; a second run the same day starts none.
	 */
	@Test
	public void aRecertificationPolicyRunReachesTheOwnersToDo() throws Exception {
		String org = "erglobalid=00000000000000000000,ou=acme,dc=com";
		String service = "erglobalid=00000000000000002101,ou=services," + org;
		LDAPConnection ldap = new LDAPConnection("127.0.0.1", ldapPort, "cn=root", "secret");
		// An account on the Agent Service, owned by the seeded person, that has no recertification
		// yet.
		ldap.add("dn: erglobalid=00000000000000002701,ou=0,ou=accounts," + org, "objectClass: top", "objectClass: erDamlAccount",
				"erglobalid: 00000000000000002701", "eruid: recert1", "erservice: " + service,
				"owner: erglobalid=00000000000000000007,ou=0,ou=people," + org);
		// The connection is closed before the policy is made; nothing else in this test reads the
		// directory.
		ldap.close();
		com.ibm.itim.apps.ejb.home.AuthenticationObject token = new com.ibm.itim.apps.ejb.home.AuthenticationObject("itim manager",
				new DistinguishedName("eruid=itim manager,ou=systemUser,ou=itim,ou=acme,dc=com"), new DistinguishedName("ou=acme,dc=com"));
		new com.ibm.itim.apps.ejb.home.PlatformSigner().sign(token);
		com.ibm.itim.apps.ejb.service.RecertificationConfiguration config = new com.ibm.itim.apps.ejb.service.RecertificationConfiguration();
		// The values set below are the policy's name, period, approval timeout, participants,
		// approval notice and service.
		config.setName("Agent recertification");
		config.setRecertificationPeriod(30);
		config.setApprovalTimeout(5);
		config.setApprovalParticipant(com.ibm.itim.workflow.definition.Participant.create(null, null, null, "RE", false));
		config.setWorkorderParticipant(com.ibm.itim.workflow.definition.Participant.create(null, null, null, "SA", false));
		config.setApprovalNotificationDN("cn=00000000000000000058,ou=workflowConfig,ou=config,ou=itim,ou=acme,dc=com");
		// The service whose accounts the policy covers.
		config.setServiceDN(new DistinguishedName(service));
		((com.ibm.itim.apps.ejb.service.ServiceManagerHome) new InitialContext().lookup("enroleejb.ServiceManagerHome")).create()
				.addRecertPolicy(token, new com.ibm.itim.dataservices.model.CompoundDN(new DistinguishedName(org)), config,
						Collections.singleton(new com.ibm.itim.dataservices.model.policy.ServiceTarget(1L, service)));
		// recertify returns the ids of the processes it started. They are compared as Long values
		// below.
		java.util.Collection started = com.ibm.itim.apps.ejb.service.RecertificationDestination.recertify(
				new DistinguishedName("ou=acme,dc=com"), System.currentTimeMillis());
		ProcessManager engine = ((ProcessManagerHome) new InitialContext().lookup("wf_ejb.enroleejb.ProcessManagerHome")).create();
		String manager = "eruid=itim manager,ou=systemUser,ou=itim,ou=acme,dc=com";
		WorkItemInfo item = null;
		// Polls up to 100 times, 100 ms apart, for an administrator work item that belongs to one
		// of the started processes; the last such item found is kept.
		for (int i = 0; i < 100 && item == null; i++, Thread.sleep(100))
			for (Object w : engine.getWorkList(manager))
				if (started.contains(Long.valueOf(((WorkItemInfo) w).getProcessID())))
					item = (WorkItemInfo) w;
		// The started ids are the assertion message, so a failure shows which processes ran.
		assertTrue(String.valueOf(started), item != null && "Recertify your account".equals(item.getDescription()));
		assertEquals("recertificationProcessName", engine.getProcessInfo(item.getProcessID()).getName());
		// A second run at the same time must start no process.
		assertTrue(com.ibm.itim.apps.ejb.service.RecertificationDestination.recertify(new DistinguishedName("ou=acme,dc=com"),
				System.currentTimeMillis()).isEmpty());
	}

	/**
	 * Delegate Activities: the administrator delegates his to-do items to a user with a login
	 * account for a period; an approval of his that comes in the period waits in the delegate's
	 * to-do list, and the delegate signed in approves it.
	 */
	@Test
	public void aDelegateSeesAndCompletesTheDelegatorsItems() throws Exception {
		String org = "erglobalid=00000000000000000000,ou=acme,dc=com";
		String bobUser = "eruid=bkay,ou=systemUser,ou=itim,ou=acme,dc=com";
		// A person with a login account bkay, made through the console.
		createPerson("Bob Kay", "Kay", "bkay", "Given123");
		HttpClient admin = browserSignIn("itim manager", "secret");
		get(admin, base + "/identity/action/load/DELEGATE_TODOS");
		// Today and seven days later as ISO dates, for example 2 → 9 of the same month, posted as
		// the delegation period.
		String today = java.time.LocalDate.now().toString(), later = java.time.LocalDate.now().plusDays(7).toString();
		String dates = "&delegate.from.date=" + today + "&delegate.to.date=" + later;
		// Search on the delegate page opens the person search, whose cn option value is read from
		// the page.
		Matcher cn = Pattern.compile("value=\"(\\d+)\">cn<").matcher(submit(admin, "todo/delegate.jsp", "wh=button.delegate.search" + dates));
		assertTrue(cn.find());
		submit(admin, "person/person_filter.jsp", "wh=button.find&id.textentry.person.info=Bob*&id.combobox.person.criteria=" + cn.group(1));
		submit(admin, "person/person_filter.jsp?wh=table.results_action&table.results_action=select(0)", "");
		// OK takes the selected person back to the delegate page as the delegate.
		submit(admin, "person/person_filter.jsp", "wh=command.ok");
		// The delegation is saved with the same dates.
		String done = submit(admin, "todo/delegate.jsp", "wh=button.delegate.ok" + dates);
		assertTrue(done, done.contains("successfully delegated"));

		String xml;
		try (InputStream in = getClass().getResourceAsStream("/workflow/account-request-approval.xml")) {
			xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		ProcessManager engine = ((ProcessManagerHome) new InitialContext().lookup("wf_ejb.enroleejb.ProcessManagerHome")).create();
		// The process is started after the delegation, so its approval is given to the delegate.
		long id = startProcess(engine, org, "Delegated approval", xml, "AA");
		// Polls until the delegate's work list holds an item of the process.
		for (int i = 0; i < 100 && engine.getWorkList(bobUser).stream().noneMatch(w -> ((WorkItemInfo) w).getProcessID() == id); i++)
			Thread.sleep(100);
		// The delegate signs in with the password given when the person was made.
		HttpClient delegate = browserSignIn("bkay", "Given123");
		String list = get(delegate, base + "/identity/action/load/VIEW_TODO_LIST");
		Matcher link = Pattern.compile("href=\"([^\"#]+)\"[^>]*>Admin approval<").matcher(list);
		assertTrue(list, link.find());
		get(delegate, URI.create(base).resolve(link.group(1).replace("&amp;", "&")).toString());
		String approved = submit(delegate, "todo/approve_details.jsp", "wh=button.todo.approve&text.approval.comments=Fine");
		assertTrue(approved, approved.contains("You have approved a request"));
		// The whole process ends with result AA after the delegate's approval.
		assertEquals("AA", engine.getProcessInfo(id).getResult());
		get(admin, base + "/identity/action/load/DELEGATE_TODOS"); // the other tests' items are the administrator's again
		// Stops the delegation, so later tests' items go to the administrator again.
		submit(admin, "todo/delegate.jsp", "wh=button.delegate.stop");
		LDAPConnection ldap = new LDAPConnection("127.0.0.1", ldapPort, "cn=root", "secret");
		// The delegation attribute is removed from the administrator's account.
		assertFalse(ldap.getEntry("eruid=itim manager,ou=systemUser,ou=itim,ou=acme,dc=com").hasAttribute("erdelegate"));
		ldap.close();
	}

	/** Signs in from a browser (its offset from UTC posted, as the pages with dates need). */
	/** A process of a definition made from its XML in the container, started by the administrator: its id. */
	private static long startProcess(ProcessManager engine, String container, String name, String xml, String type) throws Exception {
		// A definition built from the XML is stored under the container.
		CustomProcess definition = new CustomProcess(new AttributeValues());
		definition.setName(name);
		definition.setProcessDefinition(xml);
		// The container is looked up by DN, and the new definition's DN is taken from the stored
		// entry.
		DistinguishedName dn = new CustomProcessFactory().create(new OrganizationalContainerSearch().lookup(new DistinguishedName(container)),
				definition).getDistinguishedName();
		// The process data names the tenant root and the definition's DN, with the given type
		// code.
		ProcessData data = new ProcessData(new DistinguishedName("ou=acme,dc=com"), dn.getAsString());
		data.setProcessType(type);
		// The process is started for the administrator, and the returned id is used to read its
		// work items and state.
		return engine.createProcess(new WorkflowRequester("U", new DistinguishedName("eruid=itim manager,ou=systemUser,ou=itim,"
				+ "ou=acme,dc=com")), data);
	}

	/**
	 * Unlike post, this reads the form's action case-sensitively, sends no button.login value,
	 * adds browserOffset=0, and uses send, which fails on a status other than 200.
	 */
	private static HttpClient browserSignIn(String user, String password) throws Exception {
		HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).followRedirects(HttpClient.Redirect.NORMAL).build();
		// The first form on the log-on page is used.
		Matcher action = Pattern.compile("<form[^>]*action=\"([^\"]*)\"").matcher(get(client, base + "/"));
		assertTrue(action.find());
		send(client, action.group(1).replace("&amp;", "&"), "wh=button.login&textentry_user_id=" + URLEncoder.encode(user, "UTF-8")
				+ "&textentry.password=" + URLEncoder.encode(password, "UTF-8") + "&browserOffset=0");
		return client;
	}

	/** Manage Users > Create a User with its password given: the person and, by the default policy, its login account. */
	private static void createPerson(String cn, String sn, String uid, String password) throws Exception {
		// Password editing is turned on so the password page accepts a typed password; finally
		// turns it off even when a step fails.
		passwordEditing(true);
		try {
			HttpClient client = browserSignIn("itim manager", "secret");
			get(client, base + "/identity/action/load/MANAGE_PEOPLE");
			submit(client, "person/person_filter.jsp", "wh=command.MANAGE_PEOPLE-CREATE_PERSON");
			submit(client, "person/create_person.jsp", "wh=CONTINUE&data.cn=" + URLEncoder.encode(cn, "UTF-8") + "&data.sn=" + sn
					+ "&data.uid=" + uid);
			// Option 1 with both password fields filled sets the given password.
			String created = submit(client, "account/create_password.jsp", "wh=OK&radiogroup.create_password.options=1&PASSWORD="
					+ password + "&CONFIRM_PASSWORD=" + password);
			assertTrue(created, created.contains(cn));
		} finally {
			passwordEditing(false);
		}
		// The login account is made by a workflow after the request, so the directory is polled
		// until it appears.
		assertEquals(uid, await("(&(objectclass=erSystemUser)(eruid=" + uid + "))", "eruid", uid));
	}

	/**
	 * A service made in the console on a stand-in agent, with an account request workflow made in Manage
	 * Account Request Workflows: one activity of the type (0 approval, 2 request for information
	 * asking for the first two account attributes) for the administrator.
	 */
	private static stubs.damlagent.DamlAgent serviceWithWorkflow(String name, int activityType) throws Exception {
		// The agent is returned running. Each caller closes it with try-with-resources.
		stubs.damlagent.DamlAgent agent = new stubs.damlagent.DamlAgent("agent", "secret");
		agent.start(0, null, null, null, null);
		HttpClient admin = browserSignIn("itim manager", "secret");
		// The service type list shows DamlService, whose row index is read below.
		String types = get(admin, base + "/identity/action/load/MANAGE_SERVICES-CREATE_SERVICE");
		Matcher row = Pattern.compile("select%28(\\d+)%29(?:(?!select%28).)*>DamlService<").matcher(types);
		assertTrue(types, row.find());
		get(admin, base + "/jsp/service/create_service.jsp?wh=table.service_types_action&table.service_types_action=select(" + row.group(1) + ")");
		submit(admin, "service/create_service.jsp", "wh=nextStep");
		// The service is made on this agent's port, with its credentials and the name as
		// description.
		String made = submit(admin, "service/create_service_auto.jsp", "wh=finish&data.erservicename=" + URLEncoder.encode(name, "UTF-8")
				+ "&data.erurl=" + URLEncoder.encode("http://127.0.0.1:" + agent.getPort() + "/", "UTF-8")
				+ "&data.eruid=agent&data.erpassword=secret&data.description=" + URLEncoder.encode(name, "UTF-8"));
		assertTrue(made, made.contains("You successfully created the"));
		HttpClient client = admin;
		// w is the workflow page, and table is the account attribute table of the activity page.
		String w = "/jsp/workflow/workflow_details.jsp", table = "id_workflow_activity_account_attrs_table_model.table";
		// Creates a workflow with the service's name, adds the service through the service search,
		// and opens a new activity of the given type.
		walk(client, new String[][] { { "/identity/action/load/DESIGN_WORKFLOW-MANAGE_ACCOUNT_REQUEST_WORKFLOWS", null, "Manage Account Request Workflows" },
				{ "/jsp/common/filter.jsp", "wh=id_filter_button_create", "id_workflow_details_general_name" },
				{ w, "wh=id_workflow_details_services_add&id_workflow_details_general_name=" + URLEncoder.encode(name, "UTF-8"), "textentry.service_info" },
				{ "/jsp/service/service_filter.jsp", "wh=button.find&textentry.service_info=" + URLEncoder.encode(name, "UTF-8")
						+ "&combobox.service_types=0", name },
				{ "/jsp/service/service_filter.jsp?wh=table.results_action&table.results_action=select(0)", null, "Selected: 1" },
				{ "/jsp/service/service_filter.jsp", "wh=command.ok", name },
				{ w, "wh=id_workflow_details_activities_create&id_workflow_details_activities_combo=" + activityType, "id_workflow_activity_name" } });
		// For a request for information, the first two rows of the attribute table are selected
		// with GETs before OK, so the activity asks for those two attributes.
		if (activityType == 2)
			for (int attribute = 0; attribute < 2; attribute++)
				get(client, base + "/jsp/workflow/activity.jsp?wh=" + table + "_action&" + table + "_action=select(" + attribute + ")");
		// The activity named Admin step is given to participant 0 with escalation 5. Saving the
		// workflow ends the setup.
		walk(client, new String[][] { { "/jsp/workflow/activity.jsp", "wh=OK_id_workflow_activity_ok&id_workflow_activity_name=Admin+step"
				+ "&id_workflow_activity_participant_combo=0&id_workflow_activity_escalation=5&id_workflow_activity_escalation_participant_combo=0",
				"Admin step" }, { w, "wh=OK_id_workflow_details_ok", "You successfully saved an account request workflow" } });
		return agent;
	}

	/** Request an Account (Manage My Accounts) on the named service for the administrator. */
	private static void requestOn(HttpClient client, String service, String uid) throws Exception {
		String page = "account/request_account_select_service.jsp";
		get(client, base + "/identity/action/load/MANAGE_MY_ACCOUNTS-REQUEST_ACCOUNT");
		String found = submit(client, page, "wh=button.find&textentry.service_info=" + URLEncoder.encode(service, "UTF-8") + "&combobox.service_types=0");
		// The service's name must appear as a cell of the results.
		assertTrue(found, found.contains(">" + service + "<"));
		submit(client, page + "?wh=table.results_action&table.results_action=select(0)", "");
		submit(client, page, "wh=nextStep");
		// The account is requested with a fixed password; only the user id varies between calls.
		String done = submit(client, "account/request_account_account_info.jsp", "wh=finish&data.eruid=" + uid + "&data.erpassword=Secret12");
		assertTrue(done, done.contains("You successfully submitted a request for the <b>" + uid + "</b> account"));
	}

	/** The to-do list once it holds the activity (the request's workflow runs after the request), and the page its link opens. */
	private static String openToDo(HttpClient client, String activity) throws Exception {
		// Polls up to 100 times, 100 ms apart, until the activity's name appears between > and <.
		// The regex quotes the name, so its characters match literally.
		String list = "";
		for (int i = 0; i < 100 && !list.contains(">" + activity + "<"); i++, Thread.sleep(100))
			list = get(client, base + "/identity/action/load/VIEW_TODO_LIST");
		Matcher link = Pattern.compile("href=\"([^\"#]+)\"[^>]*>" + Pattern.quote(activity) + "<").matcher(list);
		assertTrue(list, link.find());
		// Opens the first link with that text and returns its page.
		return get(client, URI.create(base).resolve(link.group(1).replace("&amp;", "&")).toString());
	}

	/** Whether the directory holds the account of the user id after the time its workflow needs. */
	private static boolean accountMade(String uid, boolean expected) throws Exception {
		LDAPConnection ldap = new LDAPConnection("127.0.0.1", ldapPort, "cn=root", "secret");
		try {
			// found starts as the opposite of expected, so the loop runs at least once.
			boolean found = !expected;
			// 100 tries when the account should appear, 20 (about 2 s) when it should not, so a
			// missing account is reported only after the workflow had time to make it.
			for (int i = 0; i < (expected ? 100 : 20) && found != expected; i++, Thread.sleep(100))
				found = ldap.searchForEntry(ORG, SearchScope.SUB, "(&(objectclass=erDamlAccount)(eruid=" + uid + "))") != null;
			return found;
		} finally {
			ldap.close();
		}
	}

	/**
	 * An account request on a service whose workflow (made in the console) asks the administrator's
	 * approval waits in his to-do list: approved, the account is made; rejected, it is not; while it
	 * waits the request's details show whom it is for, the values requested and the waiting approval,
	 * and the pending requests by user list it.
	 */
	@Test
	public void anAccountRequestWaitsForItsWorkflowsApproval() throws Exception {
		// A workflow with one approval activity, activity type 0.
		try (stubs.damlagent.DamlAgent agent = serviceWithWorkflow("Approval Service", 0)) {
			HttpClient client = browserSignIn("itim manager", "secret");
			requestOn(client, "Approval Service", "appr1");
			String details = openToDo(client, "Admin step");
			assertTrue(details, details.contains("appr1") && details.contains("System Administrator"));
			// While the approval waits, no account is made.
			assertFalse(accountMade("appr1", false));
			String pending = get(client, base + "/identity/action/load/VIEW_REQUESTS-VIEW_OTHERS_PENDING_REQUESTS");
			// The target-name search opens the person search, whose cn option value is read from
			// the page.
			Matcher cn = Pattern.compile("value=\"(\\d+)\">cn<").matcher(submit(client, "requests/request_filter.jsp",
					"wh=OK_id_request_filter_target_search_name&id_request_filter_target_name="));
			assertTrue(pending, cn.find());
			submit(client, "person/person_filter.jsp", "wh=button.find&id.textentry.person.info=System*&id.combobox.person.criteria=" + cn.group(1));
			submit(client, "person/person_filter.jsp?wh=table.results_action&table.results_action=select(0)", "");
			pending = submit(client, "person/person_filter.jsp", "wh=command.ok");
			// The pending request is listed by type and service.
			assertTrue(pending, pending.contains("Account add") && pending.contains("Approval Service"));

			get(client, base + "/identity/action/load/VIEW_REQUESTS-VIEW_ALL_MY_REQUEST");
			// % 100 keeps the last two digits of the year for the m/d/yy date boxes.
			String year = java.time.Year.now().getValue() % 100 + "";
			String requests = submit(client, "requests/request_filter.jsp", "wh=id_request_filter_request_find&id_request_filter_start_date=1/1/"
					+ year + "&id_request_filter_end_date=12/31/" + year);
			// With DOTALL, this matches the link of an Account add row followed by Approval
			// Service before the next Account add. The link is therefore the request on this
			// service, not another account request.
			Matcher link = Pattern.compile("href=\"([^\"#]+)\"[^>]*>Account add<(?:(?!Account add<).)*>Approval Service<", Pattern.DOTALL)
					.matcher(requests);
			assertTrue(requests, link.find());
			String request = get(client, URI.create(base).resolve(link.group(1).replace("&amp;", "&")).toString());
			assertTrue(request, request.contains("System Administrator") && request.contains("appr1") && request.contains(">Admin step<"));
			details = openToDo(client, "Admin step");
			assertTrue(submit(client, "todo/approve_details.jsp", "wh=button.todo.approve&text.approval.comments=Fine")
					.contains("You have approved a request"));
			// After the approval the account is made.
			assertTrue(accountMade("appr1", true));
			requestOn(client, "Approval Service", "appr2");
			details = openToDo(client, "Admin step");
			assertTrue(details, details.contains("appr2"));
			// The second request is rejected.
			assertTrue(submit(client, "todo/approve_details.jsp", "wh=button.todo.reject&text.approval.comments=No")
					.contains("You have rejected a request"));
			// No account is made after the rejection.
			assertFalse(accountMade("appr2", false));
		}
	}

	/**
	 * The to-do list's Lock and Unlock mark the chosen item locked and free again; Assign... gives an
	 * item locked by the user to another of its potential owners (another administrator), for whom
	 * it is then locked.
	 */
	@Test
	public void aToDoItemIsLockedUnlockedAndAssigned() throws Exception {
		// The administrators' role, and the DN of a second user who becomes another potential
		// owner of the item.
		String admins = "errolename=ITIM Administrators,ou=sysRoles," + ORG, olga = "eruid=ownadmin,ou=systemUser,ou=itim,ou=acme,dc=com";
		addUser("ownadmin", "Olga Other", false);
		LDAPConnection ldap = new LDAPConnection("127.0.0.1", ldapPort, "cn=root", "secret");
		// Giving the user the administrators' role makes her a participant of the item as well;
		// finally takes the role away again.
		ldap.modify(olga, new com.unboundid.ldap.sdk.Modification(com.unboundid.ldap.sdk.ModificationType.ADD, "erroles", admins));
		try (stubs.damlagent.DamlAgent agent = serviceWithWorkflow("Lock Service", 0)) {
			HttpClient client = browserSignIn("itim manager", "secret");
			requestOn(client, "Lock Service", "lock1");
			openToDo(client, "Admin step");
			// The selection index of the to-do row of the request for lock1.
			Matcher row = Pattern.compile("select%28(\\d+)%29(?:(?!select%28).)*>lock1<")
					.matcher(get(client, base + "/identity/action/load/VIEW_TODO_LIST"));
			assertTrue(row.find());
			String select = "todo/view_list.jsp?wh=table.todo.list_action&table.todo.list_action=select(" + row.group(1) + ")";
			// The row is selected again before each command. After a lock the list shows
			// lock_16.gif, and after an unlock it does not.
			for (String command : new String[] { "lock", "unlock", "lock" }) {
				submit(client, select, "");
				String list = submit(client, "todo/view_list.jsp", "wh=button.viewlist." + command);
				assertEquals(command, command.equals("lock"), list.contains("lock_16.gif"));
			}
			submit(client, select, "");
			// Assign lists the item's potential owners; the index of the row of the second user is
			// read.
			Matcher owner = Pattern.compile("select%28(\\d+)%29(?:(?!select%28).)*>Olga Other<")
					.matcher(submit(client, "todo/view_list.jsp", "wh=button.viewlist.fwd"));
			assertTrue(owner.find());
			submit(client, "todo/assign.jsp?wh=table.todo.assign_action&table.todo.assign_action=select(" + owner.group(1) + ")", "");
			// The item is assigned to the chosen owner.
			assertTrue(submit(client, "todo/assign.jsp", "wh=button.assign.ok").contains("assigned the following activities to"));
			// now locked for her: another's lock in his list, her own in hers
			assertTrue(get(client, base + "/identity/action/load/VIEW_TODO_LIST").contains("lock_user_16.gif"));
			// Her own list, in a session of her own, shows the item locked for her.
			assertTrue(get(browserSignIn("ownadmin", "secret"), base + "/identity/action/load/VIEW_TODO_LIST").contains("lock_16.gif"));
		} finally {
			// Runs even when an assertion failed, so later tests see the role without her.
			ldap.modify(olga, new com.unboundid.ldap.sdk.Modification(com.unboundid.ldap.sdk.ModificationType.DELETE, "erroles", admins));
			ldap.close();
		}
	}

	/**
	 * A request for information (made in the console, asking the administrator for two account
	 * attributes) waits in his to-do list; the answers he provides go into the account made.
	 */
	@Test
	public void aRequestForInformationIsAnswered() throws Exception {
		// A workflow with one request-for-information activity, type 2, that asks for the first
		// two attributes.
		try (stubs.damlagent.DamlAgent agent = serviceWithWorkflow("Info Service", 2)) {
			HttpClient client = browserSignIn("itim manager", "secret");
			requestOn(client, "Info Service", "info1");
			String details = openToDo(client, "Admin step");
			assertTrue(details, details.contains("info1"));
			// Provide opens the form of the attributes asked for.
			String form = submit(client, "todo/rfi_details.jsp", "wh=button.todo.rfi.provide");
			assertTrue(form, form.contains("name=\"data.mail\""));
			// The answers are posted URL-encoded; %40 is @.
			String done = submit(client, "todo/rfi_details_info.jsp", "wh=SUBMIT&data.mail=info1%40acme.com&data.cn=Info+One");
			assertTrue(done, done.contains("You have provided"));
			// The agent's account gets the mail answered, which is read back from the directory
			// once the workflow wrote it.
			assertEquals("info1@acme.com", await("(&(objectclass=erDamlAccount)(eruid=info1))", "mail", "info1@acme.com"));
		}
	}

	/**
	 * A mail activity and a work order reach the system administrator: both mails arrive at his
	 * address through the web application's SMTP server, the work order waits in his to-do list and
	 * completing it there ends the process.
	 */
	@Test
	public void aWorkOrderAndAMailReachTheirParticipants() throws Exception {
		String admin = "erglobalid=00000000000000000007,ou=0,ou=people," + ORG;
		LDAPConnection ldap = new LDAPConnection("127.0.0.1", ldapPort, "cn=root", "secret");
		// The seeded person gets a mail address for the mail activity to send to.
		ldap.modify(admin, new com.unboundid.ldap.sdk.Modification(com.unboundid.ldap.sdk.ModificationType.REPLACE, "mail", "admin@acme.com"));
		ldap.close();
		// The mail server is kept as a servlet-context attribute under its class name.
		com.icegreen.greenmail.util.GreenMail mail = (com.icegreen.greenmail.util.GreenMail) webapp.getServletContext()
				.getAttribute(com.icegreen.greenmail.util.GreenMail.class.getName());
		assertNotNull(mail);
		String xml;
		try (InputStream in = getClass().getResourceAsStream("/workflow/mail-and-work-order.xml")) {
			xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		ProcessManager engine = ((ProcessManagerHome) new InitialContext().lookup("wf_ejb.enroleejb.ProcessManagerHome")).create();
		// Process type OP, of a definition with a mail activity and a work order.
		long id = startProcess(engine, ORG, "Mail and work order", xml, "OP");
		HttpClient client = browserSignIn("itim manager", "secret");
		// Opens the work order from the to-do list once it is there.
		String details = openToDo(client, "Do the work");
		assertTrue(details, details.contains("button.workorder.success"));
		String done = submit(client, "todo/workorder_details.jsp", "wh=button.workorder.success&text.approval.comments=Done");
		assertTrue(done, done.contains("You have completed a work order"));
		// Polls up to 100 times, 100 ms apart, until the process state is C.
		for (int i = 0; i < 100 && !"C".equals(engine.getProcessInfo(id).getState()); i++)
			Thread.sleep(100);
		assertEquals("C", engine.getProcessInfo(id).getState());
		java.util.List<String> subjects = new java.util.ArrayList<>();
		// Only messages whose first recipient is the administrator's address are counted.
		for (jakarta.mail.internet.MimeMessage m : mail.getReceivedMessages())
			if ("admin@acme.com".equals(m.getAllRecipients()[0].toString()))
				subjects.add(m.getSubject());
		// Both subjects must be among them: the mail activity's and the work order's notice.
		assertTrue(subjects.toString(), subjects.contains("Work is coming") && subjects.contains("Please do the work"));
	}

	/**
	 * Reports: a service added to the server's directory is in the report data after a
	 * synchronization (read from the directory's change log), and the Services report filtered on
	 * its name comes back from the report pages (links, filter, the report being made) as CSV and
	 * as PDF.
	 */
	@Test
	public void aServicesReportIsMadeAfterASynchronization() throws Exception {
		LDAPConnection ldap = new LDAPConnection("127.0.0.1", ldapPort, "cn=root", "secret");
		// A service entry added straight to the directory, outside the console.
		ldap.add("dn: erglobalid=7801,ou=services,erglobalid=00000000000000000000,ou=acme,dc=com", "objectClass: top",
				"objectClass: erDamlService", "erglobalid: 7801", "erservicename: Ledger Service", "erurl: http://127.0.0.1:1/");
		ldap.close();
		// Synchronization copies the change into the report data before the report is asked for.
		com.ibm.itim.apps.ejb.adhocreport.synchronization.AdhocSynchronizationDestination.synchronize();
		HttpClient client = browserSignIn("itim manager", "secret");
		// Pairs of the value posted as UserInput1 and the extension of the report's link: 1 for
		// csv and 0 for pdf.
		for (String[] format : new String[][] { { "1", "csv" }, { "0", "pdf" } }) {
			get(client, base + "/identity/action/load/REPORTS-SERVICES");
			String filter = get(client, base + "/jsp/reports/services.jsp?wh=hyperlink.services%5Breports.services.view.id%5D");
			assertTrue(filter, filter.contains("name=\"data.UserInput1\""));
			// The report is filtered on the service's name.
			send(client, "/itim/jsp/reports/services_filter.jsp", "wh=OK&data.UserInput0=Ledger+Service&data.UserInput1=" + format[0]);
			String page = "";
			// Polls /report up to 100 times, 100 ms apart, until its page names the report's url.
			for (int i = 0; i < 100 && !page.contains("url="); i++, Thread.sleep(100))
				page = get(client, base + "/report");
			assertTrue(page, page.contains("url=/itim/report." + format[1]));
			// Read as bytes, because the PDF is binary.
			byte[] report = client.send(HttpRequest.newBuilder(URI.create(base + "/report." + format[1])).build(),
					HttpResponse.BodyHandlers.ofByteArray()).body();
			// ISO-8859-1 maps each byte to one character, so startsWith can check the PDF header.
			String text = new String(report, StandardCharsets.ISO_8859_1);
			// The CSV must match exactly: a header row and one row for the service added, each
			// line ending with a newline.
			if (format[1].equals("csv"))
				assertEquals("\"Service\",\"Type\",\"URL\",\"Description\"\n\"Ledger Service\",\"erDamlService\",\"http://127.0.0.1:1/\",\"\"\n", text);
			else
				assertTrue(text.startsWith("%PDF"));
		}
	}


	/**
	 * An identity policy made for a service (the services table's Add opens the service search) opens
	 * for change with its name and service, and OK keeps both.
	 */
	@Test
	public void anIdentityPolicyChangedKeepsItsNameAndServices() throws Exception {
		HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager())
				.followRedirects(HttpClient.Redirect.NORMAL).build();
		// Signs in without a browser offset: the first form's action is found and posted with
		// send.
		Matcher action = Pattern.compile("<form[^>]*action=\"([^\"]*)\"").matcher(get(client, base + "/"));
		assertTrue(action.find());
		send(client, action.group(1).replace("&amp;", "&"), "wh=button.login&textentry_user_id=itim+manager&textentry.password=secret");
		// Fields posted with each OK: the name, and 3 as the first character limit.
		String rule = "&id_identity_policy_detail_name=Agent+Ids&id_identity_policy_detail_first_char_limit=3";
		get(client, base + "/identity/action/load/MANAGE_POLICIES-MANAGE_IDENTITY_POLICIES");
		submit(client, "policy/identity_policy_filter.jsp", "wh=id_identity_policy_create");
		// Add on the services table opens the service search, carrying the fields typed so far.
		submit(client, "policy/identity_policy_details.jsp", "wh=id_identity_policy_detail_services_add" + rule);
		submit(client, "service/service_filter.jsp", "wh=button.find&textentry.service_info=Agent&combobox.service_types=0");
		get(client, base + "/jsp/service/service_filter.jsp?wh=table.results_action&table.results_action=select(0)");
		submit(client, "service/service_filter.jsp", "wh=command.ok");
		// =3 becomes =three, so the length is not a number.
		String page = submit(client, "policy/identity_policy_details.jsp", "wh=OK_id_identity_policy_detail_ok" + rule.replace("=3", "=three"));
		assertTrue(page, page.contains("CTGIMU568E")); // a length that is no number is refused with its message
		// With the valid length the policy is saved.
		page = submit(client, "policy/identity_policy_details.jsp", "wh=OK_id_identity_policy_detail_ok" + rule);
		assertTrue(page, page.contains("successfully saved identity policy"));
		get(client, base + "/identity/action/load/MANAGE_POLICIES-MANAGE_IDENTITY_POLICIES");
		submit(client, "policy/identity_policy_filter.jsp", "wh=Find&id_identity_policy_search_info=Agent*&id_identity_policy_search_by=0");
		get(client, base + "/jsp/policy/identity_policy_filter.jsp?wh=table.results_action&table.results_action=select(0)");
		// Change with the first result selected opens the saved policy.
		page = submit(client, "policy/identity_policy_filter.jsp", "wh=id_identity_policy_change");
		assertTrue(page, page.contains("value=\"Agent Ids\"") && page.contains("Agent Service"));
		// OK with 4 as the limit changes the policy, and the stored script then holds idx1 = 4.
		submit(client, "policy/identity_policy_details.jsp", "wh=OK_id_identity_policy_detail_ok" + rule.replace("=3", "=4"));
		LDAPConnection ldap = new LDAPConnection("127.0.0.1", ldapPort, "cn=root", "secret");
		Entry policy = ldap.searchForEntry("erglobalid=00000000000000000000,ou=acme,dc=com", SearchScope.SUB, "(erpolicyitemname=Agent Ids)");
		ldap.delete(policy.getDN()); // the other walks find no identity policy of a service
		ldap.close();
		// Checked on the entry read before the delete.
		assertTrue(policy.getAttributeValue("erjavascript").contains("var idx1 = 4;"));
		// The target is the Agent Service with prefix 1;.
		assertEquals("1;erglobalid=00000000000000002101,ou=services,erglobalid=00000000000000000000,ou=acme,dc=com",
				policy.getAttributeValue("erpolicytarget"));
	}

	/** The administrator's web client session (logged in through the console). */
	private static HttpClient webClient() throws Exception {
		HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager())
				.followRedirects(HttpClient.Redirect.NORMAL).build();
		// The log-on's answer is not needed; the cookie manager keeps the session.
		post(client, get(client, base + "/"), "itim manager", "secret");
		return client;
	}

	/** The request and To-Do lists show their texts, not label keys; an unknown request's failure report says so. */
	@Test
	public void webClientListsShowTheirTexts() throws Exception {
		HttpClient client = webClient();
		String pending = get(client, base + "/request");
		// The list must show its texts, and processType.ALL, a label key, must not appear.
		assertTrue(pending, pending.contains("Pending Requests") && pending.contains(">Account add<")
				&& !pending.contains("processType.ALL"));
		String todo = get(client, base + "/request_lock_unlock_delegate?command=lock&fromRequestList=y");
		assertTrue(todo, todo.contains("To Do List") && todo.contains("Requests of other users"));
		// No request has id 999999, so the report says it could not be read.
		String report = get(client, base + "/process_failure_report_servlet?requestID=999999");
		assertTrue(report, report.contains("The request could not be read"));
	}

	/** The business partner list sorts by the column chosen: by name descending, then (the same column again) ascending. */
	@Test
	public void webClientListSortsByTheChosenColumn() throws Exception {
		LDAPConnection ldap = new LDAPConnection("127.0.0.1", ldapPort, "cn=root", "secret");
		// Two partners whose names sort first and last.
		for (String[] bp : new String[][] { { "7011", "Aaa Partners" }, { "7012", "Zzz Partners" } })
			ldap.add("dn: erglobalid=" + bp[0] + ",ou=orgChart,erglobalid=00000000000000000000,ou=acme,dc=com",
					"objectClass: organizationalUnit", "objectClass: erBPOrgItem", "erglobalid: " + bp[0], "ou: " + bp[1]);
		ldap.close();
		HttpClient client = webClient();
		String list = get(client, base + "/bp_list");
		// The first listing is ascending by name.
		assertTrue(list, list.indexOf("Aaa Partners") < list.indexOf("Zzz Partners"));
		// The list servlet re-sorts what bp_list showed last.
		String sorted = get(client, base + "/list?sortBy=name&sortOrder=descending");
		assertTrue(sorted, sorted.indexOf("Zzz Partners") < sorted.indexOf("Aaa Partners"));
		// Sorting the same column again, now ascending.
		sorted = get(client, base + "/list?sortBy=name&sortOrder=ascending");
		assertTrue(sorted, sorted.indexOf("Aaa Partners") < sorted.indexOf("Zzz Partners"));
	}

	/** The service submenu links each of its entries to the entry's page for the service. */
	@Test
	public void serviceSubmenuLinksItsEntries() throws Exception {
		String service = "erglobalid=00000000000000002101,ou=services,erglobalid=00000000000000000000,ou=acme,dc=com";
		String menu = get(webClient(), base + "/service_submenu?service_dn=" + URLEncoder.encode(service, "UTF-8"));
		// The href holds the raw DN, and &amp; separates the query parameters.
		assertTrue(menu, menu.contains("<a href=\"recon_list?target_dn=" + service + "&amp;operation=reconciliation")
				&& menu.contains(">Reconciliation</a>") && menu.contains(">Orphan accounts</a>"));
	}

	/**
	 * A person's account list (target_dn) shows the account a policy finds non-compliant; its
	 * compliance popup shows the policy's value beside the account's; orphaning it (confirmed) takes
	 * its owner away. The administrator's list shows his ITIM account.
	 */
	@Test
	public void accountComplianceAndOrphanPages() throws Exception {
		String org = "erglobalid=00000000000000000000,ou=acme,dc=com";
		// A person, a service and an account of it, with fixed erglobalid values.
		String person = "erglobalid=7320,ou=0,ou=people," + org, service = "erglobalid=7321,ou=services," + org;
		String account = "erglobalid=7322,ou=0,ou=accounts," + org;
		LDAPConnection ldap = new LDAPConnection("127.0.0.1", ldapPort, "cn=root", "secret");
		ldap.add("dn: " + person, "objectClass: inetOrgPerson", "objectClass: erPersonItem", "erglobalid: 7320",
				"erparent: " + org, "cn: Cara Diaz", "sn: Diaz");
		ldap.add("dn: " + service, "objectClass: erDamlService", "erglobalid: 7321", "erservicename: Compliance Service",
				"erparent: " + org);
		// A provisioning policy on the service whose entitlement enforces a cn value. The
		// account's cn differs from it, which the compliance popup shows side by side.
		ldap.add("dn: erglobalid=7323,ou=policies," + org, "objectClass: erProvisioningPolicy", "erglobalid: 7323",
				"erpolicyitemname: Compliance Policy", "erparent: " + org, "erpolicymembership: 2;*", "erenabled: TRUE",
				"erscope: 2", "erpriority: 100", "erpolicytarget: 1;" + service, "erentitlements: <entitlement globalid=\"1\""
						+ " type=\"0\"><target type=\"1\" name=\"" + service + "\"/><parameter name=\"cn\"><value enforcement=\"3\""
						+ " expression=\"false\">Cara Diaz</value></parameter></entitlement>");
		ldap.add("dn: " + account, "objectClass: erDamlAccount", "erglobalid: 7322", "eruid: cdiaz", "cn: C. Diaz",
				"owner: " + person, "erservice: " + service, "eraccountstatus: 0", "eraccountcompliance: 3", "erparent: " + org);
		HttpClient client = webClient();
		// The seeded person's account list includes the administrator's login account.
		String admin = get(client, base + "/account_list?target_dn="
				+ URLEncoder.encode("erglobalid=00000000000000000007,ou=0,ou=people," + org, "UTF-8"));
		assertTrue(admin, admin.contains(">itim manager<"));
		String list = get(client, base + "/account_list?target_dn=" + URLEncoder.encode(person, "UTF-8"));
		// The row calls showCompliancePopup with the account's DN.
		assertTrue(list, list.contains("showCompliancePopup('" + account + "')") && list.contains(">cdiaz<"));
		String compliance = get(client, base + "/account_compliance?modify=readonly&account_dn=" + URLEncoder.encode(account, "UTF-8"));
		assertTrue(compliance, compliance.contains(">C. Diaz<") && compliance.contains(">Cara Diaz<"));
		// Confirming the orphan links to submit_manual_orphan.
		String confirm = get(client, base + "/confirm_manual_orphan?accountCB=" + URLEncoder.encode(account, "UTF-8"));
		assertTrue(confirm, confirm.contains("href=\"submit_manual_orphan\""));
		String after = get(client, base + "/submit_manual_orphan");
		assertFalse(after, after.contains(">cdiaz<"));
		// Uses the connection still open from the adds; the owner attribute is gone after the
		// orphan.
		assertFalse(ldap.getEntry(account).hasAttribute("owner"));
		ldap.close();
	}

	private static boolean built(String className) {
		try {
			// Class.forName loads and initializes the class. Only ClassNotFoundException is
			// caught.
			Class.forName(className);
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	private static String get(HttpClient client, String url) throws Exception {
		// GET after redirects. It fails with the page as the assertion message unless the status
		// is 200.
		HttpResponse<String> r = client.send(HttpRequest.newBuilder(URI.create(url)).build(),
				HttpResponse.BodyHandlers.ofString());
		assertEquals(r.body(), 200, r.statusCode());
		return r.body();
	}

	/** Posts the login form of the page with the credentials, by its log-on button. */
	private static String post(HttpClient client, String page, String user, String password) throws Exception {
		// The first form's action, case-insensitive, in the page given.
		Matcher action = Pattern.compile("<form[^>]*action=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(page);
		assertTrue(page, action.find());
		// The log-on fields are URL-encoded, so a user id with a space is sent as itim+manager.
		String body = "wh=button.login&button.login=Log+On&textentry_user_id=" + URLEncoder.encode(user, "UTF-8")
				+ "&textentry.password=" + URLEncoder.encode(password, "UTF-8");
		// &amp; is decoded, and the action is resolved against base + "/".
		URI target = URI.create(base + "/").resolve(action.group(1).replace("&amp;", "&"));
		HttpResponse<String> r = client.send(HttpRequest.newBuilder(target)
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString());
		assertEquals(r.body(), 200, r.statusCode());
		return r.body();
	}

	/**
	 * The tenant's organization root; the Agent Service below is the seeded service that the agent
	 * helpers point at an agent.
	 */
	private static final String ORG = "erglobalid=00000000000000000000,ou=acme,dc=com";
	private static final String AGENT_SERVICE = "erglobalid=00000000000000002101,ou=services," + ORG;

	/** An agent holding the accounts (user id, name), which the Agent Service is pointed at with its credentials. */
	private static stubs.damlagent.DamlAgent agentWith(String... accounts) throws Exception {
		// Started on port 0; the service is repointed to the port it got.
		stubs.damlagent.DamlAgent agent = new stubs.damlagent.DamlAgent("agent", "secret");
		agent.start(0, null, null, null, null);
		LDAPConnection ldap = new LDAPConnection("127.0.0.1", ldapPort, "cn=root", "secret");
		// The service gets the agent's URL, user id and encrypted password.
		ldap.modify(AGENT_SERVICE, new com.unboundid.ldap.sdk.Modification(com.unboundid.ldap.sdk.ModificationType.REPLACE, "erurl",
				"http://127.0.0.1:" + agent.getPort() + "/"), new com.unboundid.ldap.sdk.Modification(
				com.unboundid.ldap.sdk.ModificationType.REPLACE, "eruid", "agent"), new com.unboundid.ldap.sdk.Modification(
				com.unboundid.ldap.sdk.ModificationType.REPLACE, "erpassword", com.ibm.itim.util.EncryptionManager.getInstance().encrypt("secret")));
		ldap.close();
		// The DAML provider reaches the agent over HTTP with the same credentials.
		java.util.Hashtable<String, String> env = new java.util.Hashtable<String, String>();
		env.put(javax.naming.Context.INITIAL_CONTEXT_FACTORY, "com.ibm.daml.jndi.DAMLContextFactory");
		env.put(javax.naming.Context.PROVIDER_URL, "http://127.0.0.1:" + agent.getPort() + "/");
		env.put(javax.naming.Context.SECURITY_PRINCIPAL, "agent");
		env.put(javax.naming.Context.SECURITY_CREDENTIALS, "secret");
		javax.naming.directory.DirContext context = new javax.naming.directory.InitialDirContext(env);
		// Arguments come in pairs of uid and cn, so their count must be even. For example,
		// agentWith("sysadm", "System Administrator") makes eruid=sysadm with that cn.
		for (int i = 0; i < accounts.length; i += 2) {
			javax.naming.directory.BasicAttributes attrs = new javax.naming.directory.BasicAttributes(true);
			attrs.put("objectclasses", "erDamlAccount");
			attrs.put("eruid", accounts[i]);
			attrs.put("cn", accounts[i + 1]);
			context.createSubcontext("eruid=" + accounts[i], attrs);
		}
		return agent;
	}

	/** Posts each step (page, form body or null for a GET, the text the answer shows) and gives the last answer. */
	private static String walk(HttpClient client, String[][] steps) throws Exception {
		// Returns null when there are no steps. Status codes are not checked, only the text.
		String body = null;
		for (String[] step : steps) {
			HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(base + step[0]));
			if (step[1] != null)
				request.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(step[1]));
			body = client.send(request.build(), HttpResponse.BodyHandlers.ofString()).body();
			assertTrue(step[0] + ": " + body, body.contains(step[2]));
		}
		return body;
	}

	/** Reconcile Accounts on the Agent Service, and the owner of each of its accounts once the directory holds those of the agent. */
	private static Map<String, String> reconcile(HttpClient client, String... agentAccounts) throws Exception {
		// Runs Reconcile Accounts on the Agent Service; the last page carries message CTGIMU128I.
		walk(client, new String[][] { { "/identity/action/load/MANAGE_SERVICES-RECONCILE_ACCOUNTS", null, "Select a Service" },
				{ "/jsp/service/service_filter.jsp", "wh=button.find&textentry.service_info=Agent+Service&combobox.service_types=0", "Agent Service" },
				{ "/jsp/service/service_filter.jsp?wh=table.results_action&table.results_action=select(0)", null, "Selected: 1" },
				{ "/jsp/service/service_filter.jsp", "wh=recon", "CTGIMU128I" } });
		LDAPConnection ldap = new LDAPConnection("127.0.0.1", ldapPort, "cn=root", "secret");
		Map<String, String> owners = new HashMap<String, String>();
		// Polls up to 100 times, 200 ms apart, until the uids of the service's accounts equal
		// exactly the expected set. The map is rebuilt each pass.
		for (int i = 0; i < 100 && !owners.keySet().equals(new java.util.HashSet<String>(java.util.Arrays.asList(agentAccounts))); i++, Thread.sleep(200)) {
			owners.clear();
			// String.valueOf stores an account without an owner as the text "null".
			for (Entry account : ldap.search("ou=acme,dc=com", SearchScope.SUB, "(erservice=" + AGENT_SERVICE + ")").getSearchEntries())
				owners.put(account.getAttributeValue("eruid"), String.valueOf(account.getAttributeValue("owner")));
		}
		ldap.close();
		return owners;
	}

	/**
	 * Manage Adoption Rules: a rule made on its page, its service chosen in the service picker
	 * (Add...), matches the account's cn with the person's; the next reconciliation gives the account
	 * the person it names. Without a service, OK asks for the account attribute.
	 */
	@Test
	public void anAdoptionRuleMadeInTheConsoleDecidesTheOwner() throws Exception {
		// The agent holds one account, sysadm, whose cn equals the seeded person's cn.
		try (stubs.damlagent.DamlAgent agent = agentWith("sysadm", "System Administrator")) {
			HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).followRedirects(HttpClient.Redirect.NORMAL).build();
			post(client, get(client, base + "/"), "itim manager", "secret");
			// OK before any service is chosen is answered with CTGIMU566E. Add then opens the
			// service picker.
			String picker = walk(client, new String[][] { { "/identity/action/load/MANAGE_POLICIES-MANAGE_ADOPTION_RULES", null, "Adoption" },
					{ "/jsp/service/adopt_rule_filter.jsp", "wh=id.adopt.rule.create", "id.adopt.rule.detail.services.add" },
					{ "/jsp/service/adopt_rule_details.jsp", "wh=OK_id.adopt.rule.detail.ok&id.adopt.rule.detail.name=By+name", "CTGIMU566E" },
					{ "/jsp/service/adopt_rule_details.jsp", "wh=id.adopt.rule.detail.services.add", "associate with the adoption rule" } });
			Matcher type = Pattern.compile("<option value=\"(\\d+)\"[^>]*>DamlService<").matcher(picker); // the types sort by name
			assertTrue(picker, type.find());
			// The service search is filtered by the DamlService type's value, and the Agent
			// Service is chosen.
			String rule = walk(client, new String[][] {
					{ "/jsp/service/service_filter.jsp", "wh=button.find&textentry.service_info=Agent+Service&combobox.service_types=" + type.group(1), "Agent Service" },
					{ "/jsp/service/service_filter.jsp?wh=table.results_action&table.results_action=select(0)", null, "Selected: 1" },
					{ "/jsp/service/service_filter.jsp", "wh=command.ok", "Agent Service" } });
			// The rule page has two cn options: the account attribute combo first and the person
			// attribute combo second.
			Matcher cn = Pattern.compile("<option value=\"(\\d+)\"[^>]*>cn<").matcher(rule);
			assertTrue(rule, cn.find());
			// The first value is kept before the second find replaces group(1).
			String account = cn.group(1);
			assertTrue(rule, cn.find());
			walk(client, new String[][] { { "/jsp/service/adopt_rule_details.jsp", "wh=OK_id.adopt.rule.detail.ok&id.adopt.rule.detail.name=By+name"
					+ "&id.adopt.rule.detail.acct.attr.model.combo=" + account + "&id.adopt.rule.detail.person.attr.model.combo=" + cn.group(1),
					"You successfully saved an adoption rule for the <b><UL><LI>Agent Service</LI>" } });
			LDAPConnection ldap = new LDAPConnection("127.0.0.1", ldapPort, "cn=root", "secret");
			Entry policy = ldap.searchForEntry("ou=acme,dc=com", SearchScope.SUB, "(&(objectclass=erAdoptionPolicy)(erpolicyitemname=By name))");
			try {
				// The rule targets the Agent Service.
				assertEquals("1;" + AGENT_SERVICE, policy.getAttributeValue("erpolicytarget"));
				// After reconciling, sysadm's owner is the seeded person, found by cn.
				assertEquals("erglobalid=00000000000000000007,ou=0,ou=people,erglobalid=00000000000000000000,ou=acme,dc=com",
						reconcile(client, "sysadm").get("sysadm"));
			} finally {
				ldap.delete(policy.getDN()); // the other reconciliations adopt by uid
				ldap.close();
			}
		}
	}

	/**
	 * An agent posts a DSMLv2 add event for an account of the Agent Service to
	 * /dsml2_event_handler/<tenant>/<service>: with the service's credentials the account is made,
	 * with a wrong password the post is refused.
	 */
	@Test
	public void anAgentsAddEventMakesAnAccount() throws Exception {
		try (stubs.damlagent.DamlAgent agent = agentWith()) {
			// A DSMLv2 batch with one addRequest for account evt1.
			String event = "<batchRequest xmlns=\"urn:oasis:names:tc:DSML:2:0:core\" requestID=\"e1\"><addRequest dn=\"eruid=evt1\" requestID=\"a1\">"
					+ "<attr name=\"objectclass\"><value>erDamlAccount</value></attr><attr name=\"eruid\"><value>evt1</value></attr></addRequest></batchRequest>";
			int[] codes = new int[2];
			String[] passwords = { "wrong", "secret" };
			// Each post uses a new client without cookies and with Basic credentials for agent.
			// The wrong password is sent first, so the account can only come from the second post.
			for (int i = 0; i < 2; i++)
				codes[i] = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(base + "/dsml2_event_handler/acme/Agent%20Service"))
						.header("Authorization", "Basic " + java.util.Base64.getEncoder().encodeToString(("agent:" + passwords[i]).getBytes("UTF-8")))
						.header("Content-Type", "text/xml").POST(HttpRequest.BodyPublishers.ofString(event)).build(),
						HttpResponse.BodyHandlers.ofString()).statusCode();
			// The wrong password is refused with 401.
			assertEquals(401, codes[0]);
			assertEquals(200, codes[1]);
			LDAPConnection ldap = new LDAPConnection("127.0.0.1", ldapPort, "cn=root", "secret");
			// The account exists once, on the Agent Service.
			assertEquals(1, ldap.search("ou=acme,dc=com", SearchScope.SUB, "(&(eruid=evt1)(erservice=" + AGENT_SERVICE + "))").getEntryCount());
			ldap.close();
		}
	}

	/**
	 * A manager and one person of his team (its common name given): the manager's login account is
	 * in a group of the manager's view (its system role of category 2), and the person's manager is
	 * he. The group's name, to take it out after.
	 */
	private static String managerOf(String boss, String member, String memberName) throws Exception {
		// The group is an erRole under ou=roles plus an erSystemRole with the same name under
		// ou=sysRoles; removeGroup deletes both.
		String group = "Bosses " + boss, role = "errolename=" + group + ",ou=sysRoles," + ORG;
		String bossDN = addUser(boss, "Max " + boss, false);
		String memberDN = addUser(member, memberName, false);
		LDAPConnection ldap = new LDAPConnection("127.0.0.1", ldapPort, "cn=root", "secret");
		try {
			// erglobalid is 28 followed by the absolute hash of the boss's uid, so the same boss
			// always gets the same id; for example, a hash of -5 gives 285.
			ldap.add("dn: erglobalid=28" + Math.abs(boss.hashCode()) + ",ou=roles," + ORG, "objectClass: top", "objectClass: erRole",
					"erglobalid: 28" + Math.abs(boss.hashCode()), "errolename: " + group, "erparent: " + ORG);
			ldap.add("dn: " + role, "objectClass: top", "objectClass: erSystemRole", "errolename: " + group, "ercategory: 2");
			// The role is added to the boss's login account.
			ldap.modify("eruid=" + boss + ",ou=systemUser,ou=itim,ou=acme,dc=com", new com.unboundid.ldap.sdk.Modification(
					com.unboundid.ldap.sdk.ModificationType.ADD, "erroles", role));
			// The member's manager becomes the boss's person DN.
			ldap.modify(memberDN, new com.unboundid.ldap.sdk.Modification(com.unboundid.ldap.sdk.ModificationType.REPLACE, "manager", bossDN));
		} finally {
			ldap.close();
		}
		return group;
	}

	/**
	 * Manage My Team Accounts > Request an Account: a manager chooses one of his people, then the
	 * service, and the account requested for that person reaches the agent.
	 */
	@Test
	public void aManagerRequestsAnAccountForHisPerson() throws Exception {
		String group = managerOf("mgboss", "mgteam", "Tim Team");
		// The Agent Service on an agent of its own for this test.
		try (stubs.damlagent.DamlAgent agent = agentForService()) {
			String person = "/jsp/account/request_account_mgr_select_person.jsp", service = "/jsp/account/request_account_mgr_select_service.jsp";
			// A signed-in manager, his person selected, the Agent Service found and the account
			// posted.
			walk(signIn("mgboss", "secret"), new String[][] {
					{ "/identity/action/load/MANAGE_SUBORDINATES_ACCOUNTS-REQUEST_ACCOUNT", null, "Tim Team" },
					{ person + "?wh=table.results_action&table.results_action=select(0)", null, "Selected: 1" },
					{ person, "wh=nextStep", "textentry.service_info" },
					{ service, "wh=button.find&textentry.service_info=Agent+Service&combobox.service_types=0", "Agent Service" },
					{ service, "wh=nextStep", "name=\"data.eruid\"" },
					{ "/jsp/account/request_account_mgr_account_info.jsp", "wh=finish&data.eruid=team1&data.erpassword=Secret12",
							"create an account for <b>Tim Team</b>" } });
			// The agent must hold the account.
			assertEquals("team1", agentEntry(agent, "team1", "eruid"));
		} finally {
			// Runs even when the test fails.
			removeGroup(group);
		}
	}

	/** Manage My Team Accounts > Change Personal Profile: a manager picks one of his people (person_table.jsp) and changes his profile. */
	@Test
	public void aManagerChangesHisPersonsProfile() throws Exception {
		String group = managerOf("mpboss", "mpteam", "Pia Team");
		try {
			walk(signIn("mpboss", "secret"), new String[][] {
					{ "/identity/action/load/MANAGE_SUBORDINATES_ACCOUNTS-CHANGE_PERSONAL_PROFILE", null, "Pia Team" },
					{ "/jsp/person/person_table.jsp?wh=table.results_action&table.results_action=select(0)", null, "Selected: 1" },
					{ "/jsp/person/person_table.jsp", "wh=command.continue", "name=\"data.title\"" },
					{ "/jsp/person/change_person_profile.jsp", "wh=OK_&data.cn=Pia+Team&data.sn=Team&data.title=Clerk", "Pia Team" } });
			// The title is written by the workflow, so await polls until it arrives.
			assertEquals("Clerk", await("(uid=mpteam)", "title", "Clerk"));
		} finally {
			removeGroup(group);
		}
	}

	/** Manage Users > Request accounts... for another person: the account form (custom_form.jsp) makes the account. */
	@Test
	public void anAccountIsRequestedForAnotherPerson() throws Exception {
		try (stubs.damlagent.DamlAgent agent = agentForService()) {
			HttpClient client = signIn("itim manager", "secret");
			// The person is found and selected, then the row's Request accounts... link is
			// followed.
			follow(client, findPerson(client, "MANAGE_PEOPLE", "System*"), "Request accounts...");
			submit(client, "service/service_filter.jsp", "wh=button.find&textentry.service_info=Agent+Service&combobox.service_types=0");
			submit(client, "service/service_filter.jsp?wh=table.results_action&table.results_action=select(0)", "");
			String form = submit(client, "service/service_filter.jsp", "wh=command.continue");
			assertTrue(form, form.contains("name=\"data.eruid\""));
			String done = submit(client, "common/custom_form.jsp", "wh=OK&data.eruid=other1&data.erpassword=Secret12");
			assertTrue(done, done.contains("You successfully submitted a request to create an account for <b>System Administrator</b>"));
			// The agent gets the password from the request.
			assertEquals("Secret12", agentEntry(agent, "other1", "erpassword"));
		}
	}

	/** Manage Services > Accounts... finds an account by its user id; Suspend and Restore reach the directory and the agent. */
	@Test
	public void anAccountIsListedSuspendedAndRestored() throws Exception {
		try (stubs.damlagent.DamlAgent agent = agentForService()) {
			// The account is requested first, in a session of its own.
			requestAccount(signIn("itim manager", "secret"), "listed1");
			// Suspend goes through the confirmation page, and Restore has none. The expected
			// status is 1 after Suspend and 0 after Restore.
			for (String[] step : new String[][] { { "Suspend", "wh=SUSPEND", "1" }, { "Restore", null, "0" } }) {
				HttpClient client = signIn("itim manager", "secret"); // each step in a session of its own
				get(client, base + "/identity/action/load/MANAGE_SERVICES-ACCOUNTS");
				submit(client, "service/service_filter.jsp", "wh=button.find&textentry.service_info=Agent+Service&combobox.service_types=0");
				// The service selected, the Accounts... link is followed.
				follow(client, submit(client, "service/service_filter.jsp?wh=table.results_action&table.results_action=select(0)", ""), "Accounts...");
				String found = submit(client, "account/account_filter.jsp", "wh=button.find&id.textentry.account.info=listed1&id.radiogroup.account.criteria=0");
				assertTrue(found, found.contains(">listed1<"));
				String page = follow(client, found, step[0]);
				if (step[1] != null)
					page = submit(client, "common/confirmation.jsp", step[1]);
				assertTrue(page, page.contains("You successfully submitted a request to"));
				// The agent is read at once, and the directory is polled with await.
				assertEquals(step[0], step[2], agentEntry(agent, "listed1", "eraccountstatus"));
				assertEquals(step[0], step[2], await("(eruid=listed1)", "eraccountstatus", step[2]));
			}
		}
	}

	/** A default saved in Manage Account Defaults (kept in the default policy) is the value of a new account. */
	@Test
	public void anAccountDefaultReachesANewAccount() throws Exception {
		try (stubs.damlagent.DamlAgent agent = agentForService()) {
			HttpClient client = signIn("itim manager", "secret");
			get(client, base + "/identity/action/load/MANAGE_SERVICES-MANAGE_ACCOUNT_DEFAULTS");
			submit(client, "service/service_filter.jsp", "wh=button.find&textentry.service_info=Agent+Service&combobox.service_types=0");
			submit(client, "service/service_filter.jsp?wh=table.results_action&table.results_action=select(0)", "");
			submit(client, "service/service_filter.jsp", "wh=command.continue");
			String add = submit(client, "service/account_defaults_manage.jsp", "wh=button.add");
			// The row value of the description attribute in the add list.
			Matcher row = Pattern.compile("value=\"(\\d+)\"></td><td>description<").matcher(add);
			assertTrue(add, row.find());
			// The description attribute is added to the defaults.
			submit(client, "service/account_defaults_add.jsp", "wh=button.add&table.add_attribute_client-select_xtra=0-10"
					+ "&table.add_attribute_client-select=" + row.group(1));
			// The prepend and append texts, "Made by " and "defaults", give "Made by defaults".
			submit(client, "service/account_defaults_change_text.jsp", "wh=button.ok&textentry.prepend_text=Made+by+&textentry.append_text=defaults");
			String saved = submit(client, "service/account_defaults_manage.jsp", "wh=button.ok");
			assertTrue(saved, saved.contains("successfully saved the account defaults"));
			// The account form comes pre-filled with the default, and requestAccount posts it
			// back.
			String form = requestAccount(client, "defaulted1");
			assertTrue(form, form.contains("value=\"Made by defaults\""));
			assertEquals("Made by defaults", await("(eruid=defaulted1)", "description", "Made by defaults"));
		}
	}

	/** Reset Passwords for Others: the new password of a person's account reaches the agent and the directory. */
	@Test
	public void aPasswordChangeReachesTheAgent() throws Exception {
		try (stubs.damlagent.DamlAgent agent = agentForService()) {
			LDAPConnection ldap = new LDAPConnection("127.0.0.1", ldapPort, "cn=root", "secret");
			String person = "erglobalid=7101,ou=0,ou=people," + ORG;
			// A person with no login account, made directly in the directory.
			ldap.add("dn: " + person, "objectClass: inetOrgPerson", "objectClass: erPersonItem", "erglobalid: 7101",
					"erparent: " + ORG, "cn: Dora Pell", "sn: Pell");
			com.ibm.itim.apps.ejb.home.AuthenticationObject token = new com.ibm.itim.apps.ejb.home.AuthenticationObject("itim manager",
					new DistinguishedName("eruid=itim manager,ou=systemUser,ou=itim,ou=acme,dc=com"), new DistinguishedName("ou=acme,dc=com"));
			new com.ibm.itim.apps.ejb.home.PlatformSigner().sign(token);
			// The account is made through the bean with a known password.
			com.ibm.itim.dataservices.model.domain.Account account = new com.ibm.itim.dataservices.model.domain.Account("DamlAccount",
					new AttributeValues());
			account.setAttribute(new com.ibm.itim.common.AttributeValue("eruid", "dpell"));
			account.setAttribute(new com.ibm.itim.common.AttributeValue("erpassword", "Before12"));
			((com.ibm.itim.apps.ejb.account.AccountManagerHome) new InitialContext().lookup("enroleejb.AccountManagerHome")).create()
					.createAccount(token, new DistinguishedName(person), new DistinguishedName(AGENT_SERVICE), account, null);
			// The agent holds the first password.
			assertEquals("Before12", agentEntry(agent, "dpell", "erpassword"));
			HttpClient client = signIn("itim manager", "secret");
			findPerson(client, "CHANGE_OTHERS_PASSWORDS", "Dora*");
			String accounts = submit(client, "person/person_filter.jsp", "wh=command.continue");
			// The list shows the uid and no class name.
			assertTrue(accounts, accounts.contains(">dpell<") && !accounts.contains("LiteAccountImpl"));
			submit(client, "account/change_password.jsp?wh=table.change_password_action&table.change_password_action=select(0)", "");
			// Submit with the first account selected sets a generated password.
			String done = submit(client, "account/change_password.jsp", "wh=button.submit");
			assertFalse(done, done.contains("CTGIMU"));
			// The password the agent got must differ from the first one.
			String changed = agentEntry(agent, "dpell", "erpassword");
			assertFalse("Before12".equals(changed));
			Entry stored = ldap.searchForEntry(ORG, SearchScope.SUB, "(eruid=dpell)");
			// The directory's encrypted value decrypts to the same password the agent holds.
			assertEquals(changed, LdapUtil.decryptPasswordAttribute(stored.getAttributeValueBytes("erpassword")));
			ldap.close();
		}
	}

	/**
	 * A person made in Manage Users, its password given on the password page (create_password.jsp, with
	 * password editing allowed), gets a login account (the default policy's) and signs in with it.
	 */
	@Test
	public void aNewPersonSignsIn() throws Exception {
		passwordEditing(true);
		try {
			HttpClient client = signIn("itim manager", "secret");
			get(client, base + "/identity/action/load/MANAGE_PEOPLE");
			submit(client, "person/person_filter.jsp", "wh=command.MANAGE_PEOPLE-CREATE_PERSON");
			// Continue opens the password page, because editing is on.
			String page = submit(client, "person/create_person.jsp", "wh=CONTINUE&data.cn=Carl+Doe&data.sn=Doe&data.uid=cdoe");
			assertTrue(page, page.contains("name=\"CONFIRM_PASSWORD\""));
			String fields = "&radiogroup.create_password.options=1&PASSWORD=Given123&CONFIRM_PASSWORD=";
			// A confirmation that differs is refused with CTGIMU567E.
			assertTrue(submit(client, "account/create_password.jsp", "wh=OK" + fields + "Other").contains("CTGIMU567E"));
			String created = submit(client, "account/create_password.jsp", "wh=OK" + fields + "Given123");
			assertTrue(created, created.contains("cdoe"));
		} finally {
			passwordEditing(false);
		}
		// The login account is made by the workflow, so it is polled for.
		assertEquals("cdoe", await("(&(objectclass=erSystemUser)(eruid=cdoe))", "eruid", "cdoe"));
		HttpClient carl = HttpClient.newBuilder().cookieHandler(new CookieManager()).followRedirects(HttpClient.Redirect.NORMAL).build();
		// A wrong password shows CTGIMU563E, and the right one the banner.
		assertTrue(post(carl, get(carl, base + "/"), "cdoe", "wrong").contains("CTGIMU563E"));
		assertTrue(post(carl, get(carl, base + "/"), "cdoe", "Given123").contains("banner_area"));
	}

	/** Turns password editing (the tenant's erpswdeditallowed) on, or back to unset. */
	private static void passwordEditing(boolean on) throws Exception {
		LDAPConnection ldap = new LDAPConnection("127.0.0.1", ldapPort, "cn=root", "secret");
		try {
			// REPLACE with TRUE when on. DELETE with no values removes the attribute, so it is
			// unset rather than FALSE.
			ldap.modify("ou=acme,dc=com", new com.unboundid.ldap.sdk.Modification(on ? com.unboundid.ldap.sdk.ModificationType.REPLACE
					: com.unboundid.ldap.sdk.ModificationType.DELETE, "erpswdeditallowed", on ? new String[] { "TRUE" } : new String[0]));
		} finally {
			ldap.close();
		}
	}

	/** The Agent Service on a stand-in agent of its own (its address and bind credentials). */
	private static stubs.damlagent.DamlAgent agentForService() throws Exception {
		// Same setup as agentWith, but with no accounts on the agent.
		stubs.damlagent.DamlAgent agent = new stubs.damlagent.DamlAgent("agent", "secret");
		agent.start(0, null, null, null, null);
		LDAPConnection ldap = new LDAPConnection("127.0.0.1", ldapPort, "cn=root", "secret");
		ldap.modify(AGENT_SERVICE, new com.unboundid.ldap.sdk.Modification(com.unboundid.ldap.sdk.ModificationType.REPLACE, "erurl",
				"http://127.0.0.1:" + agent.getPort() + "/"), new com.unboundid.ldap.sdk.Modification(
				com.unboundid.ldap.sdk.ModificationType.REPLACE, "eruid", "agent"), new com.unboundid.ldap.sdk.Modification(
				com.unboundid.ldap.sdk.ModificationType.REPLACE, "erpassword", com.ibm.itim.util.EncryptionManager.getInstance().encrypt("secret")));
		ldap.close();
		return agent;
	}

	/** The attribute of the agent's account of the user id, read through the DAML provider; null when there is none. */
	private static String agentEntry(stubs.damlagent.DamlAgent agent, String uid, String attribute) throws Exception {
		java.util.Hashtable<String, String> env = new java.util.Hashtable<>();
		env.put(javax.naming.Context.INITIAL_CONTEXT_FACTORY, "com.ibm.daml.jndi.DAMLContextFactory");
		env.put(javax.naming.Context.PROVIDER_URL, "http://127.0.0.1:" + agent.getPort() + "/");
		env.put(javax.naming.Context.SECURITY_PRINCIPAL, "agent");
		env.put(javax.naming.Context.SECURITY_CREDENTIALS, "secret");
		javax.naming.directory.SearchControls controls = new javax.naming.directory.SearchControls();
		controls.setSearchScope(javax.naming.directory.SearchControls.SUBTREE_SCOPE);
		javax.naming.NamingEnumeration<javax.naming.directory.SearchResult> found = new javax.naming.directory.InitialDirContext(env)
				.search("", "(eruid=" + uid + ")", controls);
		// The first entry is used; a missing entry or a missing attribute gives null.
		javax.naming.directory.Attribute value = found.hasMore() ? found.next().getAttributes().get(attribute) : null;
		return value == null ? null : String.valueOf(value.get());
	}

	/** The attribute of the directory entry of the filter, once it has the value (the request's workflow runs after it). */
	private static String await(String filter, String attribute, String value) throws Exception {
		LDAPConnection ldap = new LDAPConnection("127.0.0.1", ldapPort, "cn=root", "secret");
		try {
			String seen = null;
			// Polls up to 100 times, 100 ms apart, from the tenant root. The last value seen is
			// returned, so a failing assertEquals shows it.
			for (int i = 0; i < 100 && !value.equals(seen); i++, Thread.sleep(100)) {
				Entry entry = ldap.searchForEntry("ou=acme,dc=com", SearchScope.SUB, filter);
				seen = entry == null ? null : entry.getAttributeValue(attribute);
			}
			return seen;
		} finally {
			ldap.close();
		}
	}

	private static HttpClient signIn(String user, String password) throws Exception {
		HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).followRedirects(HttpClient.Redirect.NORMAL).build();
		// post's answer is not kept; the client holds the session.
		post(client, get(client, base + "/"), user, password);
		return client;
	}

	/** The person filter of the task with the first person of the name found and chosen. */
	private static String findPerson(HttpClient client, String task, String name) throws Exception {
		// The task opens the person filter, and its cn option value is read from that page.
		Matcher cn = Pattern.compile("value=\"(\\d+)\">cn<").matcher(get(client, base + "/identity/action/load/" + task));
		assertTrue(cn.find());
		submit(client, "person/person_filter.jsp", "wh=button.find&id.textentry.person.info=" + URLEncoder.encode(name, "UTF-8")
				+ "&id.combobox.person.criteria=" + cn.group(1));
		// Returns the page after the first result is selected, for follow.
		return submit(client, "person/person_filter.jsp?wh=table.results_action&table.results_action=select(0)", "");
	}

	/** The page of the page's link of the text. */
	private static String follow(HttpClient client, String page, String text) throws Exception {
		// The link text may have whitespace around it, and the first matching link is followed.
		Matcher link = Pattern.compile("<a href=\"([^\"]+)\"[^>]*>\\s*" + Pattern.quote(text) + "\\s*</a>").matcher(page);
		assertTrue(text + ": " + page, link.find());
		return get(client, URI.create(base).resolve(link.group(1).replace("&amp;", "&")).toString());
	}

	/** Request Account (Manage My Accounts) on the Agent Service: gives its account form, then requests the account. */
	private static String requestAccount(HttpClient client, String uid) throws Exception {
		String page = "account/request_account_select_service.jsp";
		get(client, base + "/identity/action/load/MANAGE_MY_ACCOUNTS-REQUEST_ACCOUNT");
		submit(client, page, "wh=button.find&textentry.service_info=Agent+Service&combobox.service_types=0");
		submit(client, page + "?wh=table.results_action&table.results_action=select(0)", "");
		String form = submit(client, page, "wh=nextStep");
		// The form's pre-filled description, if it has one, is posted back, so a default reaches
		// the account.
		Matcher description = Pattern.compile("name=\"data.description\"[^>]*value=\"([^\"]*)\"").matcher(form);
		String done = submit(client, "account/request_account_account_info.jsp", "wh=finish&data.eruid=" + uid + "&data.erpassword=Secret12"
				+ (description.find() ? "&data.description=" + URLEncoder.encode(description.group(1), "UTF-8") : ""));
		assertTrue(done, done.contains("You successfully submitted a request for the <b>" + uid + "</b> account"));
		return form;
	}


	/** Set System Properties answers a count that is no number with its validator's message. */
	@Test
	public void aSystemPropertyThatIsNoNumberIsAnsweredWithItsMessage() throws Exception {
		HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager())
				.followRedirects(HttpClient.Redirect.NORMAL).build();
		post(client, get(client, base + "/"), "itim manager", "secret");
		get(client, base + "/identity/action/load/CONFIGURE_SYSTEM-SET_SYSTEM_PROPERTIES");
		// A maximum that is not a number among valid values.
		String page = submit(client, "system/system_props.jsp", "wh=button.ok&id_sysprops_pass_retrieval_exp=48"
				+ "&id_sysprops_identity_acct_exp=30&id_sysprops_max_login_attempts=abc");
		// The message is shown, and the typed value is kept in the field.
		assertTrue(page, page.contains("CTGIMU568E") && page.contains("value=\"abc\""));
	}

	/** Import Service Type installs the type of a service definition JAR posted with its page; the list then shows it. */
	@Test
	public void anImportedServiceTypeIsInstalledAndListed() throws Exception {
		HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager())
				.followRedirects(HttpClient.Redirect.NORMAL).build();
		post(client, get(client, base + "/"), "itim manager", "secret");
		get(client, base + "/identity/action/load/CONFIGURE_SYSTEM-MANAGE_SERVICE_TYPES");
		// Import opens a multipart form.
		String page = submit(client, "system/manage_service_type.jsp", "wh=button.import.service.type%5Bmanage.service.type.view.id%5D");
		assertTrue(page, page.contains("enctype=\"multipart/form-data\""));
		java.io.ByteArrayOutputStream jar = new java.io.ByteArrayOutputStream();
		try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(jar)) {
			// A service definition naming a service and an account class, both in schema.dsml.
			out.putNextEntry(new java.util.zip.ZipEntry("Bare/service.def"));
			out.write(("<Resource name=\"BareType\"><type category=\"Service\" name=\"erBareService\" profile=\"BareType\""
					+ " location=\"schema.dsml\"/><type category=\"Account\" name=\"erBareAccount\" profile=\"BareAccount\""
					+ " location=\"schema.dsml\"/></Resource>").getBytes(StandardCharsets.UTF_8));
			out.putNextEntry(new java.util.zip.ZipEntry("Bare/schema.dsml"));
			// The schema defines both classes with their superiors.
			out.write(("<dsml><directory-schema><class id=\"erbareservice\" superior=\"erServiceItem\" type=\"structural\">"
					+ "<name>erBareService</name><object-identifier>1.3.6.1.4.1.9999.8.21</object-identifier></class>"
					+ "<class id=\"erbareaccount\" superior=\"erAccountItem\" type=\"structural\"><name>erBareAccount</name>"
					+ "<object-identifier>1.3.6.1.4.1.9999.8.22</object-identifier></class></directory-schema></dsml>")
					.getBytes(StandardCharsets.UTF_8));
		}
		// Hand-built multipart body with boundary b30: the wh part with OK, then the file part
		// under the page's field name, then the closing --b30--. Each line ends with CRLF.
		String head = "--b30\r\nContent-Disposition: form-data; name=\"wh\"\r\n\r\nOK\r\n--b30\r\nContent-Disposition: form-data;"
				+ " name=\"file.input.import.jar.file[manage.service.type.import.view.id]\"; filename=\"bare.jar\"\r\n\r\n";
		java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
		body.write(head.getBytes(StandardCharsets.UTF_8));
		body.write(jar.toByteArray());
		body.write("\r\n--b30--\r\n".getBytes(StandardCharsets.UTF_8));
		String done = client.send(HttpRequest.newBuilder(URI.create(base + "/jsp/system/manage_service_type_import.jsp"))
				.header("Content-Type", "multipart/form-data; boundary=b30").POST(HttpRequest.BodyPublishers.ofByteArray(
						body.toByteArray())).build(), HttpResponse.BodyHandlers.ofString()).body();
		assertTrue(done, done.contains("You successfully submitted a request to import the <b>bare.jar</b>"));
		String list = "";
		// Polls up to 100 times, 100 ms apart, until the list shows BareType.
		for (int i = 0; i < 100 && !list.contains(">BareType<"); i++) {
			Thread.sleep(100); // the type is installed in the background
			list = get(client, base + "/identity/action/load/CONFIGURE_SYSTEM-MANAGE_SERVICE_TYPES");
		}
		assertTrue(list, list.contains(">BareType<"));
	}


	// ---- sign-in, self-service, people and groups

	private static HttpClient browser() {
		return HttpClient.newBuilder().cookieHandler(new CookieManager()).followRedirects(HttpClient.Redirect.NORMAL).build();
	}

	/** The groups' task views as never set (another test's Define Views leaves an end user no task): every task shown. */
	private static void allTasksShown() {
		// Groups 1 to 5 each get an empty task list. The application shares this class's
		// GroupViews, so its next check sees these views.
		java.util.Collection none = new java.util.ArrayList();
		for (int group = 1; group <= 5; group++)
			none.add(new com.ibm.itim.dataservices.view.GroupView(group, new java.util.ArrayList()));
		com.ibm.itim.dataservices.view.GroupViews.put(new DistinguishedName("ou=acme,dc=com"), none);
	}

	/** Takes the group (its organizational and system role) out of the directory, as the other tests expect none. */
	private static void removeGroup(String name) throws Exception {
		LDAPConnection ldap = new LDAPConnection("127.0.0.1", ldapPort, "cn=root", "secret");
		try {
			// Both entries must exist, because getDN is called on the search result.
			ldap.delete(ldap.searchForEntry("ou=roles," + ORG, SearchScope.ONE, "(errolename=" + name + ")").getDN());
			ldap.delete("errolename=" + name + ",ou=sysRoles," + ORG);
		} finally {
			ldap.close();
		}
	}

	/** A person (cn) with a login account (uid, password secret; expired: to be changed first); the person's DN. */
	private static String addUser(String uid, String cn, boolean expired) throws Exception {
		// The person's erglobalid is 26 and the account's is 27, each followed by the absolute
		// hash of the uid. The same uid always gives the same DNs, so it can be added only once
		// per run.
		String person = "erglobalid=26" + Math.abs(uid.hashCode()) + ",ou=0,ou=people," + ORG;
		LDAPConnection ldap = new LDAPConnection("127.0.0.1", ldapPort, "cn=root", "secret");
		try {
			// sn is the second word of cn, so cn needs at least two words; for example, "Olga
			// Other" gives "Other".
			ldap.add(new Entry(person, new com.unboundid.ldap.sdk.Attribute("objectClass", "top", "person", "organizationalPerson",
					"inetOrgPerson", "erPersonItem"), new com.unboundid.ldap.sdk.Attribute("erglobalid", "26" + Math.abs(uid.hashCode())),
					new com.unboundid.ldap.sdk.Attribute("cn", cn), new com.unboundid.ldap.sdk.Attribute("sn", cn.split(" ")[1]),
					new com.unboundid.ldap.sdk.Attribute("uid", uid), new com.unboundid.ldap.sdk.Attribute("erparent", ORG),
					new com.unboundid.ldap.sdk.Attribute("erpersonstatus", "0")));
			Entry user = new Entry("eruid=" + uid + ",ou=systemUser,ou=itim,ou=acme,dc=com", new com.unboundid.ldap.sdk.Attribute(
					"objectClass", "top", "erAccountItem", "erSystemUser"), new com.unboundid.ldap.sdk.Attribute("eruid", uid),
					new com.unboundid.ldap.sdk.Attribute("erglobalid", "27" + Math.abs(uid.hashCode())),
					new com.unboundid.ldap.sdk.Attribute("owner", person), new com.unboundid.ldap.sdk.Attribute("erservice",
							"erglobalid=00000000000000000002,ou=services," + ORG), new com.unboundid.ldap.sdk.Attribute("eraccountstatus", "0"),
					new com.unboundid.ldap.sdk.Attribute("erpassword", (byte[]) LdapUtil.encryptPasswordAttribute("secret")));
			// An expired account must change its password at the next log-on.
			if (expired)
				user.addAttribute("erchangepswdrequired", "TRUE");
			ldap.add(user);
		} finally {
			ldap.close();
		}
		return person;
	}

	/** Log Out, the portfolio's last entry, ends the session and shows the log-on page saying so. */
	@Test
	public void logOutEndsTheSession() throws Exception {
		HttpClient client = browser();
		post(client, get(client, base + "/"), "itim manager", "secret");
		// The console's Log Out link.
		Matcher logout = Pattern.compile("href=\"([^\"]+)\">Log Out<").matcher(get(client, base + "/identity/console"));
		assertTrue(logout.find());
		String page = get(client, URI.create(base).resolve(logout.group(1).replace("&amp;", "&")).toString());
		// The log-on page shows CTGIMU562I.
		assertTrue(page, page.contains("CTGIMU562I") && page.contains("textentry_user_id"));
		// The console is refused once the session has ended.
		assertTrue(get(client, base + "/identity/console").contains("textentry_user_id"));
	}

	/**
	 * With the questions on, the log-on page offers Forgot your password?; for the user id typed it
	 * asks the user's questions, and the right answers sign him in (a wrong one does not).
	 */
	@Test
	public void forgottenPasswordAnswersSignIn() throws Exception {
		// Another test's views could leave an end user without tasks.
		allTasksShown();
		HttpClient admin = browser();
		post(admin, get(admin, base + "/"), "itim manager", "secret");
		get(admin, base + "/identity/action/load/CONFIGURE_SYSTEM-SET_CHALLENGE_RESPONSE");
		String challenge = "&checkbox.enabled_xtra=empty&textentry.num_challenges=1&radiogroup.modes=1&textentry.challenge=First+pet%3F";
		submit(admin, "system/set_challenge_response.jsp", "wh=button.add&checkbox.enabled=true" + challenge);
		// The question is turned on; finally turns it off.
		submit(admin, "system/set_challenge_response.jsp", "wh=button.ok&checkbox.enabled=true" + challenge);
		try {
			addUser("fpuser", "Fay Pass", false);
			HttpClient user = browser();
			// The first log-on asks the question, and Oslo is defined as the answer.
			post(user, get(user, base + "/"), "fpuser", "secret");
			submit(user, "common/define_admin_questions.jsp", "wh=button.submit&text.question.0=Oslo");
			HttpClient forgot = browser();
			String login = get(forgot, base + "/");
			assertTrue(login, login.contains("Forgot your password?"));
			Matcher action = Pattern.compile("<form[^>]*action=\"([^\"]*)\"").matcher(login);
			assertTrue(action.find());
			// The forgot-password link posts the user id to the form's action.
			String asked = send(forgot, action.group(1).replace("&amp;", "&"), "wh=hyperlink.forgot_password&textentry_user_id=fpuser");
			assertTrue(asked, asked.contains("First pet?"));
			// A wrong answer keeps the question and shows the error.
			String wrong = submit(forgot, "common/forgotten_password.jsp", "wh=SUBMIT&textentry.challenge.0=Rome");
			assertTrue(wrong, wrong.contains("First pet?") && wrong.contains("answers to the questions are not correct"));
			// The right answer signs the user in.
			assertTrue(submit(forgot, "common/forgotten_password.jsp", "wh=SUBMIT&textentry.challenge.0=Oslo").contains("banner_area"));
			assertTrue(get(forgot, base + "/identity/console").contains("Change My Personal Profile"));
		} finally {
			submit(admin, "system/set_challenge_response.jsp", "wh=button.ok" + challenge);
		}
	}

	/**
	 * A user whose password has expired changes it on the log-on's Change Expired Password page;
	 * a confirmation that differs is refused and changes nothing; the new one is stored, no longer
	 * expired, and signs in.
	 */
	@Test
	public void anExpiredPasswordIsChangedAndSignsIn() throws Exception {
		LDAPConnection ldap = new LDAPConnection("127.0.0.1", ldapPort, "cn=root", "secret");
		try {
			addUser("expuser", "Ed Expired", true);
			HttpClient client = browser();
			// Log-on with an expired password opens the change page.
			assertTrue(post(client, get(client, base + "/"), "expuser", "secret").contains("Change Expired Password"));
			String differs = submit(client, "account/change_password_expired.jsp", "wh=button.ok&PASSWORD=Fresh123&CONFIRM_PASSWORD=Other999");
			assertTrue(differs, differs.contains("CTGIMU567E"));
			// The refused change leaves the flag set.
			assertEquals("TRUE", ldap.getEntry("eruid=expuser,ou=systemUser,ou=itim,ou=acme,dc=com").getAttributeValue("erchangepswdrequired"));
			submit(client, "account/change_password_expired.jsp", "wh=button.ok&PASSWORD=Fresh123&CONFIRM_PASSWORD=Fresh123");
			// A matching confirmation clears the flag, which is stored as FALSE.
			assertEquals("FALSE", ldap.getEntry("eruid=expuser,ou=systemUser,ou=itim,ou=acme,dc=com").getAttributeValue("erchangepswdrequired"));
			HttpClient again = browser();
			assertTrue(post(again, get(again, base + "/"), "expuser", "Fresh123").contains("banner_area"));
		} finally {
			ldap.close();
		}
	}

	/** Suspend Users keeps the user out, as a wrong password does; Restore Users lets him in again with the password he had. */
	@Test
	public void aSuspendedUserIsRefusedAndARestoredOneSignsIn() throws Exception {
		addUser("suuser", "Sue Spent", false);
		HttpClient admin = signIn("itim manager", "secret");
		HttpClient user = browser();
		// Each step is the command, the status expected, and the text of the user's log-on page.
		for (String[] step : new String[][] { { "SUSPEND", "1", "CTGIMU563E" }, { "RESTORE", "0", "banner_area" } }) {
			findPerson(admin, "MANAGE_PEOPLE", "Sue*");
			String page = submit(admin, "person/person_filter.jsp", "wh=command.MANAGE_PEOPLE-" + step[0] + "_PERSON");
			// Only Suspend is confirmed on a page.
			if (step[0].equals("SUSPEND"))
				submit(admin, "common/confirmation.jsp", "wh=SUSPEND");
			// The workflow writes the status, so it is polled for.
			assertEquals(page, step[1], await("(&(objectclass=erSystemUser)(eruid=suuser))", "eraccountstatus", step[1]));
			assertTrue(step[0], post(user, get(user, base + "/"), "suuser", "secret").contains(step[2]));
		}
	}

	/** Change Passwords for Others with editing on: "Allow me to type a password" sets the password typed, which signs in. */
	@Test
	public void aPasswordTypedForAnotherPersonSignsIn() throws Exception {
		addUser("tpuser", "Tara Typed", false);
		passwordEditing(true);
		try {
			HttpClient client = signIn("itim manager", "secret");
			findPerson(client, "CHANGE_OTHERS_PASSWORDS", "Tara*");
			submit(client, "person/person_filter.jsp", "wh=command.continue");
			submit(client, "account/change_password.jsp?wh=table.change_password_action&table.change_password_action=select(0)", "");
			String option = "radiogroup.change_password.options=1";
			// Option 1 shows the password fields.
			assertTrue(submit(client, "account/change_password.jsp", "wh=radiogroup.change_password.options&" + option).contains("type=\"password\""));
			// The typed password, confirmed.
			String done = submit(client, "account/change_password.jsp", "wh=SUBMIT&" + option + "&PASSWORD=Typed123&CONFIRM_PASSWORD=Typed123");
			assertFalse(done, done.contains("CTGIMU"));
		} finally {
			passwordEditing(false);
		}
		HttpClient user = browser();
		assertTrue(post(user, get(user, base + "/"), "tpuser", "Typed123").contains("banner_area"));
	}

	/** A user who is no administrator changes his own profile through the default access rights. */
	@Test
	public void aNonAdministratorChangesHisProfile() throws Exception {
		allTasksShown();
		String person = addUser("npuser", "Nina Plain", false);
		HttpClient client = browser();
		post(client, get(client, base + "/"), "npuser", "secret");
		String form = get(client, base + "/identity/action/load/CHANGE_PERSONAL_PROFILE");
		assertTrue(form, form.contains("name=\"data.title\""));
		String done = submit(client, "person/change_person_profile.jsp", "wh=OK_&data.cn=Nina+Plain&data.sn=Plain&data.title=Clerk");
		assertTrue(done, done.contains("You successfully submitted a request"));
		LDAPConnection ldap = new LDAPConnection("127.0.0.1", ldapPort, "cn=root", "secret");
		try {
			String title = null;
			// Polls up to 50 times, 100 ms apart, until the title is written.
			for (int i = 0; i < 50 && title == null; i++, Thread.sleep(100))
				title = ldap.getEntry(person).getAttributeValue("title");
			assertEquals("Clerk", title);
		} finally {
			ldap.close();
		}
	}

	/** Manage Users > Assign to Groups gives the person's login account the group's role: a manager's tasks at his next sign-in. */
	@Test
	public void aGroupAssignmentGivesItsRole() throws Exception {
		allTasksShown();
		addUser("gauser", "Gus Lead", false);
		HttpClient admin = browser();
		post(admin, get(admin, base + "/"), "itim manager", "secret");
		get(admin, base + "/identity/action/load/SET_SYSTEM_SECURITY-CREATE_GROUP");
		// The group Leads, with view 1.
		submit(admin, "security/group_create_wizard.jsp", "wh=finish&text.group.create.general.name=Leads&text.group.general.description=x"
				+ "&combo.group.general.view=1");
		Matcher cn = Pattern.compile("value=\"(\\d+)\">cn<").matcher(get(admin, base + "/identity/action/load/MANAGE_PEOPLE"));
		assertTrue(cn.find());
		submit(admin, "person/person_filter.jsp", "wh=button.find&id.textentry.person.info=Gus*&id.combobox.person.criteria=" + cn.group(1));
		String found = submit(admin, "person/person_filter.jsp?wh=table.results_action&table.results_action=select(0)", "");
		// The Assign to Groups link of the selected person, taken from the page.
		Matcher assign = Pattern.compile("href=\"/itim(/jsp/person/person_filter.jsp\\?[^\"]*MANAGE_PEOPLE-ASSIGN_TO_GROUPS)\"").matcher(found);
		assertTrue(found, assign.find());
		get(admin, base + assign.group(1).replace("&amp;", "&"));
		submit(admin, "security/group_filter.jsp", "wh=button.find&group.filter.textentry=Leads");
		submit(admin, "security/group_filter.jsp?wh=table.results_action&table.results_action=select(0)", "");
		assertTrue(submit(admin, "security/group_filter.jsp", "wh=command.continue").contains("Leads"));
		LDAPConnection ldap = new LDAPConnection("127.0.0.1", ldapPort, "cn=root", "secret");
		try {
			// The login account holds the group's role.
			assertEquals("errolename=Leads,ou=sysRoles," + ORG,
					ldap.getEntry("eruid=gauser,ou=systemUser,ou=itim,ou=acme,dc=com").getAttributeValue("erroles"));
		} finally {
			ldap.close();
		}
		HttpClient user = browser();
		post(user, get(user, base + "/"), "gauser", "secret");
		String console = get(user, base + "/identity/console");
		// The group is removed before the assertion, so a failing check does not leave it behind.
		removeGroup("Leads");
		assertTrue(console, console.contains("Manage My Team Accounts"));
	}

	/** Change a Group: Add... and Remove change its members, OK stores them (the members' login accounts hold its role). */
	@Test
	public void aGroupsMembersAreChanged() throws Exception {
		addUser("gmone", "Gail One", false);
		addUser("gmtwo", "Gil Two", false);
		HttpClient admin = browser();
		post(admin, get(admin, base + "/"), "itim manager", "secret");
		get(admin, base + "/identity/action/load/SET_SYSTEM_SECURITY-CREATE_GROUP");
		submit(admin, "security/group_create_wizard.jsp", "wh=finish&text.group.create.general.name=Crew&text.group.general.description=x"
				+ "&combo.group.general.view=2");
		String general = "&text.group.general.description=x&combo.group.general.view=2";
		// The first pass adds the first user. The second pass selects the first member row,
		// removes it, and then adds the second user.
		for (String name : new String[] { "Gail*", "Gil*" }) {
			get(admin, base + "/identity/action/load/SET_SYSTEM_SECURITY-CHANGE_GROUP");
			submit(admin, "security/group_filter.jsp", "wh=button.find&group.filter.textentry=Crew");
			submit(admin, "security/group_filter.jsp?wh=table.results_action&table.results_action=select(0)", "");
			submit(admin, "security/group_filter.jsp", "wh=command.operate");
			if (name.startsWith("Gil")) // Gail, the member added first, is taken out again
				submit(admin, "security/group_change_info.jsp?wh=table.group.members_action&table.group.members_action=select(0)", "");
			if (name.startsWith("Gil"))
				submit(admin, "security/group_change_info.jsp", "wh=button.members.remove" + general);
			Matcher cn = Pattern.compile("value=\"(\\d+)\">cn<").matcher(submit(admin, "security/group_change_info.jsp", "wh=button.members.add" + general));
			assertTrue(cn.find());
			submit(admin, "person/person_filter.jsp", "wh=button.find&id.textentry.person.info=" + name + "&id.combobox.person.criteria=" + cn.group(1));
			submit(admin, "person/person_filter.jsp?wh=table.results_action&table.results_action=select(0)", "");
			submit(admin, "person/person_filter.jsp", "wh=command.ok");
			assertTrue(submit(admin, "security/group_change_info.jsp", "wh=button.ok" + general).contains("saved successfully"));
		}
		LDAPConnection ldap = new LDAPConnection("127.0.0.1", ldapPort, "cn=root", "secret");
		try {
			// The first user's role is taken away.
			assertFalse(ldap.getEntry("eruid=gmone,ou=systemUser,ou=itim,ou=acme,dc=com").hasAttribute("erroles"));
			assertEquals("errolename=Crew,ou=sysRoles," + ORG,
					ldap.getEntry("eruid=gmtwo,ou=systemUser,ou=itim,ou=acme,dc=com").getAttributeValue("erroles"));
		} finally {
			ldap.close();
			removeGroup("Crew");
		}
	}

	/**
	 * Two users created one after the other in one session: the finished Create task is closed and
	 * starts anew; one still open (its form not sent) is not started a second time.
	 */
	@Test
	public void twoCreatesInOneSession() throws Exception {
		HttpClient admin = browser();
		post(admin, get(admin, base + "/"), "itim manager", "secret");
		// The third pass (null) opens the form but sends nothing, so the task stays open.
		for (String name : new String[] { "Tom", "Tim", null }) {
			get(admin, base + "/identity/action/load/MANAGE_PEOPLE");
			String form = submit(admin, "person/person_filter.jsp", "wh=command.MANAGE_PEOPLE-CREATE_PERSON");
			assertTrue(form, form.contains("name=\"data.sn\""));
			if (name != null) {
				String done = submit(admin, "person/create_person.jsp", "wh=CONTINUE&data.cn=" + name + "+Twice&data.sn=Twice&data.uid=" + name.toLowerCase() + "tw");
				assertTrue(done, done.contains("You successfully submitted a request"));
			}
		}
		get(admin, base + "/identity/action/load/MANAGE_PEOPLE");
		// A second create while one is open is refused with CTGIMU582W.
		assertTrue(submit(admin, "person/person_filter.jsp", "wh=command.MANAGE_PEOPLE-CREATE_PERSON").contains("CTGIMU582W"));
	}

	/**
	 * The web client answers requests for information: two requests wait as one group of
	 * the to-do list, whose link (posting the list) opens the group's list (rfi_list); an item's form
	 * (request_for_input) shows the account's values, not its password, and posts to rfi_control,
	 * which answers the fields asked for and returns to the group. The last item opens from the list
	 * itself and returns there; the same answers sent again are refused with a message.
	 */
	@Test
	public void theWebClientAnswersRequestsForInformation() throws Exception {
		try (stubs.damlagent.DamlAgent agent = serviceWithWorkflow("Web Info Service", 2)) {
			HttpClient client = browserSignIn("itim manager", "secret");
			requestOn(client, "Web Info Service", "webinfo1");
			requestOn(client, "Web Info Service", "webinfo2");
			// The group link's target is posted with fromRequestList empty.
			String group = send(client, toDo(client, "rfi_list"), "fromRequestList=");
			Matcher item = Pattern.compile("href=\"(request_for_input[^\"]+)\">webinfo1<").matcher(group);
			assertTrue(group, item.find() && group.contains(">webinfo2<"));
			String form = get(client, base + "/" + item.group(1).replace("&amp;", "&"));
			assertTrue(form, form.contains("name=\"data.mail\"") && form.contains("value=\"webinfo1\"") && form.contains("class=\"cancel\""));
			// The password field carries no value.
			assertFalse(form, Pattern.compile("name=\"data.erpassword\"[^>]*value=").matcher(form).find());
			String left = answer(client, form, "webinfo1");
			// The answered item leaves the group's list.
			assertTrue(left, left.contains(">webinfo2<") && !left.contains(">webinfo1<"));
			// The last item opens from the list itself.
			form = send(client, toDo(client, "request_for_input"), "fromRequestList=");
			assertTrue(form, form.contains("value=\"webinfo2\"") && form.contains("href=\"request?Tab=ToDo\""));
			assertFalse(answer(client, form, "webinfo2").contains(">webinfo2<"));
			// The same answers sent again are refused.
			assertTrue(answer(client, form, "webinfo2").contains("no longer exists"));
			for (String uid : new String[] { "webinfo1", "webinfo2" })
				assertEquals(uid + "@acme.com", await("(&(objectclass=erDamlAccount)(eruid=" + uid + "))", "mail", uid + "@acme.com"));
		}
	}

	/** The page of the web client's to-do list link (its script posts the list's form there) once the list has it. */
	private static String toDo(HttpClient client, String page) throws Exception {
		Matcher link = null;
		// Polls up to 100 times, 100 ms apart, until a getRequestItem call names a path that
		// starts with page. find() both tests and positions the matcher, so group(1) is valid
		// after a match.
		for (int i = 0; i < 100 && (link == null || !link.find()); i++, Thread.sleep(100))
			link = Pattern.compile("getRequestItem\\(document.forms\\['body'\\],'(" + page + "[^']+)'").matcher(get(client, base + "/request?Tab=ToDo"));
		return link.group(1).replace("&amp;", "&");
	}

	/** Sends the request for information form with answers (the user id changed too, which is not asked for): the page shown next. */
	private static String answer(HttpClient client, String form, String uid) throws Exception {
		Matcher action = Pattern.compile("<form[^>]*action=\"([^\"]+)\"").matcher(form);
		assertTrue(form, action.find());
		// The user id is changed too, though it is not asked for; the later search by the original
		// uid shows it was not applied.
		return send(client, action.group(1).replace("&amp;", "&"), "data.eruid=other&data.cn=Web+Info&data.mail=" + uid + "%40acme.com&command=submit");
	}

	/** Add on a workflow activity's participant search with no person chosen keeps the search page. */
	@Test
	public void aParticipantAddedWithNoneChosenKeepsTheSearch() throws Exception {
		HttpClient client = signIn("itim manager", "secret");
		get(client, base + "/identity/action/load/DESIGN_WORKFLOW-MANAGE_ACCOUNT_REQUEST_WORKFLOWS");
		submit(client, "common/filter.jsp", "wh=id_filter_button_create");
		submit(client, "workflow/workflow_details.jsp", "wh=id_workflow_details_activities_create&id_workflow_details_general_name=Picked"
				+ "&id_workflow_details_activities_combo=0");
		// Participant 3 opens a person search.
		submit(client, "workflow/activity.jsp", "wh=id_workflow_activity_participant_combo&id_workflow_activity_participant_combo=3");
		send(client, "/itim/jsp/workflow/activity.jsp", "wh=id_workflow_activity_participant_find&id_workflow_activity_participant_combo=3");
		// OK with no person chosen keeps the search page.
		String page = send(client, "/itim/jsp/person/person_filter.jsp", "wh=command.ok");
		assertTrue(page, page.contains("id=\"button.find\""));
	}

	/** Set Challenge Response answers a number of questions that is no number with its message. */
	@Test
	public void aChallengeCountThatIsNoNumberIsAnsweredWithItsMessage() throws Exception {
		HttpClient client = signIn("itim manager", "secret");
		get(client, base + "/identity/action/load/CONFIGURE_SYSTEM-SET_CHALLENGE_RESPONSE");
		// The question count is empty.
		String page = submit(client, "system/set_challenge_response.jsp",
				"wh=button.ok&checkbox.enabled=true&checkbox.enabled_xtra=empty&textentry.num_challenges=");
		assertTrue(page, page.contains("CTGIMU568E"));
	}

	/** Change on the recertification policies or the workflows with none chosen keeps the filter page and asks for one. */
	@Test
	public void changeWithNoneChosenKeepsTheFilterAndAsksForOne() throws Exception {
		HttpClient client = signIn("itim manager", "secret");
		for (String task : new String[] { "DESIGN_WORKFLOW-MANAGE_RECERTIFICATION", "DESIGN_WORKFLOW-MANAGE_ACCOUNT_REQUEST_WORKFLOWS" }) {
			get(client, base + "/identity/action/load/" + task);
			// Change with no row selected.
			String page = send(client, "/itim/jsp/common/filter.jsp", "wh=id_filter_button_change");
			assertTrue(page, page.contains("id=\"id_filter_button_change\"") && page.contains("CTGIMU578E"));
		}
	}

	/** Escalation days typed with spaces around them are taken with the approval. */
	@Test
	public void escalationDaysWithSpacesAreTaken() throws Exception {
		HttpClient client = signIn("itim manager", "secret");
		get(client, base + "/identity/action/load/DESIGN_WORKFLOW-MANAGE_ACCOUNT_REQUEST_WORKFLOWS");
		submit(client, "common/filter.jsp", "wh=id_filter_button_create");
		submit(client, "workflow/workflow_details.jsp", "wh=id_workflow_details_activities_create&id_workflow_details_general_name=Spaced"
				+ "&id_workflow_details_activities_combo=0");
		// + encodes a space, so the days are sent as " 5 ".
		String page = send(client, "/itim/jsp/workflow/activity.jsp", "wh=OK_id_workflow_activity_ok&id_workflow_activity_name=Spaced+approval"
				+ "&id_workflow_activity_participant_combo=0&id_workflow_activity_escalation=+5+&id_workflow_activity_escalation_participant_combo=0");
		assertTrue(page, page.contains("Spaced approval") && page.contains("id_workflow_details_ok"));
	}

	/** A password policy created without services is saved once and shown as saved. */
	@Test
	public void aPasswordPolicyWithoutServicesIsSavedOnce() throws Exception {
		HttpClient client = signIn("itim manager", "secret");
		get(client, base + "/identity/action/load/MANAGE_POLICIES-MANAGE_PASSWORD_POLICIES");
		submit(client, "service/password_policy_filter.jsp", "wh=create");
		// OK without any service saves the policy.
		String page = submit(client, "service/change_password_policy.jsp", "wh=OK&textentry.name=No+Services&textarea.description=none");
		assertTrue(page, page.contains("successfully saved"));
		LDAPConnection ldap = new LDAPConnection("127.0.0.1", ldapPort, "cn=root", "secret");
		try {
			// Exactly one entry is saved.
			assertEquals(1, ldap.search("ou=acme,dc=com", SearchScope.SUB, "(erpolicyitemname=No Services)").getEntryCount());
			ldap.delete(ldap.searchForEntry("ou=acme,dc=com", SearchScope.SUB, "(erpolicyitemname=No Services)").getDN()); // the other tests find no password policy
		} finally {
			ldap.close();
		}
	}
}
