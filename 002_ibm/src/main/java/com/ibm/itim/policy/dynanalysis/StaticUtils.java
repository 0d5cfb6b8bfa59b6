/*
 * Collects static helpers for policy analysis: reading LDAP schema attribute definitions, building
 * AccountDescription objects from accounts, owners and services, resolving a service's
 * non-compliance action, testing for prerequisite services, and searching for the accounts a
 * person owns on a service. Directory and schema failures are mostly rethrown as
 * PolicyAnalysisException, carrying a message key and the name or DN involved. accountExists runs
 * a one-entry search through getOwnedAccounts and closes the open SearchResults it gets back in a
 * finally block. The only shared mutable state is the LDAPSchema instance that every schema lookup
 * reuses.
 */
package com.ibm.itim.policy.dynanalysis;

import com.ibm.itim.dataservices.dit.DITLayout;
import com.ibm.itim.dataservices.dit.DITLayoutManager;
import com.ibm.itim.dataservices.dit.NamingAuthority;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.PartialResultsException;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.domain.Account;
import com.ibm.itim.dataservices.model.domain.AccountEntity;
import com.ibm.itim.dataservices.model.domain.AccountSearch;
import com.ibm.itim.dataservices.model.domain.DirectorySystem;
import com.ibm.itim.dataservices.model.domain.DirectorySystemEntity;
import com.ibm.itim.dataservices.model.domain.DirectorySystemSearch;
import com.ibm.itim.dataservices.model.domain.PersonEntity;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.dataservices.model.domain.ServiceEntity;
import com.ibm.itim.dataservices.model.system.SystemUser;
import com.ibm.itim.dataservices.model.system.SystemUserSearch;
import com.ibm.itim.dataservices.schema.LDAPSchema;
import com.ibm.itim.dataservices.schema.SchemaAttribute;
import com.ibm.itim.dataservices.schema.SchemaEntryNotFoundException;
import com.ibm.itim.dataservices.schema.SchemaException;
import com.ibm.itim.dataservices.util.FilterFactory;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.logging.SystemLog;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Utility class for use by all policy analysis mechanisms.
 * <p>
 * Utility methods are provided for:</br>
 * - checking schema attributes</br>
 * - retrieving accounts of an owner</br>
 * - determining whether a given service has prerequisites</br>
 * - fetching special settings of a service and / or directory system</br>
 * - converting entity objects into a generic description</br>
 * </br>
 * This class provides only static methods.
 * </p>
 */
class StaticUtils
{
	private static final String CLASS_NAME = StaticUtils.class.getName();
	/**
	 * Trace output is keyed by this class name; exceptions are traced here before being wrapped or
	 * swallowed.
	 */
	private static final PDLogger traceLogger = JLogUtil.getTraceLogger(CLASS_NAME);
    /**
     * Used for the error-level message written when an owner's accounts cannot be searched.
     */
    private static final SystemLog messageLogger = SystemLog.getInstance();

	/**
	 * Created on the first getSchemaAttribute call and reused by every later schema lookup,
	 * including those from isSingleValued and isCaseSensitive.
	 */
	private static LDAPSchema s_ldapSchema = null;
	/**
	 * Attribute syntaxes are compared against this exact string; no other syntax makes
	 * isCaseSensitive return true.
	 */
	private final static String CASE_ENFORCED_STRING_SYNTAX =
			"1.3.6.1.4.1.1466.115.121.1.26";

    /**
     * Get a recipient description from an account object.
     */
    public static AccountDescription getAccountDescription(Account account,
            ServiceEntity serviceEntity, PersonEntity personEntity)
    {
    	// Each argument may be null; the fields fed by a null argument are left unset, so
    	// accountExists can describe a missing account with only the owner and service.
    	AccountDescription description = new AccountDescription();

    	if (account != null)
    	{
    		description.setAccountDN(account.getDistinguishedName());
    		description.setUid(account.getUserId());
    		description.setAccountStatus(account.getStatus());
    	}
    	if (personEntity != null)
    	{
    		description.setOwnerName(personEntity.getDirectoryObject().getName());
    		description.setOwnerDN(personEntity.getDistinguishedName());
    	}
    	if (serviceEntity != null)
    	{
    		description.setServiceDN(serviceEntity.getDistinguishedName());
    		description.setServiceName(serviceEntity.getDirectoryObject().getName());
    	}
    	return description;
    }

