/*
 * Drives WfDesignerManagerBean both directly and through the workflow list and delete servlets in
 * an embedded Jetty server. setUp signs a token, creates the bean, installs MapContextFactory and
 * binds a proxy home whose methods all return a proxy forwarding business calls to that same bean.
 * The token and bean are static fields so the Login servlet, which Jetty instantiates, can reach
 * them. An HttpClient with a cookie manager keeps the session the login request opens. tearDown
 * stops the server and undoes the factory setup before closing the directory.
 */
package com.ibm.itim.apps.ejb.workflow.designer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.home.PlatformSigner;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.ldap.TestDirectory;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.policy.Entitlement;
import com.ibm.itim.dataservices.model.policy.ProvisioningPolicy;
import com.ibm.itim.dataservices.model.policy.ProvisioningPolicyFactory;
import com.ibm.itim.dataservices.model.workflow.CustomProcess;
import com.ibm.itim.util.EJBFactory;
import com.ibm.itim.util.MapContextFactory;
import com.ibm.itim.webclient.workflow.designer.servlet.WFDeleteServlet;
import com.ibm.itim.webclient.workflow.designer.servlet.WFListServlet;

import java.lang.reflect.Proxy;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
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
 * The workflow designer bean behind the workflow list and delete pages, against the seed tree: a
 * definition added through the bean is deleted from the list page; one that a provisioning policy
 * names is not removed.
 */
public class WfDesignerManagerBeanTest {
	private static final DistinguishedName TENANT = new DistinguishedName("ou=acme,dc=com");
	private static final DistinguishedName ORG = new DistinguishedName("erglobalid=00000000000000000000,ou=acme,dc=com");
	private static final DistinguishedName USER = new DistinguishedName("eruid=itim manager,ou=systemUser,ou=itim,ou=acme,dc=com");
	private static final String XML = "<PROCESSDEFINITION WORKFLOWID=\"EP\" NAME=\"approve\"/>";

	/**
	 * Static because Jetty creates Login itself and cannot be handed this instance; setUp replaces
	 * both fields for each test.
	 */
	static AuthenticationObject token;
	static WfDesignerManagerBean bean;

	private TestDirectory directory;
	private Server server;
	private CompoundDN context;
	/**
	 * The cookie manager carries the session cookie from the login request to the later posts.
	 */
	private final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
	private String base;

	/** Signs the session in as the login does: its subject holds the signed token. */
	public static class Login extends HttpServlet {
		/**
		 * Stores the signed token as a private credential of a new Subject, under the session
		 * attribute named subject; this is the only place in the test where the session gets it.
		 */
		protected void service(HttpServletRequest req, HttpServletResponse res) {
			Subject subject = new Subject();
			subject.getPrivateCredentials().add(token);
			req.getSession(true).setAttribute("subject", subject);
		}
	}

