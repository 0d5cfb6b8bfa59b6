package com.ibm.itim.apps.util;

import com.ibm.itim.authorization.AccessAuthority;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.system.SystemUserEntity;
import com.ibm.itim.dataservices.model.system.SystemUserSearch;

/**
 * The access checks the beans make for a user named by the DN of its system user.
 */
public class AccessAuthorityHelper {

	public static SystemUserEntity getSystemUser(String userDN) throws ModelCommunicationException, ObjectNotFoundException {
		// The string is parsed into a DN and looked up. A lookup failure surfaces as the model's
		// own exception.
		return new SystemUserSearch().lookup(new DistinguishedName(userDN));
	}

	/**
	 * Whether the user may carry out the operation (add, search, ...) on objects of the class
	 * under the parent; a data model that cannot tell is a communication failure with the model.
	 */
	public static boolean isClassOperationAllowed(DistinguishedName userDN, DirectoryObjectEntity parent,
			String targetClass, String operation) throws ModelCommunicationException, ObjectNotFoundException {
		try {
			// The DN is turned into a string and parsed back in order to read the system user.
			return new AccessAuthority().isClassOperationAllowed(getSystemUser(userDN.toString()), parent, targetClass,
					operation);
		} catch (ModelIntegrityException e) {
			// Integrity failures are rethrown as ModelCommunicationException with the same message
			// id and tokens, so callers handle one kind fewer.
			throw new ModelCommunicationException(e.getMessageId(), e.getTokens(), e);
		}
	}
}
