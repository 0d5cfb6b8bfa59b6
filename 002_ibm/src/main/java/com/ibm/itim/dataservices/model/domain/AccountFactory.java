package com.ibm.itim.dataservices.model.domain;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.dit.DITLayoutManager;
import com.ibm.itim.dataservices.dit.NamingAuthority;
import com.ibm.itim.dataservices.ldap.LDAPSchemaHelper;
import com.ibm.itim.dataservices.ldap.LDAPServerException;
import com.ibm.itim.dataservices.ldap.LdapDao;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.DuplicateEntryException;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelCreationException;
import com.ibm.itim.dataservices.model.ObjectProfile;
import com.ibm.itim.dataservices.model.ProfileLocator;
import com.ibm.itim.dataservices.util.AttributeMapper;
import com.ibm.itim.dataservices.util.DateFactory;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.util.GUIDGenerator;
import com.ibm.itim.util.StandardExceptionParameters;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.util.Collection;

import javax.naming.directory.AttributeInUseException;
import javax.naming.directory.InvalidAttributesException;

/**
 * This class should be used to create new account entries.
 */
public class AccountFactory {

	/*
	 * The trace log facility for this entity. 
	 */
	private static PDLogger trace = JLogUtil.getTraceLogger(AccountFactory.class);

	/**
	 * Creates a new account factory.
	 */
	// allow public creation of entity objects
	public AccountFactory() { }

