package com.ibm.itim.ui.impl;

import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.exception.ITIMException;
import com.ibm.itim.exception.ITIMRuntimeException;
import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.AccessControl;
import com.ibm.itim.ui.api.Account;
import com.ibm.itim.ui.api.AccountManager;
import com.ibm.itim.ui.api.AdoptionRule;
import com.ibm.itim.ui.api.ApprovalActivityDefinition;
import com.ibm.itim.ui.api.Group;
import com.ibm.itim.ui.api.IdentityPolicy;
import com.ibm.itim.ui.api.ItimSystem;
import com.ibm.itim.ui.api.Login;
import com.ibm.itim.ui.api.MailActivityDefinition;
import com.ibm.itim.ui.api.MailTemplate;
import com.ibm.itim.ui.api.NoticeTemplate;
import com.ibm.itim.ui.api.ObjectClass;
import com.ibm.itim.ui.api.Participant;
import com.ibm.itim.ui.api.PasswordPickup;
import com.ibm.itim.ui.api.PasswordPolicy;
import com.ibm.itim.ui.api.PeopleToolsEmail;
import com.ibm.itim.ui.api.Permissions;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.api.PersonManager;
import com.ibm.itim.ui.api.RACFGroup;
import com.ibm.itim.ui.api.RFIActivityDefinition;
import com.ibm.itim.ui.api.RecertificationPolicy;
import com.ibm.itim.ui.api.ReportManager;
import com.ibm.itim.ui.api.SAPRole;
import com.ibm.itim.ui.api.SAPUMDMapping;
import com.ibm.itim.ui.api.SchemaAttribute;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.api.SearchRequest;
import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.api.ServiceType;
import com.ibm.itim.ui.api.TaskViewManager;
import com.ibm.itim.ui.api.UIProperties;
import com.ibm.itim.ui.api.UserChallenges;
import com.ibm.itim.ui.api.WorkflowDefinition;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.impl.helper.ServerConnectionHelper;

import java.util.Collection;
import java.util.Locale;
import java.util.logging.Logger;

import javax.security.auth.Subject;
import javax.servlet.http.HttpSession;

/**
 * This is the Express factory which creates express components based upon their
 * interface.
 * 
 * Methods are NOT this-synchronized.
 * 
 * 
 */
public class ExpressITIMManagerFactory extends AbstractITIMManagerFactory {

	private static final String copyright = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2006 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	/**
	 * Returned unchanged by getMessageStandardPrefix for every call.
	 */
	private static final String TMS_PREFIX = "CTGIM";
	private ServerConnectionHelper connectionHelper = null;

	// cached class reference used to name the logger
	static Class expressClass;

	/**
	 * The logger is named after this class's package, not the class itself. The class reference is
	 * cached in expressClass so loadClass runs at most once when this static initializer runs.
	 */
	private static Logger logger = Logger.getLogger(expressClass == null ? (expressClass = loadClass("com.ibm.itim.ui.impl.ExpressITIMManagerFactory")).getPackage().getName() : expressClass.getPackage().getName());

	// workflow participant types
	public static final int PARTICIPANT_TYPE_ADMIN = 0;
	public static final int PARTICIPANT_TYPE_SERVICE_OWNER = 1;
	public static final int PARTICIPANT_TYPE_SUPERVISOR = 2;

	/**
	 * Default constructor. Creates the connection helper.
	 *
	 */
	public ExpressITIMManagerFactory() {
		// This helper is shared by every UserChallenges built by getChallenges. getSystemInstance
		// and getLoginObject do not use it; they each build their own helper.
		connectionHelper = new ServerConnectionHelper();
	}

	/**
	 * Get a Search object from the manager factory. This factory hides all of
	 * the details for creating the Search object that talks to the server.
	 * 
	 * @param session
	 *            A HttpSession from the currently executing web application.
	 * @return The initialized Search instance.
	 * @see com.ibm.itim.ui.api.ManagerFactory#getSearchInstance
	 * @see com.ibm.itim.ui.api.Search
	 */
	@Override
	public Search getSearchInstance(HttpSession session) {
		return new SearchImpl(session);
	}

