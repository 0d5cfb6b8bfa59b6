package com.ibm.itim.remoteservices.ejb.reconciliation;

import com.ibm.itim.common.AttributeChanges;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValueIterator;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.dataservices.dit.DITLayoutManager;
import com.ibm.itim.dataservices.dit.NamingAuthority;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.ObjectProfile;
import com.ibm.itim.dataservices.model.PartialResultsException;
import com.ibm.itim.dataservices.model.ProfileLocator;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.SearchResultsIterator;
import com.ibm.itim.dataservices.model.domain.OrganizationEntity;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainerEntity;
import com.ibm.itim.dataservices.model.domain.Person;
import com.ibm.itim.dataservices.model.domain.PersonEntity;
import com.ibm.itim.dataservices.model.domain.PersonSearch;
import com.ibm.itim.dataservices.model.domain.RoleEntity;
import com.ibm.itim.dataservices.model.domain.RoleSearch;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.dataservices.model.domain.ServiceEntity;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.remoteservices.ejb.mediation.PersonRequestHandler;
import com.ibm.itim.remoteservices.exception.InvalidDNAttributeValueException;
import com.ibm.itim.remoteservices.exception.MultiplePersonsFoundException;
import com.ibm.itim.remoteservices.exception.PersonAlreadyExistsException;
import com.ibm.itim.remoteservices.exception.RemoteServicesException;
import com.ibm.itim.remoteservices.provider.RequestStatus;
import com.ibm.itim.remoteservices.provider.SearchResult;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * An EventProcessor for person objects.
 *
 */
class PersonEventProcessor implements EventProcessor {
	
	// message key used when no person matches
	private static final String PERSON_NOT_FOUND = "com.ibm.itim.remoteservices.ejb.reconciliation.PersonEventProcessor.PERSON_NOT_FOUND";
	//special attribute name identifying whether a person should be immediately created in repository or not
	private static final String CREATE_PERSONS_USING_WORKFLOW = "erUseWorkflow";

	private static final PDLogger traceLogger = JLogUtil.getTraceLogger(com.ibm.itim.remoteservices.ejb.reconciliation.PersonEventProcessor.class);
	private static final String CLASS_NAME = PersonEventProcessor.class.getName();
	
	private static final String COMMA = ",";
	private static final String PLUS = "+";
	private static final String EQUALS = "=";
	private static final String LESS_THAN = "<";
	private static final String GREATER_THAN = ">";
	private static final String POUND = "#";
	private static final String SEMICOLON = ";";

	private static final char ESCAPE_CHAR = '\\';
	private static final char QUOTE_CHAR = '\"';
	
	/**
	 * This limit is passed to every PersonRequestHandler created in this class.
	 */
	private static final int IDI_CACHE_LIMIT = 20;
	
	private static final String ENROLE_PROPS = "enrole";
	private static final String IDI_CACHE_TIMEOUT_PROP = "enrole.hrfeed.cache.timeout";
	private static final String RESOLVE_RELATIONSHIP_PROP = "remoteservices.hrfeed.resolveDNs";
	
	/**
	 * This set holds the single-character Strings that must be escaped in DN values, and is filled
	 * in the static block below.
	 */
	private static Set specialChar = new HashSet();
	
	static {
		specialChar.add(COMMA);
		specialChar.add(EQUALS);
		specialChar.add(PLUS);
		specialChar.add(LESS_THAN);
		specialChar.add(GREATER_THAN);
		specialChar.add(POUND);
		specialChar.add(SEMICOLON);
	}
	//timeout for in-memory information cache
	private static long IDI_CACHE_TIMEOUT = 300000; //default 5 minutes cache timeout
	private static final int HANDLER_CACHE_SIZE = 5;
	//Map to Service DN's & its last access times
	private static Map timeStore = new HashMap();
	//cache of service DNs to PersonRequestHandler
	private static Map prhStore = new HashMap();
	
	//whether or not we should follow the dn pointer in a Supervisor or Role atribute. 
	//default to true.
	private static boolean  resolveRelationshipAttribute = true; 
	
