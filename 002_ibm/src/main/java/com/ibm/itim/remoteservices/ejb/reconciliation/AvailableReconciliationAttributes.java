package com.ibm.itim.remoteservices.ejb.reconciliation;

import com.ibm.itim.dataservices.schema.LDAPSchema;
import com.ibm.itim.dataservices.schema.SchemaException;
import com.ibm.itim.remoteservices.exception.RemoteServicesException;

import java.util.Iterator;

/**
 * Every attribute an account class (and its superiors) allows, as the attributes a
 * reconciliation may bring back.
 */
public class AvailableReconciliationAttributes extends ReconciliationAttributes {
	private static final long serialVersionUID = 1L;

	public AvailableReconciliationAttributes(String className) throws RemoteServicesException {
		try {
			// A schema failure becomes a RemoteServicesException, so a partly filled set is never
			// returned.
			for (Iterator it = new LDAPSchema().getClassSchemaAttributes(className).iterator(); it.hasNext();)
				addReconciliationAttribute((String) it.next());
		} catch (SchemaException e) {
			throw new RemoteServicesException(e);
		}
	}
}
