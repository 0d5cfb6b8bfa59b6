/*
 * Turns UI search calls into directory queries and server calls for one HTTP session, returning UI
 * wrapper objects built from the model data. Most searches build an LDAP filter from a user
 * pattern, pass it to performSearch, which scopes the query to the session's tenant and
 * organization and pages through results, then replace each raw model object with its wrapper.
 * Other methods use EJB managers from the factory, managed objects built from the platform context
 * and JAAS subject, or direct model searches such as the fixed-filter global policy and workflow
 * lookups. The session, the factory and three result limits computed once in the constructor are
 * shared by every method. Failures are logged and rethrown as ITIMUIException carrying a message
 * key.
 */
package com.ibm.itim.ui.impl;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.organization.ACIManager;
import com.ibm.itim.apps.ejb.organization.SearchBuilder;
import com.ibm.itim.apps.ejb.request.RequestManager;
import com.ibm.itim.apps.ejb.search.SearchRequest;
import com.ibm.itim.apps.ejb.service.ManualService;
import com.ibm.itim.apps.ejb.service.RecertificationConfiguration;
import com.ibm.itim.apps.ejb.service.ServiceManager;
import com.ibm.itim.apps.ejb.workflow.designer.WfDesignerManager;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.apps.identity.PersonMO;
import com.ibm.itim.apps.provisioning.AccountMO;
import com.ibm.itim.apps.provisioning.AccountManager;
import com.ibm.itim.apps.provisioning.ServiceMO;
import com.ibm.itim.apps.search.SearchMO;
import com.ibm.itim.apps.search.SearchResultsMO;
import com.ibm.itim.apps.workflow.HumanResourceMO;
import com.ibm.itim.apps.workflow.WorkflowAssignmentMO;
import com.ibm.itim.apps.workflow.WorkflowSearchResultsMO;
import com.ibm.itim.dataservices.model.AccessRight;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.PartialResultsException;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.SearchResultsIterator;
import com.ibm.itim.dataservices.model.SearchResultsStatus;
import com.ibm.itim.dataservices.model.ServiceProfile;
import com.ibm.itim.dataservices.model.domain.Account;
import com.ibm.itim.dataservices.model.domain.AccountEntity;
import com.ibm.itim.dataservices.model.domain.AccountSearch;
import com.ibm.itim.dataservices.model.domain.DirectorySystemEntity;
import com.ibm.itim.dataservices.model.domain.DirectorySystemSearch;
import com.ibm.itim.dataservices.model.domain.NotificationTemplate;
import com.ibm.itim.dataservices.model.domain.NotificationTemplateImpl;
import com.ibm.itim.dataservices.model.domain.PersonEntity;
import com.ibm.itim.dataservices.model.domain.Role;
import com.ibm.itim.dataservices.model.domain.ServiceEntity;
import com.ibm.itim.dataservices.model.domain.ServiceSearch;
import com.ibm.itim.dataservices.model.domain.WorkflowConfigurationEntity;
import com.ibm.itim.dataservices.model.policy.AdoptionPolicy;
import com.ibm.itim.dataservices.model.policy.Entitlement;
import com.ibm.itim.dataservices.model.policy.IdentityPolicy;
import com.ibm.itim.dataservices.model.policy.IdentityPolicyEntity;
import com.ibm.itim.dataservices.model.policy.IdentityPolicySearch;
import com.ibm.itim.dataservices.model.policy.PasswordPolicy;
import com.ibm.itim.dataservices.model.policy.PasswordPolicyEntity;
import com.ibm.itim.dataservices.model.policy.PasswordPolicySearch;
import com.ibm.itim.dataservices.model.policy.ProvisioningPolicy;
import com.ibm.itim.dataservices.model.policy.RecertPolicy;
import com.ibm.itim.dataservices.model.policy.RecertPolicyEntity;
import com.ibm.itim.dataservices.model.policy.RecertPolicySearch;
import com.ibm.itim.dataservices.model.policy.ServiceTarget;
import com.ibm.itim.dataservices.model.system.SystemRole;
import com.ibm.itim.dataservices.model.system.SystemRoleEntity;
import com.ibm.itim.dataservices.model.system.SystemUserEntity;
import com.ibm.itim.dataservices.model.system.SystemUserSearch;
import com.ibm.itim.dataservices.model.workflow.CustomProcess;
import com.ibm.itim.dataservices.model.workflow.CustomProcessEntity;
import com.ibm.itim.dataservices.model.workflow.CustomProcessSearch;
import com.ibm.itim.dataservices.schema.SchemaAttribute;
import com.ibm.itim.dataservices.util.FilterFactory;
import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.AccessControl;
import com.ibm.itim.ui.api.AdoptionRule;
import com.ibm.itim.ui.api.DetailedPerson;
import com.ibm.itim.ui.api.DetailedSearch;
import com.ibm.itim.ui.api.DetailedSearchRequest;
import com.ibm.itim.ui.api.DirectoryObject;
import com.ibm.itim.ui.api.Group;
import com.ibm.itim.ui.api.MailTemplate;
import com.ibm.itim.ui.api.NoticeTemplate;
import com.ibm.itim.ui.api.ObjectClass;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.api.ProtectionCategory;
import com.ibm.itim.ui.api.RFITodo;
import com.ibm.itim.ui.api.RecertificationPolicy;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.api.ServiceType;
import com.ibm.itim.ui.api.SystemProperties;
import com.ibm.itim.ui.api.WorkflowDefinition;
import com.ibm.itim.ui.common.FilterUtils;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ServerCallUtils;
import com.ibm.itim.ui.common.UISecurity;
import com.ibm.itim.ui.impl.ejb.EJBReferenceFactory;
import com.ibm.itim.ui.impl.helper.LDAPSchemaHelper;
import com.ibm.itim.ui.impl.helper.SearchHelper;
import com.ibm.itim.ui.impl.helper.SystemHelper;
import com.ibm.itim.ui.impl.helper.XMLFetchHelper;
import com.ibm.itim.util.I18NMessage;
import com.ibm.itim.webclient.util.SessionBinder;
import com.ibm.itim.workflow.model.Assignment;
import com.ibm.itim.workflow.model.AssignmentEventAudit;
import com.ibm.itim.workflow.model.AssignmentGroup;
import com.ibm.itim.workflow.model.CompleteManualActivityEventAudit;
import com.ibm.itim.workflow.model.DataEventAudit;
import com.ibm.itim.workflow.model.EventAudit;
import com.ibm.itim.workflow.model.Participant;
import com.ibm.itim.workflow.model.ParticipantResolveFailureEventAudit;
import com.ibm.itim.workflow.model.PasswordPickupEventAudit;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.ejb.RemoveException;
import javax.security.auth.Subject;
import javax.servlet.http.HttpSession;

/**
 * Used to perform basic search tasks in the UI Implementation.
 */
@SuppressWarnings({
    "rawtypes", "unchecked"
})
public class SearchImpl implements Search, DetailedSearch {

    public static final String copyright = "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2006 The source code for "
            + "this program is not published or otherwise divested of its trade secrets, irrespective of what has been "
            + "deposited with the U.S. Copyright Office.";

    // The logger is looked up by package name, so its level and handlers are the ones configured
    // for the whole package, not for this class alone.
    private static final Logger LOGGER = Logger.getLogger(SearchImpl.class.getPackage().getName());

    // Passed as the source class to logp in searchAccessControl so its FINEST records name this
    // class.
    private static final String CLASSNAME = SearchImpl.class.getName();

    // A regex that matches one literal asterisk; replaceAll with it strips every '*' from a
    // pattern, so "ab*c*" becomes "abc".
    private static final String REGEX_NAMEPATTERN_ALL = "\\*";

    public static final String SEARCH_BUILDER_HOME = "enroleejb.SearchBuilderHome";

    // Used both as a protection category name in searchProtectionCategory and as the profile name
    // whose attributes getPersonAttributeNames asks for.
    private static final String PROFILE_PERSON = "Person";

    // A filter that selects one entry by a fixed erglobalid; getGlobalWorkflow runs it under the
    // tenant and organization context.
    private static final String FILTER_GLOBAL_WORKFLOW = "(erglobalid=00000000000000000050)";

    // A filter that selects one entry by a fixed erglobalid; getGlobalPasswordPolicy runs it under
    // the tenant and organization context.
    private static final String FILTER_GLOBAL_PASSWORD_POLICY = "(erglobalid=00000000000000000049)";

    private HttpSession session;

    // Built from the session in the constructor; supplies the ServiceManager, ACIManager,
    // WfDesignerManager, RequestManager and SearchBuilder beans.
    private EJBReferenceFactory ejbFactory = null;

    // The result cap; paging and collecting loops stop once a list holds more than this, so a
    // returned list can exceed it by up to a page, which lets callers see that the limit was
    // passed.
    private int maxSearchResults;

    // The number of pages asked of a paged result set; it comes from the paged search cache size
    // in the UI properties.
    private int maxPages;

    // The page size handed to every SearchMO, derived so that maxPages pages can hold at least
    // maxSearchResults + 1 entries.
    private int maxPageSize;

    /**
     * Creates the search object for the given session and reads the search limits.
     */
    public SearchImpl(final HttpSession session) {
        this.session = session;
        this.ejbFactory = new EJBReferenceFactory(session);
        this.maxSearchResults = AbstractITIMManagerFactory.getFactory().getUIProperties().getMaxSearchResults();
        this.maxPages = AbstractITIMManagerFactory.getFactory().getUIProperties().getPagedSearchCacheSize();
        // Worked example: with maxSearchResults 100 and maxPages 8, (100 + 1) / 8 is 12 with
        // remainder 5, so the check below raises it to 13 and 8 pages hold 104 entries, at least
        // one more than the limit. maxPages must not be zero, or this division throws
        // ArithmeticException.
        this.maxPageSize = (this.maxSearchResults + 1) / this.maxPages;

        // compensate for integer division
        if ((this.maxSearchResults + 1) % this.maxPages != 0) {
            this.maxPageSize++;
        }
    }

    /**
     * Gets all service types defined in the system.
     */
    public List getServiceTypes() throws ITIMUIException {
        Collection serviceProfiles = null;

        try {
            // Service profiles are read through the ServiceManager bean with the session's
            // authentication object; server errors map to ERROR_GETTING_SERVICE_TYPES and
            // transport errors to ERROR_COMMUNICATION.
            AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(this.session);
            ServiceManager serviceManager = this.ejbFactory.getServiceManager();
            serviceProfiles = serviceManager.getServiceProfiles(authObj);
        } catch (ApplicationException ae) {
            LOGGER.log(Level.SEVERE, "ERROR_GETTING_SERVICE_TYPES", ae);
            throw new ITIMUIException("ERROR_GETTING_SERVICE_TYPES", ae);
        } catch (RemoteException e) {
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        }

        List serviceTypes = null;
        // When the manager returns null the method returns null, not an empty list, so callers
        // such as searchServiceTypesByAccountProfile rely on a non-null collection here.
        if (serviceProfiles != null) {
            // create a list of ServiceType objects from the service profiles
            serviceTypes = new ArrayList();
            Iterator it = serviceProfiles.iterator();
            while (it.hasNext()) {
                ServiceProfile serviceProfile = (ServiceProfile) it.next();
                // we filter out "HostedService" from the service types
                if (!serviceProfile.getName().equals("HostedService")) {
                    ServiceTypeImpl serviceType = new ServiceTypeImpl(this.session, serviceProfile);
                    serviceTypes.add(serviceType);
                }
            }
        }

        return serviceTypes;
    }

    /**
     * Finds all persona types belonging to the given user
     *
     * @return the persona types
     */
    public int[] getUsersPersonas(final String userId) throws ITIMUIException {
        AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(this.session);
        // The tenant DN comes from the authentication object's "tenant_dn" property and bounds the
        // system user lookup below.
        DistinguishedName tenantDN = (DistinguishedName) authObj.getProperty("tenant_dn");
        SystemUserSearch sysUserSearch = new SystemUserSearch();

        // get the list of system user roles belonging to the system user
        SystemUserEntity sysUserEntity = null;
        try {
            // A user ID that has no system user under the tenant raises ObjectNotFoundException,
            // which is reported as ERROR_INTERNAL rather than as an empty result.
            sysUserEntity = sysUserSearch.searchByUserID(tenantDN, userId);

        } catch (ModelCommunicationException mce) {
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", mce);
            throw new ITIMUIException("ERROR_COMMUNICATION", mce);
        } catch (ObjectNotFoundException onfe) {
            LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", onfe);
            throw new ITIMUIException("ERROR_INTERNAL", onfe);
        }

        // add the persona categories
        HashSet usersPersonas = new HashSet();
        try {
            // Each system role entity is resolved to its directory object to read the role's
            // numeric category; a role whose data can't be read aborts the whole call with
            // ERROR_INTERNAL.
            Collection sysRolesCollection = sysUserEntity.getRoles();
            Iterator it = sysRolesCollection.iterator();
            while (it.hasNext()) {
                SystemRoleEntity sysRoleEntity = (SystemRoleEntity) it.next();
                SystemRole sysRole = sysRoleEntity.getDirectoryObject();
                // The set keeps one entry per category, so a user holding three roles of two
                // categories gets a two-element array; its order follows HashSet iteration, not
                // the order of the roles.
                usersPersonas.add(new Integer(sysRole.getCategory()));
            }
        } catch (ModelCommunicationException mce) {
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", mce);
            throw new ITIMUIException("ERROR_COMMUNICATION", mce);
        }
        catch (ModelIntegrityException mie) {
            LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", mie);
            throw new ITIMUIException("ERROR_INTERNAL", mie);
        }

        // Copies the boxed categories into a primitive array sized to the set, filling it in
        // iteration order.
        int[] usersPersonasArray = new int[usersPersonas.size()];
        int i = 0;
        Iterator it = usersPersonas.iterator();
        while (it.hasNext()) {
            usersPersonasArray[i] = ((Integer) it.next()).intValue();
            i++;
        }
        return usersPersonasArray;
    }

