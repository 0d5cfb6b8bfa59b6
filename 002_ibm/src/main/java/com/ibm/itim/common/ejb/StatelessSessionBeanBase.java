package com.ibm.itim.common.ejb;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.home.PlatformSigner;
import com.ibm.itim.dataservices.model.system.SystemUserEntity;
import com.ibm.itim.dataservices.model.system.SystemUserSearch;

/**
 * The base of the server's stateless session beans: the container creates each instance through
 * <code>ejbCreate()</code>, which a bean may override.
 */
public abstract class StatelessSessionBeanBase extends SessionBeanBase {
	private static final long serialVersionUID = 1L;

	/**
	 * The container calls this for each new instance; the base has nothing to set up.
	 */
	public void ejbCreate() {
	}

	/** The system user a signed token names; a token that does not verify is not allowed. */
	protected static SystemUserEntity signedUser(AuthenticationObject token) throws ApplicationException {
		try {
			return new SystemUserSearch().lookup(new PlatformSigner().verify(token));
		} catch (ApplicationException e) {
			throw e;
		} catch (Exception e) {
			throw new AuthorizationException("com.ibm.itim.authorization.OPERATION_NOT_ALLOWED", e);
		}
	}
}
