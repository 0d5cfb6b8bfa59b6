package com.ibm.itim.webclient.util;

import com.ibm.itim.apps.UserAuthInfo;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.util.I18NMessage;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.transform.ErrorListener;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Base of the web client servlets: who the user is and in what language, messages, tracing, and
 * the rendering of a page: the servlet builds the page as XML and has it turned into HTML by a
 * stylesheet (enrole.xsl unless another is named), looked up in the web application's /xsl/
 * folder, else on the class path under xsl/. The stylesheet gets the parameters the servlet
 * gives plus contextPath, language and helpLink.
 */
public abstract class BaseServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	public static final String DEFAULT_STYLESHEET = "enrole.xsl";
	public static final String ERROR_MESSAGE = "errorMessage";

	/**
	 * Compiled stylesheets are kept by name, shared by all servlets and never removed. A changed
	 * stylesheet file is read again only after a restart.
	 */
	private static final Map TEMPLATES = new HashMap();
	/** A page that is no well-formed XML fails (some processors only print the error and write nothing). */
	private static final ErrorListener FAIL_ON_ERROR = new ErrorListener() {
		public void warning(TransformerException e) {
		}

		public void error(TransformerException e) throws TransformerException {
			throw e;
		}

		public void fatalError(TransformerException e) throws TransformerException {
			throw e;
		}
	};
	/** The servlet's trace logger. */
	protected transient PDLogger traceLogger = JLogUtil.getTraceLogger(getClass());

	private PDLogger trace() {
		if (traceLogger == null)
			traceLogger = JLogUtil.getTraceLogger(getClass());
		return traceLogger;
	}

	/** The label of an entry's status: active (0) or inactive. */
	public String getStatusString(I18NMessage labels, int status) {
		// Every status other than 0 is inactive, for example 1 or -1.
		return labels.getMessage(status == 0 ? "active" : "inactive");
	}

	/**
	 * The charset must be set before getWriter() is called; otherwise the writer does not encode
	 * UTF-8.
	 */
	public static void setUTF8ContentType(HttpServletResponse res) {
		res.setContentType("text/html; charset=UTF-8");
		res.setCharacterEncoding("UTF-8");
	}

	public Locale getLocale(HttpServletRequest req) {
		return LocaleUtil.getLocale(req);
	}

	public UserAuthInfo getUserAuthInfo(HttpServletRequest req) {
		return UserAuthHelper.getUserAuthInfo(req);
	}

	public String getUserDN(HttpServletRequest req) {
		UserAuthInfo info = getUserAuthInfo(req);
		// Null when the request has no auth info, such as when no one is signed in.
		return info == null ? null : info.getUserDN();
	}

	public String getUserID(HttpServletRequest req) {
		UserAuthInfo info = getUserAuthInfo(req);
		return info == null ? null : info.getUserId();
	}

	public String getPersonDN(HttpServletRequest req) {
		return UserAuthHelper.getPersonDN(req);
	}

	public int getSystemRoleCategory(HttpServletRequest req) {
		return UserAuthHelper.getSystemRoleCategory(req);
	}

	public boolean isSystemAdmin(HttpServletRequest req) {
		return getSystemRoleCategory(req) == UserAuthHelper.SYSTEM_ADMINISTRATOR;
	}

	/** The text of an error message key in the user's language. */
	public String getErrorMessage(HttpServletRequest req, String key) {
		return new I18NMessage(getLocale(req), I18NMessage.ERRORMESSAGES_BUNDLE).getMessage(key);
	}

	/** Hands the message of the key to the page shown next (request and session "errorMessage"). */
	public void displayErrorMessage(HttpServletRequest req, String key) {
		String message = getErrorMessage(req, key);
		req.setAttribute(ERROR_MESSAGE, message);
		// The request copy lasts only for this request. The session copy (the session is created
		// if needed) outlives it.
		req.getSession(true).setAttribute(ERROR_MESSAGE, message);
	}

	/** Where the page's Cancel leads. */
	public void setAbortURL(HttpServletRequest req, String url) {
		NavigationHelper.setAbortURL(req, url);
	}

	/** The help link of the page the request asks for ("helpTopic"), or of the servlet. */
	public String getHelp(HttpServletRequest req) {
		String topic = req.getParameter("helpTopic");
		// Without a helpTopic, the help of the servlet is linked, looked up by the servlet's name.
		return HelpUtil.getHelpURL(getServletContext(), req, topic != null ? topic : getServletName());
	}

	public void logRequest(HttpServletRequest req) {
		StringBuffer sb = new StringBuffer(req.getRequestURI());
		for (Enumeration names = req.getParameterNames(); names.hasMoreElements();) {
			String name = (String) names.nextElement();
			// A parameter whose name contains "password" in any case, such as "newPassword", is
			// logged as ***. Only the first value of each parameter is logged.
			sb.append(' ').append(name).append('=').append(name.toLowerCase().indexOf("password") >= 0 ? "***" : req.getParameter(name));
		}
		trace().text(Level.DEBUG_MAX, this, "logRequest", sb.toString());
	}

	public void traceText(String method, String text) {
		trace().text(Level.DEBUG_MAX, this, method, text);
	}

	public void traceException(String method, Exception e, String info) {
		trace().exception(Level.DEBUG_MIN, this, method, e, info != null ? info : e.getMessage());
	}

	public void toHtml(String xml, HttpServletRequest req, HttpServletResponse res) throws ServletException {
		toHtml(xml, new HashMap(), DEFAULT_STYLESHEET, req, res);
	}

	public void toHtml(String xml, Map params, HttpServletRequest req, HttpServletResponse res) throws ServletException {
		toHtml(xml, params, DEFAULT_STYLESHEET, req, res);
	}

	/** Writes the page: the XML turned into HTML by the named stylesheet. */
	public void toHtml(String xml, Map params, String stylesheet, HttpServletRequest req, HttpServletResponse res)
			throws ServletException {
		try {
			// A Transformer is made for each call: Templates can be shared between threads, but a
			// Transformer cannot.
			Transformer transformer = templates(stylesheet).newTransformer();
			transformer.setErrorListener(FAIL_ON_ERROR);
			if (params != null) {
				for (Iterator itr = params.entrySet().iterator(); itr.hasNext();) {
					Map.Entry e = (Map.Entry) itr.next();
					// Entries with a null key or value are skipped.
					if (e.getKey() != null && e.getValue() != null)
						transformer.setParameter(e.getKey().toString(), e.getValue().toString());
				}
			}
			// These are set after the caller's parameters, so they override any of the same name.
			transformer.setParameter("contextPath", req.getContextPath());
			transformer.setParameter("language", getLocale(req).getLanguage());
			// A caller's helpLink key suppresses the default even when its value is null. In that
			// case helpLink is left unset.
			if (params == null || !params.containsKey("helpLink"))
				transformer.setParameter("helpLink", getHelp(req));
			// The content type is set again here, before getWriter(), so every page is written as
			// UTF-8.
			setUTF8ContentType(res);
			transformer.transform(new StreamSource(new StringReader(xml)), new StreamResult(res.getWriter()));
		} catch (TransformerException e) {
			throw new ServletException("page could not be rendered with " + stylesheet, e);
		} catch (IOException e) {
			throw new ServletException(e);
		}
	}

	private Templates templates(String stylesheet) throws TransformerException, IOException {
		// The whole lookup is synchronized, so each stylesheet is compiled once; other requests
		// wait on it.
		synchronized (TEMPLATES) {
			Templates t = (Templates) TEMPLATES.get(stylesheet);
			if (t == null) {
				// The web application's /xsl/ folder comes first, then the class path. If neither
				// has the stylesheet, a TransformerException follows, which toHtml turns into a
				// ServletException.
				URL url = getServletContext().getResource("/xsl/" + stylesheet);
				if (url == null)
					url = BaseServlet.class.getClassLoader().getResource("xsl/" + stylesheet);
				if (url == null)
					throw new TransformerException("no stylesheet " + stylesheet);
				try (InputStream in = url.openStream()) {
					// The system id lets relative imports and includes resolve against the
					// stylesheet's own location.
					t = TransformerFactory.newInstance().newTemplates(new StreamSource(in, url.toExternalForm()));
				}
				TEMPLATES.put(stylesheet, t);
			}
			return t;
		}
	}

	/** The text with '%' written as "%25", for a value put into a URL. */
	public static String escapePercentInURL(String s) {
		// Only '%' is changed: "50%" gives "50%25".
		return s == null ? null : s.replace("%", "%25");
	}

	/** The text with "%20" read back as blanks. */
	public static String unescapePercent20(String s) {
		// Only "%20" is read back: "a%20b" gives "a b", while '+' stays as it is.
		return s == null ? null : s.replace("%20", " ");
	}

	/** The text with the single quotes escaped for a JavaScript string. */
	public static String escapeSingleQuote(String s) {
		// For example, "it's" gives "it\'s".
		return s == null ? null : s.replace("'", "\\'");
	}

	/** The text made safe inside a JavaScript string: quotes, backslashes and non-ASCII as \\uXXXX. */
	public static String escapeUnicodeInJS(String s) {
		if (s == null)
			return null;
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' || c == '\'' || c == '"')
				sb.append('\\').append(c);
			else if (c > 127 || c < 32)
				sb.append(String.format("\\u%04x", Integer.valueOf(c)));
			else
				sb.append(c);
		}
		return sb.toString();
	}

	/** The text with every occurrence of the pattern replaced. */
	public static String replaceAmpersand(String s, String pattern, String replacement) {
		// The pattern is replaced literally, not as a regular expression. For example, "&" with
		// "&amp;" turns "a&b" into "a&amp;b".
		return s == null ? null : s.replace(pattern, replacement);
	}
}