    public Person getCurrentPerson() throws ITIMUIException {
        com.ibm.itim.dataservices.model.domain.Person personModel = null;

        try {
            PlatformContext platform = ServerCallUtils.getPlatformContext();
            Subject subject = ServerCallUtils.getJaasSubject(this.session);
            AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(this.session);
            // The current person is found by the "person_dn" property of the authentication object
            // and read through a PersonMO built on the platform context and JAAS subject.
            PersonMO personMO = new PersonMO(platform, subject, (DistinguishedName) authObj
                    .getProperty("person_dn"));

            personModel = personMO.getData();
        } catch (ApplicationException ae) {
            LOGGER.log(Level.SEVERE, "ERROR_PERSON_RETRIEVE", ae);
            throw new ITIMUIException("ERROR_PERSON_RETRIEVE", ae);
        } catch (RemoteException e) {
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        }

        Person person = null;

        // role 8 is the manager role
        if (UISecurity.isCurrentUserInRole(this.session, UISecurity.ROLE_MANAGER)) {
            person = new ManagerImpl(this.session, personModel);
        } else {
            person = new PersonImpl(this.session, personModel);
        }

        return person;
    }

    public List searchProtectionCategory(final String pattern) throws ITIMUIException {
        List protectionCategories = null;
        // The pattern must be non-null; it is lowercased once and compared against each lowercased
        // category name.
        String lowercasePattern = pattern.toLowerCase();

        // fixed list of protection categories
        Collection categories = new ArrayList(2);
        categories.add("Account");
        categories.add(PROFILE_PERSON);

        List matchingCategories = new ArrayList(categories.size());

        Iterator categoriesIterator = categories.iterator();
        while (categoriesIterator.hasNext()) {
            String categoryName = (String) categoriesIterator.next();
            String lowercaseCategoryName = categoryName.toLowerCase();

            // "*" matches every category; any other pattern matches as a case-insensitive
            // substring, so "acc" selects only "Account" and an empty pattern selects both, since
            // indexOf of an empty string is 0.
            if (pattern.equals("*") || -1 != lowercaseCategoryName.indexOf(lowercasePattern)) {
                matchingCategories.add(categoryName);
            }
        }

        protectionCategories = new ArrayList(matchingCategories.size());
        Iterator matchingCategoriesIterator = matchingCategories.iterator();
        while (matchingCategoriesIterator.hasNext()) {
            String categoryName = (String) matchingCategoriesIterator.next();
            // Each matching name becomes a ProtectionCategoryImpl carrying the session's
            // authentication object; the wrappers are returned in the fixed order Account, then
            // Person.
            ProtectionCategory protectionCategory = new ProtectionCategoryImpl(categoryName, ServerCallUtils
                    .getAuthenticationObject(this.session), this.session);
            protectionCategories.add(protectionCategory);
        }

        return protectionCategories;
    }

    /**
     * Searches the access controls of the user's organization that match the pattern. Access rights whose target object class
     * is not found in the Account or Person protection categories are skipped.
     */
    public List searchAccessControl(final String pattern) throws ITIMUIException {
        // Only a label for log records; it differs from this method's own name, so log searches
        // must use this string.
        String methodName = "getAccessControlList"; //$NON-NLS-1$
        List results = null;

        try {
            AuthenticationObject authenticationObject = ServerCallUtils.getAuthenticationObject(this.session);
            // Access rights are read for the user's organization, taken from the "org_dn" property
            // of the authentication object.
            DistinguishedName dn = (DistinguishedName) authenticationObject.getProperty("org_dn");

            ACIManager aciManager = this.ejbFactory.getACIManager();
            Collection accessRights = aciManager.getAccessRightList(authenticationObject, dn);
            // Both protection categories are fetched with "*" so every access right can be mapped
            // to an object class from either of them.
            Collection protectionCategories = searchProtectionCategory("*");
            results = new LinkedList();

            ObjectClass objectClass;
            AccessControl accessControl;

            for (Iterator arIterator = accessRights.iterator(); arIterator.hasNext();) {
                AccessRight accessRight = (AccessRight) arIterator.next();
                // The access right's target string is treated as an object class name; a null
                // result means the target is in neither category and the right is only logged at
                // FINEST.
                objectClass = findObjectClassByName(accessRight.getTarget(), protectionCategories);
                if (null != objectClass) {
                    accessControl = new AccessControlImpl(objectClass, accessRight, authenticationObject, this.session);
                    // Only rights whose name, localized category label or object class name
                    // contains the pattern are kept; the results list keeps the order of the
                    // rights returned by the ACIManager.
                    if (matchesAccessControl(accessControl, pattern)) {
                        results.add(accessControl);
                    }
                } else {
                    // Ignore this record
                    Object[] accessRightArgs = {
                            accessRight.getName(), accessRight.getTarget()
                    };
                    LOGGER.logp(Level.FINEST, CLASSNAME, methodName, "Ignoring Non-Express AccessRight:{0}:{1}",
                            accessRightArgs); //$NON-NLS-1$
                }
            }
        } catch (AuthorizationException ex) {
            LOGGER.logp(Level.SEVERE, getClass().getName(), methodName, "ERROR_ACI_SEARCH_INTERNAL", ex); //$NON-NLS-1$
            throw new ITIMUIException("ERROR_ACI_SEARCH_INTERNAL", ex); //$NON-NLS-1$
        } catch (ApplicationException ex) {
            LOGGER.logp(Level.SEVERE, getClass().getName(), methodName, "ERROR_ACI_SEARCH_INTERNAL", ex); //$NON-NLS-1$
            throw new ITIMUIException("ERROR_ACI_SEARCH_INTERNAL", ex); //$NON-NLS-1$
        } catch (RemoteException ex) {
            LOGGER.logp(Level.SEVERE, getClass().getName(), methodName, "ERROR_ACI_SEARCH_COMMUNICATION", ex); //$NON-NLS-1$
            throw new ITIMUIException("ERROR_ACI_SEARCH_COMMUNICATION", ex); //$NON-NLS-1$
        }

        return results;
    }

    /**
     * Finds an ObjectClass by name within the given protection categories; returns null if none matches.
     */
    ObjectClass findObjectClassByName(final String name, final Collection expressProtectionCategories) throws ITIMUIException {
        ObjectClass oc = null;

        // Elements are cast to ProtectionCategoryImpl, so the collection must hold only that type;
        // the first category that knows the name wins, which with searchProtectionCategory("*")
        // means Account is asked before Person.
        for (Iterator pcIterator = expressProtectionCategories.iterator(); pcIterator.hasNext();) {
            ProtectionCategoryImpl xpressProtectionCategory = (ProtectionCategoryImpl) pcIterator.next();

            oc = xpressProtectionCategory.getObjectClassByName(name);
            if (null != oc) {
                break;
            }
        }

        return oc;
    }

    /**
     * Checks whether the pattern is found in the access control name, the localized protection category label or the object
     * class name. A pattern of "*" matches everything.
     */
    private boolean matchesAccessControl(final AccessControl accessControl, String patternString) {
        // "*" is turned into an empty pattern so the all-match case goes through the same regex
        // conversion as any other input.
        if ("*".equals(patternString)) {
            patternString = "";
        }

        // localized label of the protection category
        Locale locale = (Locale) this.session.getAttribute("browserLocale");
        I18NMessage labels = new I18NMessage(locale, "Labels");
        String protectionCategoryLabel = labels.getMessage(locale, "ObjectProfileCategory."
                + accessControl.getObjectClass().getProtectionCategory().getName());

        // convert the filter into a regular expression
        patternString = SearchHelper.createRegexFromFilter(patternString);

        // case insensitive, multi-line, and '.' also matches line terminators
        Pattern pattern = Pattern.compile(patternString, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);

        Matcher nameMatcher = pattern.matcher(accessControl.getName());
        Matcher pcMatcher = pattern.matcher(protectionCategoryLabel);
        Matcher ocMatcher = pattern.matcher(accessControl.getObjectClass().getName());

        // find() succeeds on a match anywhere in the string, not only a whole-string match, and
        // the three checks short-circuit, so the label and object class name are tried only when
        // the name does not match.
        return (nameMatcher.find() || pcMatcher.find() || ocMatcher.find());
    }

    /**
     * Search accounts on the given service by user ID
     */
    public List searchAccountsByUserId(String namePattern, final Service service) throws ITIMUIException {
        // Default to all users matched
        if (namePattern == null || namePattern.length() == 0) {
            // A null or empty pattern is treated as "*", giving the filter "(eruid=*)".
            namePattern = "*";
        }

        String filter = null;
        String serviceDN;
        if (namePattern.equals("*")) {
            filter = "(eruid=*)";
        } else {
            // The pattern is LDAP-escaped before it is wrapped in wildcards, so "jo" gives
            // "(eruid=*jo*)" and filter metacharacters in user input are matched literally.
            String escapedNamePattern = FilterUtils.escapeSpecialCharactersForLDAPSearchFilter(namePattern);
            filter = new StringBuffer().append("(eruid=*").append(escapedNamePattern)
                    .append("*)").toString();
        }

        // The service must be a ServiceImpl, since its DN string is read through that class; any
        // other Service implementation fails here with ClassCastException.
        serviceDN = ((ServiceImpl) service).getDNString();
        String serviceFilter = FilterFactory.create("erservice", serviceDN);
        // The user ID filter is ANDed with an equality filter on erservice, so only accounts on
        // this service match.
        filter = new StringBuffer().append("(&").append(serviceFilter).append(filter).append(")").toString();

        // The search is sorted by eruid and restricted to the service's account profile.
        List resultList = performSearch("Account", "eruid", filter, service
                .getAccountProfileName());

        // ListIterator.set swaps each model Account for an AccountImpl in place, so the list from
        // performSearch is returned with its size and order unchanged.
        for (ListIterator it = resultList.listIterator(); it.hasNext();) {
            Account account = (Account) it.next();
            AccountImpl accountImpl = new AccountImpl(this.session, account);
            it.set(accountImpl);
        }

        return resultList;
    }

    /**
     * Search accounts by user ID
     */
    public List searchAccountsByUserId(String namePattern, final String accountProfile) throws ITIMUIException {
        // Default to all users matched
        if (namePattern == null || namePattern.length() == 0) {
            namePattern = "*";
        }

        String filter = null;
        if (namePattern.equals("*")) {
            filter = "(eruid=*)";
        } else {
            String escapedNamePattern = FilterUtils.escapeSpecialCharactersForLDAPSearchFilter(namePattern);
            filter = new StringBuffer().append("(eruid=*").append(escapedNamePattern)
                    .append("*)").toString();
        }

        // Unlike the service overload there is no erservice term, so accounts with this profile on
        // any service in the organization match; a null profile leaves the search unrestricted by
        // profile.
        List resultList = performSearch("Account", "eruid", filter, accountProfile);

        for (ListIterator it = resultList.listIterator(); it.hasNext();) {
            Account account = (Account) it.next();
            AccountImpl accountImpl = new AccountImpl(this.session, account);
            it.set(accountImpl);
        }

        return resultList;

    }

    /**
     * Searches accounts on the given service by owner name
     */
    public List searchAccountsByOwner(String namePattern, final Service service) throws ITIMUIException {
        // Default to all users matched
        if (namePattern == null || namePattern.length() == 0) {
            namePattern = "*";
        }

        String serviceDN;
        // The service must be a ServiceImpl; its DN is combined with each owner DN in the
        // per-person filter below.
        serviceDN = ((ServiceImpl) service).getDNString();

        List resultList = new ArrayList();

        // enables partial match search; sort by name attribute
        List personList = searchPersonsByAttribute(namePattern,
                com.ibm.itim.dataservices.model.domain.Person.PERSON_ATTR_NAME, true);

        Iterator it = personList.iterator();
        // break out of loop if number of accounts exceeds the max search limit
        while (it.hasNext() && resultList.size() <= this.maxSearchResults) {
            PersonImpl person = (PersonImpl) it.next();
            String personDN = person.getDN();

            // Filter on owner and service
            String filter = new StringBuffer().append("(&").append(FilterFactory.create("erservice", serviceDN))
                    .append(FilterFactory.create("owner", personDN)).append(")").toString();

            List personResultList = performSearch("Account", "eruid", filter, service
                    .getAccountProfileName());

            for (Iterator jt = personResultList.iterator(); jt.hasNext();) {
                Account account = (Account) jt.next();
                AccountImpl accountImpl = new AccountImpl(this.session, account);
                resultList.add(accountImpl);
            }
        }

        return resultList;
    }

    /**
     * Searches accounts by owner
     */
    public List searchAccountsByOwner(String namePattern, final String accountProfile) throws ITIMUIException {
        // Default to all users matched
        if (namePattern == null || namePattern.length() == 0) {
            namePattern = "*";
        }

        if (!"*".equals(namePattern)) {
            namePattern = FilterUtils.escapeSpecialCharactersForLDAPSearchFilter(namePattern);
        }
        List resultList = new ArrayList();

        // enables partial match search; sort by name attribute
        List personList = searchPersonsByAttribute(namePattern,
                com.ibm.itim.dataservices.model.domain.Person.PERSON_ATTR_NAME, true);

        Iterator it = personList.iterator();
        // break out of loop if number of accounts exceeds the max search limit
        while (it.hasNext() && resultList.size() <= this.maxSearchResults) {
            // Entries from searchPersonsByAttribute are PersonImpl objects, read here through the
            // DetailedPerson interface to get the DN.
            DetailedPerson person = (DetailedPerson) it.next();

            // Filter on owner
            String filter = new StringBuffer().append("(owner=*")
                    .append(person.getDN()).append("*)").toString();

            // The results are sorted by owner and restricted to the given account profile.
            List accountList = performSearch("Account", "owner", filter, accountProfile);

            for (ListIterator jt = accountList.listIterator(); jt.hasNext();) {
                Account account = (Account) jt.next();
                AccountImpl accountImpl = new AccountImpl(this.session, account);
                resultList.add(accountImpl);
            }
        }

        return resultList;
    }

