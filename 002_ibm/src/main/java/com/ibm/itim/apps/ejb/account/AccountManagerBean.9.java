package com.ibm.itim.apps.ejb.account;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.home.PlatformSigner;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.apps.exception.EnRoleManagerException;
import com.ibm.itim.authorization.AccessAuthority;
import com.ibm.itim.authorization.EnroleAuthorizationException;
import com.ibm.itim.common.AttributeChangeOperation;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.common.ejb.SessionBeanBase;
import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.ObjectProfile;
import com.ibm.itim.dataservices.model.ServiceProfile;
import com.ibm.itim.dataservices.model.domain.Account;
import com.ibm.itim.dataservices.model.domain.AccountEntity;
import com.ibm.itim.dataservices.model.domain.AccountSearch;
import com.ibm.itim.dataservices.model.domain.HostedServiceEntity;
import com.ibm.itim.dataservices.model.domain.Person;
import com.ibm.itim.dataservices.model.domain.PersonEntity;
import com.ibm.itim.dataservices.model.domain.PersonSearch;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.dataservices.model.domain.ServiceEntity;
import com.ibm.itim.dataservices.model.domain.ServiceSearch;
import com.ibm.itim.dataservices.model.system.SystemUserEntity;
import com.ibm.itim.dataservices.model.system.SystemUserSearch;
import com.ibm.itim.policy.PasswordPolicyAuthority;
import com.ibm.itim.policy.PolicyAuthorityException;
import com.ibm.itim.policy.ProvisioningPolicyAuthority;
import com.ibm.itim.policy.dynanalysis.AccountAuthority;
import com.ibm.itim.policy.dynanalysis.AnalysisError;
import com.ibm.itim.policy.dynanalysis.NewAccountEnforcement;
import com.ibm.itim.policy.dynanalysis.PolicyAnalysisException;
import com.ibm.itim.policy.dynanalysis.ProvisionAccount;
import com.ibm.itim.util.Response;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Provides analysis of accounts, templates, etc., using the data service and core business logic
 * to perform in-depth analysis and processing required by various ITIM application functions. 
 */
