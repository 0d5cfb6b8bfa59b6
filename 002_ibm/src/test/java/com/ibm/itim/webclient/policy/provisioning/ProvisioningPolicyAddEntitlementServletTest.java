/*
 * Drives the add-entitlement, workflow-list and policy-manager servlets over HTTP in an embedded
 * Jetty server, against a test directory and an in-process workflow designer bean. setUp signs a
 * token, binds a home proxy whose manager forwards to a real WfDesignerManagerBean, stores two
 * workflow definitions through that bean, and maps the servlets under /enrole. Each test first
 * calls the login servlet, which puts the subject and the shared POLICY into the session; the
 * client's cookie store carries that session into every later request. The assertions then read
 * POLICY directly, because the servlets edit the object the session holds.
 */
package com.ibm.itim.webclient.policy.provisioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.home.PlatformSigner;
import com.ibm.itim.apps.ejb.workflow.designer.WfDesignerManager;
import com.ibm.itim.apps.ejb.workflow.designer.WfDesignerManagerBean;
import com.ibm.itim.apps.ejb.workflow.designer.WfDesignerManagerHome;
import com.ibm.itim.apps.jaas.spi.PlatformPrincipal;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.ldap.TestDirectory;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.policy.Entitlement;
import com.ibm.itim.dataservices.model.policy.ProvisioningPolicy;
import com.ibm.itim.dataservices.model.policy.ProvisioningPolicyEntity;
import com.ibm.itim.dataservices.model.policy.ProvisioningPolicySearch;
import com.ibm.itim.dataservices.model.workflow.CustomProcess;
import com.ibm.itim.util.EJBFactory;
import com.ibm.itim.util.MapContextFactory;
import com.ibm.itim.webclient.util.RequestURL;
import com.ibm.itim.webclient.util.UserAuthHelper;

import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.util.Collection;

import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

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
 * The add-entitlement page offers the tenant's service profiles; a committed entitlement goes into
 * the policy being edited, one for services the policy already covers does not. The workflow list
 * offers the definitions of the target's service profile; the pick goes into the entitlement, and
 * the policy page lists it and stores the policy in the directory.
 */
public class ProvisioningPolicyAddEntitlementServletTest {
	/**
	 * Static because Jetty builds the Login servlet from its class, so the servlet can reach test
	 * state only through static fields; setUp replaces the policy before each test, so
	 * entitlements never carry over between tests.
	 */
	static ProvisioningPolicy POLICY;
	/**
	 * DN of the ITIMService workflow stored in setUp; the second test expects the saved
	 * entitlement to point at it.
	 */
	static DistinguishedName approveDN;
	static final DistinguishedName TENANT = new DistinguishedName("ou=acme,dc=com");
	/**
	 * Organization under the tenant: it is set on the token as org_dn and appended to TENANT to
	 * form the compound DN used both to store the workflows and to search for the saved policy.
	 */
	static final DistinguishedName ORG = new DistinguishedName("erglobalid=00000000000000000000,ou=acme,dc=com");
	static AuthenticationObject token;

	private TestDirectory directory;
	private Server server;
	private String base;
	private final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

	/** Signs the system administrator in and starts editing a policy, as the policy page does. */
	public static class Login extends HttpServlet {
		/**
		 * Handles every HTTP method alike; creating the session here gives the client the cookie
		 * that later requests send back.
		 */
		protected void service(HttpServletRequest req, HttpServletResponse res) {
			Subject subject = new Subject();
			subject.getPrincipals().add(new PlatformPrincipal(token));
			req.getSession(true).setAttribute(UserAuthHelper.SUBJECT, subject);
			req.getSession().setAttribute("new_prov_policy", POLICY);
		}
	}