	/**
	 * Return an instance of the expanded UIProperties class.
	 * 
	 * @return The expanded <code>UIProperties</code> class.
	 * @see com.ibm.itim.ui.api.ManagerFactory#getUIProperties
	 * @see com.ibm.itim.ui.api.UIProperties
	 */
	@Override
	public UIProperties getUIProperties() {
		return new UIPropertiesImpl();
	}

	/**
	 * Get a ITIM System from the manager factory. This factory hides all
	 * of the details for creating the ITIMSystem object that talks to the
	 * server.
	 * 
	 * @param session
	 *            A HttpSession from the currently executing web application.
	 * @return The initialized System instance.
	 * @see com.ibm.itim.ui.api.ItimSystem
	 */
	@Override
	public ItimSystem getSystemInstance(HttpSession session) {
		ItimSystem system = null;
		// Each call builds a new ItimSystemImpl with a new connection helper, so no system
		// instance or helper is reused between calls or sessions.
		system = new ItimSystemImpl(session, new ServerConnectionHelper(), this);
		return system;
	}

	/**
	 * Create an instance of a AccessControl interface object.
	 * 
	 * @param _oObjectClass
	 *            this is an object class platform object
	 * @param session
	 *            A HttpSession from the currently executing web application.
	 * @return An uninitialized AccessControl object.
	 * @see com.ibm.itim.ui.api.AccessControl
	 */
	public AccessControl createAccessControl(ObjectClass _oObjectClass, HttpSession session) {
		return new AccessControlImpl(_oObjectClass, session);
	}

	/**
	 * The principals and groups collections are passed straight to AccessControlImpl. This method
	 * applies no copying or null checks of its own.
	 */
	public AccessControl createAccessControl(String name, ObjectClass objectClass, Permissions permissions, Collection principals, Collection groups,
			HttpSession session) {
		return new AccessControlImpl(name, objectClass, permissions, principals, groups, session);
	}

	/**
	 * Create an instance of a Account interface object.
	 * 
	 * @param session
	 *            A HttpSession from the currently executing web application.
	 * @return An uninitialized Account object.
	 * @see com.ibm.itim.ui.api.Account
	 */
	public Account createAccount(HttpSession session, String profileName) {
		return new AccountImpl(session, profileName);
	}

	/**
	 * Create an instance of a AccountManager interface object.
	 * 
	 * @param session
	 *            A HttpSession from the currently executing web application.
	 * @return An uninitialized AccountManager object.
	 * @see com.ibm.itim.ui.api.AccountManager
	 */
	public AccountManager getAccountManager(HttpSession session) {
		return new AccountManagerImpl(session);
	}

	/**
	 * Create an instance of a Group interface object.
	 * 
	 * @param session
	 *            A HttpSession from the currently executing web application.
	 * @return An uninitialized Group object.
	 * @see com.ibm.itim.ui.api.Group
	 */
	public Group createGroup(HttpSession session) {
		return new GroupImpl(session);
	}

	/**
	 * Create an instance of a PasswordPolicy interface object.
	 * 
	 * @param session
	 *            A HttpSession from the currently executing web application.
	 * @return An uninitialized PasswordPolicy object.
	 * @see com.ibm.itim.ui.api.PasswordPolicy
	 */
	public PasswordPolicy createPasswordPolicy(HttpSession session) throws ITIMUIException {
		return new PasswordPolicyImpl(session);
	}

	/**
	 * Create an instance of a Person interface object.
	 * 
	 * @param session
	 *            A HttpSession from the currently executing web application.
	 * @return An uninitialized Person object.
	 * @see com.ibm.itim.ui.api.Person
	 */
	public Person createPerson(HttpSession session) {
		return new PersonImpl(session);
	}

	/**
	 * Create an instance of a PersonManager interface object.
	 * 
	 * @param session
	 *            A HttpSession from the currently executing web application.
	 * @return An uninitialized PersonManager object.
	 * @see com.ibm.itim.ui.api.PersonManager
	 */
	public PersonManager getPersonManager(HttpSession session) {
		return new PersonManagerImpl(session);
	}

