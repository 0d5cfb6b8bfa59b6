package com.ibm.itim.webclient.request;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthenticationObjectExtractor;
import com.ibm.itim.apps.ejb.request.RequestManager;
import com.ibm.itim.apps.ejb.request.RequestManagerHome;
import com.ibm.itim.dataservices.ldap.LdapConnectionPoolManager;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.util.EJBFactory;
import com.ibm.itim.workflow.model.Assignment;
import com.ibm.itim.webclient.util.UserAuthHelper;
import com.ibm.itim.xttl.TemplateDocument;
import com.ibm.itim.xttl.TemplateParser;
import com.ibm.itim.xttl.exception.TemplateExecuteException;
import com.ibm.itim.xttl.exception.TemplateParseException;
import com.ibm.itim.xttl.segments.DefaultSegmentFactory;
import com.ibm.itim.xttl.segments.EnvironmentKeys;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.ejb.CreateException;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.LdapName;
import javax.security.auth.Subject;
import javax.servlet.http.HttpServletRequest;

/** What the request pages need to know of the people whose work they show. */
public class RequestUtil {
	/** The request parameter naming the person a delegate acts for. */
	public static final String WORK_OWNER = "workOwner";

	public RequestUtil() throws ApplicationException {
	}

	/** The person whose work is shown: the one the user acts for as delegate, else the user's own person. */
	public DistinguishedName getOwner(HttpServletRequest req) {
		// An empty parameter counts as absent.
		String owner = req.getParameter(WORK_OWNER);
		if (owner == null || owner.length() == 0)
			owner = UserAuthHelper.getPersonDN(req);
		// Null when there is neither a workOwner parameter nor a person DN for the user.
		return owner == null ? null : new DistinguishedName(owner);
	}

	/** The full name (cn) of the person. */
	public String getPersonName(Subject subject, DistinguishedName personDN) throws ApplicationException {
		LdapConnectionPoolManager pool = LdapConnectionPoolManager.getInstance();
		LdapContext ctx = null;
		try {
			// Once taken, the connection goes back to the pool in finally on every path.
			ctx = pool.getConnection();
			Attribute cn = ctx.getAttributes(new LdapName(personDN.toString()), new String[] { "cn" }).get("cn");
			// Only cn is read, and only its first value. With no cn, the DN itself is the name.
			return cn == null || cn.get() == null ? personDN.toString() : cn.get().toString();
		} catch (NamingException e) {
			// Any directory failure is reported as the person not being found, with the DN as the
			// token.
			throw new ApplicationException("com.ibm.itim.webclient.request.PERSON_NOT_FOUND", personDN.toString());
		} finally {
			if (ctx != null)
				pool.returnConnection(ctx);
		}
	}

	/**
	 * The text of a work item's description in the locale: the engine keeps the locale dependent
	 * parts of a description (bundle keys and their parameters) as template markup.
	 */
	public String parseXTTLWithLocale(String description, Locale locale) throws ApplicationException {
		Map environment = new HashMap();
		// With no locale, the template runs without a LOCALE entry in its environment.
		if (locale != null)
			environment.put(EnvironmentKeys.LOCALE, locale);
		try {
			return TemplateParser.newInstance(new DefaultSegmentFactory()).parseAndExecuteTemplate(
					new TemplateDocument(description, TemplateDocument.TYPE_TEXT), environment, false);
		} catch (TemplateParseException e) {
			throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
		} catch (TemplateExecuteException e) {
			throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
		}
	}

	/** The action text (cueText, ...) of the activity definition behind the work item. */
	public Map getActionText(HttpServletRequest req, long assignmentId) throws ApplicationException {
		// A bean is created for each call and removed in finally.
		RequestManager manager = requestManager();
		try {
			return manager.getActionTextFromActivityDefinition(signedToken(req), assignmentId);
		} catch (RemoteException e) {
			throw new ApplicationException(e.getMessage(), e);
		} finally {
			remove(manager);
		}
	}

	/** The work item (assignment) of the given id as the signed-in user may see it. */
	public Assignment getAssignment(HttpServletRequest req, String assignmentId) throws ApplicationException {
		RequestManager manager = requestManager();
		try {
			// A non-numeric id throws NumberFormatException rather than ApplicationException.
			return manager.getAssignment(signedToken(req), Long.parseLong(assignmentId));
		} catch (RemoteException e) {
			throw new ApplicationException(e.getMessage(), e);
		} finally {
			remove(manager);
		}
	}

	private static com.ibm.itim.apps.ejb.home.AuthenticationObject signedToken(HttpServletRequest req)
			throws ApplicationException {
		// getSession(true) makes a new session when there is none, and its "subject" is then null.
		return AuthenticationObjectExtractor.getAuthenticationObject((Subject) req.getSession(true).getAttribute("subject"));
	}

	private static RequestManager requestManager() throws ApplicationException {
		try {
			return ((RequestManagerHome) EJBFactory.getHome("enroleejb.RequestManagerHome", RequestManagerHome.class))
					.create();
		} catch (NamingException e) {
			throw new ApplicationException(e.getMessage(), e);
		} catch (CreateException e) {
			throw new ApplicationException(e.getMessage(), e);
		} catch (RemoteException e) {
			throw new ApplicationException(e.getMessage(), e);
		}
	}

	private static void remove(RequestManager manager) {
		try {
			// Errors from remove are ignored so they never hide the outcome of the call.
			manager.remove();
		} catch (Exception e) {
			// the bean is gone already
		}
	}
}
