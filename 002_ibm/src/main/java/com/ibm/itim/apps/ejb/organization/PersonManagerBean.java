/*
 * Carries out the person manager's calls in four steps: resolve the caller with signedUser, check
 * rights through AccessAuthority, look up entries through the Search classes, and submit changes
 * through an Orchestrator whose request handle is returned. Changes to many people go through
 * submitEach, which checks every person before it submits any. Transfers first check the target
 * container with checkTransferToAllowed and then go through submitEach. The class keeps no fields
 * beyond constants, so every call looks its entries up anew. Caught exceptions are mapped by
 * failure or processingFailure so that message IDs and tokens reach the client.
 */
package com.ibm.itim.apps.ejb.organization;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.SchemaViolationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.home.PlatformSigner;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.apps.exception.NoAccountToRestoreException;
import com.ibm.itim.apps.exception.OrgManagementAuthorizationException;
import com.ibm.itim.apps.exception.RoleChangeNotAllowed;
import com.ibm.itim.apps.provisioning.PasswordRuleException;
import com.ibm.itim.authorization.AccessAuthority;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.ejb.StatelessSessionBeanBase;
import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.dataservices.dit.DITLayoutManager;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ObjectProfile;
import com.ibm.itim.dataservices.model.ProfileLocator;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.domain.Account;
import com.ibm.itim.dataservices.model.domain.AccountEntity;
import com.ibm.itim.dataservices.model.domain.AccountSearch;
import com.ibm.itim.dataservices.model.domain.DirectoryStore;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainerEntity;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainerSearch;
import com.ibm.itim.dataservices.model.domain.Person;
import com.ibm.itim.dataservices.model.domain.PersonEntity;
import com.ibm.itim.dataservices.model.domain.PersonSearch;
import com.ibm.itim.dataservices.model.system.SystemUserEntity;
import com.ibm.itim.dataservices.model.system.SystemUserSearch;
import com.ibm.itim.dataservices.util.FilterFactory;
import com.ibm.itim.exception.ITIMException;
import com.ibm.itim.orchestration.ApplicationOrchestrationContext;
import com.ibm.itim.orchestration.OrchestrationContext;
import com.ibm.itim.orchestration.Orchestrator;
import com.ibm.itim.orchestration.UserOrchestrationContext;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The person manager: reads people for a signed-in user and submits what changes them (add,
 * modify, delete, suspend, restore, transfer) as requests, each the workflow operation of the
 * person's profile in the tenant, after the user's access rights allow it.
 */
public class PersonManagerBean extends StatelessSessionBeanBase {
	private static final long serialVersionUID = 1L;

	/**
	 * Message ID for a refused rights check, thrown with the DN concerned as its token where one
	 * is given.
	 */
	static final String NOT_ALLOWED = "com.ibm.itim.authorization.OPERATION_NOT_ALLOWED";
	static final String NO_ACCOUNT_TO_RESTORE = "com.ibm.itim.apps.ejb.organization.NO_ACCOUNT_TO_RESTORE";
	static final String NOT_UNDER_ORGANIZATION = "com.ibm.itim.apps.ejb.organization.CONTAINER_NOT_IN_ORGANIZATION";
	/**
	 * Profile category whose profiles getTypesOfPeopleForAdd offers.
	 */
	static final String CATEGORY = "Person";


	/**
	 * An ApplicationException passes through unchanged so its own ID survives. An ITIMException
	 * keeps its message ID and tokens. Anything else gets the generic person-operation ID with the
	 * original as cause.
	 */
	private static ApplicationException failure(Exception e) {
		if (e instanceof ApplicationException)
			return (ApplicationException) e;
		if (e instanceof ITIMException)
			return new ApplicationException(((ITIMException) e).getMessageId(), ((ITIMException) e).getTokens(), e);
		return new ApplicationException("com.ibm.itim.apps.ejb.organization.PERSON_OPERATION_FAILED", e);
	}