	/**
	 * Create an instance of a Service interface object.
	 * 
	 * @param session
	 *            A HttpSession from the currently executing web application.
	 * @return An uninitialized Service object.
	 * @see com.ibm.itim.ui.api.Service
	 */
	public Service createService(HttpSession session, ServiceType serviceType) {
		// serviceType must be non-null, since isManual() is called on it without a check. The
		// profile name given to either implementation comes only from serviceType.getName().
		Service s = null;
		// it's a manual service or automated service
		if (serviceType.isManual()) {
			s = new ManualServiceImpl(session, serviceType.getName());
		} else {
			s = new ServiceImpl(session, serviceType.getName());
		}
		return s;
	}

	/**
	 * Create an instance of a Participant interface object.
	 * 
	 * @param session
	 *            A HttpSession from the currently executing web application.
	 * @return An uninitialized Participant object.
	 * @see com.ibm.itim.ui.api.Participant
	 */
	public Participant createWorkflowParticipant(HttpSession session, int type, boolean isEscalation) {
		// The type argument is passed through unchecked. The PARTICIPANT_TYPE_* constants in this
		// class (0 to 2) are the values defined here.
		return new ParticipantImpl(session, type, isEscalation);
	}

	/**
	 * Create an instance of a Participant interface object.
	 * 
	 * @param session
	 *            A HttpSession from the currently executing web application.
	 * @return An uninitialized Participant object.
	 * @see com.ibm.itim.ui.api.Participant
	 */
	public Participant createWorkflowParticipant(HttpSession session, Person person, boolean isEscalation) {
		return new ParticipantImpl(session, person, isEscalation);
	}

	/**
	 * Create an instance of a Participant interface object.
	 * 
	 * @param session
	 *            A HttpSession from the currently executing web application.
	 * @return An uninitialized Participant object.
	 * @see com.ibm.itim.ui.api.Participant
	 */
	public Participant createWorkflowParticipant(HttpSession session, Group group, boolean isEscalation) {
		return new ParticipantImpl(session, group, isEscalation);
	}

	/**
	 * Helper method for creating a UserChallenges object.
	 * 
	 * @param session
	 *            the session for the application calling getChallenges
	 * @return the UserChallenges object
	 * @throws ITIMUIException
	 */
	public UserChallenges getChallenges(HttpSession session) throws ITIMUIException {
		UserChallenges challenges = null;
		try {
			PlatformContext platformContext = connectionHelper.getPlatformContext();
			// The JAAS subject is read from the session attribute "jaas.subject". If the attribute
			// is absent, null is passed on, and any rejection comes from UserChallengesImpl.
			Subject subject = (Subject) session.getAttribute("jaas.subject");
			challenges = new UserChallengesImpl(this, connectionHelper, platformContext, subject, session);
		} catch (Exception exc) {

			// Any failure, including a ClassCastException from the attribute or a failure getting
			// the platform context, is wrapped so callers only see ITIMUIException.
			throw new ITIMUIException(exc);
		}
		return challenges;
	}

	/**
	 * Returns the Login object.
	 * 
	 * @param session
	 *            HTTP Session used to keep track of JAAS subject
	 * @see com.ibm.itim.ui.api.Login
	 */
	public Login getLoginObject(HttpSession session) {
		// Each call gets a fresh ServerConnectionHelper rather than the factory's shared one.
		return new LoginImpl(this, new ServerConnectionHelper(), session);
	}

	/**
	 * Create an instance of a SearchRequest object.
	 * 
	 * @return a SearchRequestImpl
	 * @see SearchRequest
	 */
	public SearchRequest createSearchRequest() {
		return new SearchRequestImpl();
	}

	/**
	 * Create an instance of a SchemaAttribute object
	 * 
	 * @return a SchemaAttributeImpl
	 * @see SchemaAttribute
	 */
	public SchemaAttribute createSchemaAttribute(String oid, String name, String syntax, String equality, boolean isSingleValue, boolean isRequired) {
		return new SchemaAttributeImpl(oid, name, syntax, equality, isSingleValue, isRequired);
	}

	/**
	 * Create an instance of a AdoptionRule object
	 * 
	 * @return an AdoptionRuleImpl
	 * @see AdoptionRule
	 */
	public AdoptionRule createAdoptionRule(HttpSession session) throws ITIMUIException {
		return new AdoptionRuleImpl(session);
	}

