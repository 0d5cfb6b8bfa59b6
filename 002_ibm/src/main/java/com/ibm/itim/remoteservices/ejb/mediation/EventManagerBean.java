/*
 * Authenticates remote services and forwards their add, modify and delete events, lookups and
 * asynchronous responses to the event processor chosen for each service. To authenticate, it first
 * resolves the service by a filter search under the tenant's directory entry, caching single
 * matches by tenant and filter. It then hands the service, together with the principal, password
 * and provider type, to the system authentication authority. The event methods each build a
 * factory lookup per call, take a processor from that service's factory and delegate to it.
 * Failures inside the forwarding become an UNSUCCESSFUL RequestStatus instead of propagating,
 * while the schema methods read class and attribute definitions from LDAPSchema.
 */
package com.ibm.itim.remoteservices.ejb.mediation;

import com.ibm.itim.authentication.AuthenticationException;
import com.ibm.itim.authentication.ConfigurationException;
import com.ibm.itim.authentication.Credentials;
import com.ibm.itim.authentication.system.SystemAuthenticationAuthority;
import com.ibm.itim.common.AttributeChanges;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.common.ejb.StatelessSessionBeanBase;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.PartialResultsException;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.domain.DirectorySystemSearch;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.dataservices.model.domain.ServiceEntity;
import com.ibm.itim.dataservices.model.domain.ServiceSearch;
import com.ibm.itim.dataservices.schema.LDAPSchema;
import com.ibm.itim.dataservices.schema.SchemaException;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.remoteservices.ejb.reconciliation.EventProcessor;
import com.ibm.itim.remoteservices.ejb.reconciliation.EventProcessorFactory;
import com.ibm.itim.remoteservices.ejb.reconciliation.EventProcessorFactoryLookup;
import com.ibm.itim.remoteservices.exception.MultipleEntriesFoundException;
import com.ibm.itim.remoteservices.exception.RemoteServicesException;
import com.ibm.itim.remoteservices.provider.AsynchronousResponse;
import com.ibm.itim.remoteservices.provider.RequestStatus;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.ejb.EJBException;

/**
 * A stateless session bean that authenticates services and forwards add, modify
 * and delete event messages and asynchronous responses to the event processors.
 */
public class EventManagerBean extends StatelessSessionBeanBase implements EventManagerInterface {

	private static final String SERVICE_CREDENTIAL = "serviceDN";
	/**
	 * Key under which the resolved Service is placed in the credentials passed to the
	 * authentication authority.
	 */
	private static final String SERVICE = "service";
	/**
	 * Message carried by the UNSUCCESSFUL status when a processor produced no status at all.
	 */
	private static final String FAILURE = "failure";
	/**
	 * Value set as the authentication type credential, selecting the service authentication
	 * provider.
	 */
	private static final String SERVICE_AUTHENTICATION_PROVIDER = "enrole.authentication.provider.service";
	
	private static final String ENROLE_PROP = "enrole";
	private static final String ROOT_DN_PROP = "enrole.ldapserver.root";
	private static final String OU = "ou=";

	private static final String TENANT_NOT_FOUND = "com.ibm.itim.remoteservices.ejb.mediation.EventManagerBean.TENANT_NOT_FOUND";
	/**
	 * Used as the message of the exception raised when the filter search finds no service.
	 */
	private static final String SERVICE_NOT_FOUND = "com.ibm.itim.remoteservices.ejb.mediation.EventManagerBean.SERVICE_NOT_FOUND";
	
	/**
	 * used for trace logging
	 */
	static Class eventManagerBeanClass;
	/**
	 * The class object is loaded lazily through classForName and stored in the static field, so
	 * the CLASS_NAME initializer below, which runs after this one, reuses it instead of loading it
	 * again.
	 */
	private static final PDLogger traceLogger = JLogUtil.getTraceLogger(eventManagerBeanClass == null ? (eventManagerBeanClass = classForName("com.ibm.itim.remoteservices.ejb.mediation.EventManagerBean")) : eventManagerBeanClass );

	private static final String CLASS_NAME = (eventManagerBeanClass == null ? (eventManagerBeanClass = classForName("com.ibm.itim.remoteservices.ejb.mediation.EventManagerBean")) : eventManagerBeanClass).getName();
	

