/*
 * Turns each eradministrator value into a DN and looks up the person behind it. If any person is
 * missing, the whole call fails with ModelIntegrityException and no partial list comes back.
 */
package com.ibm.itim.dataservices.model.domain;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/** An admin domain entry; its administrators are named in eradministrator. */
public class AdminDomainEntity extends OrganizationalContainerEntity {
	private static final long serialVersionUID = 1L;

	public AdminDomainEntity(AdminDomain domain) {
		super(domain);
	}

	/** The administrators (PersonEntity). */
	public Collection getAdministrators() throws ModelCommunicationException, ModelIntegrityException {
		Collection result = new ArrayList();
		// With no eradministrator attribute, the result is an empty collection.
		AttributeValue av = getDirectoryObject().getAttribute("eradministrator");
		if (av != null)
			for (Iterator it = av.getValues().iterator(); it.hasNext();)
				try {
					// Each value becomes a string through String.valueOf before it is parsed as a
					// DN.
					result.add(new PersonSearch().lookup(new DistinguishedName(String.valueOf(it.next()))));
				} catch (ObjectNotFoundException e) {
					// Keeps the lookup's message id and tokens.
					throw new ModelIntegrityException(e.getMessageId(), e.getTokens(), e);
				}
		return result;
	}
}