	/**
	 * Create an instance of a IdentityPolicy object
	 * 
	 * @return IdentityPolicyImpl
	 * @see IdentityPolicy
	 */
	public IdentityPolicy createIdentityPolicy(HttpSession session) throws ITIMUIException {
		return new IdentityPolicyImpl(session);
	}

	/**
	 * Create an instance of a RecertificationPolicy object
	 * 
	 * @return RecertificationPolicyImpl
	 * @see RecertificationPolicy
	 */
	public RecertificationPolicy createRecertificationPolicy(HttpSession session) throws ITIMUIException {
		return new RecertificationPolicyImpl(session);
	}

	/**
	 * Create an instance of a WorkflowDefinition object
	 * 
	 * @return WorkflowDefinitionImpl
	 * @see WorkflowDefinition
	 */
	public WorkflowDefinition createWorkflowDefinition(HttpSession session, boolean isGlobal) {
		return new WorkflowDefinitionImpl(session, isGlobal);
	}

	public WorkflowDefinition createWorkflowDefinition(HttpSession session) {
		return new WorkflowDefinitionImpl(session);
	}

	/**
	 * Create an instance of a ApprovalActivityDefinition object
	 * 
	 * @return ApprovalActivityDefinitionImpl
	 * @see ApprovalActivityDefinition
	 */
	public ApprovalActivityDefinition createApprovalActivityDefinition(HttpSession session) {
		return new ApprovalActivityDefinitionImpl(session);
	}

	/**
	 * Create an instance of a RFIActivityDefinition object
	 * 
	 * @return RFIActivityDefinitionImpl
	 * @see RFIActivityDefinition
	 */
	public RFIActivityDefinition createRFIActivityDefinition(HttpSession session) {
		return new RFIActivityDefinitionImpl(session);
	}

	/**
	 * Create an instance of a MailActivityDefinition object
	 * 
	 * @return MailActivityDefinitionImpl
	 * @see MailActivityDefinition
	 */
	public MailActivityDefinition createMailActivityDefinition(HttpSession session) {
		return new MailActivityDefinitionImpl(session);
	}

	/**
	 * Create an instance of a MailTemplate object
	 * 
	 * @return MailTemplateImpl
	 * @see MailTemplate
	 */
	public MailTemplate createMailTemplate(HttpSession session) {
		return new MailTemplateImpl(session);
	}

	/**
	 * Create an instance of a NoticeTemplate object
	 * 
	 * @return NoticeTemplateImpl
	 * @see NoticeTemplate
	 */
	public NoticeTemplate createNoticeTemplate(HttpSession session, int type) {
		return new NoticeTemplateImpl(session, type);
	}

	/**
	 * Gets a PasswordPickup object identified by the given transaction id.
	 * 
	 * @param transactionId
	 *            the transaction ID of the password retrieval
	 * @return a PasswordPickupImpl
	 * @see PasswordPickup
	 */
	public PasswordPickup getPasswordPickup(long transactionId) throws ITIMUIException {
		// No session is involved, so the pickup is identified by the transaction ID alone.
		return new PasswordPickupImpl(transactionId);
	}

	/**
	 * Returns the TMS number prefix.
	 * 
	 * @return The TMS number prefix as a string.
	 */
	public String getMessageStandardPrefix() {
		return TMS_PREFIX;
	}

	/**
	 * Create an instance of a TaskViewManager object.
	 * 
	 * @param session
	 *            HttpSession
	 * @return TaskViewManager object created
	 * @throws ITIMUIException
	 *             if there are errors creating the new object
	 * @see com.ibm.itim.ui.api.TaskViewManager
	 */
	public TaskViewManager getTaskViewManager(HttpSession session) throws ITIMUIException {
		return new TaskViewManagerImpl(session);
	}

