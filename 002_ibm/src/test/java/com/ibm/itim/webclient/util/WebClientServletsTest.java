package com.ibm.itim.webclient.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.itim.webclient.workflow.designer.servlet.WFDeleteServlet;

import java.io.IOException;
import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The web client servlets answer through Jetty under their mapping names and render their pages through enrole.xsl. */
public class WebClientServletsTest {
	private Server server;
	private String base;
	private final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

	/** A list page as the list servlets make one: it names itself as the sort destination and renders its rows. */
	public static class PeopleList extends ListRenderingServlet {
		/**
		 * "people" matches the /people mapping, so a sort sent to /list comes back to this page.
		 */
		public void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
			req.getSession(true).setAttribute(SORT_DESTINATION, "people");
			req.getSession().setAttribute(FIRST_SORT_BY, "cn");
			// A message set by another servlet replaces the row, so 586 can see it.
			Object message = req.getAttribute("message");
			toHtml("<page name='people'><body><cue>" + (message != null ? "message" : "Ann Lee") + "</cue>"
					+ "<redo>" + req.getAttribute(REDO_SEARCH) + "</redo></body></page>", req, res);
		}
	}

	@Before
	public void setUp() throws Exception {
		server = new Server(0);
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.setContextPath("/enrole");
		context.addServlet(ListRenderingServlet.class, "/list");
		context.addServlet(WFDeleteServlet.class, "/" + WFDeleteServlet.URL);
		context.addServlet(PeopleList.class, "/people");
		// The same page is mapped as workflow_list, so the delete servlet's way back to the list
		// lands here with its message.
		context.addServlet(PeopleList.class, "/workflow_list");
		server.setHandler(context);
		server.start();
		base = "http://127.0.0.1:" + server.getURI().getPort() + "/enrole/";
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
	}

	private HttpResponse<String> get(String path) throws Exception {
		return client.send(HttpRequest.newBuilder(URI.create(base + path)).build(), HttpResponse.BodyHandlers.ofString());
	}

	@Test
	public void listSortAndWorkflowDeleteAnswer() throws Exception {
		// This first request creates the session holding the sort destination and first column
		// that /list then uses.
		HttpResponse<String> page = get("people");
		assertEquals(200, page.statusCode());
		assertTrue(page.body(), page.body().contains("<div class=\"cue\">Ann Lee</div>"));

		// a new sort column: the constraints change, the search is redone and the page keeps the sort
		page = get("list?sortBy=sn&sortOrder=descending");
		assertEquals(200, page.statusCode());
		assertTrue(page.body(), page.body().contains("<div class=\"redo\">true</div>"));
		assertTrue(page.body(), page.body().contains("value=\"sn\""));
		assertTrue(page.body(), page.body().contains("value=\"descending\""));

		// nothing chosen to delete: back to the workflow list with a message
		page = get(WFDeleteServlet.URL);
		assertEquals(200, page.statusCode());
		assertTrue(page.body(), page.body().contains("<div class=\"cue\">message</div>"));
	}
}