    /**
     * Obtain an account description from an account LDAP entry.
     */
    public static AccountDescription getAccountDescription(AccountEntity accountEntity)
    	throws ModelCommunicationException, PolicyAnalysisException
    {
    	AccountDescription description = new AccountDescription();
    	// accountEntity must be non-null and its directory object must be an Account, or the cast
    	// throws ClassCastException.
    	description.setAccountDN(accountEntity.getDistinguishedName());
    	description.setUid(((Account)accountEntity.getDirectoryObject()).getUserId());
    	description.setAccountStatus(((Account)accountEntity.getDirectoryObject()).getStatus());
    	// Account fields are filled first, then owner, then service; if either lookup fails the
    	// partly filled description is discarded and only the exception reaches the caller.
    	try
    	{
            PersonEntity personEntity = accountEntity.getOwner();
        	description.setOwnerName(personEntity.getDirectoryObject().getName());
        	description.setOwnerDN(personEntity.getDistinguishedName());
    	}
    	catch (ModelIntegrityException mie)
    	{
        	traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getAccountDescription", mie);
    		// An owner lookup that breaks model integrity is reported under the account's name,
    		// with the original exception kept as the cause.
    		throw new PolicyAnalysisException("com.ibm.itim.policy.dynanalysis.INTEGRITY_ERROR",
    			new Object[]{accountEntity.getDirectoryObject().getName()}, mie);
    	}
        try
        {
	        ServiceEntity serviceEntity = accountEntity.getService();
	        description.setServiceDN(serviceEntity.getDistinguishedName());
	        description.setServiceName(serviceEntity.getDirectoryObject().getName());
        }
        catch (ObjectNotFoundException one)
        {
        	traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getAccountDescription", one);
        	// The account still knows its service DN even when the service entry is gone, so that
        	// DN goes into the error message.
        	Account account = (Account)accountEntity.getDirectoryObject();
        	throw new PolicyAnalysisException("com.ibm.itim.policy.dynanalysis.SERVICE_NOT_FOUND_ERROR",
        			new Object[]{account.getServiceDN()}, one);
        }

        return description;
    }

    /**
     * Get the LDAP Schema definition for an attribute.
     */
    public static SchemaAttribute getSchemaAttribute(String attrName)
    	throws PolicyAnalysisException
    {
    	SchemaAttribute sa;

    	try
    	{
            // The schema object is built lazily on first use; later calls skip construction and
            // query the cached instance.
            if (s_ldapSchema == null)
            {
                s_ldapSchema = new LDAPSchema();
            }
            sa = s_ldapSchema.getAttributeSchema(attrName);
    	}
    	catch (SchemaEntryNotFoundException senfe)
    	{
           // A missing attribute definition and a general schema failure both end as the same
           // SCHEMA_ERROR key with the attribute name, so callers cannot tell them apart by
           // message key.
           traceLogger.exception(Level.DEBUG_MAX, CLASS_NAME,
                                          "validateAllowedValues",
                                          senfe);
           throw new PolicyAnalysisException("com.ibm.itim.policy.dynanalysis.SCHEMA_ERROR",
                                           new Object[]{attrName});
    	}
    	catch (SchemaException se)
    	{
           traceLogger.exception(Level.DEBUG_MAX, CLASS_NAME,
                                          "validateAllowedValues",
                                          se);
           throw new PolicyAnalysisException("com.ibm.itim.policy.dynanalysis.SCHEMA_ERROR",
                                           new Object[]{attrName});
    	}
    	return sa;
    }