	/**
	 * Create an instance of a ReportManagerImpl object
	 * 
	 * @param session
	 *            HttpSession
	 * @return ReportManager object created
	 * @throws ITIMUIException
	 *             if there are errors creating the new object
	 * @see com.ibm.itim.ui.api.ReportManager
	 */
	public ReportManager getReportManager(HttpSession session) throws ITIMUIException {
		return new ReportManagerImpl(session);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.itim.ui.api.ManagerFactory#getLocalizedThrowableText
	 */

	public String getLocalizedThrowableText(Locale locale, Throwable throwable) {
		String message = null;

		// Each of the three product exception types is asked for its message in the requested
		// locale. Other throwables fall back to getLocalizedMessage, which ignores the locale
		// argument. A null throwable causes a NullPointerException in the final branch.
		if (throwable instanceof ITIMException) {
			ITIMException itimException = (ITIMException) throwable;
			message = itimException.getMessage(locale);
		} else if (throwable instanceof ITIMRuntimeException) {
			ITIMRuntimeException itimRuntimeException = (ITIMRuntimeException) throwable;
			message = itimRuntimeException.getMessage(locale);
		} else if (throwable instanceof ITIMUIException) {
			ITIMUIException itimUiException = (ITIMUIException) throwable;
			message = itimUiException.getMessage(locale);
		} else {
			// throwable is NOT ITIMException, ITIMRuntimeException OR
			// ITIMUIException, just return localized throwable message
			message = throwable.getLocalizedMessage();
		}

		return message;
	}

	/**
	 * Create an instance of a SAPRole
	 * 
	 * @return an SAPRoleImpl
	 * @see SAPRole
	 */
	public SAPRole createSAPRole() {
		return new SAPRoleImpl();
	}

	/**
	 * Create an instance of a SAPRole. Takes a formatted String argument in the
	 * form 'SAPRoleID={roleID}'
	 * 
	 * @return an SAPRoleImpl
	 * @see SAPRole
	 */
	public SAPRole createSAPRole(String formattedRole) {
		return new SAPRoleImpl(formattedRole);
	}

	/**
	 * Create an instance of a SAPUMDMapping
	 * 
	 * @return an SAPUMDMappingImpl
	 * @see SAPUMDMapping
	 */
	public SAPUMDMapping createSAPUMDMapping() {
		return new SAPUMDMappingImpl();
	}

	/**
	 * Create an instance of a SAPUMDMapping. Takes a formatted String argument
	 * in the form 'SAPProfileName={profileName}'
	 * 
	 * @return an SAPUMDMappingImpl
	 * @see SAPUMDMapping
	 */
	public SAPUMDMapping createSAPUMDMapping(String formattedUMDMapping) {
		return new SAPUMDMappingImpl(formattedUMDMapping);
	}

	/**
	 * Create an empty RACFGroup
	 * 
	 * @param locale
	 *            Locale used for Button Labels and Field or Section Titles
	 * @return an RACFGroupImpl The RACFGroup instance
	 */
	public RACFGroup createRACFGroup(Locale locale) {
		return new RACFGroupImpl(locale);
	}

	/**
	 * Create an RACFGroup populated from a formatted String
	 * 
	 * @param formattedGroup
	 *            The String in the format 'Groupname={group-name}'
	 * @param locale
	 *            Locale used for Button Labels and Field or Section Titles
	 * @return an RACFGroupImpl The RACFGroup instance
	 */
	public RACFGroup createRACFGroup(String formattedGroup, Locale locale) {
		return new RACFGroupImpl(formattedGroup, locale);
	}

	/**
	 * Create an empty PeopleToolsEmail instance.
	 * 
	 * @return a PeopleToolsEmailImpl instance.
	 * @see PeopleToolsEmail
	 */
	public PeopleToolsEmail createPeopleToolsEmail() {
		return new PeopleToolsEmailImpl();
	}

	/**
	 * Create a populated PeopleToolsEmail instance.
	 * 
	 * @param formattedEmail
	 *            The formatted email string.
	 * @return a PeopleToolsEmailImpl instance.
	 * @see PeopleToolsEmail
	 */
	public PeopleToolsEmail createPeopleToolsEmail(String formattedEmail) {
		return new PeopleToolsEmailImpl(formattedEmail);
	}

	/**
	 * Turns the checked ClassNotFoundException into an Error so it can be thrown from a static
	 * initializer. A missing class therefore fails class initialization.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