    /**
     * Searches roles
     */
    public List searchGroups(final String namePattern) throws ITIMUIException {
        // Build the search filter
        String filter = null;

        // A null or empty pattern leaves the filter null, so performSearch sets no filter and the
        // Role category is searched unfiltered.
        if (namePattern != null && !namePattern.equals("")) {
            if (namePattern.equals("*")) {
                // "*" matches roles that have a name or a description; any other pattern matches
                // as a substring of either, so "adm" selects roles whose name or description
                // contains "adm".
                filter = "(|(" + Role.ROLE_ATTR_NAME + "=*)(" + Role.ROLE_ATTR_DESCRIPTION + "=*))";
            } else {
                String escapedNamePattern = FilterUtils.escapeSpecialCharactersForLDAPSearchFilter(namePattern);
                filter = new StringBuffer().append("(|(").append(Role.ROLE_ATTR_NAME).append("=*")
                        .append(escapedNamePattern).append("*)(").append(Role.ROLE_ATTR_DESCRIPTION).append("=*")
                        .append(escapedNamePattern).append("*))").toString();
            }
        }

        // Get the roles
        List results = null;
        GroupImpl group;
        Role role;
        ListIterator resultsIt = null;

        // Roles are sorted by the role name attribute.
        results = performSearch("Role", Role.ROLE_ATTR_NAME, filter);

        resultsIt = results.listIterator();

        while (resultsIt.hasNext()) {
            // A role whose wrapper can't be built is logged and removed through the iterator, so
            // the rest of the list is still returned, one entry shorter.
            try {
                role = (Role) resultsIt.next();
                group = new GroupImpl(role, this.session);
                resultsIt.set(group);
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, "ERROR_GETTING_SEARCH_RESULTS", e);
                resultsIt.remove();
            }
        }

