/*
 * Declares the remote calls that clients make on the service manager session bean, whose
 * implementation is ServiceManagerBean. The calls cover services, their profiles and accounts,
 * adoption rules, recertification policies, and submitting policy enforcement. Every call except
 * getRecertPolicies takes the caller's AuthenticationObject first. The bean gets the calling user
 * from that token before it does any directory work. Most calls check the caller's class operation
 * right on the entry they touch, either search, modify, add or remove.
 */
package com.ibm.itim.apps.ejb.service;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.SchemaViolationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ServiceProfile;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.dataservices.model.policy.AdoptionPolicy;
import com.ibm.itim.dataservices.model.policy.RecertPolicy;
import com.ibm.itim.remoteservices.exception.RemoteServicesException;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

import javax.ejb.EJBObject;

/**
 * Remote interface of the ServiceManager session bean; every call takes the caller's
 * AuthenticationObject where the bean checks authority, and may fail with RemoteException.
 */
public interface ServiceManager extends EJBObject {

	/**
	 * The bean needs the modify right on the service. The Date goes into the orchestration context
	 * as the schedule. A null or default workflow makes the bean pass null in place of a process
	 * DN.
	 */
	void enforcePolicyService(AuthenticationObject signedToken, DistinguishedName serviceDN, Date scheduleDate, Collection custAttrs, ComplianceAlertWorkflow complianceAlertWorkflow)
			throws RemoteException, AuthorizationException, ApplicationException;

	/**
	 * Works like enforcePolicyService, but on the tenant container that tenantDN names, and it
	 * needs the modify right on that container.
	 */
	void enforcePolicyGlobal(AuthenticationObject signedToken, DistinguishedName tenantDN, Date scheduleDate, Collection custAttrs, ComplianceAlertWorkflow complianceAlertWorkflow)
			throws RemoteException, AuthorizationException, ApplicationException;

	/**
	 * Lists all service profiles of the caller's own tenant, whether or not they name an account
	 * profile, and does no per-profile right check.
	 */
	Collection getServiceProfiles(AuthenticationObject signedToken)
			throws RemoteException, ApplicationException;

	/**
	 * Keeps only the profiles whose account profile name is non-null, and searches the tenant
	 * given here rather than the caller's.
	 */
	Collection getServiceProfilesThatHaveAccountProfiles(AuthenticationObject signedToken, DistinguishedName tenantDN)
			throws RemoteException, ApplicationException;

	/**
	 * Applies the same filter as the overload above, but in the caller's own tenant.
	 */
	Collection getServiceProfilesThatHaveAccountProfiles(AuthenticationObject signedToken)
			throws RemoteException, ApplicationException;

	/**
	 * The DN arrives as a string that the bean parses, and the caller needs the search right on
	 * the service.
	 */
	Service getService(AuthenticationObject signedToken, String serviceDN)
			throws RemoteException, AuthorizationException, ApplicationException;

	/**
	 * For a hosted service this is the profile of the service that hosts it, as
	 * getConcreteServiceProfile returns it.
	 */
	ServiceProfile getServiceProfile(AuthenticationObject signedToken, String serviceDN)
			throws RemoteException, AuthorizationException, ApplicationException;

	/**
	 * For a hosted service this is its own hosted profile. For any other service it gives the same
	 * result as getServiceProfile.
	 */
	ServiceProfile getHostedServiceProfile(AuthenticationObject signedToken, String serviceDN)
			throws RemoteException, AuthorizationException, ApplicationException;

	/**
	 * The map keys are the caller's own elements, either strings or DistinguishedNames. DNs the
	 * caller may not search are left out of the map and do not raise an error.
	 */
	Map getServiceNames(AuthenticationObject signedToken, Collection serviceDns)
			throws AuthorizationException, RemoteException, ApplicationException;

	/**
	 * Prefers the stored erparent value; when it is absent or empty, the DN one level up is used.
	 */
	DistinguishedName getServiceParent(AuthenticationObject signedToken, String srvDN)
			throws AuthorizationException, RemoteException, ApplicationException;

	/**
	 * Reports the right as a boolean instead of throwing; the operation is a name such as search,
	 * modify, add or remove.
	 */
	boolean isClassOperationAllowed(AuthenticationObject signedToken, String serviceDN, String operation)
			throws RemoteException, ApplicationException;

