/*
 * Turns a found entry into a SystemUserEntity. The user's name is the entry's eruid value, or null
 * when the entry has none, and its changes are cleared so a freshly read user has nothing pending.
 */
package com.ibm.itim.dataservices.model.system;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.dataservices.ldap.LDAPObject;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.result.ObjectFactory;

/** Makes the system user entity of an entry found by a search. */
public class SystemUserObjectFactory implements ObjectFactory {

	public SystemUserObjectFactory() {
	}

	public Object createObject(LDAPObject entry) {
		AttributeValue uid = entry.getAttribute("eruid");
		SystemUser user = new SystemUser(new DistinguishedName(entry.getDN()), uid == null ? null : uid.getString(),
				entry.getAttributeValues());
		user.clearChanges();
		return new SystemUserEntity(user);
	}
}
