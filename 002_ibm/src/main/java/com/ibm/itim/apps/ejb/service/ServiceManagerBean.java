/*
 * Carries out each ServiceManager call with one pattern. It gets the calling user from the token,
 * looks up the entity through a search class, and checks the class operation right through check
 * and allowed. It then acts on the directory and turns any exception into an ApplicationException
 * through failure. New entries of every kind are built by insert, which gives each one a fresh
 * global id and erparent. Object values that must live in a string attribute are serialized and
 * Base64-encoded by encode and read back by decode. The recertification setters are built from
 * addRecertPolicy, updateRecertPolicy and removeRecertPolicy. The bean holds no instance state,
 * only constants.
 */
package com.ibm.itim.apps.ejb.service;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.home.PlatformSigner;
import com.ibm.itim.authorization.AccessAuthority;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.common.ejb.StatelessSessionBeanBase;
import com.ibm.itim.dataservices.dit.DITLayoutManager;
import com.ibm.itim.dataservices.ldap.LDAPSchemaHelper;
import com.ibm.itim.dataservices.ldap.LdapDao;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ObjectProfile;
import com.ibm.itim.dataservices.model.ProfileLocator;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.ServiceProfile;
import com.ibm.itim.dataservices.model.domain.Account;
import com.ibm.itim.dataservices.model.domain.AccountSearch;
import com.ibm.itim.dataservices.model.domain.DirectoryStore;
import com.ibm.itim.dataservices.model.domain.HostedServiceEntity;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainerSearch;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.dataservices.model.domain.ServiceEntity;
import com.ibm.itim.dataservices.model.domain.ServiceSearch;
import com.ibm.itim.dataservices.model.policy.AdoptionPolicy;
import com.ibm.itim.dataservices.model.policy.AdoptionPolicyEntity;
import com.ibm.itim.dataservices.model.policy.AdoptionPolicySearch;
import com.ibm.itim.dataservices.model.policy.RecertPolicy;
import com.ibm.itim.dataservices.model.policy.RecertPolicyEntity;
import com.ibm.itim.dataservices.model.policy.RecertPolicySearch;
import com.ibm.itim.dataservices.model.policy.ServiceTarget;
import com.ibm.itim.dataservices.model.system.SystemUserEntity;
import com.ibm.itim.dataservices.model.system.SystemUserSearch;
import com.ibm.itim.dataservices.model.workflow.CustomProcess;
import com.ibm.itim.dataservices.model.workflow.CustomProcessEntity;
import com.ibm.itim.dataservices.model.workflow.CustomProcessSearch;
import com.ibm.itim.dataservices.util.FilterFactory;
import com.ibm.itim.exception.ITIMException;
import com.ibm.itim.orchestration.Orchestrator;
import com.ibm.itim.orchestration.UserOrchestrationContext;
import com.ibm.itim.remoteservices.ejb.mediation.ConnectorFactory;
import com.ibm.itim.remoteservices.exception.RemoteServicesException;
import com.ibm.itim.remoteservices.provider.ServiceProviderLocator;
import com.ibm.itim.util.GUIDGenerator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * The service manager: reads, adds, changes and removes services where the signed-in user's rights
 * allow it; tests the communication with the managed system of a service; keeps the adoption
 * rules and recertification policies of services; and submits policy enforcement (of a service or
 * of the whole tenant) as the workflow operation of the service's profile or of the tenant.
 * A recertification configuration is kept in its policy (erjavascript, serialized form); the work
 * order settings of a manual service in its entry (erworkorderconfig, auxiliary class
 * erManualServiceConfig).
 */
public class ServiceManagerBean extends StatelessSessionBeanBase {
	private static final long serialVersionUID = 1L;

	/**
	 * NOT_ALLOWED is raised by check. FAILED is used by failure for exceptions with no message id
	 * of their own. NO_PROFILE and CIRCULAR are raised with the profile or service name as their
	 * token.
	 */
	static final String NOT_ALLOWED = "com.ibm.itim.authorization.OPERATION_NOT_ALLOWED";
	static final String FAILED = "com.ibm.itim.apps.ejb.service.SERVICE_OPERATION_FAILED";
	static final String NO_PROFILE = "com.ibm.itim.apps.ejb.service.SERVICE_PROFILE_NOT_FOUND";
	static final String CIRCULAR = "com.ibm.itim.apps.ejb.service.CIRCULAR_DEPENDENCY";
	/**
	 * SERVICE_CATEGORY names both the profile category and the DIT category of services. caProcess
	 * also uses it as the profile name for the tenant-wide compliance alert process.
	 */
	static final String SERVICE_CATEGORY = "Service";
	static final String ADOPTION_CLASS = "erAdoptionPolicy";
	static final String ADOPTION_CATEGORY = "AdoptionPolicy";
	static final String RECERT_CLASS = "erRecertificationPolicy";
	static final String RECERT_CATEGORY = "RecertificationPolicy";
	/**
	 * Holds the Base64 text of a serialized RecertificationConfiguration; write stores it and
	 * config reads it back.
	 */
	static final String ATTR_RECERT_CONFIG = "erjavascript";
	/**
	 * The auxiliary object class that add and updateManualService put on manual service entries,
	 * next to the work order attribute.
	 */
	static final String MANUAL_CLASS = "erManualServiceConfig";
	static final String ATTR_WORKORDER = "erworkorderconfig";
	/** the workflow operations: policy enforcement of a service / of the tenant, compliance alerts */
	static final String OP_ENFORCE_SERVICE = "enforcePolicyForService";
	static final String OP_ENFORCE_GLOBAL = "enforcePolicyGlobal";
	static final String OP_COMPLIANCE_ALERT = "complianceAlert";


	/**
	 * An ApplicationException passes through unchanged so its own key survives. An ITIMException
	 * keeps its message id and tokens. Anything else becomes FAILED with the original as the
	 * cause.
	 */
	private static ApplicationException failure(Exception e) {
		if (e instanceof ApplicationException)
			return (ApplicationException) e;
		if (e instanceof ITIMException)
			return new ApplicationException(((ITIMException) e).getMessageId(), ((ITIMException) e).getTokens(), e);
		return new ApplicationException(FAILED, e);
	}

	/**
	 * Turns a denied right into an AuthorizationException keyed NOT_ALLOWED, so a caller can check
	 * and continue in one line.
	 */
	private static void check(boolean allowed) throws AuthorizationException {
		if (!allowed)
			throw new AuthorizationException(NOT_ALLOWED);
	}

