/*
 * Drives the delegation pages over HTTP in an embedded Jetty server, against the seed test
 * directory. A real DelegationManagerBean is reached through a home proxy. A RequestManager proxy
 * answers only getPotentialOwners, and always with the one PERSON. The login servlet puts a signed
 * token's subject into the session. The client's cookie store carries that session through every
 * later post, including the delete command, which reads back by row index the delegate list the
 * session kept.
 */
package com.ibm.itim.webclient.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.home.PlatformSigner;
import com.ibm.itim.apps.ejb.request.RequestManager;
import com.ibm.itim.apps.ejb.request.RequestManagerHome;
import com.ibm.itim.apps.ejb.user.DelegationManager;
import com.ibm.itim.apps.ejb.user.DelegationManagerBean;
import com.ibm.itim.apps.ejb.user.DelegationManagerHome;
import com.ibm.itim.apps.jaas.spi.PlatformPrincipal;
import com.ibm.itim.dataservices.ldap.TestDirectory;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.util.EJBFactory;
import com.ibm.itim.util.MapContextFactory;
import com.ibm.itim.webclient.request.RequestDelegateListServlet;
import com.ibm.itim.webclient.request.RequestLockUnlockDelegateServlet;
import com.ibm.itim.webclient.util.UserAuthHelper;

import java.lang.reflect.Proxy;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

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
 * The delegate pages around delegate_servlet, with the delegation bean on the seed tree: a delegate
 * added shows on the list and is deleted from it; a period ending before it starts comes back on
 * the display page with its message and the values posted. To-Do items of the same owners offer
 * those owners to delegate the items to.
 */
public class DelegatePagesTest {
	/**
	 * The signed-in user; at the end of the first test the bean is asked for this user's
	 * delegates.
	 */
	private static final DistinguishedName USER = new DistinguishedName("eruid=itim manager,ou=systemUser,ou=itim,ou=acme,dc=com");
	/**
	 * The one person offered as a delegate and returned as the owner of every work item.
	 */
	private static final String PERSON = "erglobalid=00000000000000000007,ou=0,ou=people,erglobalid=00000000000000000000,ou=acme,dc=com";

	/**
	 * Static so that the Login servlet, which Jetty creates from its class, can reach the token
	 * set in setUp.
	 */
	static AuthenticationObject token;

	private TestDirectory directory;
	private Server server;
	private String base;
	private final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

	/** Signs the system administrator in as the login does. */
	public static class Login extends HttpServlet {
		/**
		 * Besides the principal, the token also goes into the private credentials, and the subject
		 * is stored under the literal key subject as well as under UserAuthHelper.SUBJECT.
		 */
		protected void service(HttpServletRequest req, HttpServletResponse res) {
			Subject subject = new Subject();
			subject.getPrincipals().add(new PlatformPrincipal(token));
			subject.getPrivateCredentials().add(token);
			req.getSession(true).setAttribute("subject", subject);
			req.getSession().setAttribute(UserAuthHelper.SUBJECT, subject);
		}
	}

