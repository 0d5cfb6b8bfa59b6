/*
 * Runs FormDesignerServlet and AppletCommunicatorServlet in an embedded Jetty server, with the
 * FormManager home bound in a map naming context to proxies that call a local FormManagerBean.
 * Login puts a signed platform subject in a new HTTP session and returns that session's id. The
 * tests pass this id as the sessionID parameter of each designer request. One test lists
 * categories, saves a form and loads it back, checks that an unknown session id is refused, and
 * fetches a message through the applet communicator. The other shows that keep-alive requests hold
 * the session past its inactivity timeout.
 */
package com.ibm.itim.webclient.formdesigner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.itim.apps.ejb.formdesigner.FormManager;
import com.ibm.itim.apps.ejb.formdesigner.FormManagerBean;
import com.ibm.itim.apps.ejb.formdesigner.FormManagerHome;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.home.PlatformSigner;
import com.ibm.itim.apps.jaas.spi.PlatformPrincipal;
import com.ibm.itim.dataservices.ldap.TestDirectory;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.util.EJBFactory;
import com.ibm.itim.util.MapContextFactory;
import com.ibm.itim.webclient.applet.AppletCommunicator;
import com.ibm.itim.webclient.applet.AppletCommunicatorServlet;
import com.ibm.itim.webclient.applet.I18NHashTable;
import com.ibm.itim.webclient.util.UserAuthHelper;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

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
 * The form designer applet's requests, sent as the applet sends them (no session cookie, the
 * console's session id as a parameter), answered by the FormManager bean for the administrator
 * signed in to that session; and the applet communicator answering a key of a bundle.
 */
public class FormDesignerServletTest {
	/**
	 * Saved for the Person profile and expected back as exactly the same string.
	 */
	private static final String FORM = "<page><body><form><formElement name=\"data.cn\" label=\"$cn\">"
			+ "<input type=\"text\" name=\"data.cn\"/></formElement></form></body></page>";

	private TestDirectory directory;
	private Server server;
	/**
	 * Ends with the designer directory, so the designer servlets are reached by name and the login
	 * is requested as ../login from there.
	 */
	private String codeBase;

	/** Signs the administrator in to the console session and shows its id, as the designer page does. */
	public static class Login extends HttpServlet {
		protected void service(HttpServletRequest req, HttpServletResponse res) throws IOException {
			AuthenticationObject token = new AuthenticationObject("itim manager",
					new DistinguishedName("eruid=itim manager,ou=systemUser,ou=itim,ou=acme,dc=com"),
					new DistinguishedName("ou=acme,dc=com"));
			try {
				new PlatformSigner().sign(token);
			} catch (Exception e) {
				// The override may throw only IOException, so a signing failure is wrapped in one.
				throw new IOException(e);
			}
			Subject subject = new Subject();
			subject.getPrincipals().add(new PlatformPrincipal(token));
			// The body is the bare session id, so the test can read it as a string.
			req.getSession(true).setAttribute(UserAuthHelper.SUBJECT, subject);
			res.getWriter().print(req.getSession().getId());
		}
	}

	@Before
	public void setUp() throws Exception {
		directory = new TestDirectory();
		final FormManagerBean bean = new FormManagerBean();
		// The bean is created once and called directly, with ejbCreate invoked here as a container
		// would.
		bean.ejbCreate();
		MapContextFactory.install();
		EJBFactory.reset();
		ClassLoader loader = getClass().getClassLoader();
		// Methods declared by EJBObject return null; every other FormManager call is matched by
		// name and parameter types to a FormManagerBean method and invoked on the bean.
		final Object manager = Proxy.newProxyInstance(loader, new Class[] { FormManager.class },
				(p, m, a) -> m.getDeclaringClass() == EJBObject.class ? null
						: FormManagerBean.class.getMethod(m.getName(), m.getParameterTypes()).invoke(bean, a));
		// Every home method, create included, returns the same manager proxy.
		MapContextFactory.BOUND.put("enroleejb.FormManagerHome",
				Proxy.newProxyInstance(loader, new Class[] { FormManagerHome.class }, (p, m, a) -> manager));

		// Port 0 lets the server choose a free port, which is read through getURI after start.
		server = new Server(0);
		ServletContextHandler web = new ServletContextHandler(ServletContextHandler.SESSIONS);
		web.setContextPath("/itim");
		// The servlet is also registered as an event listener of the context.
		web.addEventListener(new FormDesignerServlet());
		web.addServlet(Login.class, "/login");
		web.addServlet(FormDesignerServlet.class, "/formdesigner/formdesigner");
		web.addServlet(AppletCommunicatorServlet.class, "/formdesigner/appletcommunicator");
		server.setHandler(web);
		server.start();
		codeBase = "http://127.0.0.1:" + server.getURI().getPort() + "/itim/formdesigner/";
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
		MapContextFactory.uninstall();
		EJBFactory.reset();
		directory.close();
	}

