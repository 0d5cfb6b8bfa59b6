package com.ibm.itim.ui.impl.helper;

import com.ibm.itim.apps.ejb.account.AccountManager;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.request.RequestManager;
import com.ibm.itim.authorization.EnroleAuthorizationException;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.domain.AccountSearch;
import com.ibm.itim.dataservices.model.domain.PersonSearch;
import com.ibm.itim.dataservices.model.domain.ServiceSearch;
import com.ibm.itim.dataservices.model.system.SystemUser;
import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.Account;
import com.ibm.itim.ui.api.DetailedAccount;
import com.ibm.itim.ui.api.DetailedPerson;
import com.ibm.itim.ui.api.DetailedService;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.api.RFITodo;
import com.ibm.itim.ui.api.Request;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.api.ServiceType;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ServerCallUtils;
import com.ibm.itim.ui.customizer.XMLFetcher;
import com.ibm.itim.ui.impl.PersonImpl;
import com.ibm.itim.ui.impl.RFITodoImpl;
import com.ibm.itim.ui.impl.ServiceImpl;
import com.ibm.itim.ui.impl.ejb.EJBReferenceFactory;
import com.ibm.itim.util.I18NMessage;
import com.ibm.itim.workflow.model.Assignment;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

/**
 * Helper class to perform XML fetch operations.
 * This class is responsible for performing the fetch using XMLFetcher.
 */
