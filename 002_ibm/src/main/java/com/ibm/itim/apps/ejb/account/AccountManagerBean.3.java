package com.ibm.itim.apps.ejb.account;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.home.PlatformSigner;
import com.ibm.itim.authorization.AccessAuthority;
import com.ibm.itim.authorization.CheckedCollection;
import com.ibm.itim.common.AttributeChangeIterator;
import com.ibm.itim.common.AttributeChangeOperation;
import com.ibm.itim.common.AttributeChanges;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValueIterator;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.common.ejb.SessionBeanBase;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.ObjectProfile;
import com.ibm.itim.dataservices.model.PartialResultsException;
import com.ibm.itim.dataservices.model.Permission;
import com.ibm.itim.dataservices.model.ProfileLocator;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.SearchResultsIterator;
import com.ibm.itim.dataservices.model.ServiceProfile;
import com.ibm.itim.dataservices.model.domain.AccountEntity;
import com.ibm.itim.dataservices.model.domain.AccountSearch;
import com.ibm.itim.dataservices.model.domain.HostedServiceEntity;
import com.ibm.itim.dataservices.model.domain.PersonEntity;
import com.ibm.itim.dataservices.model.domain.PersonSearch;
import com.ibm.itim.dataservices.model.domain.ServiceEntity;
import com.ibm.itim.dataservices.model.domain.ServiceSearch;
import com.ibm.itim.dataservices.model.system.SystemUserEntity;
import com.ibm.itim.dataservices.model.system.SystemUserSearch;
import com.ibm.itim.policy.PolicyAuthorityException;
import com.ibm.itim.policy.ProvisioningPolicyAuthority;
import com.ibm.itim.policy.dynanalysis.AccountAuthority;
import com.ibm.itim.policy.dynanalysis.AccountCompliance;
import com.ibm.itim.policy.dynanalysis.AnalysisError;
import com.ibm.itim.policy.dynanalysis.NewAccountEnforcement;
import com.ibm.itim.policy.dynanalysis.PolicyAnalysisException;
import com.ibm.itim.policy.dynanalysis.ProvisionAccount;
import com.ibm.itim.util.Response;
import com.ibm.itim.util.Sorter;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * This Application Manager provides logic for managing accounts.
 */
public class AccountManagerBean extends SessionBeanBase implements AccountManagerConstants {
	
