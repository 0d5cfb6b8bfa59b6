/*
 * Holds a logged-in user's user id, DN and tenant DN as plain strings. The second constructor
 * fills them from an AuthenticationObject.
 */
package com.ibm.itim.apps;

import com.ibm.itim.apps.ejb.home.AuthenticationObject;

import java.io.Serializable;

/**
 * Who the logged-in user of a web session is: user id, DN and tenant DN, as strings.
 */
public class UserAuthInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String userId;
	private final String userDN;
	private final String tenantDN;

	public UserAuthInfo(String userId, String userDN, String tenantDN) {
		this.userId = userId;
		this.userDN = userDN;
		this.tenantDN = tenantDN;
	}

	/**
	 * A missing user or tenant DN stays null here and is not turned into text. authObj itself must
	 * not be null.
	 */
	public UserAuthInfo(AuthenticationObject authObj) {
		this(authObj.getUserId(), authObj.getUserDN() == null ? null : authObj.getUserDN().getAsString(),
				authObj.getTenantDN() == null ? null : authObj.getTenantDN().getAsString());
	}

	public String getUserId() {
		return userId;
	}

	public String getUserDN() {
		return userDN;
	}

	public String getTenantDN() {
		return tenantDN;
	}
}