public class XMLFetchHelper {
	private static final String copyright = "Northwind Confidential - OCO Source Materials (C) COPYRIGHT Northwind Ltd. 2006 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	private static Logger log = Logger.getLogger(XMLFetchHelper.class
			.getPackage().getName());

	private HttpSession session;

	private Locale locale;

	private EJBReferenceFactory ejbReferenceFactory;

	private XMLFetcher fetcher;

	// constructor
	public XMLFetchHelper(HttpSession session, Locale locale) {
		this.session = session;
		this.locale = locale;
		this.ejbReferenceFactory = new EJBReferenceFactory(session);

		fetcher = new XMLFetcher(session, locale);
	}

	/**
	 * fetches the add account form xml.
	 * 
	 * @param person
	 * @param service
	 * @param permissionMap
	 * @return The account form xml.
	 * @throws ITIMUIException
	 */
	public String fetchAccountXMLAdd(Person person, Service service,
			Map permissionMap) throws ITIMUIException {
		// get the authentication object
		AuthenticationObject authObject = ServerCallUtils
				.getAuthenticationObject(session);

		// get the name and type profile of service
		String serviceDN = ((DetailedService) service).getDNString();
		String personDN = ((DetailedPerson) person).getDN();

		// Every fetch expects the session's authentication object to carry an "org_dn"
		// DistinguishedName; without it this line throws.
		String orgDN = ((DistinguishedName) authObject
				.getProperty("org_dn")).getAsString();

		String serviceProfile = ((DetailedService) service)
				.getAccountProfileName();

		// get the form parameters that are common for all operations
		Map formParameters = getFormParameters("add");

		// Default values are best effort: if the server call fails the form still loads with an
		// empty map.
		Map defaultValuesMap = getAccountDefaultValues(authObject, serviceDN,
				personDN);
		
		// Set after getFormParameters, which puts null for "default_values", so this overwrites
		// the placeholder.
		formParameters.put("default_values", defaultValuesMap) ;
		
		// get the account specific parameters
		populateCommonAttrsForAccount(formParameters, orgDN, personDN,
				serviceDN, serviceProfile);

		// Fetch the XML
		return fetcher.fetch(formParameters, permissionMap, "add");
	}

	/**
	 * fetches the modify account form XML
	 * 
	 * @param account
	 * @param permissionMap
	 * @return The account form XML
	 * @throws ITIMUIException
	 */
	public String fetchAccountXMLModify(Account account, Map permissionMap)
			throws ITIMUIException 
	{
		// Checks the account still exists before building the form, so a deleted account gives a
		// not-found error with its user id, not a broken form.
		try {
			// lookup the account and make sure it exists
			AccountSearch accountSearch = new AccountSearch();
			accountSearch.lookup(new DistinguishedName(
					((DetailedAccount) account).getDN()));
		} catch (ModelCommunicationException e) {
			// problem communicating with server so log an error and rethrow
			log.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
			throw new ITIMUIException("ERROR_COMMUNICATION", e);
		} catch (ObjectNotFoundException e) {
			// account does not exist
			log.log(Level.SEVERE, "ERROR_ACCOUNT_NOT_FOUND", e);
			throw new ITIMUIException(
					"ERROR_ACCOUNT_NOT_FOUND", new String[] { account
							.getUserId() });
		}

		// get the authentication object
		AuthenticationObject authObject = ServerCallUtils
				.getAuthenticationObject(session);

		// get the name and type profile of service
		String serviceDN = ((DetailedAccount) account).getServiceDN();
		String personDN = ((DetailedAccount) account).getOwnerDN();
		
		String orgDN = ((DistinguishedName) authObject
				.getProperty("org_dn")).getAsString();

		String serviceProfile = ((DetailedAccount) account)
		.getServiceProfileName();

		// get the form parameters that are common for all operations
		Map formParameters = getFormParameters("modify");

		String accountDN = ((DetailedAccount) account).getDN();
		// Modify forms are aimed at the existing entry through "target_dn"; add forms leave it
		// null.
		formParameters.put("target_dn", accountDN);

		// get the account specific parameters
		populateCommonAttrsForAccount(formParameters, orgDN, personDN,
				serviceDN, serviceProfile);

		// Fetch the XML
		return fetcher.fetch(formParameters, permissionMap, "modify");
	}

	/**
	 * fetches the service form xml
	 * 
	 * @param serviceType
	 * @param permissionMap
	 * @return The Service form xml
	 * @throws ITIMUIException
	 */
	public String fetchServiceXMLAdd(ServiceType serviceType, Map permissionMap)
			throws ITIMUIException {

		// get the authentication object
		AuthenticationObject authObject = ServerCallUtils
				.getAuthenticationObject(session);

		String orgDN = ((DistinguishedName) authObject
				.getProperty("org_dn")).getAsString();

		String serviceTypeProfile = serviceType.getName();

		// get the form parameters that are common for all operations
		Map formParameters = getFormParameters("add");

		// get the service specific parameters
		populateCommonAttrsForService(formParameters, orgDN, serviceTypeProfile);

		// New services are placed directly under the user's organization.
		formParameters.put("container_dn", orgDN);
		formParameters.put("container_type", "Organization");

		// Fetch the XML
		return fetcher.fetch(formParameters, permissionMap, "add");
	}

	/**
	 * fetches the modify service form xml
	 * 
	 * @param service
	 * @param permissionMap
	 * @return The service form XML
	 * @throws ITIMUIException
	 */
	public String fetchServiceXMLModify(Service service, Map permissionMap)
			throws ITIMUIException {

		// Same existence check as for accounts, keyed on the service name in the error.
		try {
			// lookup the service and make sure it exists
			ServiceSearch serviceSearch = new ServiceSearch();
			serviceSearch.lookup(((ServiceImpl) service).getService().getDistinguishedName());
		} catch (ModelCommunicationException e) {
			// problem communicating with server so log an error and rethrow
			log.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
			throw new ITIMUIException("ERROR_COMMUNICATION", e);
		} catch (ObjectNotFoundException e) {
			// service does not exist
			log.log(Level.SEVERE, "ERROR_SERVICE_NOT_FOUND", e);
			throw new ITIMUIException(
					"ERROR_SERVICE_NOT_FOUND", new String[] { service
							.getName() });
		}

		// get the authentication object
		AuthenticationObject authObject = ServerCallUtils
				.getAuthenticationObject(session);

		String orgDN = ((DistinguishedName) authObject
				.getProperty("org_dn")).getAsString();

		// get the name and type profile of service
		String serviceTypeProfile = ((DetailedService) service)
				.getServiceTypeProfileName();

		String serviceDN = ((DetailedService) service).getDNString();

		// get the form parameters that are common for all operations
		Map formParameters = getFormParameters("modify");

		// get the service specific parameters
		populateCommonAttrsForService(formParameters, orgDN, serviceTypeProfile);

		formParameters.put("target_dn", serviceDN);

		// Fetch the XML
		return fetcher.fetch(formParameters, permissionMap, "modify");
	}

	/**
	 * fetches the person form xml
	 * 
	 * @param permissionMap
	 * @return The person form XML
	 * @throws ITIMUIException
	 */
	public String fetchPersonXMLAdd(Map permissionMap) throws ITIMUIException {

		// get the authentication object
		AuthenticationObject authObject = ServerCallUtils
				.getAuthenticationObject(session);

		String orgDN = ((DistinguishedName) authObject
				.getProperty("org_dn")).getAsString();

		// New persons always use the "Person" profile.
		String personProfile = "Person";

		// get the form parameters that are common for all operations
		Map formParameters = getFormParameters("add");

		// get the person specific parameters
		populateCommonAttrsForPerson(formParameters, orgDN, personProfile);

		formParameters.put("container_dn", orgDN);
		formParameters.put("container_type", "Organization");

		// Fetch the XML
		return fetcher.fetch(formParameters, permissionMap, "add");
	}

	/**
	 * fetches the modify person form xml
	 * 
	 * @param person
	 * @param permissionMap
	 * @return The person form XML
	 * @throws ITIMUIException
	 */
	public String fetchPersonXMLModify(Person person, Map permissionMap)
			throws ITIMUIException {

		// Same existence check as for accounts, keyed on the person name in the error.
		try {
			// lookup the person and make sure it exists
			PersonSearch personSearch = new PersonSearch();
			personSearch.lookup(((PersonImpl) person).getPerson().getDistinguishedName());
		} catch (ModelCommunicationException e) {
			// problem communicating with server so log an error and rethrow
			log.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
			throw new ITIMUIException("ERROR_COMMUNICATION", e);
		} catch (ObjectNotFoundException e) {
			// person does not exist
			log.log(Level.SEVERE, "ERROR_PERSON_NOT_FOUND", e);
			throw new ITIMUIException("ERROR_PERSON_NOT_FOUND",
					new String[] { person.getName() });
		}

		// get the authentication object
		AuthenticationObject authObject = ServerCallUtils
				.getAuthenticationObject(session);

		String orgDN = ((DistinguishedName) authObject
				.getProperty("org_dn")).getAsString();

		// get the name and type profile of person
		String personProfile = ((DetailedPerson) person).getProfileName();

		String personDN = ((DetailedPerson) person).getDN();

		// get the form parameters that are common for all operations
		Map formParameters = getFormParameters("modify");

		// get the person specific parameters
		populateCommonAttrsForPerson(formParameters, orgDN, personProfile);

		formParameters.put("target_dn", personDN);

		// Fetch the XML
		return fetcher.fetch(formParameters, permissionMap, "modify");
	}

	/**
	 * fetches the RFI form xml
	 * 
	 * @param rfi
	 * @return The rfi form XML
	 * @throws ITIMUIException
	 */
	public String fetchTodoXML(RFITodo rfi) throws ITIMUIException {

		// The RFI is answered as the current person; their first system user is taken, and
		// iterator().next() throws if they have none.
		Search search = AbstractITIMManagerFactory.getFactory().getSearchInstance(session);
		PersonImpl currentPerson = (PersonImpl) search.getCurrentPerson();
		SystemUser systemUser = (SystemUser) currentPerson.getSystemUsers().iterator().next() ;


		I18NMessage customLabels = new I18NMessage(locale,
				"CustomLabels");
		I18NMessage labels = new I18NMessage(locale, "Labels");

		// Create an instance of the RequestManager
		RequestManager requestManager = ejbReferenceFactory
				.getRequestManager();

		// Get the assignment and the authentication object from the session
		Assignment assignment = ((RFITodoImpl) rfi).getAssignment();
		AuthenticationObject authObject = ServerCallUtils
				.getAuthenticationObject(session);
		// Assigned only inside the try; every catch rethrows, so it is set when used below.
		Map rfiForm;
		try {
			Map actionTextMap = requestManager
					.getActionTextFromActivityDefinition(ServerCallUtils
							.getAuthenticationObject(session), assignment
							.getProcessDesignId(), assignment
							.getActivityDesignId());

			Map pathParams = new HashMap();
			pathParams.put("path", labels
					.getMessage("myEnrole"));
			pathParams.put("finalPath", labels
					.getMessage("toDoList"));
			String cueText = (String) actionTextMap
					.get("cueText");

			//If cue text refers to a label in the custom labels, get its
			// definition from the custom labels
			if (cueText != null && cueText.startsWith("$")) {
				cueText = customLabels.getMessage(cueText.trim().substring(1)); 
			}
			pathParams.put("cue", cueText);

			// Get the RFI form from ITIM Server
			rfiForm = requestManager.getRFIForm(authObject, systemUser.getDistinguishedName().getAsString(),
					((RFITodoImpl) rfi).getId(), pathParams, locale);
		} catch (EnroleAuthorizationException e) {
			// display the error
			log.log(Level.SEVERE, "Error fetching RFI Permissions from ITIM Server",
					e);

			throw new ITIMUIException("ERROR_AUTHORIZATION", e);
		} catch (Exception e) {
			log.log(Level.SEVERE,
					"Error fetching RFI Permissions from ITIM Server", e);

			throw new ITIMUIException("ERROR_COMMUNICATION", e);
		}
		// The server's RFI form map must hold these keys; a missing "erservice" gives a
		// NullPointerException.
		Map permissions = (Map) rfiForm.get("rfiPermissions");

		String serviceDN = ((DistinguishedName) rfiForm.get("erservice")).getAsString();
		String personDN = currentPerson.getDN();
		String orgDN = ((DistinguishedName) authObject
				.getProperty("org_dn")).getAsString();

		String serviceProfile = (String) rfiForm.get("object_profile");

		Map formParameters = getFormParameters("add");
		
		Map defaultValuesMap = (Map) rfiForm.get("attributeValuesMap");
		
		formParameters.put("default_values", defaultValuesMap) ;
		
		populateCommonAttrsForAccount(formParameters, orgDN, personDN,
				serviceDN, serviceProfile);
		// The RFI form goes in as the first tab; put after the common attributes so nothing later
		// overwrites it.
		formParameters.put("RFI_FIRST_TAB", rfiForm.get("rfi_form"));
		
		// The fetcher gets its own copy, so changes it makes do not reach the server's returned
		// map.
		Map permissionsCopy = new HashMap();
		permissionsCopy.putAll(permissions); // the fetcher gets a copy of the permissions map
		// root requests of type 3 open the form in modify mode
		if(((RFITodoImpl) rfi).getRootRequest().getType()==Request.CHANGE_ACCOUNT_PROCESS) {		    
		    return fetcher.fetch(formParameters, permissionsCopy, "modify");
		}
		else {
		    return fetcher.fetch(formParameters, permissionsCopy, "add");
		}
	}

	/**
	 * Utility method to set the parameters required for accounts that are
	 * not included in getFormParameters
	 * 
	 * @param formParameters
	 * @param orgDN
	 * @param ownerDN
	 * @param serviceDN
	 * @param serviceProfile
	 */
	private void populateCommonAttrsForAccount(Map formParameters,
			String orgDN, String ownerDN, String serviceDN,
			String serviceProfile) {
		// Shared by add, modify and RFI account forms; overwrites the null placeholders from
		// getFormParameters.
		formParameters.put("object_profile", serviceProfile);
		formParameters.put("target_type", "Account");
		formParameters.put("container_dn", ownerDN);
		formParameters.put("container_type", "Person");
		formParameters.put("org_dn", orgDN);
		formParameters.put("search_base", serviceDN);
	}

	/**
	 * Utility method to set the parameters required for service that are not
	 * included in getFormParameters
	 * 
	 * @param formParameters
	 * @param orgDN
	 * @param serviceTypeProfile
	 */
	private void populateCommonAttrsForService(Map formParameters,
			String orgDN, String serviceTypeProfile) {
		formParameters.put("object_profile",
				serviceTypeProfile);
		formParameters.put("target_type", "Service");
		formParameters.put("org_dn", orgDN);
	}

	/**
	 * Utility method to set the parameters required for person that are not
	 * included in getFormParameters
	 * 
	 * @param formParameters
	 * @param orgDN
	 * @param personTypeProfile
	 */
	private void populateCommonAttrsForPerson(Map formParameters,
			String orgDN, String personTypeProfile) {
		formParameters.put("object_profile",
				personTypeProfile);
		formParameters.put("target_type", "Person");
		formParameters.put("org_dn", orgDN);
	}

	/*
	 * Builds the form parameters that are common for all operations.
	 */
	public Map getFormParameters(String operation) {
		Map inputFields = new HashMap();
		inputFields.put("operation", operation);
		inputFields.put("target_type", null);
		inputFields.put("target_dn", null);
		inputFields.put("container_type", null);
		inputFields.put("container_dn", null);
		inputFields.put("org_dn", null);
		inputFields.put("object_profile", null);
		inputFields.put("cue", null);
		inputFields.put("path", "PATH");
		inputFields.put("finalPath",
				"FINAL PATH");
		inputFields.put("default_values", null); 
		inputFields.put("checkAccessRights", null); 
		inputFields.put("attributePermissions", null);
		inputFields.put("requiredFields", null);
		// Only modify forms get "isReadOnlyOnModify"; for other operations the key is absent, not
		// null.
		if(operation.equals("modify"))
			inputFields.put("isReadOnlyOnModify","true");
		inputFields.put("search_base", null);
		return inputFields;
	}
	
	/*
	 * This method is used for getting the default values for an account from 
	 * the server.
	 */
	private Map getAccountDefaultValues(
				AuthenticationObject authObject, 
				String serviceDNString, 
				String personDNString) {

		Map defaultAttributeValueMap = new HashMap();
		
		try {

			AccountManager accountManager = this.ejbReferenceFactory.getAccountManager();
			Collection defaultValuesCollection = accountManager.createDefaultParameters(
											authObject, 
											new DistinguishedName(serviceDNString), 
											new DistinguishedName(personDNString));

			Iterator itr = defaultValuesCollection.iterator();
			while (itr.hasNext()) {
				AttributeValue attributeValue = (AttributeValue) itr.next();
				String name = attributeValue.getName();
				// Keyed by attribute name; a repeated name keeps the last value.
				defaultAttributeValueMap.put(name, attributeValue);
			}

		} catch (Exception e) {
			log.fine(e.getMessage()) ;
		}

		return defaultAttributeValueMap;
	}
}
