package com.ibm.itim.webclient.formdesigner;

import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.ejb.formViewer.FormProcessor;
import com.ibm.itim.apps.ejb.formdesigner.FormManager;
import com.ibm.itim.apps.ejb.formdesigner.FormManagerHome;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.jaas.spi.PlatformPrincipal;
import com.ibm.itim.util.EJBFactory;
import com.ibm.itim.webclient.util.BaseServlet;
import com.ibm.itim.webclient.util.LocaleUtil;
import com.ibm.itim.webclient.util.UserAuthHelper;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.security.auth.Subject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
 * The server side of the form designer applet, at its code base (FormDesigner.FORM_SERVLET):
 * {@code formdesigner?sessionID=<console session id>&request_type=N} hands the request to the
 * FormManager bean for the user signed in to that session: 0 the form tree, 1 the template of
 * object_profile, 2 saves the posted template (UTF-8 body) as that profile's, 3 previews the posted
 * template (written with writeUTF) as HTML, 4 deletes the profile's template, 5 the profile's
 * default form, 6 the categories, 7 the classes of category, 8 the attributes of object_profile.
 * Without request_type the request only keeps the session alive.
 * <p>
 * The applet names the console's session by its id. A browser's plug-in sends the session cookie
 * with the request; a launcher outside the browser does not, so this class is also the context's
 * session listener and keeps the sessions by id to find the one named.
 */
public class FormDesignerServlet extends BaseServlet implements HttpSessionListener {
	private static final long serialVersionUID = 1L;

	public static final String SESSION_ID = "sessionID";
	public static final String REQUEST_TYPE = "request_type";
	public static final String OBJECT_PROFILE = "object_profile";
	public static final String CATEGORY = "category";

	private static final Map SESSIONS = new ConcurrentHashMap();

	public void sessionCreated(HttpSessionEvent event) {
		SESSIONS.put(event.getSession().getId(), event.getSession());
	}

	public void sessionDestroyed(HttpSessionEvent event) {
		SESSIONS.remove(event.getSession().getId());
	}

	/**
	 * A parameter of the query string. The applet posts a preview with no content type, which a
	 * container takes for form data, so the parameters are read from the query alone.
	 */
	static String query(HttpServletRequest req, String name) throws UnsupportedEncodingException {
		String query = req.getQueryString();
		String[] pairs = query == null ? new String[0] : query.split("&");
		for (int i = 0; i < pairs.length; i++) {
			int eq = pairs[i].indexOf('=');
			if (eq > 0 && URLDecoder.decode(pairs[i].substring(0, eq), "UTF-8").equals(name))
				return URLDecoder.decode(pairs[i].substring(eq + 1), "UTF-8");
		}
		return null;
	}

	/** The session the request names: its own (by cookie) when that is the one, else the one of the id. */
	static HttpSession getNamedSession(HttpServletRequest req) throws UnsupportedEncodingException {
		String id = query(req, SESSION_ID);
		HttpSession own = req.getSession(false);
		if (own != null && (id == null || own.getId().equals(id)))
			return own;
		return id == null ? null : (HttpSession) SESSIONS.get(id);
	}

	protected void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		HttpSession session = getNamedSession(req);
		PlatformPrincipal principal = session == null ? null
				: PlatformPrincipal.getPrincipal((Subject) session.getAttribute(UserAuthHelper.SUBJECT));
		if (principal == null) {
			res.sendError(HttpServletResponse.SC_UNAUTHORIZED);
			return;
		}
		// A session found by its id alone (no cookie) is not one the container counts as used by the
		// request: setting its timeout again starts the timeout anew.
		session.setMaxInactiveInterval(session.getMaxInactiveInterval());
		String type = query(req, REQUEST_TYPE);
		if (type == null)
			return;
		AuthenticationObject token = principal.getAuthenticationObject();
		Object chosen = session.getAttribute(LocaleUtil.LOCALE);
		Locale locale = chosen instanceof Locale ? (Locale) chosen : req.getLocale();
		String profile = query(req, OBJECT_PROFILE);
		String tenant = token.getTenantDN().toString();
		String answer = null;
		try {
			if (type.equals("3")) {
				String template = new DataInputStream(req.getInputStream()).readUTF();
				toHtml(new FormProcessor().populateForm(template, new HashMap(), null, locale, null, null), req, res);
				return;
			}
			FormManager manager = ((FormManagerHome) EJBFactory.getHome("enroleejb.FormManagerHome", FormManagerHome.class))
					.create();
			switch (type) {
			case "0":
				answer = manager.getFormTree(token, locale);
				break;
			case "1":
				answer = manager.fetchFormTemplate(token, profile, locale);
				break;
			case "2":
				manager.saveFormTemplate(token, profile, new String(req.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
				break;
			case "4":
				manager.removeFormTemplate(token, profile);
				break;
			case "5":
				answer = manager.resetFormTemplate(token, profile, locale);
				break;
			case "6":
				answer = manager.getCategoryNodes(token);
				break;
			case "7":
				answer = manager.getCustomClassNodes(token, tenant, query(req, CATEGORY));
				break;
			case "8":
				answer = manager.getAttributeSchemaNodes(token, tenant, locale, profile);
				break;
			default:
				res.sendError(HttpServletResponse.SC_BAD_REQUEST);
				return;
			}
		} catch (AuthorizationException e) {
			res.sendError(HttpServletResponse.SC_FORBIDDEN);
			return;
		} catch (IOException | ServletException e) {
			throw e;
		} catch (Exception e) {
			throw new ServletException(e);
		}
		res.setContentType("application/xml; charset=UTF-8");
		if (answer != null)
			res.getOutputStream().write(answer.getBytes(StandardCharsets.UTF_8));
	}
}