        return results;
    }

    public List searchPasswordPolicies(final String namePattern) throws ITIMUIException {
        PasswordPolicy policy;
        PasswordPolicyImpl policyImpl;

        String filter = null;

        // A null or empty pattern leaves the filter null and returns every password policy in the
        // organization, up to the search limit.
        if (namePattern != null && !namePattern.equals("")) {
            if (namePattern.equals("*")) {
                filter = "(erpolicyitemname=*)";
            } else {
                String escapedNamePattern = FilterUtils.escapeSpecialCharactersForLDAPSearchFilter(namePattern);

                // The escaped pattern is matched as a substring of the policy name, so "std" gives
                // "(erpolicyitemname=*std*)".
                filter = new StringBuffer().append("(erpolicyitemname=*")
                        .append(escapedNamePattern).append("*)").toString();

            }
        }

        List results = null;
        ListIterator resultsIt = null;

        results = performSearch("PasswordPolicy", "erpolicyitemname", filter);

        resultsIt = results.listIterator();
        while (resultsIt.hasNext()) {
            // Each model PasswordPolicy is replaced in place by a PasswordPolicyImpl.
            policy = (PasswordPolicy) resultsIt.next();
            policyImpl = new PasswordPolicyImpl(this.session, policy);
            resultsIt.set(policyImpl);
        }

        return results;
    }

    public List searchPasswordPoliciesByServiceName(final String namePattern) throws ITIMUIException {
        // get all the services that match the criteria
        List serviceList = searchServices(namePattern);

        // The LinkedHashSet drops a policy shared by several services and keeps the order in which
        // policies were first seen.
        Set policySet = new LinkedHashSet();
        Iterator it = serviceList.iterator();

        // stop once more policies than the search limit are collected
        while (it.hasNext()) {
            policySet.addAll(((Service) it.next()).getPasswordPolicies());
            // The check follows each service's addAll, so the set can exceed the limit by the size
            // of the last service's policy list before the loop stops.
            if (policySet.size() > this.maxSearchResults) {
                break;
            }
        }

        return new ArrayList(policySet);
    }

    /**
     * Searches for persons based on search pattern, attribute name, and whether wildcards are added. If addWildcards is true,
     * the pattern may occur anywhere in the attribute value; otherwise the value must match the pattern exactly. A pattern of
     * "*" returns all persons.
     */
    public List searchPersonsByAttribute(final String searchPattern, final String attributeName, final boolean addWildcards)
            throws ITIMUIException {
        // Build the search filter
        String filter = null;

        // A null or empty pattern leaves the filter null and returns every person in the
        // organization, up to the search limit.
        if (searchPattern != null && !searchPattern.equals("")) {

            // Do a special search if we want all people
            if (searchPattern.equals("*")) {
                // The all-persons filter always tests the name attribute, whatever attributeName
                // was passed.
                filter = new StringBuffer().append("(")
                        .append(com.ibm.itim.dataservices.model.domain.Person.PERSON_ATTR_NAME).append("=*)").toString();
            }

            // For other searches build the filter based on what's entered
            else {
                String escapedSearchPattern = FilterUtils.escapeSpecialCharactersForLDAPSearchFilter(searchPattern);

                // With wildcards, pattern "smi" on attribute "sn" gives "(sn=*smi*)"; without them
                // it gives "(sn=smi)", an exact equality match.
                if (addWildcards) {
                    // surrounds the search pattern with wildcards
                    filter = new StringBuffer().append("(").append(attributeName).append("=*")
                            .append(escapedSearchPattern).append("*)").toString();
                } else {
                    filter = new StringBuffer().append("(").append(attributeName).append("=").append(escapedSearchPattern)
                            .append(")").toString();
                }

            }
        }

        // do the search
        List resultList = performSearch("Person",
                com.ibm.itim.dataservices.model.domain.Person.PERSON_ATTR_NAME, filter);

        // put the PersonImpl's in a list to return
        List personList = new ArrayList();

        Iterator it = resultList.iterator();
        while (it.hasNext()) {
            // Each model person is wrapped in a PersonImpl in a new list, so the performSearch
            // list is not returned.
            PersonImpl personImpl = new PersonImpl(this.session, (com.ibm.itim.dataservices.model.domain.Person) it.next());
            personList.add(personImpl);
        }

        return personList;
    }

    public List searchPersonsByProfile(final String searchPattern) throws ITIMUIException {
        // Build the search filter
        String filter = null;

        // Only "*" takes the all-persons branch; any other input, including an empty string, goes
        // through attribute matching.
        if ("*".equals(searchPattern)) {
            filter = new StringBuffer().append("(")
                    .append(com.ibm.itim.dataservices.model.domain.Person.PERSON_ATTR_NAME).append("=*)").toString();
        } else {

            // Escape special characters and surround with *
            String newSearchPattern = new StringBuffer().append("*")
                    .append(FilterUtils.escapeSpecialCharactersForLDAPSearchFilter(searchPattern)).append("*").toString();
            // The attribute names come from the SearchBuilder bean for the Person profile, so each
            // call costs a server call before the search.
            String[] attributeNames = getPersonAttributeNames();

            // match the pattern against any of the person attributes
            StringBuffer filterBuf = new StringBuffer("(|");
            // With attributes cn, sn and mail and pattern "ann", the loop builds
            // "(|(cn=*ann*)(sn=*ann*)(mail=*ann*))"; an empty attribute array would leave "(|)".
            for (int i = 0; i < attributeNames.length; i++) {
                filterBuf.append("(");
                // a binary attribute's name comes with the marker '*', which is no part of it
                filterBuf.append(attributeNames[i].endsWith("*")
                        ? attributeNames[i].substring(0, attributeNames[i].length() - 1) : attributeNames[i]);
                filterBuf.append("=");
                filterBuf.append(newSearchPattern);
                filterBuf.append(")");
            }

            filterBuf.append(")");
            filter = filterBuf.toString();
        }

        // do the search
        List resultList = performSearch("Person",
                com.ibm.itim.dataservices.model.domain.Person.PERSON_ATTR_NAME, filter);

        // put the PersonImpl's in a list to return
        List personList = new ArrayList();

        Iterator it = resultList.iterator();
        while (it.hasNext()) {
            PersonImpl personImpl = new PersonImpl(this.session, (com.ibm.itim.dataservices.model.domain.Person) it.next());
            personList.add(personImpl);
        }

        return personList;
    }

    public List searchServices(final String namePattern) throws ITIMUIException {
        // Pass null for profile name to indicate that the search is for any
        // type
        return searchServices(namePattern, (String) null);
    }

    public List searchServices(final String namePattern, final String type) throws ITIMUIException {
        // Pass null for service owner to indicate that all services should be
        // searched
        return searchServices(namePattern, type, (String) null);
    }

    public List lookupPersonalPasswordService() throws ITIMUIException {
        // Searches the Service category with no filter, restricted to the "ITIMService" profile
        // and sorted by service name.
        List results = this.performSearch("Service",
                "erservicename", null, "ITIMService");
        com.ibm.itim.dataservices.model.domain.Service service;
        ServiceImpl serviceImpl;
        ServiceManager serviceManager = null;

        try {
            // The ServiceManager is acquired inside the try so the finally block releases it
            // whatever happens while the services are re-read.
            serviceManager = getServiceManager();
            AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(this.session);

            // get the service model object from the model and
            // set the service model object in the serviceimpl object
            if (results != null) {
                for (ListIterator resultsIt = results.listIterator(); resultsIt.hasNext();) {
                    service = (com.ibm.itim.dataservices.model.domain.Service) resultsIt.next();
                    // Each search hit is re-read by DN through the ServiceManager before it is
                    // wrapped, so the wrapper holds the object the manager returns rather than the
                    // search result.
                    service = getService(service, serviceManager, authObj);
                    serviceImpl = new ServiceImpl(this.session, service);
                    resultsIt.set(serviceImpl);
                }
            }
        } finally {
            try {
                // Catching Throwable also covers a null manager left when getServiceManager itself
                // threw, and keeps a failed remove from hiding the list or the original exception.
                serviceManager.remove();
            } catch (Throwable t) {
                /* do nothing */
            }
        }
        return results;
    }

    public List searchServices(final String namePattern, final String type, final String serviceOwner)
            throws ITIMUIException {
        // Delegates with substring matching; the owner argument reaches the four-argument overload
        // unchanged.
        return searchServices(namePattern, type, serviceOwner, false);
    }

    public List searchServices(final String namePattern, final String type, final String serviceOwner, final boolean exactNamePatternMatch)
            throws ITIMUIException {
        // Build the search filter
        String filter = null;

        // A null or empty pattern leaves the filter null and searches services of the given type
        // without a name condition.
        if (namePattern != null && !namePattern.equals("")) {
            if (namePattern.equals("*")) {
                filter = "(erservicename=*)";
            }

            else if (exactNamePatternMatch) {
                // If exact match search is needed then do not surround the
                // namepattern with *
                String escapedNamePattern = FilterUtils.escapeSpecialCharactersForLDAPSearchFilter(namePattern);
                filter = new StringBuffer().append("(erservicename=")
                        .append(escapedNamePattern).append(")").toString();
            } else {
                String escapedNamePattern = FilterUtils.escapeSpecialCharactersForLDAPSearchFilter(namePattern);

                // surrounds the pattern with wildcards and matches name or description
                filter = new StringBuffer().append("(|(erservicename=*")
                        .append(escapedNamePattern).append("*)(").append("description")
                        .append("=*").append(escapedNamePattern).append("*))").toString();
            }
        }

        // Get the services
        List results = performSearch("Service", "erservicename", filter, type);
        com.ibm.itim.dataservices.model.domain.Service service;
        ServiceImpl serviceImpl;
        ServiceManager serviceManager = null;

        try {
            serviceManager = getServiceManager();
            AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(this.session);

            // get the service model object from the model and
            // set the service model object in the serviceimpl object
            if (results != null) {
                for (ListIterator resultsIt = results.listIterator(); resultsIt.hasNext();) {
                    service = (com.ibm.itim.dataservices.model.domain.Service) resultsIt.next();
                    // The search hit is replaced by the full service read by DN, which is then
                    // checked for its profile and type.
                    service = getService(service, serviceManager, authObj);

                    // Filter out the ITIMService service from the generic
                    // services search
                    if ("ITIMService".equals(service.getServiceProfileName())) {
                        resultsIt.remove();
                        continue;
                    }

                    // Manual services get a ManualServiceImpl so the manual-service interface
                    // stays reachable; every other service gets a plain ServiceImpl.
                    if (service instanceof ManualService) {
                        serviceImpl = new ManualServiceImpl(this.session, (ManualService) service);
                    } else {
                        serviceImpl = new ServiceImpl(this.session, service);
                    }

                    resultsIt.set(serviceImpl);
                }
            }

        } finally {
            try {
                // The bean is removed after all services have been re-read, and any failure to
                // remove it is ignored.
                serviceManager.remove();
            } catch (Throwable t) {
            }
        }

        return results;
    }

    public List searchServiceTypesByAccountProfile(final String accountProfile) throws ITIMUIException {
        // The list comes from getServiceTypes, so it must not be null here and never holds the
        // "HostedService" type.
        List serviceTypes = getServiceTypes();
        LOGGER.finest("FOUND RAWSERVICETYPES:" + serviceTypes.size());
        // Walking backwards lets remove(i) drop an entry without shifting the indexes still to be
        // visited.
        for (int i = serviceTypes.size() - 1; i >= 0; i--) {
            ServiceTypeImpl serviceType = (ServiceTypeImpl) serviceTypes.get(i);
            // Each type is loaded before its account profile is read.
            serviceType.load();
            if (serviceType.getAccountProfile() != null) {
                LOGGER.finest("ST ACCT PROFILE NAME:" + serviceType.getAccountProfile().getName());
            }
            // Types without an account profile are removed, as are those whose profile name
            // differs; accountProfile must be non-null or equals throws NullPointerException.
            if (serviceType.getAccountProfile() == null || !accountProfile.equals(serviceType.getAccountProfile().getName())) {
                serviceTypes.remove(i);
            }
        }
        return serviceTypes;
    }

    public List searchServicesByNameAndAccountProfile(final String name, final String accountProfile) throws ITIMUIException {
        // A null service profile leaves that criterion open, so only the name and account profile
        // restrict the search.
        return searchServicesByNameAndAccountProfileAndServiceProfile(name, accountProfile, null);
    }

    public List searchServicesByNameAndServiceProfile(final String name, final String profile) throws ITIMUIException {
        // A null account profile leaves that criterion open, so only the name and service profile
        // restrict the search.
        return searchServicesByNameAndAccountProfileAndServiceProfile(name, null, profile);
    }

    public List searchServicesByNameAndAccountProfileAndServiceProfile(final String name, final String accountProfile,
            final String profile) throws ITIMUIException {
        LOGGER.finest("SERVICE NAME:" + name);
        LOGGER.finest("ACCT PROFILE:" + accountProfile);
        LOGGER.finest("SERVICE PROFILE:" + profile);

        ServiceManager serviceManager = getServiceManager();
        List results = new ArrayList();
        AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(this.session);

        try {

            serviceManager = this.ejbFactory.getServiceManager();
            // Instances are searched under the tenant DN taken from the authentication object,
            // with the name, account profile and service profile passed straight through.
            Collection servicesCollection = serviceManager.getServiceInstances(authObj, new CompoundDN(authObj
                    .getTenantDN()), name, accountProfile, profile, 2);
            results.addAll(servicesCollection);
        } catch (ApplicationException ae) {
            LOGGER.log(Level.SEVERE, "ERROR_GETTING_SEARCH_RESULTS", ae);
            throw new ITIMUIException("ERROR_GETTING_SEARCH_RESULTS", ae);
        } catch (RemoteException e) {
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        } finally {
            // Note: the remove method of the EJB is used and not the ServiceMO
            // remove method
            try {
                serviceManager.remove();
            } catch (Throwable t) {
                /* do nothing */
            }
        }

        com.ibm.itim.dataservices.model.domain.Service service;
        ServiceImpl serviceImpl;
        // Each instance is re-read by DN and wrapped, manual services as ManualServiceImpl and the
        // rest as ServiceImpl, replacing the list entries in place.
        for (ListIterator resultsIt = results.listIterator(); resultsIt.hasNext();) {
            service = (com.ibm.itim.dataservices.model.domain.Service) resultsIt.next();
            service = getService(service, serviceManager, authObj);
            if (service instanceof ManualService) {
                serviceImpl = new ManualServiceImpl(this.session, (ManualService) service);
            } else {
                serviceImpl = new ServiceImpl(this.session, service);
            }

            resultsIt.set(serviceImpl);
        }

        LOGGER.finest("FOUND SERVICES:" + results.size());

        return results;
    }

    public List searchServicesForAccountRequest(final String namePattern, final String type) throws ITIMUIException {
        Locale locale = (Locale) this.session.getAttribute("browserLocale");
        // The current person comes from the factory's search instance for this session, and the
        // person's DN is then used to ask for authorized services.
        PersonImpl currentPerson = (PersonImpl) AbstractITIMManagerFactory.getFactory().getSearchInstance(this.session)
                .getCurrentPerson();
        Subject subject = ServerCallUtils.getJaasSubject(this.session);

        // Only the exact string "*" means find all; the pattern must be non-null, since replaceAll
        // is called on it otherwise.
        boolean findAll = "*".equals(namePattern);

        String pattern = null;
        if (!findAll) {
            // Filter out * as we will do matching by hand...
            pattern = namePattern.replaceAll(REGEX_NAMEPATTERN_ALL, "").toLowerCase();
        }

        List serviceList = new ArrayList();

        try {
            PlatformContext platform = ServerCallUtils.getPlatformContext();
            PersonMO personMO = new PersonMO(platform, subject, new DistinguishedName(currentPerson.getDN()));
            AccountManager accountManager = new AccountManager(platform, subject);

            // The candidates are the services the AccountManager reports as authorized for this
            // person, fetched in the browser locale stored in the session.
            Collection serviceMOs = accountManager.getAuthorizedServices(personMO, locale);
            for (Iterator it = serviceMOs.iterator(); it.hasNext();) {
                ServiceMO serviceMO = (ServiceMO) it.next();
                com.ibm.itim.dataservices.model.domain.Service service = serviceMO
                        .getData();
                // The name is tested first; the description is tested only when it is non-null, so
                // a service named "Linux Server" matches "lin" even without a description.
                boolean matches = findAll || service.getName().toLowerCase().indexOf(pattern) >= 0
                        || service.getDescription() != null && service.getDescription().toLowerCase().indexOf(pattern) >= 0;
                String profileName = service.getProfileName();
                // A null type accepts every profile; otherwise the service's profile name must
                // equal it exactly.
                if (matches && (type == null || type.equals(profileName))) {
                    ServiceImpl serviceImpl = new ServiceImpl(this.session, service);
                    // Matching services are still dropped when canRequestAccountOnService refuses
                    // them, so the list holds only services where an account can be requested.
                    if (canRequestAccountOnService(serviceImpl)) {
                        serviceList.add(serviceImpl);
                    }
                }
            }
        } catch (ApplicationException ae) {
            LOGGER.log(Level.SEVERE, "ERROR_GETTING_SEARCH_RESULTS", ae);
            throw new ITIMUIException("ERROR_GETTING_SEARCH_RESULTS", ae);
        } catch (RemoteException e) {
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        }

        return serviceList;
    }

    private boolean canRequestAccountOnService(final Service service) {
        // Accounts can't be requested on the ITIM service or on HR feed services
        return !com.ibm.itim.dataservices.model.domain.Service.SERVICE_ENROLE_PROFILE_NAME.equals(service.getServiceTypeName())
                && !service.isHRFeed();
    }

    public String getAccountXML(final Locale locale, final Person person, final Service service, final Map permissionMap)
            throws ITIMUIException {
        // Each XML method builds a fresh XMLFetchHelper for the session and the given locale; this
        // overload builds the add form for a new account of the person on the service.
        XMLFetchHelper fetchHelper = new XMLFetchHelper(this.session, locale);
        return fetchHelper.fetchAccountXMLAdd(person, service, permissionMap);
    }

    public String getAccountXML(final Locale locale, final com.ibm.itim.ui.api.Account account, final Map permissionMap)
            throws ITIMUIException {
        // The account overload builds the modify form for an existing account.
        XMLFetchHelper fetchHelper = new XMLFetchHelper(this.session, locale);
        return fetchHelper.fetchAccountXMLModify(account, permissionMap);
    }

    public String getPersonXML(final Locale locale, final Map permissionMap) throws ITIMUIException {
        // Without a person argument the helper builds the add form for a new person.
        XMLFetchHelper fetchHelper = new XMLFetchHelper(this.session, locale);
        return fetchHelper.fetchPersonXMLAdd(permissionMap);
    }

    public String getPersonXML(final Locale locale, final Person person, final Map permissionMap) throws ITIMUIException {
        // With a person argument the helper builds the modify form for that person.
        XMLFetchHelper fetchHelper = new XMLFetchHelper(this.session, locale);
        return fetchHelper.fetchPersonXMLModify(person, permissionMap);
    }

    public String getServiceXML(final Locale locale, final ServiceType serviceType, final Map permissionMap)
            throws ITIMUIException {
        // A service type argument selects the add form for a new service of that type.
        XMLFetchHelper fetchHelper = new XMLFetchHelper(this.session, locale);
        return fetchHelper.fetchServiceXMLAdd(serviceType, permissionMap);
    }

    public String getServiceXML(final Locale locale, final Service service, final Map permissionMap) throws ITIMUIException {
        // A service argument selects the modify form for that existing service.
        XMLFetchHelper fetchHelper = new XMLFetchHelper(this.session, locale);
        return fetchHelper.fetchServiceXMLModify(service, permissionMap);
    }

    /*
     * Facilitates a generic search by the criteria specified.
     */
    protected List performSearch(final String category, final String sortAttribute, final String filter) throws ITIMUIException {
        // Delegates with no profile name, so the search is not restricted to any object profile.
        return performSearch(category, sortAttribute, filter, null);
    }

    /*
     * Facilitates a generic search by the criteria specified.
     */
    protected List performPersonSearch(final String category, final String sortAttribute, final String filter)
            throws ITIMUIException {
        // Does the same as the three-argument performSearch; the category argument decides what is
        // searched.
        return performSearch(category, sortAttribute, filter, null);
    }

    /*
     * Facilitates a generic search by the criteria specified.
     */
    protected List performSearch(final String category, final String sortAttribute, final String filter,
            final String profileName) throws ITIMUIException {
        // Setup the search
        SearchRequest searchRequest = new SearchRequest();
        searchRequest.setCategory(category);

        // With a null filter no filter is set on the request, so every entry of the category in
        // the context is a candidate.
        if (filter != null) {
            searchRequest.setFilter(filter);
        }

        SearchParameters searchParams = new SearchParameters();
        // One-level scope searches only the direct children of the logical context set below, not
        // deeper entries.
        searchParams.setScope(SearchParameters.ONELEVEL_SCOPE);
        searchParams.setSortAttribute(sortAttribute);

        searchRequest.setSearchParameters(searchParams);

        AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(this.session);
        Subject subject = ServerCallUtils.getJaasSubject(this.session);
        PlatformContext platformContext = null;
        try {
            // Platform errors map to the "ERROR_GETTING_PLATFORM " key, whose trailing space is
            // part of the key.
            platformContext = ServerCallUtils.getPlatformContext();
        } catch (ApplicationException ae) {
            LOGGER.log(Level.SEVERE, "ERROR_GETTING_PLATFORM ", ae);
            throw new ITIMUIException("ERROR_GETTING_PLATFORM ", ae);

        } catch (RemoteException e) {
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        }

        DistinguishedName tenantDN = (DistinguishedName) authObj.getProperty("tenant_dn");
        DistinguishedName orgDN = (DistinguishedName) authObj.getProperty("org_dn");
        // The logical context is the tenant DN followed by the organization DN, both read from the
        // authentication object, so searches stay inside the user's organization.
        CompoundDN compoundDN = new CompoundDN(tenantDN);
        compoundDN.append(orgDN);

        searchRequest.setLogicalContext(compoundDN);

        SearchMO searchMO = new SearchMO(platformContext, subject);
        searchMO.mapToSearchMO(searchRequest);
        // The page size is the one computed in the constructor, so maxPages pages can hold one
        // entry more than the search limit.
        searchMO.setPageSize(this.maxPageSize);

        // Restrict the search to a particular object profile if specified
        if (profileName != null) {
            // A profile name narrows the search to objects of that profile, for example an account
            // profile for account searches.
            searchMO.setProfileName(profileName);
        }

        // do the search
        SearchResultsMO resultsMO = null;
        try {
            resultsMO = searchMO.execute();
        } catch (ApplicationException ae) {
            LOGGER.log(Level.SEVERE, "ERROR_EXECUTING_SEARCH", ae);
            throw new ITIMUIException("ERROR_EXECUTING_SEARCH", ae);

        } catch (RemoteException e) {
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);

        }

        // get the search results as a List
        List resultsList = new ArrayList();

        if (resultsMO != null) {
            try {
                // At most maxPages pages are counted; they are fetched from page 1 upward.
                int pageCount = resultsMO.getPageCount(this.maxPages);

                for (int i = 1; i <= pageCount; i++) {
                    Collection resultsCollection = resultsMO.getPage(i);
                    resultsList.addAll(resultsCollection);

                    // there are more than maxSearchResults results
                    if (resultsList.size() > this.maxSearchResults) {
                        break;
                    }
                }
            } catch (ApplicationException ae) {
                LOGGER.log(Level.SEVERE, "ERROR_GETTING_SEARCH_RESULTS", ae);
                throw new ITIMUIException("ERROR_GETTING_SEARCH_RESULTS", ae);

            } catch (RemoteException e) {
                LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
                throw new ITIMUIException("ERROR_COMMUNICATION", e);

            } finally {
                // close results
                try {
                    // The result set is closed in finally whether paging succeeded or failed; an
                    // error while closing is swallowed so it cannot replace the original
                    // exception.
                    resultsMO.close();
                } catch (Exception cause) {
                }
            }
        }

        return resultsList;
    }

    public Person getPersonByDNStr(final String dn) throws ITIMUIException {
        Person person = null;

        try {
            // The person is read by DN through a PersonMO built on the platform context and JAAS
            // subject; errors are wrapped without logging and without a message key.
            PersonMO personMO = new PersonMO(ServerCallUtils.getPlatformContext(),
                    ServerCallUtils.getJaasSubject(this.session), new DistinguishedName(dn));
            person = new PersonImpl(this.session, personMO.getData());
        } catch (RemoteException e) {
            throw new ITIMUIException(e);
        } catch (ApplicationException ae) {
            throw new ITIMUIException(ae);
        }

        return person;
    }

    public Service getServiceByDNStr(final String dn) throws ITIMUIException {
        Service service = null;

        try {
            // The service is read by DN through a ServiceMO; transport errors map to
            // ERROR_COMMUNICATION and server errors to ERROR_GETTING_SERVICE_PROPERTY.
            ServiceMO serviceMO = new ServiceMO(ServerCallUtils.getPlatformContext(), ServerCallUtils.getJaasSubject(this.session),
                    new DistinguishedName(dn));

            service = new ServiceImpl(this.session, serviceMO.getData());
        } catch (RemoteException e) {
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        } catch (ApplicationException ae) {
            LOGGER.log(Level.SEVERE, "ERROR_GETTING_SERVICE_PROPERTY", ae);
            throw new ITIMUIException("ERROR_GETTING_SERVICE_PROPERTY", ae);
        }

        return service;
    }

    public com.ibm.itim.ui.api.Account getAccountByDNStr(final String dn) throws ITIMUIException {
        com.ibm.itim.ui.api.Account account = null;

        try {
            // The account is read by DN through an AccountMO and wrapped in an AccountImpl; server
            // errors map to ERROR_ACCOUNT_RETRIEVE.
            AccountMO accountMO = new AccountMO(ServerCallUtils.getPlatformContext(),
                    ServerCallUtils.getJaasSubject(this.session), new DistinguishedName(dn));

            com.ibm.itim.dataservices.model.domain.Account acct = accountMO.getData();
            account = new AccountImpl(this.session, acct);
        } catch (RemoteException e) {
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        } catch (ApplicationException ae) {
            LOGGER.log(Level.SEVERE, "ERROR_ACCOUNT_RETRIEVE", ae);
            throw new ITIMUIException("ERROR_ACCOUNT_RETRIEVE", ae);
        }

        return account;

    }

    public Group getGroupByDNStr(final String dn) throws ITIMUIException {
        Group group;
        LOGGER.finer("Finding group with DN = " + dn);

        try {
            // This constructor takes the DN first and may throw RemoteException or
            // ApplicationException, which map to ERROR_COMMUNICATION and ERROR_GROUP_RETRIEVE.
            group = new GroupImpl(dn, this.session);
            LOGGER.finer("Found group with name = " + group.getName());
        } catch (RemoteException e) {
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        } catch (ApplicationException ae) {
            LOGGER.log(Level.SEVERE, "ERROR_GROUP_RETRIEVE", ae);
            throw new ITIMUIException("ERROR_GROUP_RETRIEVE", ae);
        }

        return group;
    }

    public Group getGroupByRoleDNStr(final String dn) throws ITIMUIException {
        LOGGER.finer("Finding group with role DN = " + dn);
        Group group;

        // The session-first argument order selects a different GroupImpl constructor than
        // getGroupByDNStr, one that takes a role DN and declares no checked server exceptions.
        group = new GroupImpl(this.session, dn);
        LOGGER.finer("Found group with name = " + group.getName());

        return group;
    }

    public List getWorkflows(String workflowName) throws ITIMUIException {

        // The name is escaped before use, so filter metacharacters in it are matched literally.
        workflowName = FilterUtils.escapeSpecialCharactersForLDAPSearchFilter(workflowName);

        String filter = null;
        // When the escaped name is null the filter stays null and every CustomProcess in the
        // organization is returned; otherwise the name is matched as a substring of the process
        // name or the description.
        if (workflowName != null) {
            filter = new StringBuffer().append("(|(").append(CustomProcess.CUSTOM_PROCESS_ATTR_NAME).append("=*").append(
                    workflowName).append("*)(").append("description").append("=*").append(
                    workflowName).append("*))").toString();
        }

        // The list holds raw model CustomProcess objects, not wrappers; searchWorkflowByName casts
        // its entries to CustomProcess.
        return performSearch("CustomProcess", CustomProcess.CUSTOM_PROCESS_ATTR_NAME, filter);
    }

    public Collection getAllTodos(final Locale locale) throws ITIMUIException {
        try {
            PlatformContext platform = ServerCallUtils.getPlatformContext();
            Subject subject = ServerCallUtils.getJaasSubject(this.session);
            HumanResourceMO hrMO = new HumanResourceMO(platform, subject);
            // A WorkflowSearchResultsMO kept in the session under "REQUEST_SUBLIST_SEARCH_RESULTS"
            // is reused; a new one is made only when none is stored.
            WorkflowSearchResultsMO wfsrMO = (WorkflowSearchResultsMO) this.session
                    .getAttribute("REQUEST_SUBLIST_SEARCH_RESULTS");

            if (wfsrMO == null) {
                wfsrMO = new WorkflowSearchResultsMO(platform, subject);
            }

            // Use getAssignmentGroups if we want the grouped version
            hrMO.getAssignments(wfsrMO, locale);

            SessionBinder.setAttribute(this.session, "REQUEST_SUBLIST_SEARCH_RESULTS", wfsrMO);

            Collection activities = new Vector(1);

            if (wfsrMO == null) {
                return null;
            }

            Collection workItems = wfsrMO.getResults();

            Iterator ite = workItems.iterator();
            while (ite.hasNext()) {
                activities.add(new TodoImpl(this.session, (Assignment) ite.next()));
            }
            return activities;
        } catch (ApplicationException ae) {
            LOGGER.log(Level.SEVERE, "ERROR_GETTING_ACTIVITIES", ae);
            throw new ITIMUIException("ERROR_GETTING_ACTIVITIES", ae);
        } catch (RemoteException e) {
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        }
    }

    public Collection getGroupedTodos(final Locale locale) throws ITIMUIException {
        try {
            PlatformContext platform = ServerCallUtils.getPlatformContext();
            Subject subject = ServerCallUtils.getJaasSubject(this.session);
            HumanResourceMO hrMO = new HumanResourceMO(platform, subject);
            WorkflowSearchResultsMO wfsrMO = (WorkflowSearchResultsMO) this.session
                    .getAttribute("REQUEST_SUBLIST_SEARCH_RESULTS");

            if (wfsrMO == null) {
                wfsrMO = new WorkflowSearchResultsMO(platform, subject);
            }

            // Use getAssignments if we want the flat version
            hrMO.getAssignmentGroups(wfsrMO, locale);

            SessionBinder.setAttribute(this.session, "REQUEST_SUBLIST_SEARCH_RESULTS", wfsrMO);

            Collection toDoGroups = new Vector(1);

            if (wfsrMO == null) {
                return null;
            }

            Collection workItems = wfsrMO.getResults();

            Iterator ite = workItems.iterator();

            while (ite.hasNext()) {
                AssignmentGroup next = (AssignmentGroup) ite.next();

                toDoGroups.add(new TodoGroupImpl(this.session, next));
            }

            return toDoGroups;
        } catch (ApplicationException ae) {
            LOGGER.log(Level.SEVERE, "ERROR_GETTING_ACTIVITIES", ae);
            throw new ITIMUIException("ERROR_GETTING_ACTIVITIES", ae);
        } catch (RemoteException e) {
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        }
    }

    public Collection getTodosByDesignId(final String processDesignId, final String activityDesignId, final Locale locale)
            throws ITIMUIException {
        try {
            PlatformContext platform = ServerCallUtils.getPlatformContext();
            Subject subject = ServerCallUtils.getJaasSubject(this.session);
            HumanResourceMO hrMO = new HumanResourceMO(platform, subject);
            WorkflowSearchResultsMO wfsrMO = (WorkflowSearchResultsMO) this.session
                    .getAttribute("REQUEST_SUBLIST_SEARCH_RESULTS");

            if (wfsrMO == null) {
                wfsrMO = new WorkflowSearchResultsMO(platform, subject);
            }

            // The assignments are narrowed to those of the given process design and activity
            // design IDs before they are stored back in the session.
            hrMO.getAssignments(wfsrMO, processDesignId, activityDesignId, locale);
            SessionBinder.setAttribute(this.session, "REQUEST_SUBLIST_SEARCH_RESULTS", wfsrMO);

            Collection activities = new Vector(1);

            if (wfsrMO == null) {
                return null;
            }

            Collection workItems = wfsrMO.getResults();

            Iterator ite = workItems.iterator();
            while (ite.hasNext()) {
                activities.add(new TodoImpl(this.session, (Assignment) ite.next()));
            }
            return activities;
        } catch (ApplicationException ae) {
            LOGGER.log(Level.SEVERE, "ERROR_GETTING_ACTIVITIES", ae);
            throw new ITIMUIException("ERROR_GETTING_ACTIVITIES", ae);
        } catch (RemoteException e) {
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        }
    }

    public Collection getTodoOwners(final long todoId) throws ITIMUIException {
        Collection potentialOwners = null;

        try {
            PlatformContext platform = ServerCallUtils.getPlatformContext();
            Subject subject = ServerCallUtils.getJaasSubject(this.session);
            WorkflowAssignmentMO wfaMO = new WorkflowAssignmentMO(platform, subject, todoId);

            Collection owners = wfaMO.getPotentialOwners();

            // With no owner collection the method returns null; otherwise it returns a set of
            // owner DN strings, so an owner listed twice appears once.
            if (owners != null) {
                potentialOwners = new HashSet(1);

                Iterator ite = owners.iterator();
                while (ite.hasNext()) {
                    PersonMO personMO = (PersonMO) ite.next();
                    // Each owner is a PersonMO whose data is read to get its DN as a string, one
                    // server read per owner.
                    potentialOwners.add(personMO.getData()
                            .getDistinguishedName().getAsString());
                }
            }

            return potentialOwners;
        } catch (ApplicationException ae) {
            LOGGER.log(Level.SEVERE, "ERROR_GETTING_ACTIVITIES", ae);
            throw new ITIMUIException("ERROR_GETTING_ACTIVITIES", ae);
        } catch (RemoteException e) {
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        }
    }

    public SystemProperties getSystemProperties() throws ITIMUIException {
        // Delegates to a SystemHelper built on the session.
        SystemHelper helper = new SystemHelper(this.session);
        return helper.getSystemProperties();

    }

    public List searchRecertPolicy(String namePattern) throws ITIMUIException {
        if (namePattern != null) {
            // The pattern is trimmed first, so "  " counts as empty and becomes "*".
            namePattern = namePattern.trim();
        }
        // Default to all policies matched
        if (namePattern == null || namePattern.length() == 0) {
            namePattern = "*";
        }

        // The pattern is wrapped in asterisks for the ServiceManager, so "abc" becomes "*abc*" and
        // the empty case becomes "***".
        namePattern = new StringBuffer().append("*").append(namePattern).append("*").toString();

        AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(this.session);
        DistinguishedName tenantDN = (DistinguishedName) authObj.getProperty("tenant_dn");
        DistinguishedName orgDN = (DistinguishedName) authObj.getProperty("org_dn");
        // The policies are searched in the tenant DN followed by the organization DN, both from
        // the authentication object.
        CompoundDN logicalContext = new CompoundDN(tenantDN);
        logicalContext.append(orgDN);

        List results = new ArrayList();
        ServiceManager serviceManager = getServiceManager();

        try {
            Collection policies = serviceManager.getRecertPolicies(logicalContext, namePattern);
            RecertPolicy recertPolicy;

            RecertificationPolicyImpl policyImpl;
            Iterator it = policies.iterator();
            while (it.hasNext()) {
                recertPolicy = (RecertPolicy) it.next();
                // The policy's targets are scanned to build the list of services the policy
                // applies to.
                Iterator servicesIt = recertPolicy.getTargets().iterator();
                ServiceTarget sTarget;
                ArrayList services = new ArrayList();
                boolean globalPolicyFound = false;
                while (servicesIt.hasNext()) {
                    sTarget = (ServiceTarget) servicesIt.next();
                    // A target of type 2 marks the policy as global, per the comment below, and
                    // stops the scan; any type other than 2 or 1 aborts the whole search with
                    // NON_SERVICE_INSTANCE_FOUND.
                    if (sTarget.getTargetType() == 2L) {
                        // this is global policy
                        globalPolicyFound = true;
                        break;
                    } else if (sTarget.getTargetType() != 1L) {
                        throw new ITIMUIException("NON_SERVICE_INSTANCE_FOUND");
                    } else {
                        ServiceSearch ss = new ServiceSearch();
                        // Type 1 targets are looked up as services by DN; a null lookup result is
                        // skipped, leaving the policy with fewer services.
                        ServiceEntity se = ss.lookup(new DistinguishedName(sTarget.getTargetName()));
                        if (se != null) {

                            services.add(new ServiceImpl(this.session,
                                    (com.ibm.itim.dataservices.model.domain.Service) se.getDirectoryObject()));
                        }
                    }
                }
                // Global policies are left out of the results; getGlobalRecertPolicy returns
                // those.
                if (!globalPolicyFound) {
                    // The ServiceManager supplies the recertification configuration, and the
                    // policy's name, description and DN are copied onto the wrapper along with the
                    // services found above.
                    RecertificationConfiguration recertConfig = serviceManager.getRecertConfiguration(authObj, recertPolicy);
                    recertConfig.setName(recertPolicy.getName());
                    recertConfig.setDescription(recertPolicy.getDescription());
                    policyImpl = new RecertificationPolicyImpl(this.session, recertConfig);
                    policyImpl.setDN(recertPolicy.getDistinguishedName().getAsString());
                    policyImpl.setServices(services);
                    results.add(policyImpl);
                }
            }

        } catch (AuthorizationException ae) {
            LOGGER.log(Level.SEVERE, "ERROR_AUTHORIZATION", ae);
            throw new ITIMUIException("ERROR_AUTHORIZATION", ae);
        } catch (RemoteException e) {
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        } catch (ObjectNotFoundException onfe) {
            LOGGER.log(Level.SEVERE, "ERROR_GETTING_RECERT_POLICY", onfe);
            throw new ITIMUIException("ERROR_GETTING_RECERT_POLICY", onfe);
        } catch (ModelCommunicationException mce) {
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", mce);
            throw new ITIMUIException("ERROR_COMMUNICATION", mce);
        } catch (ApplicationException ae) {
            LOGGER.log(Level.SEVERE, "ERROR_GETTING_RECERT_POLICY", ae);
            throw new ITIMUIException("ERROR_GETTING_RECERT_POLICY", ae);
        }
        return results;
    }

    public List searchRecertPolicyByServiceName(final String namePattern) throws ITIMUIException {
        // get all the services that match the criteria
        List services = searchServices(namePattern);

        // A HashSet drops duplicates by the wrappers' equality and does not keep the service
        // order; services without a recertification policy add nothing.
        Set recertPolicySet = new HashSet();
        Iterator it = services.iterator();
        // stop once more policies than the search limit are collected
        while (it.hasNext()) {
            RecertificationPolicy recertPolicy = ((Service) it.next()).getRecertificationPolicy();
            if (recertPolicy != null) {
                recertPolicySet.add(recertPolicy);
            }

            // The cap is checked after each service, so the set can hold one policy more than the
            // limit when the loop stops.
            if (recertPolicySet.size() > this.maxSearchResults) {
                break;
            }
        }

        return new ArrayList(recertPolicySet);
    }

    public List getNotifications(final int type) throws ITIMUIException {
        NotificationTemplateImpl nti = new NotificationTemplateImpl();
        DirectorySystemSearch dss = new DirectorySystemSearch();
        AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(this.session);
        DistinguishedName tenantDN = (DistinguishedName) authObj.getProperty("tenant_dn");
        List returnTemplates = new ArrayList();
        NotificationTemplate template;

        try {
            // The tenant's directory system entry leads to its workflow configuration entity,
            // whose configuration DN is the base for the template search by type.
            DirectorySystemEntity dse = dss.lookup(tenantDN);
            WorkflowConfigurationEntity wce = dse.getWorkflowConfigurationEntity();
            Collection results = new ArrayList(nti.searchByType(wce.getConfiguration().getDistinguishedName(), type));

            for (Iterator it = results.iterator(); it.hasNext();) {
                template = (NotificationTemplate) it.next();
                // Each template is wrapped together with its own type, as the template reports it.
                NoticeTemplate noticeTemplate = new NoticeTemplateImpl(this.session, template, template.getType());
                returnTemplates.add(noticeTemplate);
            }
        } catch (ObjectNotFoundException e) {
            LOGGER.log(Level.SEVERE, "ERROR_GETTING_NOTIFICATION_TEMPLATE", e);
        } catch (ModelCommunicationException mce) {
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", mce);
            throw new ITIMUIException("ERROR_COMMUNICATION", mce);
        }

        return returnTemplates;
    }

    public List searchAdoptionRule(String namePattern) throws ITIMUIException {
        String prefix = "*";
        String suffix = "*";
        // The pattern is wrapped in asterisks and then converted to a regex by
        // FilterUtils.getEscapedRegex, so "web" is first "*web*".
        namePattern = new StringBuffer().append(prefix).append(namePattern).append(suffix).toString();
        namePattern = FilterUtils.getEscapedRegex(namePattern);

        // Both the pattern and the names are uppercased and the pattern is also case-insensitive,
        // so case never affects the match.
        Pattern pattern = Pattern.compile(namePattern.toUpperCase(),
                Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
        List results = new ArrayList();

        // get all the services
        Set policies = new HashSet();
        // Adoption rules are gathered from every service in the organization, so every service is
        // re-read through searchServices first.
        List services = searchServices("*");
        Service service;
        AdoptionRule adoptRule;

        for (int i = 0; i < services.size(); i++) {
            service = (Service) services.get(i);
            adoptRule = service.getAdoptionRule();

            if (adoptRule != null) {
                // The HashSet drops a rule shared by several services, by the rules' own equality.
                policies.add(adoptRule);
            }
        }
        Iterator iter = policies.iterator();
        Matcher m;
        while (iter.hasNext()) {
            adoptRule = (AdoptionRule) iter.next();
            // matches() needs the whole uppercased name to match, which the surrounding wildcards
            // make into a substring test.
            m = pattern.matcher(adoptRule.getName().toUpperCase());
            if (namePattern.equals("*") || namePattern.equals("") || m.matches()) {
                results.add(adoptRule);
            }
        }
        return results;
    }

    public List searchAdoptionRuleByServiceName(final String namePattern) throws ITIMUIException {
        // Rules from the services whose name or description matches are deduplicated in a HashSet;
        // unlike the policy searches there is no size cap here.
        Set policies = new HashSet();
        List services = searchServices(namePattern);

        Service service;
        AdoptionRule adoptRule;
        for (int i = 0; i < services.size(); i++) {
            service = (Service) services.get(i);
            adoptRule = service.getAdoptionRule();

            if (adoptRule != null) {
                policies.add(adoptRule);
            }
        }
        return new ArrayList(policies);
    }

    public List searchIdentityPolicy(final String namePattern) throws ITIMUIException {
        // Build the search filter
        String filter = null;

        // A null or empty pattern leaves the filter null and searches every identity policy in the
        // organization.
        if (namePattern != null && !namePattern.equals("")) {
            if (namePattern.equals("*")) {
                filter = "(|(erpolicyitemname=*)(description=*))";
            } else {
                String escapedNamePattern = FilterUtils.escapeSpecialCharactersForLDAPSearchFilter(namePattern);
                // The escaped pattern is matched as a substring of the policy name or the
                // description.
                filter = new StringBuffer().append("(|(erpolicyitemname=*")
                        .append(escapedNamePattern).append("*)(").append("description").append("=*")
                        .append(escapedNamePattern).append("*))").toString();
            }
        }

        // Setup the search results variables
        IdentityPolicyImpl policyImpl;

        ArrayList resultsList = new ArrayList();

        // The results are model IdentityPolicy objects sorted by policy name.
        List results = performSearch("IdentityPolicy", "erpolicyitemname", filter);

        // wrap every non-global policy found
        ListIterator resultsIt = results.listIterator();

        while (resultsIt.hasNext()) {

            IdentityPolicy policy = (IdentityPolicy) resultsIt.next();

            // Filter out the global Identity policies from the search
            // results
            DistinguishedName dn = policy.getDistinguishedName();

            // Don't return global policies
            if (dn.equals(new DistinguishedName(
                    new StringBuffer().append("erglobalid=00000000000000000006,ou=policies,")
                            .append(policy.getParentDN().getAsString()).toString()))
                    || dn
                            .equals(new DistinguishedName(new StringBuffer().append(
                                    "erglobalid=00000000000000000057,ou=policies,").append(
                                    policy.getParentDN().getAsString()).toString()))) {
                // skip
            } else {
                policyImpl = new IdentityPolicyImpl(this.session, policy);
                resultsList.add(policyImpl);
            }
        }
        return resultsList;
    }

    public List searchIdentityPolicyByServiceName(final String namePattern) throws ITIMUIException {
        // get all the services that match the criteria
        List services = searchServices(namePattern);

        // The LinkedHashSet keeps the first-seen order of identity policies while dropping ones
        // shared by several services.
        Set identityPolicySet = new LinkedHashSet();
        Iterator it = services.iterator();

        // stop once more policies than the search limit are collected
        while (it.hasNext()) {
            identityPolicySet.addAll(((Service) it.next()).getIdentityPolicies());
            // The cap is checked after each service, so the set can exceed the limit by the last
            // service's policies.
            if (identityPolicySet.size() > this.maxSearchResults) {
                break;
            }
        }

        return new ArrayList(identityPolicySet);
    }

    public RecertificationPolicy getGlobalRecertPolicy() throws ITIMUIException {
        RecertificationPolicy recertPolicy = null;
        AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(this.session);
        DistinguishedName tenantDN = (DistinguishedName) authObj.getProperty("tenant_dn");
        DistinguishedName orgDN = (DistinguishedName) authObj.getProperty("org_dn");
        // The search context is the tenant DN followed by the organization DN.
        CompoundDN logicalContext = new CompoundDN(tenantDN);
        logicalContext.append(orgDN);
        RecertPolicySearch recertPolicySearch = new RecertPolicySearch();
        RecertPolicyEntity recertPolicyEntity = null;
        RecertPolicy policy = null;
        SearchResults results = null;

        try {
            // A type 2 target with name "*" is the same type that searchRecertPolicy treats as
            // global.
            ServiceTarget serviceTarget = new ServiceTarget(2L, "*");
            results = recertPolicySearch.searchByServiceTarget(logicalContext, serviceTarget, new SearchParameters());

            // if no global policy exists yet, create and save a default one
            if (results.isEmpty()) {
                recertPolicy = new RecertificationPolicyImpl(this.session);
                recertPolicy.setGlobal(true);
                recertPolicy.setRecertificationPeriod(0);
                recertPolicy.setName("ITIM Express Global Recertification Policy");
                recertPolicy.setDescription("Default recertification policy for all services and service types.");
                recertPolicy.save();
            } else {
                SearchResultsIterator it = results.iterator();

                if (it.hasNext()) {
                    // Only the first entity is read; any further matches are ignored.
                    recertPolicyEntity = (RecertPolicyEntity) it.next();
                    policy = recertPolicyEntity.getDirectoryObject();
                }

                ServiceManager serviceManager = getServiceManager();
                // The global configuration comes from the ServiceManager for the tenant; a null
                // configuration leaves recertPolicy null, and the method returns null.
                RecertificationConfiguration recert = serviceManager.getGlobalRecertificationConfiguration(authObj, authObj
                        .getTenantDN());

                if (recert != null) {
                    // The name, description and DN of the found policy are copied onto the
                    // configuration wrapper, which is marked global.
                    recert.setName(policy.getName());
                    recert.setDescription(policy.getDescription());
                    recertPolicy = new RecertificationPolicyImpl(this.session, recert);
                    recertPolicy.setGlobal(true);
                    recertPolicy.setDN(policy.getDistinguishedName().getAsString());
                }
            }

        } catch (ObjectNotFoundException onfe) {
            LOGGER.log(Level.SEVERE, "ERROR_GETTING_RECERT_POLICY", onfe);
            throw new ITIMUIException("ERROR_GETTING_RECERT_POLICY", onfe);
        } catch (ModelCommunicationException mce) {
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", mce);
            throw new ITIMUIException("ERROR_COMMUNICATION", mce);
        } catch (PartialResultsException pre) {
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", pre);
            throw new ITIMUIException("ERROR_COMMUNICATION", pre);
        } catch (AuthorizationException ae) {
            LOGGER.log(Level.SEVERE, "ERROR_AUTHORIZATION", ae);
            throw new ITIMUIException("ERROR_AUTHORIZATION", ae);
        } catch (RemoteException e) {
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        } catch (ApplicationException ae) {
            LOGGER.log(Level.SEVERE, "ERROR_GETTING_RECERT_POLICY", ae);
            throw new ITIMUIException("ERROR_GETTING_RECERT_POLICY", ae);
        }

        catch (ITIMUIException iue) {
            throw iue;
        }

        finally {
            if (results != null) {
                // The search results are closed in finally on both the success and error paths.
                results.close();
            }
        }

        return recertPolicy;

    }

    public com.ibm.itim.ui.api.PasswordPolicy getGlobalPasswordPolicy() throws ITIMUIException {
        PasswordPolicyImpl policy = null;
        // find the global policy
        AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(this.session);
        DistinguishedName orgDN = (DistinguishedName) authObj.getProperty("org_dn");
        CompoundDN compoundDN = new CompoundDN(authObj.getTenantDN());
        compoundDN.append(orgDN);

        PasswordPolicySearch policySearch = new PasswordPolicySearch();

        try {
            // The fixed global filter is run under the tenant and organization context; an empty
            // result is reported as ERROR_GETTING_GLOBAL_PASSWORD_POLICY.
            SearchResults searchResults = policySearch.searchByFilter(compoundDN, FILTER_GLOBAL_PASSWORD_POLICY,
                    new SearchParameters());

            if (searchResults.isEmpty()) {
                throw new ITIMUIException("ERROR_GETTING_GLOBAL_PASSWORD_POLICY");
            } else {
                // The first entity of the results is taken, and any other match is ignored.
                PasswordPolicyEntity policyEntity = (PasswordPolicyEntity) searchResults.iterator().next();
                searchResults.close(); // a paged search holds its connection until closed
                policy = new PasswordPolicyImpl(this.session, policyEntity.getDirectoryObject());
            }

        } catch (ModelCommunicationException mce) {
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", mce);
            throw new ITIMUIException("ERROR_COMMUNICATION", mce);
        } catch (ObjectNotFoundException e) {
            LOGGER.log(Level.SEVERE, "ERROR_GETTING_GLOBAL_PASSWORD_POLICY", e);
            throw new ITIMUIException("ERROR_GETTING_GLOBAL_PASSWORD_POLICY", e);
        } catch (PartialResultsException e) {
            LOGGER.log(Level.SEVERE, "ERROR_GETTING_GLOBAL_PASSWORD_POLICY", e);
            throw new ITIMUIException("ERROR_GETTING_GLOBAL_PASSWORD_POLICY", e);
        }

        return policy;

    }

    public AdoptionRule getGlobalAdoptionRule() throws ITIMUIException {
        AdoptionRule adoptRule = null;
        AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(this.session);
        DistinguishedName tenantDN = (DistinguishedName) authObj.getProperty("tenant_dn");
        DistinguishedName orgDN = (DistinguishedName) authObj.getProperty("org_dn");
        CompoundDN logicalContext = new CompoundDN(tenantDN);
        logicalContext.append(orgDN);

        try {

            ServiceManager serviceManager = getServiceManager();

            // The system adoption rule for the organization context comes from the ServiceManager
            // and is wrapped with the third constructor argument set to true.
            AdoptionPolicy policy = serviceManager.getSystemAdoptionRule(authObj, logicalContext);
            adoptRule = new AdoptionRuleImpl(this.session, policy, true);

        } catch (ITIMUIException iue) {
            throw iue;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        }

        return adoptRule;
    }

    public com.ibm.itim.ui.api.IdentityPolicy getGlobalIdentityPolicy() throws ITIMUIException {
        com.ibm.itim.ui.api.IdentityPolicy identityPolicy = null;
        IdentityPolicySearch ids = new IdentityPolicySearch();
        SearchResults retCol = null;
        SearchParameters searchParams = new SearchParameters();
        searchParams.setScope(SearchParameters.ONELEVEL_SCOPE);
        AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(this.session);
        DistinguishedName orgDN = (DistinguishedName) authObj.getProperty("org_dn");
        // Unlike the other global lookups, the context here is only the organization DN, without
        // the tenant DN in front.
        CompoundDN logicalContext = new CompoundDN(orgDN);

        try {

            String baseFilter = "(erenabled=true)";
            String userClassFilter = "(eruserclass=Person)";
            // Joins the two terms into "(erenabled=true)(eruserclass=Person)", which needs the "&"
            // wrapper added below to be a valid filter.
            baseFilter = new StringBuffer().append(baseFilter).append(userClassFilter).toString();

            String f_ou = "";
            // policies targeting all services of every type
            String sp = "(|(erpolicytarget=2;\\*)(erreqpolicytarget=2;\\*))";
            // The full filter is
            // "(&(erenabled=true)(eruserclass=Person)(|(erpolicytarget=2;\*)(erreqpolicytarget=2;\*)))";
            // the backslash escapes the asterisk, so it matches the literal value "2;*" rather
            // than acting as a wildcard.
            f_ou = "(&" + baseFilter + sp + ")";

            retCol = ids.searchByFilter(logicalContext, f_ou, searchParams);

            // the last matching policy is returned
            Collection col = retCol.toCollection(new SearchResultsStatus());
            for (Iterator iter = col.iterator(); iter.hasNext();) {
                IdentityPolicyEntity policy = (IdentityPolicyEntity) iter.next();
                // Each wrapper is built with the third argument true, marking the wrapped policy
                // the same way for every match.
                identityPolicy = new IdentityPolicyImpl(this.session, policy.getDirectoryObject(), true);
            }
        } catch (ITIMUIException iue) {
            throw iue;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        } finally {
            if (retCol != null) {
                // The search results are closed in finally, including on the error paths.
                retCol.close();
            }
        }

        return identityPolicy;
    }

    public List searchWorkflowByServiceName(final String serviceName) throws ITIMUIException {

        Hashtable workflowList = new Hashtable();
        ArrayList workflowArray = new ArrayList();

        List services = searchServices(serviceName);
        // No matching services means no work, and an empty list is returned before the global
        // workflow or provisioning policy is read.
        if (services == null || services.size() == 0) {
            return workflowArray;
        }

        // The global workflow is loaded only so its DN can be compared and left out of the
        // results.
        WorkflowDefinitionImpl globalWf = (WorkflowDefinitionImpl) getGlobalWorkflow();
        // create a map of services and their associated workflow concatenated
        ProvisioningPolicy pp = getDefaultProvisioningPolicy();
        // Workflows are found through the entitlements of the default provisioning policy, each
        // naming a target and possibly a process DN.
        Collection entitlementList = pp.getEntitlements();
        Iterator entIter = entitlementList.iterator();

        while (entIter.hasNext()) {
            Entitlement ent = (Entitlement) entIter.next();
            ServiceTarget target = ent.getTarget();
            Iterator serviceList = services.iterator();
            DistinguishedName processDefDN = ent.getProcessDN();

            // Entitlements with no process DN have no workflow and are skipped.
            if (processDefDN == null) {
                continue;
            }

            String targetName = target.getTargetName();
            long targetType = target.getTargetType();
            // Only entitlements with a target name and a target type of 1 are compared with
            // service DNs; the others are skipped.
            if (targetName == null || targetType != 1) {
                // entitlement does not target a service instance
                continue;
            }

            // now correlate the different aspects of the entitlement
            while (serviceList.hasNext()) {
                Service service = (Service) serviceList.next();
                // A service matches when its DN string equals the entitlement's target name
                // exactly.
                if (service.getService().getDistinguishedName().getAsString().equals(targetName)) {
                    // associate the current service with its wf and store it
                    CustomProcess cp = getCustomProcess(this.session, processDefDN);
                    String wfDistinguishedName = cp.getDistinguishedName().getAsString();

                    // the global workflow is not listed
                    if (cp.getDistinguishedName().equals(globalWf.getDistinguishedName())) {
                        break;
                    }
                    // store the current service in a temp list
                    WorkflowDefinition workflow = (WorkflowDefinition) workflowList.get(wfDistinguishedName);
                    if (workflow == null) {
                        workflow = new WorkflowDefinitionImpl(this.session, cp);
                    }
                    workflow.getServices().add(service);
                    workflowList.put(wfDistinguishedName, workflow);

                    // Removing the matched service means it is assigned to at most one workflow,
                    // the one from the first entitlement that names it; the break right after
                    // keeps the stale iterator from being used again, since a fresh one is made
                    // per entitlement.
                    services.remove(service);
                    break;
                }
            }
        }

        if (workflowList.isEmpty()) {
            return workflowArray;
        }

        // The order of the returned workflows is the Hashtable's, not the order of the services or
        // entitlements.
        workflowArray.addAll(workflowList.values());
        return workflowArray;
    }

    public List searchWorkflowByName(final String workflowName) throws ITIMUIException {
        List workflowArray;
        // getWorkflows returns raw CustomProcess objects matched by name or description.
        List cpList = getWorkflows(workflowName);
        if (cpList == null || cpList.size() == 0) {
            return new ArrayList();
        }

        Hashtable workflowList = new Hashtable();
        // the global workflow is filtered from the search result

        WorkflowDefinitionImpl globalWf = (WorkflowDefinitionImpl) getGlobalWorkflow();
        for (int i = 0; i < cpList.size(); i++) {
            CustomProcess cp = (CustomProcess) cpList.get(i);
            // The global workflow and any workflow whose DN starts with a fixed erglobalid prefix
            // are left out; each remaining workflow is put in the map up front, so workflows with
            // no services are still returned.
            if (!cp.getDistinguishedName().equals(globalWf.getDistinguishedName())
                    && (!cp.getDistinguishedName().getAsString().startsWith("erglobalid=00000000000000000051"))) {
                workflowList.put(cp.getDistinguishedName().getAsString(), new WorkflowDefinitionImpl(this.session, cp));
            }
        }

        // create a map of services and their associated workflow concatenated
        ProvisioningPolicy pp = getDefaultProvisioningPolicy();
        Collection entitlementList = pp.getEntitlements();
        Iterator entIter = entitlementList.iterator();

        while (entIter.hasNext()) {
            Entitlement ent = (Entitlement) entIter.next();
            ServiceTarget target = ent.getTarget();

            DistinguishedName processDefDN = ent.getProcessDN();
            if (processDefDN == null) {
                continue;
            }
            // now correlate the different aspects of the entitlement
            CustomProcess cp = getCustomProcess(this.session, processDefDN);
            String entWFDistinguishedName = cp.getDistinguishedName().getAsString();

            Iterator cpIterator = cpList.iterator();
            while (cpIterator.hasNext()) {
                CustomProcess tempCP = (CustomProcess) cpIterator.next();

                // Only entitlements whose workflow DN equals that of a search hit add services;
                // others are passed over.
                if (tempCP.getDistinguishedName().getAsString().equals(entWFDistinguishedName)) {
                    WorkflowDefinitionImpl workflow = (WorkflowDefinitionImpl) workflowList.get(entWFDistinguishedName);
                    // A workflow missing from the map, which happens for the excluded ones, gets a
                    // fresh wrapper here and is dropped again by the check below.
                    if (workflow == null) {
                        workflow = new WorkflowDefinitionImpl(this.session, cp);
                    }

                    // add the service if there is one
                    String targetName = target.getTargetName();
                    long targetType = target.getTargetType();
                    // A type 1 target with a name is read as a service by DN and added to the
                    // workflow's service list.
                    if (targetName != null && targetType == 1) {
                        Service service = getServiceByDNStr(targetName);
                        if (service != null) {
                            workflow.getServices().add(service);
                        }
                    }
                    // associate the current workflow with the service and store
                    // it

                    if (!workflow.getDistinguishedName().equals(globalWf.getDistinguishedName())
                            && (!workflow.getDistinguishedName().getAsString().startsWith(
                                    "erglobalid=00000000000000000051"))) {
                        workflowList.put(entWFDistinguishedName, workflow);
                    }
                    break;
                }
            }
        }

        if (workflowList.isEmpty()) {
            return new ArrayList();
        }

        workflowArray = new ArrayList(workflowList.values());
        return workflowArray;
    }

    CustomProcess getCustomProcess(final HttpSession sess, final DistinguishedName dn) throws ITIMUIException {
        WfDesignerManager wfDesignerManager = getWfDesignerManager();

        try {
            // Uses the authentication object of the session passed in, not this object's session;
            // transport errors map to ERROR_COMMUNICATION and every other exception to
            // ERROR_GETTING_SEARCH_RESULTS.
            return wfDesignerManager.getWfDef(ServerCallUtils.getAuthenticationObject(sess), dn);
        } catch (RemoteException e) {
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "ERROR_GETTING_SEARCH_RESULTS", e);
            throw new ITIMUIException("ERROR_GETTING_SEARCH_RESULTS", e);
        }
    }

    /**
     * Returns the default {@link ProvisioningPolicy} taken from the system instance.
     *
     * @return The {@link ProvisioningPolicy} representing the default policy.
     */
    protected ProvisioningPolicy getDefaultProvisioningPolicy() throws ITIMUIException {
        // The system instance's default policy must be a ProvisioningPolicyImpl so the model
        // ProvisioningPolicy inside it can be returned.
        ProvisioningPolicyImpl ppi = (ProvisioningPolicyImpl) (AbstractITIMManagerFactory.getFactory().getSystemInstance(
                this.session).getDefaultProvisioningPolicy());
        return ppi.getProvisioningPolicy();
    }

    private com.ibm.itim.dataservices.model.domain.Service getService(
            com.ibm.itim.dataservices.model.domain.Service service, final ServiceManager serviceManager,
            final AuthenticationObject authObj) throws ITIMUIException {
        try {
            // The service is re-read by its DN string through the given manager, which must not
            // yet have been removed by the caller.
            service = serviceManager.getService(authObj, service.getDistinguishedName().getAsString());
        } catch (ApplicationException ae) {
            LOGGER.log(Level.SEVERE, "ERROR_GETTING_SEARCH_RESULTS", ae);
            throw new ITIMUIException("ERROR_GETTING_SEARCH_RESULTS", ae);
        } catch (RemoteException e) {
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        }
        return service;
    }

    ServiceManager getServiceManager() throws ITIMUIException {
        // Each call gets a bean from the factory; searchServices and lookupPersonalPasswordService
        // remove the returned bean in finally.
        return this.ejbFactory.getServiceManager();
    }

    WfDesignerManager getWfDesignerManager() throws ITIMUIException {
        return this.ejbFactory.getWfDesignerManager();
    }

    public String getTodoXML(final Locale locale, final RFITodo rfi) throws ITIMUIException {
        XMLFetchHelper fetchHelper = new XMLFetchHelper(this.session, locale);
        return fetchHelper.fetchTodoXML(rfi);
    }

    public List searchDirectory(final com.ibm.itim.ui.api.SearchRequest searchRequest) throws ITIMUIException {
        // Runs the request as a directory search, then pages and wraps the open results;
        // extractSearchResults closes them.
        SearchResultsMO resultsMO = performSearch(searchRequest);
        return extractSearchResults(resultsMO);
    }

    public Collection searchCustomLDAPClasses(final String filter) throws ITIMUIException {
        LDAPSchemaHelper helper = new LDAPSchemaHelper(this.session);
        // The custom LDAP classes from the schema helper are narrowed by
        // SearchHelper.filterCollection using the given filter.
        return SearchHelper.filterCollection(helper.getCustomLDAPClasses(), filter);
    }

    public Collection getLDAPClasses() throws ITIMUIException {
        LDAPSchemaHelper helper = new LDAPSchemaHelper(this.session);
        return helper.getAllLDAPClasses();
    }

    private PlatformContext getPlatformContext() throws ITIMUIException {
        PlatformContext platformContext = null;

        try {
            // Same error mapping as the inline lookup in performSearch, including the key with a
            // trailing space.
            platformContext = ServerCallUtils.getPlatformContext();
        } catch (ApplicationException ae) {
            LOGGER.log(Level.SEVERE, "ERROR_GETTING_PLATFORM ", ae);
            throw new ITIMUIException("ERROR_GETTING_PLATFORM ", ae);

        } catch (RemoteException e) {
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);

        }
        return platformContext;
    }

    /**
     * Performs a search based on the search parameters passed in
     *
     * @param request
     *                SearchRequest object describing the search
     * @return SearchResultsMO object representing the search results
     * @throws ITIMUIException
     *                 if errors occur during search performance
     */
    protected SearchResultsMO performSearch(final com.ibm.itim.ui.api.SearchRequest request) throws ITIMUIException {

        AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(this.session);
        Subject subject = ServerCallUtils.getJaasSubject(this.session);
        PlatformContext platformContext = getPlatformContext();

        DistinguishedName tenantDN = (DistinguishedName) authObj.getProperty("tenant_dn");
        DistinguishedName orgDN = (DistinguishedName) authObj.getProperty("org_dn");
        // The logical context is passed as a two-element list, tenant DN then organization DN.
        List logicalContext = new ArrayList();
        logicalContext.add(tenantDN);
        logicalContext.add(orgDN);
        request.setLogicalContext(logicalContext);

        SearchMO searchMO = new SearchMO(platformContext, subject);
        LOGGER.finest("SEARCH REQUEST:" + ((DetailedSearchRequest) request).getLegacySearchRequest());
        // The request must implement DetailedSearchRequest, since the legacy SearchRequest it
        // wraps is what gets mapped onto the SearchMO.
        searchMO.mapToSearchMO((SearchRequest) ((DetailedSearchRequest) request).getLegacySearchRequest());
        searchMO.setPageSize(this.maxPageSize);

        // A non-empty context DN sets the search context to that DN; null or empty leaves the
        // mapped context alone.
        if (request.getContextDN() != null && request.getContextDN().length() != 0) {
            searchMO.setContext(new CompoundDN(new DistinguishedName(request.getContextDN())));
        }

        if (request.getObjectProfileName() != null) {
            searchMO.setProfileName(request.getObjectProfileName());
        }

        SearchResultsMO resultsMO = null;

        try {
            resultsMO = searchMO.execute();
        } catch (ApplicationException ae) {
            LOGGER.log(Level.SEVERE, "ERROR_EXECUTING_SEARCH", ae);
            throw new ITIMUIException("ERROR_EXECUTING_SEARCH", ae);

        } catch (RemoteException e) {
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        }
        // The results are returned open; the caller must close them, which extractSearchResults
        // does in its finally block.
        return resultsMO;
    }

    private List extractSearchResults(final SearchResultsMO resultsMO) throws ITIMUIException {
        // get the search results as a List
        List resultsList = new ArrayList();

        if (resultsMO != null) {
            try {
                int pageCount = resultsMO.getPageCount(this.maxPages);
                for (int i = 0; i < pageCount; i++) {
                    Collection resultsCollection = resultsMO.getPage(i);
                    Iterator iter = resultsCollection.iterator();
                    while (iter.hasNext()) {
                        // Each model directory object is wrapped in a DirectoryObjectImpl before
                        // it is added, so callers get UI objects.
                        DirectoryObject dobj = new DirectoryObjectImpl(
                                (com.ibm.itim.dataservices.model.DirectoryObject) iter.next());
                        resultsList.add(dobj);
                    }

                    // there are more than maxSearchResults results
                    if (resultsList.size() > this.maxSearchResults) {
                        break;
                    }
                }
            } catch (ApplicationException ae) {
                LOGGER.log(Level.SEVERE, "ERROR_GETTING_SEARCH_RESULTS", ae);
                throw new ITIMUIException("ERROR_GETTING_SEARCH_RESULTS", ae);

            } catch (RemoteException e) {
                LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
                throw new ITIMUIException("ERROR_COMMUNICATION", e);

            } finally {
                // close results
                try {
                    // Closing happens whether paging succeeded or not, and any error while closing
                    // is discarded.
                    resultsMO.close();
                } catch (Exception cause) {
                    // nop
                }
            }
        }

        return resultsList;
    }

    /**
     * Retrieve the list of mail templates defined in the system.
     *
     * @return the list of mail templates
     */
    public List getMailTemplates() throws ITIMUIException {
        AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(this.session);
        DistinguishedName tenantDN = (DistinguishedName) authObj.getProperty("tenant_dn");
        List returnTemplates = new ArrayList();
        DirectorySystemEntity dirSystemEntity;
        DirectorySystemSearch dirSystemSearch = new DirectorySystemSearch();

        try {
            // The tenant's directory system entry leads to its mail template configuration, whose
            // notification templates are each wrapped in a MailTemplateImpl.
            dirSystemEntity = dirSystemSearch.lookup(tenantDN);
            Collection templates = dirSystemEntity.getMailTemplateConfigurationEntity().getNotificationTemplates();

            for (Iterator it = templates.iterator(); it.hasNext();) {
                NotificationTemplate template = (NotificationTemplate) it.next();
                MailTemplate mailTemplate = new MailTemplateImpl(template, this.session);
                returnTemplates.add(mailTemplate);
            }
        } catch (ObjectNotFoundException e) {
            // A missing tenant entry is reported as ERROR_INTERNAL rather than as an empty list.
            LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", e);
            throw new ITIMUIException("ERROR_INTERNAL", e);
        } catch (ModelCommunicationException mce) {
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", mce);
            throw new ITIMUIException("ERROR_COMMUNICATION", mce);
        }

        return returnTemplates;
    }

    public Collection getCustomLDAPClasses() throws ITIMUIException {
        LDAPSchemaHelper helper = new LDAPSchemaHelper(this.session);
        return helper.getCustomLDAPClasses();
    }

    public Collection getCustomClassesExcludingSuper(final String filter) throws ITIMUIException {
        LDAPSchemaHelper helper = new LDAPSchemaHelper(this.session);
        // The helper's custom classes excluding superclasses are narrowed by the given filter.
        return SearchHelper.filterCollection(helper.getCustomClassesExcludingSuper(), filter);
    }

    public Collection getLDAPClassAttributes(final String className) throws ITIMUIException {
        LDAPSchemaHelper helper = new LDAPSchemaHelper(this.session);
        return helper.getLDAPClassAttributes(className);
    }

    public Collection getAllSchemaAttributes() throws ITIMUIException {
        LDAPSchemaHelper helper = new LDAPSchemaHelper(this.session);
        Collection attributes = new ArrayList();
        // Each schema attribute's OID, name, syntax, equality rule and single-valued flag are
        // copied into a new SchemaAttributeImpl whose last argument is false.
        for (Iterator i = helper.getAllSchemaAttributes().iterator(); i.hasNext();) {
            SchemaAttribute attribute = (SchemaAttribute) i.next();
            attributes.add(new SchemaAttributeImpl(attribute.getOID(), attribute.getName(), attribute.getSyntax(), attribute
                    .getEquality(), attribute.isSingleValued(), false));
        }

        return attributes;
    }

    protected static PlatformContext getPlatform() throws ITIMUIException {
        try {
            // Static variant of the platform lookup that wraps both exception types without
            // logging or a message key.
            return ServerCallUtils.getPlatformContext();
        } catch (RemoteException e) {
            throw new ITIMUIException(e);
        } catch (ApplicationException e) {
            throw new ITIMUIException(e);
        }
    }

    protected RequestManager getRequestManager() throws ITIMUIException {
        return this.ejbFactory.getRequestManager();
    }

    private Collection getOwner(final List activityHistory) throws ITIMUIException {
        Collection owners = new ArrayList();
        AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(this.session);
        DistinguishedName tenantDN = (DistinguishedName) authObj.getProperty("tenant_dn");
        // Accounts are searched only under the tenant DN, not the organization.
        CompoundDN compoundDN = new CompoundDN(tenantDN);
        Iterator ite = activityHistory.iterator();
        while (ite.hasNext()) {
            EventAudit eventAudit = (EventAudit) ite.next();
            String eventType = eventAudit.getEventType();
            // pick the participant according to the event type
            Participant participantInfo = null;
            // The event type decides which audit subclass is cast to for the participant; "AT" and
            // "AE" events, and any type not listed, give no participant and are skipped.
            if (eventType.equals("PC")
                    || eventType.equals("AD")
                    || eventType.equals("IF")) {
                participantInfo = ((DataEventAudit) eventAudit).getParticipant();
            } else if (eventType.equals("AA")) {
                participantInfo = ((AssignmentEventAudit) eventAudit).getParticipant();
            } else if (eventType.equals("CM")) {
                participantInfo = ((CompleteManualActivityEventAudit) eventAudit).getParticipant();
            } else if (eventType.equals("PD")) {
                participantInfo = ((PasswordPickupEventAudit) eventAudit).getParticipant();
            } else if (eventType.equals("AT")) {
                // no participant
            } else if (eventType.equals("AE")) {
                // no participant
            }

            else if (eventType.equals("AP") || eventType.equals("AX")) {
                participantInfo = ((ParticipantResolveFailureEventAudit) eventAudit).getParticipant();
            }
            if (participantInfo != null) {
                Collection accounts = new Vector(0);

                try {
                    // Accounts whose user ID equals the participant ID are looked up;
                    // communication and not-found errors are logged at FINE and leave the empty
                    // Vector, so that event adds no owners.
                    accounts = new AccountSearch().searchByUserID(compoundDN, participantInfo.getId(), new SearchParameters(),
                            false);
                } catch (ModelCommunicationException mce) {
                    LOGGER.fine(mce.getMessage());
                } catch (ObjectNotFoundException onfe) {
                    LOGGER.fine(onfe.getMessage());
                }

                if (accounts != null) {
                    for (Iterator ita = accounts.iterator(); ita.hasNext();) {
                        AccountEntity aE = (AccountEntity) ita.next();
                        PersonEntity pE = null;
                        try {
                            pE = aE.getOwner();
                        } catch (ModelCommunicationException mce) {
                            LOGGER.fine(mce.getMessage());
                        } catch (ModelIntegrityException mce2) {
                            LOGGER.fine(mce2.getMessage());
                        }
                        // One PersonImpl is added per matching account, so a person owning several
                        // such accounts appears more than once.
                        Person person = new PersonImpl(this.session,
                                (com.ibm.itim.dataservices.model.domain.Person) pE.getDirectoryObject());
                        owners.add(person);
                    }

                    LOGGER.finest(new Integer(accounts.size()).toString());
                }
            }
        }
        return owners;
    }

    public String[] getPersonAttributeNames() throws ITIMUIException {
        Collection nameCollection = null;
        SearchBuilder searchBuilder = null;
        try {
            searchBuilder = getSearchBuilder();
            // The Person profile's searchable attribute names come from the SearchBuilder bean;
            // searchPersonsByProfile builds its filter from them.
            nameCollection = searchBuilder.getAttributes(ServerCallUtils.getAuthenticationObject(this.session), PROFILE_PERSON);
        } catch (RemoteException e) {
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        } catch (AuthorizationException ae) {
            LOGGER.log(Level.SEVERE, "ERROR_AUTHORIZATION", ae);
            throw new ITIMUIException("ERROR_AUTHORIZATION", ae);
        } catch (AppProcessingException ape) {
            LOGGER.log(Level.SEVERE, "ERROR_RETRIEVE_PERSON_ATTRS", ape);
            throw new ITIMUIException("ERROR_RETRIEVE_PERSON_ATTRS", ape);
        } catch (ApplicationException ae) {
            LOGGER.log(Level.SEVERE, "ERROR_RETRIEVE_PERSON_ATTRS", ae);
            throw new ITIMUIException("ERROR_RETRIEVE_PERSON_ATTRS", ae);
        }

        // The collection is copied into a String array of the same size, in the collection's
        // iteration order.
        return (String[]) nameCollection.toArray(new String[nameCollection.size()]);
    }

    protected SearchBuilder getSearchBuilder() throws ITIMUIException {
        return this.ejbFactory.getSearchBuilder();
    }

    private Collection getProcessDetails(final long processId) throws ITIMUIException {
        AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(this.session);
        Collection processDetails = new Vector();
        RequestManager reqManager = null;
        try {
            reqManager = getRequestManager();
            // The empty Vector is replaced by the RequestManager's details for the process ID.
            processDetails = reqManager.getProcessDetails(authObj, processId);
        } catch (AppProcessingException e) {
            throw new ITIMUIException(e);
        } catch (RemoteException e) {
            throw new ITIMUIException(e);
        } catch (ApplicationException e) {
            throw new ITIMUIException(e);
        } finally {
            try {
                // The bean is removed in finally whenever it was obtained, and removal errors are
                // ignored so they don't replace an earlier exception.
                if (reqManager != null) {
                    reqManager.remove();
                }
            } catch (RemoveException e) {
            } catch (RemoteException e) {
            }
        }
        return processDetails;
    }

    public WorkflowDefinition getGlobalWorkflow() throws ITIMUIException {
        AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(this.session);
        DistinguishedName orgDN = (DistinguishedName) authObj.getProperty("org_dn");
        CompoundDN compoundDN = new CompoundDN(authObj.getTenantDN());
        compoundDN.append(orgDN);

        CustomProcessSearch cpSearch = new CustomProcessSearch();

        try {
            // The fixed global filter is run under the tenant and organization context; an empty
            // result throws ERROR_LOADING_GLOBAL_WF.
            SearchResults searchResults = cpSearch.searchByFilter(compoundDN, FILTER_GLOBAL_WORKFLOW, new SearchParameters());

            if (searchResults.isEmpty()) {
                throw new ITIMUIException("ERROR_LOADING_GLOBAL_WF");
            } else {
                // The first entity is taken and wrapped with the third argument true; the same
                // flag marks the global policy wrappers elsewhere in this class.
                CustomProcessEntity globalWorkflowEntity = (CustomProcessEntity) searchResults.iterator().next();
                searchResults.close(); // a paged search holds its connection until closed
                return new WorkflowDefinitionImpl(this.session, (CustomProcess) globalWorkflowEntity.getDirectoryObject(), true);
            }

        } catch (ModelCommunicationException mce) {
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", mce);
            throw new ITIMUIException("ERROR_COMMUNICATION", mce);
        } catch (ObjectNotFoundException e) {
            LOGGER.log(Level.SEVERE, "ERROR_LOADING_GLOBAL_WF", e);
            throw new ITIMUIException("ERROR_LOADING_GLOBAL_WF", e);
        } catch (PartialResultsException e) {
            LOGGER.log(Level.SEVERE, "ERROR_LOADING_GLOBAL_WF", e);
            throw new ITIMUIException("ERROR_LOADING_GLOBAL_WF", e);
        }

    }

    public boolean isDirectoryObjectInLDAP(final String dn) throws ITIMUIException {
        boolean isFound = false;
        DirectorySystemSearch directorySystemSearch = new DirectorySystemSearch();
        DirectorySystemEntity directorySystemEntity = null;
        try {
            // A missing entry raises ObjectNotFoundException, which is reported as
            // ERROR_COMMUNICATION, so false comes back only when the lookup returns null.
            directorySystemEntity = directorySystemSearch.lookup(new DistinguishedName(dn));
        } catch (ObjectNotFoundException onfe) {
            throw new ITIMUIException("ERROR_COMMUNICATION", onfe);
        } catch (ModelCommunicationException mce) {
            throw new ITIMUIException("ERROR_COMMUNICATION", mce);
        }
        if (directorySystemEntity != null) {
            isFound = true;
        }
        return isFound;
    }
}