public class AccountManagerBean extends SessionBeanBase implements
        AccountManagerConstants {

    /**
     * Method checkAccountsAreCompliant.
     * <p>
     * Check each of the supplied accounts for compliance, that is, compliance = 1. If
     * the compliance setting of an account does not equal 1, the enforcement action of its
     * service is looked up; if that action is 1 or 2, the account is added to the collection
     * returned to the caller. Accounts that cannot be looked up are treated as non-compliant.
     * 
     * @param signedToken
     * @param accountDNs
     * @return Collection containing non-compliant accounts, else an empty collection if no non-compliant accounts.
     */
    public Collection checkAccountsAreCompliant(
            AuthenticationObject signedToken, Collection accountDNs)
            throws ApplicationException, AppProcessingException, RemoteException {
        final String methodName = "checkAccountsAreCompliant";

        // Unpack the signed token.
        PlatformSigner signer = new PlatformSigner();
        signer.verify(signedToken);

        // Create this collection to be returned to caller, and ensure it never is null;
        // for simplicity in subsequent processing, just check its size.
        // This collection will certainly not contain a large number of entries, so
        // no need to set the default capacity.
        Vector notCompliant = new Vector(0);
        
        // A null input is treated as no accounts, returning the empty collection.
        if(accountDNs == null){
        	return notCompliant;
        }
        
        // Try to construct Accounts from the supplied DNs, and then process per
        // header comments.
        Iterator it = accountDNs.iterator();
        while (it.hasNext()) {
            DistinguishedName accountDN = (DistinguishedName) it.next();
            int compliance;
            try {
                // lookup
                AccountEntity acctEntity = searchAccount(accountDN);

                // Now get compliance setting.
                Account account = (Account) acctEntity.getDirectoryObject();
                compliance = account.getCompliance();
                if (compliance != 1) {
                    // get the enforcement action for the service.
                    ServiceEntity serviceEntity = acctEntity.getService();
                    Service service = (Service) serviceEntity
                            .getDirectoryObject();
                    int enforceAction = getEnforcementAction(signedToken,
                            service);
                    // Only enforcement actions 1 and 2 make a non-compliant account reportable;
                    // other actions leave it out.
                    if (enforceAction == 1
                            || enforceAction == 2) {
                        notCompliant.add(accountDN);
                    }
                }
            } catch (ModelCommunicationException mce) {
                traceException(methodName, mce, mce.getMessageId());
                logError(methodName, mce);
                // A lookup that fails is reported as non-compliant rather than aborting the whole
                // check.
                notCompliant.add(accountDN);
            } catch (ObjectNotFoundException onfe) {
                traceException(methodName, onfe, onfe.getMessageId());
                logError(methodName, onfe);
                notCompliant.add(accountDN);
            }
        }

        return notCompliant;
    }

    
    /**
     * Method getAuthorizedAccountDirectoryObjects.
     * Check to ensure the authenticated user can view the givens accounts. Return a collection of 
     * account directory objects for the member account.
     * 
     * @param signedToken
     * @param accountDNs
     * @return Collection
     */
    public Collection getAuthorizedAccountDirectoryObjects(
            AuthenticationObject signedToken, Collection accountDNs)
            throws RemoteException, ApplicationException 
    {

        // Unpack the signed token.
        PlatformSigner signer = new PlatformSigner();
        DistinguishedName userDN = signer.verify(signedToken);
        // create output collection
        Collection accounts = new Vector();
        final String methodName = "getAuthorizedAccountDirectoryObjects";

        try {
            for(Iterator i = accountDNs.iterator(); i.hasNext(); ) {
                DistinguishedName acctDN = (DistinguishedName) i.next();
                AccountEntity acctEntity = searchAccount(acctDN);
                Account acct = (Account)acctEntity.getDirectoryObject();
                DirectoryObjectEntity parent=acctEntity.getParent();
                String customClass = acctEntity.getProfile().getCustomClass();
                // The signed-in user is looked up again for every account; the authorization check
                // is per account's parent container and profile class.
                SystemUserEntity su= new SystemUserSearch().lookup(userDN);
                AccessAuthority aa= new AccessAuthority();
                // Accounts failing the search permission are left out silently, apart from a
                // trace, instead of failing the call.
                if (aa.isClassOperationAllowed(su,parent,customClass,"search"))
                    accounts.add(acct);
                else
                  traceText(methodName,"ACCESS NOT ALLOWED TO VIEW THE ACCOUNT: " + acct.getName());
            }
            return accounts;
        } catch (ModelCommunicationException mce) {
            throw traceAndCreateAppException(mce, methodName);
        } catch (ModelIntegrityException mie) {
            throw traceAndCreateAppException(mie, methodName);
        } catch (ObjectNotFoundException onfe) {
            throw traceAndCreateAppException(onfe, methodName);
        } catch (RuntimeException re) {
            throw traceAndCreateAppException(re, methodName);
        }
    }

    
    /**
     * Method checkDeletingSuspendingEnroleManager.
     * Checks if the given acctEntity is the ITIM Manager account of the enrole service and if so,
     * cannot allow deletion or suspension. 
     * 
     * @param acctEntity
     * @param action The action being performed on the account; only "remove" and "suspend"
     * are checked.
     * 
     * @throws EnRoleManagerException is thrown if the ITIM Manager account is tried to be 
     * suspended or deleted.  
     * @throws ApplicationException is thrown if an error occurs
     */
    private void checkDeletingSuspendingEnroleManager(AccountEntity acctEntity, String action)  
    throws EnRoleManagerException, ApplicationException {
        // Any other action returns immediately, so the service and account lookups are skipped.
        if (!action.equals("remove") && !action.equals("suspend")) {
            return;
        }
        final String methodName = "checkDeletingSuspendingEnroleManager";
        try {
            // Enrole Manager account?
            ServiceEntity serviceEntity = acctEntity.getService();
            Service service = (Service) serviceEntity.getDirectoryObject();

            if (!service.isEnrole())
                return;

            Account account = (Account) acctEntity.getDirectoryObject();
            // The check applies only on the enrole service; a same-named account on another
            // service is not protected.
            if (account.getUserId().equalsIgnoreCase("ITIM Manager")) {
                if (action.equalsIgnoreCase("remove")) {
                    throw new EnRoleManagerException(
                            "com.ibm.itim.apps.exception.EnRoleManagerException.CANNOT_DELETE");
                } else {
                    throw new EnRoleManagerException(
                            "com.ibm.itim.apps.exception.EnRoleManagerException.CANNOT_SUSPEND");
                }
            }
        } catch (ModelCommunicationException mce) {
            throw traceAndCreateAppException(mce, methodName);
        } catch (ObjectNotFoundException onfe) {
            throw traceAndCreateAppException(onfe, methodName);
        } catch (RuntimeException re) {
            throw traceAndCreateAppException(re, methodName);
        }
    }

    
    /*
     *  M E T H O D: attrChangeOpToString
     * 
     *  Convert an AttributeChangeOperation to a string representation of that data.
     * 
     *  This method assumes that the operation and its data are syntactically correct; no
     *  checking for AttributeValue objects (names, values, etc.) being null is performed.
     */
    private String attrChangeOpToString(AttributeValues originalAttrVals, AttributeChangeOperation attrChangeOp) {
        StringBuffer sb = new StringBuffer();

        // Checked per attribute below as 1 add, 2 modify, 3 remove; any other value writes the
        // name followed directly by the values with no delimiter.
        int modAction = attrChangeOp.getModificationAction();

        // Walk through each of the changed attributes, constructing and adding to the
        // internal string buffer accordingly.
        Collection attrValCol = attrChangeOp.getChangeData();
        Iterator i = attrValCol.iterator();
        while(i.hasNext()) {
            // first, attribute name
            AttributeValue attrVal = (AttributeValue)i.next();
            String attrName = attrVal.getName();
            Collection attrVals = attrVal.getValues();
            sb.append(attrName);
            // next, get action and supply operator (+, -) or modification-specific delimiter
            // (1 = add, 3 = remove, 2 = modify)
            if (modAction == 1) {
                sb.append(":: + ");
            }
            else if (modAction == 3) {
                sb.append(":: - ");
            }
            else if (modAction == 2) {
                // the original values are added, if the name finds a match.
                sb.append(":: ");
                // When no original value exists for the name, the output is "name:: -> [new]" with
                // nothing before the arrow.
                AttributeValue originalAttrVal = originalAttrVals.get(attrName);
                if (originalAttrVal != null) {
                    Collection originalValCol = originalAttrVal.getValues();
                    sb.append(originalValCol.toString());
                }
                sb.append(" -> ");
            }
            // finally, full string representation of attribute values.. only for show
            sb.append(attrVals.toString());
            // if more to do, a newline between each is sufficient
            if (i.hasNext()) {
                // No trailing newline after the last attribute.
                sb.append("\n");
            }
        }
        return sb.toString();
    }


    /*
     * Return the account profile name associated with the supplied serviceDN.
     */
    private String getAccountProfileName(DistinguishedName serviceDN)  throws RemoteException, ApplicationException
    {
    	// Empty string is returned when the service has no ServiceProfile.
    	String accountProfileName = "";
        final String methodName = "getAccountProfileName";
        try {
            ServiceEntity serviceEntity = new ServiceSearch().lookup(serviceDN);
         
            ServiceProfile serviceProfile = getServiceProfile(serviceEntity);
            if(serviceProfile != null){
            	accountProfileName = serviceProfile.getAccountProfileName();
            }
            
        } catch (ObjectNotFoundException onfe) {
        	throw traceAndCreateAppException(onfe,methodName);      
        } catch (ModelCommunicationException mce) {
        	throw traceAndCreateAppException(mce,methodName);
        }catch(RuntimeException re){
		 	throw traceAndCreateAppException(re,methodName);
		}
        return accountProfileName;
    }  
    
    private ServiceProfile getServiceProfile( ServiceEntity serviceEntity ) throws ModelCommunicationException, ObjectNotFoundException {
        if( serviceEntity == null )
        {
            return null;
        }
    	ObjectProfile objProfile = null;
    	// Hosted services carry their profile separately from the entity's own profile.
    	if(serviceEntity instanceof HostedServiceEntity){
    		objProfile = ((HostedServiceEntity)serviceEntity).getHostedServiceProfile();
    	} else {
    		objProfile = serviceEntity.getProfile();
    	}
        // Non-service profiles yield null, the same as a null entity.
        if ( objProfile instanceof ServiceProfile) return (ServiceProfile)objProfile; else return null;
    }

    /**
     * Returns a list of default values for Set attributes, to be applied to a new account.  This method involves two steps:
     * <ul><li>1) call AccountAuthority.analyzeEnforcementForNewAccount() </li>
     * <li>2) obtain the attributes from that analysis via getProvisionAction() </li></ul>
     * 
     * @param signedToken        A signed authentication token asserting the authenticity of the calling process
     * 
     * @param serviceDN          The DistinguishedName of the service associated with the provisionAction
     * 
     * @param personDN           The DistinguishedName of the person scheduled to have one or more accounts created
     * 
     * @return                   A list of default values for Set attributes to be applied to a new
     *                           account; never null.
     * 
     * @throws RemoteException   A system error has occurred
     * 
     * @throws ApplicationException if the analysis reports an error or a lookup fails
     */
    public Collection createDefaultParameters(AuthenticationObject signedToken,
            DistinguishedName serviceDN, DistinguishedName personDN) throws RemoteException, ApplicationException 
    {
        // Unpack the signed token
        PlatformSigner signer = new PlatformSigner();
        signer.verify(signedToken);
        
        final String methodName = "createDefaultParameters";

        // Lookup the service and person entities associated with the DNs
        Collection serviceAttributeDefaults = null; // <String> set of default attribute values.
        try {
        	PersonEntity personEntity = new PersonSearch().lookup(personDN);
        	ServiceEntity serviceEntity = new ServiceSearch().lookup(serviceDN);

            // Analyze the enforcement for a new account of this person on the service.
        	NewAccountEnforcement nae = AccountAuthority.analyzeEnforcementForNewAccount(serviceEntity, personEntity);

            // Process analysis contents, which are:
            // if an error, throw appropriate exception;
            // if no error, take the default attribute values from the provision action.
            if (nae.isError()) {
                AnalysisError error = nae.getAnalysisError();
                throw createAppExceptionFromPolicyError(methodName, error);
            }
            else {
                ProvisionAccount pa = nae.getProvisionAction();
                AttributeValues avs = pa.getAttributeValues();
                // The analysis supplies the default values; a null values collection becomes an
                // empty list so the caller never gets null.
                serviceAttributeDefaults = avs.values();

                // Return an empty collection rather than null.
                if(serviceAttributeDefaults==null){ 
                    serviceAttributeDefaults = new ArrayList();
                }
            }
        }
        catch (PolicyAnalysisException pae) {
            throw traceAndCreateAppException( pae, methodName);
        }
        catch (ModelIntegrityException mie) {
            throw traceAndCreateAppException( mie, methodName);
        }
        catch (ModelCommunicationException mce) {
            throw traceAndCreateAppException( mce, methodName);
        }
        catch (ObjectNotFoundException onfe) {
            throw traceAndCreateAppException( onfe, methodName);
        }catch(RuntimeException re){
		 	throw traceAndCreateAppException(re,methodName);
		}
        return serviceAttributeDefaults;
    }

    /**
     * Method isPasswordCompliant.
     * 
     * @param signedToken
     * @param newPassword
     * @param serviceDN
     * @param userID
     * @param personDN
     * @return Response the result of the password policy check.
     */
    public Response isPasswordCompliant(AuthenticationObject signedToken, String newPassword,
            DistinguishedName serviceDN, String userID, DistinguishedName personDN) throws ApplicationException {

        // Unpack the signed token
        PlatformSigner signer = new PlatformSigner();
        signer.verify(signedToken);

        PasswordPolicyAuthority ppa = null;
        HashMap attributeValues = new HashMap();

        final String methodName = "isPasswordCompliant";

        try {
            PersonSearch ps = new PersonSearch();
            PersonEntity personEntity = ps.lookup(personDN);

            ServiceSearch ss = new ServiceSearch();
            ServiceEntity serviceEntity = ss.lookup(serviceDN);

            // The person's name and the user ID are passed as "name" and "uid" attributes to the
            // policy check.
            return (checkPassword(personEntity, serviceEntity, newPassword, userID));
        } catch (ObjectNotFoundException onfe) {
            throw traceAndCreateAppException(onfe, methodName);
        } catch (ModelCommunicationException mce) {
            throw traceAndCreateAppException(mce, methodName);
        } catch (PolicyAuthorityException pae) {
            throw traceAndCreateAppException(pae, methodName);
        } catch (RuntimeException re) {
        	throw traceAndCreateAppException(re, methodName);
        }

    }
    
    /**
     * Checks the new password against the password policy of the service.
     * 
     * @param personEntity
     * @param serviceEntity
     * @param newPassword 
     * @param userID
     * @throws PolicyAuthorityException
     */
    private Response checkPassword(PersonEntity personEntity, ServiceEntity serviceEntity, String newPassword, String userID)
            throws PolicyAuthorityException {
        HashMap attributes = new HashMap();
        String personName;

        Person person = (Person) personEntity.getDirectoryObject();
        personName = person.getName();

        attributes.put("name", personName);
        attributes.put("uid", userID);
        PasswordPolicyAuthority ppa = new PasswordPolicyAuthority();
        return ppa.checkPassword(serviceEntity, newPassword, attributes);

    }
    
    /**
     * Method getPrerequisites.
     * Checks to ensure that accounts required as prerequisites are present for the service specified.
     * 
     * @param signedToken
     * @param serviceDN
     * @param personDN
     * @return Collection of names of prerequisite services for which the person has no account
     */
    public Collection getPrerequisites(AuthenticationObject signedToken,
            DistinguishedName serviceDN, DistinguishedName personDN) throws RemoteException, ApplicationException 
    {
        // Unpack the signed token
        PlatformSigner signer = new PlatformSigner();
        signer.verify(signedToken);

        Collection servicePrerequisiteNames = new Vector(); // names of missing prerequisite services
        Collection acctEntities = null; // collection of local accounts.

        final String methodName = "getPrerequisites";

        try {
            // The owner's accounts are read once and reused for every step of the prerequisite
            // chain.
            acctEntities = new AccountSearch().searchByOwner(personDN);
            // Get the list of prerequisites; if there are none, there's nothing more to do.

            ServiceSearch serviceSearch = new ServiceSearch();
            ServiceEntity serviceEntity = serviceSearch.lookup(serviceDN);
            DistinguishedName prereqSDN = getPrerequisite(serviceEntity);
            // A null prerequisite DN always yields false here, and the loop condition then stops
            // on the null.
            boolean accountPresent = isAccountPresent(prereqSDN, acctEntities);
            // cycle down the prereq list as needed
            for (; prereqSDN != null && !accountPresent; prereqSDN = getPrerequisite(serviceEntity), accountPresent = isAccountPresent(
                    prereqSDN, acctEntities)) {
                serviceEntity = serviceSearch.lookup(prereqSDN);

                // record the name of the missing prerequisite service.
                servicePrerequisiteNames.add(serviceEntity.getDirectoryObject().getName());
            }
        } catch (ModelCommunicationException mce) {
            throw traceAndCreateAppException(mce, methodName);
        } catch (ObjectNotFoundException onfe) {
            throw traceAndCreateAppException(onfe, methodName);
        }catch(RuntimeException re){
		 	throw traceAndCreateAppException(re,methodName);
		}

        return servicePrerequisiteNames;
    }

    /**
     *  M E T H O D: isAccountPresent
     * 
     *  Return true if one of the supplied accounts belongs to the specified service.
     */
    private boolean isAccountPresent(DistinguishedName serviceDN, Collection acctEntities) throws ApplicationException {
        final String methodName = "isAccountPresent";

        try {
            // Search through accounts for any service matches.
            for (Iterator i = acctEntities.iterator(); i.hasNext();) {
                AccountEntity acctEntity = (AccountEntity) i.next();

                // Is this acctEntity a member of the serviceDN having missing prerequisite?
                DistinguishedName aServiceDN = acctEntity.getService().getDistinguishedName();
                // Guards against a null DN from getPrerequisite so a missing prerequisite never
                // matches an account.
                if (serviceDN != null && serviceDN.equals(aServiceDN)) {
                    return true;
                }
            }
        } catch (ModelCommunicationException mce) {
            throw traceAndCreateAppException(mce, methodName);
        } catch (ObjectNotFoundException onfe) {
            throw traceAndCreateAppException(onfe, methodName);
        }catch(RuntimeException re){
		 	throw traceAndCreateAppException(re,methodName);
		}

        return false;
    }

    /**
     *  M E T H O D: getPrerequisite
     * 
     *  Return the distinguished name of the first prerequisite service for the supplied service entity.
     *  Return null if no service prerequisite list exists.
     */
    private DistinguishedName getPrerequisite(ServiceEntity serviceEntity) throws ApplicationException {
        final String methodName = "getPrerequisite";

        try {
            Collection servicePrerequisites = serviceEntity.getPrerequisites();
            if (servicePrerequisites == null) {
                return null; // no further processing for this service
            }

            // Only the first prerequisite is used; further entries in the collection are ignored.
            Iterator i = servicePrerequisites.iterator();
            if (!i.hasNext()) {
                return null; // again, nothing more to do
            }

            ServiceEntity prereqServiceEntity = (ServiceEntity) i.next();

            return prereqServiceEntity.getDistinguishedName();
        } catch (ModelCommunicationException mce) {
            throw traceAndCreateAppException(mce, methodName);
        } catch (ModelIntegrityException mie) {
            throw traceAndCreateAppException(mie, methodName);
        }catch(RuntimeException re){
		 	throw traceAndCreateAppException(re,methodName);
		}
    }

    /**
     * This method determines whether or not deleting the specified accounts
     * will delete the last account of a person on a required service.
     * <p>
     * For each owned account, the selected accounts of the same owner on the same
     * service are compared with all of that owner's accounts on the service. If all
     * of them are selected and the service is required for the person, those
     * selected accounts are returned.
     * 
     * @param signedToken
     * 
     * @param accountDNCol  Collection of Accounts selected by user for deletion 
     * 
     * @return              The selected accounts whose deletion would remove the last
     *                      account of a person on a required service, or null if there
     *                      are none.
     * 
     * @throws ApplicationException is thrown for any error
     */
    public Collection checkLastAccountByEntitlement(AuthenticationObject signedToken, Collection accountDNCol)
            throws ApplicationException
    {
        // Unpack the signed token.    
        PlatformSigner signer = new PlatformSigner();
        DistinguishedName userDN = signer.verify(signedToken);
        // Copied so matched DNs can be removed without changing the caller's collection.
        ArrayList accountDNList = new ArrayList(accountDNCol);
        final String methodName = "checkLastAccountByEntitlement";
     
        try {
            // The iterator is reassigned inside the loop: after the first pass it walks
            // accountDNList, not accountDNCol, and each account whose selected siblings were found
            // has its DNs removed from that list, so the next pass sees fewer entries and the loop
            // ends once the list is empty or no match removes anything.
            for (Iterator i = accountDNCol.iterator(); i.hasNext();) {
                DistinguishedName accountDN = (DistinguishedName) i.next();
                // lookup
                AccountEntity acctEntity = searchAccount(accountDN);
                // get owner
                PersonEntity personEntity = acctEntity.getOwner();
                // An account may or may not have an owner.  If there is not owner,
                // then we must continue on to the next account.
                if (personEntity==null) continue;
                ServiceEntity serviceEntity = acctEntity.getService();
                DistinguishedName serviceDN = serviceEntity.getDistinguishedName();
                DistinguishedName personDN = personEntity.getDistinguishedName();
                Collection allAccountEntitiesForPerson = getAccountEntitiesForPerson(userDN, personDN);
                // Only accounts still in accountDNList are looked up, so accounts already consumed
                // by an earlier owner/service group are not counted again.
                Collection selectedAccountEntities = getAccountEntities(userDN, accountDNList);
                Collection allAccountsForPersonWithService = getAccountsForPersonWithService(allAccountEntitiesForPerson, personDN, serviceDN, null);
                Collection selectedAccountsForPersonWithService = getAccountsForPersonWithService(selectedAccountEntities, personDN, serviceDN, accountDNList);
                // Equal sizes mean every account the person holds on this service is in the
                // deletion selection, e.g. 2 selected of 2 owned; 1 selected of 2 owned leaves one
                // account and is not reported.
                if (selectedAccountsForPersonWithService != null
                        && selectedAccountsForPersonWithService.size() == allAccountsForPersonWithService.size()) {
                    try {
                        // The instance is discarded; isServiceRequiredForPerson is called
                        // statically.
                        new ProvisioningPolicyAuthority();
                        boolean isServiceRequiredForPerson = ProvisioningPolicyAuthority.isServiceRequiredForPerson(
                                serviceEntity, personEntity);
                        if (isServiceRequiredForPerson) {
                            // Returns on the first owner/service group that would lose its last
                            // account on a required service; later groups are not examined.
                            return selectedAccountsForPersonWithService;
                        }
                    } catch (PolicyAuthorityException pae) {
                        throw traceAndCreateAppException(pae, methodName);
                    }
                }
                // Restarting is needed because getAccountsForPersonWithService removed entries
                // from accountDNList while the old iterator was live; continuing with a stale
                // iterator over accountDNCol would revisit accounts already handled for the same
                // owner and service.
                if (selectedAccountsForPersonWithService != null && selectedAccountsForPersonWithService.size() != 0) {
                    // Start all over again, so the collection now has one fewer
                    i = accountDNList.iterator();
                }

            }
        } catch (ModelCommunicationException mce) {
            throw traceAndCreateAppException(mce, methodName);
        } catch (ObjectNotFoundException onfe) {
            throw traceAndCreateAppException(onfe, methodName);
        } catch (ModelIntegrityException mie) {
            throw traceAndCreateAppException(mie, methodName);
        } catch (EnroleAuthorizationException eae) {
            throw traceAndCreateAppException(eae, methodName);
        }catch(RuntimeException re){
		 	throw traceAndCreateAppException(re,methodName);
		}
        // Null, not an empty collection, signals that no selected deletion removes a last required
        // account.
        return null;
    }

    /* Method getAccountsForPersonWithService
     * Returns the directory objects of the given accounts owned by personDN on serviceDN, or null
     * if there are none. Matching account DNs are removed from accountDNList when it is supplied.
     */
    private Collection getAccountsForPersonWithService(Collection accountEntitiesCol, DistinguishedName personDN,
            DistinguishedName serviceDN, Collection accountDNList) throws ModelCommunicationException,
            ModelIntegrityException, ObjectNotFoundException {
        // Null or empty input yields null, same as no matches.
        if (accountEntitiesCol == null || accountEntitiesCol.size() == 0) {
            return null;
        }
        Collection accounsForPersonWithService = new Vector();
        for (Iterator i = accountEntitiesCol.iterator(); i.hasNext();) {
            AccountEntity acctEntity = (AccountEntity) i.next();
            PersonEntity aPersonEntity = acctEntity.getOwner();
            // of course, it's possible that the local account
            // is not owned by anyone. If so, keep on searching.
            if (aPersonEntity == null)
                continue;

            DistinguishedName aPersonDN = aPersonEntity.getDistinguishedName();
            DistinguishedName aServiceDN = acctEntity.getService().getDistinguishedName();

            if (aPersonDN.equals(personDN) && aServiceDN.equals(serviceDN)) {
                accounsForPersonWithService.add(acctEntity.getDirectoryObject());
                // Removing matched DNs here is what shrinks the caller's working list; with a null
                // list, as for the all-accounts call, nothing is removed.
                if (accountDNList != null && accountDNList.size() != 0) {
                    for (Iterator j = accountDNList.iterator(); j.hasNext();) {
                        DistinguishedName accountDN = (DistinguishedName) j.next();
                        if (accountDN.equals(acctEntity.getDistinguishedName())) {
                            j.remove();
                        }
                    }
                }
            }
        }
        // Null rather than empty lets callers tell "no matching accounts" with a single null
        // check.
        return (accounsForPersonWithService.size() == 0) ? null : accounsForPersonWithService;
    }

    /**
     * Checks if any of the services for the accounts requires the password on
     * restore. This method iterates over all the accounts
     * and checks if any of them require the password.
     * 
     * @param accountDNs 
     * @return true if at least one of the services requires password otherwise
     *         false
     * @throws ApplicationException
     */
    private boolean isPwdRequiredOnRestore(Collection accountDNs) throws ApplicationException {
        final String methodName = "isPwdRequiredOnRestore";
        try {
            AccountEntity acctEntity;
            DistinguishedName acctDN;
            for (Iterator i = accountDNs.iterator(); i.hasNext();) {
                acctDN = (DistinguishedName) i.next();
                acctEntity = searchAccount(acctDN);
                // Uses the concrete service profile, unlike getPwdRequiredAccountDNsOnRestore,
                // which casts the plain profile.
                ServiceProfile serviceProfile = acctEntity.getService().getConcreteServiceProfile();
                // Stops at the first account that needs a password.
                if (serviceProfile.isPasswordRequiredOnRestore()) {
                    return true;
                }
            }
        } catch (ModelCommunicationException mce) {
            throw traceAndCreateAppException(mce, methodName);
        } catch (ObjectNotFoundException onfe) {
            throw traceAndCreateAppException(onfe, methodName);
        }catch(RuntimeException re){
		 	throw traceAndCreateAppException(re,methodName);
		}
        
        return false;
    }

    /**
     * Reads the account.restore.password.suppress property from enrole.properties, and returns the 
     * result. 
     * @return value of account.restore.password.suppress from enrole.properties
     */
    private boolean isPwdSuppressFlagTrue() {
        boolean pwdSuppressed = false;
        try {
            String sSuppress = PropertiesManager.gInstance().getProperty("enrole",
                    "account.restore.password.suppress");
            // Any value other than "true" (case ignored), including a missing property, gives
            // false.
            pwdSuppressed = new Boolean(sSuppress).booleanValue();
            return pwdSuppressed;
        } catch (IOException ioe) {
            // An unreadable properties file counts as not suppressed.
            return false;
        }
    }

    /**
     * This method returns the account DNs whose services require the password on restore.
     * 
     * @param accountDNCol collection of Accounts for which we need to filter
     *      the accounts for which password is required when restored
     * 
     * @return Collection of accounts which require the password on restore, based
     *      on the account service definition
     * 
     * @throws ApplicationException is thrown for any error
     */
    private Collection getPwdRequiredAccountDNsOnRestore(Collection accountDNCol) throws ApplicationException {
        Collection pwdRequiredAccountDNs = new Vector();
        final String methodName = "getPwdRequiredAccountDNsOnRestore";
        try {
            AccountEntity acctEntity;
            DistinguishedName acctDN;
            
            // iterate over all the given accountDNs
            for (Iterator i = accountDNCol.iterator(); i.hasNext();) {
                
                // obtain current account DN 
                acctDN = (DistinguishedName) i.next();
                
                // get the account entity
                acctEntity = searchAccount(acctDN);
                ServiceProfile serviceProfile = (ServiceProfile) acctEntity.getService().getProfile();
                // check if password is required for the service
                if (serviceProfile.isPasswordRequiredOnRestore()) {
                    // The DN is taken from the looked-up entity, not the supplied one.
                    pwdRequiredAccountDNs.add(acctEntity.getDistinguishedName());
                }
                
            }
            
        } catch (ModelCommunicationException mce) {
            throw traceAndCreateAppException(mce, methodName);
        } catch (ObjectNotFoundException onfe) {
            throw traceAndCreateAppException(onfe, methodName);
        } catch(RuntimeException re){
		 	throw traceAndCreateAppException(re,methodName);
		}
        
        traceText(methodName,"Number of accounts that requires the password on restore:" 
                + pwdRequiredAccountDNs.size());
        
        // return the account DNs that require the password on restore
        return pwdRequiredAccountDNs;
    }
}