	/**
	 * Creates a new account entry under the specified ITIM user entry.
	 * <p>
	 * Use this method if you want the newly created account to be controlled 
	 * by ITIM.</p>
	 *  
	 * @param owner the ITIM user entry to own the new account; must be in a persistent state prior this call 
	 * @param service the service to host the new account; must be in a persistent state prior this call
	 * @param account in-memory representation of the new account
	 * @return a container object for the newly created account entry
	 * @throws ModelCreationException if the new account failed to be created
	 * @throws ModelCommunicationException with a system error
	 * @throws IllegalArgumentException if one of the required arguments is missing
	 * @throws DuplicateEntryException if the new account already exists in the directory server
	 */
	public AccountEntity create(PersonEntity owner, ServiceEntity service, Account account)
		throws ModelCommunicationException, ModelCreationException 
	{
		// exception strings
		final String NO_PROFILENAME = "com.ibm.itim.dataservices.INVALID_ARG";
		final String NO_OWNER = "com.ibm.itim.dataservices.INVALID_ARG";
		final String NO_SERVICE = "com.ibm.itim.dataservices.INVALID_ARG";
		final String INVALID_CATEGORY = "com.ibm.itim.dataservices.INVALID_CATEGORY";

		DistinguishedName dn = null;
		AccountEntity newAccount = null;
		ObjectProfile objProfile = null;
		String thisMethod = "create()";

		//-------------------------------------------------------------------
		// check the profile name
		String objectType = account.getProfileName();
		if ((objectType == null) || (objectType.length() == 0)) {
			trace.text(Level.DEBUG_MIN, this, thisMethod, "Profile Name Not Found.");
			throw new IllegalArgumentException(NO_PROFILENAME);
		}
		if(owner == null)
		{
			trace.text(Level.DEBUG_MIN, this, thisMethod, "Owner Not Found.");
			throw new IllegalArgumentException(NO_OWNER);
		}
		if(service == null)
		{
			trace.text(Level.DEBUG_MIN, this, thisMethod, "Service Not Found.");
			throw new IllegalArgumentException(NO_SERVICE);
		}

		LdapDao ldap = null;

		try {
			// Get DN of person and service
			DistinguishedName ownerDN = owner.getDistinguishedName();
			String ownerFullName = ownerDN.getAsString();

			DistinguishedName serviceDN = service.getDistinguishedName();
			String serviceFullName = serviceDN.getAsString();

			NamingAuthority namerTool = 
				DITLayoutManager.getInstance().getLayout().getNamingAuthority();
			DistinguishedName contextDN = namerTool.getTenantDN(ownerDN);

			// Find the profile information used in the process
			objProfile = ProfileLocator.getProfileByName(contextDN, objectType);
			// The profile is looked up by name in the owner's tenant, so the same profile name can
			// resolve to different profiles in different tenants.
			if (objProfile == null) {
				throw new ModelCreationException("com.ibm.itim.dataservices.PROFILE_NOT_FOUND", new Object[]{objectType});
			}
			
			String cat = objProfile.getCategory();
			// The category comparison is exact and case-sensitive. A profile of any other
			// category, supplied or looked up, is rejected before a DN is generated or the
			// caller's account is touched.
			if (!cat.equals("Account")) {
				throw new ModelCreationException(INVALID_CATEGORY, new Object[]{cat});
			}
					
			// Create the DN for new account
			long id = GUIDGenerator.gInstance().guid();
			AttributeValue id_attValue = new AttributeValue("erglobalid",
					Long.toString(id));

			CompoundDN cdnDN = new CompoundDN(ownerDN);
			// The account DN is named by erglobalid and placed under the owner's DN, which ties
			// the entry's location to its owner.
			dn = namerTool.createDN(id_attValue, cdnDN, cat); 
			trace.text(Level.DEBUG_MAX, this, thisMethod, 
							"Account DN: " + dn.toString());

			// Add creation time
			account.setCreationDate(DateFactory.getDateAdjustedForGMT());

			// map attributes..
			AttributeMapper mapper = new AttributeMapper(
					account.getRawAttributes().values(), objProfile.getAttributeMap());
			//Retrieve the raw corresponding attributes
			Collection<AttributeValue> analyzedAtts = mapper.getRawAttributes();
			// Attributes placed after this point (host, global id, owner, service, parent, status,
			// object class) are added after the mapped caller attributes.
			AttributeValues atValues = new AttributeValues(analyzedAtts);

			// Get object class for account
			String custom = objProfile.getCustomClass();
			Collection<String> objectClass = LDAPSchemaHelper.getClassForAdd(custom, cat, true);

			// A hosted service always gets the auxiliary object class. The erhost attribute is
			// added only when the hosted service reports a host DN.
			if (service instanceof HostedServiceEntity) {
				HostedServiceEntity hEntity = (HostedServiceEntity) service;
				HostedService hostedService = (HostedService) hEntity.getDirectoryObject();
				// get the concrete service of the hosting server
				DistinguishedName concreteServiceDN = hostedService.getHostDN();
				// add auxiliary object class for hosted account
				objectClass.add("erHostedAccountItem");
				// add erhost attr
				if (concreteServiceDN != null) {
					atValues.put(new AttributeValue("erhost", concreteServiceDN.getAsString()));
				}
			}

			atValues.put(id_attValue);

			//Set the owner of the Account 
			atValues.put(new AttributeValue("owner",ownerFullName));
			//Set the service and the parent
			atValues.put(new AttributeValue("erservice", serviceFullName));
			atValues.put(new AttributeValue("erparent", ownerDN.toString()));

			//Set the default Status 
			if( atValues.get("eraccountstatus") == null )
				atValues.put(new AttributeValue("eraccountstatus", 0));

			//Set account object classes.
			atValues.put(new AttributeValue(LdapDao.ATTRDEF_OBJCLASS,
								objectClass));
			// get account name
			String nameAttr = objProfile.getNameAttribute();
			AttributeValue nameValue = atValues.get(nameAttr);
			// When the profile's name attribute is absent, the account name becomes the empty
			// string rather than null.
			String accountName = nameValue != null ? nameValue.getString() : "";

			String profileName = objProfile.getName();
			// The entity is built before the insert so that a DuplicateEntryException can carry it
			// back to the caller.
			newAccount = new AccountEntity(objProfile,
					new Account(dn, profileName, accountName, atValues, objProfile.getAttributeMap()));

			// The DAO is created only after every attribute is ready. If an earlier step throws,
			// ldap stays null and the finally block has nothing to close.
			ldap = new LdapDao();
			// The insert is the only write to the directory. Nothing is persisted unless every
			// earlier step succeeded.
			ldap.insert(dn.toString(), atValues.values());

		} catch (LDAPServerException se) {
			trace.exception(Level.DEBUG_MIN, this, thisMethod, se);
			// A server failure is reported as a communication problem, built from the root cause
			// rather than the wrapper.
			StandardExceptionParameters params = new StandardExceptionParameters(se.getRootException());
			throw new ModelCommunicationException(params.getMessageId(), params.getTokens());
		} catch (InvalidAttributesException ex) {
			trace.exception(Level.DEBUG_MIN, this, thisMethod, ex);
			throw new ModelCreationException("com.ibm.itim.dataservices.INVALID_ATTRIBUTES",
					new Object[] {dn.toString(), ex.getExplanation()}, null);
		} catch (javax.naming.NameAlreadyBoundException ex) {
			// NameAlreadyBoundException, InvalidAttributesException and AttributeInUseException
			// are subclasses of NamingException. They must stay ahead of the general
			// NamingException handler, or they would be unreachable and fail to compile.
			trace.exception(Level.DEBUG_MIN, this, thisMethod, ex);
			throw new DuplicateEntryException(
					"com.ibm.itim.dataservices.ENTRY_ALREADY_EXIST", new Object[] {dn.toString()}, ex, newAccount);
		} catch (AttributeInUseException ex) {
			trace.exception(Level.DEBUG_MIN, this, thisMethod, ex);
			throw new ModelCreationException("com.ibm.itim.dataservices.INVALID_ATTRIBUTES",
					new Object[] {dn.toString(), ex.getExplanation()}, null);
		} catch (javax.naming.NamingException ne) {
			trace.exception(Level.DEBUG_MIN, this, thisMethod, ne);
			StandardExceptionParameters params = new StandardExceptionParameters(ne);
			throw new ModelCreationException(params.getMessageId(), params.getTokens());
		} finally {
			// A failure to close is only traced at DEBUG_MAX and swallowed, so it never replaces
			// the exception or result of the insert.
			try {
				if (ldap != null)
					ldap.close();
			} catch (javax.naming.NamingException ex) {
				trace.exception(Level.DEBUG_MAX, this, thisMethod, ex);
			}
		}
		return newAccount;
	}

