package com.ibm.itim.dataservices.model.system;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.domain.AccountEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/** A system user entry. */
public class SystemUserEntity extends AccountEntity {
	private static final long serialVersionUID = 1L;

	/** The name of the system role of administrators. */
	public static final String ADMIN_ROLE_NAME = "ITIM Administrators";

	public SystemUserEntity(SystemUser user) {
		super(user);
	}

	/** The system roles the user holds; a role entry that is gone is a broken reference. */
	public Collection getRoles() throws ModelCommunicationException, ModelIntegrityException {
		Collection roles = new ArrayList();
		for (Iterator it = ((SystemUser) getDirectoryObject()).getRoles().iterator(); it.hasNext();) {
			try {
				// Each role is read from the directory. A missing one ends the whole call with
				// ModelIntegrityException, and no partial list is returned.
				roles.add(new SystemRoleSearch().lookup((DistinguishedName) it.next()));
			} catch (ObjectNotFoundException e) {
				throw new ModelIntegrityException(e.getMessageId(), e.getTokens(), e);
			}
		}
		return roles;
	}

	/** True when the user holds the administrators' system role. */
	public boolean isSystemAdmin() throws ModelIntegrityException {
		for (Iterator it = ((SystemUser) getDirectoryObject()).getRoles().iterator(); it.hasNext();) {
			DistinguishedName role = (DistinguishedName) it.next();
			// Only the role DN's RDN value is compared, ignoring case, without reading the
			// directory. For example, "errolename=ITIM Administrators,..." gives true.
			if (ADMIN_ROLE_NAME.equalsIgnoreCase(role.getRDNValue()))
				return true;
		}
		return false;
	}

	/**
	 * The user's delegations, one erdelegate value each: the delegate's DN, the start and the end
	 * of the delegation (milliseconds), separated by "|".
	 */
	public Collection getDelegates() throws ObjectNotFoundException {
		Collection delegates = new ArrayList();
		AttributeValue av = getDirectoryObject().getAttribute("erdelegate");
		// No erdelegate gives an empty collection.
		for (Iterator it = av == null ? new ArrayList().iterator() : av.getValues().iterator(); it.hasNext();) {
			// For example, "uid=a,...|1000|2000" gives a delegate from Date(1000) to Date(2000).
			String[] parts = String.valueOf(it.next()).split("\\|");
			// Values that do not split into exactly three parts, such as a DN containing '|', are
			// skipped. A part that is not a number throws NumberFormatException.
			if (parts.length == 3)
				delegates.add(new Delegate(new DistinguishedName(parts[0]), new Date(Long.parseLong(parts[1].trim())),
						new Date(Long.parseLong(parts[2].trim()))));
		}
		return delegates;
	}
}