    /**
     * Determine whether an LDAP attribute is single-valued or not.
     */
    static boolean isSingleValued(String attrName)
    	throws PolicyAnalysisException
    {
    	// Any schema failure surfaces as PolicyAnalysisException from getSchemaAttribute rather
    	// than as a false result.
    	return getSchemaAttribute(attrName).isSingleValued();
    }
    
    /**
     * Determine whether an LDAP attribute definition indicates that 
     * values of that attribute should be compared case-dependently or not.
     */
    public static boolean isCaseSensitive(String attrName)
		throws PolicyAnalysisException {
		SchemaAttribute sa = getSchemaAttribute(attrName);
		String syntax = sa.getSyntax();
		// Exact string equality on the syntax identifier; an attribute with any other syntax is
		// treated as case-insensitive.
		return syntax.equals(CASE_ENFORCED_STRING_SYNTAX);
	}

    /**
     * Get the non-compliance settings for a service (which may in turn be
     * derived from the settings of the directory system (parent tenant)
     * of the service).
     */
    public static int getNonComplianceAction(Service service) throws ModelCommunicationException,
                    PolicyAnalysisException
	{
        int nonComplianceAction;

        try
        {
            // The service's own setting is returned unchanged unless it equals USE_GLOBAL.
            nonComplianceAction = service.getNonComplianceAction();
            // 4: the setting is taken from the directory system
            if (nonComplianceAction == AccountAuthority.USE_GLOBAL)
            {
                DirectorySystemSearch dss = new DirectorySystemSearch();
                // The directory system is found through the service's tenant DN; if no entry
                // exists there, ObjectNotFoundException becomes the
                // GLOBAL_COMPLIANCE_SETTING_NOT_FOUND_ERROR below.
                DirectorySystemEntity dse = dss.lookup(service.getTenantDN());
                DirectorySystem ds = (DirectorySystem)dse.getDirectoryObject();
                // The directory system's value replaces the service's, so a service set to
                // USE_GLOBAL under a directory system holding some other value yields that other
                // value.
                nonComplianceAction = ds.getNonComplianceAction();
            }
        }
        catch (ObjectNotFoundException onfe)
        {
            traceLogger.exception(Level.DEBUG_MAX, CLASS_NAME,
                                           "getNonComplianceAction", onfe);
            throw new PolicyAnalysisException("com.ibm.itim.policy.dynanalysis.GLOBAL_COMPLIANCE_SETTING_NOT_FOUND_ERROR",
                                              new Object[]{}, onfe);
        }

		return nonComplianceAction;
	}

    /**
     * Determine whether a person already has an account on a given service.
     */
    static boolean accountExists(PersonEntity personEntity, ServiceEntity serviceEntity,
    		PersonAccountActions personAccountActions)
    	throws PolicyAnalysisException, ModelCommunicationException,
    	PartialResultsException
    {
    	SearchResults accounts = null;
    	boolean accountExists = false;

    	try
    	{
        	// Only existence matters, so the search asks for at most one entry and only the eruid
        	// attribute, keeping the directory query small.
        	SearchParameters params = new SearchParameters();
        	params.setSizeLimit(1L);
    	    ArrayList attributes = new ArrayList();
            attributes.add("eruid");
            params.setAttributes(attributes);
            accounts = getOwnedAccounts(personEntity, serviceEntity, params);
            // A null or empty result means no account, so false is returned.
            accountExists = ((accounts != null) && (!accounts.isEmpty()));
    	}
    	catch (ObjectNotFoundException onfe)
    	{
            // When the owner or service entry cannot be found, the method records an account error
            // and returns false instead of throwing.
            traceLogger.exception(Level.DEBUG_MAX, CLASS_NAME,
                                           "accountExists", onfe);
            // It is possible that the owner no longer exists. If this is the
            // case, we can record errors for that owner.
    		AccountAnalysisError aae = new AccountAnalysisError();
       	    // The description carries only owner and service, since no account was found.
       	    AccountDescription accountDescription = getAccountDescription(
       			    null, serviceEntity, personEntity);
            aae.setAccountDescription(accountDescription);
            EntityError entityError = new EntityError();
            entityError.setException(onfe);
            entityError.setEntityType(3);
            entityError.setEntityErrorType(0);
            aae.setAccountError(entityError);
            if (personAccountActions == null)
            {
                personAccountActions = new PersonAccountActions();
    	    }
            personAccountActions.addAccountError(aae);

    		messageLogger.logError(CLASS_NAME, "accountExists",
                    "com.ibm.itim.policy.dynanalysis.PERSON_NOT_FOUND_ERROR",
                    personEntity.getDistinguishedName().toString());
    	}
    	finally
    	{
            // Results are closed whether the search succeeded or not; accounts stays null if
            // getOwnedAccounts threw, so nothing is closed then.
            if (accounts != null)
            {
            	accounts.close();
            }
    	}

    	return accountExists;
    }

