package com.ibm.itim.remoteservices.ejb.mediation;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.provisioning.PasswordRuleException;
import com.ibm.itim.common.AttributeChangeIterator;
import com.ibm.itim.common.AttributeChangeOperation;
import com.ibm.itim.common.AttributeChanges;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValueIterator;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.dataservices.ldap.LdapUtil;
import com.ibm.itim.dataservices.ldap.filter.LdapFilterInterpreter;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ManagableProfile;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelCreationException;
import com.ibm.itim.dataservices.model.ModelException;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.ModelRemoveException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.ObjectProfile;
import com.ibm.itim.dataservices.model.PartialResultsException;
import com.ibm.itim.dataservices.model.ProfileLocator;
import com.ibm.itim.dataservices.model.Relationship;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.SearchResultsIterator;
import com.ibm.itim.dataservices.model.ServiceProfile;
import com.ibm.itim.dataservices.model.domain.AccountEntity;
import com.ibm.itim.dataservices.model.domain.AccountSearch;
import com.ibm.itim.dataservices.model.domain.DirectorySystem;
import com.ibm.itim.dataservices.model.domain.DirectorySystemEntity;
import com.ibm.itim.dataservices.model.domain.DirectorySystemSearch;
import com.ibm.itim.dataservices.model.domain.DynamicRoleEntity;
import com.ibm.itim.dataservices.model.domain.DynamicRoleSearch;
import com.ibm.itim.dataservices.model.domain.Organization;
import com.ibm.itim.dataservices.model.domain.OrganizationEntity;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainerEntity;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainerSearch;
import com.ibm.itim.dataservices.model.domain.Person;
import com.ibm.itim.dataservices.model.domain.PersonEntity;
import com.ibm.itim.dataservices.model.domain.PersonFactory;
import com.ibm.itim.dataservices.model.domain.PersonSearch;
import com.ibm.itim.dataservices.model.domain.Role;
import com.ibm.itim.dataservices.model.domain.RoleEntity;
import com.ibm.itim.dataservices.model.domain.RoleSearch;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.dataservices.model.domain.ServiceEntity;
import com.ibm.itim.dataservices.schema.SchemaAttribute;
import com.ibm.itim.dataservices.util.LdapFilterHelper;
import com.ibm.itim.exception.ITIMException;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.orchestration.AbstractOrchestrationContext;
import com.ibm.itim.orchestration.ApplicationOrchestrationContext;
import com.ibm.itim.orchestration.OperationHandle;
import com.ibm.itim.orchestration.OrchestrationException;
import com.ibm.itim.orchestration.Orchestrator;
import com.ibm.itim.orchestration.workflow.WorkflowOrchestrationContext;
import com.ibm.itim.policy.PasswordPolicyAuthority;
import com.ibm.itim.policy.PolicyAuthorityException;
import com.ibm.itim.remoteservices.ejb.reconciliation.PersonPlacementRules;
import com.ibm.itim.remoteservices.exception.InvalidDNAttributeValueException;
import com.ibm.itim.remoteservices.exception.MultiplePersonsFoundException;
import com.ibm.itim.remoteservices.exception.PersonAlreadyExistsException;
import com.ibm.itim.remoteservices.exception.RemoteServicesException;
import com.ibm.itim.remoteservices.provider.SearchResult;
import com.ibm.itim.role.PersonMembershipChange;
import com.ibm.itim.role.RoleAuthority;
import com.ibm.itim.role.RoleAuthorityException;
import com.ibm.itim.role.RoleError;
import com.ibm.itim.util.DirectoryAttributeEqualityComparator;
import com.ibm.itim.util.EJBFactory;
import com.ibm.itim.util.EncryptionManager;
import com.ibm.itim.util.PasswordHelper;
import com.ibm.itim.util.Response;
import com.ibm.itim.workflow.admin.ejb.ProcessManager;
import com.ibm.itim.workflow.admin.ejb.ProcessManagerHome;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.naming.NamingException;

/**
 * Adds, modifies and removes PersonEntity objects for remote service requests.
 * 
 */
public class PersonRequestHandler {

	// Initialization
	private static final String ENROLE_PROPS = "enrole";
	private static final String SUPPRESS_PASSWORD_ON_RESTORE_PROP = "account.restore.password.suppress";
	private static final String HASH_SHARED_SECRET_PROP = "enrole.sharedsecret.hashed";
	private static final String ROLES_CACHE_SIZE_PROP = "enrole.reconciliation.roleCacheSize";
	private static final int DEFAULT_ROLES_CACHE_SIZE = 1000;
	private static final String SUPERVISORS_CACHE_SIZE_PROP = "enrole.reconciliation.supervisorCacheSize";
	private static final int DEFAULT_SUPERVISORS_CACHE_SIZE = 1000;
	
	// Exceptions
	private static final String EXCPT_PERSON_ALREADY_EXISTS = "com.ibm.itim.remoteservices.exception.PersonAlreadyExistsException.PERSON_ALREADY_EXISTS_ERROR";
	private static final String EXCPT_MULTIPLE_PERSONS_FOUND = "com.ibm.itim.remoteservices.ejb.mediation.PersonRequestHandler.MULTIPLE_PERSONS_FOUND";
	private static final String EXCPT_ORCHESTRATOR_ERROR = "com.ibm.itim.remoteservices.ejb.mediation.PersonRequestHandler.ORCHESTRATOR_ERROR";
	private static final String EXCPT_PROFILE_NOT_FOUND = "com.ibm.itim.remoteservices.ejb.mediation.PersonRequestHandler.PROFILE_NOT_FOUND";
    private static final String INVALID_CONTAINER_SEARCH_FILTER = "com.ibm.itim.remoteservices.ejb.mediation.PersonRequestHandler.INVALID_CONTAINER_SEARCH_FILTER";
    private static final String CONTAINER_SEARCH_ERROR = "com.ibm.itim.remoteservices.ejb.mediation.PersonRequestHandler.CONTAINER_SEARCH_ERROR";
    

	private static final String DYNAMIC_ROLE_FILTER = "(erRoleName=*)";
	
	// logger and class name
	private static final PDLogger traceLogger = JLogUtil.getTraceLogger(PersonRequestHandler.class);
	private static final String CLASS_NAME = PersonRequestHandler.class.getName();
	

	// class specific attributes 
	private int peopleAdded;						/* Metrics */
	private int peopleModified;						/* Metrics */
	private int peopleFailed;						/* Metrics */
	private int peopleUnchanged;					/* Metrics */
	private Boolean dynamicRolesExist;
	String staticRoleProfileName = null;			/* Cache name of profile for Static role entries */
	CompoundDN staticRoleNameContext = null;		/* Cache name of context (BU) for Static role entries */
	DistinguishedName currentProfileOrg = null;	    /* Org DN for cached profile and namecontext */
	private DistinguishedNameCache roleCache = null;
	private OrgChartCache orgChartCache = null;
	private Map orgChartParentCache = Collections.synchronizedMap(new HashMap()); // Cache of parent containers, keyed by parent DN
	private DistinguishedNameCache supervisorCache = null;
	private Set hiddenAttributeNames = getHiddenAttributeNames();
	private SchemaUtil schemaUtil = new SchemaUtil();
	private boolean useWorkflow = false;
	private String requestID = null;
	private AbstractOrchestrationContext orchestrationContext = null;  // if set, workflow requests are nested within the parent workflow
	private ServiceProviderReconciliationReport report;

	public static final char COMMA = ',';
	public static final char ESCAPE_CHAR = '\\';

	/**
	 * Constructor
	 */
	public PersonRequestHandler() {
		super();
		orgChartCache = new OrgChartCache();
		roleCache = new DistinguishedNameCache("Roles",	ROLES_CACHE_SIZE_PROP, DEFAULT_ROLES_CACHE_SIZE);
		supervisorCache = new DistinguishedNameCache("Supervisors", SUPERVISORS_CACHE_SIZE_PROP, DEFAULT_SUPERVISORS_CACHE_SIZE);
	}

	/**
	 * Constructor
	 * 
	 * @param useWorkflow (Boolean) if true, use Workflow engine for add/remove/modify 
	 *                              requests, else update the directory directly.
	 * 
	 * @param cacheLimit default cache size
	 */
	public PersonRequestHandler(boolean useWorkflow, int cacheLimit)
		throws RemoteServicesException {

		super();
		this.useWorkflow = useWorkflow;
		orgChartCache = new OrgChartCache(cacheLimit);
		roleCache = new DistinguishedNameCache("Roles",	cacheLimit);
		supervisorCache = new DistinguishedNameCache("Supervisors", cacheLimit);

	}	
	
