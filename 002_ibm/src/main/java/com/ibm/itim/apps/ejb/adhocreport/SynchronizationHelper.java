package com.ibm.itim.apps.ejb.adhocreport;

import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.exception.ITIMRuntimeException;

import java.io.IOException;

/** What the report data synchronization shares: the tenant it copies, name clean-up. */
public class SynchronizationHelper {
	private SynchronizationHelper() {
	}

	/** The default tenant, right below the directory root (enrole.ldapserver.root, enrole.defaulttenant.id). */
	public static DistinguishedName getTenantDN() {
		try {
			PropertiesManager properties = PropertiesManager.gInstance();
			String root = properties.getProperty("enrole", "enrole.ldapserver.root");
			String tenantId = properties.getProperty("enrole", "enrole.defaulttenant.id");
			// Escaping keeps characters such as commas in the id from splitting the name into more
			// parts.
			return new DistinguishedName(root).createChild("ou=" + DistinguishedName.escapeValue(tenantId));
		} catch (IOException e) {
			// Unchecked, so callers need not handle a failed properties read.
			throw new ITIMRuntimeException(e.getMessage(), e);
		}
	}

	/** The name with every character that is not a letter, digit or underscore left out (table and column names). */
	public static String removeSpecialChars(String name) {
		// A null name throws NullPointerException. Character.isLetterOrDigit keeps non-ASCII
		// letters too, so "first-name é2" becomes "firstnameé2".
		StringBuffer clean = new StringBuffer(name.length());
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (Character.isLetterOrDigit(c) || c == '_')
				clean.append(c);
		}
		return clean.toString();
	}
}
