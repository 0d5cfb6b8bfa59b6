package com.ibm.itim.sdo.store.itim.model;

import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.domain.Person;
import com.ibm.itim.dataservices.model.domain.PersonSearch;

/**
 * A person a workflow names (as an activity participant): exported by name and DN; on import the
 * person is looked up again by DN.
 */
public class ITIMPerson {
	private Person person;

	private String name;

	private String dn;

	public ITIMPerson() {
	}

	public ITIMPerson(Person person) {
		this.person = person;
		this.name = person.getName();
		// The DN is kept as text; it is null when the person has none.
		this.dn = person.getDistinguishedName() == null ? null : person.getDistinguishedName().getAsString();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDn() {
		return dn;
	}

	public void setDn(String dn) {
		this.dn = dn;
		// Drops the person found before, so the next personObject call looks up the new DN.
		this.person = null;
	}

	/** The person of the directory (null when the DN names no one). */
	public DirectoryObject personObject() {
		// A failed lookup returns null and leaves the person unset, so each later call tries the
		// lookup again.
		if (person == null && dn != null) {
			try {
				person = (Person) new PersonSearch().lookup(new DistinguishedName(dn)).getDirectoryObject();
			} catch (ObjectNotFoundException e) {
				return null;
			} catch (ModelCommunicationException e) {
				return null;
			}
		}
		return person;
	}
}
