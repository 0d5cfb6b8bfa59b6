package com.ibm.itim.ui.api;

import com.ibm.itim.ui.common.ITIMUIException;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public interface Search {
	
	public final static String copyright = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2006 "
		+ "The source code for this program is not published or otherwise divested of its trade "
		+ "secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	/**
	 * A token which matches with all patterns in a search.
	 */
	public static final String NAMEPATTERN_ALL = "*";

	/**
	 * Returns a String representing an xml document with information about the
	 * requested Account.
	 * 
	 * @param locale
	 *            the locale in which to return the XML data
	 * @param account
	 *            the Account to return a document for
	 * @return the String representing the xml document
	 */
	public String getAccountXML(Locale locale,
			Account account, Map publicObjectAttributes) throws ITIMUIException;
	
	/**
	 * Builds account XML from an owner and a service when there is no Account object yet.
	 */
	public String getAccountXML(Locale locale,
			Person person, Service service, Map publicObjectAttributes) throws ITIMUIException;

	public Collection getAllTodos(Locale locale) throws ITIMUIException;

	/**
	 * Returns the Person object corresponding to the Current User.
	 * 
	 * @return the current Person object
	 */
	public Person getCurrentPerson() throws ITIMUIException;

	/**
	 * Each global policy getter returns the single default policy, not the result of a search.
	 */
	public PasswordPolicy getGlobalPasswordPolicy() throws ITIMUIException;

	public AdoptionRule getGlobalAdoptionRule()throws ITIMUIException;

	public IdentityPolicy getGlobalIdentityPolicy()throws ITIMUIException;

	public RecertificationPolicy getGlobalRecertPolicy() throws ITIMUIException;
	
	public WorkflowDefinition getGlobalWorkflow() throws ITIMUIException;

	public Collection getGroupedTodos(Locale locale) throws ITIMUIException;

	/**
	 * Returns a String representing a XMl document for the currently logged in
	 * user.
	 * 
	 * @param locale
	 *            the locale in which to return the String
	 * @return the String representing the XML document
	 */
	public String getPersonXML(Locale locale, Map publicProperties) throws ITIMUIException;

	/**
	 * Same as the two-argument form, but for the given person rather than the user who is logged
	 * in.
	 */
	public String getPersonXML(Locale locale, Person person, Map publicProperties) throws ITIMUIException;

	/**
	 * Returns a list of all available service types.
	 * 
	 * @return the list of service type strings
	 */
	public List getServiceTypes() throws ITIMUIException;

	/**
	 * Returns a String representing an xml document with information about the
	 * given Service.
	 * 
	 * @param service
	 *            the Service to return a document for
	 * @return the String representing the xml document
	 * @throws ITIMUIException
	 */
	public String getServiceXML(Locale locale, Service service, Map publicPropertes) throws ITIMUIException;

	/**
	 * Builds the XML from a service type, for a service that may not exist yet.
	 */
	public String getServiceXML(Locale locale, ServiceType type, Map publicProperties) throws ITIMUIException;

	/**
	 * Returns an instance of the SystemProperties object associated with this
	 * login.
	 * 
	 * @return instance of the SystemProperties object
	 */
	public SystemProperties getSystemProperties() throws ITIMUIException;

	/**
	 * Get all users that are allowed to work on that todo.
	 * 
	 * @param activityId
	 *            the activity id.
	 * @return the list of the user ids.
	 */
	public Collection getTodoOwners(long activityId) throws ITIMUIException;

	/**
	 * Return all Todos that have an id or type that start with the specified
	 * design id.
	 * 
	 * @param designId
	 *            the specified design id; not null
	 * @param designType
	 *            the specified design type; not null
	 * @param locale
	 *            the Locale.
	 * @return the collection of Todo objects
	 */
	public Collection getTodosByDesignId(String designId, String designType,
			Locale locale) throws ITIMUIException;

	public String getTodoXML(Locale locale, RFITodo todo) throws ITIMUIException;

	/**
	 * Returns the persona codes held by the given user id.
	 */
	public int[] getUsersPersonas(String userId) throws ITIMUIException;

	/**
	 * List the work flows for the specified service.
	 * 
	 * @param serviceName
	 *            the specified service; not null
	 * @return a list of work flow descriptions; not null; possibly empty
	 */
	public List getWorkflows(String serviceName) throws ITIMUIException;

	/**
	 * The name-based search methods return lists. The ByServiceName variants search by the service
	 * that an item applies to, not by the item's own name.
	 */
	public List searchAccessControl(String sName) throws ITIMUIException;

	public List searchProtectionCategory(String sName)
			throws ITIMUIException;

	/**
	 * Each account search comes in two forms, one taking a Service object and one taking a service
	 * name.
	 */
	public List searchAccountsByUserId(String userId, Service service)
			throws ITIMUIException;

	public List searchAccountsByUserId(String userId, String serviceName)
			throws ITIMUIException;

	public List searchAccountsByOwner(String ownerId, Service service)
			throws ITIMUIException;

	public List searchAccountsByOwner(String ownerId, String serviceName)
			throws ITIMUIException;

	/**
	 * Retrieves a list of AdoptionRule Objects that match the search criteria.
	 * 
	 * @param arName
	 *            String value of the name of AdoptionRule.
	 * @return List of AdoptionRule Objects.
	 * @throws ITIMUIException
	 */
	public List searchAdoptionRule(String arName) throws ITIMUIException;

	/**
	 * Retrieves a list of IdentityPolicy objects that match the search
	 * criteria.
	 * 
	 * @param iPolicy
	 *            - String identity policy name.
	 * @return List - list of identity policy objects.
	 * @throws ITIMUIException
	 */
	public List searchIdentityPolicy(String iPolicy) throws ITIMUIException;

	/**
	 * Finds adoption rules that apply to the named service.
	 */
	public List searchAdoptionRuleByServiceName(String sName)
			throws ITIMUIException;

	public List searchIdentityPolicyByServiceName(String sName)
			throws ITIMUIException;

	/**
	 * Takes a regular expression, unlike the searches that take a plain name.
	 */
	public List searchGroups(String nameRegex) throws ITIMUIException;

	public List searchPasswordPolicies(String nameRegex)
			throws ITIMUIException;

	public List searchPasswordPoliciesByServiceName(String sName)
			throws ITIMUIException;

	/**
	 * When useRegEx is true, attrValue is matched as a regular expression. When false, it is
	 * matched as given.
	 */
	public List searchPersonsByAttribute(String attrName, String attrValue, boolean useRegEx)
			throws ITIMUIException;

	public List searchPersonsByProfile(String profileName)
			throws ITIMUIException;

	public List searchRecertPolicy(String rPolicy) throws ITIMUIException;

	public List searchRecertPolicyByServiceName(String sName)
			throws ITIMUIException;

	/**
	 * Returns the notifications for the given task type code.
	 */
	public List getNotifications(int taskType) throws ITIMUIException;

	/**
	 * Returns the list of personal password services.
	 */
	public List lookupPersonalPasswordService() throws ITIMUIException;

	/**
	 * The shorter overloads leave out the service type or domain filter.
	 */
	public List searchServices(String searchString) throws ITIMUIException;

	public List searchServices(String serviceNamePattern, String serviceType)
			throws ITIMUIException;

	public List searchServices(String searchString, String serviceType,
			String domainName) throws ITIMUIException;

	/**
	 * Returns a List of Service objects matching the search criteria.
	 * 
	 * @param serviceNamePattern
	 *            the naming prefix for the services to search for
	 * @param serviceType
	 *            the service type to search for
	 * @param domainName
	 *            the domain name to search for
	 * @param excludeHRFeedService
	 *            specifies whether to exclude the HR Feed services or not
	 * @return List containing Service objects matching the specified criteria
	 */
	public List searchServices(String serviceNamePattern, String serviceType,
			String domainName, boolean excludeHRFeedService)
			throws ITIMUIException;

	/**
	 * Returns a List of Service objects matching the search criteria and
	 * prohibiting manual services.
	 * 
	 * @param searchString
	 *            the naming prefix for the services to search for
	 * @param serviceType
	 *            the service type to search for
	 * @return List containing Service objects matching the specified criteria
	 */
	public List searchServicesForAccountRequest(String searchString,
			String serviceType) throws ITIMUIException;

	/**
	 * Retrieves a list of Workflow objects that match the search criteria.
	 * 
	 * @param wfName
	 *            String value of the name of the Workflow.
	 * @return List of Workflow Objects.
	 * @throws ITIMUIException
	 */
	public List searchWorkflowByName(String wfName) throws ITIMUIException;

	/**
	 * Retrieves a List of Workflow objects visible to a Service.
	 * 
	 * @param sName
	 *            String value of the name of Service.
	 * @return List of Workflow objects.
	 * @throws ITIMUIException
	 */
	public List searchWorkflowByServiceName(String sName)
			throws ITIMUIException;

	/**
	 * Search the directory according to the parameters
	 * specified.
	 * 
	 * @param searchRequest a SearchRequest object
	 * 
	 * @return <code>List</code> of <code>SearchResult</code> objects
	 *  
	 * @exception ITIMUIException
	 */
	public List searchDirectory(SearchRequest searchRequest) throws ITIMUIException;
	

	/**
	 * Returns a list of Custom LDAP classes with match the search criteria.
	 * 
	 * @param clsRegex
	 *            the regular expression for a class to search.
	 * @return Collection of Custom LDAP classes objects
	 * @throws ITIMUIException
	 */
	public Collection searchCustomLDAPClasses(String clsRegex)
			throws ITIMUIException;

	/**
	 * Retrieves a list of Mail Templates that are defined in the Management
	 * tree.
	 * 
	 * @return List - List of Mail Templates in the Management tree.
	 */
	public List getMailTemplates() throws ITIMUIException;

	/**
	 * Returns a list of the customized classes.
	 * 
	 * @return List of the customized classes.
	 * @throws ITIMUIException
	 */
	public Collection getCustomLDAPClasses() throws ITIMUIException;

	/**
	 * Return the list of the LDAP class's attributes.
	 * 
	 * @param className
	 *            The name of the LDAP class.
	 * @return the list of schema attributes for the specified LDAP class.
	 * @throws ITIMUIException
	 */
	public Collection getLDAPClassAttributes(String className)
			throws ITIMUIException;

	/**
	 * @return A list of all schema attribute definitions.
	 */
	public Collection getAllSchemaAttributes() throws ITIMUIException;

	/**
	 * Returns a String list of attribute names.
	 * @return String list of attribute names
	 */
	public String[] getPersonAttributeNames() throws ITIMUIException;

	/**
	 * Returns all the attribute definition information for the LDAP schema
	 * classes.
	 */
	public Collection getLDAPClasses() throws ITIMUIException;

	/**
	 * Returns a list of the customized classes EXCLUDING the specified class.
	 * 
	 * @param excludeName
	 *            The name of theLDAP class to exclude.
	 * @return List of the customized classes.
	 * @throws ITIMUIException
	 */
	public Collection getCustomClassesExcludingSuper(String excludeName)
			throws ITIMUIException;

	/**
	 * Does the specified directory object (expressed as a DN) exist in the TIM
	 * LDAP directory.
	 * 
	 * @param dn
	 *            the DN of the directory object to search for
	 * @return true if the object exists; false if it does not exist
	 */
	public boolean isDirectoryObjectInLDAP(String dn) throws ITIMUIException;
}
