package com.ibm.itim.dataservices.model.domain;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;

/** A business partner person; its sponsor (ersponsor) is a person of the organization. */
public class BusinessPartnerEntity extends PersonEntity {
	private static final long serialVersionUID = 1L;

	public BusinessPartnerEntity(Person person) {
		super(person);
	}

	public PersonEntity getSponsor() throws ModelCommunicationException, ObjectNotFoundException {
		AttributeValue av = getDirectoryObject().getAttribute(Person.PERSON_ATTR_SPONSOR);
		return av == null || av.isValueEmpty() ? null : new PersonSearch().lookup(new DistinguishedName(av.getString()));
	}
}