	/*
	 *  - - - - - - - - - -
	 *	Public methods
	 *  - - - - - - - - - -
	 */
	/**
	 * Gets a list of all the services that are authorized for an account operation 
	 * for the given subject.
	 * 
	 * @param authenticationObject
	 *            the requesting user's signed authentication object.
	 * @param subjectDN
	 * 			ownerDN of the person for whom we want to get services
	 * @param locale
	 *            the locale used to localize the information. If none is
	 *            specified then the default platform locale is used.
	 * @return a Collection object with an entry for each service. Each entry is
	 *         the service's directory object.
	 * 
	 * @throws AuthorizationException
	 *             the user is not allowed to search the given person.
	 * @throws ApplicationException
	 *             failed to retrieve the services.
	 */
	public Collection getAuthorizedServices(	AuthenticationObject authenticationObject, 
												DistinguishedName subjectDN,
												Locale locale
	) throws RemoteException, AuthorizationException, ApplicationException {
		// Every public method first verifies the signed authentication object, and all later
		// lookups and access checks run as the DN it yields, never as a caller-supplied DN.
		PlatformSigner signer = new PlatformSigner();
		DistinguishedName userDN = signer.verify(authenticationObject);
		long start = System.currentTimeMillis();		
		Collection sortedResult = new Vector(0);
		
    	final String methodName = "getAuthorizedServices";
    	
    	try {
    		
    		// Both lookups sit inside the try, so an unknown subject or requester surfaces as an
    		// ObjectNotFoundException wrapped into an ApplicationException rather than as an
    		// AuthorizationException.
    		PersonEntity personEntity = (PersonEntity) (new PersonSearch()).lookup(subjectDN);
    		SystemUserEntity systemUser = (SystemUserEntity) (new SystemUserSearch()).lookup(userDN);
    		AccessAuthority accessAuth = new AccessAuthority();
    		// The requester must be able to search the subject person before any policy is
    		// evaluated; otherwise the list of entitled services would reveal information about a
    		// person the requester cannot see.
    		if (!accessAuth.isClassOperationAllowed(systemUser, personEntity, "search")){
    			throw new AuthorizationException("com.ibm.itim.authorization.OPERATION_NOT_ALLOWED");
    		}
    		
    		new ProvisioningPolicyAuthority();
    		traceText(methodName, "Calling ProvisioningPolicyAuthority.getServicesForPerson() ... ");
    		

    		long startTime = System.currentTimeMillis();    		

    		// The service list comes from provisioning policy for this person, not from a
    		// directory search, so a service the person has no policy entitlement to never appears
    		// even for a system administrator.
    		Collection serviceEntities = ProvisioningPolicyAuthority.getServicesForPerson(personEntity, 0);

    		long stopTime = System.currentTimeMillis();
    		long elapsedTime = stopTime - startTime;   		
    		traceText(methodName, new StringBuffer().append("\nTime spent in ProvisioningPolicyAuthority.getServicesForPerson(): [").append(elapsedTime).append("]").toString());    		
      		traceText(methodName, new StringBuffer().append("\nServices returned by policy engine: [").append(serviceEntities.size()).append("]").toString());    		
    		Collection services = new Vector(0); 

    		traceText(methodName,"\nBegin access checking ...");
    		long beginTime = System.currentTimeMillis();    		

    		/* Access check all the services */
    		services = new Vector(serviceEntities.size());
    		// System administrators skip the per-class "add" check, so every service the policy
    		// engine returns is kept for them.
    		if (systemUser.isSystemAdmin()) {
    			/* Admin is allowed to see all */
    			Iterator iter = serviceEntities.iterator();
    			while (iter.hasNext()){
    				ServiceEntity serviceEntity = (ServiceEntity) iter.next();
    				services.add(serviceEntity);
    			}
    			
    		} else {
    			/* unique account classes that we are looking for */
    			Set customClasses = new HashSet(0);
    			// The first pass only gathers the distinct account classes, so the batch check
    			// below runs once per class instead of once per service; ten services sharing two
    			// account classes cost two checks, not ten.
    			Iterator it = serviceEntities.iterator();
    			while (it.hasNext()){
    				ServiceEntity serviceEntity = (ServiceEntity) it.next();
					ServiceProfile serviceProfile = null;
					// Hosted services carry their account class on the hosted service profile
					// rather than on their own profile, so both passes must pick the profile the
					// same way or the class keys would not match the result map.
					if (serviceEntity instanceof HostedServiceEntity) {
						serviceProfile = ((HostedServiceEntity)serviceEntity).getHostedServiceProfile();
					} else {
						 serviceProfile = (ServiceProfile) serviceEntity.getProfile();
					}
					String accountClass = serviceProfile.getAccountClass();
					customClasses.add(accountClass);
    			}    			
    			/* Check all uniques classes exactly once */
    			AccessAuthority accessAuthority = new AccessAuthority();
    			// The result map is keyed by account class name, with a Boolean saying whether the
    			// requester may add an account of that class for this person.
    			Map results = accessAuthority.isClassOperationAllowed(systemUser, personEntity, customClasses, "add");
    			/* Check which services are allowed */
    			Iterator iter = serviceEntities.iterator();
    			while (iter.hasNext()){
    				ServiceEntity serviceEntity = (ServiceEntity) iter.next();
					ServiceProfile serviceProfile = null;
					if (serviceEntity instanceof HostedServiceEntity) {
						serviceProfile = ((HostedServiceEntity)serviceEntity).getHostedServiceProfile();
					} else {
						 serviceProfile = (ServiceProfile) serviceEntity.getProfile();
					}
					String accountClass = serviceProfile.getAccountClass();
					// A class missing from the map is treated the same as a denial, so a service
					// is kept only when its class maps explicitly to true.
					Boolean granted = (Boolean) results.get(accountClass);
					if (granted != null && granted.booleanValue()) {
						/* allowed */
						services.add(serviceEntity);
					}
				}
			}

    		long endTime = System.currentTimeMillis();
    		long totalTime = endTime - beginTime;  
    		traceText(methodName, new StringBuffer().append("\nTime spent access checking: [").append(totalTime).append("]").toString());
    		traceText(methodName, new StringBuffer().append("\nServices allowed by ACI's: [").append(services.size()).append("]").toString());
    		    		
			/* sort the service entities */
    		if (locale == null) {
				locale = Locale.getDefault();
			}
    		// Sorting happens on the entities by service name before they are turned into
    		// directory objects, so the returned collection keeps this order.
    		Sorter.sort(services, "erservicename", locale);
    		
			/* Build the final result */
    		Iterator iter = services.iterator();
    		while (iter.hasNext()){
    			ServiceEntity serviceEnt=(ServiceEntity)iter.next();
				sortedResult.add(serviceEnt.getDirectoryObject());
			}
    	}
    	catch (ModelCommunicationException mce)
    	{
    		throw traceAndCreateAppException( mce, methodName);
    	}
    	catch (ObjectNotFoundException onfe) {
    		throw traceAndCreateAppException( onfe, methodName);
    	}
    	catch(ModelIntegrityException mie) {
    		throw traceAndCreateAppException(mie,methodName);
    	}
    	catch (PolicyAuthorityException pea)    	
    	{
    		throw traceAndCreateAppException( pea, methodName);    		
    	}
		catch (RuntimeException npe) {
			throw traceAndCreateAppException(npe, methodName);
		}
    	
		long stop = System.currentTimeMillis();		
		long elapsed = stop - start;
		// The trace text names getAvailableServices while the method is getAuthorizedServices, so
		// a search of trace output must use that name.
		traceText(methodName, new StringBuffer().append("\nReturn AccountManagerBean.getAvailableServices() in: [").append(elapsed).append("] millis.").toString());
		
		return sortedResult;
   	}
	
	
	/**
	 * Get the attribute rights on the account or accounts that the given user
	 * can create.
	 * 
	 * @param authenticationObject
	 *            the requesting user's signed authentication object.
	 * @param ownerDN
	 * 			the Distinguished Name of the owner of the account
	 * @param accountDN
	 * 				the Distinguished Name of the account to be updated
	 * @param accountProfileName
	 * 			the name of the account profile
	 * 
	 * @return a map of attribute rights with attribute names as keys and rights
	 *         as their values.
	 * 
	 * @throws ApplicationException
	 *             failed to get the attribute rights.
	 */
	public Map getAttributeRights(	AuthenticationObject authenticationObject, 
									DistinguishedName ownerDN,
									DistinguishedName accountDN,
									String accountProfileName
	) throws ApplicationException {
		
		// Rights come from one of two sources. An existing account is checked directly, and a not
		// yet existing account is checked through its owner plus the account class from the named
		// profile.
		final String methodName = "getAttributeRights";
		
		PlatformSigner signer = new PlatformSigner();
		DistinguishedName userDN = signer.verify(authenticationObject);
	
		// If no profile matches the given name, this empty map is returned unchanged, so callers
		// cannot tell a missing profile from a user with no attribute rights.
		Map attributeRights = new HashMap();
		
		try {
			SystemUserEntity systemUser = (SystemUserEntity) (new SystemUserSearch()).lookup(userDN);
			
			AccessAuthority accessAuth = new AccessAuthority();
			
			// A non-null accountDN takes precedence: ownerDN and accountProfileName are then
			// ignored.
			if (accountDN != null) {
				
				// Rights on the existing account
				AccountEntity accountEntity = searchAccount(accountDN);
				attributeRights = accessAuth.getOperationsAllowedForAttributes(systemUser, accountEntity);
				
			} else {
				
				// Look up the account's owner and obtain attribute rights
				PersonEntity personEntity = (PersonEntity) (new PersonSearch()).lookup(ownerDN);				
				// Profiles are resolved within the owner's tenant, so the same profile name can
				// resolve differently for owners in different tenants.
				DistinguishedName tenantDN = personEntity.getDirectoryObject().getTenantDN();
				
				// Acquire the account profile 
				ObjectProfile profile = ProfileLocator.getProfileByName(tenantDN, accountProfileName);				
				if (profile != null) {
					String customClass = profile.getCustomClass();
					attributeRights = accessAuth.getOperationsAllowedForAttributes(systemUser, personEntity, customClass);
				}
			}
			
		} catch (ModelIntegrityException e) {
			throw traceAndCreateAppException( e,methodName);
		} catch (ModelCommunicationException e) {
			throw traceAndCreateAppException( e,methodName);
		} catch (ObjectNotFoundException e) {
			throw traceAndCreateAppException( e,methodName);
		}
		
		return attributeRights;
	}

	
	/**
	 * Gets the default parameter values for the given user and service.<br><br>
	 * 
	 * Only the parameters that the requesting user may read are returned.
	 * 
	 * @param authenticationObject
	 *            the requesting user's signed authentication object.
	 * @param ownerDN
	 * 			the Distinguished Name of the owner of the account
	 * @param serviceDN
	 * 				the Distinguished Name of the service
	 * @return the the computed <code>AttributeValues</code> for the account.
	 *         If the requesting user does not have read access on any
	 *         attributes of the account then an empty <code>AttributeValues</code>
	 *         object is returned.
	 * 
	 * @throws AuthorizationException
	 *             the user is not allowed to search the owner or its accounts.
	 * @throws ApplicationException
	 * 			if any exception occurs
	 */
	public AttributeValues getAccountParameters(AuthenticationObject authenticationObject, DistinguishedName ownerDN, DistinguishedName serviceDN)
			throws RemoteException, AuthorizationException, ApplicationException
	{
		PlatformSigner signer = new PlatformSigner();
		DistinguishedName userDN = signer.verify(authenticationObject);
		AttributeValues result = new AttributeValues();
		final String methodName = "getAccountParameters";		
		try {
			PersonEntity personEntity = (PersonEntity) (new PersonSearch()).lookup(ownerDN);
			ServiceEntity serviceEntity = (ServiceEntity) (new ServiceSearch()).lookup(serviceDN);
			SystemUserEntity systemUser = (SystemUserEntity) (new SystemUserSearch()).lookup(userDN);
			
			// The profile is cast straight to ServiceProfile without the hosted-service branch
			// used in getAuthorizedServices, so this path always reads the service's own profile.
			ServiceProfile serviceProfile = (ServiceProfile) serviceEntity.getProfile();
			String customClass = serviceProfile.getAccountClass();

			/* Check if the requestor can search the owner and its accounts */
			AccessAuthority accessAuth = new AccessAuthority();
			// Two checks must both pass. The requester needs search on the person, and search on
			// accounts of this service's class under that person; either failure throws the same
			// AuthorizationException.
			if (accessAuth.isClassOperationAllowed(systemUser, personEntity, "search")){
				if (accessAuth.isClassOperationAllowed(systemUser, personEntity, customClass, "search")){
					NewAccountEnforcement nae = AccountAuthority.analyzeEnforcementForNewAccount(serviceEntity, personEntity);
					// A policy analysis error is turned into an ApplicationException before the
					// provision action is read, so the cast below only runs when analysis
					// succeeded.
					if (nae.isError()) {
							AnalysisError error = nae.getAnalysisError();
							throw createAppExceptionFromPolicyError(methodName, error);
					} 
					// The cast assumes that a non-error enforcement result always carries a
					// ProvisionAccount action.
					ProvisionAccount pa = (ProvisionAccount)nae.getProvisionAction();
					AttributeValues provisioningParams = pa.getAttributeValues();
					Map attributeRights = accessAuth.getOperationsAllowedForAttributes(
							systemUser, personEntity, customClass);
					AttributeValueIterator it = provisioningParams.iterator();
					while (it.hasNext()){
						AttributeValue av = (AttributeValue)it.next();
						// Parameters are filtered attribute by attribute: a value is returned only
						// when its right is exactly "r" or "rw". Any other right, or no entry at
						// all, drops the value and traces it, so the result can be empty without
						// any error.
						if (attributeRights.containsKey(av.getName())){
							String permission = (String)attributeRights.get(av.getName());
							if (permission.equals("r") || permission.equals("rw")){
								result.put(av);
							} else {
								traceACIViolatedAttribute(systemUser,av,methodName);	
							}
						} else {
							traceACIViolatedAttribute(systemUser,av,methodName);							
						}
					}
					
				} else {
					throw new AuthorizationException("com.ibm.itim.authorization.OPERATION_NOT_ALLOWED"); 
				}
				
			} else {
				throw new AuthorizationException("com.ibm.itim.authorization.OPERATION_NOT_ALLOWED"); 
			}						
		} catch (ModelCommunicationException e) {
			throw traceAndCreateAppException( e,methodName);
			
		} catch (ModelIntegrityException e) {
			throw traceAndCreateAppException( e,methodName);

		} catch (ObjectNotFoundException e) {
			throw traceAndCreateAppException( e,methodName);
			
		} catch (PolicyAnalysisException e){
			throw traceAndCreateAppException( e,methodName);
			
		} catch(RuntimeException e) {
			throw traceAndCreateAppException( e,methodName);			
		}
		return result;
	}
	
	
	
	
	/**
	 * <p>Finds all non-compliant accounts.</p>
	 * 
	 * <p><b>Requested permission:</b>  search</p>
	 *
	 * @param authenticationObject
	 *            the requesting user's signed authentication object.
	 *
	 * @return a collection of non compliant accounts
	 *         as <code>AccountEntity</code> objects.
	 *         If the requesting user does not have "search" rights on the account
	 *         then it will not be returned.
	 *
	 * @throws ApplicationException
	 * 			if any exception occurs
	 */
	public Collection getNonCompliantAccounts(AuthenticationObject authenticationObject)
		throws RemoteException, ApplicationException {
		
		PlatformSigner signer = new PlatformSigner();
		DistinguishedName userDN = signer.verify(authenticationObject);
		
  		// Matches from the search are collected first and filtered by access afterwards, so every
  		// match is loaded before any is dropped.
  		Collection nonCompliantAccounts = new Vector(0);
	   	
    	final String methodName = "getNonCompliantAccounts";
    	
    	try {
      		SystemUserSearch systemUserSearch = new SystemUserSearch();
      		SystemUserEntity systemUser = (SystemUserEntity)systemUserSearch.lookup(userDN);
    		
    		/* Set up account search */
    		AccountSearch accountSearch = new AccountSearch();
    		/* Set up context to be in the tenant context */
    		CompoundDN context = new CompoundDN(systemUser.getDirectoryObject().getTenantDN());
    		
			// The filter keeps accounts that have a compliance value other than 1. Accounts with
			// no compliance attribute at all are excluded, so only evaluated accounts are
			// reported.
			String filter = "(&(eraccountcompliance=*)(!(eraccountcompliance=1)))";

    		SearchResults accounts = accountSearch.searchByFilter(context, "", filter, new SearchParameters());
    		// A PartialResultsException is only traced, so the method returns whatever was read
    		// before the failure as though it were complete. The finally block closes the results
    		// whether or not iteration completed.
    		try {
	    		SearchResultsIterator it = accounts.iterator();
	    		while(it.hasNext()) {
	    			AccountEntity account = (AccountEntity)it.next();
	    			nonCompliantAccounts.add(account);
	    		}
    		}
    		catch (PartialResultsException e) {
    			traceException(methodName, e, null);
    		}
    		finally {
    			if (accounts != null) {
    				accounts.close();
    			}
    		}
			
    		/* Set up the needed permissions */
    		Permission permission = new Permission();
			permission.getClassRights().add("search");
			// Only accounts the requester holds the "search" class right on survive. The subList
			// spans the full unfiltered size as the bound; this relies on CheckedCollection
			// treating that bound against its own checked view.
			CheckedCollection accessible = new CheckedCollection(systemUser, permission, nonCompliantAccounts);
			return accessible.subList( 0, nonCompliantAccounts.size());
		}
		catch (ModelCommunicationException e) {
			throw traceAndCreateAppException( e, methodName);
		}
		
		catch (ObjectNotFoundException e) {
			throw traceAndCreateAppException( e, methodName);
		}
		catch (RuntimeException npe) {
			throw traceAndCreateAppException(npe, methodName);
		}
	}
	
	
	/**
	 * <p>Finds the non-compliant accounts associated with the given service.</p>
	 * 
	 * <p><b>Requested permission:</b>  search</p>
	 * 
	 * A non-compliant account is one whose compliance attribute is set and is
	 * not 1.
	 *
	 * @param authenticationObject
	 *            the requesting user's signed authentication object.
	 * @param serviceDN
	 *            the service DN whose non compliant accounts are to be 
	 *            inquired.
	 *
	 * @return a collection of non compliant accounts
	 *         as <code>AccountEntity</code> objects.
	 *         If the requesting user does not have "search" rights on the account
	 *         then it will not be returned.
	 *
	 * @throws ApplicationException
	 * 			if any exception occurs
	 */
	public Collection getNonCompliantAccounts(AuthenticationObject authenticationObject, DistinguishedName serviceDN)
		throws RemoteException, ApplicationException {
		
		PlatformSigner signer = new PlatformSigner();
		DistinguishedName userDN = signer.verify(authenticationObject);
		
  		Collection nonCompliantAccounts = new Vector(0);
	   	
    	final String methodName = "getNonCompliantAccounts";
    	
    	try {
      		SystemUserEntity systemUser = (SystemUserEntity)(new SystemUserSearch()).lookup(userDN);
    		
    		/* Set up account search */
    		AccountSearch accountSearch = new AccountSearch();
    		
    		// This overload searches every account on the service and filters by compliance in
    		// memory, unlike the tenant-wide overload, which filters in the directory query.
    		SearchResults accounts = accountSearch.searchByService(serviceDN);
    		try {
	    		SearchResultsIterator it = accounts.iterator();
	    		while(it.hasNext()) {
	    			AccountEntity account = (AccountEntity)it.next();
	    			Map attributes = account.getDirectoryObject().getAttributes().getMap();
	    			AttributeValue nonCompliantFlag = (AttributeValue)attributes.get("eraccountcompliance");
	    			// An account without a compliance value is skipped, which matches the "=*"
	    			// clause of the tenant-wide filter; a value of 1 means compliant.
	    			if (nonCompliantFlag != null) {
	    				// getInt assumes the stored compliance value is numeric.
	    				int complianceState = nonCompliantFlag.getInt();
	    				if (complianceState != 1) {
	    					nonCompliantAccounts.add(account);
	    				}
	    			}
	    		}
    		}
    		catch (PartialResultsException e) {
    			traceException(methodName, e, null);
    		}
    		finally {
    			if (accounts != null) {
    				accounts.close();
    			}
    		}
			
    		/* Set up the needed permissions */
    		Permission permission = new Permission();
			permission.getClassRights().add("search");
			CheckedCollection accessible = new CheckedCollection(systemUser, permission, nonCompliantAccounts);
			return accessible.subList( 0, nonCompliantAccounts.size());
		}
		catch (ModelCommunicationException e) {
			throw traceAndCreateAppException( e, methodName);
		}
		
		catch (ObjectNotFoundException e) {
			throw traceAndCreateAppException( e, methodName);
		}
		catch (RuntimeException npe) {
			throw traceAndCreateAppException(npe, methodName);
		}
	}
	

