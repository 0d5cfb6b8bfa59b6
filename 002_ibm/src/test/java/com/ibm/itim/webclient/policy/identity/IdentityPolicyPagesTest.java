/*
 * Drives the identity policy pages through Jetty, with an in-memory test directory and a signed
 * token standing in for a real login. The policy manager and search authority beans are reached
 * through proxy homes in a map-backed naming context. The test walks the pages in order: the list
 * with no policy, the add form, a save that lists the new policy, a change with nothing chosen
 * that returns to the list with a message, and a change with the DN taken from the list that shows
 * the policy's form. All requests share one session through the cookie-keeping client.
 */
package com.ibm.itim.webclient.policy.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.itim.apps.InitialPlatformContext;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.home.PlatformSigner;
import com.ibm.itim.apps.ejb.policy.IdentityPolicyManager;
import com.ibm.itim.apps.ejb.policy.IdentityPolicyManagerBean;
import com.ibm.itim.apps.ejb.policy.IdentityPolicyManagerHome;
import com.ibm.itim.apps.ejb.search.SearchAuthority;
import com.ibm.itim.apps.ejb.search.SearchAuthorityBean;
import com.ibm.itim.apps.ejb.search.SearchAuthorityHome;
import com.ibm.itim.dataservices.ldap.TestDirectory;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.util.EJBFactory;
import com.ibm.itim.util.MapContextFactory;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.function.Supplier;

import javax.ejb.EJBObject;
import javax.security.auth.Subject;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * id_policy_main lists the identity policies of the user's organization through the dispatcher; a
 * policy added on the policy page is listed; a change with no policy chosen goes back to the list.
 */
public class IdentityPolicyPagesTest {
	/**
	 * The field is static because Jetty creates Login itself, with no link to the test instance.
	 * setUp assigns a fresh token for each test before the server starts.
	 */
	static AuthenticationObject token;

	private TestDirectory directory;
	private Server server;
	private String base;
	private final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

	/** Signs the system administrator of the seeded organization in, as the login does. */
	public static class Login extends HttpServlet {
		protected void service(HttpServletRequest req, HttpServletResponse res) {
			Subject subject = new Subject();
			// The token from setUp is stored as is, without any password check.
			subject.getPrivateCredentials().add(token);
			req.getSession(true).setAttribute("subject", subject);
		}
	}

	/** Binds a home whose create() hands out a remote object calling a new bean. */
	private static void bind(String name, Class home, Class remote, Supplier<Object> beans) {
		ClassLoader loader = IdentityPolicyPagesTest.class.getClassLoader();
		// Every call on the home is treated as create. Each call asks the supplier for a new bean
		// and wraps it in its own remote proxy.
		MapContextFactory.BOUND.put(name, Proxy.newProxyInstance(loader, new Class[] { home }, (h, create, none) -> {
			Object bean = beans.get();
			return Proxy.newProxyInstance(loader, new Class[] { remote }, (p, m, a) -> {
				// Methods declared by EJBObject itself return null without reaching the bean.
				if (m.getDeclaringClass() == EJBObject.class)
					return null;
				try {
					// Other calls go to the bean's public method with the same name and parameter
					// types.
					return bean.getClass().getMethod(m.getName(), m.getParameterTypes()).invoke(bean, a);
				} catch (InvocationTargetException e) {
					// The bean's own exception is rethrown, unwrapped from the reflection wrapper.
					throw e.getCause();
				}
			});
		}));
	}

	@Before
	public void setUp() throws Exception {
		directory = new TestDirectory();
		// what ServerCallUtils puts into the platform context's environment
		directory.setEnroleProperty("enrole.platform.contextFactory", InitialPlatformContext.class.getName());
		directory.setEnroleProperty("enrole.appServer.url", "iiop://localhost:2809");
		directory.setEnroleProperty("enrole.appServer.ejbuser.principal", "ejbuser");
		directory.setEnroleProperty("enrole.appServer.ejbuser.credentials", "ejbsecret");
		// the search classes of the categories
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("ui.properties")) {
			// A properties file is read as ISO-8859-1 text before it is added under enrole.ui.
			directory.addProperties("enrole.ui", new String(in.readAllBytes(), "ISO-8859-1"));
		}
		token = new AuthenticationObject("itim manager", new DistinguishedName(
				"eruid=itim manager,ou=systemUser,ou=itim,ou=acme,dc=com"), new DistinguishedName("ou=acme,dc=com"));
		// org_dn names the organization whose policies the pages list.
		token.setProperty("org_dn", "erglobalid=00000000000000000000,ou=acme,dc=com");
		new PlatformSigner().sign(token);
		MapContextFactory.install();
		EJBFactory.reset();
		bind("enroleejb.IdentityPolicyManagerHome", IdentityPolicyManagerHome.class, IdentityPolicyManager.class,
				IdentityPolicyManagerBean::new);
		// No container calls ejbCreate here, so each new SearchAuthorityBean is initialized by
		// hand before use.
		bind("enroleejb.SearchAuthorityHome", SearchAuthorityHome.class, SearchAuthority.class, () -> {
			SearchAuthorityBean bean = new SearchAuthorityBean();
			bean.ejbCreate();
			return bean;
		});

