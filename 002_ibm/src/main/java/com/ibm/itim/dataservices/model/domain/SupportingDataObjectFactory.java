/*
 * Wraps each found entry as a SupportingDataObject with no profile name inside a generic
 * DirectoryObjectEntity, its changes cleared so it starts unmodified.
 */
package com.ibm.itim.dataservices.model.domain;

import com.ibm.itim.dataservices.ldap.LDAPObject;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.result.ObjectFactory;

/** Makes the entity of a supporting data entry found below a service. */
public class SupportingDataObjectFactory implements ObjectFactory {

	public SupportingDataObjectFactory() {
	}

	public Object createObject(LDAPObject entry) {
		SupportingDataObject data = new SupportingDataObject(new DistinguishedName(entry.getDN()), null,
				entry.getAttributeValues());
		data.clearChanges();
		return new DirectoryObjectEntity(data);
	}
}