	/**
	 * Default constructor of stateless session bean.
	 */
	public void ejbCreate() {
	}

	/**
	 * Authenticate a service's identity.
	 * 
	 * @param tenantName id of the tenant
	 * @param serviceUserName identity of the service
	 * @param password user password
	 * @param serviceFilter the filter for querying a particular ITIM service 
	 * @return the authenticated service
	 */
	public Service authenticate(String tenantName, String serviceUserName, char[] password, String serviceFilter)
	    throws RemoteServicesException, AuthenticationException, ConfigurationException {
		
		traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "authenticate", new StringBuffer()
			.append("tenantId: ").append(tenantName)
			.append(", name: ").append(serviceUserName)
			.append(", serviceFilter: ").append(serviceFilter)
			.toString()
		);

		// Only RuntimeExceptions are converted to EJBException, keeping just the message; the
		// declared checked exceptions from the lookup and the authority reach the caller
		// unchanged.
		try {
			Credentials credentials = new Credentials();
			credentials.setCredential("com.ibm.itim.authentication.principal", serviceUserName);
			credentials.setCredential("com.ibm.itim.authentication.key", password);
			credentials.setCredential("com.ibm.itim.authentication.type", SERVICE_AUTHENTICATION_PROVIDER);

			// The service is resolved before the authority is called, so an unknown or ambiguous
			// filter fails with RemoteServicesException before any password check takes place.
			Service service = findService(tenantName, serviceFilter);
			credentials.put(SERVICE, service);
			
			// Authentication failure is reported by the authority through its exception; reaching
			// the return means the same Service instance found above is handed back.
			SystemAuthenticationAuthority.getInstance().authenticate(credentials);
			return service;

		} catch (RuntimeException e) {
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "authenticate", e, e.getMessage());
			throw new EJBException(e.getMessage());
		}
	}

	/**
	 * Attempts to resolve the Service using the serviceFilter.
	 */
	private Service findService(String tenantName, String serviceFilter)
		throws RemoteServicesException {
		
		traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "findServices", new StringBuffer()
			.append("filter ").append(serviceFilter)
			.toString()
		);

		SearchResults results = null;
		Service service = null;
		try {
			// A null filter skips both the cache read and the later cache write, so every such
			// call searches the directory.
			if (serviceFilter != null) {
				// The cache key is the tenant name followed by the filter trimmed and lower-cased, so
				// within a tenant filters that differ only in case or surrounding blanks share one
				// entry; a null filter skips the cache and goes straight to the directory search.
				service = ServiceFilterCache.get(tenantName + ":" + serviceFilter.trim().toLowerCase());
				if (service != null) {
					traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "findServices", new StringBuffer()
						.append("Retrieved from cache - ").append(service.getDistinguishedName())
						.toString()
					);

					return service;
				}
			}
			
			// The tenant is found by its id, and its DN then becomes the base of the service
			// search.
			DistinguishedName tenantDN = getTenantDN(tenantName);
			ServiceSearch serviceSearcher = new ServiceSearch();
			SearchParameters searchParameters = new SearchParameters();
			searchParameters.setScope(SearchParameters.SUBTREE_SCOPE);

			// A subtree scope means services anywhere beneath the tenant entry can match, not only
			// its direct children.
			results = serviceSearcher.searchByFilter(new CompoundDN(tenantDN), serviceFilter, searchParameters);
			Collection entities = results.toCollection();

			traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "findServices", new StringBuffer()
				.append("found ").append(entities.size()).append(" services")
				.toString()
			);
			
			// Exactly one match is required: with two matches MultipleEntriesFoundException is
			// raised, and with none a RemoteServicesException carrying SERVICE_NOT_FOUND is
			// raised. Both are thrown inside the try, so the general catch below logs them and
			// wraps them again in a new RemoteServicesException that has the original as its
			// cause.
			if (entities.size() > 1) {
				throw new MultipleEntriesFoundException(serviceFilter);
			} else if (entities.isEmpty()) {
				throw new RemoteServicesException(SERVICE_NOT_FOUND);
			} else {
				Iterator iter = entities.iterator();
				if (iter.hasNext()) {
					ServiceEntity entity = (ServiceEntity) iter.next();
					service = (Service) entity.getDirectoryObject();
				} 
				// Only a unique successful match is cached, under the same trimmed and lower-cased
				// key that the lookup above reads, so the next identical request returns before
				// the tenant and service searches.
				if (serviceFilter != null) {
					ServiceFilterCache.put(tenantName + ":" + serviceFilter.trim().toLowerCase(), service);
					traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "findServices", new StringBuffer()
						.append("Placed service in cache - ").append(service.getDistinguishedName())
						.toString()
					);
				}
				
				return service;
			}

		} catch (ModelCommunicationException e) {
			throw new RemoteServicesException(e.getMessage(), e);

		} catch (ObjectNotFoundException e) {
			throw new RemoteServicesException(e.getMessage(), e);

		} catch (PartialResultsException e) {
			throw new RemoteServicesException(e.getMessage(), e);

		} catch (Exception e) {
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "findServices", e, e.getMessage());
			throw new RemoteServicesException(e.getMessage(), e);
			
		} finally {
			// The results are closed on every path once a search has run; a cache hit returns
			// earlier, while results is still null.
			if (results != null) {
				results.close();
			}
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ibm.itim.remoteservices.ejb.mediation.EventManagerInterface#lookup(com.ibm.itim.dataservices.model.domain.Service, java.lang.String)
	 */
	public DirectoryObject lookup(Service service, String entryDN)
		throws RemoteServicesException, ObjectNotFoundException {
		
		traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "lookup", new StringBuffer()
			.append("service Name: ").append(service.getName())
			.append(", filter: ").append(entryDN)
			.toString()
		);

		// Only RemoteServicesException is logged and rethrown here; an ObjectNotFoundException
		// from the processor propagates without a trace entry.
		try {
			EventProcessorFactoryLookup factoryLookup = new EventProcessorFactoryLookup();
			EventProcessorFactory factory = factoryLookup.getEventProcessorFactory(service);

			traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "lookup", new StringBuffer()
				.append("factory: ").append(factory)
				.toString()
			);

			// A processor is obtained from the service's factory on every call, and no processor
			// is kept on the bean between calls.
			EventProcessor eventProcessor = factory.getEventProcessor();
			return eventProcessor.lookup(service, entryDN);

		} catch (RemoteServicesException e) {
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "lookup", e, e.getMessage());
			throw e;
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ibm.itim.remoteservices.ejb.mediation.EventManagerInterface#processAsynchronousResponse(com.ibm.itim.remoteservices.provider.AsynchronousResponse)
	 */
	public void processAsynchronousResponse(AsynchronousResponse response)
			throws RemoteServicesException {
		
		try {
			String id = response.getRequestId();
			traceLogger.text(Level.DEBUG_MID, CLASS_NAME, "processAsynchronousResponse", new StringBuffer()
				.append("requestId = ").append(id)
				.toString()
			);

			RequestRecordDAO requestRecordDAO = RequestRecordDAOFactory.getRequestRecordDAO();
			
			// The response carries only the request id, so the stored record supplies the service
			// DN that the processor needs along with the response's result status.
			RequestRecord requestRecord = requestRecordDAO.getRequestRecord(id);
			
			AsynchronousCommunicationsProcessor processor = new AsynchronousCommunicationsProcessor();
			processor.processAsynchronusResponse(requestRecord.getServiceDN(), requestRecord, response.getResultStatus());

		} catch (RemoteServicesException e) {
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "processAsynchronousResponse", e, e.getMessage());
			throw e;
		}
	}

	//
	// Event Manager Methods
	//
	
	/**
	 * This method is used to forward unprocessed ITIM Add Event
	 * messages from the Event Service.
	 * 
	 * @param service- the service that the message was targeted for
	 * @param entryDN- the DN of the entry being added
	 * @param objectClasses- the object classes of the entry
	 * @param userAttributes- the attributes for the entry, bundled as AttributeValues: the type, array of values
	 * @return Response- The various status values.
	 */
	public RequestStatus processAddMessage(Service service, String entryDN, Collection objectClasses, AttributeValues userAttributes) {

		// This logging step runs before the try and dereferences service, so a null service raises
		// an exception instead of returning a status.
		traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "processAddMessage", new StringBuffer()
			.append("service: ").append(service.getName())
			.append(", entryDN: ").append(entryDN)
			.toString()
		);
		
		RequestStatus requestStatus = null;
		try {

			EventProcessorFactoryLookup factoryLookup = new EventProcessorFactoryLookup();
			EventProcessorFactory factory = factoryLookup.getEventProcessorFactory(service);

            EventProcessor eventProcessor = factory.getEventProcessor();

            DistinguishedNameParser parser = new DistinguishedNameParser(entryDN);
            // parse must run before getNameComponents, because the add request receives the DN
            // split into its components rather than a filter.
            parser.parse();
			
			requestStatus = eventProcessor.processAddRequest(service, parser.getNameComponents(), objectClasses, userAttributes);

        } catch (RemoteServicesException e) {
        	traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "processAddMessage", e, e.getMessage());
        	// The exception message becomes the status text, so a message-less exception yields an
        	// UNSUCCESSFUL status with a null text.
        	requestStatus = new RequestStatus(RequestStatus.UNSUCCESSFUL, e.getMessage());
        	
        } catch (RuntimeException e) {
        	traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "processAddMessage", e, e.getMessage());
        	requestStatus = new RequestStatus(RequestStatus.UNSUCCESSFUL, e.getMessage());
        	
        } finally {
        	// A processor that returns null ends up as an UNSUCCESSFUL status with the text
        	// "failure". Because the return sits in finally, any other throwable, such as an
        	// Error, is discarded and this status is returned instead.
        	if (requestStatus == null) {
        		traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "processAddMessage", "requestStatus == null");
        		requestStatus = new RequestStatus(RequestStatus.UNSUCCESSFUL, FAILURE);
			}
			return requestStatus;
		}
	}

	/**
	 * This method is used to forward unprocessed ITIM Modify Event
	 * messages from the Event Service.
	 * 
	 * @param service- the service that the message was targeted for
	 * @param entryDN- the DN of the entry being modified
	 * @param userAttributes- the attributes to be modified, bundled as AttributeChanges: the type and the
	 * Operation, new value
	 * @return Response- The various status values.
	 */
	public RequestStatus processModifyMessage(Service service, String entryDN, AttributeChanges userAttributes) {

		traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "processModifyMessage", new StringBuffer()
			.append("entryDN: ").append(entryDN)
			.toString()
		);
		
		RequestStatus requestStatus = null;
		try {

			EventProcessorFactoryLookup factoryLookup = new EventProcessorFactoryLookup();
            EventProcessorFactory factory = factoryLookup.getEventProcessorFactory(service);
            EventProcessor eventProcessor = factory.getEventProcessor();

			// Modify and delete address the entry by a filter derived from its DN, unlike add,
			// which works on the parsed name components.
			String filter = DistinguishedNameParser.getFilter(entryDN);
			
			requestStatus = eventProcessor.processModifyRequest(service, filter, userAttributes);
			
        } catch (RemoteServicesException e) {
        	traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "processModifyMessage", e, e.getMessage());
        	requestStatus = new RequestStatus(RequestStatus.UNSUCCESSFUL, e.getMessage());
        	
        } catch (RuntimeException e) {
        	traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "processModifyMessage", e, e.getMessage());
        	requestStatus = new RequestStatus(RequestStatus.UNSUCCESSFUL, e.getMessage());
        	
        } finally {
        	if (requestStatus == null) {
        		traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "processModifyMessage", "requestStatus == null");
        		// Same fallback as for add: a null status from the processor becomes UNSUCCESSFUL
        		// with "failure", and the return in finally suppresses anything still being
        		// thrown.
        		requestStatus = new RequestStatus(RequestStatus.UNSUCCESSFUL, FAILURE);
			}
			return requestStatus;
		}
	}
	

	/** 
	 * This method is used to forward unprocessed ITIM Delete Event
	 * messages from the Event Service.
	 * 
	 * @param service- the service that the message was targeted for
	 * @param entryDN- the DN of the entry being deleted
	 * @return Response- The various status values.
	 */
	public RequestStatus processDeleteMessage(Service service, String entryDN) {

		traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "processDeleteMessage", new StringBuffer()
			.append("serviceDN: ").append(entryDN)
			.toString()
		);
		
		RequestStatus requestStatus = null;
		try {

			EventProcessorFactoryLookup factoryLookup = new EventProcessorFactoryLookup();
			EventProcessorFactory factory = factoryLookup.getEventProcessorFactory(service);
			EventProcessor eventProcessor = factory.getEventProcessor();

			// The delete request receives only the service and the DN-derived filter; no
			// attributes are involved.
			String filter = DistinguishedNameParser.getFilter(entryDN);
			requestStatus = eventProcessor.processDeleteRequest(service, filter);
			
        } catch (RemoteServicesException e) {
        	traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "processDeleteMessage", e, e.getMessage());
        	requestStatus = new RequestStatus(RequestStatus.UNSUCCESSFUL, e.getMessage());
        	
        } catch (RuntimeException e) {
        	traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "processDeleteMessage", e, e.getMessage());
        	requestStatus = new RequestStatus(RequestStatus.UNSUCCESSFUL, e.getMessage());
        	
        } finally {
        	if (requestStatus == null) {
        		traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "processDeleteMessage", "requestStatus == null");
        		// Same fallback as the other event methods, so this method returns a status even
        		// when the processor returns nothing.
        		requestStatus = new RequestStatus(RequestStatus.UNSUCCESSFUL, FAILURE);
			}
			return requestStatus;
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.itim.remoteservices.ejb.mediation.EventManagerInterface#getClassSchema(java.util.Collection)
	 */
	public Collection getClassSchema(Collection classNames) throws RemoteServicesException {
		
		LDAPSchema schemaUtil = new LDAPSchema();
		ArrayList classSchemaArray = new ArrayList();
		
		try {
			
			Iterator classNamesIterator = null;
			// A null collection means every class name known to LDAPSchema. For example, null
			// yields one definition per schema class, while a list of two names yields two
			// definitions in the iterator's order.
			if (classNames != null) {
				classNamesIterator = classNames.iterator();
			} else {
				classNamesIterator = schemaUtil.getClassNames().iterator();
			}

			while(classNamesIterator.hasNext()) {
				// Each element is cast to String, so a non-String element raises
				// ClassCastException, which is not caught and is not converted to
				// RemoteServicesException.
				classSchemaArray.add(schemaUtil.getClassSchema((String)classNamesIterator.next()));
			}
			return classSchemaArray;
			
		} catch (SchemaException e) {
			throw new RemoteServicesException(e);
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.itim.remoteservices.ejb.mediation.EventManagerInterface#getAttributeSchema(java.util.Collection)
	 */
	public Collection getAttributeSchema(Collection attributeNames) throws RemoteServicesException {
		
		LDAPSchema schemaUtil = new LDAPSchema();
		ArrayList schemaArray = new ArrayList();
		
		try {
			
			// Unlike getClassSchema, a null name collection returns an empty list here instead of
			// expanding to every attribute in the schema.
			if (attributeNames != null) {
				Iterator attributeNamesIterator = attributeNames.iterator();
				while (attributeNamesIterator.hasNext()) {
					schemaArray.add(schemaUtil.getAttributeSchema((String)attributeNamesIterator.next()));
				}
				return schemaArray;
			} else {
				return schemaArray;
			}
			
		} catch (SchemaException e) {
			throw new RemoteServicesException(e);
		}
	}

	/**
	 * The tenant entry is found by id through a directory-system search, and only its DN is kept,
	 * for use as the search base in findService.
	 */
	private DistinguishedName getTenantDN(String tenantName) 
		throws IOException, ModelCommunicationException, ObjectNotFoundException, PartialResultsException {
		
		DirectorySystemSearch searcher = new DirectorySystemSearch();
		return searcher.searchById(tenantName).getDistinguishedName();
	}
	/**
	 * Converts the checked ClassNotFoundException into NoClassDefFoundError, so the static logger
	 * initializers above need no try block.
	 */
	static Class classForName(String x0) { try { return Class.forName(x0); } catch (ClassNotFoundException x1) { throw new NoClassDefFoundError(x1.getMessage()); } }
}
