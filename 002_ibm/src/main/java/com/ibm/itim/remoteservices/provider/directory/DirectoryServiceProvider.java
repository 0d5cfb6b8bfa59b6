/*
 * Runs each provider request as an agent model operation through a fresh RequestHandler built from
 * the stored service information. Add, modify and delete share execute. It returns an unsuccessful
 * status when the naming layer fails and throws only when transformation fails. Search and test
 * throw for every failure they catch. Search passes the stored filtering setting to the handler.
 */
package com.ibm.itim.remoteservices.provider.directory;

import com.ibm.daml.model.AddRequest;
import com.ibm.daml.model.DeleteRequest;
import com.ibm.daml.model.Filter;
import com.ibm.daml.model.FilterException;
import com.ibm.daml.model.Modification;
import com.ibm.daml.model.ModifyRequest;
import com.ibm.daml.model.Operation;
import com.ibm.daml.model.SearchRequest;
import com.ibm.directory.Attribute;
import com.ibm.itim.common.AttributeChangeIterator;
import com.ibm.itim.common.AttributeChangeOperation;
import com.ibm.itim.common.AttributeChanges;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValueIterator;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.remoteservices.exception.RemoteServicesException;
import com.ibm.itim.remoteservices.provider.RequestStatus;
import com.ibm.itim.remoteservices.provider.SearchCriteria;
import com.ibm.itim.remoteservices.provider.SearchResults;
import com.ibm.itim.remoteservices.provider.ServiceProvider;
import com.ibm.itim.remoteservices.provider.ServiceProviderInformation;
import com.ibm.itim.remoteservices.transformation.TransformationException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.naming.AuthenticationException;
import javax.naming.CommunicationException;
import javax.naming.NamingException;
import javax.naming.ServiceUnavailableException;

/**
 * A service reached through a JNDI provider (e.g. the DAML provider of the agents): each request
 * becomes an agent message that the request handler runs on the provider's directory context.
 * A failure to reach the service is a retryable failure of the request.
 */
public class DirectoryServiceProvider implements ServiceProvider {
	/**
	 * Message id of every failure raised or returned here; the exception's text is its one
	 * argument.
	 */
	private static final String REQUEST_FAILED = "com.ibm.itim.remoteservices.provider.directory.DirectoryServiceProvider.REQUEST_FAILED";

	private static final String ALL_ENTRIES = "(objectclass=*)";

	private final ServiceProviderInformation info;

	public DirectoryServiceProvider(ServiceProviderInformation info) {
		this.info = info;
	}

	public RequestStatus add(String dn, Collection objectClasses, AttributeValues attributes, String requestID)
			throws RemoteServicesException {
		// Each value becomes a directory Attribute with the same name and values; a null object
		// class collection is sent as an empty list.
		List attrs = new ArrayList();
		for (AttributeValueIterator it = attributes.iterator(); it.hasNext();)
			attrs.add(attribute(it.next()));
		List classes = objectClasses != null ? new ArrayList(objectClasses) : new ArrayList();
		return execute(new AddRequest(dn, attrs, classes), requestID);
	}

	public RequestStatus modify(String dn, Collection objectClasses, AttributeChanges changes, String requestID)
			throws RemoteServicesException {
		// The object-class form of the request is used only when classes are given; null or empty
		// sends the plain request by name.
		ModifyRequest modify = objectClasses == null || objectClasses.isEmpty() ? new ModifyRequest(dn)
				: new ModifyRequest.ModifyObjRequest(dn, objectClasses);
		for (AttributeChangeIterator it = changes.iterator(); it.hasNext();) {
			AttributeChangeOperation change = it.next();
			// ADD maps to add and REMOVE to delete; any other action becomes REPLACE.
			String op = change.getModificationAction() == AttributeChangeOperation.ADD ? Modification.ADD
					: change.getModificationAction() == AttributeChangeOperation.REMOVE ? Modification.DELETE
					: Modification.REPLACE;
			// One modification per attribute value in the change: a REMOVE change holding cn and
			// mail gives two DELETE modifications.
			for (Iterator values = change.getChangeData().iterator(); values.hasNext();) {
				AttributeValue value = (AttributeValue) values.next();
				modify.addModification(new Modification(op, value.getName(), value.getValues()));
			}
		}
		return execute(modify, requestID);
	}

	public RequestStatus delete(String dn, Collection objectClasses, String requestID) throws RemoteServicesException {
		return execute(objectClasses == null || objectClasses.isEmpty() ? new DeleteRequest(dn)
				: new DeleteRequest.DeleteObjRequest(dn, objectClasses), requestID);
	}

	public SearchResults search(SearchCriteria criteria, String requestID) throws RemoteServicesException {
		// Searches cover the whole subtree below the base and never dereference aliases.
		SearchRequest search = new SearchRequest(criteria.getBase(), SearchRequest.WHOLE_SUBTREE_SCOPE,
				SearchRequest.NEVER_DEREF);
		try {
			// a search without a filter asks for every entry
			String filter = criteria.getFilter() != null && criteria.getFilter().trim().length() > 0
					? criteria.getFilter() : ALL_ENTRIES;
			// The filter string is parsed here, so a malformed one surfaces as FilterException and
			// becomes a RemoteServicesException.
			search.setFilter(Filter.genFilterFromString(filter));
			// The criteria's attribute names are copied into a new list, so later changes to the
			// caller's collection do not reach the request.
			if (criteria.getSearchAttributes() != null)
				search.setAttrName(new ArrayList(criteria.getSearchAttributes()));
			return new RequestHandler(info).executeSearchRequest(search, info.isFilteringSupported(), requestID);
		} catch (NamingException e) {
			throw new RemoteServicesException(REQUEST_FAILED, new Object[] { e.toString() }, e);
		} catch (FilterException e) {
			throw new RemoteServicesException(REQUEST_FAILED, new Object[] { e.toString() }, e);
		} catch (TransformationException e) {
			throw new RemoteServicesException(REQUEST_FAILED, new Object[] { e.toString() }, e);
		}
	}

	public boolean test() throws RemoteServicesException {
		try {
			// Every naming failure becomes an exception, so false comes back only when the handler
			// itself returns it.
			return new RequestHandler(info).test();
		} catch (NamingException e) {
			throw new RemoteServicesException(REQUEST_FAILED, new Object[] { e.toString() }, e);
		}
	}

	private RequestStatus execute(Operation operation, String requestID) throws RemoteServicesException {
		try {
			return new RequestHandler(info).executeRequest(operation, requestID);
		} catch (CommunicationException e) {
			return failure(RequestStatus.SERVICE_UNREACHABLE, e);
		} catch (ServiceUnavailableException e) {
			return failure(RequestStatus.SERVICE_BUSY, e);
		} catch (AuthenticationException e) {
			return failure(RequestStatus.AUTHENTICATION_FAILED, e);
		} catch (NamingException e) {
			return failure(RequestStatus.NO_REASON, e);
		} catch (TransformationException e) {
			throw new RemoteServicesException(REQUEST_FAILED, new Object[] { e.toString() }, e);
		}
	}

	private static RequestStatus failure(int reason, NamingException e) {
		// The message id is REQUEST_FAILED with the exception text as its single argument, so the
		// status's getXMLFormattedMessage covers both.
		RequestStatus status = new RequestStatus(RequestStatus.UNSUCCESSFUL, reason, REQUEST_FAILED);
		status.addReasonMessageArg(e.toString());
		return status;
	}

	private static Attribute attribute(AttributeValue value) {
		Attribute attribute = new Attribute();
		attribute.setName(value.getName());
		attribute.setValues(value.getValues());
		return attribute;
	}
}