	//static initializer that tries to grab IDI_CACHE_TIMEOUT from properties file
	static {
		try {
			// read the default IDI timeout value from property file. 
			String timeoutProp = PropertiesManager.gInstance().getProperty(ENROLE_PROPS, IDI_CACHE_TIMEOUT_PROP);
			if (timeoutProp != null) {
				IDI_CACHE_TIMEOUT = Long.parseLong(timeoutProp);
				traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, PersonEventProcessor.class.getName(), 
						"Value of property "+ IDI_CACHE_TIMEOUT_PROP +" as read from file is "+ IDI_CACHE_TIMEOUT + " minutes.");
				// value is in minutes. Change it to milliseconds;
				IDI_CACHE_TIMEOUT = IDI_CACHE_TIMEOUT * 60 * 1000;
			}
		} catch (Throwable t) {
			traceLogger.text(Level.DEBUG_MIN, CLASS_NAME,  PersonEventProcessor.class.getName(), "Exception occured when reading property - " + IDI_CACHE_TIMEOUT_PROP); 
		}
		
		//resolve the dn in Role and Supervisor Attributes
		try {
			// read the property from file. 
			String resolveProp = PropertiesManager.gInstance().getProperty(ENROLE_PROPS, RESOLVE_RELATIONSHIP_PROP);
			
			if (resolveProp != null && resolveProp.trim().length()>0) {
				// Boolean(String) yields true only for "true", ignoring case. Any other non-blank
				// text turns relationship resolution off.
				resolveRelationshipAttribute = new Boolean(resolveProp.trim().toLowerCase()).booleanValue();
				
				traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, CLASS_NAME, "Value of property "+ RESOLVE_RELATIONSHIP_PROP +" as read from file is "+ resolveRelationshipAttribute);
			}
			
		} catch (Throwable t) {
			traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, CLASS_NAME, "Exception occured when reading property -" + RESOLVE_RELATIONSHIP_PROP);
		}
		
	}
	
	
	/**
	 * Default constructor for PersonEventProcessor
	 */
	public PersonEventProcessor() {}


	
	/**
	 * lookup This method looks up the person by the filter for the specified
	 * service.
	 *
	 * @param service
	 *            The service that the person belongs to. The service is
	 *            assumed to have the distinguishedName and/or profileName
	 *            information set.
	 *
	 * @param filter
	 *            the string representing the filter expression
	 * @return a DirectoryObject that holds the searched person.
	 * @exception RemoteServicesException
	 * @exception ObjectNotFoundException
	 */
	public com.ibm.itim.dataservices.model.DirectoryObject lookup(
			com.ibm.itim.dataservices.model.domain.Service service, String filter)
	throws com.ibm.itim.remoteservices.exception.RemoteServicesException,
	com.ibm.itim.dataservices.model.ObjectNotFoundException {

		traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "lookup", "service: " + service.getName()
				+ ", filter: " + filter);

		Person person = null;
		SearchResults people = null;

		try {
			// create person search and compound tenant/org dn for search
			// context
			PersonSearch search = new PersonSearch();
			CompoundDN searchContext = new CompoundDN(service.getTenantDN());

			// do search across service organization by filter
			SearchParameters params = new SearchParameters();
			params.setScope(SearchParameters.SUBTREE_SCOPE);
			// A limit of 2 is enough to tell "one match" apart from "more than one" without
			// fetching every match.
			params.setSizeLimit(2);
			people = search.searchByFilter(searchContext, filter, params);

			// expect 0 or 1 person, throw exception if multiple returned
			SearchResultsIterator it = people.iterator();
			if (it.hasNext()) {
				PersonEntity personEntity = (PersonEntity) it.next();
				// A second result means the filter is ambiguous. The call fails rather than
				// picking one person arbitrarily.
				if (it.hasNext()) { // more than one person returned by filter
					traceLogger.text(Level.DEBUG_MID, CLASS_NAME, "lookup", "Multiple matches returned for service: "
							+ service.getName() + ", filter: " + filter);
					throw new MultiplePersonsFoundException(
							"com.ibm.itim.remoteservices.exception.MultiplePersonsFoundException.MULTIPLE_PERSONS_FOUND_ERROR",
							new Object[]{service.getName(), filter});
				}
				person = (Person) personEntity.getDirectoryObject();
				
				//do a reverse mapping of the Person attributes containing DN Values
				//if system is configured to do so (default)
				if(resolveRelationshipAttribute)
					reverseMapRolesAndSupervisor(person);
			}
		} catch (ModelCommunicationException e) {
			traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "lookup", e.getMessage());
			throw new RemoteServicesException(e.getMessage(), e);
		} catch (PartialResultsException e) {
			traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "lookup", e.getMessage());
			throw new RemoteServicesException(e.getMessage(), e);
		} finally {
			// The results are closed on every path, including when MultiplePersonsFoundException
			// is thrown from inside the try.
			if (people != null) {
				people.close();
			}
		}

		// Zero matches are reported as ObjectNotFoundException, never as a null return.
		if (person == null) {
			traceLogger.text(Level.DEBUG_MID, CLASS_NAME, "lookup", "No matches returned for service: "
					+ service.getName() + ", filter: " + filter);
			throw new ObjectNotFoundException(PERSON_NOT_FOUND, new Object[]{
					service.getName(), filter});
		} else {
			return person;
		}
	}

	/**
	 * This method changes the DN values of the Roles and the
	 * Supervisor attribute into their names.
	 * 
	 * @param person
	 */
	private void reverseMapRolesAndSupervisor(Person person) {
		//map the Roles attribute
		Collection roles = person.getRoles();
		
		// An empty role collection leaves the attribute untouched. Otherwise the attribute is
		// rewritten using only the names that could be looked up, so unresolvable DNs silently
		// drop out.
		if(roles.size()!=0) {
			Collection roleNames = new Vector();
			for(Iterator rolesIt=roles.iterator(); rolesIt.hasNext();) {
				DistinguishedName roleDN = null;
				try {
					 roleDN = (DistinguishedName) rolesIt.next();
				
					 //look up the role entry to get its name
					 RoleEntity roleEntity = new RoleSearch().lookup(roleDN);
					 
					 DirectoryObject roleDO = roleEntity.getDirectoryObject();
					 String roleName = roleDO.getName();
					 roleNames.add(roleName);
				} catch (ObjectNotFoundException e) {
					traceLogger.text(
							Level.DEBUG_MIN,
							CLASS_NAME,
							"reverseMapRolesAndSupervisor",
							"Error looking up Role DN \"" + roleDN.getAsString()
									+ "\" -- name removed from list: "
									+ e.getMessage());
				} catch (ModelCommunicationException e) {
					traceLogger.text(
							Level.DEBUG_MIN,
							CLASS_NAME,
							"reverseMapRolesAndSupervisor",
							"find for static role name DN \"" + roleDN.getAsString()
									+ "\" failed -- name removed from list: "
									+ e.getMessage());
				}
			}
			traceLogger.text(
					Level.DEBUG_MAX,
					CLASS_NAME,
					"reverseMapRolesAndSupervisor",
					"Mapped Roles attribute: " + roleNames);
			person.setAttribute(new AttributeValue(Person.PERSON_ATTR_ROLE, roleNames));
		}
		
		//now do the supervisor attribute
		DistinguishedName supervisorDN = person.getImmediateSupervisor();
		
		if(supervisorDN != null) {
			try {
				PersonEntity superEntity = new PersonSearch().lookup(supervisorDN);
				
				 DirectoryObject superDO = superEntity.getDirectoryObject();
				 String supervisorName = superDO.getName();
				 
				 person.setAttribute(new AttributeValue(Person.PERSON_ATTR_SUPERVISOR, supervisorName));
				 traceLogger.text(
							Level.DEBUG_MAX,
							CLASS_NAME,
							"reverseMapRolesAndSupervisor",
							"Mapped Supervisor attribute: " + supervisorName);
			} catch (ObjectNotFoundException e) {
				traceLogger.text(
						Level.DEBUG_MIN,
						CLASS_NAME,
						"reverseMapRolesAndSupervisor",
						"specified supervisor DN \"" + supervisorDN.getAsString()
								+ "\" is not a valid person DN: "
								+ e.getMessage());
				// A supervisor DN that cannot be resolved is removed rather than left as a raw DN.
				// The same happens when the lookup fails with a communication error.
				person.removeAttribute(Person.PERSON_ATTR_SUPERVISOR);
			} catch (ModelCommunicationException e) {
				traceLogger.exception(
						Level.DEBUG_MIN,
						CLASS_NAME,
						"reverseMapRolesAndSupervisor",
						e,
						"find for supervisor name DN \"" + supervisorDN.getAsString()
								+ "\" failed");
				person.removeAttribute(Person.PERSON_ATTR_SUPERVISOR);
			}
		}
		
	}
	
	/**
	 * processAddRequest This method processes an add request against a service
	 * with the given nameComponents, objectClasses, attributes.
	 *
	 * @param service
	 *            The service that the person belongs to. The service is
	 *            assumed to have the distinguishedName and/or profileName
	 *            information set.
	 *
	 * @param nameComponents
	 *            the list of AttributeValues making up the name.
	 * @param objectClasses
	 *            the collection of objectClasses to be added.
	 * @param attributes
	 *            the collection of attributes to be added.
	 * @return RequestStatus returns the status of the operation
	 */
	public com.ibm.itim.remoteservices.provider.RequestStatus processAddRequest(
			com.ibm.itim.dataservices.model.domain.Service service, 
			List nameComponents, 
			Collection objectClasses,
			AttributeValues attributes) {

		RequestStatus status = null;
		String dn = null;
		
		try {
			traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "processAddRequest", "nameComponents: "
					+ nameComponents + ", objectClasses " + objectClasses + ", attributes: " + attributes);

			// get tenantDN associated to the service
			DistinguishedName tenantDN = service.getTenantDN();
			// If tenantDN is not passed ... then compute it.
			if (tenantDN == null) {
				NamingAuthority namer = DITLayoutManager.getInstance()
						.getLayout().getNamingAuthority();
				tenantDN = namer.getTenantDN(service.getDistinguishedName());
				service.setTenantDN(tenantDN);
			}
			
			//get the profile for the service
			ObjectProfile op = ProfileLocator.getProfileByName(tenantDN,
					service.getProfileName());
			ServiceEntity svc = ServiceEntity.create(op, service);
			OrganizationEntity org = svc.getOrganization();
			
			//get the distinguished name for the event
			dn = getDistinguishedName(nameComponents);
			
			//create a search result object for the event
			SearchResult sr = new SearchResult(dn, objectClasses, attributes);
			
			//get the appropriate person request handler
			PersonRequestHandler prh = getPersonRequestHandler(service.getDistinguishedName(),
					useWorkflowForPeople(service));
			
			//find the businessUnit (container) matching the placement rule
			//if there is no match, then no container is returned
			OrganizationalContainerEntity bu = evaluatePlacementRule(svc, sr, org, prh);
			
			//add the person
			prh.addPerson(sr, org, bu, tenantDN);
			
			// set status to SUCCESS
			status = new RequestStatus(RequestStatus.SUCCESSFUL);

		} catch (PersonAlreadyExistsException e) {
			traceLogger.text(Level.DEBUG_MID, CLASS_NAME, "processAddRequest",
					"Person already exists: " + dn);
			//error code 111
			status = new RequestStatus(RequestStatus.UNSUCCESSFUL,
					111,
					e.getMessage());
		} catch (InvalidDNAttributeValueException e) {
			traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "processAddRequest",
					"Invalid value specified for an attribute with DN syntax, of person : " + dn);
			//invalid attribute value error (104)
			status = new RequestStatus(RequestStatus.UNSUCCESSFUL,
					104,
					e.getMessage());
		} catch (RemoteServicesException e) {
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "processAddRequest", e, e.getMessage());
			//other error (2)
			status = new RequestStatus(RequestStatus.UNSUCCESSFUL, e.getMessage());
		} catch (ModelCommunicationException e) {
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "processAddRequest", e, e.getMessage());
			//communication problem (101)
			status = new RequestStatus(RequestStatus.UNSUCCESSFUL,
					101,
					e.getMessage());
		} catch (ModelIntegrityException e) {
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "processAddRequest", e, e.getMessage());
			//other error (2)
			status = new RequestStatus(RequestStatus.UNSUCCESSFUL, e.getMessage());
		} catch (RuntimeException e) {
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "processAddRequest", e, e.getMessage());
			//other error (2)
			status = new RequestStatus(RequestStatus.UNSUCCESSFUL, e.getMessage());
		}

		return status;

	}

	/**
	 * processDeleteRequest This method processes a delete request against a
	 * service.
	 *
	 * @param service
	 *            The service that the person belongs to. The service is
	 *            assumed to have the distinguishedName and/or profileName
	 *            information set.
	 * @param filter
	 *            the string representing the filter expression
	 * @return RequestStatus returns the status of the operation
	 */
	public com.ibm.itim.remoteservices.provider.RequestStatus processDeleteRequest(
			com.ibm.itim.dataservices.model.domain.Service service, String filter) {

		RequestStatus status = null;
		
		try {
			traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "processDeleteRequest", "filter: "
					+ filter);

			// get tenantDN associated to the service
			DistinguishedName tenantDN = service.getTenantDN();

			// If tenantDN is not passed ... then compute it.
			if (tenantDN == null) {
				NamingAuthority namer = DITLayoutManager.getInstance()
						.getLayout().getNamingAuthority();
				tenantDN = namer.getTenantDN(service.getDistinguishedName());
				service.setTenantDN(tenantDN);
			}
			
			//get the profile for the service
			ObjectProfile op = ProfileLocator.getProfileByName(tenantDN,
					service.getProfileName());
			ServiceEntity svc = ServiceEntity.create(op, service);
			OrganizationEntity org = svc.getOrganization();
			
			//get the appropriate per person request handler
			PersonRequestHandler prh = getPersonRequestHandler(service.getDistinguishedName(),
					useWorkflowForPeople(service));	
			
			//find the person matching the attribute value within the organization
			PersonEntity person = prh.findPersonByFilter(filter, org, null);
			
			//see whether a person was found
			if (person != null) {
				//remove the person
				prh.removePerson(person, tenantDN);
				
				//set the status to success
				status = new RequestStatus(RequestStatus.SUCCESSFUL);
			}
			else {
				traceLogger.text(Level.DEBUG_MID, CLASS_NAME, "processDeleteRequest",
						"No person found in org matching filter");
				//object not found error (107)
				status = new RequestStatus(RequestStatus.UNSUCCESSFUL,
						107,
						PERSON_NOT_FOUND);
			}
			
		} catch (MultiplePersonsFoundException e) {
			traceLogger.text(Level.DEBUG_MID, CLASS_NAME, "processDeleteRequest",
					"Multiple Persons found matching filter: " + filter);
			//unknown error (100)
			status = new RequestStatus(RequestStatus.UNSUCCESSFUL,
					100,
					e.getMessage());
		} catch (ModelCommunicationException e) {
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "processDeleteRequest", e, e.getMessage());
			//unknown error (100)
			status = new RequestStatus(RequestStatus.UNSUCCESSFUL,
					100,
					e.getMessage());
		} catch (ModelIntegrityException e) {
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "processDeleteRequest", e, e.getMessage());
			//unknown error (100)
			status = new RequestStatus(RequestStatus.UNSUCCESSFUL,
					100,
					e.getMessage());
		} catch (RemoteServicesException e) {
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "processDeleteRequest", e, e.getMessage());
			//unknown error (100)
			status = new RequestStatus(RequestStatus.UNSUCCESSFUL,
					100,
					e.getMessage());
		} catch (RuntimeException e) {
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "processDeleteRequest", e, e.getMessage());
			//unknown error (100)
			status = new RequestStatus(RequestStatus.UNSUCCESSFUL,
					100,
					e.getMessage());
		}
		
		//return the request status
		return status;
	}

	/**
	 * processModifyRequest This method processes a modify request for a given
	 * service with the changes specified for the person matching the filter.
	 *
	 * @param service
	 *            The service that the person belongs to. The service is
	 *            assumed to have the distinguishedName and/or profileName
	 *            information set.
	 * @param filter
	 *            the string representing the filter expression
	 * @param changes
	 *            the AttributeChanges collection containing changes such as
	 *            replace, add, and delete operations for the attributes.
	 * @return RequestStatus returns the status of the operation
	 */
	public com.ibm.itim.remoteservices.provider.RequestStatus processModifyRequest(com.ibm.itim.dataservices.model.domain.Service service,
			String filter, AttributeChanges changes) {

		RequestStatus status = null;
		
		try {
			traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "processModifyRequest", "filter: "
					+ filter);

			// get tenantDN associated to the service
			DistinguishedName tenantDN = service.getTenantDN();

			// If tenantDN is not passed ... then compute it.
			if (tenantDN == null) {
				NamingAuthority namer = DITLayoutManager.getInstance()
						.getLayout().getNamingAuthority();
				tenantDN = namer.getTenantDN(service.getDistinguishedName());
				service.setTenantDN(tenantDN);
			}
			
			//get the profile for the service
			ObjectProfile op = ProfileLocator.getProfileByName(tenantDN,
					service.getProfileName());
			ServiceEntity svc = ServiceEntity.create(op, service);
			OrganizationEntity org = svc.getOrganization();
			
			//get the appropriate per person request handler
			PersonRequestHandler prh = getPersonRequestHandler(service.getDistinguishedName(),
					useWorkflowForPeople(service));	
			
			//find the person matching the attribute value within the organization
			PersonEntity person = prh.findPersonByFilter(filter, org, null);
			
			//see whether a person was found
			if (person != null) {
				// The DN is captured before modifyPerson is called, and the placement rule is
				// passed in because the modification may move the person.
				String personDN = person.getDistinguishedName().getAsString();
				//get the placement rule
				String placementRule = PersonRequestHandler.getPlacementRule(svc);
				
				//modify the person
				prh.modifyPerson(person, changes, org, tenantDN, placementRule, svc, personDN);
				
				//set the status to success
				status = new RequestStatus(RequestStatus.SUCCESSFUL);
			}
			else {
				traceLogger.text(Level.DEBUG_MID, CLASS_NAME, "processModifyRequest",
						"No person found in org matching filter: " + filter);
				//object not found error (107)
				status = new RequestStatus(RequestStatus.UNSUCCESSFUL,
						107,
						PERSON_NOT_FOUND);
			}
			
		} catch (MultiplePersonsFoundException e) {
			traceLogger.text(Level.DEBUG_MID, CLASS_NAME, "processModifyRequest",
					"Multiple Persons found matching filter: " + filter);
			//unknown error (100)
			status = new RequestStatus(RequestStatus.UNSUCCESSFUL,
					100,
					e.getMessage());
		} catch (ModelCommunicationException e) {
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "processModifyRequest", e, e.getMessage());
			//unknown error (100)
			status = new RequestStatus(RequestStatus.UNSUCCESSFUL,
					100, e.getMessage());
		} catch (ModelIntegrityException e) {
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "processModifyRequest", e, e.getMessage());
			//unknown error (100)
			status = new RequestStatus(RequestStatus.UNSUCCESSFUL,
					100,
					e.getMessage());
		}  catch (InvalidDNAttributeValueException e) {
			traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "processModifyRequest",
					"Invalid value specified for an attribute with DN syntax, of person matching filter : " + filter);
			//invalid attribute value error (104)
			status = new RequestStatus(RequestStatus.UNSUCCESSFUL,
					104,
					e.getMessage());
		} catch (RemoteServicesException e) {
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "processModifyRequest", e, e.getMessage());
			//unknown error (100)
			status = new RequestStatus(RequestStatus.UNSUCCESSFUL,
					100, e.getMessage());
		} catch (RuntimeException e) {
			traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "processModifyRequest", "Exception, filter: "
					+ filter + ", message: " + e.getMessage());
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "processModifyRequest", e, e.getMessage());
			//unknown error (100)
			status = new RequestStatus(RequestStatus.UNSUCCESSFUL,
					100, e.getMessage());
		}
		
		//return the request status
		return status;
	}
	
	/**
	 * Reads the service attribute that decides which kind of PersonRequestHandler is created.
	 */
	private boolean useWorkflowForPeople(Service service){
		AttributeValue createAttr = service.getAttribute(CREATE_PERSONS_USING_WORKFLOW);
		// When the erUseWorkflow attribute is absent, persons are handled without workflow.
		return (createAttr != null ? createAttr.getBoolean() : false); 
	}
	
	/**
	 * getDistinguishedName create a distinguishedName string for a person.
	 * Each member of nameComponents is an AttributeValues object forming
	 * one RDN.
	 *
	 * @param nameComponents
	 * @return String denoting the distinguishedName for the person
	 */
	private String getDistinguishedName(List nameComponents) {

		StringBuffer sb = new StringBuffer();
		Iterator it = nameComponents.iterator();
		
		//see whether this is the first OID and attribute value for the DN
		boolean firstAttribute = true;
		
		//expect each member of the list to be an AttributeValues object
		while (it.hasNext()) {
			//see whether this is the first attribute value
			if (firstAttribute) {
				//set the flag to false
				firstAttribute = false;
			}
			else {
				//not the first attribute so add a seperator
				sb.append(COMMA);
			}
			
			//get the attribute and values collection
			AttributeValues attributes = (AttributeValues)it.next();
			//get the iterator for the attributes
			AttributeValueIterator attributeIterator = attributes.iterator();
			
			//see whether this is the first attribute value and type for the DN
			boolean firstValue = true;
			
			//loop through the attributes and values to add to the DN
			while (attributeIterator.hasNext()) {
				AttributeValue attribute = attributeIterator.next();
				//get the value(s)
				//should normally be one value...but could be multiple
				Collection values = attribute.getValues();
				//iterate over the value(s) to add to the dn
				Iterator valueIt = values.iterator();
				while (valueIt.hasNext()) {
					//see whether this is the first attribute/value
					if (firstValue) {
						//set the flag to false
						firstValue = false;
					}
					else {
						//not the first attribute so add a seperator
						sb.append(PLUS);
					}
					
					//add the attribute and value to the dn
					sb.append(attribute.getName() + EQUALS
							+ escapeAttributeValue((String)valueIt.next()));
				}
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * escapeAttributeValue escape an attributeValue for use in a
	 * DistinguishedName. If the attributeValue contains characters that are
	 * special in a DN (, = + < > # ;), a backslash or a quote, the ESCAPE
	 * character is placed before it.
	 *
	 */
	private String escapeAttributeValue(String value) {
		StringBuffer sb = new StringBuffer(value.length());

		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// Special characters, backslash and quote each get a preceding backslash. For example,
			// a,b becomes a\,b and a"b becomes a\"b. Leading or trailing spaces are not escaped.
			if (isSpecialChar(c) || c == ESCAPE_CHAR || c == QUOTE_CHAR) {
				sb.append(ESCAPE_CHAR);
			}
			sb.append(c);
		}
		return sb.toString();
	}
	
	/**
	 * evaluatePlacementRule evaluate the placement rule of the service for the
	 * search result, and return the organization container in which to place
	 * the person, or null if there is no rule or no unique match.
	 *
	 */
	private OrganizationalContainerEntity evaluatePlacementRule(ServiceEntity svc,
			SearchResult searchResult, OrganizationEntity serviceOrg, PersonRequestHandler prh)
			throws RemoteServicesException, ModelCommunicationException,
			ModelIntegrityException {

		// get placement rule specified on service
		String placementRule = PersonRequestHandler.getPlacementRule(svc);

		// now have rule to evaluate for this event
		OrganizationalContainerEntity bu = null;
		// A blank or missing rule means no container is chosen, and the method returns null.
		if (placementRule != null && placementRule.trim().length() > 0) {
			// we have a rule, so do placement from sr attributes
			String pseudoDN = PersonPlacementRules.gInstance().getPlacementBU(
					searchResult.getDN(), searchResult.getAttributeValues(), svc,
					placementRule, serviceOrg);
			// A blank result from the rule engine is handled the same as no rule.
			if (pseudoDN != null && pseudoDN.trim().length() > 0) {
				Service service = (Service)svc.getDirectoryObject();

				// A null container here means the rule matched no unique container. That case is
				// only logged, and the person goes to the organization root.
				bu = prh.getContainer(pseudoDN, service.getTenantDN(), serviceOrg);
				if (bu == null) {
					traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "evaluatePlacementRule",
							"no unique match in org for Placement Rule filter \""
									+ pseudoDN + "\", placing Entry \""
									+ searchResult.getDN() + "\" in org \""
									+ svc.getOrganization().getDirectoryObject().getName()
									+ "\" root");
				}
			}
		}
		return bu;
	}
	
	/**
	 * isSpecialChar determine if the given character is a special character
	 * with respect to an LDAP name.
	 */
	private boolean isSpecialChar(char c) {
		// Each character is wrapped as a one-character String because the set holds Strings.
		return specialChar.contains(String.valueOf(c));
	}
	
	/**
	 * @param serviceDN DN of the service the handler is for
	 * @param useWorkflow whether workflow is to be used tp create persons or not.
	 * @return PersonRequestHandler
	 * @throws RemoteServicesException Thrown in case of a problem in creating a PersonRequestHandler object.
	 * Returns the cached handler for the service if it has not timed out; otherwise
	 * creates a new one and caches it, evicting the least recently used handler
	 * when the cache is full.
	 */
	private static synchronized PersonRequestHandler getPersonRequestHandler(
			DistinguishedName serviceDN, boolean useWorkflow) throws RemoteServicesException
	{
	
		PersonRequestHandler prh = null;
		prh = (PersonRequestHandler)prhStore.get(serviceDN);
		Long lastAccessTime = null;
		Iterator it = null;
		
		if(prh != null) {
			
			//get last access time from timeStore for serviceName
			lastAccessTime = (Long)timeStore.get(serviceDN);
			//update the timeStore
			timeStore.put(serviceDN, new Long(System.currentTimeMillis()));
			
			// A cache hit is served only if the previous access is younger than IDI_CACHE_TIMEOUT,
			// measured before the access time above is refreshed. An expired handler is replaced
			// in place, so the map size is unchanged and no eviction is needed. Note that the
			// replacement uses the current useWorkflow flag.
			if(System.currentTimeMillis() - lastAccessTime.longValue() < IDI_CACHE_TIMEOUT) {
				
				return prh;
			}
			else {
				prh = new PersonRequestHandler(useWorkflow, IDI_CACHE_LIMIT);
				prhStore.put(serviceDN, prh);
				
				return prh;
			}
		}
		else {
			// When the cache already holds HANDLER_CACHE_SIZE (5) handlers, the entry with the
			// oldest access time in timeStore is evicted before the new one is added. The size
			// therefore never exceeds 5, provided timeStore and prhStore always hold the same
			// keys.
			if (prhStore.size() >= HANDLER_CACHE_SIZE) {
				//find the least recently used object
				long time = 0;
				DistinguishedName lruDN = null;
				DistinguishedName tempDN = null;
				Set keys = timeStore.keySet();
				for(it = keys.iterator(); it.hasNext();) {
					tempDN = (DistinguishedName)it.next();
					lastAccessTime = (Long)timeStore.get(tempDN);
					// The value zero marks "no candidate yet". The first key examined is always
					// taken, and after that only strictly older times replace it, so on a tie the
					// first key found wins.
					if(time == 0 || lastAccessTime.longValue() < time) {
						time = lastAccessTime.longValue();
						lruDN = tempDN;
					}
				}
				
				//remove from timestore and prhstore
				prhStore.remove(lruDN);
				timeStore.remove(lruDN);
				
				prh = new PersonRequestHandler(useWorkflow, IDI_CACHE_LIMIT);
				prhStore.put(serviceDN, prh);
				
				//update the timeStore
				timeStore.put(serviceDN, new Long(System.currentTimeMillis()));
				
				return prh;
			}
			else {
				prh = new PersonRequestHandler(useWorkflow, IDI_CACHE_LIMIT);
				
				prhStore.put(serviceDN, prh);
				//update the timeStore
				timeStore.put(serviceDN, new Long(System.currentTimeMillis()));
				
				return prh;
			}
		}
	}

}
