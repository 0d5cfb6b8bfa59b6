/*
 * Runs the challenge-response pages against an in-memory test directory and two beans called
 * in-process through proxies bound in a map-backed naming context. Setup gives the user a password
 * and gives the tenant two questions with responses enabled. The test signs in with that password,
 * lists the questions, picks one, and posts first mismatched and then matching answers. It finally
 * authenticates with the stored answer, and that call must not throw. Teardown undoes setup in
 * reverse order: server, naming context, EJB factory, directory.
 */
package com.ibm.itim.webclient.challengeresponse;

import static org.junit.Assert.assertTrue;

import com.ibm.itim.apps.InitialPlatformContext;
import com.ibm.itim.apps.ejb.home.HomeBean;
import com.ibm.itim.apps.ejb.home.HomeHome;
import com.ibm.itim.apps.ejb.properties.TenantPropertiesManagerBean;
import com.ibm.itim.apps.ejb.properties.TenantPropertiesManagerHome;
import com.ibm.itim.dataservices.ldap.LdapUtil;
import com.ibm.itim.dataservices.ldap.TestDirectory;
import com.ibm.itim.util.EJBFactory;
import com.ibm.itim.util.MapContextFactory;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Locale;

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
 * The questions page lists the tenant's questions; answers posted to the collect servlet are
 * refused when they differ from their confirmation, else stored, so that they sign the user in.
 */
public class ChallengeResponseServletTest {
	/**
	 * The user id contains a space and appears in the DN of the entry modified in setUp.
	 */
	private static final String USER = "itim manager";
	/**
	 * Q also forms the field names: Q plus r carries the answer and Q plus c the confirmation.
	 */
	private static final String Q = "First pet?";

	private TestDirectory directory;
	private Server server;
	private String base;
	private final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

	/** Signs the user in with its password, as the log-on page does. */
	public static class Login extends HttpServlet {
		protected void service(HttpServletRequest req, HttpServletResponse res) {
			try {
				Subject subject = new Subject();
				// The password is checked against the one stored in setUp. Any failure becomes an
				// IllegalStateException, so a failed sign-in fails the request instead of leaving
				// a session without a subject.
				subject.getPrivateCredentials().add(HomeBean.authenticate(USER, "secret", false));
				req.getSession(true).setAttribute("subject", subject);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** The bean reached under its home's name, as the container serves it. */
	private static void bind(String name, Class homeType, Class remoteType, Object bean) {
		ClassLoader loader = ChallengeResponseServletTest.class.getClassLoader();
		// The remote proxy calls the bean's public method with the same name and parameter types.
		// A method the bean lacks returns null.
		Object remote = Proxy.newProxyInstance(loader, new Class[] { remoteType }, (p, m, a) -> {
			try {
				return bean.getClass().getMethod(m.getName(), m.getParameterTypes()).invoke(bean, a);
			} catch (NoSuchMethodException e) {
				return null; // remove(): a stateless bean has nothing to give back
			} catch (InvocationTargetException e) {
				// The bean's own exception is rethrown, not reflection's InvocationTargetException
				// wrapper.
				throw e.getCause();
			}
		});
		// The home answers every call, create included, with the same remote, so one bean instance
		// serves all requests.
		MapContextFactory.BOUND.put(name, Proxy.newProxyInstance(loader, new Class[] { homeType }, (p, m, a) -> remote));
	}

	@Before
	public void setUp() throws Exception {
		directory = new TestDirectory();
		// The tenant id acme matches the ou=acme entries modified below.
		directory.setEnroleProperty("enrole.defaulttenant.id", "acme");
		directory.setEnroleProperty("enrole.platform.contextFactory", InitialPlatformContext.class.getName());
		directory.setEnroleProperty("enrole.appServer.url", "iiop://localhost:2809");
		directory.setEnroleProperty("enrole.appServer.ejbuser.principal", "ejbuser");
		// The password is stored in the encrypted form LdapUtil produces for "secret", the
		// password Login presents.
		directory.getServer().modify("eruid=" + USER + ",ou=systemUser,ou=itim,ou=acme,dc=com", new Modification(
				ModificationType.REPLACE, "erpassword", (byte[]) LdapUtil.encryptPasswordAttribute("secret")));
		// The tenant entry gets responses enabled, the challenges object class and the two
		// questions, replacing any questions already there.
		directory.getServer().modify("ou=acme,dc=com", new Modification(ModificationType.REPLACE, "erresponseenable", "TRUE"),
				new Modification(ModificationType.ADD, "objectclass", "erTenantChallenges"),
				new Modification(ModificationType.REPLACE, "erchallengequestion", Q, "Home town?"));
		// The naming context is installed before the two bind calls put their homes into it.
		MapContextFactory.install();
		EJBFactory.reset();
		bind("enroleejb.HomeHome", HomeHome.class, com.ibm.itim.apps.ejb.home.Home.class, new HomeBean());
		bind("enroleejb.TenantPropertiesManagerHome", TenantPropertiesManagerHome.class,
				com.ibm.itim.apps.ejb.properties.TenantPropertiesManager.class, new TenantPropertiesManagerBean());

		// Port 0 takes a free port, and base is built from the port actually bound.
		server = new Server(0);
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.setContextPath("/enrole");
		context.addServlet(Login.class, "/login");
		context.addServlet(ChallengeResponseServlet.class, "/challenge_response");
		context.addServlet(ChallengeResponseCollectServlet.class, "/challenge_response_collect");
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

	private String post(String path, String form) throws Exception {
		HttpResponse<String> res = client.send(HttpRequest.newBuilder(URI.create(base + path))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(form)).build(), HttpResponse.BodyHandlers.ofString());
		// Any status other than 200 fails the test, with the page body as the message.
		assertTrue(res.body(), res.statusCode() == 200);
		return res.body();
	}

	/**
	 * The question is URL-encoded, so ("Rex", "Rax") gives First+pet%3Fr=Rex&First+pet%3Fc=Rax.
	 * Answer and confirmation go in unencoded, so they must be URL-safe.
	 */
	private static String answers(String answer, String confirm) {
		String q = URLEncoder.encode(Q, StandardCharsets.UTF_8);
		return q + "r=" + answer + "&" + q + "c=" + confirm;
	}

	@Test
	public void answersThatMatchAreStoredAndSignTheUserIn() throws Exception {
		post("login", "");
		String page = post("challenge_response", "");
		// Both tenant questions appear as values on the questions page.
		assertTrue(page, page.contains("value=\"First pet?\"") && page.contains("value=\"Home town?\""));

		page = post("challenge_response?action=answer", "question=" + URLEncoder.encode(Q, StandardCharsets.UTF_8));
		// Choosing Q yields an answer field named after Q, and the other question is no longer
		// shown.
		assertTrue(page, page.contains("name=\"First pet?r\"") && !page.contains("Home town?"));

		page = post("challenge_response_collect", answers("Rex", "Rax"));
		// Differing answers are refused with a prompt to answer again, and nothing is reported as
		// saved.
		assertTrue(page, page.contains("do not match") && page.contains("Answer again"));

		page = post("challenge_response_collect", answers("Rex", "Rex"));
		assertTrue(page, page.contains("Your answers were saved."));
		// There is no assertion here: the test passes only if authenticating with Q answered Rex
		// returns without throwing.
		new HomeBean().authenticate("acme", USER, Collections.singletonMap(Q, "Rex"), Locale.ENGLISH);
	}
}
