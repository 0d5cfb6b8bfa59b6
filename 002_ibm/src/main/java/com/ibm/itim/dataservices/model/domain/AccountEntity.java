package com.ibm.itim.dataservices.model.domain;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.ModelRemoveException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.ObjectProfile;

/**
 * An account entry: its owner and service, orphaning and adopting it, its changes written back
 * and its removal.
 */
public class AccountEntity extends DirectoryObjectEntity {
	private static final long serialVersionUID = 1L;

	private final ObjectProfile profile;

	public AccountEntity(Account account) {
		this(null, account);
	}

	public AccountEntity(ObjectProfile profile, Account account) {
		super(account);
		this.profile = profile;
	}

	private Account getAccount() {
		return (Account) getDirectoryObject();
	}

	public ObjectProfile getObjectProfile() {
		return profile;
	}

	/** The owner; null for an orphan account. */
	/** The owner; an owner entry that is gone is a broken reference (ModelIntegrityException). */
	public PersonEntity getOwner() throws ModelCommunicationException, ModelIntegrityException {
		DistinguishedName owner = getAccount().getOwnerDN();
		try {
			return owner == null ? null : new PersonSearch().lookup(owner);
		} catch (ObjectNotFoundException e) {
			throw new ModelIntegrityException(e.getMessageId(), e.getTokens(), e);
		}
	}

	public ServiceEntity getService() throws ModelCommunicationException, ObjectNotFoundException {
		DistinguishedName service = getAccount().getServiceDN();
		return service == null ? null : new ServiceSearch().lookup(service);
	}

	/** True when the account has no owner. */
	public boolean isOrphan() throws ModelCommunicationException, ModelIntegrityException, ObjectNotFoundException {
		return getAccount().getOwnerDN() == null;
	}

	/** Makes the account an orphan: it loses its owner. */
	public AccountEntity orphan() throws ModelCommunicationException, ObjectNotFoundException {
		getAccount().removeAttribute(Account.ACCOUNT_ATTR_OWNER);
		update();
		return this;
	}

	/** Gives the account to an owner. */
	public void adopt(PersonEntity owner) throws ModelCommunicationException, ObjectNotFoundException {
		getAccount().setAttribute(new AttributeValue(Account.ACCOUNT_ATTR_OWNER,
				owner.getDistinguishedName().getAsString()));
		update();
	}

	public void update() throws ModelCommunicationException, ObjectNotFoundException {
		DirectoryStore.update(getDirectoryObject());
	}

	public void update(Account account) throws ModelCommunicationException, ObjectNotFoundException {
		DirectoryStore.update(account);
	}

	public void remove() throws ModelCommunicationException, ObjectNotFoundException, ModelRemoveException {
		DirectoryStore.remove(getDistinguishedName());
	}
}
