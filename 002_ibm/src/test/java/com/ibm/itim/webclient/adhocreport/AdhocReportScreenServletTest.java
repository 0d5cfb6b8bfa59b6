/*
 * Starts Jetty on a free port with a session-enabled context holding a login servlet and the
 * report screen servlet. The client keeps cookies, so the report request after login arrives in
 * the session whose subject carries an authentication object. A report asked for by id with no
 * format must still return 200 and show the error message inside the page.
 */
package com.ibm.itim.webclient.adhocreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.dataservices.model.DistinguishedName;

import java.io.IOException;
import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import javax.security.auth.Subject;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The report screen servlet answers through Jetty: a request without a report format gets the error page. */
public class AdhocReportScreenServletTest {
	private Server server;
	private String base;
	/**
	 * The CookieManager keeps the session cookie from login, so the report request belongs to that
	 * session.
	 */
	private final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

	/** Signs the session in as the login does: its subject holds the user's authentication object. */
	public static class Login extends HttpServlet {
		protected void service(HttpServletRequest req, HttpServletResponse res) throws IOException {
			Subject subject = new Subject();
			// The credential is built directly, with no password check behind it.
			subject.getPrivateCredentials().add(new AuthenticationObject("admin",
					new DistinguishedName("eruid=admin,ou=systemUser,dc=com"), new DistinguishedName("ou=acme,dc=com")));
			// getSession(true) creates the session, and that makes the response carry the cookie
			// the client stores.
			req.getSession(true).setAttribute("subject", subject);
		}
	}

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, which is read back from getURI once the server
		// has started.
		server = new Server(0);
		// Without SESSIONS the context has no session handling, and the login servlet could not
		// keep the subject.
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.setContextPath("/enrole");
		context.addServlet(Login.class, "/login");
		// The servlet is mapped under its own REPORT_NAME, so the URL built in the test always
		// matches it.
		context.addServlet(AdhocReportScreenServlet.class, "/" + AdhocReportScreenServlet.REPORT_NAME);
		server.setHandler(context);
		server.start();
		base = "http://127.0.0.1:" + server.getURI().getPort() + "/enrole/";
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
	}

	@Test
	public void aRequestWithoutFormatGetsTheErrorPage() throws Exception {
		client.send(HttpRequest.newBuilder(URI.create(base + "login")).build(), HttpResponse.BodyHandlers.ofString());
		// adhocreportid is given and the report format is left out.
		HttpResponse<String> page = client.send(HttpRequest.newBuilder(URI.create(base + AdhocReportScreenServlet.REPORT_NAME
				+ "?adhocreportid=3")).build(), HttpResponse.BodyHandlers.ofString());
		// The error comes back as an ordinary page with status 200, not as an HTTP error code.
		assertEquals(200, page.statusCode());
		assertTrue(page.body(), page.body().contains("<p class=\"errorMessage\">No report format was given.</p>"));
	}
}
