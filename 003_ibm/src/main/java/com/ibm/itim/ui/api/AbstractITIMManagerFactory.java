package com.ibm.itim.ui.api;

import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.impl.ExpressITIMManagerFactory;

import java.util.Collection;
import java.util.Locale;

import javax.servlet.http.HttpSession;

/**
 * A singleton factory class for retrieving manager interfaces for ITIM.
 *
 */
public abstract class AbstractITIMManagerFactory {
    public static final String COPYRIGHT = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office."; //$NON-NLS-1$
	
	/**
	 * Workflow participant type for administrators.
	 */
	public static final int PARTICIPANT_TYPE_ADMIN = 0;
	
	/**
	 * Workflow participant type for service owners.
	 */
	public static final int PARTICIPANT_TYPE_SERVICE_OWNER = 1;
	
	/**
	 * Workflow participant type for supervisors.
	 */
	public static final int PARTICIPANT_TYPE_SUPERVISOR = 2;
	
	/**
	 * Guarded by the class lock taken in getFactory. It stays null until the first getFactory
	 * call.
	 */
	private static AbstractITIMManagerFactory factoryInstance = null;
	
	
	/**
	 * Static method to get the factory instance.  Guarantees a single instance of
	 * this class for use in ITIM.
	 * 
	 * @return the factory instance.
	 */
	public static synchronized AbstractITIMManagerFactory getFactory() {
		// Always builds ExpressITIMManagerFactory. Because the method is synchronized, concurrent
		// first calls still get exactly one instance.
		if(factoryInstance == null) {
				factoryInstance = new ExpressITIMManagerFactory();
		}
		return factoryInstance;
		
	}
	
	
	/**
	 * Not tied to a session, unlike most accessors here, so the result applies to all users.
	 */
	public abstract UIProperties getUIProperties();
	
	/**
	 * Simple method for getting the search interface.
	 * 
	 * @param session 
	 * @return the search interface for use in ITIM
	 */
	public abstract Search getSearchInstance(HttpSession session);
	
	
	/**
	 * Simple method for getting the system interface.
	 * @param session 
	 * @return the system interface for use in ITIM
	 */
	public abstract ItimSystem getSystemInstance(HttpSession session);
	
	
	/**
	 * Simple method for getting an empty access control interface for use in ITIM.
	 * @return a new access control interface for use in ITIM
	 */
	public abstract AccessControl createAccessControl(ObjectClass objectClass, HttpSession session);
	
	/**
	 * Simple method for instantiating a new access control interface with an operationPermission.
	 * @param name
	 * @param objectClass
	 * @param operationPermissions
	 * @param session 
	 * @return
	 */
	public abstract AccessControl createAccessControl(String name, ObjectClass objectClass, 
													Permissions operationPermissions, Collection principals, 
													Collection attributePermissions, HttpSession session);
	
	
	/**
	 * Simple method for instantiating a new account interface.
	 * @param session 
	 * @return a newly instantiated instance of the account interface.
	 */
	public abstract Account createAccount(HttpSession session, String profilName);
	
	
	/**
	 * Simple method for getting an account manager interface instance.
	 * @param session 
	 * @return an account manager interface instance for use in ITIM.
	 */
	public abstract AccountManager getAccountManager(HttpSession session);
	
	
	/**
	 * Simple method for instantiating a new group interface scoped to the container.
	 * @param session
	 * @return
	 */
	public abstract Group createGroup(HttpSession session);
	
	
	/**
	 * Simple method for getting a new password policy
	 * @return a new password policy instance for use in ITIM.
	 */
	public abstract PasswordPolicy createPasswordPolicy(HttpSession session) throws ITIMUIException;	
	
	
	/**
	 * Simple method to instantiating a new person interface.
	 * 
	 * @param session 
	 * @return a new person interface for use.
	 */
	public abstract Person createPerson(HttpSession session);
	
	
	/**
	 * Simple method for getting the person manager.
	 * @param session 
	 * @return a new person manager for use in ITIM.
	 */
	public abstract PersonManager getPersonManager(HttpSession session);
	
	/** 
	 * Factory method for creating a new managed resource interface
	 * @param session 
	 * @param type
	 * @return
	 */
	public abstract Service createService(HttpSession session, ServiceType type);
	
	
	/**
	 * Create a new workflow participant interface of the specified type.
	 * @see #PARTICIPANT_TYPE_ADMIN
	 * @see #PARTICIPANT_TYPE_SERVICE_OWNER
	 * @see #PARTICIPANT_TYPE_SUPERVISOR
	 * @param session 
	 * @param type
	 * @param isMandatory
	 * @return
	 */
	public abstract Participant createWorkflowParticipant(HttpSession session, int type, boolean isMandatory);
	
	
	/**
	 * Create a new workflow participant representing the supplied person.
	 * @param session 
	 * @param person
	 * @param isMandatory
	 * @return
	 */
	public abstract Participant createWorkflowParticipant(HttpSession session, Person person, boolean isMandatory);
	
	
	/**
	 * Create a new workflow participant representing the supplied group
	 * @param session 
	 * @param group
	 * @param isMandatory
	 * @return
	 */
	public abstract Participant createWorkflowParticipant(HttpSession session, Group group, boolean isMandatory);
	
	
	/**
	 * Simple method for returning a UserChallenges instantiation.
	 * @param session 
	 * @return
	 */
	public abstract UserChallenges getChallenges(HttpSession session) throws ITIMUIException;
	
