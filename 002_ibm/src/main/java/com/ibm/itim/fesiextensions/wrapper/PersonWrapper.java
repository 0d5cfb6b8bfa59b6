package com.ibm.itim.fesiextensions.wrapper;

import FESI.jslib.JSException;

import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.domain.Person;
import com.ibm.itim.dataservices.model.domain.RoleSearch;
import com.ibm.itim.fesiextensions.CustomJSException;
import com.ibm.itim.fesiextensions.ModelExtension;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class PersonWrapper extends DirectoryObjectWrapper {

	public PersonWrapper() {
		super();
	}

	public PersonWrapper(DirectoryObject dirObj) {
		super(dirObj);
	}

	public PersonWrapper(DirectoryObjectEntity dirObjEntity) {
		super(dirObjEntity.getDirectoryObject());
	}

	/**
	 * Returns the roles of this person wrapped as DirectoryObjectWrapper
	 * objects.
	 */
	public Object[] getRoles() throws JSException {
		Object[] result = null;
		// Every element of the role attribute value must be a DN string; a non-string element
		// fails the cast below.
		Object[] value = (Object[]) getProperty(Person.PERSON_ATTR_ROLE);

		// check if there is a value returned by super.getProperty()
		// if return value is not of type String[], just return a new empty array.
		if (value instanceof String[] == false) {
			return new Object[0];
		}

		// Stays null when the person holds no roles, so the lookup step is skipped and an empty
		// array is returned.
		Collection myRoleDN = null;
		if (value.length > 0) {
			myRoleDN = new Vector(value.length);

			for (int i = 0; i < value.length; i++) {
				DistinguishedName dn = new DistinguishedName((String) value[i]);
				myRoleDN.add(dn);
			}
		}
		if (myRoleDN != null) {
			try {
				RoleSearch rSearch = new RoleSearch();
				Collection roleEntity = new Vector(myRoleDN.size());
				Iterator it = myRoleDN.iterator();
				while (it.hasNext()) {
					DistinguishedName dn = (DistinguishedName) it.next();
					// Each DN is looked up one at a time; a single role that no longer exists
					// aborts the whole call with a CustomJSException.
					roleEntity.add(rSearch.lookup(dn));
				}
				// The wrapper array keeps lookup order, so it matches the order of the role
				// attribute values.
				result = getObjectWrapper(roleEntity);
				myRoleDN.clear();

			} catch (ModelCommunicationException e) {
				throw ModelExtension.handleModelCommException(e);
			} catch (ObjectNotFoundException e) {
				throw new CustomJSException(e.getMessageId(), e);
			}
		}

		// if still no result (e.g. result is null)
		// there is no value, just return a new empty array.
		if (result == null) {
			result = new Object[0];
		}
		
		return result;
	}

	/**
	 * Checks, ignoring case, whether this person has a role with the given
	 * name.
	 */
	public boolean  isInRole(String roleName) throws JSException {
		boolean isRoleFound = false;
		Object[] value = (Object[]) getProperty(Person.PERSON_ATTR_ROLE);
		// check if there is a value returned by super.getProperty()
		// if return value is not of type String[], the person is in no role.
		if (value instanceof String[] == false) {
			return false;
		}

		Collection myRoleDN = null;
		Collection roleNames = null;
		if (value.length > 0) {
			myRoleDN = new Vector(value.length);

			for (int i = 0; i < value.length; i++) {
				DistinguishedName dn = new DistinguishedName((String) value[i]);
				myRoleDN.add(dn);
			}
		}
		if (myRoleDN != null) {
			try {
				RoleSearch rSearch = new RoleSearch();
				roleNames = new Vector(myRoleDN.size());
				Iterator it = myRoleDN.iterator();
				while (it.hasNext()) {
					DistinguishedName dn = (DistinguishedName) it.next();
					// Every role is resolved before the name test, so a stale role DN throws even
					// if another role already matches.
					String name = rSearch.lookup(dn).getDirectoryObject().getName();
					roleNames.add(name.toLowerCase());
				}
				myRoleDN.clear();
				
				if(roleNames.contains(roleName.toLowerCase())) {
					isRoleFound = true;
				}
			} catch (ObjectNotFoundException e) {
				throw new CustomJSException(e.getMessageId(), e);
			} catch (ModelCommunicationException e) {
				throw ModelExtension.handleModelCommException(e);
			}
		}

	
		return isRoleFound;
	}
	/**
	 * Convert Collection of type DirectoryObjectEntity into array of
	 * DirectoryObjectWrapper.
	 * 
	 * @param dirObjectEntity
	 * @return wrapped object
	 * @throws JSException
	 */
	private DirectoryObjectWrapper[] getObjectWrapper(Collection dirObjectEntity) throws JSException {
		DirectoryObjectWrapper[] result = null;
		if (dirObjectEntity != null) {
			result = new DirectoryObjectWrapper[dirObjectEntity.size()];
			Iterator it = dirObjectEntity.iterator();
			if (it != null) {
				// A null entity leaves a null slot at that index rather than shortening the array.
				for (int i = 0; it.hasNext(); i++) {
					DirectoryObjectEntity value = (DirectoryObjectEntity) it.next();
					if (value != null) {
						result[i] = new DirectoryObjectWrapper(value);
					}
				}
			}
		}

		if (result == null) {
			result = new DirectoryObjectWrapper[0];
		}

		return result;
	}
}
