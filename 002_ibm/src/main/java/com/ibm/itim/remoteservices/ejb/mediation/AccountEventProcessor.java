/*
 * Applies a service's account events to the directory: an add goes through the reconciliation
 * entry handler, a modify is replayed on the account object and saved, and a delete removes the
 * entry. Each request first looks the service entity up again by name. Lookup, modify and delete
 * then need the filter to match exactly one account of that service in its tenant. Directory
 * failures come back as an unsuccessful RequestStatus, with SERVICE_UNREACHABLE when the directory
 * cannot be reached, while a failed lookup of the service itself is thrown.
 */
package com.ibm.itim.remoteservices.ejb.mediation;

import com.ibm.itim.common.AttributeChangeIterator;
import com.ibm.itim.common.AttributeChangeOperation;
import com.ibm.itim.common.AttributeChanges;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValueIterator;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelRemoveException;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.PartialResultsException;
import com.ibm.itim.dataservices.model.domain.Account;
import com.ibm.itim.dataservices.model.domain.AccountEntity;
import com.ibm.itim.dataservices.model.domain.DirectoryStore;
import com.ibm.itim.dataservices.model.domain.OrganizationEntity;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.dataservices.model.domain.ServiceEntity;
import com.ibm.itim.dataservices.model.domain.ServiceSearch;
import com.ibm.itim.remoteservices.ejb.reconciliation.EventProcessor;
import com.ibm.itim.remoteservices.exception.RemoteServicesException;
import com.ibm.itim.remoteservices.provider.RequestStatus;
import com.ibm.itim.remoteservices.provider.SearchResult;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * The events of a service with accounts (an agent telling of accounts made, changed or deleted
 * on the resource): an added account is reconciled as a reconciliation would (it gets its owner
 * by adoption, or stays an orphan), a change is written to the account, a deleted account is
 * removed.
 */
public class AccountEventProcessor implements EventProcessor {
	/**
	 * Message id used by find when the filter matches no account or more than one; the filter is
	 * its only token.
	 */
	private static final String ACCOUNT_NOT_FOUND = "com.ibm.itim.remoteservices.ejb.mediation.AccountEventProcessor.ACCOUNT_NOT_FOUND";

	/**
	 * Unlike the process methods, a missing or ambiguous account is thrown here as
	 * ObjectNotFoundException rather than turned into a status.
	 */
	public DirectoryObject lookup(Service service, String filter) throws ObjectNotFoundException, RemoteServicesException {
		return find(entity(service), filter).getDirectoryObject();
	}

	public RequestStatus processAddRequest(Service service, List nameComponents, Collection objectClasses,
			AttributeValues attributes) throws RemoteServicesException {
		// Resolved before the name is built, so an unknown service fails with
		// RemoteServicesException instead of a status.
		ServiceEntity serviceEntity = entity(service);
		// Every value of every component, in the given order, becomes name=escaped value, joined
		// by commas; e.g. uid 'a,b' gives 'uid=a\,b'.
		StringBuffer dn = new StringBuffer();
		for (Iterator it = nameComponents.iterator(); it.hasNext();) {
			AttributeValues part = (AttributeValues) it.next();
			for (AttributeValueIterator v = part.iterator(); v.hasNext();) {
				AttributeValue value = v.next();
				dn.append(dn.length() == 0 ? "" : ",").append(value.getName()).append('=')
						.append(javax.naming.ldap.Rdn.escapeValue(value.getString()));
			}
		}
		try {
			// The handler gets the organization's name and the tenant taken from the service's
			// name; its other arguments are passed as null.
			OrganizationEntity org = serviceEntity.getOrganization();
			ReconEntryHandler handler = new ReconEntryHandler(serviceEntity, org.getDistinguishedName(), null,
					DirectoryStore.tenantOf(serviceEntity.getDistinguishedName()), null, null);
			handler.process(new SearchResult(dn.toString(), objectClasses, attributes));
			return new RequestStatus(RequestStatus.SUCCESSFUL);
		} catch (ModelCommunicationException e) {
			// An unreachable directory is told apart by the SERVICE_UNREACHABLE reason; an
			// integrity failure carries only its message.
			return new RequestStatus(RequestStatus.UNSUCCESSFUL, RequestStatus.SERVICE_UNREACHABLE, e.getMessage());
		} catch (ModelIntegrityException e) {
			return new RequestStatus(RequestStatus.UNSUCCESSFUL, e.getMessage());
		}
	}