	/**
	 * Unlike failure, nothing passes through unchanged: an ITIMException keeps its ID and tokens,
	 * and every other exception is wrapped with the generic ID.
	 */
	private static AppProcessingException processingFailure(Exception e) {
		if (e instanceof ITIMException)
			return new AppProcessingException(((ITIMException) e).getMessageId(), ((ITIMException) e).getTokens(), e);
		return new AppProcessingException("com.ibm.itim.apps.ejb.organization.PERSON_OPERATION_FAILED", e);
	}

	/**
	 * Asks whether the user may perform the named operation on the class of the target entry.
	 */
	private static boolean allowed(SystemUserEntity user, DirectoryObjectEntity target, String operation) throws Exception {
		return new AccessAuthority().isClassOperationAllowed(user, target, operation);
	}

	private static PersonEntity person(DistinguishedName dn) throws Exception {
		return new PersonSearch().lookup(dn);
	}

	/** Submits the operation of the person's profile with the person as subject. */
	private static long submit(PersonEntity person, String operation, Object[] args, DistinguishedName requester,
			Date effectiveDate) throws Exception {
		// The context records the requesting user's DN and the effective date with the request.
		OrchestrationContext context = new UserOrchestrationContext(requester, effectiveDate);
		// The Orchestrator is built on the existing person entry, so the operation runs on that
		// person's own profile.
		return new Orchestrator(person).executeOperation(operation, args, context).getHandle();
	}

	/** Each person the user may submit the operation for; a refusal stops all before any is submitted. */
	private long submitEach(AuthenticationObject authObj, Collection personDNs, String operation, String right,
			Object[] args, Date effectiveDate) throws ApplicationException {
		// Resolved before the try, so a failure to resolve the caller is not mapped through
		// failure.
		SystemUserEntity user = signedUser(authObj);
		try {
			// The first loop only looks up and checks each person. Any refusal or failed lookup
			// therefore throws before the second loop submits anything.
			Collection people = new ArrayList();
			for (Iterator it = personDNs.iterator(); it.hasNext();) {
				Object dn = it.next();
				// Entries may be DistinguishedName objects or any object whose string form is a
				// DN.
				PersonEntity p = person(dn instanceof DistinguishedName ? (DistinguishedName) dn
						: new DistinguishedName(String.valueOf(dn)));
				// The right checked can differ from the operation submitted: delete checks remove,
				// and transfer checks modify.
				if (!allowed(user, p, right))
					throw new OrgManagementAuthorizationException(NOT_ALLOWED, p.getDistinguishedName().getAsString());
				people.add(p);
			}
			// Holds the handle of the last submission only. It stays 0 when the collection is
			// empty, since nothing is submitted.
			long processId = 0;
			for (Iterator it = people.iterator(); it.hasNext();)
				processId = submit((PersonEntity) it.next(), operation, args, user.getDistinguishedName(), effectiveDate);
			return processId;
		} catch (Exception e) {
			throw failure(e);
		}
	}

	public Person getPerson(AuthenticationObject authObj, DistinguishedName personDName)
			throws AppProcessingException, ApplicationException, RemoteException {
		SystemUserEntity user = signedUser(authObj);
		try {
			PersonEntity p = person(personDName);
			// Reading a single person needs the same search right that getPeopleByName applies to
			// each result.
			if (!allowed(user, p, "search"))
				throw new AuthorizationException(NOT_ALLOWED);
			return (Person) p.getDirectoryObject();
		} catch (ApplicationException e) {
			throw e;
		} catch (Exception e) {
			throw processingFailure(e);
		}
	}