		// Port 0 takes a free port, read back after start to build base.
		server = new Server(0);
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.setContextPath("/enrole");
		context.addServlet(Login.class, "/login");
		// The dispatcher, list and edit servlets are mapped in the same context as id_policy_main,
		// which the test calls directly.
		context.addServlet(IdentityPolicyMainServlet.class, "/id_policy_main");
		context.addServlet(IdentityPolicyDispatcherServlet.class, "/id_policy_dispatcher");
		context.addServlet(IdentityPolicyListServlet.class, "/id_policy_list");
		context.addServlet(IdentityPolicyEditServlet.class, "/id_policy_edit");
		server.setHandler(context);
		server.start();
		base = "http://127.0.0.1:" + server.getURI().getPort() + "/enrole/";
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
		MapContextFactory.uninstall();
		EJBFactory.reset();
		directory.close();
	}

	/**
	 * Unlike a checked helper, this returns the response without checking its status, so each step
	 * asserts on it itself.
	 */
	private HttpResponse<String> get(String path) throws Exception {
		return client.send(HttpRequest.newBuilder(URI.create(base + path)).build(), HttpResponse.BodyHandlers.ofString());
	}

	@Test
	public void anAddedPolicyIsListed() throws Exception {
		get("login");
		HttpResponse<String> page = get("id_policy_main");
		assertEquals(200, page.statusCode());
		// At first there is no message and no "Staff ids", since nothing has been added yet.
		assertFalse(page.body(), page.body().contains("class=\"message\""));
		assertTrue(page.body(), page.body().contains("The identity policies of the organization."));
		assertFalse(page.body(), page.body().contains("Staff ids"));

		page = get("id_policy_main?request_type=2");
		// request_type=2 gives the add form, with its name field.
		assertTrue(page.body(), page.body().contains("name=\"policy.data.erpolicyitemname\""));

		// request_type=5 with an empty target_dn saves a new policy from the policy.data fields.
		// The script value decodes to return subject.getProperty('uid'); with %3B standing for
		// ';'.
		page = get("id_policy_main?request_type=5&target_dn=&policy.data.erpolicyitemname=Staff+ids"
				+ "&policy.data.erenabled=true&policy.data.erscope=2&policy.data.targets_all=*"
				+ "&policy.data.erjavascript=return+subject.getProperty('uid')%3B");
		assertTrue(page.body(), page.body().contains("The identity policy was saved."));
		// After the save, the list shows the new policy's name.
		assertTrue(page.body(), page.body().contains("<div class=\"data\">Staff ids</div>"));

		// a change with no policy chosen: back to the list with a message
		page = get("id_policy_main?request_type=3");
		assertTrue(page.body(), page.body().contains("No entries are selected."));
		assertTrue(page.body(), page.body().contains("Staff ids"));

		// a change: the form of the chosen policy (the access check follows the policy's parent)
		java.util.regex.Matcher dn = java.util.regex.Pattern.compile("value=\"(erglobalid=[^\"]+)\"").matcher(page.body());
		// The first value="erglobalid=..." on the list page is taken as the policy to change.
		assertTrue(page.body(), dn.find());
		// The DN is URL-encoded because it contains '=' and ','.
		page = get("id_policy_main?request_type=3&id_policy_list_dn=" + java.net.URLEncoder.encode(dn.group(1), "UTF-8"));
		// The form comes back filled with the saved name.
		assertTrue(page.body(), page.body().contains("value=\"Staff ids\""));
	}
}