	public RequestStatus processModifyRequest(Service service, String filter, AttributeChanges changes)
			throws RemoteServicesException {
		try {
			AccountEntity accountEntity = find(entity(service), filter);
			Account account = (Account) accountEntity.getDirectoryObject();
			// Changes are applied to the in-memory account value by value; an exception before the
			// update below leaves the entry unchanged.
			for (AttributeChangeIterator it = changes.iterator(); it.hasNext();) {
				AttributeChangeOperation change = it.next();
				for (Iterator data = change.getChangeData().iterator(); data.hasNext();) {
					AttributeValue value = (AttributeValue) data.next();
					if (change.getModificationAction() == AttributeChangeOperation.REPLACE) {
						account.setAttribute(value);
					} else if (change.getModificationAction() == AttributeChangeOperation.ADD) {
						// ADD merges: old values stay and each new value is appended only when it
						// is absent, so adding [b,c] to [a,b] gives [a,b,c].
						AttributeValue old = account.getAttribute(value.getName());
						AttributeValue merged = new AttributeValue(value.getName(), old == null ? null : old.getValues());
						for (Iterator v = value.getValues().iterator(); v.hasNext();) {
							Object o = v.next();
							if (!merged.getValues().contains(o))
								merged.addValue(o);
						}
						account.setAttribute(merged);
					} else if (value.getValues().isEmpty()) {
						account.removeAttribute(value.getName());
					} else {
						// With values, only those are taken out: removing [b] from [a,b] leaves
						// [a], removing [a,b] drops the attribute, and an attribute the account
						// lacks is left alone.
						AttributeValue old = account.getAttribute(value.getName());
						if (old != null) {
							AttributeValue left = new AttributeValue(value.getName(), old.getValues());
							left.getValues().removeAll(value.getValues());
							if (left.getValues().isEmpty())
								account.removeAttribute(value.getName());
							else
								account.setAttribute(left);
						}
					}
				}
			}
			accountEntity.update(account);
			return new RequestStatus(RequestStatus.SUCCESSFUL);
		} catch (ObjectNotFoundException e) {
			return new RequestStatus(RequestStatus.UNSUCCESSFUL, e.getMessageId());
		} catch (ModelCommunicationException e) {
			return new RequestStatus(RequestStatus.UNSUCCESSFUL, RequestStatus.SERVICE_UNREACHABLE, e.getMessage());
		}
	}

	public RequestStatus processDeleteRequest(Service service, String filter) throws RemoteServicesException {
		try {
			find(entity(service), filter).remove();
			return new RequestStatus(RequestStatus.SUCCESSFUL);
		} catch (ObjectNotFoundException e) {
			return new RequestStatus(RequestStatus.UNSUCCESSFUL, e.getMessageId());
		} catch (ModelCommunicationException e) {
			return new RequestStatus(RequestStatus.UNSUCCESSFUL, RequestStatus.SERVICE_UNREACHABLE, e.getMessage());
		} catch (ModelRemoveException e) {
			return new RequestStatus(RequestStatus.UNSUCCESSFUL, e.getMessageId());
		}
	}

	/**
	 * A directory failure or a missing service becomes RemoteServicesException keeping the
	 * original message id and tokens.
	 */
	private static ServiceEntity entity(Service service) throws RemoteServicesException {
		try {
			return new ServiceSearch().lookup(service.getDistinguishedName());
		} catch (ModelCommunicationException e) {
			throw new RemoteServicesException(e.getMessageId(), e.getTokens(), e);
		} catch (ObjectNotFoundException e) {
			throw new RemoteServicesException(e.getMessageId(), e.getTokens(), e);
		}
	}

	/** The one account of the service the filter finds. */
	private static AccountEntity find(ServiceEntity service, String filter)
			throws ObjectNotFoundException, RemoteServicesException {
		try {
			Collection found = accounts(service, filter);
			// No match and several matches are both reported as not found, so an event never acts
			// on an arbitrary pick.
			if (found.size() != 1)
				throw new ObjectNotFoundException(ACCOUNT_NOT_FOUND, new Object[] { filter });
			return (AccountEntity) found.iterator().next();
		} catch (ModelCommunicationException e) {
			throw new RemoteServicesException(e.getMessageId(), e.getTokens(), e);
		} catch (PartialResultsException e) {
			throw new RemoteServicesException(e.getMessageId(), e.getTokens(), e);
		}
	}

	/**
	 * The caller's filter must be parenthesised: with filter '(uid=jdoe)' and service name 'x' the
	 * search is '(&(erservice=x)(uid=jdoe))', over the whole tenant subtree; without a concrete
	 * profile, null is passed as the profile name.
	 */
	private static Collection accounts(ServiceEntity service, String filter)
			throws ModelCommunicationException, ObjectNotFoundException, PartialResultsException {
		return new com.ibm.itim.dataservices.model.domain.AccountSearch().searchByFilter(
				new CompoundDN(DirectoryStore.tenantOf(service.getDistinguishedName())),
				service.getConcreteServiceProfile() == null ? null : service.getConcreteServiceProfile().getAccountProfileName(),
				"(&(erservice=" + service.getDistinguishedName().getAsString() + ")" + filter + ")",
				subtree()).toCollection();
	}

	private static com.ibm.itim.dataservices.model.SearchParameters subtree() {
		com.ibm.itim.dataservices.model.SearchParameters params = new com.ibm.itim.dataservices.model.SearchParameters();
		params.setScope(com.ibm.itim.dataservices.model.SearchParameters.SUBTREE_SCOPE);
		return params;
	}
}