	@Before
	public void setUp() throws Exception {
		directory = new TestDirectory();
		token = new AuthenticationObject("itim manager", USER, TENANT);
		new PlatformSigner().sign(token);
		bean = new WfDesignerManagerBean();
		bean.ejbCreate();
		context = new CompoundDN(TENANT);
		context.append(ORG);

		MapContextFactory.install();
		// Reset both here and in tearDown, so each test starts and ends with a clean factory.
		EJBFactory.reset();
		ClassLoader loader = getClass().getClassLoader();
		// Calls to methods declared by EJBObject return null; every other call is looked up on the
		// bean class by name and parameter types and invoked on the shared bean.
		final Object manager = Proxy.newProxyInstance(loader, new Class[] { WfDesignerManager.class },
				(p, m, a) -> m.getDeclaringClass() == EJBObject.class ? null
						: WfDesignerManagerBean.class.getMethod(m.getName(), m.getParameterTypes()).invoke(bean, a));
		// Every method of the home proxy, whatever its arguments, returns the same manager proxy.
		MapContextFactory.BOUND.put("enroleejb.WfDesignerManagerHome",
				Proxy.newProxyInstance(loader, new Class[] { WfDesignerManagerHome.class }, (p, m, a) -> manager));

		// Port 0 lets the system pick a free port, which is read back after start to build the
		// base URL.
		server = new Server(0);
		// SESSIONS enables the HTTP session that Login writes to and the other pages share.
		ServletContextHandler web = new ServletContextHandler(ServletContextHandler.SESSIONS);
		web.setContextPath("/enrole");
		web.addServlet(Login.class, "/login");
		web.addServlet(WFListServlet.class, "/" + WFListServlet.URL);
		web.addServlet(WFDeleteServlet.class, "/" + WFDeleteServlet.URL);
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
	 * Posts a URL-encoded form to a page under the base URL and returns the body as a string; the
	 * shared client sends the session cookie.
	 */
	private String post(String page, String form) throws Exception {
		return client.send(HttpRequest.newBuilder(URI.create(base + page)).header("Content-Type",
				"application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(form)).build(),
				HttpResponse.BodyHandlers.ofString()).body();
	}

	/**
	 * Creates a custom process with the fixed definition XML under the test's context and returns
	 * its DN.
	 */
	private DistinguishedName add(String name) throws Exception {
		CustomProcess process = new CustomProcess(new AttributeValues());
		process.setName(name);
		process.setProcessDefinition(XML);
		return bean.addWfDef(token, context, process).getDistinguishedName();
	}

	@Test
	public void aDefinitionAddedThroughTheBeanIsDeletedFromTheListPage() throws Exception {
		DistinguishedName dn = add("Manager approval");
		assertTrue(bean.isWfDefExist(token, context, "Manager approval"));

		// A GET to login opens the session and stores the subject before any page is posted.
		client.send(HttpRequest.newBuilder(URI.create(base + "login")).build(), HttpResponse.BodyHandlers.ofString());
		String list = post(WFListServlet.URL, "");
		assertTrue(list, list.contains("Manager approval"));
		assertTrue(list, list.contains("formaction=\"" + WFDeleteServlet.URL + "\""));
		// The checkbox value is the definition's DN, which the delete page later receives back.
		assertTrue(list, list.contains("name=\"workflowCB\" value=\"" + dn.getAsString() + "\""));

		// nothing chosen: the list again, with the delete page's message
		list = post(WFDeleteServlet.URL, "");
		assertTrue(list, list.contains("<div class=\"message\">No entries are selected.</div>"));
		// the selection is asked to be confirmed, then deleted and the list shown again without it
		String confirm = post(WFDeleteServlet.URL, "workflowCB=" + URLEncoder.encode(dn.getAsString(), "UTF-8"));
		assertTrue(confirm, confirm.contains("value=\"doDelete\"") && confirm.contains(">Manager approval</a>"));
		// This post sends only command=doDelete and no selection, so the selection from the
		// previous post must be kept between requests.
		list = post(WFDeleteServlet.URL, "command=doDelete");
		assertTrue(list, list.contains("name=\"" + WFListServlet.URL + "\""));
		assertFalse(list, list.contains("Manager approval"));
		// The deletion is also checked through the bean, not only on the page.
		assertFalse(bean.isWfDefExist(token, context, "Manager approval"));
	}

	@Test
	public void aDefinitionAPolicyNamesIsNotRemoved() throws Exception {
		DistinguishedName dn = add("Mail approval");
		ProvisioningPolicy policy = new ProvisioningPolicy();
		policy.setAttribute(new AttributeValue(ProvisioningPolicy.ATTR_NAME, "Mail for all"));
		// A manual entitlement naming the definition DN is what ties the policy to the workflow.
		policy.setEntitlements(Collections.singletonList(new Entitlement(Entitlement.TYPE_MANUAL, null, null, dn)));
		// The policy is written through the factory directly, not through a bean.
		new ProvisioningPolicyFactory().create(context, policy);

		try {
			bean.removeWfDef(token, dn);
			fail("a definition a policy names was removed");
		} catch (AppProcessingException e) {
			// The refusal carries the bean's IN_USE message id.
			assertEquals(WfDesignerManagerBean.IN_USE, e.getMessageId());
		}
		// Looking up policies by the process DN returns the policy's name.
		assertEquals(Collections.singletonList("Mail for all"), bean.getPolicyNamesByWfProcess(token, dn));
		assertTrue(bean.isWfDefExist(token, context, "Mail approval"));
	}
}
