/*
 * Every account operation follows one order: while the service's lock shows a reconciliation not
 * yet completed, the request is stored as an intra-reconciliation record and PENDING is returned;
 * otherwise the provider gets it, or it counts as done on the server's own service. A pending
 * answer is stored with its connection point, a failure is returned untouched, and a success is
 * mirrored in the directory. Add creates the entry itself; the other operations share complete.
 * Server-only attributes are stripped and encrypted passwords decrypted before anything is sent.
 */
package com.ibm.itim.remoteservices.ejb.mediation;

import com.ibm.itim.common.AttributeChangeOperation;
import com.ibm.itim.common.AttributeChanges;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValueIterator;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.ldap.LdapUtil;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelCreationException;
import com.ibm.itim.dataservices.model.ModelRemoveException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.ServiceProfile;
import com.ibm.itim.dataservices.model.domain.Account;
import com.ibm.itim.dataservices.model.domain.AccountEntity;
import com.ibm.itim.dataservices.model.domain.AccountFactory;
import com.ibm.itim.dataservices.model.domain.DirectoryStore;
import com.ibm.itim.dataservices.model.domain.Person;
import com.ibm.itim.dataservices.model.domain.PersonEntity;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.dataservices.model.domain.ServiceEntity;
import com.ibm.itim.dataservices.model.system.SystemUser;
import com.ibm.itim.dataservices.model.system.SystemUserFactory;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.remoteservices.exception.RemoteServicesException;
import com.ibm.itim.remoteservices.provider.RequestStatus;
import com.ibm.itim.remoteservices.provider.ServiceProvider;
import com.ibm.itim.remoteservices.provider.ServiceProviderInformation;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;

/**
 * Sends the account requests of one service to its provider and keeps the directory in step:
 * an account the service added is created under its owner, a change, suspension, restore or
 * password change the service made is written to the account entry, a deleted account is
 * removed. A request the service takes as pending is recorded with its connection point, which
 * takes the result when it arrives. The server's own service has no provider: its requests are
 * done in the directory alone (its accounts are system users).
 */
public class Connector {
	private static final PDLogger traceLogger = JLogUtil.getTraceLogger(Connector.class);
	private static final String CLASS_NAME = Connector.class.getName();
	/**
	 * Message id thrown when the service accepted a request but writing its result to the
	 * directory failed; its token names the remote or entry name.
	 */
	private static final String LOCAL_UPDATE_FAILED = "com.ibm.itim.remoteservices.ejb.mediation.Connector.LOCAL_UPDATE_FAILED";

	/** attributes that only the server keeps; they are not sent to the service */
	private static final String[] LOCAL_ATTRIBUTES = { "owner", "erservice", "erparent", "erglobalid",
			"objectclass", "eraccountcompliance", "erlastmodifiedtime", "erisdeleted", "eracl", "ercreatedate", "erhistoricalpassword" };

	/**
	 * Decides own(), the profile, the lock and the tenant, and is passed to the account factory
	 * for new accounts.
	 */
	private final ServiceEntity serviceEntity;
	private final ServiceProviderInformation info;
	/**
	 * Called only when own() is false; for the server's own service it is never used.
	 */
	private final ServiceProvider provider;

	Connector(ServiceEntity serviceEntity, ServiceProviderInformation info, ServiceProvider provider) {
		this.serviceEntity = serviceEntity;
		this.info = info;
		this.provider = provider;
	}

	public ServiceProviderInformation getServiceProviderInfo() {
		return info;
	}