	/**
	 * Creates a new account entry under the specified ITIM user entry.
	 * <p>Use this method if you want the newly created account to be controlled 
	 * by ITIM.</p>
	 * 
	 * @param owner the ITIM user entry to own the new account; must be in a persistent state prior this call
	 * @param service the service to host the new account; must be in a persistent state prior this call
	 * @param account in-memory representation of the new account
	 * @param profile the profile for the new account; if null, profile is located by name
	 * @return a container object for the newly created account entry
	 * @throws ModelCreationException if the new account failed to be created
	 * @throws ModelCommunicationException with a system error
	 * @throws IllegalArgumentException if one of the required arguments is missing
	 * @throws DuplicateEntryException if the new account already exists in the directory server
	 */
	public AccountEntity create(PersonEntity owner, ServiceEntity service, Account account, ObjectProfile profile)
		throws ModelCommunicationException, ModelCreationException 
	{
		// exception strings
		final String NO_PROFILENAME = "com.ibm.itim.dataservices.INVALID_ARG";
		final String NO_OWNER = "com.ibm.itim.dataservices.INVALID_ARG";
		final String NO_SERVICE = "com.ibm.itim.dataservices.INVALID_ARG";
		final String INVALID_CATEGORY = "com.ibm.itim.dataservices.INVALID_CATEGORY";

		DistinguishedName dn = null;
		AccountEntity newAccount = null;
		ObjectProfile objProfile = null;
		String thisMethod = "create(PersonEntity,ServiceEntity,Account,ObjectProfile)";

		//-------------------------------------------------------------------
		if(owner == null)
		{
			trace.text(Level.DEBUG_MIN, this, thisMethod, "Owner Not Found.");
			throw new IllegalArgumentException(NO_OWNER);
		}
		if(service == null)
		{
			trace.text(Level.DEBUG_MIN, this, thisMethod, "Service Not Found.");
			throw new IllegalArgumentException(NO_SERVICE);
		}

		LdapDao ldap = null;

		try {
			// Get DN of person and service
			DistinguishedName ownerDN = owner.getDistinguishedName();
			String ownerFullName = ownerDN.getAsString();

			DistinguishedName serviceDN = service.getDistinguishedName();
			String serviceFullName = serviceDN.getAsString();

			NamingAuthority namerTool = 
				DITLayoutManager.getInstance().getLayout().getNamingAuthority();
			DistinguishedName contextDN = namerTool.getTenantDN(ownerDN);

			// Find the profile information used in the process
			objProfile = profile;
			// A supplied profile takes precedence, and the account's profile name is validated
			// only when it has to be looked up. This is why this overload does not check the name
			// at entry.
			if(objProfile == null) {
				String objectType = account.getProfileName();
				if ((objectType == null) || (objectType.length() == 0)) {
					trace.text(Level.DEBUG_MIN, this, thisMethod, "Profile Name Not Found.");
					throw new IllegalArgumentException(NO_PROFILENAME);
				}
				objProfile = ProfileLocator.getProfileByName(contextDN, objectType);
			}
			
			if (objProfile == null) {
				// This is reached both when a lookup finds nothing and when it is skipped, so no
				// profile name is given as the message token.
				throw new ModelCreationException("com.ibm.itim.dataservices.PROFILE_NOT_FOUND", new Object[]{""});
			}
			
			String cat = objProfile.getCategory();
			// A supplied profile is held to the same category rule as a looked-up one.
			if (!cat.equals("Account")) {
				throw new ModelCreationException(INVALID_CATEGORY, new Object[]{cat});
			}

			// Create the DN for new account
			long id = GUIDGenerator.gInstance().guid();
			AttributeValue id_attValue = new AttributeValue("erglobalid",
					Long.toString(id));

			// The placement and naming match the three-argument owner overload: a new erglobalid
			// under the owner's DN.
			CompoundDN cdnDN = new CompoundDN(ownerDN);
			dn = namerTool.createDN(id_attValue, cdnDN, cat); 
			trace.text(Level.DEBUG_MIN, this, thisMethod, 
							"Account DN: " + dn.toString());

			// Add creation time
			account.setCreationDate(DateFactory.getDateAdjustedForGMT());

			// map attributes..
			AttributeMapper mapper = new AttributeMapper(
					account.getRawAttributes().values(), objProfile.getAttributeMap());
			//Retrieve the raw corresponding attributes
			Collection<AttributeValue> analyzedAtts = mapper.getRawAttributes();
			AttributeValues atValues = new AttributeValues(analyzedAtts);

			// Get object class for account
			String custom = objProfile.getCustomClass();
			Collection<String> objectClass = LDAPSchemaHelper.getClassForAdd(custom, cat, true);

			if (service instanceof HostedServiceEntity) {
				HostedServiceEntity hEntity = (HostedServiceEntity) service;
				HostedService hostedService = (HostedService) hEntity.getDirectoryObject();
				// get the concrete service of the hosting server
				DistinguishedName concreteServiceDN = hostedService.getHostDN();
				// add auxiliary object class for hosted account
				objectClass.add("erHostedAccountItem");
				// add erhost attr
				if (concreteServiceDN != null) {
					atValues.put(new AttributeValue("erhost", concreteServiceDN.getAsString()));
				}
			}

			// The generated id is placed after mapping, alongside the owner, service and parent
			// attributes below.
			atValues.put(id_attValue);

			//Set the owner of the Account 
			atValues.put(new AttributeValue("owner",ownerFullName));
			//Set the service and the parent
			atValues.put(new AttributeValue("erservice", serviceFullName));
			atValues.put(new AttributeValue("erparent", ownerDN.toString()));

			//Set the default Status 
			if( atValues.get("eraccountstatus") == null )
				atValues.put(new AttributeValue("eraccountstatus", 0));

			//Set account object classes.
			atValues.put(new AttributeValue(LdapDao.ATTRDEF_OBJCLASS,
								objectClass));
			// get account name
			String nameAttr = objProfile.getNameAttribute();
			AttributeValue nameValue = atValues.get(nameAttr);
			String accountName = nameValue != null ? nameValue.getString() : "";

			String profileName = objProfile.getName();
			// The entity is built before the insert so that a duplicate error can return it.
			newAccount = new AccountEntity(objProfile,
					new Account(dn, profileName, accountName, atValues, objProfile.getAttributeMap()));

			ldap = new LdapDao();
			ldap.insert(dn.toString(), atValues.values());

		} catch (LDAPServerException se) {
			trace.exception(Level.DEBUG_MIN, this, thisMethod, se);
			StandardExceptionParameters params = new StandardExceptionParameters(se.getRootException());
			throw new ModelCommunicationException(params.getMessageId(), params.getTokens());
		} catch (InvalidAttributesException ex) {
			trace.exception(Level.DEBUG_MIN, this, thisMethod, ex);
			throw new ModelCreationException("com.ibm.itim.dataservices.INVALID_ATTRIBUTES",
					new Object[] {dn.toString(), ex.getExplanation()}, null);
		} catch (javax.naming.NameAlreadyBoundException ex) {
			trace.exception(Level.DEBUG_MIN, this, thisMethod, ex);
			throw new DuplicateEntryException(
					"com.ibm.itim.dataservices.ENTRY_ALREADY_EXIST", new Object[] {dn.toString()}, ex, newAccount);
		} catch (AttributeInUseException ex) {
			trace.exception(Level.DEBUG_MIN, this, thisMethod, ex);
			throw new ModelCreationException("com.ibm.itim.dataservices.INVALID_ATTRIBUTES",
					new Object[] {dn.toString(), ex.getExplanation()}, null);
		} catch (javax.naming.NamingException ne) {
			trace.exception(Level.DEBUG_MIN, this, thisMethod, ne);
			StandardExceptionParameters params = new StandardExceptionParameters(ne);
			throw new ModelCreationException(params.getMessageId(), params.getTokens());
		} finally {
			// Close errors are swallowed here for the same reason as in the other overloads.
			try {
				if (ldap != null)
					ldap.close();
			} catch (javax.naming.NamingException ex) {
				trace.exception(Level.DEBUG_MAX, this, thisMethod, ex);
			}
		}
		return newAccount;
	}

