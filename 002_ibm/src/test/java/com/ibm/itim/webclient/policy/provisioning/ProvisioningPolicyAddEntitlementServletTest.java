package com.ibm.itim.webclient.policy.provisioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.jaas.spi.PlatformPrincipal;
import com.ibm.itim.dataservices.ldap.TestDirectory;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.policy.Entitlement;
import com.ibm.itim.dataservices.model.policy.ProvisioningPolicy;
import com.ibm.itim.webclient.util.UserAuthHelper;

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

/**
 * The add-entitlement page offers the tenant's service profiles; a committed entitlement goes into
 * the policy being edited, one for services the policy already covers does not.
 */
public class ProvisioningPolicyAddEntitlementServletTest {
	static final ProvisioningPolicy POLICY = new ProvisioningPolicy();

	private TestDirectory directory;
	private Server server;
	private String base;
	private final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

	/** Signs the system administrator in and starts editing a policy, as the policy page does. */
	public static class Login extends HttpServlet {
		protected void service(HttpServletRequest req, HttpServletResponse res) {
			Subject subject = new Subject();
			subject.getPrincipals().add(new PlatformPrincipal(new AuthenticationObject("itim manager",
					new DistinguishedName("eruid=itim manager,ou=systemUser,ou=itim,ou=acme,dc=com"),
					new DistinguishedName("ou=acme,dc=com"))));
			req.getSession(true).setAttribute(UserAuthHelper.SUBJECT, subject);
			req.getSession().setAttribute("new_prov_policy", POLICY);
		}
	}

	@Before
	public void setUp() throws Exception {
		directory = new TestDirectory();
		server = new Server(0);
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.setContextPath("/enrole");
		context.addServlet(Login.class, "/login");
		context.addServlet(ProvisioningPolicyAddEntitlementServlet.class, "/" + ProvisioningPolicyAddEntitlementServlet.URL);
		server.setHandler(context);
		server.start();
		base = "http://127.0.0.1:" + server.getURI().getPort() + "/enrole/";
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
		directory.close();
	}

	private HttpResponse<String> get(String path) throws Exception {
		return client.send(HttpRequest.newBuilder(URI.create(base + path)).build(), HttpResponse.BodyHandlers.ofString());
	}

	@Test
	public void anAddedEntitlementGoesIntoThePolicyOnceForItsTarget() throws Exception {
		get("login");
		HttpResponse<String> page = get("add_entitlement?operation=add_entitlement&name=Staff");
		assertEquals(200, page.statusCode());
		assertTrue(page.body(), page.body().contains("<option value=\"ITIMService\" selected>ITIMService</option>"));

		String commit = "add_entitlement?command=commit_add_entitlement&entitlement_type=1&target_type=0&target_name=ITIMService";
		page = get(commit);
		assertTrue(page.body(), page.body().contains("refreshPolicyParent('The entitlement was added to the policy.')"));
		assertEquals(1, POLICY.getEntitlements().size());
		Entitlement added = (Entitlement) POLICY.getEntitlements().iterator().next();
		assertEquals("0;ITIMService", added.getTarget().toString());
		assertEquals(Entitlement.TYPE_AUTOMATIC, added.getType());

		// a second entitlement for the same services is refused
		page = get(commit);
		assertTrue(page.body(), page.body().contains("invalidEntitlementMsgDisplay('The policy already has an entitlement for these services.')"));
		assertEquals(1, POLICY.getEntitlements().size());
	}
}
