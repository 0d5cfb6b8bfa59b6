package com.ibm.itim.dataservices.model.system;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.domain.Account;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * A user of the server itself: an account (erSystemUser) on the server's own service, with the
 * system roles (erroles) it holds.
 */
public class SystemUser extends Account {
	private static final long serialVersionUID = 1L;

	public static final String PROFILE_NAME = "ITIMAccount";

	public SystemUser(AttributeValues attributes) {
		this(null, null, attributes);
	}

	public SystemUser(DistinguishedName dn, String name, Object attributes) {
		super(dn, PROFILE_NAME, name, (AttributeValues) attributes, null);
	}

	/** The system roles (DNs). */
	public Collection getRoles() {
		Collection roles = new ArrayList();
		AttributeValue av = getAttribute("erroles");
		if (av != null)
			for (Iterator it = av.getValues().iterator(); it.hasNext();)
				roles.add(new DistinguishedName(String.valueOf(it.next())));
		return roles;
	}

	/** True when the user has handed its work to a delegate (erdelegate). */
	public boolean isDelegated() {
		AttributeValue av = getAttribute("erdelegate");
		return av != null && !av.isValueEmpty();
	}
}
