package com.ibm.itim.webclient.util;

import com.ibm.itim.apps.UserAuthInfo;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.jaas.spi.PlatformPrincipal;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.system.SystemUserEntity;
import com.ibm.itim.dataservices.model.system.SystemUserSearch;

import java.util.Collection;

import javax.security.auth.Subject;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Who is signed in to the web client: read from the JAAS subject the console's login keeps in the
 * session ("jaas.subject").
 */
public class UserAuthHelper {
	public static final String SUBJECT = "jaas.subject";

	/** System role categories: an end user, a member of other system roles, an administrator. */
	public static final int END_USER = 0;
	/**
	 * Callers compare these numbers, so they must keep their values.
	 */
	public static final int SYSTEM_ROLE_MEMBER = 2;
	public static final int SYSTEM_ADMINISTRATOR = 3;

	private UserAuthHelper() {
	}

	/** The signed-in user's authentication object, or null. */
	public static AuthenticationObject getAuthenticationObject(HttpServletRequest req) {
		// Asking who is signed in never creates a session.
		HttpSession session = req.getSession(false);
		if (session == null)
			return null;
		PlatformPrincipal principal = PlatformPrincipal.getPrincipal((Subject) session.getAttribute(SUBJECT));
		return principal == null ? null : principal.getAuthenticationObject();
	}

	/** The signed-in user, or null. */
	public static UserAuthInfo getUserAuthInfo(HttpServletRequest req) {
		AuthenticationObject authObj = getAuthenticationObject(req);
		// A new UserAuthInfo on each call.
		return authObj == null ? null : new UserAuthInfo(authObj);
	}

	/** The organization of the signed-in user's person, or null. */
	public static String getOrganizationDN(HttpServletRequest req) {
		AuthenticationObject authObj = getAuthenticationObject(req);
		// The user's organization is read from the "org_dn" property of the authentication object,
		// as getPersonDN reads "person_dn".
		Object org = authObj == null ? null : authObj.getProperty("org_dn");
		return org == null ? null : org.toString();
	}

	/** The signed-in user's person, or null. */
	public static String getPersonDN(HttpServletRequest req) {
		AuthenticationObject authObj = getAuthenticationObject(req);
		Object person = authObj == null ? null : authObj.getProperty("person_dn");
		return person == null ? null : person.toString();
	}

	/**
	 * SYSTEM_ADMINISTRATOR for a member of the administrators' system role, SYSTEM_ROLE_MEMBER for
	 * a member of another system role, else END_USER.
	 */
	public static int getSystemRoleCategory(HttpServletRequest req) {
		// No signed-in user counts as an end user.
		UserAuthInfo info = getUserAuthInfo(req);
		if (info == null)
			return END_USER;
		// A directory lookup on every call. Any failure, including a user that cannot be found,
		// gives END_USER, so a failed lookup never yields a higher category.
		try {
			SystemUserEntity user = new SystemUserSearch().lookup(new DistinguishedName(info.getUserDN()));
			if (user.isSystemAdmin())
				return SYSTEM_ADMINISTRATOR;
			Collection roles = user.getRoles();
			// A null or empty role list gives END_USER; any system role other than the
			// administrators' gives SYSTEM_ROLE_MEMBER.
			return roles != null && !roles.isEmpty() ? SYSTEM_ROLE_MEMBER : END_USER;
		} catch (Exception e) {
			return END_USER;
		}
	}
}