	/**
	 * Find out whether an existing account is compliant or out of compliance.
	 * The method checks for policy compliance on the basis of the accounts
	 * attributes (using the same form of analysis as for a new account).
	 * 
	 * @param authenticationObject
	 *            the requesting user's signed authentication object.
	 * @param subjectDN
	 * 			the Distinguished Name of the account
	 * 
	 * @return a <code>Response</code> object containing a status and, when the
	 *         account is not compliant, a list of the required changes
	 * @throws AuthorizationException
	 *             the user is not allowed to search the account.
   	 * @throws ApplicationException
   	 * 			   an error occured
	 */
	public Response isAccountCompliant(AuthenticationObject authenticationObject, DistinguishedName subjectDN)
		throws RemoteException, AuthorizationException, ApplicationException {
		
		PlatformSigner signer = new PlatformSigner();
		DistinguishedName userDN = signer.verify(authenticationObject);
		
		// The response starts as compliant with a true result, and it stays that way when the
		// account has no owner or a compliance state other than 1, 2 or 3.
		Response response = new Response(true);
		response.setResult(new Boolean(true));
					
    	final String methodName = "isAccountCompliant";
    	
		try {
			AccountEntity account = searchAccount(subjectDN);
			SystemUserEntity sysUser = (SystemUserEntity)(new SystemUserSearch()).lookup(userDN);
			AccessAuthority accessAuth = new AccessAuthority();
			// The search right is checked on the account itself before any of its attributes are
			// read or analysed.
			if (!accessAuth.isClassOperationAllowed(sysUser, account, "search")){
				throw new AuthorizationException("com.ibm.itim.authorization.OPERATION_NOT_ALLOWED");
			}
			AttributeValues attributes = account.getDirectoryObject().getAttributes();
			PersonEntity personEntity = (PersonEntity) account.getOwner();
			// An account with no owner is not evaluated and is reported as compliant.
			if(personEntity != null)
			{
				ServiceEntity serviceEntity = (ServiceEntity)account.getService();
				AccountCompliance accountCompliance = AccountAuthority.evaluateCompliance(serviceEntity, personEntity, attributes);
				int complianceState = accountCompliance.getComplianceState();
				
				// States 1 and 2 both mean out of compliance and carry required changes; state 3
				// means the analysis failed and becomes an ApplicationException.
				if(complianceState == 1 || complianceState == 2) {
					response.setStatus(false);
					AttributeChanges attributechages = accountCompliance.getRequiredChanges();
					Collection errors = new Vector(); 
					AttributeChangeIterator it = attributechages.iterator();
					while(it.hasNext()) {
						AttributeChangeOperation param = (AttributeChangeOperation)it.next();
						// Each required change is rendered against the account's current
						// attributes, so the message can show the present value next to the needed
						// change.
						errors.add(attrChangeOpToString(attributes, param));
					}
					response.setResult(errors);
				}
				else if(complianceState == 3) {
					AnalysisError error = accountCompliance.getAnalysisError();
					throw createAppExceptionFromPolicyError(methodName, error);
				}
			}
		}
		catch (PolicyAnalysisException e){
			throw traceAndCreateAppException( e,methodName);
			
		} catch (ModelCommunicationException e) {
			throw traceAndCreateAppException( e,methodName);
			
		} catch (ModelIntegrityException e) {
			throw traceAndCreateAppException( e,methodName);

		} catch (ObjectNotFoundException e) {
			throw traceAndCreateAppException( e,methodName);
			
		} catch (RuntimeException npe) {
			throw traceAndCreateAppException(npe, methodName);

		}
			
		return response;
		
	}

	
	/**
	 * Find out whether a given new account is compliant or out of compliance.
	 * The method checks for policy compliance on the basis of the accounts
	 * attributes (using the same form of analysis as for a new account).
	 * 
	 * @param authenticationObject
	 *            the requesting user's signed authentication object.
	 * @param ownerDN
	 * 			the Distinguished Name of the owner of the account
     * @param serviceDN
     * 			the service name DN where the account will reside
     * @param params
     * 			the account parameters attribute values to check for compliance
	 * 
	 * @return a <code>Response</code> object containing a status and, when the
	 *         account is not compliant, a list of the required changes.
	 * @throws AuthorizationException
	 *             the user is not allowed to search the owner or the service.
   	 * @throws ApplicationException
   	 * 			   an error occured
	 */
	public Response isAccountCompliant(AuthenticationObject authenticationObject, DistinguishedName ownerDN, DistinguishedName serviceDN, AttributeValues params)
		throws RemoteException, AuthorizationException, ApplicationException {
		
		PlatformSigner signer = new PlatformSigner();
	    DistinguishedName userDN = signer.verify(authenticationObject);
		Response response = new Response(true);
		response.setResult(new Boolean(true));
				
    	final String methodName = "isAccountCompliant";
    	
		try {
			SystemUserEntity sysUser = (SystemUserEntity)(new SystemUserSearch()).lookup(userDN);
			PersonEntity personEntity = (PersonEntity) (new PersonSearch()).lookup(ownerDN);
			ServiceEntity serviceEntity = (ServiceEntity) (new ServiceSearch()).lookup(serviceDN);
			AccessAuthority accessAuth = new AccessAuthority();
			// For a prospective account the requester needs search on both the owner and the
			// service, since no account entry exists yet to check against.
			if (!accessAuth.isClassOperationAllowed(sysUser, personEntity, "search")){
				throw new AuthorizationException("com.ibm.itim.authorization.OPERATION_NOT_ALLOWED");
			}
			if (!accessAuth.isClassOperationAllowed(sysUser, serviceEntity, "search")){
				throw new AuthorizationException("com.ibm.itim.authorization.OPERATION_NOT_ALLOWED");
			}

			// The caller's params are evaluated as though they were the attributes of a new
			// account on this service for this owner.
			AccountCompliance accountCompliance =
				AccountAuthority.evaluateCompliance(serviceEntity, personEntity, params);

			int complianceState = accountCompliance.getComplianceState();
			
			if(complianceState == 1 || complianceState == 2) {
				response.setStatus(false);
				AttributeChanges attributechages = accountCompliance.getRequiredChanges();
				Collection errors = new Vector(); 
				AttributeChangeIterator it = attributechages.iterator();
				while(it.hasNext()) {
					AttributeChangeOperation param = (AttributeChangeOperation)it.next();
					// Required changes are rendered against the submitted params, not directory
					// data, because the account does not exist yet.
					errors.add(attrChangeOpToString(params, param));
				}
				response.setResult(errors);
			} else if (complianceState == 3) {
				AnalysisError error = accountCompliance.getAnalysisError();
				throw createAppExceptionFromPolicyError(methodName, error);
			}
				
		}
		catch(PolicyAnalysisException e) {
			throw traceAndCreateAppException( e, methodName);
			
		} catch (ModelCommunicationException mce) {
			throw traceAndCreateAppException( mce,methodName);
			
		} catch (ObjectNotFoundException onfe) {
			throw traceAndCreateAppException( onfe,methodName);
			
		} catch (ModelIntegrityException e) {
			throw traceAndCreateAppException( e,methodName);
		
		} catch (RuntimeException npe) {
			throw traceAndCreateAppException(npe, methodName);

		} 
		
		return response;
	}
	
	
	/**
	 * Get the list of all the accounts belong to the user.
	 * 
	 * @param authenticationObject
	 *            the requesting user's signed authentication object.
	 * @param ownerDN
	 * 			the Distinguished Name of the account owner
	 * @param locale
	 *            the locale used to localize the information. If none is
	 *            specified then the default platform locale is used.
	 * 			
	 * @return a Collection object with an entry for each account. Each entry is
	 *         the account's directory object. If the requesting user does not
	 *         have permission to any account, an empty collection is returned.
	 * @throws ApplicationException
	 * 		  failed to get account properties.
	 */
	public Collection getAccounts(AuthenticationObject authenticationObject, DistinguishedName ownerDN, Locale locale)
		throws RemoteException, ApplicationException 
	{
    	// A null SearchParameters is passed through to searchByOwner, so the defaults applied are
    	// those of that search.
    	return getAccounts(authenticationObject, ownerDN, locale, null);
   	}