	public long addPerson(AuthenticationObject authObj, Person person, DistinguishedName buDName, Date effectiveDate)
			throws RemoteException, AppProcessingException, RoleChangeNotAllowed, SchemaViolationException,
			ApplicationException {
		SystemUserEntity user = signedUser(authObj);
		try {
			OrganizationalContainerEntity container = new OrganizationalContainerSearch().lookup(buDName);
			// The profile comes from the tenant of the target unit, so a profile name unknown
			// there yields null.
			ObjectProfile profile = ProfileLocator.getProfileByName(DirectoryStore.tenantOf(buDName), person.getProfileName());
			// A null profile counts as a refusal. The add right is checked for the profile's
			// custom class inside the container, because the person has no entry yet.
			if (profile == null || !new AccessAuthority().isClassOperationAllowed(user, container, profile.getCustomClass(), "add"))
				throw new AuthorizationException(NOT_ALLOWED);
			// The Orchestrator is built on the profile rather than a person entry. The new person
			// and the container's directory object are its arguments.
			return new Orchestrator(profile).executeOperation("add", new Object[] { person, container.getDirectoryObject() },
					new UserOrchestrationContext(user.getDistinguishedName(), effectiveDate)).getHandle();
		} catch (Exception e) {
			throw failure(e);
		}
	}

	public long selfRegisterPerson(Person person, String tenantID, Date effectiveDate)
			throws RemoteException, AppProcessingException, SchemaViolationException {
		try {
			// The tenant DN is ou=<escaped tenant ID> followed by the configured LDAP root. For
			// example, ID "acme" under root "dc=com" gives "ou=acme,dc=com". Escaping keeps a
			// comma in the ID from adding a DN level.
			DistinguishedName tenant = new DistinguishedName("ou=" + DistinguishedName.escapeValue(tenantID) + ","
					+ PropertiesManager.gInstance().getProperty("enrole", "enrole.ldapserver.root"));
			ObjectProfile profile = ProfileLocator.getProfileByName(tenant, person.getProfileName());
			// An unknown profile is reported as a missing object, with the profile name as its
			// token.
			if (profile == null)
				throw new AppProcessingException(DirectoryStore.OBJECT_NOT_FOUND, new Object[] { person.getProfileName() });
			Object org = new OrganizationalContainerSearch().lookup(rootOrganization(tenant)).getDirectoryObject();
			// No user is signed in, so the request runs under an application context for the
			// tenant.
			return new Orchestrator(profile).executeOperation("selfRegister", new Object[] { person, org },
					new ApplicationOrchestrationContext(tenant)).getHandle();
		} catch (AppProcessingException e) {
			throw e;
		} catch (Exception e) {
			throw processingFailure(e);
		}
	}

	/**
	 * Restricts a search to the direct children of its base; used by rootOrganization.
	 */
	private static SearchParameters oneLevel() {
		SearchParameters params = new SearchParameters();
		params.setScope(SearchParameters.ONELEVEL_SCOPE);
		return params;
	}

	public long deletePeople(AuthenticationObject authObj, Collection personDNs, Date effectiveDate, boolean changeAccount)
			throws RemoteException, AppProcessingException, OrgManagementAuthorizationException, ApplicationException {
		// The workflow operation is delete, but the right checked on each person is remove.
		return submitEach(authObj, personDNs, "delete", "remove", new Object[] { Boolean.valueOf(changeAccount) }, effectiveDate);
	}

	public void deletePeopleIndividually(AuthenticationObject authObj, Collection personDNs, Date effectiveDate,
			boolean changeAccount) throws RemoteException, AppProcessingException, OrgManagementAuthorizationException,
			ApplicationException {
		// Performs the same check-all-then-submit as deletePeople; only the handle is dropped.
		deletePeople(authObj, personDNs, effectiveDate, changeAccount);
	}

	public long modifyPerson(AuthenticationObject authObj, Person person, Date effectiveDate)
			throws RemoteException, AppProcessingException, RoleChangeNotAllowed, SchemaViolationException,
			ApplicationException {
		SystemUserEntity user = signedUser(authObj);
		try {
			// The right is checked against the stored person, found by the DN of the changed copy.
			PersonEntity current = person(person.getDistinguishedName());
			if (!allowed(user, current, "modify"))
				throw new AuthorizationException(NOT_ALLOWED);
			// Submits the changed copy, wrapped in a new entity, with no workflow arguments.
			return submit(new PersonEntity(person), "modify", null, user.getDistinguishedName(), effectiveDate);
		} catch (Exception e) {
			throw failure(e);
		}
	}