	/**
	 * The bean fails with its profile-not-found key when the profile name is not a service profile
	 * of the container's tenant. It fails with its circular key when the prerequisites lead back
	 * to the service.
	 */
	DistinguishedName addService(AuthenticationObject signedToken, DistinguishedName containerDN, Service subject)
			throws RemoteException, ApplicationException, AuthorizationException, SchemaViolationException;

	/**
	 * Also removes the adoption rule kept for the service and drops the service from the
	 * recertification policy that targets it.
	 */
	void removeService(AuthenticationObject signedToken, DistinguishedName serviceDN)
			throws RemoteException, ApplicationException, AuthorizationException;

	/**
	 * Needs the modify right and repeats the circular prerequisite check, this time with the
	 * service's own DN.
	 */
	void updateService(AuthenticationObject signedToken, Service subject)
			throws RemoteException, ApplicationException, AuthorizationException;

	/**
	 * Works on a copy whose profile name is replaced by serviceProfileName. A
	 * RemoteServicesException reaches the caller without being wrapped.
	 */
	boolean test(AuthenticationObject signedToken, String serviceProfileName, Service subject)
			throws RemoteException, ApplicationException, RemoteServicesException;

	Collection getServicePrerequisites(AuthenticationObject signedToken, DistinguishedName serviceDN)
			throws RemoteException, ApplicationException;

	boolean isPasswordRequired(AuthenticationObject signedToken, DistinguishedName serviceDN)
			throws RemoteException, ApplicationException, AuthorizationException;

	/**
	 * All, owned and orphaned accounts share one bean method and differ only in whether an owner
	 * DN is present. For example, getOrphanedAccountDN keeps the accounts whose owner DN is null.
	 */
	Collection getAllAccountDN(AuthenticationObject signedToken, DistinguishedName serviceDN)
			throws RemoteException, ApplicationException;

	Collection getOwnedAccountDN(AuthenticationObject signedToken, DistinguishedName serviceDN)
			throws RemoteException, ApplicationException;

	Collection getOrphanedAccountDN(AuthenticationObject signedToken, DistinguishedName serviceDN)
			throws RemoteException, ApplicationException;

	/**
	 * Needs the add right for erAdoptionPolicy on the container at the end of logicalContext.
	 * Returns the stored rule read back, with its new DN.
	 */
	AdoptionPolicy addAdoptionRule(AuthenticationObject signedToken, CompoundDN logicalContext, AdoptionPolicy rule)
			throws RemoteException, AuthorizationException, ApplicationException;

	/**
	 * Returns null when no rule is kept for the service; the search right on the rule is checked
	 * only when one is found.
	 */
	AdoptionPolicy getAdoptionRule(AuthenticationObject signedToken, CompoundDN logicalContext, DistinguishedName serviceDN)
			throws RemoteException, AuthorizationException, ApplicationException;

	AdoptionPolicy getAdoptionRule(AuthenticationObject signedToken, CompoundDN logicalContext, String profileName)
			throws RemoteException, AuthorizationException, ApplicationException;

	/**
	 * Returns the default rule of the context, found by lookupDefault.
	 */
	AdoptionPolicy getSystemAdoptionRule(AuthenticationObject signedToken, CompoundDN logicalContext)
			throws RemoteException, AuthorizationException, ApplicationException;

	/**
	 * Copies only the name, description, rule and, when present, the targets of newRule onto the
	 * stored rule.
	 */
	void updateAdoptionRule(AuthenticationObject signedToken, DistinguishedName dn, AdoptionPolicy newRule)
			throws RemoteException, AuthorizationException, ApplicationException;

	void removeAdoptionRule(AuthenticationObject signedToken, DistinguishedName policyDN)
			throws RemoteException, AuthorizationException, ApplicationException;

	/**
	 * With a GLOBAL configuration the services are ignored, and one all-services target (*) is
	 * stored instead.
	 */
	RecertPolicy addRecertPolicy(AuthenticationObject signedToken, CompoundDN logicalContext, RecertificationConfiguration recertConfig, Collection services)
			throws RemoteException, ApplicationException, AuthorizationException;

	/**
	 * Returns null when no policy targets the service; the caller needs the search right on the
	 * service.
	 */
	RecertificationConfiguration getRecertPolicy(AuthenticationObject signedToken, DistinguishedName serviceDN)
			throws RemoteException, AuthorizationException, ApplicationException;

	/**
	 * Searches the recertification location of the context for policies whose name attribute
	 * equals policyName.
	 */
	Collection getRecertPolicies(CompoundDN logicalContext, String policyName)
			throws RemoteException, AuthorizationException, ApplicationException;