	/**
	 * Simple method for returning a login instantiation.
	 * @param session 
	 * @return
	 */
	public abstract Login getLoginObject(HttpSession session);
	
	
	/**
	 * Create a new search request for use in searching for LDAP entries.
	 * @return
	 */
	public abstract SearchRequest createSearchRequest();
	
	
	/**
	 * Create a new schema attribute.
	 * @param name
	 * @param type
	 * @param syntax
	 * @param description
	 * @param required
	 * @param multiValued
	 * @return
	 */
	public abstract SchemaAttribute createSchemaAttribute(String name, String type, String syntax,
															String description, boolean required, boolean multiValued);
	
	
	/**
	 * Create a new adoption rule.
	 * @param session
	 * @return
	 */
	public abstract AdoptionRule createAdoptionRule(HttpSession session) throws ITIMUIException;
	
	
	/**
	 * Create an identity policy for use in the browser.
	 * @param session 
	 * @return
	 */
	public abstract IdentityPolicy createIdentityPolicy(HttpSession session) throws ITIMUIException;
	
	
	/**
	 * Create a recertification policy for use in the browser.
     *
     * @param session
     * @return
	 */
	public abstract RecertificationPolicy createRecertificationPolicy(HttpSession session) throws ITIMUIException;

    
	/**
	 * Simple method for instantiating a new workflow definition interface instance.
	 * @param session
	 * @return
	 */
	public abstract WorkflowDefinition createWorkflowDefinition(HttpSession session);
	
	
	/**
	 * Simple method for instantiating a new workflow definition interface instance.
	 * 
	 * @param global whether the workflow definition is global
	 */
	public abstract WorkflowDefinition createWorkflowDefinition(HttpSession session, boolean global);

	
	/**
	 * Create a new workflow activity definition.
	 * @param session
	 * @return
	 */
	public abstract ApprovalActivityDefinition createApprovalActivityDefinition(HttpSession session);
	
	
	/**
	 * Create a new Request For Information workflow activity definition.
	 * @param session
	 * @return
	 */
	public abstract RFIActivityDefinition createRFIActivityDefinition(HttpSession session);

    
	/**
	 * Create a new Mail activity definition.
	 * @param session
	 * @return
	 */
	public abstract MailActivityDefinition createMailActivityDefinition(HttpSession session);
	
	
	/**
	 * Create a new mail template.
	 * @param session
	 * @return
	 */
	public abstract MailTemplate createMailTemplate(HttpSession session);
	
	/**
	 * Create an empty notice template with the provided ITIM type.
	 * @param templateType
	 * @return
	 */
	public abstract NoticeTemplate createNoticeTemplate(HttpSession session, int templateType);
	
	/**
	 * Simple method to get a newly instantiated password pickup instance.
	 * @param pickupLink the password pickup link to use.
	 * @return password pickup object.
	 */
	public abstract PasswordPickup getPasswordPickup(long pickupLink) throws ITIMUIException;

    /**
     * Returns the task view manager for the caller's session. It throws ITIMUIException when the
     * manager cannot be obtained.
     */
    public abstract TaskViewManager getTaskViewManager(HttpSession session) throws ITIMUIException;

	/**
	 * Returns the prefix placed in front of standard messages.
	 */
	public abstract String getMessageStandardPrefix();
	
	/**
	 * Returns the localized message for the throwable.
	 * @param locale
	 * @param ex
	 * @return
	 */
	public abstract String getLocalizedThrowableText(Locale locale, Throwable ex);
	
	/**
	 * Simple method for getting the report manager
	 * @param session
	 * @return
	 * @throws ITIMUIException
	 */
	public abstract ReportManager getReportManager(HttpSession session) throws ITIMUIException;
	
	/**
	 * Simple method to instantiate empty SAP role objects.
	 * @return
	 */
	public abstract SAPRole createSAPRole();
	
	/**
	 * Simple method to instantiate a populated SAP role object with a provided id value.
	 * @param id
	 * @return
	 */
	public abstract SAPRole createSAPRole(String id);
	
	/**
	 * Simple method to instantiate an empty SAPUMD object.
	 * @return
	 */
	public abstract SAPUMDMapping createSAPUMDMapping();
	
	/**
	 * Simple method to instantiate a populated SAP UMD mapping object with the provided id.
	 * @param id
	 * @return
	 */
	public abstract SAPUMDMapping createSAPUMDMapping(String id);
	
	/**
	 * Create a new RACF group interface for use.
	 * @return
	 */
	public abstract RACFGroup createRACFGroup(Locale locale);
	
	/**
	 * Create a new RACF group interface with the provided name.
	 * @param name
	 * @return
	 */
	public abstract RACFGroup createRACFGroup(String name, Locale locale);
	
	/**
	 * Create a new PeopleTools Email for use in ITIM.
	 * @return
	 */
	public abstract PeopleToolsEmail createPeopleToolsEmail();
	
	
	/**
	 * Create a new PeopleTools Email for use in ITIM with the provided name.
	 * @param name 
	 * @return
	 */ 
	public abstract PeopleToolsEmail createPeopleToolsEmail(String name);
}