	public long suspendPeople(AuthenticationObject authObj, Collection personDNs, Date effectiveDate, boolean changeAccount)
			throws RemoteException, AppProcessingException, ApplicationException {
		// Here the operation and the right share the name suspend.
		return submitEach(authObj, personDNs, "suspend", "suspend", new Object[] { Boolean.valueOf(changeAccount) }, effectiveDate);
	}

	public void suspendPeopleIndividually(AuthenticationObject authObj, Collection personDNs, Date effectiveDate,
			boolean changeAccount) throws RemoteException, AppProcessingException, ApplicationException {
		suspendPeople(authObj, personDNs, effectiveDate, changeAccount);
	}

	/** Which of the person's suspended accounts need a password when they are restored with the person. */
	public PwdReqInfo validateResorePersonWithAccount(AuthenticationObject authObj, DistinguishedName personDN)
			throws NoAccountToRestoreException, PasswordRuleException, ApplicationException, RemoteException {
		signedUser(authObj);
		try {
			PwdReqInfo info = new PwdReqInfo();
			// Walks every account owned by the person and keeps those whose directory object
			// reports it is suspended.
			for (Iterator it = new AccountSearch().searchByOwner(personDN).iterator(); it.hasNext();) {
				AccountEntity account = (AccountEntity) it.next();
				if (((Account) account.getDirectoryObject()).isSuspended())
					info.addAccount(account.getDistinguishedName());
			}
			// An empty result is turned into an error carrying the person's DN, so callers never
			// receive an empty PwdReqInfo.
			if (info.getAccountDNs().isEmpty())
				throw new NoAccountToRestoreException(NO_ACCOUNT_TO_RESTORE, personDN.getAsString());
			return info;
		} catch (NoAccountToRestoreException e) {
			throw e;
		} catch (Exception e) {
			throw failure(e);
		}
	}

	public long restorePeople(AuthenticationObject authObj, Collection personDNs, Date effectiveDate, boolean changeAccount)
			throws RemoteException, AppProcessingException, ApplicationException {
		// A null password means the restore requests carry no password.
		return restorePeople(authObj, personDNs, effectiveDate, changeAccount, null);
	}

	public void restorePeopleIndividually(AuthenticationObject authObj, Collection personDNs, Date effectiveDate,
			boolean changeAccount) throws RemoteException, AppProcessingException, ApplicationException {
		restorePeople(authObj, personDNs, effectiveDate, changeAccount, null);
	}

	public long restorePeople(AuthenticationObject authObj, Collection personDNs, Date effectiveDate, boolean changeAccount,
			String pwd) throws RemoteException, AppProcessingException, ApplicationException {
		// Each restore request gets changeAccount and the password, in that order.
		return submitEach(authObj, personDNs, "restore", "restore", new Object[] { Boolean.valueOf(changeAccount), pwd },
				effectiveDate);
	}

	public void restorePeopleIndividually(AuthenticationObject authObj, Collection personDNs, Date effectiveDate,
			boolean changeAccount, String pwd) throws RemoteException, AppProcessingException, ApplicationException {
		restorePeople(authObj, personDNs, effectiveDate, changeAccount, pwd);
	}

	public long transferPeople(AuthenticationObject authObj, DistinguishedName newBUDN, DistinguishedName personDN,
			Date effectiveDate) throws RemoteException, AppProcessingException, ApplicationException {
		Collection one = new ArrayList();
		one.add(personDN);
		return transferPeople(authObj, newBUDN, one, effectiveDate);
	}

