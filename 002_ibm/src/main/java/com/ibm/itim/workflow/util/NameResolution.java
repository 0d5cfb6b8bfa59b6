package com.ibm.itim.workflow.util;

import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.domain.Account;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.dataservices.model.domain.ServiceEntity;
import com.ibm.itim.dataservices.model.domain.ServiceSearch;
import com.ibm.itim.workflow.model.type.WorkflowRequester;

/**
 * The names a process shows for what it works on: its requestee (the person an account belongs
 * to, or the entry itself), its subject and the subject's profile and service, and the names of
 * its participants and requester. The value is the relevant data item's value: a directory object,
 * its entity, or a DN.
 */
public class NameResolution {
	/**
	 * An entity is unwrapped to its object. A DN or any other value gives null, so callers handle
	 * DNs on their own.
	 */
	private static DirectoryObject objectOf(Object value) {
		if (value instanceof DirectoryObjectEntity)
			return ((DirectoryObjectEntity) value).getDirectoryObject();
		if (value instanceof DirectoryObject)
			return (DirectoryObject) value;
		return null;
	}

	/** The person an account belongs to; the entry itself for any other entry. */
	public static DistinguishedName getRequesteeDN(Object value) {
		// A DN is returned as given, without reading the entry. An account's DN therefore gives
		// the account, not its owner.
		if (value instanceof DistinguishedName)
			return (DistinguishedName) value;
		DirectoryObject object = objectOf(value);
		if (object instanceof Account)
			return ((Account) object).getOwnerDN();
		// An account with no owner DN gives null.
		return object == null ? null : object.getDistinguishedName();
	}

	/** The name of the requestee: the account owner's name for an account, else the entry's name. */
	public static String getRequesteeName(Object value) {
		DirectoryObject object = objectOf(value);
		if (object instanceof Account) {
			DistinguishedName owner = ((Account) object).getOwnerDN();
			// Reads the owner's entry for its name, falling back to the DN string.
			return owner == null ? null : nameOf(owner);
		}
		if (object != null)
			return object.getName();
		// Only a DN value reaches here. Its entry is read for the name.
		return value instanceof DistinguishedName ? nameOf((DistinguishedName) value) : null;
	}

	public static String getSubjectName(Object value) throws ModelCommunicationException {
		DirectoryObject object = objectOf(value);
		return object == null ? null : object.getName();
	}

	public static String getSubjectProfileName(Object value) throws ModelCommunicationException {
		DirectoryObject object = objectOf(value);
		return object == null ? null : object.getProfileName();
	}

	/** The service of an account, or the service itself; null for other values. */
	public static ServiceEntity getService(Object value) throws ModelCommunicationException {
		// A ServiceEntity is returned as it is. Other entities are unwrapped before the checks
		// below.
		if (value instanceof ServiceEntity)
			return (ServiceEntity) value;
		DirectoryObject object = objectOf(value);
		if (object instanceof Service)
			return ServiceEntity.create((Service) object);
		if (object instanceof Account && ((Account) object).getServiceDN() != null) {
			try {
				// An account whose service is not found gives null. A communication failure is
				// passed on to the caller.
				return new ServiceSearch().lookup(((Account) object).getServiceDN());
			} catch (ObjectNotFoundException e) {
				return null;
			}
		}
		return null;
	}

	public static Account getAccount(Object value) {
		DirectoryObject object = objectOf(value);
		return object instanceof Account ? (Account) object : null;
	}

	/** The name of a participant's entry; its DN where the entry cannot be read. */
	public static String getParticipantName(String participantType, DistinguishedName dn) {
		// participantType plays no part in the name.
		return dn == null ? null : nameOf(dn);
	}

	/** The requester's id where it has one, else the name of its entry. */
	public static String getRequesterName(WorkflowRequester requester) {
		// An empty id counts as no id.
		if (requester.getId() != null && requester.getId().length() > 0)
			return requester.getId();
		DistinguishedName dn = requester.getDistinguishedName();
		return dn == null ? null : nameOf(dn);
	}

	/**
	 * Each call reads the directory at least once. The DN string stands in where the entry is
	 * missing, cannot be reached, or has no name. Other exceptions propagate.
	 */
	private static String nameOf(DistinguishedName dn) {
		try {
			String name = ModelObjectHelper.getDirectoryObject(dn).getDirectoryObject().getName();
			return name != null ? name : dn.getAsString();
		} catch (ModelCommunicationException e) {
			return dn.getAsString();
		} catch (ObjectNotFoundException e) {
			return dn.getAsString();
		}
	}
}