	/** Adds an account for the owner; on success the account is created in the directory. */
	public AddRequestStatus add(PersonEntity owner, AttributeValues attributes, String requestID, Date expiry,
			ConnectionPoint connectionPoint) throws RemoteServicesException {
		// Read before the hold check, so a profile lookup failure stops even a request that would
		// be held.
		ServiceProfile profile = profile();
		// The profile's account class is the only object class sent; without one an empty list is
		// sent.
		Collection classes = profile.getAccountClass() != null
				? Collections.singletonList(profile.getAccountClass()) : new ArrayList();
		AttributeValue uid = attributes.get(Account.ACCOUNT_ATTR_USERID);
		// The remote name is the user id attribute's name, '=', and its value; with no such
		// attribute the value part is the text null.
		String remoteDN = Account.ACCOUNT_ATTR_USERID + "=" + (uid == null ? null : uid.getString());
		// A held add returns PENDING with no account name, so getAccountDN throws until a result
		// arrives.
		if (hold(requestID, RequestRecord.Operation.ADD, owner.getDistinguishedName(), attributes, connectionPoint))
			return new AddRequestStatus(new RequestStatus(RequestStatus.PENDING), null);
		// The server's own service skips the provider and the pending record: the system user is
		// created at once.
		if (own())
			return addSystemUser(owner, attributes, remoteDN);

		RequestStatus status = provider.add(remoteDN, classes, remoteAttributes(attributes), requestID);
		traceLogger.text(Level.DEBUG_MID, CLASS_NAME, "add", remoteDN + ": " + status);
		// Pending: the record keeps the full attributes, local ones included, with the connection
		// point; no entry is made yet.
		if (status.pending()) {
			record(requestID, RequestRecord.Operation.ADD, owner.getDistinguishedName(), attributes, connectionPoint);
			return new AddRequestStatus(status, null);
		}
		if (!status.succeeded())
			return new AddRequestStatus(status, null);
		try {
			// The entry gets the stored attributes plus any attributes the service returned as
			// AttributeValues.
			Account account = new Account(profile.getAccountProfileName(), stored(attributes));
			if (status.getReturnAttributes() instanceof AttributeValues)
				account.getAttributes().putAll((AttributeValues) status.getReturnAttributes());
			AccountEntity created = new AccountFactory().create(owner, serviceEntity, account);
			return new AddRequestStatus(status, created.getDistinguishedName().getAsString());
		} catch (ModelCommunicationException e) {
			throw new RemoteServicesException(LOCAL_UPDATE_FAILED, new Object[] { remoteDN }, e);
		} catch (ModelCreationException e) {
			throw new RemoteServicesException(LOCAL_UPDATE_FAILED, new Object[] { remoteDN }, e);
		}
	}

	/** Sends the changes made to the account object; on success they are written to the entry. */
	public RequestStatus modify(AccountEntity accountEntity, String requestID, Date expiry,
			ConnectionPoint connectionPoint) throws RemoteServicesException {
		Account account = (Account) accountEntity.getDirectoryObject();
		// The caller's changes on the account object are read here, again for the remote request
		// and again in complete.
		if (hold(requestID, RequestRecord.Operation.MODIFY, accountEntity.getDistinguishedName(), account.getChanges(), connectionPoint))
			return new RequestStatus(RequestStatus.PENDING);
		// Local-only attributes are dropped from what is sent; a change left with no values is not
		// sent at all.
		AttributeChanges changes = remoteChanges(account.getChanges());
		// For the server's own service nothing is sent and the outcome is always successful.
		RequestStatus status = own() ? done() : provider.modify(remoteDN(account), classes(account), changes, requestID);
		return complete(status, accountEntity, RequestRecord.Operation.MODIFY, account.getChanges(), requestID,
				connectionPoint);
	}

	public RequestStatus delete(AccountEntity accountEntity, String requestID, Date expiry,
			ConnectionPoint connectionPoint) throws RemoteServicesException {
		Account account = (Account) accountEntity.getDirectoryObject();
		if (hold(requestID, RequestRecord.Operation.DELETE, accountEntity.getDistinguishedName(), null, connectionPoint))
			return new RequestStatus(RequestStatus.PENDING);
		// The account is addressed by its user id and the profile's class; on success complete
		// removes the entry.
		RequestStatus status = own() ? done() : provider.delete(remoteDN(account), classes(account), requestID);
		return complete(status, accountEntity, RequestRecord.Operation.DELETE, null, requestID, connectionPoint);
	}