	public long transferPeople(AuthenticationObject authObj, DistinguishedName newBUDName, Collection personDNs,
			Date effectiveDate) throws RemoteException, AppProcessingException, ApplicationException {
		// Outside the try, so exceptions from this check reach the caller as
		// checkTransferToAllowed throws them. containsAll needs every given DN back; one refused
		// person stops the whole transfer before anything is submitted.
		if (!checkTransferToAllowed(authObj, newBUDName, personDNs, "add").containsAll(personDNs))
			throw new AuthorizationException(NOT_ALLOWED, newBUDName.getAsString());
		try {
			// The container is looked up once and its directory object is handed to every transfer
			// request.
			Object container = new OrganizationalContainerSearch().lookup(newBUDName).getDirectoryObject();
			// submitEach then checks the modify right on each person in turn.
			return submitEach(authObj, personDNs, "transfer", "modify", new Object[] { container }, effectiveDate);
		} catch (ApplicationException e) {
			throw e;
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** The names of the person profiles the user may add in the container. */
	public Collection getTypesOfPeopleForAdd(AuthenticationObject authObj, DistinguishedName tenantDN,
			DistinguishedName containerDN) throws RemoteException, ApplicationException {
		SystemUserEntity user = signedUser(authObj);
		try {
			OrganizationalContainerEntity container = new OrganizationalContainerSearch().lookup(containerDN);
			Collection names = new ArrayList();
			// Takes every profile of the Person category in the tenant and keeps the names of
			// those whose class the user may add in the container.
			for (Iterator it = ProfileLocator.getProfileByCategory(tenantDN, CATEGORY).iterator(); it.hasNext();) {
				ObjectProfile profile = (ObjectProfile) it.next();
				if (new AccessAuthority().isClassOperationAllowed(user, container, profile.getCustomClass(), "add"))
					names.add(profile.getName());
			}
			return names;
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** The DNs (as given) of the people on which the user may not do the action. */
	public Collection checkAuthorization(AuthenticationObject authObj, Collection selectedDNs, String action)
			throws AppProcessingException, ApplicationException, RemoteException {
		SystemUserEntity user = signedUser(authObj);
		try {
			Collection result = new ArrayList();
			for (Iterator it = selectedDNs.iterator(); it.hasNext();) {
				Object dn = it.next();
				// Each DN is rebuilt from its string form, but the result holds the original
				// object, so callers can match it against their own list.
				if (!allowed(user, person(new DistinguishedName(String.valueOf(dn))), action))
					result.add(dn);
			}
			return result;
		} catch (Exception e) {
			throw processingFailure(e);
		}
	}

	public boolean isAddOperationAllowed(AuthenticationObject authObj, String profileName, DistinguishedName containerDN)
			throws RemoteException, ApplicationException {
		SystemUserEntity user = signedUser(authObj);
		try {
			ObjectProfile profile = ProfileLocator.getProfileByName(DirectoryStore.tenantOf(containerDN), profileName);
			// An unknown profile name gives false rather than an error.
			return profile != null && new AccessAuthority().isClassOperationAllowed(user,
					new OrganizationalContainerSearch().lookup(containerDN), profile.getCustomClass(), "add");
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** Person DN (as given) to the person's name. */
	public Map getPersonNames(AuthenticationObject signedToken, Collection personDns)
			throws RemoteException, ApplicationException {
		signedUser(signedToken);
		try {
			Map names = new HashMap();
			for (Iterator it = personDns.iterator(); it.hasNext();) {
				Object dn = it.next();
				// Keys are the given objects, so duplicate DNs collapse into one map entry.
				names.put(dn, person(new DistinguishedName(String.valueOf(dn))).getDirectoryObject().getName());
			}
			return names;
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** Person DN (as given) to the name of the business unit the person is in. */
	public Map getBusinessUnit(AuthenticationObject signedToken, Collection personDNs)
			throws RemoteException, ApplicationException {
		signedUser(signedToken);
		try {
			Map units = new HashMap();
			for (Iterator it = personDNs.iterator(); it.hasNext();) {
				Object dn = it.next();
				// The business unit is the person's parent entry, looked up as an organizational
				// container.
				DistinguishedName parent = person(new DistinguishedName(String.valueOf(dn))).getParentDN();
				units.put(dn, new OrganizationalContainerSearch().lookup(parent).getDirectoryObject().getName());
			}
			return units;
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** Whether suspending or restoring a person does the same to the person's accounts (enrole property). */
	public Boolean isSuspendRestoreWithAccount(AuthenticationObject signedToken) throws RemoteException, ApplicationException {
		signedUser(signedToken);
		try {
			// Boolean.valueOf gives true only for "true", ignoring case. A missing property
			// therefore reads as false.
			return Boolean.valueOf(PropertiesManager.gInstance().getProperty("enrole",
					"enrole.person.suspendRestoreWithAccount"));
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** Whether the person is an administrator of the domain (named in its eradministrator or owner values). */
	public boolean isDomainAdmin(AuthenticationObject signedToken, DistinguishedName personDName,
			DistinguishedName adDomainDName) throws RemoteException, ApplicationException {
		signedUser(signedToken);
		try {
			DirectoryObjectEntity domain = new OrganizationalContainerSearch().lookup(adDomainDName);
			// Both attributes are searched in this order, and the first matching value returns
			// true.
			String[] adminAttributes = { "eradministrator", "owner" };
			for (int i = 0; i < adminAttributes.length; i++) {
				AttributeValue admins = domain.getDirectoryObject().getAttribute(adminAttributes[i]);
				// A domain without the attribute is not an error; the next attribute is tried.
				if (admins == null)
					continue;
				for (Iterator it = admins.getValues().iterator(); it.hasNext();)
					if (personDName.equals(new DistinguishedName(String.valueOf(it.next()))))
						return true;
			}
			return false;
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** The people (DNs as given) the user may move into the container: the operation allowed there for their profile. */
	public Collection checkTransferToAllowed(AuthenticationObject signedToken, DistinguishedName parentDN,
			Collection personDNs, String operation) throws RemoteException, AppProcessingException, ApplicationException {
		SystemUserEntity user = signedUser(signedToken);
		try {
			OrganizationalContainerEntity container = new OrganizationalContainerSearch().lookup(parentDN);
			Collection result = new ArrayList();
			for (Iterator it = personDNs.iterator(); it.hasNext();) {
				Object dn = it.next();
				PersonEntity p = person(new DistinguishedName(String.valueOf(dn)));
				// The profile is looked up in the tenant of the target container, so a person
				// whose profile name is unknown there is left out.
				ObjectProfile profile = ProfileLocator.getProfileByName(DirectoryStore.tenantOf(parentDN),
						p.getDirectoryObject().getProfileName());
				if (profile != null && new AccessAuthority().isClassOperationAllowed(user, container, profile.getCustomClass(), operation))
					result.add(dn);
			}
			return result;
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** The people of the profile with the name, in the container (or below it). */
	public Collection getPeopleByName(AuthenticationObject authObj, DistinguishedName containerDN, String profileName,
			String name, boolean subTree) throws RemoteException, AppProcessingException {
		try {
			// Inside the try, so a failure to resolve the caller also becomes an
			// AppProcessingException.
			SystemUserEntity user = signedUser(authObj);
			SearchParameters params = new SearchParameters();
			params.setScope(subTree ? SearchParameters.SUBTREE_SCOPE : SearchParameters.ONELEVEL_SCOPE);
			Collection people = new ArrayList();
			// Matches the person name attribute against the given name among people of the
			// profile, in one level or the whole subtree below the container.
			for (Iterator it = new PersonSearch().searchByFilter(new CompoundDN(containerDN), profileName,
					FilterFactory.create(Person.PERSON_ATTR_NAME, name), params).toCollection().iterator(); it.hasNext();) {
				DirectoryObjectEntity entity = (DirectoryObjectEntity) it.next();
				// People the user may not search are dropped silently. Directory objects are
				// returned rather than entities.
				if (allowed(user, entity, "search"))
					people.add(entity.getDirectoryObject());
			}
			return people;
		} catch (Exception e) {
			throw processingFailure(e);
		}
	}

	public boolean isAttributeOperationAllowed(AuthenticationObject signedToken, DistinguishedName personDN,
			String attributeName, String operation) throws RemoteException, ApplicationException {
		SystemUserEntity user = signedUser(signedToken);
		try {
			return new AccessAuthority().isAttributeOperationAllowed(user, person(personDN), attributeName, operation);
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** Whether every one of the people is in a business unit right below the tenant's root organization. */
	public boolean isTransferAllowedToRootOrgOnly(AuthenticationObject authObj, Collection personDNs)
			throws RemoteException, AppProcessingException {
		try {
			signedUser(authObj);
			for (Iterator it = personDNs.iterator(); it.hasNext();) {
				DistinguishedName dn = new DistinguishedName(String.valueOf(it.next()));
				DistinguishedName org = DITLayoutManager.getInstance().getLayout().getNamingAuthority().getOrganizationDN(dn);
				// Returns false as soon as a person has no organization, or has a parent entry
				// other than that organization. An empty collection gives true.
				if (org == null || !org.equals(person(dn).getParentDN()))
					return false;
			}
			return true;
		} catch (Exception e) {
			throw processingFailure(e);
		}
	}

	public Collection checkTransferToRootOrgAllowed(AuthenticationObject authObj, DistinguishedName userDN,
			DistinguishedName tenantDN, Collection personDNs, String operation) throws RemoteException, AppProcessingException {
		try {
			return checkTransferToAllowed(authObj, rootOrganization(tenantDN), personDNs, operation);
		} catch (Exception e) {
			// Every exception, ApplicationException included, leaves as an AppProcessingException.
			throw processingFailure(e);
		}
	}

	public long transferPeopletoRootOrg(AuthenticationObject authObj, Collection personDNs, Date effectiveDate)
			throws RemoteException, AppProcessingException, ApplicationException {
		try {
			// The tenant is derived from what PlatformSigner verifies on the token, not from the
			// people being moved.
			DistinguishedName tenant = DirectoryStore.tenantOf(new PlatformSigner().verify(authObj));
			// transferPeople performs all the rights checks against the root organization.
			return transferPeople(authObj, rootOrganization(tenant), personDNs, effectiveDate);
		} catch (ApplicationException e) {
			throw e;
		} catch (Exception e) {
			throw processingFailure(e);
		}
	}

	/** The organization right below the tenant. */
	private static DistinguishedName rootOrganization(DistinguishedName tenantDN) throws Exception {
		// Searches one level below the tenant for organization entries; the factory turns each
		// entry found into its DN.
		Iterator orgs = DirectoryStore.search(tenantDN, "(objectclass=erOrganizationItem)", oneLevel(),
				new com.ibm.itim.dataservices.result.ObjectFactory() {
					public Object createObject(com.ibm.itim.dataservices.ldap.LDAPObject entry) {
						return new DistinguishedName(entry.getDN());
					}
				}).toCollection().iterator();
		// A tenant with no organization right below it raises an error carrying the tenant's DN.
		if (!orgs.hasNext())
			throw new AppProcessingException(NOT_UNDER_ORGANIZATION, tenantDN.getAsString());
		// When several entries match, the first one the search returns is used.
		return (DistinguishedName) orgs.next();
	}

	public DistinguishedName getPersonOrganizationDN(AuthenticationObject authObj, String personDN)
			throws AppProcessingException, RemoteException {
		try {
			signedUser(authObj);
			return DITLayoutManager.getInstance().getLayout().getNamingAuthority()
					.getOrganizationDN(new DistinguishedName(personDN));
		} catch (Exception e) {
			throw processingFailure(e);
		}
	}
}