	/**
	 * Creates an orphan account.
	 * 
	 * <p>Use this method if you want the newly created account to not be controlled 
	 * by ITIM.</p>
	 *  
	 * @param service the service to host the new account; must be in a persistent state prior this call
	 * @param account in-memory representation of the new account
	 * @return a container object for the newly created account entry
	 * @throws ModelCreationException if the new account failed to be created
	 * @throws ModelCommunicationException with a system error
	 * @throws IllegalArgumentException if one of the required arguments is missing
	 * @throws DuplicateEntryException if the new account already exists in the directory server
	 */
	public AccountEntity create(ServiceEntity service, Account account)
		throws ModelCommunicationException, ModelCreationException 
	{
		// exception strings
		final String NO_PROFILENAME = "com.ibm.itim.dataservices.INVALID_ARG";
		final String NO_SERVICE = "com.ibm.itim.dataservices.INVALID_ARG";

		DistinguishedName dn = null;
		AccountEntity newAccount = null;
		ObjectProfile objProfile = null;
		String cat = null;
		String thisMethod = "create(ServiceEntity,Account)";

		//-------------------------------------------------------------------
		// check the profile name
		String objectType = account.getProfileName();
		if ((objectType == null) || (objectType.length() == 0)) {
			trace.text(Level.DEBUG_MIN, this, thisMethod, "Profile Name Not Found.");
			throw new IllegalArgumentException(NO_PROFILENAME);
		}

		// An orphan account is placed relative to the service, so the service must already have a
		// DN.
		if(service == null || service.getDistinguishedName() == null)
		{
			trace.text(Level.DEBUG_MIN, this, thisMethod, "Service Not Found.");
			throw new IllegalArgumentException(NO_SERVICE);
		}
		
		// The service's directory object is dereferenced for tracing, so it must be loaded when
		// this method is entered.
		trace.text(Level.DEBUG_MIN, this, thisMethod, "Enter: "+service.getDirectoryObject().getName());
		LdapDao ldap = null;

		try {
			// "OrphanedAccount" is used only for naming the DN. The object classes below are still
			// derived from the "Account" category.
			cat = "OrphanedAccount";
			// The compliance attribute is dropped before mapping, so it is never written for an
			// orphan account.
			account.removeAttribute("eraccountcompliance");
			// Get DN of service
			DistinguishedName serviceDN = service.getDistinguishedName();
			String serviceFullName = serviceDN.getAsString();

			NamingAuthority namerTool = 
				DITLayoutManager.getInstance().getLayout().getNamingAuthority();
			// The tenant DN scopes the profile lookup. The organization DN of the service decides
			// where the entry is placed.
			DistinguishedName tenantDN = namerTool.getTenantDN(service.getDistinguishedName());
			DistinguishedName contextDN = namerTool.getOrganizationDN(serviceDN);

			// Find the profile information used in the process
			objProfile = ProfileLocator.getProfileByName(tenantDN, objectType);
			// The profile is looked up in the service's tenant because there is no owner to derive
			// a tenant from.
			if (objProfile == null) {
				throw new ModelCreationException("com.ibm.itim.dataservices.PROFILE_NOT_FOUND", new Object[]{""});
			}

			// add creation time
			account.setCreationDate(DateFactory.getDateAdjustedForGMT());
			// map attributes..
			AttributeMapper mapper = new AttributeMapper(
					account.getRawAttributes().values(), objProfile.getAttributeMap());
			//Retrieve the raw corresponding attributes
			Collection<AttributeValue> analyzedAtts = mapper.getRawAttributes();
			AttributeValues atValues = new AttributeValues(analyzedAtts);
			// object class for account
			String custom = objProfile.getCustomClass();
			// The hosted-account auxiliary class is added below for hosted services. No erhost
			// attribute is set on this path.
			Collection<String> objectClass = LDAPSchemaHelper.getClassForAdd(custom, "Account", true);

			if (service instanceof HostedServiceEntity) {
			    // add auxiliary object class for hosted account
			    objectClass.add("erHostedAccountItem");
			}
				
			// Create the DN for new account
			long id = GUIDGenerator.gInstance().guid();
			AttributeValue id_attValue = new AttributeValue("erglobalid",
					Long.toString(id));
			// Here the global id is stored before the DN is built, unlike the owned-account
			// overloads. Both orders end with the same attribute set.
			atValues.put(id_attValue);

			// The container is the tenant DN with the service's organization DN appended, not any
			// person entry.
			CompoundDN cdnDN = new CompoundDN(tenantDN);
			cdnDN.append(contextDN);
			dn = namerTool.createDN(id_attValue, cdnDN, cat); 

			//Set the service and the parent
			atValues.put(new AttributeValue("erservice", serviceFullName));
			// An orphan's parent is its service, so erparent and erservice hold the same DN.
			atValues.put(new AttributeValue("erparent", serviceFullName));
			// Any owner value that came through mapping is removed, so the stored entry never
			// names an owner.
			AttributeValue owner = atValues.get("owner");
			if(owner != null)
				atValues.remove("owner");
			// set default status
			if( atValues.get("eraccountstatus") == null )
				atValues.put(new AttributeValue("eraccountstatus", 0));
			//Set account object classes.
			atValues.put(new AttributeValue(LdapDao.ATTRDEF_OBJCLASS, objectClass));
			// get account name
			String nameAttr = objProfile.getNameAttribute();
			AttributeValue nameValue = atValues.get(nameAttr);
			// A missing name attribute yields an empty account name rather than null.
			String accountName = nameValue != null ? nameValue.getString() : "";
			String profileName = objProfile.getName();
			// The entity is built before the insert so that a DuplicateEntryException can carry
			// it.
			newAccount = new AccountEntity(objProfile,
					new Account(dn, profileName, accountName, atValues, objProfile.getAttributeMap()));

			ldap = new LdapDao();
			// This is the only directory write. Any earlier failure leaves nothing behind apart
			// from changes to the caller's Account object.
			ldap.insert(dn.toString(), atValues.values());

		} catch (LDAPServerException se) {
			trace.exception(Level.DEBUG_MIN, this, thisMethod, se);
			StandardExceptionParameters params = new StandardExceptionParameters(se.getRootException());
			throw new ModelCommunicationException(params.getMessageId(), params.getTokens());
		} catch (InvalidAttributesException ex) {
			trace.exception(Level.DEBUG_MIN, this, thisMethod, ex);
			throw new ModelCreationException("com.ibm.itim.dataservices.INVALID_ATTRIBUTES",
					new Object[] {dn.toString(), ex.getExplanation()}, null);
		} catch (javax.naming.NameAlreadyBoundException ex) {
			trace.exception(Level.DEBUG_MIN, this, thisMethod, ex);
			// The duplicate error carries the entity built above, even though nothing was stored.
			throw new DuplicateEntryException(
					"com.ibm.itim.dataservices.ENTRY_ALREADY_EXIST", new Object[] {dn.toString()}, ex, newAccount);
		} catch (AttributeInUseException ex) {
			trace.exception(Level.DEBUG_MIN, this, thisMethod, ex);
			throw new ModelCreationException("com.ibm.itim.dataservices.INVALID_ATTRIBUTES",
					new Object[] {dn.toString(), ex.getExplanation()}, null);
		} catch (javax.naming.NamingException ne) {
			trace.exception(Level.DEBUG_MIN, this, thisMethod, ne);
			StandardExceptionParameters params = new StandardExceptionParameters(ne);
			throw new ModelCreationException(params.getMessageId(), params.getTokens());
		} finally {
			try {
				if (ldap != null)
					ldap.close();
			} catch (javax.naming.NamingException ex) {
				trace.exception(Level.DEBUG_MAX, this, thisMethod, ex);
			}
		}
		return newAccount;
	}

