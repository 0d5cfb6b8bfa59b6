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

	/**
	 * With no profile given, getObjectProfile returns null for this entity.
	 */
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

	/** The account's container: its owner (an orphan's: the entry above it). */
	public DistinguishedName getParentDN() {
		// An owned account sits under its owner. Without an owner, the entry's own parent in the
		// tree is used.
		DistinguishedName owner = getAccount().getOwnerDN();
		return owner == null ? super.getParentDN() : owner;
	}

	/** The owner; null for an orphan account. */
	/** The owner; an owner entry that is gone is a broken reference (ModelIntegrityException). */
	public PersonEntity getOwner() throws ModelCommunicationException, ModelIntegrityException {
		DistinguishedName owner = getAccount().getOwnerDN();
		try {
			// An owner DN whose entry is gone is reported as a broken reference, not as not found.
			return owner == null ? null : new PersonSearch().lookup(owner);
		} catch (ObjectNotFoundException e) {
			throw new ModelIntegrityException(e.getMessageId(), e.getTokens(), e);
		}
	}

	/**
	 * Null when the account names no service. A service entry that is gone comes out as
	 * ObjectNotFoundException, unlike a missing owner.
	 */
	public ServiceEntity getService() throws ModelCommunicationException, ObjectNotFoundException {
		DistinguishedName service = getAccount().getServiceDN();
		return service == null ? null : new ServiceSearch().lookup(service);
	}

	/** True when the account has no owner. */
	public boolean isOrphan() throws ModelCommunicationException, ModelIntegrityException, ObjectNotFoundException {
		return getAccount().getOwnerDN() == null;
	}

	/** Makes the account an orphan: it loses its owner. An account gone from the directory is an integrity fault. */
	public AccountEntity orphan() throws ModelCommunicationException, ModelIntegrityException {
		// Both changes are only recorded here. They reach the directory together in the one update
		// below.
		getAccount().removeAttribute(Account.ACCOUNT_ATTR_OWNER);
		// an orphan's parent is its service, an owned account's its owner (as AccountFactory makes them)
		getAccount().setAttribute(new AttributeValue("erparent", getAccount().getAttribute(Account.ACCOUNT_ATTR_SERVICE).getString()));
		try {
			update();
		} catch (ObjectNotFoundException e) {
			throw new ModelIntegrityException("com.ibm.itim.dataservices.model.OBJECT_NOT_FOUND",
					new Object[] { getDistinguishedName().getAsString() }, e);
		}
		return this;
	}

	/** Gives the account to an owner. */
	public void adopt(PersonEntity owner) throws ModelCommunicationException, ModelIntegrityException {
		// owner must not be null. Owner and parent both take the owner's DN and are written in one
		// update.
		getAccount().setAttribute(new AttributeValue(Account.ACCOUNT_ATTR_OWNER,
				owner.getDistinguishedName().getAsString()));
		getAccount().setAttribute(new AttributeValue("erparent", owner.getDistinguishedName().getAsString()));
		try {
			update();
		} catch (ObjectNotFoundException e) {
			throw new ModelIntegrityException("com.ibm.itim.dataservices.model.OBJECT_NOT_FOUND",
					new Object[] { getDistinguishedName().getAsString() }, e);
		}
	}

	/**
	 * Does nothing when no attribute has changed. After a successful write the pending changes are
	 * cleared.
	 */
	public void update() throws ModelCommunicationException, ObjectNotFoundException {
		DirectoryStore.update(getDirectoryObject());
	}

	/**
	 * Writes the pending changes of the given account, not of this entity's own object.
	 */
	public void update(Account account) throws ModelCommunicationException, ObjectNotFoundException {
		DirectoryStore.update(account);
	}

	/**
	 * An entry with entries below it, such as compliance issues, is refused by the directory and
	 * ModelRemoveException is thrown.
	 */
	public void remove() throws ModelCommunicationException, ObjectNotFoundException, ModelRemoveException {
		DirectoryStore.remove(getDistinguishedName());
	}

	/** The object class of the compliance issue entries kept below an account. */
	public static final String COMPLIANCE_ISSUE_CLASS = "erComplianceIssue";

	/** The open compliance issues of the account: the issue entries right below it. */
	public java.util.Collection getComplianceIssues() throws ModelCommunicationException, ObjectNotFoundException {
		com.ibm.itim.dataservices.model.SearchParameters params = new com.ibm.itim.dataservices.model.SearchParameters();
		// One level only: the issues directly below the account, not deeper entries.
		params.setScope(com.ibm.itim.dataservices.model.SearchParameters.ONELEVEL_SCOPE);
		try {
			// Every entry is read before returning, so the connection is given back here. Each
			// issue comes as a plain entity carrying the ComplianceIssue profile name.
			return DirectoryStore.search(getDistinguishedName(), "(objectclass=" + COMPLIANCE_ISSUE_CLASS + ")", params,
					new com.ibm.itim.dataservices.result.ObjectFactory() {
						public Object createObject(com.ibm.itim.dataservices.ldap.LDAPObject entry) {
							return new DirectoryObjectEntity(new com.ibm.itim.dataservices.model.DirectoryObject(
									new DistinguishedName(entry.getDN()), ComplianceIssue.PROFILE_NAME, entry.getAttributeValues()));
						}
					}).toCollection();
		} catch (com.ibm.itim.dataservices.model.SearchResultsException e) {
			throw new ModelCommunicationException(e.getMessageId(), e);
		}
	}
}
