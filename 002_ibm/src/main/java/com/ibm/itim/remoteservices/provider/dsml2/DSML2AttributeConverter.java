/*
 * Builds one DSMLv2 modification for each attribute value inside each change, in the order the
 * changes and values are iterated, and returns them as an array; no changes give an empty array.
 */
package com.ibm.itim.remoteservices.provider.dsml2;

import com.ibm.dsml2.parser.Modification;
import com.ibm.dsml2.parser.Operation;
import com.ibm.itim.common.AttributeChangeIterator;
import com.ibm.itim.common.AttributeChangeOperation;
import com.ibm.itim.common.AttributeChanges;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.dataservices.ldap.LdapUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Turns the server's attribute changes into DSMLv2 modifications: add, replace and remove become
 * add, replace and delete; a password goes as its text.
 */
class DSML2AttributeConverter {

	Modification[] getModificationArray(String entityDN, AttributeChanges changes) {
		List mods = new ArrayList();
		for (AttributeChangeIterator it = changes.iterator(); it.hasNext();) {
			AttributeChangeOperation change = it.next();
			Operation op = change.getModificationAction() == AttributeChangeOperation.ADD ? Operation.ADD
					: change.getModificationAction() == AttributeChangeOperation.REMOVE ? Operation.DELETE
					: Operation.REPLACE;
			for (Iterator data = change.getChangeData().iterator(); data.hasNext();) {
				AttributeValue value = (AttributeValue) data.next();
				Modification mod = new Modification();
				mod.setName(value.getName());
				mod.setOperation(op);
				// A byte[] value of an attribute that LdapUtil reports as a password goes through
				// decryptPasswordAttribute. Every other value is sent as String.valueOf of it, so
				// the number 5 becomes "5".
				for (Iterator v = value.getValues().iterator(); v.hasNext();) {
					Object o = v.next();
					mod.addValue(LdapUtil.isPasswordAttribute(value.getName()) && o instanceof byte[]
							? LdapUtil.decryptPasswordAttribute(o) : String.valueOf(o));
				}
				mods.add(mod);
			}
		}
		return (Modification[]) mods.toArray(new Modification[mods.size()]);
	}
}