	public RequestStatus suspend(AccountEntity accountEntity, String requestID, Date expiry,
			ConnectionPoint connectionPoint) throws RemoteServicesException {
		Account account = (Account) accountEntity.getDirectoryObject();
		if (hold(requestID, RequestRecord.Operation.SUSPEND, accountEntity.getDistinguishedName(), null, connectionPoint))
			return new RequestStatus(RequestStatus.PENDING);
		// Suspend goes out as a replace of the status with the inactive value; no record data is
		// kept for it.
		RequestStatus status = own() ? done() : provider.modify(remoteDN(account), classes(account),
				change(Account.ACCOUNT_ATTR_STATUS, String.valueOf(Account.STATUS_INACTIVE)), requestID);
		return complete(status, accountEntity, RequestRecord.Operation.SUSPEND, null, requestID, connectionPoint);
	}

	/** Restores the account, with a new (encrypted) password when one is given. */
	public RequestStatus restore(AccountEntity accountEntity, byte[] password, String requestID, Date expiry,
			ConnectionPoint connectionPoint) throws RemoteServicesException {
		Account account = (Account) accountEntity.getDirectoryObject();
		if (hold(requestID, RequestRecord.Operation.RESTORE, accountEntity.getDistinguishedName(), password, connectionPoint))
			return new RequestStatus(RequestStatus.PENDING);
		// Restore always replaces the status with the active value; a given password is decrypted
		// and added as a second replace in the same request.
		AttributeChanges changes = change(Account.ACCOUNT_ATTR_STATUS, String.valueOf(Account.STATUS_ACTIVE));
		if (password != null)
			changes.addAll(change(Account.ACCOUNT_ATTR_PASSWORD, LdapUtil.decryptPasswordAttribute(password)));
		RequestStatus status = own() ? done() : provider.modify(remoteDN(account), classes(account), changes, requestID);
		// The encrypted password, or null, is passed on so complete knows whether to keep the
		// stored password.
		return complete(status, accountEntity, RequestRecord.Operation.RESTORE, password, requestID, connectionPoint);
	}

	/** Sets a new password (encrypted) on the account. */
	public RequestStatus changePassword(AccountEntity accountEntity, byte[] password, String requestID,
			Date expiry, ConnectionPoint connectionPoint) throws RemoteServicesException {
		Account account = (Account) accountEntity.getDirectoryObject();
		if (hold(requestID, RequestRecord.Operation.CHANGE_PASSWORD, accountEntity.getDistinguishedName(), password, connectionPoint))
			return new RequestStatus(RequestStatus.PENDING);
		// The password is decrypted only for the request; the record and complete get it still
		// encrypted.
		RequestStatus status = own() ? done() : provider.modify(remoteDN(account), classes(account),
				change(Account.ACCOUNT_ATTR_PASSWORD, LdapUtil.decryptPasswordAttribute(password)), requestID);
		return complete(status, accountEntity, RequestRecord.Operation.CHANGE_PASSWORD, password, requestID,
				connectionPoint);
	}

	/**
	 * Shared tail of every operation but add: pending results are recorded, failures returned as
	 * they are, successes mirrored on the entry by operation.
	 */
	private RequestStatus complete(RequestStatus status, AccountEntity accountEntity,
			RequestRecord.Operation operation, Object data, String requestID, ConnectionPoint connectionPoint)
			throws RemoteServicesException {
		traceLogger.text(Level.DEBUG_MID, CLASS_NAME, "complete", operation + " " + accountEntity.getDistinguishedName() + ": " + status);
		// The record keeps the operation's data (changes, encrypted password or null) until the
		// result arrives.
		if (status.pending()) {
			record(requestID, operation, accountEntity.getDistinguishedName(), data, connectionPoint);
			return status;
		}
		if (!status.succeeded())
			return status;
		Account account = (Account) accountEntity.getDirectoryObject();
		try {
			// Delete removes the entry and returns before update, since no entry is left to
			// update.
			if (operation.equals(RequestRecord.Operation.DELETE)) {
				accountEntity.remove();
				return status;
			}
			// Suspend and restore set the state on the account object; modify relies on the
			// changes already made on it.
			if (operation.equals(RequestRecord.Operation.SUSPEND))
				account.suspend();
			else if (operation.equals(RequestRecord.Operation.RESTORE)) {
				account.restore();
				if (data == null) // a restore with no new password keeps the stored one
					account.clearChange(Account.ACCOUNT_ATTR_PASSWORD);
			}
			// Only restore and password change pass a byte[]; modify passes AttributeChanges, and
			// delete and suspend pass null.
			if (data instanceof byte[]) // the data services keep it encrypted
				account.setPassword(String.valueOf(LdapUtil.decryptPasswordAttribute(data)).getBytes(StandardCharsets.UTF_8));
			// All changes on the account object, from any operation, are written in this one
			// update.
			accountEntity.update(account);
			return status;
		} catch (ModelCommunicationException e) {
			throw new RemoteServicesException(LOCAL_UPDATE_FAILED, new Object[] { accountEntity.getDistinguishedName() }, e);
		} catch (ObjectNotFoundException e) {
			throw new RemoteServicesException(LOCAL_UPDATE_FAILED, new Object[] { accountEntity.getDistinguishedName() }, e);
		} catch (ModelRemoveException e) {
			throw new RemoteServicesException(LOCAL_UPDATE_FAILED, new Object[] { accountEntity.getDistinguishedName() }, e);
		}
	}