	/**
	 * Get the list of all the accounts belong to the user.
	 * 
	 * @param signedToken
	 *            the requesting user's signed authentication object.
	 * @param ownerDN
	 * 			  the Distinguished Name of the account owner
	 * @param locale
	 *            the locale used to localize the information. If none is
	 *            specified then the default platform locale is used.
	 * @param searchParameters
	 * 			  the search control
	 * @return a Collection object with an entry for each account. Each entry is
	 *         the account's directory object. If the requesting user does not
	 *         have permission to any account, an empty collection is returned.
	 * @throws ApplicationException
	 * 		  failed to get account properties.
	 */
	public Collection getAccounts(AuthenticationObject signedToken, DistinguishedName ownerDN, Locale locale, SearchParameters searchParameters)
		throws RemoteException, ApplicationException
	{
        PlatformSigner signer = new PlatformSigner();
	    DistinguishedName userDN = signer.verify(signedToken);
    	Collection accounts = new Vector(0);
    	Collection result = new Vector(0);
    	final String methodName = "getAccounts";
		try {
			SystemUserEntity sysUser = (SystemUserEntity)(new SystemUserSearch()).lookup(userDN);
			AccountSearch accountSearch = new AccountSearch();

			accounts = accountSearch.searchByOwner(ownerDN, searchParameters);

    		Permission permission = new Permission();
    		permission.getClassRights().add("search");
    		if (locale == null) {
    			locale = Locale.getDefault();
    		}
			// Sorting by eruid is done before the access filter, so the filtered view keeps uid
			// order.
			Sorter.sort(accounts, "eruid", locale);
			
			CheckedCollection accessible = new CheckedCollection(sysUser, permission, accounts);
			// After this line accounts holds only the entries the requester may search, so
			// accounts hidden from the requester never reach the result.
			accounts = accessible.subList(0, accounts.size());
	    	Iterator it = accounts.iterator();
	    	while(it.hasNext()) {
	    		AccountEntity acctEntity=(AccountEntity)it.next();
				result.add(acctEntity.getDirectoryObject());
	    	}
		}
		catch (ModelCommunicationException e) {
			throw traceAndCreateAppException( e, methodName);
		}
		catch (ObjectNotFoundException onfe) {
			throw traceAndCreateAppException( onfe, methodName);
		}
		catch (RuntimeException npe) {
			throw traceAndCreateAppException(npe, methodName);
		}
		return result;
	}

}
