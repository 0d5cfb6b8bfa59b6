/*
 * Wraps one directory service object for the web UI and turns each UI action into calls on the
 * server-side managers, beans and directory searches. All methods share three pieces of state: the
 * HTTP session, an EJB reference factory built from it, and the local service object `service_`.
 * Reads and edits go to `service_` directly. Create, update and refresh replace `service_` with
 * the copy the server returns. Reconciliation, password and profile work go through beans obtained
 * per call. Server and model errors are logged and rethrown as `ITIMUIException` types carrying
 * message keys for the UI.
 */
package com.ibm.itim.ui.impl;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.apps.ejb.account.AccountManager;
import com.ibm.itim.apps.ejb.formViewer.Form;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.organization.account.PasswordManager;
import com.ibm.itim.apps.ejb.recon.ReconManager;
import com.ibm.itim.apps.ejb.service.RecertificationConfiguration;
import com.ibm.itim.apps.identity.OrganizationalContainerMO;
import com.ibm.itim.apps.provisioning.ServiceMO;
import com.ibm.itim.apps.provisioning.ServiceManager;
import com.ibm.itim.apps.provisioning.ServiceTestResult;
import com.ibm.itim.authorization.EnroleAuthorizationException;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.PartialResultsException;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.ServiceProfile;
import com.ibm.itim.dataservices.model.domain.HostedService;
import com.ibm.itim.dataservices.model.domain.ServiceEntity;
import com.ibm.itim.dataservices.model.domain.ServiceSearch;
import com.ibm.itim.dataservices.model.policy.AdoptionPolicy;
import com.ibm.itim.dataservices.model.policy.IdentityPolicyEntity;
import com.ibm.itim.dataservices.model.policy.IdentityPolicySearch;
import com.ibm.itim.dataservices.model.policy.PasswordPolicy;
import com.ibm.itim.dataservices.model.policy.PasswordPolicyEntity;
import com.ibm.itim.dataservices.model.policy.PasswordPolicySearch;
import com.ibm.itim.dataservices.model.policy.RecertPolicy;
import com.ibm.itim.dataservices.model.policy.RecertPolicyEntity;
import com.ibm.itim.dataservices.model.policy.RecertPolicySearch;
import com.ibm.itim.dataservices.model.policy.ServiceTarget;
import com.ibm.itim.dataservices.model.system.WorkflowQuery;
import com.ibm.itim.remoteservices.ejb.reconciliation.ReconciliationUnit;
import com.ibm.itim.remoteservices.exception.RemoteServicesException;
import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.AdoptionRule;
import com.ibm.itim.ui.api.DetailedService;
import com.ibm.itim.ui.api.DisplayService;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.api.ProvisioningPolicy;
import com.ibm.itim.ui.api.RecertificationPolicy;
import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.api.ServiceType;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ITIMUIFatalException;
import com.ibm.itim.ui.common.ITIMUIRecoverableException;
import com.ibm.itim.ui.common.RequestSubmitDateComparator;
import com.ibm.itim.ui.common.ServerCallUtils;
import com.ibm.itim.ui.impl.ejb.EJBReferenceFactory;
import com.ibm.itim.ui.impl.helper.RequestHelper;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.Subject;
import javax.servlet.http.HttpSession;

/**
 * UI Service implementation that delegates calls to the server
 */