	/** True for the server's own service: its accounts are its system users, kept in the directory alone. */
	private boolean own() {
		return ((Service) serviceEntity.getDirectoryObject()).isEnrole();
	}

	/** The result of a request on the server's own service, which has no provider to wait for. */
	private static RequestStatus done() {
		return new RequestStatus(RequestStatus.SUCCESSFUL);
	}

	/** Adds a system user of the owner on the server's own service. */
	private AddRequestStatus addSystemUser(PersonEntity owner, AttributeValues attributes, String remoteDN)
			throws RemoteServicesException {
		try {
			// Created in the owner's tenant with the same stored attributes an account would get;
			// the system user's name is returned as the account name.
			Person person = (Person) owner.getDirectoryObject();
			SystemUser user = new SystemUser(stored(attributes));
			new SystemUserFactory().create(DirectoryStore.tenantOf(owner.getDistinguishedName()), person,
					(Service) serviceEntity.getDirectoryObject(), user);
			return new AddRequestStatus(done(), user.getDistinguishedName().getAsString());
		} catch (ModelCommunicationException e) {
			throw new RemoteServicesException(LOCAL_UPDATE_FAILED, new Object[] { remoteDN }, e);
		} catch (ModelCreationException e) {
			throw new RemoteServicesException(LOCAL_UPDATE_FAILED, new Object[] { remoteDN }, e);
		}
	}

	/**
	 * The attributes of a new account as the directory gets them: its (encrypted) password given
	 * in clear, since the data services encrypt what they store.
	 */
	private static AttributeValues stored(AttributeValues attributes) {
		// A clone is changed so the caller's attributes, still sent to the provider or the record,
		// keep the encrypted password.
		AttributeValues local = (AttributeValues) attributes.clone();
		AttributeValue password = local.get(Account.ACCOUNT_ATTR_PASSWORD);
		if (password != null && password.getValue() instanceof byte[])
			local.put(new AttributeValue(password.getName(), LdapUtil.decryptPasswordAttribute(password.getValue())));
		return local;
	}

	/** Keeps a pending request until the service sends its result. */
	private void record(String requestID, RequestRecord.Operation operation, DistinguishedName target, Object data,
			ConnectionPoint connectionPoint) throws RemoteServicesException {
		// The pending record is linked to the lock's id when the service has a lock, else to none.
		ServiceLock lock = lock();
		RequestRecordDAOFactory.getRequestRecordDAO().create(new RequestRecord(requestID, lock == null ? null : lock.getID(),
				RequestRecord.Type.ASYNCHRONOUS_REQUEST, operation, target, data,
				serviceEntity.getDistinguishedName(), new Date(), connectionPoint));
	}

	/**
	 * While the service is reconciled with its requests held (a locked service), the request is
	 * kept, to be sent when the reconciliation ends; true when it was kept.
	 */
	private boolean hold(String requestID, RequestRecord.Operation operation, DistinguishedName target, Object data,
			ConnectionPoint connectionPoint) throws RemoteServicesException {
		ServiceLock lock = lock();
		// Held only when a lock exists, is set, and its last reconciliation is not marked
		// completed; in any other case the request goes ahead.
		if (lock == null || !lock.isLocked() || new ServiceLockDAO().lastReconCompleted(lock))
			return false;
		traceLogger.text(Level.DEBUG_MID, CLASS_NAME, "hold", operation + " " + target + " held while the service is reconciled");
		// Marked INTRA_RECON_REQUEST, unlike the ASYNCHRONOUS_REQUEST of pending requests, with
		// the same data the operation would record.
		RequestRecordDAOFactory.getRequestRecordDAO().create(new RequestRecord(requestID, lock.getID(),
				RequestRecord.Type.INTRA_RECON_REQUEST, operation, target, data,
				serviceEntity.getDistinguishedName(), new Date(), connectionPoint));
		return true;
	}