	/**
	 * Checks the right of the user for the operation on the target entry itself, with a new
	 * AccessAuthority on each call.
	 */
	private static boolean allowed(SystemUserEntity user, DirectoryObjectEntity target, String operation) throws Exception {
		return new AccessAuthority().isClassOperationAllowed(user, target, operation);
	}

	/**
	 * Takes the tenant from the user's own DN, so a user only sees profiles and processes of the
	 * tenant they belong to.
	 */
	private static DistinguishedName tenant(SystemUserEntity user) {
		return DirectoryStore.tenantOf(user.getDistinguishedName());
	}

	/**
	 * A plain lookup with no right check. isClassOperationAllowed, getServiceNames, circular and
	 * setServiceRecertificationConfiguration use it and handle rights themselves or not at all.
	 */
	private static ServiceEntity service(DistinguishedName dn) throws Exception {
		return new ServiceSearch().lookup(dn);
	}

	/** The service entity after the user's right to do the operation on it is checked. */
	private static ServiceEntity service(SystemUserEntity user, DistinguishedName dn, String operation) throws Exception {
		ServiceEntity entity = service(dn);
		check(allowed(user, entity, operation));
		return entity;
	}

	private static Collection dns(Collection entities) {
		Collection result = new ArrayList();
		for (Iterator it = entities.iterator(); it.hasNext();)
			result.add(((DirectoryObjectEntity) it.next()).getDistinguishedName());
		return result;
	}

