package com.ibm.itim.webclient.request;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.dataservices.ldap.LdapConnectionPoolManager;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.webclient.util.UserAuthHelper;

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
		String owner = req.getParameter(WORK_OWNER);
		if (owner == null || owner.length() == 0)
			owner = UserAuthHelper.getPersonDN(req);
		return owner == null ? null : new DistinguishedName(owner);
	}

	/** The full name (cn) of the person. */
	public String getPersonName(Subject subject, DistinguishedName personDN) throws ApplicationException {
		LdapConnectionPoolManager pool = LdapConnectionPoolManager.getInstance();
		LdapContext ctx = null;
		try {
			ctx = pool.getConnection();
			Attribute cn = ctx.getAttributes(new LdapName(personDN.toString()), new String[] { "cn" }).get("cn");
			return cn == null || cn.get() == null ? personDN.toString() : cn.get().toString();
		} catch (NamingException e) {
			throw new ApplicationException("com.ibm.itim.webclient.request.PERSON_NOT_FOUND", personDN.toString());
		} finally {
			if (ctx != null)
				pool.returnConnection(ctx);
		}
	}
}