	@Before
	public void setUp() throws Exception {
		directory = new TestDirectory();
		POLICY = new ProvisioningPolicy();
		token = new AuthenticationObject("itim manager",
				new DistinguishedName("eruid=itim manager,ou=systemUser,ou=itim,ou=acme,dc=com"), TENANT);
		token.setProperty("org_dn", ORG);
		new PlatformSigner().sign(token);
		WfDesignerManagerBean bean = new WfDesignerManagerBean();
		bean.ejbCreate();
		MapContextFactory.install();
		EJBFactory.reset();
		ClassLoader loader = getClass().getClassLoader();
		// Stands in for the remote WfDesignerManager: methods declared by EJBObject answer null,
		// and every other call is looked up on WfDesignerManagerBean by name and parameter types
		// and invoked on the one bean, so the servlets and setUp share its state.
		Object manager = Proxy.newProxyInstance(loader, new Class[] { WfDesignerManager.class },
				(p, m, a) -> m.getDeclaringClass() == EJBObject.class ? null
						: WfDesignerManagerBean.class.getMethod(m.getName(), m.getParameterTypes()).invoke(bean, a));
		// The home proxy returns the same manager for any method, so whatever home call the
		// servlets make yields the forwarding proxy.
		MapContextFactory.BOUND.put("enroleejb.WfDesignerManagerHome",
				Proxy.newProxyInstance(loader, new Class[] { WfDesignerManagerHome.class }, (p, m, a) -> manager));
		CompoundDN org = new CompoundDN(TENANT);
		org.append(ORG);
		// One workflow per service profile, so the workflow list can be checked to show the
		// ITIMService one and leave out the PosixAixProfile one.
		for (String profile : new String[] { "ITIMService", "PosixAixProfile" }) {
			CustomProcess process = new CustomProcess(new AttributeValues());
			process.setName("approve " + profile);
			process.setServiceProfileName(profile);
			process.setProcessDefinition("<PROCESSDEFINITION WORKFLOWID=\"EP\" NAME=\"approve\"/>");
			if (profile.equals("ITIMService"))
				approveDN = bean.addWfDef(token, org, process).getDistinguishedName();
			else
				bean.addWfDef(token, org, process);
		}
		// Port 0 lets the server pick a free port, which is read back from its URI to build base.
		server = new Server(0);
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.setContextPath("/enrole");
		context.addServlet(Login.class, "/login");
		// Each servlet is mapped at its own URL constant, the same constants the requests below
		// build their paths from.
		context.addServlet(ProvisioningPolicyAddEntitlementServlet.class, "/" + ProvisioningPolicyAddEntitlementServlet.URL);
		context.addServlet(ProvisioningPolicyWFDefListServlet.class, "/" + RequestURL.PROVISIONING_POLICY_WF_DEF_LIST_SERVLET);
		context.addServlet(ProvisioningPolicyMgrServlet.class, "/" + RequestURL.PROVISIONING_POLICY_MGR_SERVLET);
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
	 * Sends a GET relative to base; the shared client keeps the session cookie from login, so each
	 * request continues the same session.
	 */
	private HttpResponse<String> get(String path) throws Exception {
		return client.send(HttpRequest.newBuilder(URI.create(base + path)).build(), HttpResponse.BodyHandlers.ofString());
	}

	@Test
	public void anAddedEntitlementGoesIntoThePolicyOnceForItsTarget() throws Exception {
		get("login");
		HttpResponse<String> page = get("add_entitlement?operation=add_entitlement&name=Staff");
		assertEquals(200, page.statusCode());
		assertTrue(page.body(), page.body().contains("<option value=\"ITIMService\">ITIMService</option>"));

		// Commit parameters: entitlement type 1 and a target of type 0 naming ITIMService. The
		// same string is sent twice to check the duplicate case.
		String commit = "add_entitlement?command=commit_add_entitlement&entitlement_type=1&target_type=0&target_name=ITIMService";
		page = get(commit);
		assertTrue(page.body(), page.body().contains("refreshPolicyParent('The entitlement was added to the policy.')"));
		assertEquals(1, POLICY.getEntitlements().size());
		Entitlement added = (Entitlement) POLICY.getEntitlements().iterator().next();
		// The target reads back as its type and name joined by a semicolon, and entitlement type 1
		// comes back as TYPE_AUTOMATIC.
		assertEquals("0;ITIMService", added.getTarget().toString());
		assertEquals(Entitlement.TYPE_AUTOMATIC, added.getType());

		// a second entitlement for the same services is refused
		page = get(commit);
		assertTrue(page.body(), page.body().contains("invalidEntitlementMsgDisplay('The policy already has an entitlement for these services.')"));
		assertEquals(1, POLICY.getEntitlements().size());
	}

	@Test
	public void aPickedWorkflowGoesIntoTheEntitlementAndThePolicyPageStoresThePolicy() throws Exception {
		get("login");
		get("add_entitlement?operation=add_entitlement&name=Staff");
		// get_access_info, with the workflow-list servlet as its destination, shows the workflows
		// of the entitlement's target profile.
		HttpResponse<String> page = get("add_entitlement?command=get_access_info&destination="
				+ RequestURL.PROVISIONING_POLICY_WF_DEF_LIST_SERVLET + "&entitlement_type=1&target_type=0&target_name=ITIMService");
		assertTrue(page.body(), page.body().contains(">approve ITIMService</a>"));
		assertFalse(page.body(), page.body().contains("approve PosixAixProfile"));

		// With (?s) the pattern spans line breaks, and the greedy leading .* makes it capture the
		// last submitToPPE link in the page. If there is no such link, replaceAll returns the
		// whole body unchanged.
		String pick = page.body().replaceAll("(?s).*href=\"(add_entitlement\\?command=submitToPPE[^\"]*)\".*", "$1");
		// The href is HTML-escaped, so each &amp; is turned back into & before the link is
		// requested.
		page = get(pick.replace("&amp;", "&"));
		assertTrue(page.body(), page.body().contains("approve ITIMService"));
		get("add_entitlement?command=commit_add_entitlement");

		// The commit above sends no parameters and uses the entitlement already being edited in
		// the session; the entitlements tab then lists it as row 0, with its workflow.
		page = get(RequestURL.PROVISIONING_POLICY_MGR_SERVLET + "?tabselected=entitlements");
		assertTrue(page.body(), page.body().contains("name=\"userlist_box\" value=\"0\""));
		assertTrue(page.body(), page.body().contains("approve ITIMService"));

		page = get(RequestURL.PROVISIONING_POLICY_MGR_SERVLET + "?command=submit&name=" + URLEncoder.encode("Staff", "UTF-8"));
		assertTrue(page.body(), page.body().contains("The provisioning policy was saved."));
		// The search runs under the same tenant-plus-organization compound DN that the workflows
		// were stored under.
		CompoundDN context = new CompoundDN(TENANT);
		context.append(ORG);
		Collection found = new ProvisioningPolicySearch().searchByFilter(context, "(erpolicyitemname=Staff)",
				new SearchParameters()).toCollection();
		assertEquals(1, found.size());
		ProvisioningPolicy stored = (ProvisioningPolicy) ((ProvisioningPolicyEntity) found.iterator().next()).getDirectoryObject();
		Entitlement entitlement = (Entitlement) stored.getEntitlements().iterator().next();
		assertEquals("0;ITIMService", entitlement.getTarget().toString());
		// The stored entitlement keeps the picked workflow, the one whose DN setUp recorded.
		assertEquals(approveDN, entitlement.getProcessDN());
	}
}