	private static String encode(Serializable value) throws Exception {
		// Java serialization wrapped in Base64, so any Serializable value fits a string attribute.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Closing the ObjectOutputStream flushes its buffered block data before toByteArray is
		// read. Reading the bytes inside the try could miss the tail.
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(value);
		}
		return Base64.getEncoder().encodeToString(bytes.toByteArray());
	}

	private static Object decode(String text) throws Exception {
		// The exact reverse of encode. Text that is not Base64 or not a serialized object fails
		// here, and the caller's failure turns the error into an ApplicationException.
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(text)))) {
			return in.readObject();
		}
	}

	/** Inserts a new entry of the category in the context: its attributes, a global id and its parent. */
	private static DistinguishedName insert(CompoundDN context, String category, String objectClass,
			Collection auxiliaries, AttributeValues attributes) throws Exception {
		// The same GUID attribute is stored as erglobalid and handed to the naming authority, so
		// the new DN is built from the entry's own id.
		AttributeValue id = new AttributeValue("erglobalid", GUIDGenerator.gInstance().guidString());
		DistinguishedName dn = DITLayoutManager.getInstance().getLayout().getNamingAuthority().createDN(id, context,
				category);
		// The stored set is the caller's attributes plus the id, erparent and object class values
		// added below.
		AttributeValues raw = new AttributeValues(attributes.values());
		raw.put(id);
		// erparent records the container at the end of the context, and getServiceParent reads it
		// back in preference to the DN structure.
		raw.put(new AttributeValue("erparent", context.last().getAsString()));
		// The structural class comes from the schema helper for the given class. The auxiliary
		// classes are appended after it, for example erManualServiceConfig for a manual service.
		AttributeValue classes = new AttributeValue(LdapDao.ATTRDEF_OBJCLASS, LDAPSchemaHelper.getClassForAdd(objectClass, true));
		for (Iterator it = auxiliaries.iterator(); it.hasNext();)
			classes.addValue(it.next());
		raw.put(classes);
		DirectoryStore.insert(dn, raw.values());
		return dn;
	}

	// ---- policy enforcement and compliance alerts

	private static Object[] enforcementArgs(Collection custAttrs, ComplianceAlertWorkflow workflow) {
		// The workflow operation gets two arguments: the custom attributes, and the DN string of a
		// chosen compliance alert process. A null or default workflow yields null as the second
		// argument, giving for example [custAttrs, null].
		return new Object[] { custAttrs, workflow == null || workflow.isDefault() ? null
				: workflow.getProcessDN().getAsString() };
	}

	/** Submits the enforcement of the policies on the service's accounts, at the date given (or now). */
	public void enforcePolicyService(AuthenticationObject signedToken, DistinguishedName serviceDN, Date scheduleDate,
			Collection custAttrs, ComplianceAlertWorkflow complianceAlertWorkflow)
			throws RemoteException, AuthorizationException, ApplicationException {
		SystemUserEntity user = signedUser(signedToken);
		try {
			// Modify rather than search is required, because enforcement may change the service's
			// accounts.
			ServiceEntity entity = service(user, serviceDN, "modify");
			// The operation runs through the service's own orchestrator. The user's DN and
			// scheduleDate travel in the context, so the work is recorded as the user's and can be
			// deferred.
			new Orchestrator(entity).executeOperation(OP_ENFORCE_SERVICE,
					enforcementArgs(custAttrs, complianceAlertWorkflow),
					new UserOrchestrationContext(user.getDistinguishedName(), scheduleDate));
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** Submits the enforcement of the policies on the accounts of every service of the tenant. */
	public void enforcePolicyGlobal(AuthenticationObject signedToken, DistinguishedName tenantDN, Date scheduleDate,
			Collection custAttrs, ComplianceAlertWorkflow complianceAlertWorkflow)
			throws RemoteException, AuthorizationException, ApplicationException {
		SystemUserEntity user = signedUser(signedToken);
		try {
			// The tenant is looked up as an organizational container, so the modify right is
			// checked on that container entry.
			DirectoryObjectEntity tenant = new OrganizationalContainerSearch().lookup(tenantDN);
			check(allowed(user, tenant, "modify"));
			new Orchestrator(tenant).executeOperation(OP_ENFORCE_GLOBAL, enforcementArgs(custAttrs, complianceAlertWorkflow),
					new UserOrchestrationContext(user.getDistinguishedName(), scheduleDate));
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** The compliance alert workflow of the profile in the tenant: its custom process, else the default. */
	private static ComplianceAlertWorkflow caProcess(DistinguishedName tenant, String profileName) throws Exception {
		// The filter requires both the process name complianceAlert and the given service profile.
		// For profile X it reads (&(name=complianceAlert)(profile=X)), written with the real
		// attribute names.
		String filter = "(&" + FilterFactory.create(CustomProcess.CUSTOM_PROCESS_ATTR_NAME, OP_COMPLIANCE_ALERT)
				+ FilterFactory.create(CustomProcess.CUSTOM_PROCESS_ATTR_SERVICE_PROFILE, profileName) + ")";
		// The search covers the whole tenant, and only the first match is used.
		Iterator it = new CustomProcessSearch().searchByFilter(new CompoundDN(tenant), filter, new SearchParameters())
				.toCollection().iterator();
		// When there is no match, the workflow is built with a null DN.
		return new ComplianceAlertWorkflow(it.hasNext() ? ((CustomProcessEntity) it.next()).getDistinguishedName() : null);
	}

	public ComplianceAlertWorkflow getCAProcess(AuthenticationObject signedToken, DistinguishedName serviceDN)
			throws RemoteException, ApplicationException {
		SystemUserEntity user = signedUser(signedToken);
		try {
			ServiceEntity entity = service(user, serviceDN, "search");
			// Uses the service's own tenant and profile name rather than the caller's tenant.
			return caProcess(DirectoryStore.tenantOf(serviceDN), entity.getDirectoryObject().getProfileName());
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** The tenant's compliance alert workflow for all services. */
	public ComplianceAlertWorkflow getCAProcess(AuthenticationObject signedToken)
			throws RemoteException, ApplicationException {
		SystemUserEntity user = signedUser(signedToken);
		try {
			// Passes the category name Service as the profile name, which selects the process
			// registered for services in general.
			return caProcess(tenant(user), SERVICE_CATEGORY);
		} catch (Exception e) {
			throw failure(e);
		}
	}

	// ---- service profiles

	private static Collection serviceProfiles(DistinguishedName tenant, boolean withAccountProfile) {
		Collection result = new ArrayList();
		for (Iterator it = ProfileLocator.getProfileByCategory(tenant, SERVICE_CATEGORY).iterator(); it.hasNext();) {
			Object p = it.next();
			if (p instanceof ServiceProfile
					&& (!withAccountProfile || ((ServiceProfile) p).getAccountProfileName() != null))
				result.add(p);
		}
		return result;
	}

	public Collection getServiceProfiles(AuthenticationObject signedToken) throws RemoteException, ApplicationException {
		// This call sits outside any try block, so runtime failures from the locator reach the
		// caller unwrapped.
		return serviceProfiles(tenant(signedUser(signedToken)), false);
	}

	public Collection getServiceProfilesThatHaveAccountProfiles(AuthenticationObject signedToken,
			DistinguishedName tenantDN) throws RemoteException, ApplicationException {
		// The user is fetched, but only the tenant passed in is searched.
		signedUser(signedToken);
		return serviceProfiles(tenantDN, true);
	}

	public Collection getServiceProfilesThatHaveAccountProfiles(AuthenticationObject signedToken)
			throws RemoteException, ApplicationException {
		return serviceProfiles(tenant(signedUser(signedToken)), true);
	}

	// ---- services

	public Service getService(AuthenticationObject signedToken, String serviceDN)
			throws RemoteException, AuthorizationException, ApplicationException {
		SystemUserEntity user = signedUser(signedToken);
		try {
			// The search right on the service is enough. The directory object is cast to Service
			// on return.
			return (Service) service(user, new DistinguishedName(serviceDN), "search").getDirectoryObject();
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** The profile of the service's own kind (for a hosted service: of the service that hosts it). */
	public ServiceProfile getServiceProfile(AuthenticationObject signedToken, String serviceDN)
			throws RemoteException, AuthorizationException, ApplicationException {
		SystemUserEntity user = signedUser(signedToken);
		try {
			// The concrete profile is the profile of the service's own kind, as the entity reports
			// it.
			return service(user, new DistinguishedName(serviceDN), "search").getConcreteServiceProfile();
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** The profile of the hosted service itself; of a service that is not hosted, its own. */
	public ServiceProfile getHostedServiceProfile(AuthenticationObject signedToken, String serviceDN)
			throws RemoteException, AuthorizationException, ApplicationException {
		SystemUserEntity user = signedUser(signedToken);
		try {
			ServiceEntity entity = service(user, new DistinguishedName(serviceDN), "search");
			// Only a HostedServiceEntity has a separate hosted profile. Any other entity falls
			// back to its concrete profile, so both getters agree for plain services.
			return entity instanceof HostedServiceEntity ? ((HostedServiceEntity) entity).getHostedServiceProfile()
					: entity.getConcreteServiceProfile();
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** The name of each service by its DN (as given); services the user may not see are left out. */
	public Map getServiceNames(AuthenticationObject signedToken, Collection serviceDns)
			throws AuthorizationException, RemoteException, ApplicationException {
		SystemUserEntity user = signedUser(signedToken);
		try {
			Map names = new HashMap();
			for (Iterator it = serviceDns.iterator(); it.hasNext();) {
				Object dn = it.next();
				// Accepts both DistinguishedName objects and anything whose string form is a DN.
				// The original element stays the map key, so a string given in comes back as a
				// string key.
				ServiceEntity entity = service(dn instanceof DistinguishedName ? (DistinguishedName) dn
						: new DistinguishedName(String.valueOf(dn)));
				// A service the user may not search is skipped silently instead of failing the
				// whole call.
				if (allowed(user, entity, "search"))
					names.put(dn, entity.getDirectoryObject().getName());
			}
			return names;
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** The container the service is placed in (erparent), else the entry above it. */
	public DistinguishedName getServiceParent(AuthenticationObject signedToken, String srvDN)
			throws AuthorizationException, RemoteException, ApplicationException {
		SystemUserEntity user = signedUser(signedToken);
		try {
			ServiceEntity entity = service(user, new DistinguishedName(srvDN), "search");
			AttributeValue parent = entity.getDirectoryObject().getAttribute("erparent");
			// A present, non-empty erparent wins. Without it, the result is the entry directly
			// above the service DN.
			return parent != null && !parent.isValueEmpty() ? new DistinguishedName(parent.getString())
					: entity.getParentDN();
		} catch (Exception e) {
			throw failure(e);
		}
	}

	public boolean isClassOperationAllowed(AuthenticationObject signedToken, String serviceDN, String operation)
			throws RemoteException, ApplicationException {
		SystemUserEntity user = signedUser(signedToken);
		try {
			// No check here: the caller learns the answer instead of getting an
			// AuthorizationException.
			return allowed(user, service(new DistinguishedName(serviceDN)), operation);
		} catch (Exception e) {
			throw failure(e);
		}
	}

	private static DistinguishedName add(SystemUserEntity user, DistinguishedName containerDN, Service subject,
			Collection auxiliaries) throws Exception {
		// The profile is resolved in the tenant of the target container, not the caller's tenant.
		DistinguishedName tenant = DirectoryStore.tenantOf(containerDN);
		ObjectProfile profile = ProfileLocator.getProfileByName(tenant, subject.getProfileName());
		// A null name, an unknown name or a profile of another category all fail with NO_PROFILE,
		// naming the profile.
		if (!(profile instanceof ServiceProfile))
			throw new ApplicationException(NO_PROFILE, new Object[] { subject.getProfileName() }, null);
		// The add right is checked on the container for the profile's custom class, so rights can
		// differ per service type.
		check(new AccessAuthority().isClassOperationAllowed(user, new OrganizationalContainerSearch().lookup(containerDN),
				profile.getCustomClass(), "add"));
		// Passing null makes circular use the subject's own DN. A new service without a DN then
		// always passes.
		if (circular(subject, null))
			throw new ApplicationException(CIRCULAR, new Object[] { subject.getName() }, null);
		// The entry is stored with the profile's custom class as its structural class, placed in
		// the container's context.
		return insert(DirectoryStore.context(containerDN), SERVICE_CATEGORY, profile.getCustomClass(), auxiliaries,
				subject.getRawAttributes());
	}

	public DistinguishedName addService(AuthenticationObject signedToken, DistinguishedName containerDN, Service subject)
			throws RemoteException, ApplicationException, AuthorizationException {
		SystemUserEntity user = signedUser(signedToken);
		try {
			return add(user, containerDN, subject, new ArrayList());
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** Removes the service and the adoption rule and recertification targets kept for it. */
	public void removeService(AuthenticationObject signedToken, DistinguishedName serviceDN)
			throws RemoteException, ApplicationException, AuthorizationException {
		SystemUserEntity user = signedUser(signedToken);
		try {
			// The remove right on the service is checked first, so nothing else changes when it is
			// denied.
			ServiceEntity entity = service(user, serviceDN, "remove");
			// The context and adoption rule are found while the service still exists, because the
			// organization is read from the service entity.
			CompoundDN context = DirectoryStore.context(entity.getOrganization().getDistinguishedName());
			AdoptionPolicyEntity rule = new AdoptionPolicySearch().lookupByService(context, serviceDN);
			// The rule is removed only after the service removal succeeded. A failure there leaves
			// the rule in place.
			entity.remove();
			if (rule != null)
				rule.remove();
			// Drops only this service's target; untarget removes the policy entirely when no
			// target is left.
			RecertPolicyEntity recert = new RecertPolicySearch().lookupByService(serviceDN);
			if (recert != null)
				untarget(recert, java.util.Collections.singleton(serviceDN));
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** Writes the changes the service holds (since it was read). */
	public void updateService(AuthenticationObject signedToken, Service subject)
			throws RemoteException, ApplicationException, AuthorizationException {
		SystemUserEntity user = signedUser(signedToken);
		try {
			// Only the modify right is wanted from this lookup; the entity itself is not used.
			service(user, subject.getDistinguishedName(), "modify");
			// The check uses the prerequisites held in the changed object, so a new erprerequisite
			// value that closes a loop is refused before storing.
			if (circular(subject, subject.getDistinguishedName()))
				throw new ApplicationException(CIRCULAR, new Object[] { subject.getName() }, null);
			DirectoryStore.update(subject);
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** Tests the communication with the managed system the service's values (as of the profile) reach. */
	public boolean test(AuthenticationObject signedToken, String serviceProfileName, Service subject)
			throws RemoteException, ApplicationException, RemoteServicesException {
		SystemUserEntity user = signedUser(signedToken);
		try {
			// A clone keeps the profile and DN changes below off the caller's object.
			Service s = (Service) subject.clone();
			s.setProfileName(serviceProfileName);
			if (s.getDistinguishedName() == null) // not stored yet: its profile is looked up in the user's tenant
				s.setDistinguishedName(tenant(user));
			// The entity built from the copy gives the connector its provider info; the provider's
			// test result is returned as is.
			ServiceEntity entity = ServiceEntity.create(s);
			return ServiceProviderLocator.getInstance()
					.getServiceProvider(new ConnectorFactory().getConnector(entity).getServiceProviderInfo()).test();
		} catch (RemoteServicesException e) {
			throw e;
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** The services that must be provisioned before this one. */
	public Collection getServicePrerequisites(AuthenticationObject signedToken, DistinguishedName serviceDN)
			throws RemoteException, ApplicationException {
		SystemUserEntity user = signedUser(signedToken);
		try {
			Collection result = new ArrayList();
			// Each prerequisite entity is returned as its directory object rather than as a DN.
			for (Iterator it = service(user, serviceDN, "search").getPrerequisites().iterator(); it.hasNext();)
				result.add(((ServiceEntity) it.next()).getDirectoryObject());
			return result;
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** Whether the accounts of the service carry a password (their profile has the password attribute). */
	public boolean isPasswordRequired(AuthenticationObject signedToken, DistinguishedName serviceDN)
			throws RemoteException, ApplicationException, AuthorizationException {
		SystemUserEntity user = signedUser(signedToken);
		try {
			ServiceProfile profile = service(user, serviceDN, "search").getConcreteServiceProfile();
			// A profile without an account profile name means no password, as does a name the
			// locator cannot resolve.
			ObjectProfile account = profile.getAccountProfileName() == null ? null
					: ProfileLocator.getProfileByName(DirectoryStore.tenantOf(serviceDN), profile.getAccountProfileName());
			return account != null && account.isPasswordAttributeExist();
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** The DNs of the service's accounts: all (null), those with an owner (true) or the orphans (false). */
	private Collection accounts(AuthenticationObject signedToken, DistinguishedName serviceDN, Boolean owned)
			throws ApplicationException {
		// Search on the service is the only right checked; the accounts themselves are not checked
		// one by one.
		SystemUserEntity user = signedUser(signedToken);
		try {
			service(user, serviceDN, "search");
			Collection result = new ArrayList();
			for (Iterator it = new AccountSearch().searchByService(serviceDN).toCollection().iterator(); it.hasNext();) {
				DirectoryObjectEntity account = (DirectoryObjectEntity) it.next();
				// An account counts as owned exactly when its owner DN is non-null.
				boolean hasOwner = ((Account) account.getDirectoryObject()).getOwnerDN() != null;
				// A null owned keeps all accounts. TRUE keeps those with an owner, and FALSE keeps
				// those without. For example, with owners [u1, null], FALSE returns only the
				// second account.
				if (owned == null || owned.booleanValue() == hasOwner)
					result.add(account.getDistinguishedName());
			}
			return result;
		} catch (Exception e) {
			throw failure(e);
		}
	}

	public Collection getAllAccountDN(AuthenticationObject signedToken, DistinguishedName serviceDN)
			throws RemoteException, ApplicationException {
		return accounts(signedToken, serviceDN, null);
	}

	public Collection getOwnedAccountDN(AuthenticationObject signedToken, DistinguishedName serviceDN)
			throws RemoteException, ApplicationException {
		return accounts(signedToken, serviceDN, Boolean.TRUE);
	}

	public Collection getOrphanedAccountDN(AuthenticationObject signedToken, DistinguishedName serviceDN)
			throws RemoteException, ApplicationException {
		return accounts(signedToken, serviceDN, Boolean.FALSE);
	}

	/** The hosted service the service hosts (erhost naming it), or null when it hosts none. */
	public DistinguishedName getHostedServiceDN(AuthenticationObject signedToken, DistinguishedName serviceDN)
			throws RemoteException, ApplicationException {
		SystemUserEntity user = signedUser(signedToken);
		try {
			// Searches the whole tenant for services whose erhost holds this DN's string form.
			Iterator it = new ServiceSearch().searchByFilter(new CompoundDN(DirectoryStore.tenantOf(serviceDN)),
					FilterFactory.create("erhost", serviceDN.getAsString()), new SearchParameters()).toCollection().iterator();
			while (it.hasNext()) {
				ServiceEntity hosted = (ServiceEntity) it.next();
				// Returns the first match the user may search. Matches the user may not see are
				// passed over, and null means none was visible.
				if (allowed(user, hosted, "search"))
					return hosted.getDistinguishedName();
			}
			return null;
		} catch (Exception e) {
			throw failure(e);
		}
	}

	private static Collection search(SystemUserEntity user, CompoundDN compDN, String profile, String filter,
			int scope, String accountProfile) throws Exception {
		SearchParameters params = new SearchParameters();
		params.setScope(scope);
		// A null or empty profile searches every service class. Otherwise the profile-specific
		// search overload is used.
		Collection found = profile == null || profile.length() == 0
				? new ServiceSearch().searchByFilter(compDN, filter, params).toCollection()
				: new ServiceSearch().searchByFilter(compDN, profile, filter, params).toCollection();
		Collection result = new ArrayList();
		for (Iterator it = found.iterator(); it.hasNext();) {
			ServiceEntity entity = (ServiceEntity) it.next();
			// An empty or null accountProfile turns this filter off. Otherwise the account profile
			// name is compared case-insensitively, and a null name on the profile never matches.
			if (accountProfile != null && accountProfile.length() > 0) {
				ObjectProfile p = entity.getObjectProfile();
				if (!(p instanceof ServiceProfile) || !accountProfile.equalsIgnoreCase(((ServiceProfile) p).getAccountProfileName()))
					continue;
			}
			// Entries the user may not search are dropped silently, so the result can be smaller
			// than what the directory found.
			if (allowed(user, entity, "search"))
				result.add(entity.getDirectoryObject());
		}
		return result;
	}

	/** The services of the profile (all when none is given) within the context the user may see. */
	public Collection getServiceInstances(AuthenticationObject signedToken, CompoundDN compDN, String serviceProfile,
			int scope) throws RemoteException, ApplicationException {
		SystemUserEntity user = signedUser(signedToken);
		try {
			// Matches every entry in scope; only the profile and rights narrow the result.
			return search(user, compDN, serviceProfile, "(objectclass=*)", scope, null);
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** The services named (with * wildcards) of the profile, whose accounts are of the account profile. */
	public Collection getServiceInstances(AuthenticationObject signedToken, CompoundDN compDN, String serviceName,
			String accountProfile, String profile, int scope) throws RemoteException, ApplicationException {
		SystemUserEntity user = signedUser(signedToken);
		try {
			// The name is placed in the filter unescaped, so * works as a wildcard. For example,
			// ab* gives (<name attribute>=ab*).
			String filter = serviceName == null || serviceName.length() == 0 ? "(objectclass=*)"
					: "(" + Service.SERVICE_ATTR_NAME + "=" + serviceName + ")";
			return search(user, compDN, profile, filter, scope, accountProfile);
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** Whether the service (with the prerequisites it holds) would depend on itself. */
	public Boolean isCircularDependent(AuthenticationObject signedToken, Service serv, DistinguishedName servDN)
			throws RemoteException, ApplicationException, AuthorizationException {
		// Only the token is used; no right on the service is checked.
		signedUser(signedToken);
		try {
			return Boolean.valueOf(circular(serv, servDN));
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** Walks the prerequisites (erprerequisite) from the service's; true when one leads back to it. */
	private static boolean circular(Service serv, DistinguishedName servDN) throws Exception {
		// With no DN at all there is nothing to return to, so a never-stored service cannot be
		// circular.
		DistinguishedName self = servDN != null ? servDN : serv.getDistinguishedName();
		if (self == null)
			return false;
		Set seen = new HashSet();
		LinkedList next = new LinkedList();
		// Starts from the prerequisites in the given object, which may differ from what is stored
		// for the service.
		prerequisites(serv, next);
		// A breadth-first walk. If A needs B and B needs A, removing B queues A, which equals
		// self, so the result is true.
		while (!next.isEmpty()) {
			DistinguishedName dn = (DistinguishedName) next.removeFirst();
			if (dn.equals(self))
				return true;
			// The seen set keeps loops that do not pass through self from running forever. For
			// example, with B needs C and C needs B, each is expanded once and the walk ends.
			if (seen.add(dn)) {
				try {
					// Stored prerequisites are read for every later step. A DN that no longer
					// exists is skipped through the catch.
					prerequisites(service(dn).getDirectoryObject(), next);
				} catch (com.ibm.itim.dataservices.model.ObjectNotFoundException e) {
					// a prerequisite that is gone leads nowhere
				}
			}
		}
		return false;
	}

	/**
	 * Each erprerequisite value becomes a DN through its string form. A service without the
	 * attribute adds nothing.
	 */
	private static void prerequisites(DirectoryObject service, Collection into) {
		AttributeValue av = service.getAttribute("erprerequisite");
		if (av != null)
			for (Iterator it = av.getValues().iterator(); it.hasNext();)
				into.add(new DistinguishedName(String.valueOf(it.next())));
	}

	// ---- manual services

	private static AttributeValue workorder(ManualService service) throws Exception {
		// The array's element order fixes the layout of the stored value. The notifications map is
		// copied into a HashMap, and the period and flag are boxed, so everything serializes.
		Object[] settings = { service.getParticipant(), Long.valueOf(service.getEscalationPeriod()),
				service.getEscalationParticipant(), Boolean.valueOf(service.isDefaultNotifications()),
				new HashMap(service.getNotifications()) };
		return new AttributeValue(ATTR_WORKORDER, encode(settings));
	}

	/** Adds the manual service with its work order settings. */
	public DistinguishedName addManualService(AuthenticationObject signedToken, DistinguishedName containerDN,
			ManualService manualService) throws RemoteException, AuthorizationException, ApplicationException {
		SystemUserEntity user = signedUser(signedToken);
		try {
			// The clone carries the work order attribute into add, leaving the caller's
			// ManualService without it.
			Service subject = (Service) manualService.clone();
			subject.setAttribute(workorder(manualService));
			// Adding erManualServiceConfig as an auxiliary class lets the entry hold
			// erworkorderconfig.
			return add(user, containerDN, subject, java.util.Collections.singleton(MANUAL_CLASS));
		} catch (Exception e) {
			throw failure(e);
		}
	}

	public void removeManualService(AuthenticationObject signedToken, DistinguishedName serviceDN)
			throws RemoteException, AuthorizationException, ApplicationException {
		// A manual service is removed like any other; its work order settings go with its entry.
		removeService(signedToken, serviceDN);
	}

	/** Writes the manual service's changes and its work order settings. */
	public void updateManualService(AuthenticationObject signedToken, ManualService manualService)
			throws RemoteException, AuthorizationException, ApplicationException {
		try {
			// This changes the caller's object in place and runs before any right check;
			// updateService checks the modify right afterwards.
			manualService.setAttribute(workorder(manualService));
			AttributeValue classes = manualService.getAttribute(LdapDao.ATTRDEF_OBJCLASS);
			// Only when the object carries its object classes and lacks the manual class is a new
			// value built. That value copies the existing classes and adds erManualServiceConfig.
			if (classes != null && !classes.getValues().contains(MANUAL_CLASS)) {
				AttributeValue more = new AttributeValue(LdapDao.ATTRDEF_OBJCLASS, new ArrayList(classes.getValues()));
				more.addValue(MANUAL_CLASS);
				manualService.setAttribute(more);
			}
		} catch (Exception e) {
			throw failure(e);
		}
		updateService(signedToken, manualService);
	}

	// ---- adoption rules

	private static AdoptionPolicyEntity adoption(DistinguishedName dn) throws Exception {
		// Builds the rule from the raw stored attributes and the tenant of its DN.
		AdoptionPolicy policy = new AdoptionPolicy(dn, DirectoryStore.read(dn).getAttributeValues());
		policy.setTenantDN(DirectoryStore.tenantOf(dn));
		// Clears the changes so that only setters called later count as changes when the entity is
		// updated.
		policy.clearChanges();
		return new AdoptionPolicyEntity(policy);
	}

	private static DirectoryObjectEntity container(CompoundDN logicalContext) throws Exception {
		// The container is the last DN of the logical context; rights to add rules and policies
		// are checked there.
		return new OrganizationalContainerSearch().lookup(logicalContext.last());
	}

	/** The rule found, after the user's right to read it is checked; null for none. */
	private static AdoptionPolicy readable(SystemUserEntity user, AdoptionPolicyEntity entity) throws Exception {
		// A missing rule is a normal null result and does not count as a denied right.
		if (entity == null)
			return null;
		check(allowed(user, entity, "search"));
		return entity.getDirectoryObject();
	}

	public AdoptionPolicy addAdoptionRule(AuthenticationObject signedToken, CompoundDN logicalContext, AdoptionPolicy rule)
			throws RemoteException, AuthorizationException, ApplicationException {
		SystemUserEntity user = signedUser(signedToken);
		try {
			check(new AccessAuthority().isClassOperationAllowed(user, container(logicalContext), ADOPTION_CLASS, "add"));
			// The inserted rule is read back, so the caller gets its stored values and new DN
			// rather than the object it passed in.
			return adoption(insert(logicalContext, ADOPTION_CATEGORY, ADOPTION_CLASS, new ArrayList(),
					rule.getRawAttributes())).getDirectoryObject();
		} catch (Exception e) {
			throw failure(e);
		}
	}

	public AdoptionPolicy getAdoptionRule(AuthenticationObject signedToken, CompoundDN logicalContext,
			DistinguishedName serviceDN) throws RemoteException, AuthorizationException, ApplicationException {
		SystemUserEntity user = signedUser(signedToken);
		try {
			return readable(user, new AdoptionPolicySearch().lookupByService(logicalContext, serviceDN));
		} catch (Exception e) {
			throw failure(e);
		}
	}

	public AdoptionPolicy getAdoptionRule(AuthenticationObject signedToken, CompoundDN logicalContext, String profileName)
			throws RemoteException, AuthorizationException, ApplicationException {
		SystemUserEntity user = signedUser(signedToken);
		try {
			return readable(user, new AdoptionPolicySearch().lookupByServiceProfile(logicalContext, profileName));
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** The rule for all services of the context. */
	public AdoptionPolicy getSystemAdoptionRule(AuthenticationObject signedToken, CompoundDN logicalContext)
			throws RemoteException, AuthorizationException, ApplicationException {
		SystemUserEntity user = signedUser(signedToken);
		try {
			return readable(user, new AdoptionPolicySearch().lookupDefault(logicalContext));
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** Puts the name, description, rule and targets of the new rule in place of the stored one's. */
	public void updateAdoptionRule(AuthenticationObject signedToken, DistinguishedName dn, AdoptionPolicy newRule)
			throws RemoteException, AuthorizationException, ApplicationException {
		SystemUserEntity user = signedUser(signedToken);
		try {
			// The stored rule is read first, so the modify right is checked on the real entry
			// before anything changes.
			AdoptionPolicyEntity entity = adoption(dn);
			check(allowed(user, entity, "modify"));
			AdoptionPolicy stored = entity.getDirectoryObject();
			stored.setName(newRule.getName());
			stored.setDescription(newRule.getDescription());
			stored.setRule(newRule.getRule());
			// Targets are replaced only when the new rule has some. A rule passed without targets
			// keeps the stored ones.
			AttributeValue targets = newRule.getAttribute(AdoptionPolicy.ATTR_TARGET);
			if (targets != null)
				stored.setAttribute(targets);
			entity.update();
		} catch (Exception e) {
			throw failure(e);
		}
	}

	public void removeAdoptionRule(AuthenticationObject signedToken, DistinguishedName policyDN)
			throws RemoteException, AuthorizationException, ApplicationException {
		SystemUserEntity user = signedUser(signedToken);
		try {
			AdoptionPolicyEntity entity = adoption(policyDN);
			check(allowed(user, entity, "remove"));
			entity.remove();
		} catch (Exception e) {
			throw failure(e);
		}
	}

	// ---- recertification

	/** The stored target of a service: a ServiceTarget as it is, else the service's DN. */
	private static String target(Object service) {
		// A ServiceTarget is stored by its string form. Anything else is taken as a service DN and
		// wrapped in a service-type target, so a string DN and its ServiceTarget produce the same
		// value.
		return service instanceof ServiceTarget ? service.toString()
				: new ServiceTarget(ServiceTarget.TYPE_SERVICE, String.valueOf(service)).toString();
	}

	private static AttributeValue targets(RecertificationConfiguration config, Collection services) {
		AttributeValue av = new AttributeValue(RecertPolicy.ATTR_TARGET, null);
		// A GLOBAL configuration ignores the services and stores the single all-services target *.
		// Any other type stores one target per service.
		if (config.getType() == RecertificationConfiguration.GLOBAL)
			av.addValue(new ServiceTarget(ServiceTarget.TYPE_ALL, "*").toString());
		else
			for (Iterator it = services.iterator(); it.hasNext();)
				av.addValue(target(it.next()));
		return av;
	}

	/** Name, description, targets and the configuration itself, as the policy keeps them. */
	private static void write(DirectoryObject policy, RecertificationConfiguration config, Collection services)
			throws Exception {
		policy.setAttribute(new AttributeValue(RecertPolicy.ATTR_NAME, config.getName()));
		// Without a new description, an update keeps the stored one.
		if (config.getDescription() != null)
			policy.setAttribute(new AttributeValue(RecertPolicy.ATTR_DESCRIPTION, config.getDescription()));
		// A null services collection becomes an empty list, so a non-GLOBAL policy written this
		// way gets an empty target value.
		policy.setAttribute(targets(config, services == null ? new ArrayList() : services));
		// The whole configuration is stored serialized, and config restores it from this
		// attribute.
		policy.setAttribute(new AttributeValue(ATTR_RECERT_CONFIG, encode(config)));
		// Every written policy is marked enabled.
		policy.setAttribute(new AttributeValue("erenabled", "TRUE"));
	}

	static RecertificationConfiguration config(RecertPolicy policy) throws Exception {
		// A null policy, a missing attribute or an empty value all give null rather than an error.
		AttributeValue av = policy == null ? null : policy.getAttribute(ATTR_RECERT_CONFIG);
		return av == null || av.isValueEmpty() ? null : (RecertificationConfiguration) decode(av.getString());
	}

	/** Drops the services from the policy's targets; a policy left without target is removed. */
	private static void untarget(RecertPolicyEntity entity, Collection services) throws Exception {
		RecertPolicy policy = entity.getDirectoryObject();
		Set drop = new HashSet();
		// Services are turned into the same string form as stored targets, so a DN string and a
		// ServiceTarget for it drop the same value.
		for (Iterator it = services.iterator(); it.hasNext();)
			drop.add(target(it.next()));
		AttributeValue kept = new AttributeValue(RecertPolicy.ATTR_TARGET, null);
		AttributeValue held = policy.getAttribute(RecertPolicy.ATTR_TARGET);
		if (held != null)
			for (Iterator it = held.getValues().iterator(); it.hasNext();) {
				Object target = it.next();
				// Stored targets are compared by their string form. For example, with held [s1,
				// s2] and drop {s1}, only s2 is kept.
				if (!drop.contains(String.valueOf(target)))
					kept.addValue(target);
			}
		// When no target is left the policy is deleted rather than stored with an empty target.
		if (kept.getValues().isEmpty()) {
			entity.remove();
		} else {
			policy.setAttribute(kept);
			entity.update();
		}
	}

	public RecertPolicy addRecertPolicy(AuthenticationObject signedToken, CompoundDN logicalContext,
			RecertificationConfiguration recertConfig, Collection services)
			throws RemoteException, ApplicationException, AuthorizationException {
		SystemUserEntity user = signedUser(signedToken);
		try {
			// The add right is checked on the container for erRecertificationPolicy before
			// anything is built.
			check(new AccessAuthority().isClassOperationAllowed(user, container(logicalContext), RECERT_CLASS, "add"));
			// A DirectoryObject with no DN only collects the attributes write produces; insert
			// gives the entry its DN.
			DirectoryObject values = new DirectoryObject(null, RecertPolicy.PROFILE_NAME, new AttributeValues());
			write(values, recertConfig, services);
			// Looks the new entry up through the policy search, so the caller gets a full
			// RecertPolicy with its DN.
			RecertPolicy policy = new RecertPolicySearch().lookup(insert(logicalContext, RECERT_CATEGORY, RECERT_CLASS,
					new ArrayList(), values.getRawAttributes())).getDirectoryObject();
			// Scheduling runs for the tenant only after the entry is stored.
			RecertificationDestination.schedule(DirectoryStore.tenantOf(policy.getDistinguishedName()));
			return policy;
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** The recertification configuration of the service; null when no policy targets it. */
	public RecertificationConfiguration getRecertPolicy(AuthenticationObject signedToken, DistinguishedName serviceDN)
			throws RemoteException, AuthorizationException, ApplicationException {
		SystemUserEntity user = signedUser(signedToken);
		try {
			// Checks the search right on the service; the policy itself is not checked.
			service(user, serviceDN, "search");
			RecertPolicyEntity entity = new RecertPolicySearch().lookupByService(serviceDN);
			return entity == null ? null : config(entity.getDirectoryObject());
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** The recertification policies of the context with the name. */
	public Collection getRecertPolicies(CompoundDN logicalContext, String policyName)
			throws RemoteException, AuthorizationException, ApplicationException {
		try {
			// Translates the logical context into the physical location where recertification
			// policies are kept.
			DistinguishedName base = DITLayoutManager.getInstance().getLayout().getPhysicalContext(logicalContext,
					RECERT_CATEGORY);
			// Both the object class and the exact policy name must match.
			String filter = "(&" + FilterFactory.create("objectclass", RECERT_CLASS)
					+ FilterFactory.create(RecertPolicy.ATTR_NAME, policyName) + ")";
			Collection result = new ArrayList();
			// The search maps each entry to its DN only. Each DN is then looked up again to get a
			// full RecertPolicy.
			for (Iterator it = DirectoryStore.search(base, filter, new SearchParameters(),
					entry -> new DistinguishedName(entry.getDN())).toCollection().iterator(); it.hasNext();)
				result.add(new RecertPolicySearch().lookup((DistinguishedName) it.next()).getDirectoryObject());
			return result;
		} catch (Exception e) {
			throw failure(e);
		}
	}

	public RecertificationConfiguration getRecertConfiguration(AuthenticationObject signedToken, RecertPolicy recertPolicy)
			throws RemoteException, AuthorizationException, ApplicationException {
		SystemUserEntity user = signedUser(signedToken);
		try {
			// Reads the policy again by the DN of the object passed in, so the right is checked
			// against the stored entry.
			RecertPolicyEntity entity = new RecertPolicySearch().lookup(recertPolicy.getDistinguishedName());
			check(allowed(user, entity, "search"));
			return config(entity.getDirectoryObject());
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** Takes the services off the policy (all of them when none are given); one left without any is removed. */
	public void removeRecertPolicy(AuthenticationObject signedToken, DistinguishedName policyDN,
			RecertificationConfiguration recertConfig, Collection services)
			throws RemoteException, AuthorizationException, ApplicationException {
		SystemUserEntity user = signedUser(signedToken);
		try {
			RecertPolicyEntity entity = new RecertPolicySearch().lookup(policyDN);
			check(allowed(user, entity, "remove"));
			// Null or empty services means remove the whole policy. Otherwise untarget drops only
			// those services.
			if (services == null || services.isEmpty())
				entity.remove();
			else
				untarget(entity, services);
		} catch (Exception e) {
			throw failure(e);
		}
	}

	public void updateRecertPolicy(AuthenticationObject signedToken, CompoundDN logicalContext, DistinguishedName dn,
			RecertificationConfiguration newRecertConfig, Collection services)
			throws RemoteException, AuthorizationException, ApplicationException {
		SystemUserEntity user = signedUser(signedToken);
		try {
			RecertPolicyEntity entity = new RecertPolicySearch().lookup(dn);
			check(allowed(user, entity, "modify"));
			// Writes onto the stored policy object, so attributes that write does not set stay as
			// they were.
			write(entity.getDirectoryObject(), newRecertConfig, services);
			entity.update();
			// Scheduling is repeated after the update.
			RecertificationDestination.schedule(DirectoryStore.tenantOf(dn));
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** The tenant's policy for all services (target *). */
	private static RecertPolicyEntity globalPolicy(DistinguishedName tenantDN) throws Exception {
		// The all-services policy is found by its * target within the tenant; only the first match
		// is used.
		Iterator it = new RecertPolicySearch().searchByServiceTarget(new CompoundDN(tenantDN),
				new ServiceTarget(ServiceTarget.TYPE_ALL, "*"), new SearchParameters()).toCollection().iterator();
		return it.hasNext() ? (RecertPolicyEntity) it.next() : null;
	}

	public RecertificationConfiguration getGlobalRecertificationConfiguration(AuthenticationObject signedToken,
			DistinguishedName tenantDN) throws RemoteException, ApplicationException, AuthorizationException {
		// The tenant comes from the argument, and no right on the policy is checked here.
		signedUser(signedToken);
		try {
			RecertPolicyEntity entity = globalPolicy(tenantDN);
			return entity == null ? null : config(entity.getDirectoryObject());
		} catch (Exception e) {
			throw failure(e);
		}
	}

	public RecertificationConfiguration getServiceRecertificationConfiguration(AuthenticationObject signedToken,
			DistinguishedName serviceDN) throws RemoteException, ApplicationException, AuthorizationException {
		// The service's own configuration is whatever the policy targeting it holds.
		return getRecertPolicy(signedToken, serviceDN);
	}

	public void setGlobalRecertificationConfiguration(AuthenticationObject signedToken,
			RecertificationConfiguration recertConfig, DistinguishedName tenantDN)
			throws RemoteException, ApplicationException, AuthorizationException {
		// Setting GLOBAL on the caller's object makes write store the * target, so the null
		// services are never used.
		recertConfig.setType(RecertificationConfiguration.GLOBAL);
		RecertPolicyEntity entity;
		try {
			entity = globalPolicy(tenantDN);
		} catch (Exception e) {
			throw failure(e);
		}
		// The add or update call below does the rights check, since the lookup above checks none.
		if (entity == null)
			addRecertPolicy(signedToken, new CompoundDN(tenantDN), recertConfig, null);
		else
			updateRecertPolicy(signedToken, new CompoundDN(tenantDN), entity.getDistinguishedName(), recertConfig, null);
	}

	/** Sets the service's own configuration: in the policy that targets it, else in a new one. */
	public void setServiceRecertificationConfiguration(AuthenticationObject signedToken, DistinguishedName serviceDN,
			RecertificationConfiguration recertConfig) throws RemoteException, ApplicationException, AuthorizationException {
		recertConfig.setType(RecertificationConfiguration.SERVICE);
		// Both values go into the serialized configuration, so it records which service it belongs
		// to.
		recertConfig.setServiceDN(serviceDN);
		RecertPolicyEntity entity;
		CompoundDN context;
		try {
			entity = new RecertPolicySearch().lookupByService(serviceDN);
			// The context comes from the service's organization, so a new policy is placed with
			// the service.
			context = DirectoryStore.context(service(serviceDN).getOrganization().getDistinguishedName());
		} catch (Exception e) {
			throw failure(e);
		}
		// A string DN, which target wraps as a service target, replaces every target the policy
		// held before.
		Collection services = java.util.Collections.singleton(serviceDN.getAsString());
		if (entity == null)
			addRecertPolicy(signedToken, context, recertConfig, services);
		else
			updateRecertPolicy(signedToken, context, entity.getDistinguishedName(), recertConfig, services);
	}

	public void removeServiceRecertificationConfiguration(AuthenticationObject signedToken, DistinguishedName serviceDN)
			throws RemoteException, ApplicationException, AuthorizationException {
		RecertPolicyEntity entity;
		try {
			entity = new RecertPolicySearch().lookupByService(serviceDN);
		} catch (Exception e) {
			throw failure(e);
		}
		// removeRecertPolicy checks the remove right and drops only this service. The policy goes
		// only when no other target is left.
		if (entity != null)
			removeRecertPolicy(signedToken, entity.getDistinguishedName(), null,
					java.util.Collections.singleton(serviceDN.getAsString()));
	}
}