	@Before
	public void setUp() throws Exception {
		directory = new TestDirectory();
		token = new AuthenticationObject("itim manager", USER, new DistinguishedName("ou=acme,dc=com"));
		new PlatformSigner().sign(token);
		final DelegationManagerBean bean = new DelegationManagerBean();
		bean.ejbCreate();
		MapContextFactory.install();
		EJBFactory.reset();
		ClassLoader loader = getClass().getClassLoader();
		// Methods declared by EJBObject answer null; every other call is looked up on
		// DelegationManagerBean by name and parameter types and run on the one bean.
		final Object manager = Proxy.newProxyInstance(loader, new Class[] { DelegationManager.class },
				(p, m, a) -> m.getDeclaringClass() == EJBObject.class ? null
						: DelegationManagerBean.class.getMethod(m.getName(), m.getParameterTypes()).invoke(bean, a));
		// The home answers every call with the forwarding manager.
		MapContextFactory.BOUND.put("enroleejb.DelegationManagerHome",
				Proxy.newProxyInstance(loader, new Class[] { DelegationManagerHome.class }, (p, m, a) -> manager));
		// the work items' owners, as the request manager names them
		final Object requests = Proxy.newProxyInstance(loader, new Class[] { RequestManager.class },
				(p, m, a) -> m.getName().equals("getPotentialOwners") ? Arrays.asList(new DistinguishedName(PERSON)) : null);
		// Any other RequestManager call answers null, and the home hands out this proxy for every
		// call.
		MapContextFactory.BOUND.put("enroleejb.RequestManagerHome",
				Proxy.newProxyInstance(loader, new Class[] { RequestManagerHome.class }, (p, m, a) -> requests));

		// Port 0 picks a free port, which is read back from the server URI.
		server = new Server(0);
		ServletContextHandler web = new ServletContextHandler(ServletContextHandler.SESSIONS);
		web.setContextPath("/enrole");
		web.addServlet(Login.class, "/login");
		web.addServlet(DelegateControlServlet.class, "/delegate_servlet");
		web.addServlet(DelegateListServlet.class, "/" + DelegateListServlet.URL);
		web.addServlet(DelegateDispServlet.class, "/" + DelegateDispServlet.URL);
		web.addServlet(RequestLockUnlockDelegateServlet.class, "/request_lock_unlock_delegate");
		web.addServlet(RequestDelegateListServlet.class, "/" + RequestDelegateListServlet.URL);
		server.setHandler(web);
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
	 * POSTs the form string as given, with the content type application/x-www-form-urlencoded, and
	 * returns only the response body. Callers encode values themselves, as they do the delegate
	 * DN.
	 */
	private String post(String page, String form) throws Exception {
		return client.send(HttpRequest.newBuilder(URI.create(base + page)).header("Content-Type",
				"application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(form)).build(),
				HttpResponse.BodyHandlers.ofString()).body();
	}

	/**
	 * Formats the current time plus a number of days, in the default time zone. 86400000 is the
	 * number of milliseconds in a day, and the long literal keeps the product from overflowing
	 * int: inDays(30) multiplies to 2,592,000,000, which is beyond the int range.
	 */
	private static String inDays(int days) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + days * 86400000L));
	}

	@Test
	public void anAddedDelegateIsListedAndABadPeriodComesBackWithItsMessage() throws Exception {
		post("login", "");
		String dn = URLEncoder.encode(PERSON, "UTF-8");
		// Start one day ahead and end two days ahead, a valid period; the response is the list
		// page, with the new delegate as row 0.
		String list = post("delegate_servlet", "command=add&delegate_dn=" + dn + "&start_Date=" + inDays(1)
				+ "&end_Date=" + inDays(2));
		assertTrue(list, list.contains(">System Administrator</a>"));
		assertTrue(list, list.contains("name=\"delegate_index\" value=\"0\""));

		// an end before the start: the form again, with the message and what was posted
		String start = inDays(3);
		// Start three days ahead but end after one day, so the end falls before the start.
		String disp = post("delegate_servlet", "command=add&delegate_dn=" + dn + "&start_Date=" + start
				+ "&end_Date=" + inDays(1));
		assertTrue(disp, disp.contains("<div class=\"message\">The end of the delegation period must come after its start.</div>"));
		assertTrue(disp, disp.contains("value=\"" + start + "\""));

		// the row the list kept in the session is the one deleted
		list = post("delegate_servlet", "command=delete&delegate_index=0");
		assertFalse(list, list.contains("System Administrator"));
		// A separate bean instance checks the stored delegates, so the delete must have gone
		// beyond the page itself.
		assertEquals(0, new DelegationManagerBean().getDelegateList(token, USER).size());
	}

	@Test
	public void workItemsOfTheSameOwnersOfferThoseOwnersToDelegateTo() throws Exception {
		post("login", "");
		// Two work items, 7 and 8, are selected. Since both have the same owner, the page
		// pre-checks PERSON and offers to delegate back to request_lock_unlock_delegate.
		String page = post("request_lock_unlock_delegate", "command=selectperson&abortProcessCB=7&abortProcessCB=8&fromRequestList=");
		assertTrue(page, page.contains("name=\"delegateto\" value=\"" + PERSON + "\" checked"));
		assertTrue(page, page.contains(">System Administrator</div>"));
		assertTrue(page, page.contains("value=\"delegate\" name=\"command\" type=\"submit\" formaction=\"request_lock_unlock_delegate\""));
	}
}
