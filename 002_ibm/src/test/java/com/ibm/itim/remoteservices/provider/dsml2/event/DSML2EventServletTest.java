/*
 * Starts a DamlAgent with the user "agent" and the password "secret" and registers a service for
 * it in a test directory. The test then calls DSML2EventServlet.doPost directly, using request and
 * response objects built as dynamic proxies. post returns what the servlet wrote and reports any
 * status passed to sendError through an array. A first post with a wrong password must write
 * nothing and send 401. A second post with the right password must add the account under the
 * agent's service and answer with a success addResponse for the same request id.
 */
package com.ibm.itim.remoteservices.provider.dsml2.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.itim.dataservices.ldap.TestDirectory;
import com.ibm.itim.dataservices.model.domain.Account;
import com.ibm.itim.dataservices.model.domain.AccountEntity;
import com.ibm.itim.dataservices.model.domain.AccountTable;
import com.ibm.itim.dataservices.model.domain.ServiceSearch;
import com.ibm.itim.remoteservices.ejb.mediation.AgentServiceTest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.util.Base64;
import java.util.Collection;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.damlagent.DamlAgent;

/**
 * An agent posts the event of an account made on its resource to DSML2EventServlet: the service
 * signs on with its own credentials, the account lands in the directory, and the batch response
 * tells the agent it was taken.
 */
public class DSML2EventServletTest {
	private TestDirectory directory;
	private DamlAgent agent;

	@Before
	public void setUp() throws Exception {
		directory = new TestDirectory();
		// The name and password here must match what post puts in the Basic header, and only
		// "secret" does so.
		agent = new DamlAgent("agent", "secret");
		agent.start(0, null, null, null, null);
		// The account the servlet adds is later found under AgentServiceTest.SERVICE, the service
		// registered here for this agent.
		AgentServiceTest.addAgentService(directory, agent);
	}

	@After
	public void tearDown() throws Exception {
		// The agent is closed before the directory.
		agent.close();
		directory.close();
	}

	/**
	 * error is an out-parameter: sendError writes its status into error[0], and nothing resets it,
	 * so the same array reused for a later call keeps an earlier code. The return value is
	 * whatever the servlet wrote to the output stream, decoded as UTF-8.
	 */
	private static String post(String password, String body, int[] error) throws Exception {
		final ByteArrayInputStream in = new ByteArrayInputStream(body.getBytes("UTF-8"));
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The credentials are "agent:" plus the password, encoded to UTF-8 bytes and then Base64,
		// as HTTP Basic authentication requires.
		final String auth = "Basic " + Base64.getEncoder().encodeToString(("agent:" + password).getBytes("UTF-8"));
		// Methods are matched by name only, and every method not listed returns null. Because a
		// proxy that returns null for a primitive return type throws NullPointerException, any
		// such method the servlet calls needs a case here, as getContentLength has.
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(DSML2EventServletTest.class.getClassLoader(),
				new Class[] { HttpServletRequest.class }, (proxy, m, args) -> {
					switch (m.getName()) {
					case "getPathInfo": return "/acme/Agent";
					case "getHeader": return "Authorization".equals(args[0]) ? auth : null;
					// body.length() counts characters, and it equals the byte count only because
					// this body is ASCII.
					case "getContentLength": return Integer.valueOf(body.length());
					// Each call gets a new stream over the same buffer, so bytes already read stay
					// consumed.
					case "getInputStream": return new ServletInputStream() {
						public int read() { return in.read(); }
						// Finished once nothing is left in the buffer.
						public boolean isFinished() { return in.available() == 0; }
						public boolean isReady() { return true; }
						public void setReadListener(ReadListener l) { }
					};
					default: return null;
					}
				});
		// Only getOutputStream and sendError are served; every other method, including setStatus
		// or setHeader, is ignored and returns null.
		HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(DSML2EventServletTest.class.getClassLoader(),
				new Class[] { HttpServletResponse.class }, (proxy, m, args) -> {
					if (m.getName().equals("getOutputStream"))
						return new ServletOutputStream() {
							public void write(int b) { out.write(b); }
							public boolean isReady() { return true; }
							public void setWriteListener(WriteListener l) { }
						};
					if (m.getName().equals("sendError"))
						error[0] = ((Integer) args[0]).intValue();
					return null;
				});
		new DSML2EventServlet().doPost(request, response);
		return out.toString("UTF-8");
	}

	@Test
	public void anAccountEventOfTheAgentIsTakenIntoTheDirectory() throws Exception {
		String body = "<batchRequest xmlns=\"urn:oasis:names:tc:DSML:2:0:core\" requestID=\"e1\">"
				+ "<addRequest dn=\"eruid=carol\" requestID=\"a1\">"
				+ "<attr name=\"objectclass\"><value>erDirectoryAccount</value></attr>"
				+ "<attr name=\"eruid\"><value>carol</value></attr><attr name=\"cn\"><value>Carol</value></attr>"
				+ "</addRequest></batchRequest>";
		int[] error = new int[1];
		// With the wrong password the servlet writes no body and reports 401 through sendError.
		assertEquals("", post("wrong", body, error));
		assertEquals(HttpServletResponse.SC_UNAUTHORIZED, error[0]);

		// The same array is passed again and still holds the earlier 401; the assertions after
		// this call do not read it.
		String answer = post("secret", body, error);
		// The full answer is passed as the assertion message, so a failure shows what the servlet
		// wrote.
		assertTrue(answer, answer.contains("<addResponse requestID=\"a1\"><resultCode code=\"0\""));
		// Exactly one account must exist on the agent's service after the event.
		Collection accounts = new AccountTable(new ServiceSearch().lookup(AgentServiceTest.SERVICE)).getAll().toCollection();
		assertEquals(1, accounts.size());
		Account carol = (Account) ((AccountEntity) accounts.iterator().next()).getDirectoryObject();
		assertEquals("Carol", carol.getAttribute("cn").getString());
		// The account added from the event has no owner set.
		assertNull(carol.getOwnerDN());
	}
}