public class ServiceImpl
implements Service, DetailedService, DisplayService {
    /**
     * Source code provenance string.
     */
    private static final String copyright =
        "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2006 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    /**
     * One logger is shared by every instance and named after the package, so it shares the
     * package's logging configuration.
     */
    private static final Logger logger = Logger.getLogger(ServiceImpl.class.getPackage().getName());

    private static final String EJBHOME_RECON_MANAGER = "enroleejb.ReconManagerHome";
    /**
     * Directory attribute set to true on DSML-profile services before they are created or updated.
     */
    private final static String ATTRIBUTE_USE_WORKFLOW = "eruseworkflow";

    /**
     * Session every server call draws its authentication object, JAAS subject and EJB references
     * from.
     */
    protected HttpSession session_;
    /**
     * Built from the session in each constructor and used for every bean lookup.
     */
    protected EJBReferenceFactory ejbReferenceFactory_;
    /**
     * Local copy of the service entry that getters read and setters change. It is only written to
     * the directory by create or update, and it is reassigned after create, update and refresh.
     */
    protected com.ibm.itim.dataservices.model.domain.Service service_;

    /* Helper to get requests */
    private RequestHelper requestHelper;

    /**
     * @param session
     * @param serviceType the service type name of the service to be created
     */
    public ServiceImpl(
        HttpSession session,
        String serviceType )
    {
        // Builds an unsaved service of the given type with no attribute values, to be filled in
        // through the setters and then stored by create.
        session_ = session;
        ejbReferenceFactory_ = new EJBReferenceFactory(session_);

        // The literal "HostedService" selects the hosted-service subclass. Any other value becomes
        // the profile argument of a plain service object.
        if( serviceType.equals("HostedService"))
            service_ = new HostedService("", new AttributeValues());
        else
            service_ = new com.ibm.itim.dataservices.model.domain.Service(serviceType, new AttributeValues());
    }

    /**
     * @param session
     * @param service The persistent service object
     */
    public ServiceImpl(
        HttpSession session,
        com.ibm.itim.dataservices.model.domain.Service service )
    {
        // Wraps a service already read from the directory. The request helper is created only
        // here, and getRequests uses it.
        session_ = session;
        ejbReferenceFactory_ = new EJBReferenceFactory(session);
        service_ = service;
        /* Store for later use */
        requestHelper = new RequestHelper(session);
    }

    /**
     * Returns the underlying persisted object.
     *
     * @return The underlying domain object.
     */
    public com.ibm.itim.dataservices.model.domain.Service getService() {
        // Returns the live object, not a copy, so changes made by the caller go into this
        // wrapper's state.
        return service_;
    }

    /**
     * @return the name of the service profile
     */
    public String getServiceProfileName()
    {
        // Logs both profile-name forms at finest level to help compare them, but returns only
        // getProfileName.
        logger.finest( "getProfileName " + service_.getProfileName());
        logger.finest( "getServiceProfileName " + service_.getServiceProfileName());
        return service_.getProfileName();
    }

    /**
     * Return the service type name. Profile name is used to identify Service strongly.
     *
     * @return the service type name of the service
     */
    public String getServiceTypeName()
    {
        // Unlike getServiceProfileName, this returns getServiceProfileName from the domain object.
        // The DSML checks in create and update compare against this value.
        return service_.getServiceProfileName();
    }

    /**
     * @return the display name of the service type
     */
    public String getServiceTypeName(Locale locale)
    {
        // Uses the profile name as the key for ServiceTypeImpl's localized lookup, so two services
        // of one profile show the same display name.
        return ServiceTypeImpl.getLocalizedServiceTypeName(locale,
                service_.getServiceProfileName());
    }

    /**
     * @return the name of the service
     */
    public String getName()
    {
        return service_.getName();
    }

    public String getDescription()
    {
        return service_.getDescription();
    }

    /**
     * @param name the name of the service
     */
    public void setName(String name)
    {
        // The name is stored as the erservicename attribute, which is what getName reads back from
        // the domain object.
        service_.setAttribute(new AttributeValue("erservicename", name));
    }

    public void setDescription(String description)
    {
        service_.setDescription(description);
    }

    /**
     * @param name The name of the attribute to return
     * @return Value of the attribute
     */
    public Object getAttribute(String name)
    {
        return service_.getAttribute(name);
    }

    /**
     * Set value of the specified attribute
     * @param name The name of the attribute to set
     * @param value The value to set to the attribute
     */
    public void setAttribute(String name, Object value)
    {
        // An empty collection removes the attribute instead of storing an empty value. For
        // example, setAttribute("x", new ArrayList()) calls removeAttribute("x"), while a single
        // String or a non-empty list is stored as one AttributeValue.
        if (value instanceof Collection && ((Collection)value).size() == 0)
        {
            removeAttribute(name);
        }
        else
        {
            service_.setAttribute(new AttributeValue(name,value));
        }
    }

    /**
     * Remove the specified attribute
     * @param name The attribute name to remove
     */
    public void removeAttribute(String name)
    {
        service_.removeAttribute(name);
    }

    /**
     * Sets the reconciliation scheduling information for this service.
     * Reconciliation Units specify detailed scheduling information.
     *
     * @param reconcileUnit the schedule to set
     * @throws ITIMUIException if an error occurs
     */
    public void setReconciliationSchedule( ReconciliationUnit reconcileUnit ) throws ITIMUIException
    {
        // A null unit clears the schedule: it sends an empty collection, so at most one unit is
        // ever sent from here.
        ReconManager reconManager = null;
        try
        {
            reconManager = getReconManager();
            AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(session_);
            String serviceDN = service_.getDistinguishedName().getAsString();
            Collection reconcileUnits = new ArrayList();
            // The collection is built even when the unit is null so that setReconUnits always gets
            // a non-null argument.
            if( reconcileUnit != null )
            {
                reconcileUnits.add(reconcileUnit);
            }
            // Units are keyed by the service DN string, so the service must already exist in the
            // directory.
            reconManager.setReconUnits(authObj, serviceDN, reconcileUnits);
            if( reconcileUnit != null )
            {
                logger.finer("Recon schedule set: " + reconcileUnit);
            }
            else
            {
                logger.finer("Recon schedule cleared");
            }
        }
        catch (RemoteException e) {
            logger.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        }
        catch (EnroleAuthorizationException e) {
            logger.fine(e.getMessage());
            throw new ITIMUIException("ERROR_INTERNAL", e);
        }
        catch (ApplicationException e) {
            logger.log(Level.SEVERE, "ERROR_SETTING_RECON_SCHEDULE", e);
            throw new ITIMUIException("ERROR_SETTING_RECON_SCHEDULE", e);
        } catch (RemoteServicesException e) {
            logger.log(Level.SEVERE, "ERROR_SETTING_RECON_SCHEDULE", e);
            throw new ITIMUIException("ERROR_SETTING_RECON_SCHEDULE", e);
        }
    }

    /**
     * Reconciles with the service
     * If reconciliation scheduling information is specified, then it will execute the reconciliation.
     * @throws ITIMUIException
     */
    public void performReconciliation() throws ITIMUIException
    {
        // Held outside the try so the finally block can release the bean.
        ReconManager reconManager = null;
        try
        {
            reconManager = getReconManager();
            AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(session_);
            String serviceDN = service_.getDistinguishedName().getAsString();
            Collection reconUnits = reconManager.getReconUnits( authObj, serviceDN );
            // A null or empty schedule becomes one default ReconciliationUnit. Either way, at
            // least one reconciliation is started.
            if( reconUnits == null || reconUnits.isEmpty())
            {
                /* No sched, so create default unit (immediate) and give to recon manager */
                reconUnits = new ArrayList();
                reconUnits.add( new ReconciliationUnit());
            }
            /* Run each unit - should only be one unit though */
            Iterator it = reconUnits.iterator();
            // Units run in the order the manager returned them, one runRecon call each. A failure
            // in one unit stops the loop, so later units do not run.
            while( it.hasNext() )
            {
                ReconciliationUnit reconUnit = (ReconciliationUnit)it.next();
                reconManager.runRecon( authObj, serviceDN, reconUnit );
                logger.finest("Running reconciliation schedule: " + reconUnit);
            }
        }
        catch (RemoteException e) {
            logger.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        }
        catch (ApplicationException e) {
            logger.log(Level.SEVERE, "ERROR_PERFORMING_RECON", e);
            throw new ITIMUIException("ERROR_PERFORMING_RECON", e);
        } catch (RemoteServicesException e) {
            logger.log(Level.SEVERE, "ERROR_PERFORMING_RECON", e);
            throw new ITIMUIException("ERROR_PERFORMING_RECON", e);
        } catch (EnroleAuthorizationException e) {
            logger.log(Level.SEVERE, "ERROR_PERFORMING_RECON", e);
            throw new ITIMUIException("ERROR_PERFORMING_RECON", e);
        } finally
        {
            // Releases the bean whatever the outcome. Catching Throwable keeps a failure here from
            // hiding the original exception, and this includes the case where the lookup failed
            // and reconManager is still null.
            try
            {
                reconManager.remove();
            }
            catch( Throwable t){}
        }
    }

    public ServiceTestResult testConnection(Collection attributeValues, Map attributePermissionMap)
    throws ITIMUIException
    {
        // Tests the connection using the form's pending edits without saving them. service_ is not
        // reassigned here.
        ServiceTestResult testResult = null;
        AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(session_);
        try
        {
            Form form = ejbReferenceFactory_.getForm();
            // Merges the submitted attribute values and permissions into a service object through
            // the form bean, so the test runs against the values being edited rather than the
            // stored ones.
            com.ibm.itim.dataservices.model.domain.Service updatedService =
                (com.ibm.itim.dataservices.model.domain.Service)form.updateDirectoryObject(
                    authObj,
                    service_.getDistinguishedName(),
                    service_,
                    new ArrayList(attributeValues),
                    attributePermissionMap);

            PlatformContext platform = ServerCallUtils.getPlatformContext();
            Subject subject = ServerCallUtils.getJaasSubject(session_);
            ServiceManager serviceManager = new ServiceManager(platform, subject);
            // The merged object is passed straight to the communications test and its result is
            // returned. Application errors map to TEST_CONNECTION_FAILURE and remote errors map to
            // ERROR_COMMUNICATION.
            testResult = serviceManager.testCommunications(null, updatedService);
            return testResult;

        } catch (ApplicationException e) {
            logger.log(Level.SEVERE, "TEST_CONNECTION_FAILURE", e);
            throw new ITIMUIException("TEST_CONNECTION_FAILURE", e);
        } catch (RemoteException e) {
            logger.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        }
    }


    /**
     * create prepared service
     */
    public void create() throws ITIMUIException {
        // Stores the prepared service under the user's organization and then adds it to the
        // default provisioning policy, unless it is an HR feed.
        try {
            if( com.ibm.itim.dataservices.model.domain.Service.SERVICE_DSML_PROFILE_NAME.equals(getServiceTypeName())
             || "DSML2Service".equals(getServiceTypeName()))
                service_.setAttribute(new AttributeValue(ATTRIBUTE_USE_WORKFLOW, true));

            PlatformContext platform = ServerCallUtils.getPlatformContext();
            Subject subject = ServerCallUtils.getJaasSubject(session_);
            AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(session_);
            // The container for the new entry comes from the "org_dn" property of the session's
            // authentication object, not from the service itself.
            DistinguishedName orgDN = (DistinguishedName)authObj.getProperty("org_dn");

            OrganizationalContainerMO containerPO = new OrganizationalContainerMO(platform, subject, orgDN);         
            ServiceManager serviceManager = new ServiceManager(platform, subject);
            ServiceMO serviceMO = serviceManager.createService(containerPO, service_);
            // Replacing the local object with the stored one means later calls such as getDN and
            // isHRFeed read the entry as the server saved it.
            service_ = serviceMO.getData();
            
            /* HR feeds are not added to the default provisioning policy */
            if (isHRFeed() != true)
            {
                // The service is registered only after it is created. If this step throws, the
                // service is already stored but missing from the default policy.
                AbstractITIMManagerFactory factory = AbstractITIMManagerFactory.getFactory();
                ProvisioningPolicy provisioningPolicy = 
                		factory.getSystemInstance(session_).getDefaultProvisioningPolicy();
                provisioningPolicy.addEntitlement(this);
            }
        }
        catch (ApplicationException e) {
            logger.log(Level.SEVERE, "ERROR_CREATE_SERVICE", e);
            throw new ITIMUIException("ERROR_CREATE_SERVICE", e);
        }
        catch (RemoteException e) {
            logger.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        }
    }

    /**
     * update service. used to save change
     */
    public void update(Collection attributeValues, Map attributePermissionMap)
            throws ITIMUIException {
        // The subject, authentication object and DN are taken before the try, so failures there
        // are not mapped to the error keys below.
        Subject subject = ServerCallUtils.getJaasSubject(session_);
        AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(session_);
        DistinguishedName serviceDN = service_.getDistinguishedName();

        try {
            // Same DSML check as in create: the workflow flag is set on the local object before
            // the merge, so the merged copy carries it too.
            if( com.ibm.itim.dataservices.model.domain.Service.SERVICE_DSML_PROFILE_NAME.equals(getServiceTypeName())
             || "DSML2Service".equals(getServiceTypeName()))
                service_.setAttribute(new AttributeValue(ATTRIBUTE_USE_WORKFLOW, true));

            /* update the service with the passed attribute values and permissions */
            PlatformContext platform = ServerCallUtils.getPlatformContext();
            ServiceMO serviceMO = new ServiceMO(platform, subject, serviceDN);
            Form form = ejbReferenceFactory_.getForm();
            // Produces the candidate service from the local object plus the submitted values.
            // Nothing is saved until serviceMO.update below.
            com.ibm.itim.dataservices.model.domain.Service updatedService = (com.ibm.itim.dataservices.model.domain.Service)
            				form.updateDirectoryObject(
                        		authObj,
                        		service_.getDistinguishedName(),
                        		service_,
                        		new ArrayList(attributeValues),
                        		attributePermissionMap);
            // The circular-dependency check runs on the candidate before saving, so a rejected
            // change leaves both the directory and service_ untouched.
            boolean circ_dependency = serviceMO.isCircularDependent(updatedService);
            if (circ_dependency)
            {
                throw new ITIMUIException("CHANGE_SERVICE_CIRC_DEPENDENCY");
            }
            serviceMO.update(updatedService);
            // Reloads the stored data so that service_ matches the directory after the save.
            service_ = serviceMO.getData();

        } catch (ApplicationException e) {
            logger.log(Level.SEVERE, "ERROR_CHANGE_SERVICE", e);
            throw new ITIMUIException("ERROR_CHANGE_SERVICE", e);
        }
        catch (RemoteException e) {
            logger.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        }
    }

    /**
     * delete service
     */
    public void delete() throws ITIMUIException {

        // Runs first: a service with password or identity policies fails here, before any
        // entitlement is removed.
        checkNoPolicyExists();

        /* Services other than HR feeds are removed from the default provisioning policy */
        if (isHRFeed() != true)
        {
        	// This mirrors create: only services that were added to the default provisioning
        	// policy are removed from it.
        	AbstractITIMManagerFactory factory = AbstractITIMManagerFactory.getFactory();
        	ProvisioningPolicy provisioningPolicy = 
        				factory.getSystemInstance(session_).getDefaultProvisioningPolicy();
        	try {
        		provisioningPolicy.removeEntitlement(this);
        	} catch (ITIMUIException e) {
        		// A missing entitlement is logged as a warning and deletion continues. Any other
        		// failure stops the delete before the entry is removed.
        		if ("ENTITLEMENT_NOT_FOUND".equals(e.getMessageKey())) {
        			logger.log(Level.WARNING, "ERROR_DELETE_SERVICE", e);
        		} else {
        			throw e;
        		}
        	}
        }

        try 
        {
            PlatformContext platform = ServerCallUtils.getPlatformContext();
            Subject subject = ServerCallUtils.getJaasSubject(session_);
        	DistinguishedName serviceDN = service_.getDistinguishedName();
        	// The entry is removed by DN through a fresh managed object, so the local service_ is
        	// not consulted for anything but its DN.
        	ServiceMO serviceMO = new ServiceMO(platform, subject, serviceDN);
        	serviceMO.remove();
            
        } catch (ApplicationException e) {
            logger.log(Level.SEVERE, "ERROR_DELETE_SERVICE", e);
            throw new ITIMUIException("ERROR_DELETE_SERVICE", e);
        }
        catch (RemoteException e) {
            logger.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        }
    }

    /**
     * Check no password or identity policy exists associated with this service
     */
    protected void checkNoPolicyExists() throws ITIMUIRecoverableException, ITIMUIFatalException {
        // Searches under the tenant DN followed by the user's organization DN, which is narrower
        // than the tenant-wide searches in getIdentityPolicies and getPasswordPolicies.
        AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(session_);
        CompoundDN searchContext = new CompoundDN(authObj.getTenantDN());
        searchContext.append((DistinguishedName)authObj.getProperty("org_dn"));
        // Uses toString of the DN, whereas most other methods use getAsString.
        String filter = createTargetFilter(service_.getDistinguishedName().toString());

        try 
        {
            PasswordPolicySearch passwordPolicySearch = new PasswordPolicySearch();
            SearchResults passwordPolicyResults = passwordPolicySearch.searchByFilter(searchContext, filter, new SearchParameters());
            // Password policies are checked before identity policies, so when both exist the
            // password search alone decides the outcome. Either hit raises the same recoverable
            // message, with the service name as its argument.
            if (!passwordPolicyResults.isEmpty()) {
                throw new ITIMUIRecoverableException( "CANNOT_DELETE_SERVICE_WITH_POLICIES", new String[] {getName()});
            }
            
            // A fresh SearchParameters is used for each search, so no search state carries over
            // from the password search.
            IdentityPolicySearch identityPolicySearch = new IdentityPolicySearch();
            SearchResults identityPolicyResults = identityPolicySearch.searchByFilter(searchContext, filter, new SearchParameters());
            if (!identityPolicyResults.isEmpty()) {
                throw new ITIMUIRecoverableException("CANNOT_DELETE_SERVICE_WITH_POLICIES", new String[] {getName()});
            }
        } catch (ObjectNotFoundException e) {
            // Search failures are reported as fatal, unlike the policy-found case, which is
            // recoverable.
            logger.log(Level.SEVERE, "ERROR_CHECKING_POLICIES_ON_SERVICE", e);
            throw new ITIMUIFatalException("ERROR_CHECKING_POLICIES_ON_SERVICE", new String [] {getName()}, e );
        } catch (PartialResultsException e) {
            logger.log(Level.SEVERE, "ERROR_CHECKING_POLICIES_ON_SERVICE", e);
            throw new ITIMUIFatalException("ERROR_CHECKING_POLICIES_ON_SERVICE", new String [] {getName()}, e );
        } catch (ModelCommunicationException e) {
            logger.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIFatalException("ERROR_COMMUNICATION", e);
        }
    }

    private String createTargetFilter(String targetName) {
        // Builds an LDAP OR filter over both target attributes. For a target T the result is
        // "(|(erpolicytarget=1;T)(erreqpolicytarget=1;T))". Both halves use the same prefix, one
        // as a string literal and one from the long 1L.
        return new StringBuffer()
            .append("(|(erpolicytarget=1;").append(targetName)
            .append(")(")
            .append("erreqpolicytarget").append('=').append(1L).append(";").append(targetName)
            .append("))")
            .toString();
    }

    /**
     * Get the account profile associated with this service
     */
    public String getAccountProfileName()
    {
        // Returns the account profile name from the account manager. Any exception is logged at
        // fine level and yields the empty string it was initialised to, so callers never receive
        // an exception from this method.
        AuthenticationObject authObject = ServerCallUtils.getAuthenticationObject(session_);
        String customClass = "";
        try {
            AccountManager accountManager = ejbReferenceFactory_.getAccountManager();
            customClass = accountManager.getAccountProfileName(authObject, service_.getDistinguishedName());
        } catch (Exception e) {
            logger.fine(e.getMessage());
        }
        return customClass;
    }

    /**
     * Two wrappers are equal when their service DNs are equal, no matter which constructor built
     * them or what local edits they hold.
     */
    public boolean equals(Object obj) {
        // return true if the DN is same
        return (obj instanceof ServiceImpl) ? (this.getDN().equals(((ServiceImpl) obj).getDN())):false;
    }

    /**
     * Hashes the same DN that equals compares, which keeps the two consistent for sets and maps.
     */
    public int hashCode() {
        return service_.getDistinguishedName().hashCode();
    }

    /**
     * Returns the distinguished name of the service as a string.
     */
    public String getDNString()
    {
        // Uses getAsString, the same form the recon and profile calls pass to the server.
        return service_.getDistinguishedName().getAsString();
    }

    public DistinguishedName getDN()
    {
        return service_.getDistinguishedName();
    }

    /**
     * Get identity policy associated with this service
     */
    public List getIdentityPolicies() throws ITIMUIException
    {
        // Searches tenant-wide only, without the organization DN, unlike checkNoPolicyExists.
        IdentityPolicySearch ids = new IdentityPolicySearch();
        CompoundDN searchDN = new CompoundDN(
                ServerCallUtils.getAuthenticationObject(session_).getTenantDN());
        Collection results = null;
        List policyList = new ArrayList();
        try
        {
            // We only want Identity policies for Person
            results = ids.searchByUserClassAndService( searchDN, "Person", service_,
                    new SearchParameters()).toCollection();
            Iterator it = results.iterator();
            while( it.hasNext())
            {
                IdentityPolicyEntity entity = (IdentityPolicyEntity)it.next();
                // Only return non-default policys
                DistinguishedName dn = entity.getDistinguishedName();
                // Each excluded DN is built from the entity's own parent DN under ou=policies, so
                // the exclusion works in whichever container the policy lives. All other results
                // are wrapped as IdentityPolicyImpl in search order.
                if( !dn.equals(new DistinguishedName("erglobalid=00000000000000000006,ou=policies," + entity.getParentDN().getAsString()))
                    && !dn.equals(new DistinguishedName("erglobalid=00000000000000000057,ou=policies," + entity.getParentDN().getAsString())))
                {
                    com.ibm.itim.ui.impl.IdentityPolicyImpl policyImpl = new com.ibm.itim.ui.impl.IdentityPolicyImpl(session_,
                            entity.getDirectoryObject());
                    policyList.add(policyImpl);
                }
            }
        } catch (ModelCommunicationException e) {
            logger.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        } catch (ObjectNotFoundException e) {
            logger.log(Level.SEVERE, "ERROR_INTERNAL", e);
            throw new ITIMUIException("ERROR_INTERNAL", e);
        } catch (PartialResultsException e) {
            logger.log(Level.SEVERE, "ERROR_GETTING_SEARCH_RESULTS", e);
            throw new ITIMUIException("ERROR_GETTING_SEARCH_RESULTS", e);
        } catch (ModelIntegrityException e) {
            logger.log(Level.SEVERE, "ERROR_GETTING_SEARCH_RESULTS", e);
            throw new ITIMUIException("ERROR_GETTING_SEARCH_RESULTS", e);
        }
        return policyList;
    }

    /**
     * Get service profile for this service
     */
    public String getServiceTypeProfileName()
    {
        // Returns the same value as getServiceProfileName, without the logging.
        return service_.getProfileName();
    }

    /**
     * Gets the reconciliation schedule assigned to the service.
     * Returns null if no schedule has been assigned.
     *
     * @return the current schedule of the service
     */
    public ReconciliationUnit getReconciliationSchedule() throws ITIMUIException
    {
        // Stays null when the server reports no units.
        ReconciliationUnit reconUnit = null;
        ReconManager reconManager = null;
        try
        {
            reconManager = getReconManager();
            AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(session_);
            String serviceDN = service_.getDistinguishedName().getAsString();
            Collection reconUnits = reconManager.getReconUnits( authObj, serviceDN );
            // Only the first unit is returned, even if the manager holds several. That matches
            // setReconciliationSchedule, which stores at most one.
            if( reconUnits != null && !reconUnits.isEmpty())
            {
                reconUnit = (ReconciliationUnit)reconUnits.iterator().next();
            }
        }
        catch (ApplicationException e) {
            logger.log(Level.SEVERE, "ERROR_PERFORMING_RECON", e);
            throw new ITIMUIException("ERROR_PERFORMING_RECON", e);
        }
        catch (RemoteException e) {
            logger.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        } finally
        {
            // Same release pattern as performReconciliation. Note that setReconciliationSchedule
            // does not include this step.
            try
            {
                reconManager.remove();
            }
            catch( Throwable t){}
        }
        return reconUnit;
    }

    /**
     * Gets the ReconManager EJB object
     *
     * @return the ReconManager EJB object
     * @throws ITIMUIException
     * @throws ApplicationException
     */
    protected ReconManager getReconManager() throws ITIMUIException, ApplicationException
    {
        // Gets a new reference from the factory on each call. Callers in this class call remove on
        // it in a finally block, except setReconciliationSchedule.
        return ejbReferenceFactory_.getReconManager();
    }

    /**
     * Returns the password policy that are related to the service
     *
     * @return A list of password policies that have the same target
     * @exception ITIMUIException is thrown when error occurs for
     * getting password policies from the server
     */
    public List getPasswordPolicies() throws ITIMUIException
    {
        // Searches tenant-wide for policies targeting this service. Any search error ends the
        // method before any wrapping is done.
        PasswordPolicySearch policySearch = new PasswordPolicySearch();
        CompoundDN searchDN =
                new CompoundDN(ServerCallUtils.getAuthenticationObject(session_).getTenantDN());
        Collection results = null;
        try
        {
            results = policySearch.searchByService(searchDN, service_, new SearchParameters()).toCollection();
        }
        catch (ModelCommunicationException e) {
            logger.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        }
        catch( ObjectNotFoundException e )
        {
            logger.log(Level.SEVERE, "ERROR_INTERNAL", e);
            throw new ITIMUIException("ERROR_INTERNAL", e);
        }
        catch(PartialResultsException e )
        {
            logger.log(Level.SEVERE, "ERROR_GETTING_SEARCH_RESULTS", e);
            throw new ITIMUIException("ERROR_GETTING_SEARCH_RESULTS", e);
        }
        // Results are wrapped in search order, and getGoverningPasswordPolicy depends on that
        // order.
        List policyList = new ArrayList();
        Iterator it = results.iterator();
        while( it.hasNext())
        {
            PasswordPolicyEntity entity = (PasswordPolicyEntity)it.next();
            com.ibm.itim.ui.impl.PasswordPolicyImpl policyImpl = new com.ibm.itim.ui.impl.PasswordPolicyImpl(session_,
                    entity.getDirectoryObject());
            policyList.add(policyImpl);
        }
        return policyList;
    }

    /**
     * Return the governing password policies that are related to the service
     *
     * @return The password policy governing this service.  If multiple policies
     *         are found, return the most specific one and give order precedence.
     * @exception ITIMUIException is thrown when error occurs for
     * getting password policies from the server
     */
    public com.ibm.itim.ui.api.PasswordPolicy getGoverningPasswordPolicy()
    throws ITIMUIException
    {
        // Relies on getPasswordPolicies, so any search error propagates from here unchanged.
        com.ibm.itim.ui.api.PasswordPolicy governingPolicy = null;

        List policyList = getPasswordPolicies();

        if (policyList != null)
        {
        	com.ibm.itim.ui.api.PasswordPolicy globalPolicy = null;
            // Walks the list once. The first non-global policy ends the loop, and each global
            // policy seen before it overwrites globalPolicy.
            for (Iterator it = policyList.iterator(); it.hasNext();)
            {
                com.ibm.itim.ui.api.PasswordPolicy policy =
                		(com.ibm.itim.ui.api.PasswordPolicy)it.next();

                // Any non-global policy wins over global ones. For example, [global A, specific B,
                // specific C] gives B, and [global A, global D] gives D.
                if (!policy.isGlobalPolicy())
                {
                    governingPolicy = policy;
                    break;
                }
                globalPolicy = policy;
            }

            // The fallback is the last global policy seen, or null when the list was empty.
            if (governingPolicy == null)
            {
                governingPolicy = globalPolicy;
            }
        }

        // With no matching policy, a new policy object is made by the factory, so the method never
        // returns null unless the factory does.
        if (governingPolicy == null)
        {
            governingPolicy = AbstractITIMManagerFactory.getFactory()
                    .createPasswordPolicy(session_);
        }
        return governingPolicy;
    }

    /**
     * Generates a password that satisfies password strength rules which apply to this service.
     *
     * @return the generated password
     */
    public String generatePassword() throws ITIMUIException
    {
        String password = null;

        PasswordManager passwordManager = null;
        try
        {
            // The server generates the password for this service's DN, so the strength rules used
            // are the ones the server applies to that DN.
            passwordManager = getPasswordManager();
            password = passwordManager.generatePassword( ServerCallUtils.getAuthenticationObject(session_), service_.getDistinguishedName());
        }
        catch( ApplicationException e)
        {
            logger.log(Level.SEVERE, "ERROR_GENERATING_PASSWORD", e);
            throw new ITIMUIException( "ERROR_GENERATING_PASSWORD", e );
        }
        catch (RemoteException e) {
            logger.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        }
        finally
        {
            // Releases the password bean whatever the outcome. A null reference after a failed
            // lookup throws here, and that is swallowed.
            try
            {
                passwordManager.remove();
            }
            catch( Throwable t){}
        }
        return password;
    }

    /**
     * Retrieves the adoption rule that is defined for this service
     * @return  The adoption rule for reconciliation for this service
     */
    public AdoptionRule getAdoptionRule()
    throws ITIMUIException
    {
        // Stays null when the service has no adoption policy.
        AdoptionRule adoptRule = null;
        AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(session_);

        // Reads the tenant DN from the "tenant_dn" property, whereas the other methods call
        // getTenantDN.
        DistinguishedName tenantDN = (DistinguishedName) authObj
                .getProperty("tenant_dn");
        DistinguishedName orgDN   = (DistinguishedName) authObj
                .getProperty("org_dn");

        CompoundDN logicalContext = new CompoundDN(tenantDN);
        logicalContext.append(orgDN);

        try
        {
            com.ibm.itim.apps.ejb.service.ServiceManager serviceManager = getServiceManager();

            AdoptionPolicy policy = serviceManager.getAdoptionRule(authObj,
                    logicalContext, service_.getDistinguishedName());

            // A null policy from the server is returned as a null rule rather than as an error.
            if (policy!=null) adoptRule = new AdoptionRuleImpl(session_, policy);

        }
        catch(Exception e) {
            // Every failure, including authorization and lookup errors, is reported under the
            // single ERROR_COMMUNICATION key.
            logger.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        }

        return adoptRule;
    }

    /**
     * Retrieves the recertification policy that is defined for this service
     * @return  The recertification policy for defined for this service
     */
    public RecertificationPolicy getRecertificationPolicy() throws ITIMUIException
    {
        // Stays null when the server returns no recertification configuration for this service.
        RecertificationPolicy recertPolicy = null;
        AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(session_);

        DistinguishedName tenantDN = authObj.getTenantDN();
        DistinguishedName orgDN = (DistinguishedName)
            authObj.getProperty("org_dn");

        CompoundDN logicalContext = new CompoundDN(tenantDN);
        logicalContext.append(orgDN);

        try {
            com.ibm.itim.apps.ejb.service.ServiceManager serviceManager = getServiceManager();
            // A non-null configuration is the signal that a recertification policy applies. Its
            // directory entity is looked up separately below.
            RecertificationConfiguration recert = serviceManager.getRecertPolicy(authObj,
                service_.getDistinguishedName());
            if (recert!=null)
            {
                RecertPolicySearch rps = new RecertPolicySearch();
                // The entity is found by service DN. Its DN string is handed to the UI policy
                // object along with the configuration.
                RecertPolicyEntity recertPolicyEntity = rps.lookupByService(service_.getDistinguishedName());
                RecertPolicy eRecertPolicy = recertPolicyEntity.getDirectoryObject();

                recertPolicy = new RecertificationPolicyImpl(session_, recert, recertPolicyEntity.getDistinguishedName().getAsString());

                ArrayList services = new ArrayList();
                // Each target name of the policy is read as a DN and resolved to a service. This
                // gives the UI policy the full list of services it covers, not just this one.
                for (Iterator servicesIt = eRecertPolicy.getTargets().iterator(); servicesIt.hasNext();)
                {
                    ServiceTarget sTarget = (ServiceTarget) servicesIt.next();

                    /* need to find the Service entity based on the target name */
                    ServiceSearch ss = new ServiceSearch();
                    ServiceEntity se = ss.lookup(new DistinguishedName(sTarget.getTargetName()));
                    // A target that resolves to no service is skipped, so the list can be shorter
                    // than the policy's targets.
                    if(se!=null)
                    {
                        services.add(
                                new ServiceImpl(session_,
                                        (com.ibm.itim.dataservices.model.domain.Service)se.getDirectoryObject()));
                    }
                }
                // The services are attached after construction, so the policy is fully built only
                // once this line has run.
                recertPolicy.setServices(services);
            }
        } catch (ObjectNotFoundException e) {
            // All failure types, including UI exceptions from the bean lookup, are rewrapped under
            // ERROR_COMMUNICATION.
            logger.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        } catch (ModelCommunicationException e) {
            logger.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        } catch (ApplicationException e) {
            logger.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        } catch (ITIMUIException e) {
            logger.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        } catch (RemoteException e) {
            logger.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        }

        return recertPolicy;
    }

    /**
     * Get service type associated with this service
     */
    public ServiceType getServiceType() throws ITIMUIException
    {
        ServiceType serviceType = null;
        com.ibm.itim.apps.ejb.service.ServiceManager serviceManager = null;
        try
        {
            serviceManager = getServiceManager();
            // Fetches the service profile from the server by DN on each call rather than using
            // local data, then wraps it with the session.
            ServiceProfile serviceProfile = serviceManager.getServiceProfile(
                    ServerCallUtils.getAuthenticationObject(session_),
                    service_.getDistinguishedName().getAsString());
            serviceType = new ServiceTypeImpl(session_, serviceProfile);
        }
        catch (ApplicationException e) {
            logger.log(Level.SEVERE, "ERROR_GETTING_SERVICE_TYPE", e);
            throw new ITIMUIException("ERROR_GETTING_SERVICE_TYPE", e);
        }
        catch (RemoteException e) {
            logger.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        }
        return serviceType;
    }

    /**
     * Returns the owner of the service, or null if no owner is set.
     */
    public Person getOwner() throws ITIMUIException
    {
        Person owner = null;

        // An entry without an owner DN returns null without any search being made.
        DistinguishedName ownerDN = service_.getOwnerDN();
        if( ownerDN != null )
        {
            SearchImpl search = new SearchImpl(session_);
            owner = search.getPersonByDNStr( ownerDN.getAsString() );
        }
        return owner;
    }

    public boolean isPasswordRequired() throws ITIMUIException
    {
        // Asks the server on each call whether this service requires a password. Remote errors map
        // to ERROR_COMMUNICATION and application errors map to ERROR_GETTING_SERVICE_PROPERTY.
        AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(session_);
        com.ibm.itim.apps.ejb.service.ServiceManager serviceManager = null;
        try
        {
            serviceManager = getServiceManager();
            return serviceManager.isPasswordRequired(authObj,service_.getDistinguishedName());
        }
        catch (RemoteException e) {
            logger.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        }
        catch(ApplicationException e) {
            logger.log(Level.SEVERE, "ERROR_GETTING_SERVICE_PROPERTY", e);
            throw new ITIMUIException("ERROR_GETTING_SERVICE_PROPERTY", e);
        }
    }

    public void setOwner(Person owner)
    {
        // null clears the owner. Any other argument must be a PersonImpl, because its DN is read
        // through a cast.
        if( owner != null )
        {
            // Only the local object changes. The new owner reaches the directory with the next
            // create or update.
            service_.setOwnerDN( new DistinguishedName(((PersonImpl)owner).getDN()));
        }
        else
        {
            service_.removeOwnerDN();
        }
    }

    public void claimAccount( String userid, String password ) throws ITIMUIException
    {
        if (userid.equals("error")) {
            Exception e = new Exception("Remote Exception test");
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        }
        else if (userid.equals("inline")) {
            ApplicationException e = new ApplicationException(
            "com.ibm.itim.apps.ejb.account.CANNOT_RESTORE_ORPHAN_ACCOUNT");
            throw new ITIMUIException("id.claim.account.inline.error", e);
        }
    }

    /**
     * Retrieve the the ServiceManager EJB
     * @return the ServiceManager EJB
     */
    protected com.ibm.itim.apps.ejb.service.ServiceManager getServiceManager()
    throws ITIMUIException, com.ibm.itim.apps.ApplicationException
    {
        // A new reference is obtained on each call. Callers in this class do not call remove on
        // it.
        return ejbReferenceFactory_.getServiceManager();
    }

    /**
     * Retrieve the the PasswordManager EJB
     * @return the PasswordManager EJB
     */

    protected PasswordManager getPasswordManager()
    throws ITIMUIException, com.ibm.itim.apps.ApplicationException
    {
        // Gets a new reference on each call. generatePassword calls remove on it once it is done.
        return ejbReferenceFactory_.getPasswordManager();
    }

    /**
     * Gets all the workflow processes initiated for the service between a given start date and end date.
     *
     * @param startDate The search start date
     * @param endDate The search end date
     *
     * @return A list of workflow processes initiated within the given date range.
     * @throws ITIMUIException if could not retrieve processes for searching
     */
    public List getRequests(Date startDate, Date endDate) throws ITIMUIException {
        /* Construct the query */
        WorkflowQuery query = requestHelper.getWorkflowQuery(startDate, endDate);
        // Narrows the query to this service by its name, within the date range given to the
        // helper.
        query.setServiceSearchString(service_.getName());
        query.setSubmitType(2);
        List workflowProcesses = new ArrayList(requestHelper.getWorkflowProcesses(2L, query));
        // The fetched processes are copied into a new list before they are converted to request
        // objects.
        List requests = requestHelper.convertWorkflowProcesses(workflowProcesses);
        /* Newest requests first */
        Collections.sort( requests, new RequestSubmitDateComparator());
        // Sorting by the comparator and then reversing gives the opposite of the comparator's
        // order.
        Collections.reverse(requests);
        return requests;
    }

    /**
     * Is this service an HR feed
     */
    public boolean isHRFeed()
    {
        boolean isHRFeed = false;
        // Both DSML profile names count as HR feeds without a server call. This is the same
        // profile test create and update use to set the workflow flag.
        if (com.ibm.itim.dataservices.model.domain.Service.SERVICE_DSML_PROFILE_NAME.equals(service_.getProfileName())
            || "DSML2Service".equals(service_.getProfileName()))
        {
            isHRFeed = true;
        }
        else
        {
            AuthenticationObject signedToken = ServerCallUtils.getAuthenticationObject(session_);
            try {
                String property = null;
                com.ibm.itim.apps.ejb.service.ServiceManager serviceManager = ejbReferenceFactory_.getServiceManager();
                ServiceProfile serviceProfile = serviceManager.getServiceProfile(signedToken,
                    service_.getDistinguishedName().toString());
                // The profile property is read as text. A missing property leaves the result
                // false.
                property = serviceProfile.getProperties().getProperty(
                    "com.ibm.itim.remoteservices.ResourceProperties.HRFEED"); // is Boolean
                // Boolean.valueOf accepts "true" in any letter case, so "TRUE" gives an HR feed
                // and "yes" or "1" do not.
                if ((property != null) && (Boolean.valueOf(property).booleanValue()))
                {
                    isHRFeed = true;
                }
            } catch (ApplicationException e) {
                // Failures are only logged, so an unreachable server makes the service count as
                // not an HR feed. create and delete then add or remove the entitlement on that
                // basis.
                logger.log(Level.SEVERE, "ERROR_ACCESSING_PROPERTY", e);
            } catch (ITIMUIFatalException e) {
                logger.log(Level.SEVERE, "ERROR_ACCESSING_PROPERTY", e);
            } catch (RemoteException e) {
                logger.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            }
        }
        return isHRFeed;
    }

    /**
     * Refresh the service details
     */
    public void refresh() throws ITIMUIException
    {
        com.ibm.itim.apps.ejb.service.ServiceManager serviceManager = null;
        try
        {
            serviceManager = getServiceManager();
            // Replaces the local object with the server's current copy by DN, so any local setter
            // changes not yet saved by create or update are lost.
            service_ =
                serviceManager.getService(
                    ServerCallUtils.getAuthenticationObject(session_),
                    service_.getDistinguishedName().getAsString());
        }
        catch(ApplicationException e) {
            logger.log(Level.SEVERE, "ERROR_GETTING_SERVICE_PROPERTY", e);
            throw new ITIMUIException("ERROR_GETTING_SERVICE_PROPERTY", e);
        }
        catch (RemoteException e) {
            logger.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        }
    }
}