	/** The service's lock; null for a service that has none yet. */
	private ServiceLock lock() throws RemoteServicesException {
		// Only the missing-lock case maps to null; other lookup failures propagate.
		try {
			return new ServiceLockDAO().findByService(serviceEntity.getDistinguishedName());
		} catch (ServiceLockNotFoundException e) {
			return null;
		}
	}

	/**
	 * A communication failure or missing profile becomes RemoteServicesException with the original
	 * message id and tokens.
	 */
	private ServiceProfile profile() throws RemoteServicesException {
		try {
			return serviceEntity.getConcreteServiceProfile();
		} catch (ModelCommunicationException e) {
			throw new RemoteServicesException(e.getMessageId(), e.getTokens(), e);
		} catch (ObjectNotFoundException e) {
			throw new RemoteServicesException(e.getMessageId(), e.getTokens(), e);
		}
	}

	private static String remoteDN(Account account) {
		// The same form add builds from the attributes, here from the stored user id.
		return Account.ACCOUNT_ATTR_USERID + "=" + account.getUserId();
	}

	private Collection classes(Account account) throws RemoteServicesException {
		ServiceProfile profile = profile();
		// As in add, only the profile's account class is sent, or an empty list.
		return profile.getAccountClass() != null
				? Collections.singletonList(profile.getAccountClass()) : new ArrayList();
	}

	/**
	 * Names in LOCAL_ATTRIBUTES are skipped and a password attribute held as byte[] is decrypted;
	 * other values pass unchanged.
	 */
	private static AttributeValues remoteAttributes(AttributeValues attributes) {
		AttributeValues remote = new AttributeValues();
		for (AttributeValueIterator it = attributes.iterator(); it.hasNext();) {
			AttributeValue value = it.next();
			if (isLocal(value.getName()))
				continue;
			if (LdapUtil.isPasswordAttribute(value.getName()) && value.getValue() instanceof byte[]) {
				value = new AttributeValue(value.getName(), LdapUtil.decryptPasswordAttribute(value.getValue()));
			}
			remote.put(value);
		}
		return remote;
	}

	private static AttributeChanges remoteChanges(AttributeChanges changes) {
		AttributeChanges remote = new AttributeChanges();
		// Each operation keeps its action but only its non-local values; e.g. a replace of
		// erservice and cn goes out as a replace of cn alone.
		for (java.util.Iterator it = changes.values().iterator(); it.hasNext();) {
			AttributeChangeOperation change = (AttributeChangeOperation) it.next();
			Collection values = new ArrayList();
			for (java.util.Iterator v = change.getChangeData().iterator(); v.hasNext();) {
				AttributeValue value = (AttributeValue) v.next();
				if (!isLocal(value.getName()))
					values.add(value);
			}
			if (!values.isEmpty())
				remote.add(new AttributeChangeOperation(change.getModificationAction(), values));
		}
		return remote;
	}

	/**
	 * One REPLACE of one attribute with one value, the form suspend, restore and password change
	 * send.
	 */
	private static AttributeChanges change(String name, Object value) {
		Collection values = new ArrayList();
		values.add(new AttributeValue(name, value));
		AttributeChanges changes = new AttributeChanges();
		changes.add(new AttributeChangeOperation(AttributeChangeOperation.REPLACE, values));
		return changes;
	}

	/**
	 * Case-insensitive, so 'ObjectClass' and 'objectclass' are both local.
	 */
	private static boolean isLocal(String name) {
		for (int i = 0; i < LOCAL_ATTRIBUTES.length; i++)
			if (LOCAL_ATTRIBUTES[i].equalsIgnoreCase(name))
				return true;
		return false;
	}
}