    /**
     * Determine whether a service has any prerequisite services.
     */
    public static boolean hasPrerequisites(Collection serviceEntities)
    		 throws ModelCommunicationException, ModelIntegrityException
    {
        boolean result = false;

        // A null or empty collection gives false; every element must be a ServiceEntity or the
        // cast throws.
        if (serviceEntities != null)
        {
	        for (Iterator iter = serviceEntities.iterator(); iter.hasNext();)
	        {
	            ServiceEntity serviceEntity = (ServiceEntity)iter.next();
	            Collection prerequisites = serviceEntity.getPrerequisites();
	            if ((prerequisites != null) && (!prerequisites.isEmpty()))
	            {
	                // The loop stops at the first service with a non-empty prerequisite list; for
	                // example, three services where only the second has prerequisites return true
	                // after two lookups.
	                result = true;
	                break;
	            }
	        }
        }
        return result;
    }

    /**
     * Retrieve the accounts of the person that belong to a given service.
     */
    static SearchResults getOwnedAccounts(PersonEntity personEntity,
          ServiceEntity serviceEntity, SearchParameters params)
        throws ModelCommunicationException, ObjectNotFoundException,
        PartialResultsException
    {
    	DITLayout layout = DITLayoutManager.getInstance().getLayout();
        NamingAuthority na = layout.getNamingAuthority();
        DistinguishedName serviceDN = serviceEntity.getDistinguishedName();
        // The tenant DN stored on the service is preferred; the naming authority derives it from
        // the service DN only when that value is null.
        DistinguishedName tenantDN = serviceEntity.getDirectoryObject()
                                                  .getTenantDN();
        if (tenantDN == null)
        {
            tenantDN = na.getTenantDN(serviceDN);
        }
        String ownerFilter = FilterFactory.create("owner",
                personEntity.getDistinguishedName().getAsString());
        String serviceFilter = FilterFactory.create("erservice", serviceDN.getAsString());
        // Both conditions must match; for an owner filter F1 and service filter F2 the result is
        // "(&" + F1 + F2 + ")".
        String searchFilter = new StringBuffer().append("(&")
                                                .append(ownerFilter)
                                                .append(serviceFilter)
                                                .append(")").toString();
        String profileName = serviceEntity.getConcreteServiceProfile().getAccountProfileName();
        SearchResults results;

        // System-user profiles are matched case-insensitively and searched directly under the
        // tenant DN, bypassing the Account physical context used for other profiles.
        if (SystemUser.PROFILE_NAME.equalsIgnoreCase(profileName))
        {
            SystemUserSearch sus = new SystemUserSearch();
            results = sus.searchByFilter(tenantDN, searchFilter, params);
        }
        else
        {
            // For ordinary accounts the search context is the tenant DN extended by the layout's
            // physical "Account" container under the service's organization, and the search is
            // limited to the service's account profile.
            CompoundDN searchCtx = new CompoundDN(tenantDN);
            searchCtx.append(layout.getPhysicalContext(
                    new CompoundDN(na.getOrganizationDN(serviceDN)),
                    "Account"));
            AccountSearch accountSearch = new AccountSearch();
            results = accountSearch.searchByFilter(searchCtx, profileName,
                    searchFilter, params);
        }
        // The results are returned open; accountExists closes them in its finally block.
        return results;
    }
}
