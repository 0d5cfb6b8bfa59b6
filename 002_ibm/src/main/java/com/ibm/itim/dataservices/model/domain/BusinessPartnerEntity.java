/*
 * Resolves the ersponsor DN to a PersonEntity. A missing or empty attribute gives null, and a
 * sponsor that cannot be found gives ModelIntegrityException.
 */
package com.ibm.itim.dataservices.model.domain;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;

/** A business partner person; its sponsor (ersponsor) is a person of the organization. */
public class BusinessPartnerEntity extends PersonEntity {
	private static final long serialVersionUID = 1L;

	public BusinessPartnerEntity(Person person) {
		super(person);
	}

	public PersonEntity getSponsor() throws ModelCommunicationException, ModelIntegrityException {
		AttributeValue av = getDirectoryObject().getAttribute(Person.PERSON_ATTR_SPONSOR);
		try {
			// The lookup runs only when a sponsor value is present.
			return av == null || av.isValueEmpty() ? null : new PersonSearch().lookup(new DistinguishedName(av.getString()));
		} catch (ObjectNotFoundException e) {
			// Keeps the lookup's message id and tokens.
			throw new ModelIntegrityException(e.getMessageId(), e.getTokens(), e);
		}
	}
}