	/**
	 * Constructor
	 * 
	 * @param useWorkflow (Boolean) if true, use Workflow engine for add/remove/modify requests, else update the directory directly.
	 * @param requestID activity ID of the parent request
	 * @param report reconciliation activity report (incrementEntriesProcessed(), addProcessedEntry())
	 */
	public PersonRequestHandler(boolean useWorkflow, String requestID, ServiceProviderReconciliationReport report) {
		this(useWorkflow, requestID);
		this.report = report;
		if (orgChartCache == null) {
			orgChartCache = new OrgChartCache();
		}
		if (roleCache == null) {
			roleCache = new DistinguishedNameCache("Roles",	ROLES_CACHE_SIZE_PROP, DEFAULT_ROLES_CACHE_SIZE);
		}
		if (supervisorCache == null) {
			supervisorCache = new DistinguishedNameCache("Supervisors", SUPERVISORS_CACHE_SIZE_PROP, DEFAULT_SUPERVISORS_CACHE_SIZE);
		}
	}
	/**
	 * Constructor
	 * 
	 * @param useWorkflow (Boolean) if true, use Workflow engine for add/remove/modify requests, else update the directory directly.
	 * @param requestID activity ID of the parent request
	 */
	public PersonRequestHandler(boolean useWorkflow, String requestID) {
		this.useWorkflow = useWorkflow;
		this.requestID = requestID;

		// get orchestration context to enable nested orchestration in request mode,
		// using the process ID and activity ID of the parent activity
		if ( (requestID != null) && (requestID.length() > 0) ) {
			try {
				long activityID = Long.parseLong(requestID);
				if (activityID != 0) { // if zero, run outside of nested workflow, but still use workflow for add/remove/modify
					ProcessManagerHome processManagerHome = (ProcessManagerHome) EJBFactory.getHome("wf_ejb.enroleejb.ProcessManagerHome", ProcessManagerHome.class);
					ProcessManager processMgr = processManagerHome.create();
					long processID = processMgr.getActivityInfo(activityID).getProcessId();
					if (processID != 0) { // if valid process ID, use nested orchestration
						this.orchestrationContext = new WorkflowOrchestrationContext(processID, activityID, true, null);
					} else {
						traceLogger.text(Level.DEBUG_MIN, this, "PersonRequestHandler", "Got processID == 0 for ActivityID = " + activityID + ", unable to nest workflow requests within parent");
					}
				} else {
					traceLogger.text(Level.DEBUG_MIN, this, "PersonRequestHandler", "activityID == 0, unable to nest workflow requests within parent");
				}
			} catch (NumberFormatException e) {
				traceLogger.exception(Level.DEBUG_MIN, this, "reconcile", e, "Invalid request id " + "\"" + requestID + "\"");
			} catch (NamingException e) {
				e.printStackTrace();
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (CreateException e) {
				e.printStackTrace();
			}
		}
		
		orgChartCache = new OrgChartCache();
		roleCache = new DistinguishedNameCache("Roles",	ROLES_CACHE_SIZE_PROP, DEFAULT_ROLES_CACHE_SIZE);
		supervisorCache = new DistinguishedNameCache("Supervisors", SUPERVISORS_CACHE_SIZE_PROP, DEFAULT_SUPERVISORS_CACHE_SIZE);	
	}

	
	/**
	 * Returns the value of the ErPlacementRule attribute from ServiceEntity
	 * @param serviceEntity
	 * @return String
	 */
	public static String getPlacementRule(ServiceEntity serviceEntity) {
		String placementRule = null;
		Service service = (Service) serviceEntity.getDirectoryObject();
		AttributeValue ruleAttr = service.getAttribute("erplacementrule");
		if (ruleAttr != null) {
			placementRule = (String) (ruleAttr.isValueEmpty() ? null : ruleAttr.getSingleValue());
		}
		return placementRule;
	}


	/**
	 * Either (re)create the person entry in the identity store, or update its
	 * attributes.
	 * 
	 * @param searchResult
	 * @param placementRule -- rule specifying placement BU
	 * @param org -- default org
	 * @param tenantDN DN of tenant, contains context for operation 
	 * @param service referenced service
	 * @exception MultiplePersonsFoundException -- multiple persons match specified DN
	 * @exception RemoteServicesException -- exception was thrown
	 */
	void addOrModifyPerson(SearchResult searchResult, String placementRule, OrganizationalContainerEntity org, DistinguishedName tenantDN, ServiceEntity service) throws MultiplePersonsFoundException, RemoteServicesException, ModelCommunicationException  {
		String status = null;
		boolean isException = false;
		String remarks = ""; 
		Object[] tokens = {};
		String remoteDN = searchResult.getDN();
		PersonEntity person = null;		
		
		try {
			status = "FMP";
			person = findPersonFromDN(remoteDN, org, null);
				
			if (person == null) {
				traceLogger.text(Level.DEBUG_MID, CLASS_NAME, "addOrModifyPerson", "Add new person " + remoteDN);
				status = "FAP";
				addPerson(searchResult, org, tenantDN, placementRule, service);
				status = "AP";
			} else {
				StringBuffer invalidAttributeValues = new StringBuffer("");
				traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "addOrModifyPerson", "Updating existing person " + remoteDN);
				status = "UP";
				AttributeValues attributeValues = searchResult.getAttributeValues();
				ObjectProfile profile = getPersonProfile(tenantDN, searchResult.getObjectClasses());
				if (profile != null) {
					Collection attrVals = attributeValues.values();
					if (mapRolesAndSupervisor(profile, attrVals, tenantDN, org, org, invalidAttributeValues)) {
						attributeValues = new AttributeValues(attrVals);
					}
				}
				
			    AttributeChanges changes = createModifyChanges(person, attributeValues, getContainer(person), org, tenantDN);

			    if (changes.size() == 0) {
			    	traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "addOrModifyPerson","no changes - person not changed: " + remoteDN);
			    	peopleUnchanged++;
			    } else {
					status = "FMP";
					Person changedPerson = applyChanges(person, changes, org, org, tenantDN, false, invalidAttributeValues);
					modifyPerson(person, changedPerson, org, tenantDN, placementRule, service, remoteDN);
					status = "MP";
			    }    
			    
			    if (invalidAttributeValues.length() > 0)
			    {
			    	String warningMsg = invalidAttributeValues.toString();
			    	
			    	if (profile != null && attributeValues != null)
			    	{
			    		AttributeValue nameAttribute = attributeValues.get(profile.getNameAttribute());
			    		if (nameAttribute != null)
			    		{
			    			warningMsg = addPersonNameToInvalidValue(nameAttribute.getString(), invalidAttributeValues);
			    		}
			    	}
			    	
			    	traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "addOrModifyPerson", 
			    			         "completed with warning. Invalid role or supervisor specified - " + warningMsg);
			    }
			    else
			    {
			    	traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "addOrModifyPerson", "completed successfully.");
			    }
			}
			
			
		} catch (MultiplePersonsFoundException e) {
			traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "addOrModifyPerson", "Entry ignored: Multiple existing persons match " + remoteDN);
			peopleFailed++;
			remarks = e.getMessageId();
			tokens = e.getTokens();
			isException = true;
			throw e; 
		} catch (PersonAlreadyExistsException e) {	            
			traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "addOrModifyPerson", "Entry ignored: Person Exists matching " + remoteDN);
			peopleFailed++;
			remarks = e.getMessageId();
			tokens = e.getTokens();
			isException = true;
			throw e; 
		} catch (InvalidDNAttributeValueException e) {
			/*
			 * These exceptions will ensure the processed DNs are added
			 * to the DN report by the finally block, but will not
			 * throw the exception to caller.
			 */
			traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "addOrModifyPerson", "Exception processing entry: " + remoteDN + ": " + e.getMessage());
			if (status == "FAP") {
				// person entry was added, but failed roles and/or supervisor mapping
				status = "AP";
			} else if (status == "FMP") {
				// person entry was modified, but failed roles and/or supervisor mapping
				status = "MP";
			}  
			
		} catch (RemoteServicesException e) {
			traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "addOrModifyPerson", "Exception processing entry: " + remoteDN + ": " + e.getMessage());
			peopleFailed++;
			remarks = e.getMessageId();
			tokens = e.getTokens();
			isException = true;
			throw e; 				
		} finally {
			if (report != null) {	
				if (isException) {
					StringBuffer remarksBuffer = new StringBuffer(remarks);
					if (tokens.length > 0)
						remarksBuffer.append("#");
					for (int i = 0; i < tokens.length; i++) {
						remarksBuffer.append(tokens[i].toString());
						if (i != tokens.length - 1)
							remarksBuffer.append(",");		
					}
					remarks = remarksBuffer.toString();
			    }
				ReconciliationAccountEntry  entry = new ReconciliationAccountEntry(remoteDN,"","",status,remarks);
				report.addProcessedEntry(entry);
				report.incrementEntriesProcessed();
				traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "addOrModifyPerson", "report data: DN = " + remoteDN + ", STATUS = " + status + ", REMARKS = " + remarks);
			}
		}
	}

    /**
     * Modify person entity after applying attribute changes.
     * Maps roles and supervisors to DNs.
     * If useWorkflow == true, submits modification request to workflow 
     * engine, else updates the person directly.
     * @param person PersonEntity to be modified
     * @param changes to be made
	 * @param org -- default org
	 * @param tenantDN DN of tenant, contains context for operation 
     * @param placementRule rule to determine placement BU
     * @param service referenced service (source of placementRule)
     * @param requestDN DN from request
     * @throws RemoteServicesException
     * @throws ModelCommunicationException
     */
    public void modifyPerson(PersonEntity person, AttributeChanges changes, OrganizationalContainerEntity org, DistinguishedName tenantDN, String placementRule,
    		                 ServiceEntity service, String requestDN) throws RemoteServicesException, ModelCommunicationException {
		traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "modifyPerson", "person DN \"" + person.getDistinguishedName().toString() + "\"");
		StringBuffer invalidAttributeValues = new StringBuffer();
		Person changedPerson = applyChanges(person, changes, org, org, tenantDN, true, invalidAttributeValues);
		modifyPerson(person, changedPerson, org, tenantDN, placementRule, service, requestDN);
	    if (invalidAttributeValues.length() > 0)
	    {
	    	String warningMsg = addPersonNameToInvalidValue(changedPerson.getName(), invalidAttributeValues);
	    	traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "modifyPerson", "completed with warning. Invalid role or supervisor specified - " + warningMsg);
	    	throw new InvalidDNAttributeValueException(warningMsg);
	    }
	    else
	    {
	    	traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "modifyPerson", "completed successfully.");
	    }
    }

    /**
     * Create AttributeChangeOperations for Modify Action
     * @param person Entity to be modified
     * @param newAttributes to be added
	 * @param bu -- current target business unit
	 * @param org -- default org
	 * @param tenantDN DN of tenant, contains context for operation 
     * @return AttributeChanges object
     */
    private AttributeChanges createModifyChanges(PersonEntity person, AttributeValues newAttributes, OrganizationalContainerEntity bu, OrganizationalContainerEntity org, DistinguishedName tenantDN) {
    	Person valueObject = (Person) person.getDirectoryObject();    	
    	Collection vals = newAttributes.values();
    	if (filterDuplicateAttributeValues(vals, valueObject.getObjectClasses(), valueObject.getName())) {
    		newAttributes = new AttributeValues(vals);
    	}
    	
    	Collection addAttrs = new Vector();
    	Collection modAttrs = new Vector();
    	StringBuffer unchangedAttrNames = new StringBuffer(250);
    	StringBuffer addAttrNames = new StringBuffer(250);
    	StringBuffer modAttrNames = new StringBuffer(250);
       	for (AttributeValueIterator iter = newAttributes.iterator(); iter.hasNext(); ) {
    		AttributeValue newAV = iter.next();
    		String attrName = newAV.getName();
    		AttributeValue existingAV = valueObject.getAttribute(attrName);
			String attrSyntaxId = DirectoryAttributeEqualityComparator.getSyntaxId(attrName);
    		if (existingAV == null) {
	    			// new AttributeValue, add it and its changes
	    			addAttrs.add(newAV);
	    			if (addAttrNames.length() > 0) {
	    				addAttrNames.append(',');
	    			}	    			
	    			addAttrNames.append(newAV.getName());
	    	} else if (DirectoryAttributeEqualityComparator.equals(attrSyntaxId, existingAV, newAV)) {
				// New attribute matches existing value, ignore it
    			if (unchangedAttrNames.length() > 0) {
    				unchangedAttrNames.append(',');
    			}	    			
    			unchangedAttrNames.append(existingAV.getName());
    		} else {
    			// Existing attribute value differs, add changes to modify change
    	    			modAttrs.add(newAV);
    	    			if (modAttrNames.length() > 0) {
    	    				modAttrNames.append(',');
    	    			}	    			
    	    			modAttrNames.append(existingAV.getName());
    		}
    	}
       	
    	AttributeChanges changes = new AttributeChanges();
      	addChanges(changes, 1, addAttrs);
    	addChanges(changes, 2, modAttrs);
    	if (traceLogger.isLoggable(Level.DEBUG_MAX)) {
    		traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "createModifyChanges", "Unchanged attribute(s): " + unchangedAttrNames +
    			"\nModified attribute(s): " + modAttrNames + "\nAdded attribute(s): " + addAttrNames);
    	}
    	return changes;
    }
    	
    /**
     * Create the AttributeChangeOperation for a modify
     * @param changes - Existing AttributeChanges object to receive the changes
     * @param op modify operation type (Add, Modify, Delete)
     * @param changeAVs - AttributeValues to add
     */
    private void addChanges(AttributeChanges changes, int op, Collection changeAVs) {
		if (changeAVs.size() > 0) {
			AttributeChangeOperation aco = null;
			aco = new AttributeChangeOperation();
			aco.setModificationAction(op);
			aco.setChangeData(changeAVs);
			changes.add(aco);
		}
    }


    /** 
     * Apply an attribute changes to a Person object.
     *
     * @param person Entity to be modifies
     * @param changes to be applied
	 * @param bu -- current target business unit
	 * @param org -- default org
	 * @param tenantDN DN of tenant, contains context for operation 	 
     * @param bMapSpecialAttributes -- if true, map attributes such as Roles, Manager, etc.
     * @param invalidAttributeValues A StringBuffer, on entry may be null, to receive invalid attribute values
     * @return an updated Person VO, caller must pass to PersonEntity.update()
     */
    private Person applyChanges(PersonEntity person, AttributeChanges changes, OrganizationalContainerEntity bu, OrganizationalContainerEntity org, DistinguishedName tenantDN, boolean bMapSpecialAttributes, StringBuffer invalidAttributeValues) throws ModelCommunicationException {
    	boolean bsharedSecretIsHashed = sharedSecretIsHashed();
    	Person changedPerson = (Person) person.getDirectoryObject();
    	String erRolesAttrName = null, erSupervisorAttrName = null,
    	       erSponsorAttrName = null, sharedSecretAttrName = null;
    	
    	if (bMapSpecialAttributes) {
	    	ObjectProfile profile = ProfileLocator.getProfileByName(tenantDN, changedPerson.getProfileName());
	    	erRolesAttrName = getMappedAttributeName(profile, Person.PERSON_ATTR_ROLE);
	    	erSupervisorAttrName = getMappedAttributeName(profile, Person.PERSON_ATTR_SUPERVISOR);
	    	erSponsorAttrName = getMappedAttributeName(profile, Person.PERSON_ATTR_SPONSOR);
	    	sharedSecretAttrName = bsharedSecretIsHashed ? getMappedAttributeName(profile, Person.PERSON_ATTR_SHAREDSECRET) : null;
    	}    	
    	for (AttributeChangeIterator iter = changes.iterator(); iter.hasNext(); ) {
    		AttributeChangeOperation change = iter.next();
    		Iterator aIter = change.getChangeData().iterator();
    		switch (change.getModificationAction()) {
	    		case AttributeChangeOperation.ADD: // add
	    			while (aIter.hasNext()) {
	    				AttributeValue av = (AttributeValue) aIter.next();
	    				if (av.getName().equals(erRolesAttrName)) {	    					
	    					mapRoles(av, tenantDN, org, invalidAttributeValues); 
	    				} else if (av.getName().equals(erSupervisorAttrName) || av.getName().equals(erSponsorAttrName)) {
	    					mapSupervisor(av, org, bu, invalidAttributeValues);
	    				} else if (av.getName().equals(sharedSecretAttrName)) {
	    					hashSharedSecret(av);
	    				}
	    				if (!av.isValueEmpty()) {
	    					// empty values are not added
		    				changedPerson.addAttribute(av);
	    				}
	    			}
	    			break;
		    	case AttributeChangeOperation.REPLACE: // modify
	    			while (aIter.hasNext()) {
	    				AttributeValue av = (AttributeValue) aIter.next();	    				
	    				if (av.getName().equals(erRolesAttrName) && !av.isValueEmpty()) { 
							mapRoles(av, tenantDN, org, invalidAttributeValues); 
	    					if (av.isValueEmpty()) {
		    					traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "applyChanges", "Ignoring erRoles change containing invalid Role name(s) for Person: " + changedPerson.getName());
		    					av = null;
	    					}		    					
	    				} else if (av.getName().equals(erSupervisorAttrName) || av.getName().equals(erSponsorAttrName)) {
	    					if (!av.isValueEmpty()) { // may still have empty attribute value if values are deleted
		    					mapSupervisor(av, org, bu, invalidAttributeValues);
		    					if (av.isValueEmpty()) {
			    					traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "applyChanges", "Ignoring erSupervisor change containing invalid name(s) for Person: " + changedPerson.getName());
			    					av = null;
		    					}	
	    					}	    					
	    				} else if (av.getName().equals(sharedSecretAttrName)) {
	    					hashSharedSecret(av);
	    				}
	    				if (av != null) {
		    				if (av.isValueEmpty()) {
		    					changedPerson.removeAttribute(av.getName());
		    				} else {
		    					AttributeValue existingAV = changedPerson.getAttribute(av.getName());
								String attrSyntaxId = DirectoryAttributeEqualityComparator.getSyntaxId(av.getName());
		    					if (existingAV != null && DirectoryAttributeEqualityComparator.equals(attrSyntaxId, existingAV, av)) {
		    						// value already set, skip it
		    						traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "applyChanges",
		    								"Ignoring redundant Change for " + av.getName());
		    					} else {
				    				changedPerson.setAttribute(av);
		    					}
		    				} 
	    				}
	    			}
	    			break;
		    	case AttributeChangeOperation.REMOVE: // delete
	    			while (aIter.hasNext()) {
	    				AttributeValue av = (AttributeValue) aIter.next();
	    				if (av.getName().equals(erRolesAttrName)) {
	    					mapRoles(av, tenantDN, org,	invalidAttributeValues);
	    				}
	    				if (!av.isValueEmpty()) {
		    				changedPerson.removeAttribute(av);	    					
	    				} else {
	    					changedPerson.removeAttribute(av.getName());
	    				}
	    			}
	    			break;
    		}
    	}
    	return changedPerson;
    }
    
    /**
     * Used by API for Add Person
     * @param searchResult
     * @param org -- default org
     * @param bu -- target business unit
	 * @param tenantDN DN of tenant, contains context for operation 
     * @exception PersonAlreadyExistsException
     * @exception ModelCommunicationException
     * @exception RemoteServicesException
     */
    public void addPerson(
		SearchResult searchResult, 
		OrganizationalContainerEntity org,
		OrganizationalContainerEntity bu, 
		DistinguishedName tenantDN)
		throws
		PersonAlreadyExistsException,
		RemoteServicesException,
		ModelCommunicationException 
	{
	    String dn = searchResult.getDN();
	    try {
	        PersonEntity existingPerson = findPersonFromDN(dn, org, bu);
	        if (bu == null) {  // Since BU is optional parm, null check needed to default to org
	        	bu = org;
	        }
	        if (existingPerson != null) {
	        	traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "addPerson", 
	        			"Person not added: existing Person matches DN \"" + dn + "\"");
	        	throw new PersonAlreadyExistsException(EXCPT_PERSON_ALREADY_EXISTS,
	        			new Object[] {dn});
	        }
	        
			ObjectProfile profile = getPersonProfile(tenantDN, searchResult.getObjectClasses());
	        if (profile == null)
	        {
	        	traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "addPerson", 
	        			"Person not added: no suitable profile found: DN \"" + dn + "\", objectclasses: " + searchResult.getObjectClasses());
	        	throw new RemoteServicesException(EXCPT_PROFILE_NOT_FOUND, new Object[] {searchResult.getObjectClasses().toString()});
	        }
	        
			StringBuffer invalidAttributeValues = new StringBuffer("");
			AttributeValues attributeValues = searchResult.getAttributeValues();
			mapRolesAndSupervisor(profile, attributeValues.values(), tenantDN, org, bu, invalidAttributeValues);
			filterDuplicateAttributeValues(attributeValues.values(), searchResult.getObjectClasses(), dn);
	 		if (useWorkflow) {

			    addPersonUsingWorkflow(searchResult, bu, tenantDN, profile);
	
			} else {
	
			    addPerson(searchResult, bu, tenantDN, profile);
	
			}
			peopleAdded++;
			
		    if (invalidAttributeValues.length() > 0) {
		    	String warningMsg = invalidAttributeValues.toString();
		        AttributeValue nameAttribute = attributeValues.get(profile.getNameAttribute());
		    	if (nameAttribute != null) {
		    		warningMsg = addPersonNameToInvalidValue(nameAttribute.getString(), invalidAttributeValues);
		    	}
		    	traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "addPerson", 
		    			"completed with warning. Invalid role or supervisor specified - " + warningMsg);
		    	throw new InvalidDNAttributeValueException(warningMsg);
		    }
	
	    } catch (MultiplePersonsFoundException e) {
	        traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "addPerson", 
	        		"Person not added: existing Person(s) matches DN \"" + dn + "\"");        	            
	    	throw new PersonAlreadyExistsException(EXCPT_PERSON_ALREADY_EXISTS,
	    			new Object[] {dn});
	    } catch(PersonAlreadyExistsException e) {
	    	throw e;
		} catch(RemoteServicesException e) {
	    	throw e;
	    }
	}

	/**
	 * Removes case-insensitive duplicate values from multi-valued
	 * Directory String attributes.
	 * 
	 * @param attributeValueCol collection of AttributeValue to be filtered
	 * @param objectClassNames object classes of the entry
	 * @param entryName name of the entry, used for logging
	 * @return true if any attribute values were changed
	 */
	private boolean filterDuplicateAttributeValues(Collection attributeValueCol, Collection objectClassNames, String entryName) {
		boolean bChanged = false;
		boolean bIsLogging = traceLogger.isLoggable(Level.DEBUG_MAX);
		StringBuffer buf = new StringBuffer(256);
		for (Iterator it = attributeValueCol.iterator(); it.hasNext(); ) {
			AttributeValue attr = (AttributeValue) it.next();
			SchemaAttribute schemaAttribute = schemaUtil.getAttributeDefinition(attr.getName());
			// only multi-valued attributes with Directory String syntax
			if (schemaAttribute != null && "1.3.6.1.4.1.1466.115.121.1.15".equals(schemaAttribute.getSyntax())
					&& !schemaAttribute.isSingleValued()) {
				Collection vals = attr.getValues();
				if (vals.size() > 1) {
					Set valSet = new HashSet(vals.size());
					Vector uniqueVals = new Vector(vals.size());
					boolean bDuplicate = false;
					for (Iterator valIt = vals.iterator(); valIt.hasNext(); ) {
						String val = (String) valIt.next();
						if (!valSet.add(val.toLowerCase())) {
							bDuplicate = true;
							if (bIsLogging) {
								if (buf.length() > 0) {
									buf.append(',');
								}
								buf.append(val);
							}
						} else {
							uniqueVals.add(val);
						}
					}
					if (bDuplicate) {
						if (bIsLogging) {
							traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "filterDuplicateAttributeValues", "entry " + entryName
									+ ", Duplicate value(s) removed from case insensitive attribute " + attr.getName() + ": " + buf);
							buf.setLength(0);
						}
						attr.setValue(uniqueVals);
						bChanged = true;
					}
				}
			}
		}
		return bChanged;
	}

	/**
	 * Logs the person counts and cache metrics.
	 */
	void logMetrics() {
		traceLogger.text(Level.DEBUG_MID, CLASS_NAME, "logMetrics", "HR Feed completed.\nUseWorkflow = " + useWorkflow
				+ ",\n Number of people added: " + peopleAdded + ",\n people changed: " + peopleModified
				+ ",\n people unchanged: " + peopleUnchanged + ",\n request failed: " + peopleFailed
				+ (dynamicRolesExist != null ? ",\n dynamicRolesExist: " + dynamicRolesExist.booleanValue() : ""));
		roleCache.logMetrics();
		orgChartCache.logMetrics();
		supervisorCache.logMetrics();
	}
    
    /**
     * Remove a Person from the directory.
     * Owned accounts will be orphaned if useWorkflow is false.
     * If useWorkflow is true, submits remove request to workflow engine.
     *
     * @param person -- the person to remove
     * @param tenantDN DN of tenant, contains context for operation
     * @exception RemoteServicesException -- An error has occured.
     */
    public void removePerson(PersonEntity person, DistinguishedName tenantDN)
    throws RemoteServicesException { 
    	traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "removePerson", "DN \"" + person.getDistinguishedName().toString() + "\"");
	 
	 	if (!useWorkflow) {
	 	
	 		try {
		 	
			
	            // lookup account from Person
				AccountSearch accountSearch = new AccountSearch();
				Collection accounts = accountSearch.searchByOwner(person.getDistinguishedName());
				
				for (Iterator it = accounts.iterator(); it.hasNext();) {
					AccountEntity accountEntity = (AccountEntity) it.next();
					traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "removePerson", "orphaning account DN \"" + 
						accountEntity.getDistinguishedName() + "\"");
		 	
					try {
						accountEntity.orphan();
					} catch(ModelIntegrityException e) {
			    		traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "removePerson", "Error orphaning owned account " + accountEntity.getDistinguishedName());
						throw new RemoteServicesException(
							"[PersonRequestHandler.removePerson] error orphaning accounts", 
							e);
					}
		        }
				
	 			person.remove();
	 			traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "removePerson", "completed successfully.");
	 		
	 		} catch(ModelRemoveException e) {
	 			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "removePerson", e);
	            throw new RemoteServicesException(e.getMessageId(), e.getTokens(), e);
	 		} catch(ModelCommunicationException e) {
	 			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "removePerson", e);
	            throw new RemoteServicesException(e.getMessageId(), e.getTokens(), e);
	 		} catch(ObjectNotFoundException e) {
	 			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "removePerson", e);
	            throw new RemoteServicesException(e.getMessageId(), e.getTokens(), e);
	 		}
	 
	 	} else {
	 		removePersonUsingWorkflow(person, tenantDN);
	 	}
	}
	
	/**
	 * Map role names and supervisor/sponsor names to DNs, hash the shared secret
	 * if configured, and remove attributes left without any valid value.
	 * @param objInfo
	 * @param attributeValueCol
	 * @param tenantDN DN of tenant, contains context for operation 	 
	 * @param org -- default org
	 * @param bu -- target business unit
	 * @param invalidAttributeValues A StringBuffer, on entry may be null, to receive invalid attribute values
	 * @return boolean true if an attribute was removed from the collection
	 * @throws ModelCommunicationException on directory errors
	 */
	private boolean mapRolesAndSupervisor(ObjectProfile objInfo, Collection attributeValueCol,  DistinguishedName tenantDN, OrganizationalContainerEntity org, OrganizationalContainerEntity bu, StringBuffer invalidAttributeValues) throws ModelCommunicationException {
		
		String erRolesAttrName = getMappedAttributeName(objInfo, Person.PERSON_ATTR_ROLE);
		String erSponsorAttrName = getMappedAttributeName(objInfo, Person.PERSON_ATTR_SPONSOR);
		String erSupervisorAttrName = getMappedAttributeName(objInfo, Person.PERSON_ATTR_SUPERVISOR);
		String sharedSecretAttrName = getMappedAttributeName(objInfo, Person.PERSON_ATTR_SHAREDSECRET);
		boolean bChanged = false;
		
		for (Iterator it = attributeValueCol.iterator(); it.hasNext(); ) {
			AttributeValue attr = (AttributeValue) it.next();
			if (attr.getName().equalsIgnoreCase(erRolesAttrName) && !attr.isValueEmpty()) {
				mapRoles(attr, tenantDN, org, invalidAttributeValues);
				if (attr.isValueEmpty()) {
	    			// if no valid role DNs are returned, remove the attribute to prevent it from being set with an empty value
					it.remove();
					bChanged = true;
				}
			} else if ((attr.getName().equals(erSupervisorAttrName) || attr.getName().equals(erSponsorAttrName)) && !attr.isValueEmpty()) {
				mapSupervisor(attr, org, bu, invalidAttributeValues);
				if (attr.isValueEmpty()) {
	    			// if no valid mngr DN is returned, remove the attribute to prevent it from being set with an empty value
					it.remove();
					bChanged = true;
				}				
			} else if (sharedSecretIsHashed() && attr.getName().equalsIgnoreCase(sharedSecretAttrName)) {
				hashSharedSecret(attr);
			}
		}
		return bChanged;
	}
	
	/**
	 * Map all role names in the attribute to role DNs.
	 * Invalid role names are removed from the attribute.
	 * @param rolesAttr attribute holding the role names
	 * @param tenantDN DN of tenant, contains context for operation
	 * @param org
	 * @param invalidAttributeValues A StringBuffer, on entry may be null, to receive invalid attribute values
	 */

    public void mapRoles(AttributeValue rolesAttr, DistinguishedName tenantDN, OrganizationalContainerEntity org, StringBuffer invalidAttributeValues) {
		if (rolesAttr != null) {
			Vector roleDNs = new Vector();
			StringBuffer buf = null; 
			boolean bLogging = traceLogger.isLoggable(Level.DEBUG_MAX);
			if (bLogging)
					buf = new StringBuffer(250);
			for (Iterator itor = rolesAttr.getValues().iterator(); itor.hasNext(); ) {
				String roleName = (String) itor.next();
				if (bLogging) {
					buf.append(roleName).append(" -> ");
				}
				DistinguishedName roleDN = findRoleByName(roleName, org, tenantDN);
				if (roleDN != null) {
					roleDNs.add(roleDN.getAsString());
					if (bLogging) {
						buf.append(roleDN.getAsString()).append('\n');
					}
				} else {
					appendInvalidValueInfo(rolesAttr.getName(), roleName, invalidAttributeValues);
					if (bLogging) {
						buf.append("<invalid static role name removed>\n");
					}
				}
			}
			if (bLogging) {
				traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "MapRoles", buf.toString());
			}			
			// If no valid role DNs are returned, will remove the attribute to prevent it from being set with an empty value
	        rolesAttr.setValue(roleDNs);
		}
    }

    /**
     * Search for static role using the specified name.  Search context is the organization
     * root of the origin person.
     * 
     * @param roleName -- name of role
     * @param org
	 * @param tenantDN DN of tenant, contains context for operation 	     
     * @return DistinguishedName or null if match failed.
     */
    private DistinguishedName findRoleByName(String roleName, OrganizationalContainerEntity org, DistinguishedName tenantDN) {
    	
		DistinguishedName roleDN = roleCache.get(roleName);
		if (roleDN != null) {
			return (roleDN.getAsString() != null) ? roleDN : null;   // Verify roleDN is valid, if not return null	    				
		}			
		
		if (roleName.indexOf('=') != -1) {	    
			try {
				RoleEntity roleEntity = new RoleSearch().lookup(new DistinguishedName(roleName)); 		    		
				roleDN = roleEntity.getDistinguishedName();
				roleCache.put(roleName, roleDN); 		    		
		   	} catch (ObjectNotFoundException fe) {
		   		traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "findRoleByName", "specified DN " + "\"" + roleName + "\" is not a valid static role -- name removed from list: " + fe.getMessage());
		   		roleCache.put(roleName, new DistinguishedName(null));
	    	} catch (ModelCommunicationException fe) {
		   		traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "findRoleByName", "find for static role name DN " + "\"" + roleName + "\" failed -- name removed from list: " + fe.getMessage());
			}
	    } else {
	    	// form ldap filter
	    	String filter = new StringBuffer().append("(").append(Role.ROLE_ATTR_NAME).append("=")
	    			.append(LdapFilterHelper.escapeSpecialCharactersForLDAPSearchFilter(roleName)).append(")").toString();		
	    	
	    	// search from root of org
	    	SearchParameters params = new SearchParameters();
	    	params.setScope(SearchParameters.SUBTREE_SCOPE);
			    
	    	if (this.staticRoleProfileName == null || !org.getDistinguishedName().equals(currentProfileOrg)) {  //  Need to get profile only if cached value null or org changed
	    		Collection cats = ProfileLocator.getProfileByCategory(tenantDN, "Role");
	    		if (cats.size() != 1) {
	    			// Did not get exactly 1 match
					traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "findRoleByName", "ProfileLocator didn't return single match for category \"Role");
	    		} else {
	    			// cache the static role profile name and naming context for this org
	    			this.staticRoleProfileName = ((ObjectProfile)cats.iterator().next()).getName();
	    			this.staticRoleNameContext = org.getLogicalNameContext();
	    			this.currentProfileOrg = org.getDistinguishedName();
	    		}
	    	}
	    	
	    	if (this.staticRoleProfileName != null) {    	
	    		SearchResults roles = null;
		   		try {
					roles = new RoleSearch().searchByFilter(staticRoleNameContext, staticRoleProfileName, filter, params); 
					SearchResultsIterator srIt = roles.iterator();
					if (srIt.hasNext()) {
		
						RoleEntity role = (RoleEntity) srIt.next();
						if (srIt.hasNext()) {
							traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, 
									    	 "findRoleByName", "unique static role match not found for role name \"" 
										     + 	roleName + "\" (more than 1 match found) -- name removed from list");
							role = null; // force error
		 		    		roleCache.put(roleName, new DistinguishedName(null));
						} else {
							roleDN = role.getDistinguishedName();
							traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "findRoleByName", "Matching static role found for role name \"" + roleName + "\": " + roleDN.getAsString());
		    				roleCache.put(roleName, roleDN);
						}
					} else { 
						traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "findRoleByName", "No matching static role found for role name \"" + roleName + "\" -- name removed from list");
		 	    		roleCache.put(roleName, new DistinguishedName(null));
					}
		   		} catch (ObjectNotFoundException e) {
					traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "findRoleByName", "find for static role name \"" + roleName + "\" failed, invalid container -- role name removed from list: " + e.getMessage());           	
		   		} catch (PartialResultsException e) {
					traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "findRoleByName", "find for static role name \"" + roleName + "\" failed -- name removed from list: " + e.getMessage());            	
		   		} catch (ModelCommunicationException e) {
					traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "findRoleByName", "find for static role name \"" + roleName + "\" failed -- name removed from list: " + e.getMessage());            	
		   		} finally {
		   			if (roles != null) {
		   				roles.close();
		   			}
		   		}
	    	}
	    }
		return roleDN;
    }

	/**
	 * Map supervisor names in the attribute to person DNs.
	 * Invalid supervisor names are removed from the attribute.
	 * 
	 * @param supervisorAttr AttributeValue to retrieve/update values from
	 * @param org
	 * @param bu -- origin business unit
     * @param invalidAttributeValues A StringBuffer, on entry may be null, to receive invalid attribute values
	 * @throws ModelCommunicationException on directory errors
	 */
    private void mapSupervisor(AttributeValue supervisorAttr, OrganizationalContainerEntity org, OrganizationalContainerEntity bu, StringBuffer invalidAttributeValues) throws ModelCommunicationException {
		if (supervisorAttr != null) {
		    // assure Value object for these attributes
			Vector supervisorDNs = new Vector();
			StringBuffer buf = new StringBuffer(250);
			for (Iterator itor = supervisorAttr.getValues().iterator(); itor.hasNext(); )
			{
				String supervisorName = (String) itor.next();
				buf.append(supervisorName).append(" -> ");

				DistinguishedName superDN = findSupervisorByName(supervisorName, bu, org);
				if (superDN != null)
				{
					supervisorDNs.add(superDN.getAsString());
					buf.append(superDN.getAsString());
				}
				else
				{
					appendInvalidValueInfo(supervisorAttr.getName(), supervisorName, invalidAttributeValues);
					buf.append("<invalid supervisor name removed>");
				}
				buf.append('\n');
    		}
			if (traceLogger.isLoggable(Level.DEBUG_MAX)) {
				traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "mapSupervisor", buf.toString());
			}
			// If no valid supervisor DN is returned, remove the attribute to prevent it from being set with an empty value
	        supervisorAttr.setValue(supervisorDNs);
		}
    }

    /**
     * Search for supervisor using the specified name
     * @param supervisorName
     * @param bu - originating BU
     * @param org - default org
     * @return Distinguished name of supervisor
     * @throws ModelCommunicationException
     */
	private DistinguishedName findSupervisorByName(String supervisorName, OrganizationalContainerEntity bu, OrganizationalContainerEntity org) throws ModelCommunicationException {
		DistinguishedName superDN = null;
		String pseudoDN = null; // Filter equivalent of DN
		
		if (supervisorName == null)
		{
			traceLogger.text(Level.DEBUG_MID, CLASS_NAME, "findSupervisorByName", "null supervisor name");
			return superDN;
		}

		String cacheKey = supervisorName + ':' + bu.getDistinguishedName().getAsString();
		/*  Check cache for supervisor and associated origin BU */
		superDN = this.supervisorCache.get(cacheKey);
		// if not found in origin BU, and different default org, check default org
		if ((superDN == null) && (!org.equals(bu))) {
			cacheKey = supervisorName + ':' + org.getDistinguishedName().getAsString(); // try org instead of bu
			superDN = this.supervisorCache.get(cacheKey);
		}
		if (superDN != null) {
			traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "findSupervisorByName", "found match in cache for supervisor name " + supervisorName + ", DN = " + superDN.getAsString());
				return superDN;			
		}
		
	    if ((supervisorName.indexOf('=') != -1) && (supervisorName.toLowerCase().indexOf("erglobalid") != -1)) {		    	
           	try {
    			PersonEntity superEntity = new PersonSearch().lookup(new DistinguishedName(supervisorName)); 		    		
    			superDN = superEntity.getDistinguishedName();
     			cacheKey = supervisorName + ':' + org.getDistinguishedName().getAsString();
    			this.supervisorCache.put(cacheKey, superDN);		    		    		
    	   	} catch (ObjectNotFoundException fe) {
    	   		traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "findSupervisorByName", "specified DN \"" + supervisorName
    	   				+ "\" is not a valid person DN: " + fe.getMessage());
        	} catch (ModelCommunicationException fe) {
        		traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "findSupervisorByName", fe, "find for person name DN \"" 
        				+  supervisorName + "\" failed");
     		}   		    		
    	} else {
    		// If value is not a DN, map supervisor's name value to pseudo DN
    		if (supervisorName.indexOf('=') != -1) {
    			pseudoDN = supervisorName;  // Already a filter
    		} else {
    			pseudoDN = new StringBuffer().append(Person.PERSON_ATTR_NAME).append('=').append(supervisorName).toString();
    		}
			try
			{
				PersonEntity supervisor = findPersonFromDN(pseudoDN, org, bu);
				if (supervisor == null)
				{
					if (!org.equals(bu))
					{
						supervisor = findPersonFromDN(pseudoDN, org, null);	// check in default org
						cacheKey = supervisorName + ':' + org.getDistinguishedName().getAsString();
					}
				} else {
					cacheKey = supervisorName + ':' + bu.getDistinguishedName().getAsString();
				}

				if (supervisor != null)
				{
				    superDN = supervisor.getDistinguishedName();
	                this.supervisorCache.put(cacheKey, superDN);
	                traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "findSupervisorByName", "found match for supervisor name " + pseudoDN + ", DN = " + superDN.getAsString());
            	} else {
            		traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "findSupervisorByName", "no match found for supervisor name \"" + pseudoDN + "\"");
            	}
			} catch (MultiplePersonsFoundException e)  {
        		traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "findSupervisorByName", "multiple matches found for supervisor name \""
        				+ pseudoDN + "\" -- name removed from list");
    		}
    	}
	    return superDN;
	}
	
    
    /**
     * Replaces the shared secret value with its hash.
     *
     * @param sharedSecretAttr AttributeValue of the shared secret
     */	
    private static void hashSharedSecret(AttributeValue sharedSecretAttr) {
    	sharedSecretAttr.setSingleValue(hashSharedSecret((String)sharedSecretAttr.getSingleValue()));    		    		
    }
    
    private static String hashSharedSecret(String sharedSecret) {
    	return  (sharedSecret == null || sharedSecret.length() == 0) ? "" : new String(EncryptionManager.getInstance().hash(sharedSecret));
    }

	/**
	 * Returns the attribute name to which <CODE>attrName</CODE> maps to
	 * if the object profile for PERSON and BPPERSON objects.
	 * Otherwise, returns the attribute name.
	 * 
	 * @param objInfo
	 * @param attrName
	 * @return the mapped attribute name
	 */
	private static String getMappedAttributeName(ObjectProfile objInfo, String attrName) {
		String mappedName = attrName;
		if (objInfo != null) {
			if (objInfo.getCategory().equalsIgnoreCase("Person") || 
					objInfo.getCategory().equalsIgnoreCase("BPPerson")) {
				String stLdapMap = objInfo.getMappedAttribute(attrName);
				if (!(stLdapMap == null || stLdapMap.length() == 0))
				{
				    mappedName = stLdapMap;
				}
			} else {
				traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "getMappedAttributeName", 
						"ObjectProfile category not PERSON or BPPERSON: " + objInfo.getCategory() );					
			}	
		}
		return mappedName;			
	}
	
    private static boolean sharedSecretIsHashed() {
    	try {
    		String hashSharedSecret = PropertiesManager.gInstance().getProperty(ENROLE_PROPS, HASH_SHARED_SECRET_PROP);
    		return new Boolean(hashSharedSecret).booleanValue();
    	} catch (IOException e) {
    		traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, 
    				"sharedSecretIsHashed", "IOException getting property: " + e.getMessage());
    		// default to not hashed
    		return false;
    	}

    }

    /**
     * Get profileInfo given the objectclass attribute of a 
     * search result.
     * 
     * @param tenantDN DN of tenant, contains context for operation 	 
     * @param objectClassNames -- object classes of search result
     * @return ObjectProfile for specified object class names
     */
    private ObjectProfile getPersonProfile(DistinguishedName tenantDN, Collection objectClassNames)  {
    
		traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "getPersonProfile", "tenant: " + tenantDN.toString() + ", objectclasses: " + objectClassNames.toString());
		ObjectProfile objProfInfo = null; 

		objProfInfo = ProfileLocator.getProfileByClass(tenantDN, "Person", objectClassNames);
		if (objProfInfo == null)
		{
			objProfInfo = ProfileLocator.getProfileByClass(tenantDN, "BPPerson", objectClassNames);
		}

		if (objProfInfo == null)
		{
			traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "getPersonProfile", "No PERSON or BPPERSON profile found matching objectclasses: " + objectClassNames.toString());
		}

		return objProfInfo;
    }
    

	/**
	 * Returns current Org for a Person Entity
	 * @param person
	 * @return OrganizationalContainerEntity
	 */
	public static OrganizationalContainerEntity getContainer(PersonEntity person) {
		OrganizationalContainerEntity bu = null;
		try {
			bu = (OrganizationalContainerEntity) person.getParent();
		} catch (ModelException e) {
			traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "getContainer", "failed to get BU for person: " + person.getDistinguishedName(), e);
		}
		return bu;
	}

	/**
	 * Create a cache key string from array of AV string pairs.
	 * 
	 * @param avas array (from explodeDN) of AttributeValueString pairs  
	 * @return key string
	 */
    private String createCacheKey(String[] avas) {
		StringBuffer key = new StringBuffer(64);
		for (int i = 0; i <= avas.length - 1; i++) {
			if (i != 0) {
				key.append(",");
			}
			key.append(avas[i]);
		}		
		return key.toString();
	}
	
    /**
     * Build parse and evaluate pseudo DN consisting of a sequence of  
     * attribute=value elements.  Starting from the passed organization, search 
     * for the passed AttributeValue elements in the passed AttributeValues collection. 
     * 
     * @param pseudoDN sequence of attribute=value elements.
	 * @param tenantDN DN of tenant, contains context for operation 	     
     * @param org
     * @return BU of matching pseudo pseudoDN
     * @throws RemoteServicesException if the pseudo DN is not a valid RDN list
     */
    public OrganizationalContainerEntity getContainer(String pseudoDN, DistinguishedName tenantDN,  OrganizationalContainerEntity org) throws RemoteServicesException {
  	 
    	OrganizationalContainerEntity bu = null;
		String[] avas = LdapUtil.explodeDN(pseudoDN, false);  // (AttributeValueString pairs) comprising pseudoDN
		
		if (avas.length >= 1) {
    	
			StringBuffer filter = new StringBuffer(pseudoDN.length() + avas.length + 3);
			if (avas.length > 1) {
				filter.append("(&");
			}
			
			for (int i = 0; i < avas.length; i++) {
					if (avas[i] != null) { 
							avas[i] = unEscapeCharacter(avas[i], COMMA);
					}
					filter.append('(').append(avas[i]).append(')');
			}
			if (avas.length > 1) {
				filter.append(')');
			}
			
			// check that the search string is a valid list of RDNs
			if (!LdapFilterInterpreter.isValid(filter.toString())) {
				traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "getContainer", 
						"Placement Rule return value is an invalid RDN list: " +  pseudoDN);
				traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "getContainer", 
						"For validation checking, created filter: " +  filter);
				throw new RemoteServicesException(INVALID_CONTAINER_SEARCH_FILTER,
		        		 new Object[] { pseudoDN });				
			}
			// end validity check
						
			String cacheKey = createCacheKey(avas);
			bu = orgChartCache.get(cacheKey);
			if (bu == null) {
				bu = searchChildBU(tenantDN, org, avas);
				if (bu != null) {
					traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "getContainer", "cacheKey \"" + pseudoDN + "\", placing "  + "BU '" + bu.getDirectoryObject().getName() + "' in cache.");
					orgChartCache.put(cacheKey, bu);
				}
			}  
			traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "getContainer", "Search filter \"" + pseudoDN + "\", " + "returning Container " + 
			 ((bu == null) ? "<null>" : new StringBuffer().append("\"").append(bu.getDirectoryObject().getName()).append("\", DN \"").append(bu.getDistinguishedName().getAsString()).append("\"").toString()));
			return bu; 
		} else {
			traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "getContainer", 
					"Placement Rule return value is not parsable as an RDN list");
			throw new RemoteServicesException(INVALID_CONTAINER_SEARCH_FILTER,
	        		 new Object[] { pseudoDN }); 
		}
    }

	/**
	 * Removes the escape character in front of each occurrence of the
	 * specified special character.
	 * 
	 * @param str string to unescape
	 * @param specialChar escaped character
	 * @return unescaped string
	 */
	private static String unEscapeCharacter(String str, char specialChar) {
		StringBuffer escapedStr = new StringBuffer("");
		int strLen = str.length();
		for (int i = 0; i < strLen; i++) {
			char ch = str.charAt(i);
			if (ch != ESCAPE_CHAR || i >= strLen - 1 || str.charAt(i + 1) != specialChar) {
				escapedStr.append(ch);
			}
		}
		return escapedStr.toString();
	}

	/**
	 * Iterate over matching container(s) and return its DN
	 * @param tenantDN DN of tenant, contains context for operation
	 * @param parentContainer -- parent container
	 * @param avas -- AttributeValueString pairs comprising pseudo DN
	 * @return matching BU or null if no match or multiple matches found for pseudo DN.
	 * @throws RemoteServicesException
	 */
	private OrganizationalContainerEntity searchChildBU(DistinguishedName tenantDN, OrganizationalContainerEntity parentContainer, String[] avas) throws RemoteServicesException {
		OrganizationalContainerEntity nextChild = null;
		OrganizationalContainerEntity childBU = null;
	 	if (avas != null && avas.length > 0) {	
	 		int numAVs = avas.length;
	 		StringBuffer filter = new StringBuffer(avas.length + 3);
	 		// if more than 1 AV element, construct filter with "OR" terms
	 		if (avas.length > 1) {
	 			filter.append("(|");
	 		}
	 		// append AV terms to filter
	 		for (int i = 0; i < avas.length; i++) {
	 			filter.append('(').append(avas[i]).append(')');
	 		}
	 		if (avas.length > 1) {
	 			filter.append(')');
	 		}
	 		DistinguishedName parentDN = parentContainer.getDistinguishedName();
	 		traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, 
	 					     "searchChildBU", "Searching for : " + filter.toString() + " on " + parentDN );
	 		SearchResults bus = null;
	 		Collection busCollection = null;
	 		try {
				SearchParameters params = new SearchParameters();
				params.setScope(SearchParameters.SUBTREE_SCOPE);
				bus = new OrganizationalContainerSearch().searchByFilter(parentContainer, filter.toString(), params);
				if (bus != null) {    
					 busCollection = bus.toCollection();
				}	
		 	} catch (ObjectNotFoundException e) {
				traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "searchChildBU", "ObjectNotFoundException when evaluating pseudo DN - " + filter, 
						e);
				return null;
		 	} catch (PartialResultsException e){
				traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "searchChildBU", "PartialResultsException when evaluating pseudo DN - " + filter, 
						e);
				return null;
		 	} catch (ModelCommunicationException e){
				traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "searchChildBU", "ModelCommunicationException when evaluating pseudo DN - " + filter, 
						e);
				return null;
		 	} finally {
		 		if (bus != null) {
		 			bus.close();
		 		}
		 	}
		 	// Results to be filtered by the BU collection of search results returned above.
		 	// Filter child BUs of parent BU based on each of the RDN filters 
		 	OrganizationalContainerEntity temp = null;
		 	OrganizationalContainerEntity prevChild = null;
		 	if (busCollection != null) {
		 		if (matchFound(parentContainer, avas[numAVs - 1])) {
		 			if (!busCollection.contains(parentContainer)) {
		 				busCollection.add(parentContainer);
		 			} 
		 		} 
		 		{
					while (!busCollection.isEmpty()) {
						int n;
						for (n = numAVs - 1; n >= 0; n--) {
							nextChild = null;
							for (Iterator it = busCollection.iterator(); it.hasNext();) {
								temp = (OrganizationalContainerEntity) it.next();
								if ((numAVs == 1) || 
									parentDN.equals(temp.getParentDN()) || 
								    ((n == (numAVs -1)) && parentDN.equals(temp.getDistinguishedName()))
								) {
									if (matchFound(temp, avas[n])) {
										nextChild = temp;								
										traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, 
												"searchChildBU",  "Match found for " + avas[n] + " - " + nextChild.getDistinguishedName());
										break;
									}
								}
							}						
							if (nextChild != null) {
								// update parentDN reference, check remaining RDNs for matches
								parentDN = nextChild.getDistinguishedName();
								prevChild = nextChild;
							} else {
								if (prevChild != null) {
									busCollection.remove(prevChild);
								}
								break; // break out of for loop if no match or non-unique match
							}
						}
						if (nextChild != null) {
							if (childBU != null) {
								traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, 
										"searchChildBU",  "Duplicate Match found - " + nextChild.getDistinguishedName());	
								return null;
	
							}	
							childBU = nextChild;
							busCollection.remove(childBU);
						} else {
							if (n == numAVs - 1) {
								break; // break out of while loop if no container matched the last RDN
							}
						}
						// reset parentDN to the container being evaluated
						parentDN = parentContainer.getDistinguishedName();
					}
		 		}
		 	}
	 	}
 		traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "searchChildBU", "returning BU \"" + 
 				((childBU == null) ? "<none>" : childBU.getDirectoryObject().getName()) + "\"");
 		return childBU;
	}
	
	private boolean matchFound(OrganizationalContainerEntity org, String filter) {
		int indexOfDel = (filter != null) ? filter.indexOf("=") : -1;
		if ((indexOfDel < 1) || (indexOfDel == (filter.length() - 1))) {
			return false;
		}
		String attrName = filter.substring(0, indexOfDel);
		String attrVal = filter.substring(indexOfDel + 1, filter.length()).toLowerCase();
		final String ANY = "*";
		String temp = "";
		AttributeValue av = org.getDirectoryObject().getAttribute(attrName);
		if (av != null && av.getValues() != null) {
			String orgAttr = null;
			for (Iterator orgAttrIt = av.getValues().iterator(); orgAttrIt.hasNext();) {
				orgAttr = String.valueOf(orgAttrIt.next()).toLowerCase();
				// escape filter special characters of this value
				temp = "";
				for (int i = 0; i < orgAttr.length(); i++) {
					switch (orgAttr.charAt(i)) {
						case '(':
							temp = new StringBuffer().append(temp).append("\\28").toString();
							break;
						case ')':
							temp = new StringBuffer().append(temp).append("\\29").toString();
							break;
						case '*':
							temp = new StringBuffer().append(temp).append("\\2a").toString();
							break;
						case '\\':
							temp = new StringBuffer().append(temp).append("\\5c").toString();
							break;
						default:
							temp = new StringBuffer().append(temp).append(orgAttr.charAt(i)).toString();
							break;
					}
				}
				orgAttr = temp;
				traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "matchFound", 
								 "Searching for [" + attrName + "=" + attrVal + 
								 "] on " + org.getDistinguishedName() + 
								 ", found attribute value : " + orgAttr);
				if (attrVal.indexOf(ANY) == -1) {
					if (attrVal.equals(orgAttr)) {
						return true;
					}
				} else  {
					String tempS = null;
					int next = 0;
					int indexOfDelim = 0;
					boolean match = true;
					int initialLength = attrVal.length();
					temp = attrVal;
					while (indexOfDelim != -1) {
						indexOfDelim = temp.indexOf(ANY);
						if (indexOfDelim > -1) {
							if (temp.length() > 0) {
								tempS = temp.substring(0, indexOfDelim);
								if ((initialLength == temp.length()) && (indexOfDelim > 0) && !orgAttr.startsWith(tempS)) {
										match = false;
										break;
								}
								next = orgAttr.indexOf(tempS, next);
								if (next == -1) {
									match = false;
									break;
								}
								next = next + tempS.length();
							}
							temp = temp.substring(indexOfDelim + 1, temp.length());
						} else if (temp.length() > 0) {
							if (!orgAttr.endsWith(temp)) {
								match = false;
								break;
							}
						}				
					}		
					if (match) {
						return true;
					}
				}
			}
		} else {
			return false;
		}
		return false;
	}
	
   /**
     * Method modifyPerson.
     * 
     * @param person
     * @param changedPerson
     * @param org -- default org
     * @param tenantDN DN of tenant, contains context for operation
     * @param placementRule rule to determine placement BU
     * @param service referenced service
     * @param requestDN DN from request
     * @throws RemoteServicesException
     */
    private void modifyPerson(PersonEntity person, Person changedPerson, 
    		                  OrganizationalContainerEntity org, DistinguishedName tenantDN,
    		                  String placementRule, ServiceEntity service, 
    		                  String requestDN) throws RemoteServicesException {
    
    	if (placementRule != null && placementRule.length() > 0) {
     		String pseudoDN = PersonPlacementRules.gInstance().getPlacementBU(requestDN, changedPerson.getAttributes(), service, placementRule, (OrganizationEntity) org);
            OrganizationalContainerEntity newParent = null;

            traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "modifyPerson", "Placement Rule returned BU filter \"" + pseudoDN + "\"");

    		if (pseudoDN != null && pseudoDN.trim().length() > 0) {     
				newParent = getContainer(pseudoDN, tenantDN, org);
    				if (newParent == null) {
    					newParent = org;
    					traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "modifyPerson", 
    							         "no unique match in org for Placement Rule filter \"" +  pseudoDN + 
    							         "\", placing Entry \"" + requestDN + "\" in org \"" + newParent.getDirectoryObject().getName() + "\" root");
    				} else { 
    					traceLogger.text(Level.DEBUG_MID, CLASS_NAME, "modifyPerson", 
    							"Placement Rule filter matched container \"" + newParent.getDirectoryObject().getName() + "\"");
    				}
            } 
            if (newParent != null) {
            		OrganizationalContainerEntity currentBU = getContainer(person);
            		if (currentBU == null || !newParent.getDistinguishedName().equals( currentBU.getDistinguishedName())) {
                		traceLogger.text(Level.DEBUG_MID, CLASS_NAME, "modifyPerson", "person has changed BU. Old \"" + 
                				(currentBU == null ?  "<null>" : currentBU.getDirectoryObject().getName()) + "\", new \"" + newParent.getDirectoryObject().getName() + "\"");            			
                		AttributeValue newParentAttr = new AttributeValue("erparent", newParent.getDistinguishedName().getAsString());
                		changedPerson.setAttribute(newParentAttr);
            		}  
            }        
    	}
    	modifyPerson(person, changedPerson, org, tenantDN);
    }


	/**
	 * Method modifyPerson.
	 * @param person Entity to be modified
	 * @param changedPerson -- Person VO with changes
	 * @param org -- default org
	 * @param tenantDN DN of tenant, contains context for operation
	 * @throws RemoteServicesException
	 */
	private void modifyPerson(PersonEntity person, Person changedPerson, OrganizationalContainerEntity org, DistinguishedName tenantDN) throws RemoteServicesException {
		traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "modifyPerson", 	"org = \"" + org.getDirectoryObject().getName() + 
				"\"" + ", tenantDN = \"" + tenantDN + "\", useWorkflow = " + useWorkflow);
		if (useWorkflow) {
			modifyPersonUsingWorkflow(person, changedPerson, tenantDN);
		} else {
			modifyPerson(tenantDN, person, changedPerson);
		}
		peopleModified++;
	}


    /**
     * Updates the person directly and recalculates its dynamic roles.
     * @param tenantDN DN of tenant, contains context for operation
     * @param entity person to be updated
     * @param changedPerson Person VO with changes
     * @throws RemoteServicesException
     */
	private void modifyPerson(DistinguishedName tenantDN, PersonEntity entity, Person changedPerson) throws RemoteServicesException {
		try {
			// update the Person entity
            entity.update(changedPerson);

            // recalculate dynamic roles
            applyDynamicRoles(tenantDN, entity, false);
		} catch (ObjectNotFoundException e) {
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "modifyPerson", e);
            throw new RemoteServicesException(e.getMessageId(), e.getTokens(), e);
        } catch (ModelCommunicationException e) {
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "modifyPerson", e);
            throw new RemoteServicesException(e.getMessageId(), e.getTokens(), e);
        }
	}
	
	private void dumpAttr(String txt, String attrName, Person p) {
		AttributeValue av = p.getAttribute(attrName);
		if (av == null) {
			return;
		}
		
		traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "dumpAttr", txt + "; attribute " + attrName + "; " + av.getValueString()); 
	}

		
	private void modifyPersonUsingWorkflow(PersonEntity person, Person changedPerson, DistinguishedName tenantDN) throws RemoteServicesException {
    	String generatedPassword = null;
    	
    	byte[] encryptedPassword = null;

		// Generate password if status changes from Inactive to Active
		AttributeValues oldAttributes = person.getDirectoryObject().getOldAttributes();
    	AttributeValue status = oldAttributes.get(Person.PERSON_ATTR_STATUS);
    	if (status != null &&
    		status.getInt() == Person.STATUS_INACTIVE && 
    		changedPerson.getStatus() == Person.STATUS_ACTIVE) {
            generatedPassword = generatePassword(person);
        }

        if (generatedPassword != null) {
        	try {
				encryptedPassword = EncryptionManager.getInstance().encrypt(generatedPassword.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "generatePassword", e.getMessage());
			}
        }
        if (encryptedPassword != null) {
        	changedPerson.addAttribute(new AttributeValue("erpassword", encryptedPassword));
        }
        PersonEntity personEntity = new PersonEntity(changedPerson);
		submitToWorkflow(personEntity, "modify", null, person.getDistinguishedName().toString(), tenantDN);		
	

    }
    /**
     * @param pentity
     * @return password
     */
    private String generatePassword(PersonEntity pentity) {
    	String password = null;
    	Person personObj = (Person)pentity.getDirectoryObject();
        try {
			// lookup account from Person
			AccountSearch accountSearch = new AccountSearch();
			Collection accounts = accountSearch.searchByOwner(pentity.getDistinguishedName());
			// accountDNs is Collection of all account DNs owned by the person
			// to be passed to the PasswordPolicyReference
			Iterator it = accounts.iterator();
			Vector collectionAccountDNs = new Vector();
			while (it.hasNext()) {
				AccountEntity ae = (AccountEntity) it.next();
				ServiceEntity se = ae.getService();
				ServiceProfile serviceProfile = se.getConcreteServiceProfile();
				Service service = (Service) se.getDirectoryObject();
				String acctDN = "";
				// check to see if pwd suppress flag is true or service profile flag for service is true.
				if (serviceProfile.isPasswordRequiredOnRestore() || !isPwdSuppressFlagTrue()) {
					acctDN = ae.getDistinguishedName().toString();
				}
				if (PasswordHelper.isPasswordAttributeExistAccount(ae)) {
					if (!acctDN.equals("")) {
						collectionAccountDNs.add(acctDN);
					}
				}
			}
			if (collectionAccountDNs.size() != 0) {
				// check for password synch
				boolean isSynchEnabled = isPasswordSynchEnabled(personObj.getTenantDN());
				byte[] synchPwd = personObj.getSynchPassword();
				Response resp = null;
				if (isSynchEnabled && !(null == synchPwd) && (synchPwd.length > 0)) {
					String validPwd = new String(synchPwd, "UTF-8");
					PasswordPolicyAuthority pwdAuth = new PasswordPolicyAuthority();
					resp = pwdAuth.checkPassword(collectionAccountDNs, validPwd);
				}
				if (!((resp != null) && resp.getStatus())) {
					// use the new password rules to generate the password
					password = PasswordHelper.genPassword(collectionAccountDNs);
				}
			}
        } catch (PasswordRuleException e) {
    		traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "generatePassword", "Exception while generating password."+e.getMessage());
        } catch (ApplicationException e) {
    		traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "generatePassword", "Exception while generating password."+e.getMessage());			
        } catch (PolicyAuthorityException e) {
    		traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "generatePassword", "Exception while generating password."+e.getMessage());
        } catch (ITIMException e) {
    		traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "generatePassword", "Exception while generating password."+e.getMessage());			
        } catch (UnsupportedEncodingException e) {
			traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "generatePassword", e.getMessage());
        }
        return password;
    }
    /**
	 * Check the status of <code>account.restore.password.suppress</code>
	 * property. Set the property's value to true if suppressing the password is
	 * required.
	 * 
	 * @return boolean true if the property is TRUE, false otherwise
	 */
	private boolean isPwdSuppressFlagTrue() {
		boolean pwdSuppressed = false;
		try {
			String sSuppress = PropertiesManager.gInstance().getProperty(ENROLE_PROPS,
					SUPPRESS_PASSWORD_ON_RESTORE_PROP);
			pwdSuppressed = new Boolean(sSuppress).booleanValue();
		} catch (IOException e) {
			// Exception while accessing properties from the properties file.
            traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "isPwdSuppressFlagTrue",
            "property not found Using default as not to supress password");
		}
		return pwdSuppressed;
	}
	/**
	 * Returns the Password synch flag.
	 * @param tenantDN
	 * @return boolean true if password synchronization is enabled on the
	 * directory associated with <CODE>tenantDN</CODE>, false otherwise.
	 */
	private boolean isPasswordSynchEnabled(DistinguishedName tenantDN) {
		boolean synch = false;
		try {
			DirectorySystemEntity dirSystemEntity = null;
			DirectorySystemSearch dirSystemSearch = new DirectorySystemSearch();
			dirSystemEntity = dirSystemSearch.lookup(tenantDN);
			DirectorySystem dirSystem = (DirectorySystem)dirSystemEntity.getDirectoryObject();
			synch = dirSystem.isPwdSyncAllowed();
		} catch (ObjectNotFoundException e) {
			traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "isPasswordSynchEnabled", e.getMessage());
		} catch (ModelCommunicationException e) {
			traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "isPasswordSynchEnabled", e.getMessage());
		}

		return synch;	
	}


    private void removePersonUsingWorkflow(PersonEntity person, DistinguishedName tenantDN) throws RemoteServicesException {

		submitToWorkflow(person, "delete", new String[]{"false"}, person.getDistinguishedName().toString(), tenantDN);

    }	

	private void addPerson(
		SearchResult searchResult, 
		OrganizationalContainerEntity org, 
		DistinguishedName tenantDN,
		String placementRule,
		ServiceEntity service) 
		throws
			PersonAlreadyExistsException,
			RemoteServicesException,
			ModelCommunicationException 
	{
		traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "addPerson", "DN '" + searchResult.getDN() + "' " + ", placementRule: '" + placementRule + "'");

        OrganizationalContainerEntity bu = null;
        
    	if (placementRule != null && placementRule.trim().length() > 0) {     
    		String pseudoDN = PersonPlacementRules.gInstance().getPlacementBU(searchResult.getDN(), searchResult.getAttributeValues(), service, placementRule, (OrganizationEntity) org); 		    			
    	    traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "addPerson", "Placement Rule return value: " + pseudoDN);
    		if (pseudoDN != null && pseudoDN.trim().length() > 0) {     
        	    bu = getContainer(pseudoDN, tenantDN, org);
    			if (bu == null) {
    				traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "addPerson", 
    						         "no unique container match in org for Placement Rule filter \"" +  pseudoDN + 
    						         "\", placing Entry \"" + searchResult.getDN() + "\" in org \"" + org.getDirectoryObject().getName() + "\" root");							         
    			}
    		}
    	}
  		addPerson(searchResult, org, bu, tenantDN);
       	traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "addPerson", "completed successfully.");

	}

	/**
	 * Add a new person entry to the specified BU.
	 * 
	 * @param searchResult
	 * @param parent
	 * @throws RemoteServicesException
	 * @return the created Person Entity
	 */
	private PersonEntity addPerson(SearchResult searchResult, OrganizationalContainerEntity parent, DistinguishedName tenantDN, ObjectProfile profile) throws RemoteServicesException {
		PersonEntity p = null;
		if (profile != null) {
			AttributeValues attributeValCol = new AttributeValues(searchResult.getAttributeValues().values());						
			Person pVal = new Person(profile.getName(), attributeValCol);
			try {
				// create ITIM person
				p = new PersonFactory().create(parent, pVal);				
				
                // apply dynamic roles for the person
				applyDynamicRoles(tenantDN, p, true);
                
				return p;
			} catch (ModelCommunicationException e) {
				throw new RemoteServicesException(e.getMessageId(),e.getTokens(),e);
			} catch (ModelCreationException e) {
				traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "addPerson", e);
				throw new RemoteServicesException(e.getMessageId(),e.getTokens(),e);
			}			
		} else {
			traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "addPerson", "Person not added \"" + searchResult.getDN() + "\": No profile found for objectclasses: " + searchResult.getObjectClasses());       							
			throw new RemoteServicesException(EXCPT_PROFILE_NOT_FOUND, new Object[] {searchResult.getObjectClasses().toString()});
		}
	}
	
	
	   /**
		 * Applies the dynamic roles defined in the system to the specified person entity. 
		 * @param entity
		 * @throws RemoteServicesException
		 */
		private void applyDynamicRoles(DistinguishedName tenantDN, PersonEntity entity, boolean bNewPerson) throws RemoteServicesException {
	        
	    	try {
            	
	    		// get Org of Person
	            DistinguishedName orgDN = null;            
	            Relationship r = entity.getRelationship("organization");
	            
	            Collection c = r.evaluateReferences();
	            if (c != null) {
	            	Iterator it = c.iterator();
	            	if (it.hasNext()) {
						orgDN = (DistinguishedName)it.next();
	            	}
	            }

	            // check for existing dynamic role in org of person
        		if (!dynamicRolesExist(tenantDN, orgDN)) {
            	    return;
                }  
	            
	            long startTime = System.currentTimeMillis();
	            
	            // calculate person's dynamic roles that apply
        		Person personVO = (Person) entity.getDirectoryObject();
            	RoleAuthority roleAuthority = new RoleAuthority();
            	// get dynamic role assignments for person
            	Collection membershipResult = bNewPerson ? roleAuthority.identifyPersonMemberships(entity) : roleAuthority.calculatePersonMembershipChanges(entity);

            	long roleCalcTime = System.currentTimeMillis();

            	// apply dynamic role assignments to person 
                boolean bChanged = false;
            	for (Iterator it = membershipResult.iterator(); it.hasNext(); ) {
            		Object item = it.next();
            		if (item instanceof DynamicRoleEntity) {  // calculated membership - add role
                		DynamicRoleEntity roleEntity = (DynamicRoleEntity) item;
                		DistinguishedName roleDN = roleEntity.getDistinguishedName();
                		personVO.addRole(roleDN);
                		traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "applyDynamicRoles", 	"Added Dynamic Role " + roleDN.getAsString());
                		bChanged = true;
            		} else if (item instanceof PersonMembershipChange) {
            			PersonMembershipChange mChange = (PersonMembershipChange) item;
            			DistinguishedName roleDN = mChange.getRole().getDistinguishedName();
   		 			    if (mChange.getChange() == 0) { // add
        		 			   personVO.addRole(roleDN);   		 				   
        		 		    } else if (mChange.getChange() == 1) { // remove
        		 			   personVO.removeRole(roleDN);
        		    		}
                		    traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "applyDynamicRoles", (mChange.getChange() == 0 ? "Added" : "Removed") + " Dynamic Role " + roleDN.getAsString());
        		    	    bChanged = true;
            		} else if (item instanceof RoleError) {
            			DistinguishedName roleDN = ((RoleError) item).getRoleDN();

		                traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "applyDynamicRoles", "could not evaluate Dynamic Role " + roleDN.getAsString());
            		}
            	}
            	if (bChanged) {
	                entity.update(personVO);
            	}
            	long endTime = System.currentTimeMillis();
            	traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "applyDynamicRoles", 
            				     "time (ms): Role calc=" + (roleCalcTime - startTime) +   ", update person=" + (endTime - roleCalcTime) + (bChanged ? "" : " (no person updates)"));	            				                                                      
			} catch (ObjectNotFoundException e) {
				traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "applyDynamicRoles", e);
				throw new RemoteServicesException(e.getMessageId(), e.getTokens(), e);
			} catch (RoleAuthorityException e) {
				traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "applyDynamicRoles", e);
				throw new RemoteServicesException(e.getMessageId(), e.getTokens(), e);
			} catch (ModelCommunicationException e) {
				traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "applyDynamicRoles", e);
				throw new RemoteServicesException(e.getMessageId(), e.getTokens(), e);
			} catch (PartialResultsException e) {
				traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "applyDynamicRoles", e);
				throw new RemoteServicesException(e.getMessageId(), e.getTokens(), e);
        	} catch (ModelIntegrityException e) {				
				traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "applyDynamicRoles", e);
			} catch (InstantiationException e) {
				traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "applyDynamicRoles", e);
			}
		}
	

	/**
	 * Submits an add request to workflow.
	 * 
	 * @param searchResult
	 * @param bu
	 * @throws RemoteServicesException
	 */
	private void addPersonUsingWorkflow(SearchResult searchResult, OrganizationalContainerEntity bu, DistinguishedName tenantDN, ObjectProfile profile) 
		throws RemoteServicesException
	{						 			
		AttributeValues attributeValCol = new AttributeValues(searchResult.getAttributeValues().values());
		Person person = new Person(profile.getName(), attributeValCol);
		
		submitToWorkflow(profile, "add", new Object[] {bu.getDirectoryObject(),person}, searchResult.getDN(), tenantDN);
	}

	private void submitToWorkflow(Object profile, String operationName, Object[] args, String personName, DistinguishedName tenantDN) 
		throws RemoteServicesException {		
				
		try {
			AbstractOrchestrationContext ctx = (this.orchestrationContext != null) ? this.orchestrationContext : new ApplicationOrchestrationContext(tenantDN);
			ctx.setComment(personName);
			
			Orchestrator orchestrator;
			
			if (profile instanceof ManagableProfile) { 
				orchestrator = new Orchestrator((ManagableProfile) profile); 
			} else { 
				orchestrator = new Orchestrator((DirectoryObjectEntity) profile);
			}
				
			OperationHandle handle = orchestrator.executeOperation(operationName, args, ctx);
	    	traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "submitToWorkflow", operationName + " person request submitted to workflow, activityID=" + 
	    			(handle != null ?  handle.getHandle() : 0L));				    

		
		} catch(OrchestrationException e) { 
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "submitToWorkflow", e);				
			throw new RemoteServicesException(EXCPT_ORCHESTRATOR_ERROR, new Object[] {operationName, personName, e.getMessage()}, e);
		}    	    	
	}
		
	
	private PersonEntity findPersonFromDN(String dn, OrganizationalContainerEntity org, OrganizationalContainerEntity bu) 
	                         throws MultiplePersonsFoundException, ModelCommunicationException{
		String filter = convertDNToFilter(dn);
		return findPersonByFilter(filter, org, bu);
	}
    
	/**
	 * Converts a DN into an LDAP Filter
	 * @param dn
	 * @return the filter, or an empty string if the DN cannot be parsed
	 */
	private static String convertDNToFilter(String dn) {
		final String opening = "(&";
		final String closing = ")";
		final String par = "(";
		final String pand = ")";
		
		String[] avas = LdapUtil.explodeDN(dn, false);
        if (avas == null) {
        	return "";
        }		
	    
		String filterComponent=null;

		StringBuffer filter = new StringBuffer();
		if (avas.length > 1) {
			filter.append(opening);	
		}
		for (int i = 0; i < avas.length; i++) {
            filterComponent = avas[i];			
            int index = filterComponent != null ? filterComponent.indexOf("=") : -1;
            if (index > -1){
                String attrName = filterComponent.substring(0,index);
                if (LdapUtil.isPasswordAttribute(attrName)) {
                	String attrVal = filterComponent.substring(index+1);
                	attrVal = (String) LdapUtil.encryptPasswordAttribute(attrVal);
	                attrVal = LdapFilterHelper.escapeSpecialCharactersForLDAPSearchFilter(attrVal);
	                filterComponent = (new StringBuffer()).append(attrName).append("=").append(attrVal).toString();
                }           	
            }
	        filter.append(par).append(filterComponent).append(pand);               
		}
		if (avas.length > 1) {
			filter.append(closing);	
		}
		return filter.toString();
	}
	
    private boolean dynamicRolesExist(DistinguishedName tenantDN, DistinguishedName orgDN)
	    throws ModelCommunicationException, ObjectNotFoundException, PartialResultsException {
		if (dynamicRolesExist == null) {  // lazy instantiation
			DynamicRoleSearch roleSearch = new DynamicRoleSearch(); 
			CompoundDN compoundDN = new CompoundDN(tenantDN);
			if (orgDN != null) {
				compoundDN.append(orgDN);
			}
			
			SearchParameters params = new SearchParameters();
			params.setScope(SearchParameters.SUBTREE_SCOPE);
			SearchResults sr = null;
			try {
				sr = roleSearch.searchByFilter(compoundDN, DYNAMIC_ROLE_FILTER, params);
				SearchResultsIterator it = sr.iterator();			
				dynamicRolesExist = new Boolean(it.hasNext());
			} finally {
				if (sr != null) {
					sr.close();
				}
			}
		}
		return dynamicRolesExist.booleanValue();
	}
		
	/**
	 * findPersonByFilter
	 * 
	 * @param filter LDAP filter evaluated in context.
	 * @param container
	 * @return the found PersonEntity or null if not found
	 * @throws MultiplePersonsFoundException -- more than one person matched
	 */
	public PersonEntity findPersonByFilter(String filter, OrganizationalContainerEntity container)
    throws MultiplePersonsFoundException, ModelCommunicationException {
		
		PersonEntity person = null;
		
		String unitName = container.getDirectoryObject().getName();
		if (unitName == null) {
			unitName = "null";
		}
		
		SearchResults persons = null;
		try {
			String profileName = "";			
			SearchParameters params = new SearchParameters();
			params.setScope(SearchParameters.SUBTREE_SCOPE);	
			CompoundDN logicalContext = container.getLogicalNameContext();
			
			persons = new PersonSearch().searchByFilter(logicalContext, profileName, filter, params);
			Collection personCollection = persons.toCollection(); 
			if (personCollection.size() == 1) {
				person = (PersonEntity) personCollection.iterator().next();
			} else if (personCollection.size() > 1) {
				traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "findPersonByFilter", 
								 personCollection.size() + " person matches for filter \"" + filter + "\", container \"" + unitName + "\"");				
				throw new MultiplePersonsFoundException(EXCPT_MULTIPLE_PERSONS_FOUND,
						 								new Object[] {filter,  unitName});
			} else {
				traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "findPersonByFilter", 
								 "no person matches for filter \"" + filter + "\", container \"" + unitName + "\"");
			}
		} catch (ObjectNotFoundException e) {
			traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "findPersonByFilter", "filter \"" + filter + "\", container \"" + unitName + "\", exception: " + e.getMessage());
		} catch (PartialResultsException e){
			traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "findPersonByFilter", "filter \"" + filter + "\", container \"" + unitName + "\", exception: " + e.getMessage());
		} catch (ModelCommunicationException e) {
			traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "findPersonByFilter", "filter \"" + filter + "\", container \"" + unitName + "\", exception: " + e.getMessage());
			throw e;
		} finally {
			if (persons != null) {
				persons.close();
			}
		}		
		return person;
	}	
	
	private Set getHiddenAttributeNames() {
    	try {
			final String ENROLE_HIDDEN_PROPS = "enrole.hiddenattributes";  // hidden attribute properties
			PropertiesManager propertiesManager = PropertiesManager.gInstance();
			Properties env = propertiesManager.getProperties(ENROLE_HIDDEN_PROPS);
			return env.keySet();
		} catch (FileNotFoundException e) {  
			traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "getHiddenAttributeNames", e.getMessage());
		} catch (IOException e) {
			traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "getHiddenAttributeNames", e.getMessage());
		}
		return new HashSet(); // return empty set on exception
	}

	private static boolean isLoggingEnabled(int priority) {
		return SystemLog.getInstance().getPriorityLevel(PersonRequestHandler.class.getName()) >= priority;    
	}

    private static void appendInvalidValueInfo(String attrName, String attrValue, StringBuffer invalidAttributeValues)
    {
    	if (invalidAttributeValues != null)
    	{
    		invalidAttributeValues.append(new StringBuffer().append(" [").append(attrName).append(" = ").append(attrValue).append("] ").toString());
    	}
    }
    
    private static String addPersonNameToInvalidValue(String personName, StringBuffer invalidAttributeValues)
    {
    	if (invalidAttributeValues != null)
    	{
    		return new StringBuffer().append("**").append(personName).append(" : ").append(invalidAttributeValues.toString()).append("**").toString();
    	}
    	return null;
    }
    
	/**
	 * Method findPersonByFilter tries to find a <code>PersonEntity</code> using 
	 * the specified pseudo DN. The pseudo DN is evaluated relative to the 
	 * specified organization
	 * 
	 * @param filter LDAP filter evaluated in context.
	 * @param org
	 * @param bu optional business unit the person must belong to
	 * @return PersonEntity the found PersonEntity or null if not found
	 * @exception MultiplePersonsFoundException if more than one person matched
	 */
	public PersonEntity findPersonByFilter(String filter, OrganizationalContainerEntity org, OrganizationalContainerEntity bu)
    throws MultiplePersonsFoundException, ModelCommunicationException {
		
		PersonEntity person = null;
		
		String unitName = "null";
		if (bu != null && bu.getDirectoryObject().getName() != null)
		{
			unitName = bu.getDirectoryObject().getName();
		}
		else if (org.getDirectoryObject().getName() != null)
		{
			unitName = org.getDirectoryObject().getName();
		}
					
		SearchResults persons = null;
		try {
			String profileName = "";
		    
			SearchParameters params = new SearchParameters();
			params.setScope(SearchParameters.SUBTREE_SCOPE);	
			CompoundDN logicalContext = org.getLogicalNameContext();
			
			PersonSearch search = new PersonSearch();
			persons = search.searchByFilter(logicalContext, profileName, filter, params);
			
			SearchResultsIterator personsIterator = persons.iterator();
			PersonEntity firstPerson = (personsIterator.hasNext()) ? (PersonEntity) personsIterator.next() : null;
			PersonEntity secondPerson = (personsIterator.hasNext()) ? (PersonEntity) personsIterator.next() : null;
	
			if (firstPerson == null) { // no match
				SystemLog.getInstance().logInformation(PersonRequestHandler.class.getName(), 
						"[findPersonByFilter] no matches for filter " + 
						"\"" + filter + "\", bu " + "\"" + unitName + "\"");
	
			} else if ((secondPerson != null) || (bu != null)) { // more than 1 result, or a BU to filter by
				if ((secondPerson != null) && (bu == null)) { // multiple matches and no BU to narrow them down
					int size = 2;
					while (personsIterator.hasNext()) {
						personsIterator.next();
						size++;
					}
					SystemLog.getInstance().logInformation(PersonRequestHandler.class.getName(), 
							"[findPersonByFilter] " + size + " matches for filter " + 
							"\"" + filter + "\", bu " + "\"" + unitName + "\"");
					throw new MultiplePersonsFoundException("[PersonRequestHandler.findPersonByFilter] More than one person matched \"" +
							 filter +	"\" in BU \"" + unitName + "\"");
				}
					// keep only the matches located in the BU
					ArrayList filteredCollection = new ArrayList();
					if (isPersonInBU(firstPerson , bu)) {
						filteredCollection.add(firstPerson);
					}
					if ((secondPerson != null) && isPersonInBU(secondPerson, bu)) {
						filteredCollection.add(secondPerson);
					}
					// filter the remaining matches by BU
					while (personsIterator.hasNext()) {
						PersonEntity personEnt =  (PersonEntity) personsIterator.next();
						if (isPersonInBU(personEnt, bu)) {
							filteredCollection.add(personEnt);
						}
					}
					if (filteredCollection.size() > 1) { // multiple matches
						SystemLog.getInstance().logInformation(PersonRequestHandler.class.getName(), 
								"[findPersonByFilter] " + filteredCollection.size() + " matches for filter " + 
								"\"" + filter + "\", bu " + "\"" + unitName + "\"");
						throw new MultiplePersonsFoundException("[PersonRequestHandler.findPersonByFilter] More than one person matched \"" +
								 filter +	"\" in BU \"" + unitName + "\"");
					} else if (filteredCollection.size() == 0) { // no matches
						SystemLog.getInstance().logInformation(PersonRequestHandler.class.getName(), 
									"[findPersonByFilter] no matches for filter " + 
									"\"" + filter + "\", bu " + "\"" + unitName + "\"");
	                    return person;
					} else { // single match
						person = (PersonEntity) filteredCollection.iterator().next();
					}
				
			} else { // single match, no additional filtering required
				person = firstPerson;
			}
			
		} catch (ObjectNotFoundException e) {
			SystemLog.getInstance().logWarning(PersonRequestHandler.class.getName(), "[findPersonByFilter] filter \"" +
					 filter + "\", bu " + "\"" + unitName + "\", exception: " + e.getMessage());
		} catch (PartialResultsException e){
			SystemLog.getInstance().logWarning(PersonRequestHandler.class.getName(), "[findPersonByFilter] filter \"" +
					 filter + "\", bu " + "\"" + unitName + "\", exception: " + e.getMessage());
		} catch (ModelCommunicationException me) {
			SystemLog.getInstance().logWarning(PersonRequestHandler.class.getName(), "[findPersonByFilter] filter \"" +
					 filter + "\", bu " + "\"" + unitName + "\", exception: " + me.getMessage());
			throw me;
		} catch (ModelIntegrityException e) {
			SystemLog.getInstance().logWarning(PersonRequestHandler.class.getName(), "[findPersonByFilter] filter \"" +
					 filter + "\", bu " + "\"" + unitName + "\", exception: " + e.getMessage());
		} finally {
			if (persons != null) {
				persons.close();
			}
		}		
		return person;
	}
	/**
	 * Method isPersonInBU.  Get the parent BU of personEnt and traverse up the hierarchy
	 * testing if each container is equal to the specified BU.  
	 * All intermediate containers are cached.
	 * 
	 * @param personEnt -- person to be tested
	 * @param bu -- container
	 * @return true if the person is in the specified container
	 * @throws ModelCommunicationException
	 * @throws ModelIntegrityException
	 */
	private boolean isPersonInBU(PersonEntity personEnt, OrganizationalContainerEntity bu)
	throws ModelCommunicationException, ModelIntegrityException {
		
		/*
		 * Retrieval of parent BU can be expensive because the PersonEntity returned by the
		 * search may have been previously cached and that data may not contain ErParent.
		 * Therefore, must cache  the data.
		 */
		OrganizationalContainerEntity current = getContainer(personEnt);
		while ((current != null) && !(current.getDirectoryObject() instanceof Organization) && !current.equals(bu)) {
			// Check to see if matching parent BU has already been cached, if not,
			// get from directory and store in Map of same
			String parentDN = current.getParentDN().toString();
			OrganizationalContainerEntity cachedParent = (OrganizationalContainerEntity) orgChartParentCache.get(parentDN);
			if (cachedParent ==  null) {
				cachedParent = current.getParentContainer();
				orgChartParentCache.put(parentDN, cachedParent);
			} 
			current = cachedParent;
		}
		return (current != null&& current.equals(bu));
	} 

}