	/**
	 * Reads the whole body as UTF-8; on HttpURLConnection, getInputStream throws for an error
	 * status, so a failed request fails the test here.
	 */
	private static String read(URLConnection connection) throws IOException {
		return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	public void theDesignersRequestsReachTheFormManagerForTheNamedSession() throws Exception {
		String session = read(new URL(codeBase + "../login").openConnection());
		String designer = codeBase + "formdesigner?sessionID=" + session;

		String categories = read(new URL(designer + "&request_type=6").openConnection());
		assertTrue(categories, categories.startsWith("<categories>") && categories.contains("<category name=\"Person\"/>"));

		// setDoOutput makes this an HTTP POST whose body is the form XML.
		URLConnection save = new URL(codeBase + "formdesigner?request_type=2&object_profile=Person&sessionID=" + session)
				.openConnection();
		save.setDoOutput(true);
		save.setRequestProperty("Content-type", "application/xml; charset=UTF-8");
		Writer writer = new OutputStreamWriter(save.getOutputStream(), "UTF8");
		writer.write(FORM);
		writer.close();
		// Reading the response sends the request and checks that the save did not answer with an
		// error.
		read(save);
		assertEquals(FORM, read(new URL(designer + "&request_type=1&object_profile=Person").openConnection()));

		// a session id no console session has
		HttpURLConnection other = (HttpURLConnection) new URL(codeBase + "formdesigner?sessionID=x&request_type=6").openConnection();
		// getResponseCode returns the status without throwing, so the 401 can be compared.
		assertEquals(HttpServletResponse.SC_UNAUTHORIZED, other.getResponseCode());

		// The communicator asks the server, starting from codeBase, for one key of the tmsMessages
		// bundle.
		I18NHashTable labels = (I18NHashTable) new AppletCommunicator().getI18NHashTable(new URL(codeBase), "tmsMessages",
				new ArrayList(Collections.singletonList("com.ibm.itim.webclient.NO_ENTRIES_SELECTED"))).getReturnValue();
		assertEquals("No entries are selected.", labels.get("com.ibm.itim.webclient.NO_ENTRIES_SELECTED"));
	}

	/** The designer's keep-alive, sent with the session id and no cookie, keeps the session past its timeout. */
	@Test
	public void theKeepAliveKeepsTheNamedSession() throws Exception {
		((ServletContextHandler) server.getHandler()).getSessionHandler().setMaxInactiveInterval(2);
		// With a 2-second timeout and a check every second, a gap of more than 2 seconds without a
		// request would end the session.
		server.getSessionIdManager().getSessionHouseKeeper().setIntervalSec(1);
		String session = read(new URL(codeBase + "../login").openConnection());
		// Five keep-alives one second apart span about 5 seconds, well past the timeout, while no
		// single gap reaches it.
		for (int i = 0; i < 5; i++) {
			Thread.sleep(1000);
			read(new URL(codeBase + "formdesigner?sessionID=" + session).openConnection());
		}
		// This request returns categories only if the session is still live.
		String categories = read(new URL(codeBase + "formdesigner?request_type=6&sessionID=" + session).openConnection());
		assertTrue(categories, categories.startsWith("<categories>"));
	}
}
