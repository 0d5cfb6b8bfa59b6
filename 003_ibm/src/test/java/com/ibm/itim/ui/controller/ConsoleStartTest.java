package com.ibm.itim.ui.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
	private static final String[] DATA = { "Properties.properties", "enRole.properties",
			"enRoleLDAPConnection.properties", "enroleDatabase.properties", "appServer.properties",
			"ui.properties", "ldapSchemaIBM.properties", "ldapSchemaIplanet.properties", "enRoleModel.xml",
			"enroleHiddenSearchAttributes.properties", "label.properties", "fesiextensions.properties",
			"enRoleLogging.properties", "enroleHiddenAttributes.properties", "enroleHiddenSearchAttributes.properties" };
	private static final String[] SYSTEM = { "java.class.path", "enrole.encryption.keyfile",
			"enrole.database.owner", "enrole.database.datasource", "java.naming.factory.initial",
			"java.naming.factory.url.pkgs", "java.security.auth.login.config" };

	private static final Properties saved = new Properties();
	private static File dataDir;
	private static int ldapPort;
	private static Server server;
	private static String base;

	@BeforeClass
	public static void start() throws Exception {
		for (String name : SYSTEM)
			if (System.getProperty(name) != null)
				saved.setProperty(name, System.getProperty(name));
		dataDir = Files.createTempDirectory("itimdata").toFile();
		ldapPort = freePort();
		for (String name : DATA) {
			try (InputStream in = ConsoleStartTest.class.getClassLoader().getResourceAsStream(name)) {
				String text = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
				text = text.replace("ldap://127.0.0.1:1389", "ldap://127.0.0.1:" + ldapPort);
				Files.write(new File(dataDir, name).toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
			}
		}
		System.setProperty("java.class.path", dataDir + File.pathSeparator + System.getProperty("java.class.path"));
		System.setProperty("enrole.encryption.keyfile", new File(dataDir, "encryption.key").getPath());
		System.setProperty("enrole.database.owner", "ENROLE");
		System.setProperty("enrole.database.datasource", "openejb:Resource/itimDS");
		PropertiesManager.clear();
		LdapConnectionPoolManager.reset();

		server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost(InetAddress.getLoopbackAddress().getHostAddress());
		server.addConnector(connector);
		WebAppContext webapp = new WebAppContext();
		webapp.setContextPath("/itim");
		webapp.setResourceBase("003_ibm/src/main/webapp");
		webapp.setParentLoaderPriority(true);
		webapp.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
		webapp.addBean(new JspStarter(webapp), true);
		server.setHandler(webapp);
		server.start();
		base = "http://" + connector.getHost() + ":" + connector.getLocalPort() + "/itim";
	}

	@AfterClass
	public static void stop() throws Exception {
		if (server != null)
			server.stop();
		for (String name : SYSTEM) {
			if (saved.getProperty(name) != null)
				System.setProperty(name, saved.getProperty(name));
			else
				System.clearProperty(name);
		}
		PropertiesManager.clear();
		LdapConnectionPoolManager.reset();
		for (File f : dataDir.listFiles())
			f.delete();
		dataDir.delete();
	}

	/** Starts the JSP engine in the web application, as the container's initializers would. */
	static class JspStarter extends AbstractLifeCycle implements ServletContextHandler.ServletContainerInitializerCaller {
		private final WebAppContext webapp;

		JspStarter(WebAppContext webapp) {
			this.webapp = webapp;
		}

		protected void doStart() throws Exception {
			new JettyJasperInitializer().onStartup(null, webapp.getServletContext());
		}
	}

	private static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return s.getLocalPort();
		}
	}

	@Test
	public void hostsStartWithTheServer() throws Exception {
		LDAPConnection ldap = new LDAPConnection("127.0.0.1", ldapPort, "cn=root", "secret");
		try {
			Entry admin = ldap.getEntry("eruid=itim manager,ou=systemUser,ou=itim,ou=acme,dc=com");
			assertEquals("secret", LdapUtil.decryptPasswordAttribute(admin.getAttributeValueBytes("erpassword")));
			assertTrue(new SystemUserSearch().searchByUserID(new DistinguishedName("ou=acme,dc=com"), "itim manager")
					.isSystemAdmin());
		} finally {
			ldap.close();
		}
		try (Connection c = DBConnectionManager.getConnection(true)) {
			try (ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM ENROLE.WORKFLOW_KEY")) {
				assertTrue(rs.next());
				assertEquals(1, rs.getInt(1));
			}
			try (ResultSet rs = c.createStatement().executeQuery(
					"SELECT COUNT(*) FROM " + DBConnectionManager.DBOWNER + ".SCHEDULED_MESSAGE")) {
				assertTrue(rs.next());
			}
		}
		InitialContext naming = new InitialContext();
		assertTrue(naming.lookup("enroleejb.ManagedObjectImplHome") instanceof ManagedObjectImplHome);
		assertTrue(naming.lookup("wf_ejb.enroleejb.SchedulerHome") instanceof SchedulerHome);

		// the console's login (the JAAS entry ITIM) in the started server
		ServerConnectionHelper helper = new ServerConnectionHelper();
		PlatformCallbackHandler handler = helper.createPlatformCallbackHandler("itim manager", "secret");
		handler.setPlatformContext(helper.getPlatformContext());
		assertEquals("itim manager", AuthenticationObjectExtractor.getAuthenticationObject(helper.login(handler)).getUserId());
		handler = helper.createPlatformCallbackHandler("itim manager", "wrong");
		handler.setPlatformContext(helper.getPlatformContext());
		try {
			helper.login(handler);
			fail("logged in with a wrong password");
		} catch (ITIMFailedLoginException e) {
			assertEquals("com.ibm.itim.authentication.INVALID_PASSWORD", e.getMessageId());
		}
	}

	@Test
	public void administratorLogsInToTheConsole() throws Exception {
		Assume.assumeTrue("the console's controller is not built yet", built("com.ibm.itim.ui.controller.ITIMControlServlet"));
		HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager())
				.followRedirects(HttpClient.Redirect.NORMAL).build();
		String login = get(client, base + "/");
		assertTrue(login, login.contains("textentry_user_id"));

		String failed = post(client, login, "itim manager", "wrong");
		assertTrue(failed, failed.contains("CTGIMU563E"));
		assertTrue(failed, failed.contains("textentry_user_id"));

		String frame = post(client, failed, "itim manager", "secret");
		assertTrue(frame, frame.contains("banner_area"));
		String console = get(client, base + "/identity/console");
		assertFalse(console, console.contains("textentry_user_id"));
		assertTrue(console, console.contains("Home"));
		assertTrue(console, console.contains("Manage Users"));
		assertTrue(console, console.contains("Set System Security"));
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
		try (Connection c = DBConnectionManager.getConnection(true)) {
			c.createStatement().executeUpdate("INSERT INTO ENROLE.PROCESS (ID, ROOT_PROCESS_ID, TYPE, NAME, SUBJECT,"
					+ " REQUESTER_TYPE, REQUESTER, REQUESTER_NAME, REQUESTEE, REQUESTEE_NAME, STATE, SUBMITTED, TENANT) VALUES (7001,"
					+ " 7001, 'OP', 'Add Ann', 'Ann Lee', 'U', 'eruid=itim manager,ou=systemUser,ou=itim,ou=acme,dc=com',"
					+ " 'itim manager', 'erglobalid=00000000000000000007,ou=0,ou=people,erglobalid=00000000000000000000,"
					+ "ou=acme,dc=com', 'Ann Lee', 'R', '2026-01-02 10:00:00.000', 'ou=acme,dc=com')");
			c.createStatement().executeUpdate("INSERT INTO ENROLE.ACTIVITY (ID, PROCESS_ID, DEFINITION_ID, TYPE, SUBTYPE,"
					+ " STATE, RESULT_SUMMARY) VALUES (7002, 7001, 'notifyAnn', 'A', 'X', 'C', 'SF')");
		}
		LDAPConnection ldap = new LDAPConnection("127.0.0.1", ldapPort, "cn=root", "secret");
		ldap.add("dn: erglobalid=7003,ou=orgChart,erglobalid=00000000000000000000,ou=acme,dc=com",
				"objectClass: organizationalUnit", "objectClass: erBPOrgItem", "erglobalid: 7003", "ou: Partner Ltd");
		ldap.add("dn: erglobalid=7004,ou=orgChart,erglobalid=00000000000000000000,ou=acme,dc=com",
				"objectClass: locality", "objectClass: erLocationItem", "erglobalid: 7004", "l: Lyon");
		ldap.close();
		HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager())
				.followRedirects(HttpClient.Redirect.NORMAL).build();
		post(client, get(client, base + "/"), "itim manager", "secret");
		String account = URLEncoder.encode("eruid=itim manager,ou=systemUser,ou=itim,ou=acme,dc=com", "UTF-8");
		String service = URLEncoder.encode("erglobalid=00000000000000000002,ou=services,erglobalid=00000000000000000000,ou=acme,dc=com", "UTF-8");
		String[][] pages = {
				{ "bp_list", "Partner Ltd" },
				{ "org_role_list", "There are no organizational roles." },
				{ "list?sortBy=description&sortOrder=descending", "value=\"descending\"" },
				{ "account_list", "Select an account to work with." },
				{ "confirm_manual_orphan?accountCB=" + account, "ITIM_ACCOUNT_CANNOT_BE_ORPHANED" },
				{ "service_submenu?service_dn=" + service, "ITIM Service" },
				{ "filter_preprocess_servlet", "<option value=\"SF\">" },
				{ "request", "Ann Lee" },
				{ "request_lock_unlock_delegate?command=lock&fromRequestList=y", "Requests to do" },
				{ "work_order_control?assignmentId=1&command=success", "Requests to do" },
				{ "process_failure_report_servlet?requestID=7001", "activityType.A" },
				{ "workflow_delete", "No entries are selected." },
				{ "adhoc_report_screen_servlet?adhocreportid=1", "No report format was given." } };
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
		HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager())
				.followRedirects(HttpClient.Redirect.NORMAL).build();
		post(client, get(client, base + "/"), "itim manager", "secret");
		Matcher cn = Pattern.compile("value=\"(\\d+)\">cn<").matcher(get(client, base + "/identity/action/load/MANAGE_PEOPLE"));
		assertTrue(cn.find());
		String found = submit(client, "person/person_filter.jsp", "wh=button.find&id.textentry.person.info=System"
				+ "&id.combobox.person.criteria=0"); // the entire profile
		assertTrue(found, found.contains(">System Administrator<"));
		String form = submit(client, "person/person_filter.jsp", "wh=command.MANAGE_PEOPLE-CREATE_PERSON");
		assertTrue(form, form.contains("name=\"data.sn\""));
		submit(client, "person/create_person.jsp", "wh=CONTINUE&data.cn=Ann+Lee&data.sn=Lee&data.uid=alee");
		// each of Change, Suspend, Restore and Delete on Ann, selected in the filter: page, fields, text shown
		String[][] steps = { { "person/change_person_profile.jsp", "CHANGE_PERSON", "wh=OK_&data.cn=Ann+Lee&data.sn=Lee&data.title=Engineer" },
				{ "common/confirmation.jsp", "SUSPEND_PERSON", "wh=SUSPEND" }, { null, "RESTORE_PERSON", null },
				{ "common/confirmation.jsp", "DELETE_PERSON", "wh=DELETE" } };
		LDAPConnection ldap = new LDAPConnection("127.0.0.1", ldapPort, "cn=root", "secret");
		try {
			for (String[] step : steps) {
				get(client, base + "/identity/action/load/MANAGE_PEOPLE");
				submit(client, "person/person_filter.jsp", "wh=button.find&id.textentry.person.info=Ann*&id.combobox.person.criteria=" + cn.group(1));
				submit(client, "person/person_filter.jsp?wh=table.results_action&table.results_action=select(0)", "");
				String page = submit(client, "person/person_filter.jsp", "wh=command.MANAGE_PEOPLE-" + step[1]);
				if (step[0] != null)
					page = submit(client, step[0], step[2]);
				assertTrue(step[1] + ": " + page, page.contains("You successfully submitted a request to"));
				Entry ann = ldap.searchForEntry("ou=people,erglobalid=00000000000000000000,ou=acme,dc=com",
						com.unboundid.ldap.sdk.SearchScope.SUB, "(uid=alee)");
				String[] seen = { "Ann Lee Engineer null", "Ann Lee Engineer 1", "Ann Lee Engineer 0", null };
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
		String own = get(client, base + "/identity/action/load/CHANGE_PASSWORDS");
		assertTrue(own, own.contains(">itim manager<") && own.contains("name=\"PASSWORD\""));
		Matcher cn = Pattern.compile("value=\"(\\d+)\">cn<").matcher(get(client, base + "/identity/action/load/CHANGE_OTHERS_PASSWORDS"));
		assertTrue(cn.find());
		submit(client, "person/person_filter.jsp", "wh=button.find&id.textentry.person.info=System*&id.combobox.person.criteria=" + cn.group(1));
		submit(client, "person/person_filter.jsp?wh=table.results_action&table.results_action=select(0)", "");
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
		post(admin, get(admin, base + "/"), "itim manager", "secret");
		get(admin, base + "/identity/action/load/CONFIGURE_SYSTEM-SET_CHALLENGE_RESPONSE");
		String challenge = "&checkbox.enabled_xtra=empty&textentry.num_challenges=1&radiogroup.modes=1&textentry.challenge=First+pet%3F";
		submit(admin, "system/set_challenge_response.jsp", "wh=button.add&checkbox.enabled=true" + challenge);
		submit(admin, "system/set_challenge_response.jsp", "wh=button.ok&checkbox.enabled=true" + challenge);
		LDAPConnection ldap = new LDAPConnection("127.0.0.1", ldapPort, "cn=root", "secret");
		try {
			HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager())
					.followRedirects(HttpClient.Redirect.NORMAL).build();
			String asked = post(client, get(client, base + "/"), "itim manager", "secret");
			assertTrue(asked, asked.contains("First pet?"));
			String[] answers = { "Rex", "Max" };
			for (int i = 0; i < answers.length; i++) {
				if (i > 0)
					get(client, base + "/identity/action/load/DEFINE_FORGOTTEN_PASSWORD_QUESTIONS");
				submit(client, "common/define_admin_questions.jsp", "wh=button.submit&text.question.0=" + answers[i]);
				String stored = ldap.getEntry("eruid=itim manager,ou=systemUser,ou=itim,ou=acme,dc=com")
						.getAttributeValue("erchallengeresponse");
				assertTrue(stored, stored.endsWith("|First pet?") && !stored.contains(answers[i]));
				answers[i] = stored;
			}
			assertFalse(answers[0].equals(answers[1]));
		} finally {
			submit(admin, "system/set_challenge_response.jsp", "wh=button.ok" + challenge);
			ldap.close();
		}
	}

	/** Posts the form fields to the console page (under /jsp/) and gives the page that follows. */
	private static String submit(HttpClient client, String page, String fields) throws Exception {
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
			c.createStatement().executeUpdate("INSERT INTO ENROLE.WI_PARTICIPANT (ID, WORKITEM_ID, PARTICIPANT_TYPE,"
					+ " PARTICIPANT) VALUES (7104, 7103, 'U', 'eruid=itim manager,ou=systemuser,ou=itim,ou=acme,dc=com')");
		}
		HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager())
				.followRedirects(HttpClient.Redirect.NORMAL).build();
		Matcher action = Pattern.compile("<form[^>]*action=\"([^\"]*)\"").matcher(get(client, base + "/"));
		assertTrue(action.find());
		send(client, action.group(1).replace("&amp;", "&"),
				"wh=button.login&textentry_user_id=itim+manager&textentry.password=secret&browserOffset=0");
		// task, text of its page; then posts (path, form) each with the text of the page that follows
		String[][] tasks = { { "VIEW_REQUESTS-VIEW_MY_PENDING_REQUESTS", "User data change" },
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
		for (String[] task : tasks) {
			String page = get(client, base + "/identity/action/load/" + task[0]);
			assertTrue(task[0] + ": " + page, page.contains(task[1]));
			for (int i = 2; i < task.length; i += 3) {
				page = send(client, task[i], task[i + 1]);
				assertTrue(task[0] + ": " + page, page.contains(task[i + 2]));
			}
		}
		LDAPConnection ldap = new LDAPConnection("127.0.0.1", ldapPort, "cn=root", "secret");
		assertEquals(1, ldap.search("ou=policies,erglobalid=00000000000000000000,ou=acme,dc=com", SearchScope.ONE,
				"(&(objectclass=erIdentityPolicy)(erpolicyitemname=Console Ids))").getEntryCount());
		ldap.close();
	}

	/** Posts the form body to the path (of the server's root) and gives the page that follows. */
	private static String send(HttpClient client, String path, String body) throws Exception {
		HttpResponse<String> r = client.send(HttpRequest.newBuilder(URI.create(base + "/").resolve(path))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString());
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
		String[][] steps = { { "/identity/action/load/MANAGE_SERVICES-CREATE_SERVICE", null, "DamlService" },
				{ "/jsp/service/create_service.jsp?wh=table.service_types_action&table.service_types_action=select(0)", null, "Selected: 1" },
				{ "/jsp/service/create_service.jsp", "wh=nextStep", "data.erservicename" },
				{ "/jsp/service/create_service_auto.jsp", "wh=finish&data.erservicename=Old+Agent", "You successfully created the" },
				{ "/identity/action/load/MANAGE_SERVICES-DELETE_SERVICE", null, "Select Services" },
				{ "/jsp/service/service_filter.jsp", "wh=button.find&textentry.service_info=Old+Agent&combobox.service_types=0", "Old Agent" },
				{ "/jsp/service/service_filter.jsp?wh=table.results_action&table.results_action=select(0)", null, "Selected: 1" },
				{ "/jsp/service/service_filter.jsp", "wh=button.results_command", "You have chosen to delete the following services" },
				{ "/jsp/common/confirmation.jsp", "wh=DELETE", "You successfully deleted the following services" },
				{ "/jsp/service/service_filter.jsp", "wh=button.find&textentry.service_info=Old+Agent&combobox.service_types=0", "CTGIMU558I" } };
		for (String[] step : steps) {
			HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(base + step[0]));
			if (step[1] != null)
				request.header("Content-Type", "application/x-www-form-urlencoded")
						.POST(HttpRequest.BodyPublishers.ofString(step[1]));
			String body = client.send(request.build(), HttpResponse.BodyHandlers.ofString()).body();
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
		String page = get(client, base + "/identity/action/load/CONFIGURE_SYSTEM-DESIGN_FORMS");
		assertTrue(page, page.contains("<param name=\"codebase\" value=\"/itim/formdesigner\">"));
		Matcher id = Pattern.compile("<param name=\"sessionId\" value=\"([^\"]+)\">").matcher(page);
		assertTrue(page, id.find());
		HttpResponse<String> categories = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(base
				+ "/formdesigner/formdesigner?request_type=6&sessionID=" + id.group(1))).build(), HttpResponse.BodyHandlers.ofString());
		assertTrue(categories.body(), categories.body().contains("<category name=\"Person\"/>"));

		ServerConnectionHelper helper = new ServerConnectionHelper();
		PlatformCallbackHandler handler = helper.createPlatformCallbackHandler("itim manager", "secret");
		handler.setPlatformContext(helper.getPlatformContext());
		Map attributes = new HashMap();
		attributes.put("jaas.subject", helper.login(handler));
		attributes.put("browserOffset", Integer.valueOf(0));
		attributes.put("browserLocale", Locale.ENGLISH);
		HttpSession session = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpSession.class },
				(p, m, a) -> m.getName().equals("getAttribute") ? attributes.get(a[0])
						: m.getName().equals("setAttribute") ? attributes.put(a[0], a[1]) : null);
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
		for (String[] step : aci) {
			HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(base + step[0]));
			if (step[1] != null)
				request.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(step[1]));
			String body = client.send(request.build(), HttpResponse.BodyHandlers.ofString()).body();
			assertTrue(step[0] + ": " + body, body.contains(step[2]));
		}
		assertTrue(((AccessControl) search.searchAccessControl("Readers 2").get(0)).containsPrincipal("all"));

		// the group, access control, report properties, views, system properties and challenge questions pages,
		// then the questions off again for the other tests' logins
		String challenge = "&checkbox.enabled_xtra=empty&textentry.num_challenges=1&radiogroup.modes=1&textentry.challenge=First+pet%3F";
		String select = "/jsp/security/group_filter.jsp?wh=table.results_action&table.results_action=select(0)";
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
		assertTrue(search.searchGroups("Auditors").isEmpty());
		assertTrue(search.searchAccessControl("Readers*").isEmpty());
		assertTrue(((PersonaViewableTasks) new TaskViewManagerImpl(session).getAllPersonaViewableTasks()
				.get(Integer.valueOf(8))).isTaskViewable("VIEW_TODO_LIST"));
		ItimSystem system = factory.getSystemInstance(session);
		assertEquals(3, system.getSystemProperties().getMaxInvalidLogons());
		assertEquals(Collections.singletonList("First pet?"), system.getChallengeResponseSettings().getChallengeQuestions());

		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { HttpServletRequest.class }, (p, m, a) -> m.getName().equals("getSession") ? session : null);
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
		String v = "%5Bmanage.service.type.view.id%5D", n = "%5Bmanage.service.type.notebook.view.id%5D";
		String a = "%5Bmanage.service.type.attribute.view%5D", list = "/itim/jsp/system/manage_service_type.jsp";
		String notebook = "/itim/jsp/system/manage_service_type_notebook.jsp";
		String fields = "&id.mst.nbook.general.name" + n + "=PageType&combo.service.provider=3&id.mst.nbook.service.ldapclass" + n
				+ "=erPageTypeService&id.mst.nbook.service.superclass" + n + "=erServiceItem&id.mst.nbook.account.ldapclass" + n
				+ "=erPageTypeAccount&id.mst.nbook.account.superclass" + n + "=erAccountItem";
		assertTrue(get(client, base + "/identity/action/load/CONFIGURE_SYSTEM-MANAGE_SERVICE_TYPES").contains("button.create.service.type"));
		String[][] steps = { { list, "wh=button.create.service.type" + v, "erservicename" },
				{ notebook, "wh=button.account.attribute.add" + n + fields, "text.entry.attribute.name" },
				{ "/itim/jsp/system/manage_service_type_attribute.jsp", "wh=button.ok" + a + "&text.entry.attribute.name" + a
						+ "=erPageNote&combo.syntax=0", "erPageNote" },
				{ notebook, "wh=button.ok" + n + fields, "You successfully created the <b>PageType</b> service type" } };
		for (String[] step : steps) {
			String page = send(client, step[0], step[1]);
			assertTrue(step[0] + ": " + page, page.contains(step[2]));
		}
		String page = get(client, base + "/identity/action/load/CONFIGURE_SYSTEM-MANAGE_SERVICE_TYPES");
		Matcher row = Pattern.compile("select%28(\\d+)%29(?:(?!select%28).)*>PageType<").matcher(page);
		assertTrue(page, row.find());
		LDAPConnection ldap = new LDAPConnection("127.0.0.1", ldapPort, "cn=root", "secret");
		String profile = "(&(objectclass=erServiceProfile)(erobjectprofilename=PageType))";
		try {
			assertEquals(1, ldap.search("ou=itim,ou=acme,dc=com", SearchScope.SUB, profile).getEntryCount());
			page = get(client, base + list.substring(5) + "?wh=table.service.types_action&table.service.types_action=select%28"
					+ row.group(1) + "%29");
			assertTrue(page, page.contains("Selected: 1"));
			page = send(client, list, "wh=button.delete.service.type" + v);
			assertTrue(page, page.contains("You have chosen to delete the following service types:<b><br><b><ul><li>PageType</li>"));
			page = send(client, "/itim/jsp/common/confirmation.jsp", "wh=DELETE");
			assertTrue(page, page.contains("You successfully deleted the following service types") && page.contains("<li>PageType</li>"));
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
		String policy = "/jsp/service/change_password_policy.jsp", filter = "/jsp/service/password_policy_filter.jsp",
				workflow = "/jsp/workflow/workflow_details.jsp";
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
			Entry strict = ldap.searchForEntry("ou=acme,dc=com", SearchScope.SUB, "(&(objectclass=erPasswordPolicy)(erpolicyitemname=Strict))");
			assertTrue(String.valueOf(strict), strict.getAttributeValue("erpasswordrules").contains("minLength=10")
					&& strict.getAttributeValue("erpolicytarget") != null);
			ldap.delete(strict.getDN()); // the other tests find no password policy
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
		try (stubs.damlagent.DamlAgent agent = new stubs.damlagent.DamlAgent("agent", "secret")) {
			agent.start(0, null, null, null, null);
			LDAPConnection ldap = new LDAPConnection("127.0.0.1", ldapPort, "cn=root", "secret");
			ldap.modify(service, new com.unboundid.ldap.sdk.Modification(com.unboundid.ldap.sdk.ModificationType.REPLACE,
					"erurl", "http://127.0.0.1:" + agent.getPort() + "/"), new com.unboundid.ldap.sdk.Modification(
					com.unboundid.ldap.sdk.ModificationType.REPLACE, "eruid", "agent"), new com.unboundid.ldap.sdk.Modification(
					com.unboundid.ldap.sdk.ModificationType.REPLACE, "erpassword", com.ibm.itim.util.EncryptionManager.getInstance().encrypt("secret")));
			com.ibm.itim.apps.ejb.home.AuthenticationObject token = new com.ibm.itim.apps.ejb.home.AuthenticationObject("itim manager",
					new DistinguishedName("eruid=itim manager,ou=systemUser,ou=itim,ou=acme,dc=com"), new DistinguishedName("ou=acme,dc=com"));
			new com.ibm.itim.apps.ejb.home.PlatformSigner().sign(token);
			// user id, password (an empty one is kept unencrypted)
			for (String[] row : new String[][] { { "jdoe", "Secret12" }, { "jroe", "" } }) {
				com.ibm.itim.dataservices.model.domain.Account account = new com.ibm.itim.dataservices.model.domain.Account("DamlAccount",
						new com.ibm.itim.common.AttributeValues());
				account.setAttribute(new com.ibm.itim.common.AttributeValue("eruid", row[0]));
				account.setAttribute(new com.ibm.itim.common.AttributeValue("erpassword", row[1]));
				((com.ibm.itim.apps.ejb.account.AccountManagerHome) new InitialContext().lookup("enroleejb.AccountManagerHome")).create()
						.createAccount(token, new DistinguishedName("erglobalid=00000000000000000007,ou=0,ou=people," + org),
								new DistinguishedName(service), account, null);
				int found = 0;
				for (int i = 0; i < 100 && found == 0; i++, Thread.sleep(200))
					found = ldap.search(org, SearchScope.SUB, "(&(eruid=" + row[0] + ")(erservice=" + service + "))").getEntryCount();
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
		try (InputStream in = getClass().getResourceAsStream("/workflow/script-approval-notice.xml")) {
			xml = new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("(?s)<NOTIFICATION.*?</NOTIFICATION>", "")
					.replace("TO=\"notice\"", "TO=\"END\"");
		}
		CustomProcess definition = new CustomProcess(new AttributeValues());
		definition.setName("Access request");
		definition.setProcessDefinition(xml);
		DistinguishedName dn = new CustomProcessFactory().create(new OrganizationalContainerSearch().lookup(
				new DistinguishedName("erglobalid=00000000000000000000,ou=acme,dc=com")), definition).getDistinguishedName();
		ProcessManager engine = ((ProcessManagerHome) new InitialContext().lookup("wf_ejb.enroleejb.ProcessManagerHome")).create();
		ProcessData data = new ProcessData(new DistinguishedName("ou=acme,dc=com"), dn.getAsString());
		data.setProcessType("UC");
		long id = engine.createProcess(new WorkflowRequester("U", new DistinguishedName("eruid=itim manager,ou=systemUser,ou=itim,"
				+ "ou=acme,dc=com")), data);
		String manager = "eruid=itim manager,ou=systemUser,ou=itim,ou=acme,dc=com";
		for (int i = 0; i < 100 && engine.getWorkList(manager).stream().noneMatch(w -> ((WorkItemInfo) w).getProcessID() == id); i++)
			Thread.sleep(100); // the process runs after its transaction commits
		HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager())
				.followRedirects(HttpClient.Redirect.NORMAL).build();
		Matcher action = Pattern.compile("<form[^>]*action=\"([^\"]*)\"").matcher(get(client, base + "/"));
		assertTrue(action.find());
		send(client, action.group(1).replace("&amp;", "&"), // from a browser, its offset from UTC given
				"wh=button.login&textentry_user_id=itim+manager&textentry.password=secret&browserOffset=0");
		String list = get(client, base + "/identity/action/load/VIEW_TODO_LIST");
		Matcher link = Pattern.compile("href=\"([^\"#]+)\"[^>]*>Approval<").matcher(list);
		assertTrue(list, link.find());
		String details = get(client, URI.create(base).resolve(link.group(1).replace("&amp;", "&")).toString());
		assertTrue(details, details.contains("Approve the access request") && details.contains("text.approval.comments"));
		String done = submit(client, "todo/approve_details.jsp", "wh=button.todo.approve&text.approval.comments=Fine");
		assertTrue(done, done.contains("You have approved a request"));
		assertEquals("AA", engine.getActivity(id, "approve").getResult());
		assertTrue(engine.getWorkList(manager).stream()
				.noneMatch(w -> ((WorkItemInfo) w).getProcessID() == id));
		String requests = get(client, base + "/identity/action/load/VIEW_REQUESTS-VIEW_ALL_MY_REQUEST");
		link = Pattern.compile("href=\"([^\"#]+)\"[^>]*>User data change<").matcher(requests);
		assertTrue(requests, link.find());
		String request = get(client, URI.create(base).resolve(link.group(1).replace("&amp;", "&")).toString());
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
		ldap.add("dn: erglobalid=00000000000000002701,ou=0,ou=accounts," + org, "objectClass: top", "objectClass: erDamlAccount",
				"erglobalid: 00000000000000002701", "eruid: recert1", "erservice: " + service,
				"owner: erglobalid=00000000000000000007,ou=0,ou=people," + org);
		ldap.close();
		com.ibm.itim.apps.ejb.home.AuthenticationObject token = new com.ibm.itim.apps.ejb.home.AuthenticationObject("itim manager",
				new DistinguishedName("eruid=itim manager,ou=systemUser,ou=itim,ou=acme,dc=com"), new DistinguishedName("ou=acme,dc=com"));
		new com.ibm.itim.apps.ejb.home.PlatformSigner().sign(token);
		com.ibm.itim.apps.ejb.service.RecertificationConfiguration config = new com.ibm.itim.apps.ejb.service.RecertificationConfiguration();
		config.setName("Agent recertification");
		config.setRecertificationPeriod(30);
		config.setApprovalTimeout(5);
		config.setApprovalParticipant(com.ibm.itim.workflow.definition.Participant.create(null, null, null, "RE", false));
		config.setWorkorderParticipant(com.ibm.itim.workflow.definition.Participant.create(null, null, null, "SA", false));
		config.setApprovalNotificationDN("cn=00000000000000000058,ou=workflowConfig,ou=config,ou=itim,ou=acme,dc=com");
		config.setServiceDN(new DistinguishedName(service));
		((com.ibm.itim.apps.ejb.service.ServiceManagerHome) new InitialContext().lookup("enroleejb.ServiceManagerHome")).create()
				.addRecertPolicy(token, new com.ibm.itim.dataservices.model.CompoundDN(new DistinguishedName(org)), config,
						Collections.singleton(new com.ibm.itim.dataservices.model.policy.ServiceTarget(1L, service)));
		java.util.Collection started = com.ibm.itim.apps.ejb.service.RecertificationDestination.recertify(
				new DistinguishedName("ou=acme,dc=com"), System.currentTimeMillis());
		ProcessManager engine = ((ProcessManagerHome) new InitialContext().lookup("wf_ejb.enroleejb.ProcessManagerHome")).create();
		String manager = "eruid=itim manager,ou=systemUser,ou=itim,ou=acme,dc=com";
		WorkItemInfo item = null;
		for (int i = 0; i < 100 && item == null; i++, Thread.sleep(100))
			for (Object w : engine.getWorkList(manager))
				if (started.contains(Long.valueOf(((WorkItemInfo) w).getProcessID())))
					item = (WorkItemInfo) w;
		assertTrue(String.valueOf(started), item != null && "Recertify your account".equals(item.getDescription()));
		assertEquals("recertificationProcessName", engine.getProcessInfo(item.getProcessID()).getName());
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
		String bob = "erglobalid=00000000000000002801,ou=0,ou=people," + org;
		String bobUser = "eruid=bkay,ou=systemUser,ou=itim,ou=acme,dc=com";
		LDAPConnection ldap = new LDAPConnection("127.0.0.1", ldapPort, "cn=root", "secret");
		ldap.add("dn: " + bob, "objectClass: inetOrgPerson", "objectClass: erPersonItem", "erglobalid: 00000000000000002801",
				"erparent: " + org, "cn: Bob Kay", "sn: Kay", "uid: bkay", "erpersonstatus: 0");
		ldap.add(new Entry(bobUser, new com.unboundid.ldap.sdk.Attribute("objectClass", "erAccountItem", "erSystemUser"),
				new com.unboundid.ldap.sdk.Attribute("eruid", "bkay"), new com.unboundid.ldap.sdk.Attribute("owner", bob),
				new com.unboundid.ldap.sdk.Attribute("eraccountstatus", "0"), new com.unboundid.ldap.sdk.Attribute("erservice",
						"erglobalid=00000000000000000002,ou=services," + org), new com.unboundid.ldap.sdk.Attribute("erpassword",
						com.ibm.itim.util.EncryptionManager.getInstance().encrypt("secret".getBytes(StandardCharsets.UTF_8)))));
		ldap.close();
		HttpClient admin = HttpClient.newBuilder().cookieHandler(new CookieManager()).followRedirects(HttpClient.Redirect.NORMAL).build();
		signIn(admin, "itim+manager");
		get(admin, base + "/identity/action/load/DELEGATE_TODOS");
		String today = java.time.LocalDate.now().toString(), later = java.time.LocalDate.now().plusDays(7).toString();
		String dates = "&delegate.from.date=" + today + "&delegate.to.date=" + later;
		Matcher cn = Pattern.compile("value=\"(\\d+)\">cn<").matcher(submit(admin, "todo/delegate.jsp", "wh=button.delegate.search" + dates));
		assertTrue(cn.find());
		submit(admin, "person/person_filter.jsp", "wh=button.find&id.textentry.person.info=Bob*&id.combobox.person.criteria=" + cn.group(1));
		submit(admin, "person/person_filter.jsp?wh=table.results_action&table.results_action=select(0)", "");
		submit(admin, "person/person_filter.jsp", "wh=command.ok");
		String done = submit(admin, "todo/delegate.jsp", "wh=button.delegate.ok" + dates);
		assertTrue(done, done.contains("successfully delegated"));

		String xml;
		try (InputStream in = getClass().getResourceAsStream("/workflow/account-request-approval.xml")) {
			xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		CustomProcess definition = new CustomProcess(new AttributeValues());
		definition.setName("Delegated approval");
		definition.setProcessDefinition(xml);
		DistinguishedName dn = new CustomProcessFactory().create(new OrganizationalContainerSearch().lookup(new DistinguishedName(org)),
				definition).getDistinguishedName();
		ProcessManager engine = ((ProcessManagerHome) new InitialContext().lookup("wf_ejb.enroleejb.ProcessManagerHome")).create();
		ProcessData data = new ProcessData(new DistinguishedName("ou=acme,dc=com"), dn.getAsString());
		data.setProcessType("AA");
		long id = engine.createProcess(new WorkflowRequester("U", new DistinguishedName("eruid=itim manager,ou=systemUser,ou=itim,"
				+ "ou=acme,dc=com")), data);
		for (int i = 0; i < 100 && engine.getWorkList(bobUser).stream().noneMatch(w -> ((WorkItemInfo) w).getProcessID() == id); i++)
			Thread.sleep(100);
		HttpClient delegate = HttpClient.newBuilder().cookieHandler(new CookieManager()).followRedirects(HttpClient.Redirect.NORMAL).build();
		signIn(delegate, "bkay");
		String list = get(delegate, base + "/identity/action/load/VIEW_TODO_LIST");
		Matcher link = Pattern.compile("href=\"([^\"#]+)\"[^>]*>Admin approval<").matcher(list);
		assertTrue(list, link.find());
		get(delegate, URI.create(base).resolve(link.group(1).replace("&amp;", "&")).toString());
		String approved = submit(delegate, "todo/approve_details.jsp", "wh=button.todo.approve&text.approval.comments=Fine");
		assertTrue(approved, approved.contains("You have approved a request"));
		assertEquals("AA", engine.getProcessInfo(id).getResult());
	}

	/** Signs in from a browser (its offset from UTC posted, as the pages with dates need). */
	private static void signIn(HttpClient client, String user) throws Exception {
		Matcher action = Pattern.compile("<form[^>]*action=\"([^\"]*)\"").matcher(get(client, base + "/"));
		assertTrue(action.find());
		send(client, action.group(1).replace("&amp;", "&"), "wh=button.login&textentry_user_id=" + user
				+ "&textentry.password=secret&browserOffset=0");
	}

	private static boolean built(String className) {
		try {
			Class.forName(className);
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	private static String get(HttpClient client, String url) throws Exception {
		HttpResponse<String> r = client.send(HttpRequest.newBuilder(URI.create(url)).build(),
				HttpResponse.BodyHandlers.ofString());
		assertEquals(r.body(), 200, r.statusCode());
		return r.body();
	}

	/** Posts the login form of the page with the credentials, by its log-on button. */
	private static String post(HttpClient client, String page, String user, String password) throws Exception {
		Matcher action = Pattern.compile("<form[^>]*action=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(page);
		assertTrue(page, action.find());
		String body = "wh=button.login&button.login=Log+On&textentry_user_id=" + URLEncoder.encode(user, "UTF-8")
				+ "&textentry.password=" + URLEncoder.encode(password, "UTF-8");
		URI target = URI.create(base + "/").resolve(action.group(1).replace("&amp;", "&"));
		HttpResponse<String> r = client.send(HttpRequest.newBuilder(target)
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString());
		assertEquals(r.body(), 200, r.statusCode());
		return r.body();
	}
}
