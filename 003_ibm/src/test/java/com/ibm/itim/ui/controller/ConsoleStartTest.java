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
import com.ibm.itim.dataservices.ldap.LdapUtil;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.system.SystemUserSearch;
import com.ibm.itim.dataservices.ldap.LdapConnectionPoolManager;
import com.ibm.itim.scheduling.SchedulerHome;
import com.ibm.itim.ui.impl.helper.ServerConnectionHelper;
import com.ibm.itim.util.DBConnectionManager;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.LDAPConnection;

import java.io.File;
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
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.InitialContext;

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
			"hiddenSearchAttributes.properties" };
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
					+ " REQUESTER_TYPE, REQUESTER, REQUESTER_NAME, REQUESTEE_NAME, STATE, SUBMITTED, TENANT) VALUES (7001,"
					+ " 7001, 'OP', 'Add Ann', 'Ann Lee', 'U', 'eruid=itim manager,ou=systemUser,ou=itim,ou=acme,dc=com',"
					+ " 'itim manager', 'Ann Lee', 'R', '2026-01-02 10:00:00.000', 'ou=acme,dc=com')");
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
	 * Create Service makes a service of the seeded type through its wizard; the service tasks'
	 * filter (service_filter.jsp) finds it by name, Manage Account Defaults gives its accounts a
	 * default and saves it, and Delete Service deletes it after its confirmation.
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
				{ "/identity/action/load/MANAGE_SERVICES-MANAGE_ACCOUNT_DEFAULTS", null, "Select a Service" },
				{ "/jsp/service/service_filter.jsp", "wh=button.find&textentry.service_info=Old+Agent&combobox.service_types=0", "Old Agent" },
				{ "/jsp/service/service_filter.jsp", "wh=command.continue", "Select an Account Attribute" },
				{ "/jsp/service/account_defaults_manage.jsp", "wh=button.add", "Select an Attribute to Default" },
				{ "/jsp/service/account_defaults_add.jsp", "wh=button.add&table.add_attribute_client-select=0"
						+ "&table.add_attribute_client-select_xtra=0-0", "textentry.prepend_text" },
				{ "/jsp/service/account_defaults_change_text.jsp", "wh=button.ok&textentry.prepend_text=acme-&combobox.cases=0", "acme-" },
				{ "/jsp/service/account_defaults_manage.jsp", "wh=button.ok", "You successfully saved the account defaults" },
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