	/**
	 * Creates an orphan account.
	 * 
	 * <p>Use this method if you want the newly created account to not be controlled 
	 * by ITIM.</p>
	 *  
	 * @param service the service to host the new account; must be in a persistent state prior this call
	 * @param account in-memory representation of the new account
	 * @param profile the profile for the new account; if null, profile is located by name
	 * @return a container object for the newly created account entry
	 * @throws ModelCreationException if the new account failed to be created
	 * @throws ModelCommunicationException with a system error
	 * @throws IllegalArgumentException if one of the required arguments is missing
	 * @throws DuplicateEntryException if the new account already exists in the directory server
	 */
	public AccountEntity create(ServiceEntity service, Account account, ObjectProfile profile)
		throws ModelCommunicationException, ModelCreationException 
	{
		// exception strings
		final String NO_PROFILENAME = "com.ibm.itim.dataservices.INVALID_ARG";
		final String NO_SERVICE = "com.ibm.itim.dataservices.INVALID_ARG";

		DistinguishedName dn = null;
		AccountEntity newAccount = null;
		ObjectProfile objProfile = null;
		String cat = null;
		String thisMethod = "create()";

		//-------------------------------------------------------------------
		if(service == null || service.getDistinguishedName() == null)
		{
			trace.text(Level.DEBUG_MIN, this, thisMethod, "Service Not Found.");
			throw new IllegalArgumentException(NO_SERVICE);
		}
		
		trace.text(Level.DEBUG_MAX, this, thisMethod, "Enter: "+service.getDirectoryObject().getName());
		LdapDao ldap = null;

		try {
			cat = "OrphanedAccount";
			// The compliance attribute is removed from the caller's account before mapping, as in
			// the other orphan overload.
			account.removeAttribute("eraccountcompliance");
			// Get DN of service
			DistinguishedName serviceDN = service.getDistinguishedName();
			String serviceFullName = serviceDN.getAsString();

			NamingAuthority namerTool = 
				DITLayoutManager.getInstance().getLayout().getNamingAuthority();
			DistinguishedName tenantDN = namerTool.getTenantDN(service.getDistinguishedName());
			DistinguishedName contextDN = namerTool.getOrganizationDN(serviceDN);

			// Find the profile information used in the process
			objProfile = profile;
			// The profile name is required only when no profile is supplied. The lookup is then
			// scoped to the service's tenant.
			if(objProfile == null) {
				String objectType = account.getProfileName();
				if ((objectType == null) || (objectType.length() == 0)) {
					trace.text(Level.DEBUG_MIN, this, thisMethod, "Profile Name Not Found.");
					throw new IllegalArgumentException(NO_PROFILENAME);
				}
				objProfile = ProfileLocator.getProfileByName(tenantDN, objectType);
			}
			
			// Unlike the owner overloads, there is no category check here, so a supplied profile
			// of any category is accepted.
			if (objProfile == null) {
				throw new ModelCreationException("com.ibm.itim.dataservices.PROFILE_NOT_FOUND", new Object[]{""});
			}

			// add creation time
			account.setCreationDate(DateFactory.getDateAdjustedForGMT());
			// map attributes..
			AttributeMapper mapper = new AttributeMapper(
					account.getRawAttributes().values(), objProfile.getAttributeMap());
			//Retrieve the raw corresponding attributes
			Collection<AttributeValue> analyzedAtts = mapper.getRawAttributes();
			AttributeValues atValues = new AttributeValues(analyzedAtts);
			// object class for account
			String custom = objProfile.getCustomClass();
			// Object classes come from the "Account" category regardless of the "OrphanedAccount"
			// naming category.
			Collection<String> objectClass = LDAPSchemaHelper.getClassForAdd(custom, "Account", true);

			if (service instanceof HostedServiceEntity) {
			    // add auxiliary object class for hosted account
			    objectClass.add("erHostedAccountItem");
			}
				
			// Create the DN for new account
			long id = GUIDGenerator.gInstance().guid();
			AttributeValue id_attValue = new AttributeValue("erglobalid",
					Long.toString(id));
			atValues.put(id_attValue);

			// The container is the tenant DN with the organization DN of the service appended.
			CompoundDN cdnDN = new CompoundDN(tenantDN);
			cdnDN.append(contextDN);
			dn = namerTool.createDN(id_attValue, cdnDN, cat); 

			//Set the service and the parent
			atValues.put(new AttributeValue("erservice", serviceFullName));
			// The parent is the service DN, matching erservice.
			atValues.put(new AttributeValue("erparent", serviceFullName));
			// A mapped owner attribute is removed so that the orphan is stored without an owner.
			AttributeValue owner = atValues.get("owner");
			if(owner != null)
				atValues.remove("owner");
			// set default status
			if( atValues.get("eraccountstatus") == null )
				atValues.put(new AttributeValue("eraccountstatus", 0));
			//Set account object classes.
			atValues.put(new AttributeValue(LdapDao.ATTRDEF_OBJCLASS, objectClass));
			// get account name
			String nameAttr = objProfile.getNameAttribute();
			AttributeValue nameValue = atValues.get(nameAttr);
			String accountName = nameValue != null ? nameValue.getString() : "";
			String profileName = objProfile.getName();
			// The entity is built before the insert so that a duplicate error can return it.
			newAccount = new AccountEntity(objProfile,
					new Account(dn, profileName, accountName, atValues, objProfile.getAttributeMap()));

			ldap = new LdapDao();
			ldap.insert(dn.toString(), atValues.values());

		} catch (LDAPServerException se) {
			trace.exception(Level.DEBUG_MIN, this, thisMethod, se);
			StandardExceptionParameters params = new StandardExceptionParameters(se.getRootException());
			throw new ModelCommunicationException(params.getMessageId(), params.getTokens());
		} catch (InvalidAttributesException ex) {
			trace.exception(Level.DEBUG_MIN, this, thisMethod, ex);
			throw new ModelCreationException("com.ibm.itim.dataservices.INVALID_ATTRIBUTES",
					new Object[] {dn.toString(), ex.getExplanation()}, null);
		} catch (javax.naming.NameAlreadyBoundException ex) {
			trace.exception(Level.DEBUG_MIN, this, thisMethod, ex);
			throw new DuplicateEntryException(
					"com.ibm.itim.dataservices.ENTRY_ALREADY_EXIST", new Object[] {dn.toString()}, ex, newAccount);
		} catch (AttributeInUseException ex) {
			trace.exception(Level.DEBUG_MIN, this, thisMethod, ex);
			throw new ModelCreationException("com.ibm.itim.dataservices.INVALID_ATTRIBUTES",
					new Object[] {dn.toString(), ex.getExplanation()}, null);
		} catch (javax.naming.NamingException ne) {
			trace.exception(Level.DEBUG_MIN, this, thisMethod, ne);
			StandardExceptionParameters params = new StandardExceptionParameters(ne);
			throw new ModelCreationException(params.getMessageId(), params.getTokens());
		} finally {
			// A close failure is traced and swallowed so that it cannot hide the outcome of the
			// insert.
			try {
				if (ldap != null)
					ldap.close();
			} catch (javax.naming.NamingException ex) {
				trace.exception(Level.DEBUG_MAX, this, thisMethod, ex);
			}
		}
		return newAccount;
	}

}