	RecertificationConfiguration getRecertConfiguration(AuthenticationObject signedToken, RecertPolicy recertPolicy)
			throws RemoteException, AuthorizationException, ApplicationException;

	/**
	 * A null or empty services collection removes the whole policy. Otherwise only those targets
	 * are dropped, and a policy left with none is removed.
	 */
	void removeRecertPolicy(AuthenticationObject signedToken, DistinguishedName policyDN, RecertificationConfiguration recertConfig, Collection services)
			throws RemoteException, AuthorizationException, ApplicationException;

	/**
	 * Overwrites the name, description when given, targets and stored configuration, then calls
	 * recertification scheduling for the policy's tenant.
	 */
	void updateRecertPolicy(AuthenticationObject signedToken, CompoundDN logicalContext, DistinguishedName dn, RecertificationConfiguration newRecertConfig, Collection services)
			throws RemoteException, AuthorizationException, ApplicationException;

	/**
	 * Looks up the custom complianceAlert process for the service's profile in the service's
	 * tenant; with none, the workflow carries a null DN.
	 */
	ComplianceAlertWorkflow getCAProcess(AuthenticationObject signedToken, DistinguishedName serviceDN)
			throws RemoteException, ApplicationException;

	/**
	 * Looks up the process registered under the Service category name in the caller's tenant.
	 */
	ComplianceAlertWorkflow getCAProcess(AuthenticationObject signedToken)
			throws RemoteException, ApplicationException;

	/**
	 * Returns the first service whose erhost names this DN and that the caller may search, or
	 * null.
	 */
	DistinguishedName getHostedServiceDN(AuthenticationObject signedToken, DistinguishedName serviceDN)
			throws RemoteException, ApplicationException;

	/**
	 * An empty or null profile searches all services; scope goes straight into the search
	 * parameters.
	 */
	Collection getServiceInstances(AuthenticationObject signedToken, CompoundDN compDN, String serviceProfile, int scope)
			throws RemoteException, ApplicationException;

	/**
	 * serviceName goes into the filter unescaped, so * acts as a wildcard. The account profile
	 * name is compared without regard to case.
	 */
	Collection getServiceInstances(AuthenticationObject signedToken, CompoundDN compDN, String serviceName, String accountProfile, String profile, int scope)
			throws RemoteException, ApplicationException;

	/**
	 * Finds the tenant's policy whose target is the all-services target, and returns null when
	 * there is none.
	 */
	RecertificationConfiguration getGlobalRecertificationConfiguration(AuthenticationObject signedToken, DistinguishedName tenantDN)
			throws RemoteException, ApplicationException, AuthorizationException;

	RecertificationConfiguration getServiceRecertificationConfiguration(AuthenticationObject signedToken, DistinguishedName serviceDN)
			throws RemoteException, ApplicationException, AuthorizationException;

	DistinguishedName addManualService(AuthenticationObject signedToken, DistinguishedName containerDN, ManualService manualService)
			throws RemoteException, AuthorizationException, ApplicationException;

	void removeManualService(AuthenticationObject signedToken, DistinguishedName serviceDN)
			throws RemoteException, AuthorizationException, ApplicationException;

	void updateManualService(AuthenticationObject signedToken, ManualService manualService)
			throws RemoteException, AuthorizationException, ApplicationException;

	/**
	 * Sets the type of the passed configuration to GLOBAL, then adds or updates the tenant's
	 * all-services policy.
	 */
	void setGlobalRecertificationConfiguration(AuthenticationObject signedToken, RecertificationConfiguration recertConfig, DistinguishedName tenantDN)
			throws RemoteException, ApplicationException, AuthorizationException;

	/**
	 * Sets the type to SERVICE and the service DN on the passed configuration, then adds or
	 * updates the policy that targets the service.
	 */
	void setServiceRecertificationConfiguration(AuthenticationObject signedToken, DistinguishedName serviceDN, RecertificationConfiguration recertConfig)
			throws RemoteException, ApplicationException, AuthorizationException;

	/**
	 * Does nothing when no policy targets the service.
	 */
	void removeServiceRecertificationConfiguration(AuthenticationObject signedToken, DistinguishedName serviceDN)
			throws RemoteException, ApplicationException, AuthorizationException;

	/**
	 * Needs only the token. It checks the prerequisites held in serv against servDN, or against
	 * serv's own DN when servDN is null.
	 */
	Boolean isCircularDependent(AuthenticationObject signedToken, Service serv, DistinguishedName servDN)
			throws RemoteException, ApplicationException, AuthorizationException;
}
