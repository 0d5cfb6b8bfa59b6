package com.ibm.itim.dataservices.result;

import com.ibm.itim.dataservices.ldap.LDAPObject;

/**
 * Makes the model object (an entity of some kind) of a directory entry found by a search.
 */
public interface ObjectFactory {
	/**
	 * The factories shown build a new entity of the entry's DN and attributes, with no pending
	 * changes.
	 */
	Object createObject(LDAPObject ldapObject);
}
