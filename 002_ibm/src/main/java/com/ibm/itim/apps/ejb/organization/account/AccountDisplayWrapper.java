/*
 * Pairs an account with its service's name for display; every getter except getServiceName and
 * getAccount reads through to the wrapped account on each call.
 */
package com.ibm.itim.apps.ejb.organization.account;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.domain.Account;

import java.io.Serializable;

/** An account as an account list shows it: with the name of its service. */
public class AccountDisplayWrapper implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Null when the account has no service DN, as PasswordManagerBean.getAccountListData builds
	 * the wrapper.
	 */
	private final String serviceName;
	private final Account account;

	public AccountDisplayWrapper(String serviceName, Account account) {
		this.serviceName = serviceName;
		this.account = account;
	}

	public Object getAccount() {
		return account;
	}

	public String getLoginName() {
		return account.getUserId();
	}

	public String getProfileName() {
		return account.getProfileName();
	}

	public DistinguishedName getServiceDN() {
		return account.getServiceDN();
	}

	public String getServiceName() {
		return serviceName;
	}

	public int getStatus() {
		return account.getStatus();
	}
}
