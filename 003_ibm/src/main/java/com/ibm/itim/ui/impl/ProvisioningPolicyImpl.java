package com.ibm.itim.ui.impl;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.service.ServiceManager;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.PartialResultsException;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.policy.Entitlement;
import com.ibm.itim.dataservices.model.policy.ProvisioningParameters;
import com.ibm.itim.dataservices.model.policy.ProvisioningPolicyEntity;
import com.ibm.itim.dataservices.model.policy.ProvisioningPolicySearch;
import com.ibm.itim.dataservices.model.policy.ServiceAttributeParameter;
import com.ibm.itim.dataservices.model.policy.ServiceTarget;
import com.ibm.itim.dataservices.model.workflow.CustomProcess;
import com.ibm.itim.ui.api.AccountDefaults;
import com.ibm.itim.ui.api.DetailedService;
import com.ibm.itim.ui.api.ProvisioningPolicy;
import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.api.WorkflowDefinition;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ServerCallUtils;
import com.ibm.itim.ui.impl.ejb.EJBReferenceFactory;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

public class ProvisioningPolicyImpl implements ProvisioningPolicy {

    private static final String COPYRIGHT = "IBM Confidential - OCO Source Materials " + //$NON-NLS-1$
    "(C) COPYRIGHT IBM Corp. 2006 " + //$NON-NLS-1$
    "The source code for this program is not published or otherwise divested of its trade " + //$NON-NLS-1$
    "secrets, irrespective of what has been deposited with the U.S. Copyright Office."; //$NON-NLS-1$

    private static final Logger LOGGER = Logger.getLogger(ProvisioningPolicyImpl.class.getPackage()
            .getName());

    /** the search filter that selects the organization's provisioning policy */
    private final static String FILTER_PROVISIONING_POLICY = "(erglobalid=00000000000000000056)"; //$NON-NLS-1$

    private HttpSession _session;

    private EJBReferenceFactory _ejbReferenceFactory;

    private SearchImpl _search;

    private com.ibm.itim.dataservices.model.policy.ProvisioningPolicy _policy;

    private ProvisioningPolicyEntity _policyEntity;

    private WorkflowDefinitionImpl _globalWorkflow;

    public ProvisioningPolicyImpl(HttpSession session) throws ITIMUIException {
        _session = session;
        _ejbReferenceFactory = new EJBReferenceFactory(session);
        _search = new SearchImpl(session);

        // Obtain the Organization's provisioning policy from the directory server
        AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(session);

        // This property is cast directly. Any other type here fails with a ClassCastException
        // before the search runs.
        DistinguishedName orgDN = (DistinguishedName) authObj.getProperty("org_dn");

        // Create a compound DN from the tenant DN and the organization DN
        CompoundDN compoundDN = new CompoundDN(authObj.getTenantDN());
        compoundDN.append(orgDN);

        ProvisioningPolicySearch policySearch = new ProvisioningPolicySearch();

        try {
            // The search is rooted at the tenant DN combined with the organization DN. Only the
            // first result is used.
            SearchResults searchResults = policySearch.searchByFilter(compoundDN,
                    FILTER_PROVISIONING_POLICY, Boolean.FALSE, new SearchParameters());
            // An empty result is reported with the same message id as a failed lookup, so callers
            // see one error for both cases.
            if (searchResults.isEmpty() == true) {
                throw new ITIMUIException("ERROR_GETTING_PROVISIONING_POLICY");
            }

            // set the provisioning policy entity
            _policyEntity = (ProvisioningPolicyEntity) searchResults.iterator().next();
            searchResults.close(); // a paged search holds its connection until closed

            // get the provisioning policy
            _policy = (com.ibm.itim.dataservices.model.policy.ProvisioningPolicy) _policyEntity.getDirectoryObject();

        } catch (ModelCommunicationException e) {
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        } catch (ObjectNotFoundException e) {
            LOGGER.log(Level.SEVERE, "ERROR_GETTING_PROVISIONING_POLICY", e);
            throw new ITIMUIException("ERROR_GETTING_PROVISIONING_POLICY", e);
        } catch (PartialResultsException e) {
            LOGGER.log(Level.SEVERE, "ERROR_GETTING_PROVISIONING_POLICY", e);
            throw new ITIMUIException("ERROR_GETTING_PROVISIONING_POLICY", e);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.itim.ui.api.ProvisioningPolicy#removeWorkflow(com.ibm.itim.ui.api.WorkflowDefinition)
     */
    public void removeWorkflow(WorkflowDefinition workflow) throws ITIMUIException {
        if (workflow == null) {
            return;
        }

        Collection servicesUsingThisWorkflow = workflow.getServices();

        // The global workflow is fetched before the loop, so a lookup failure throws before any
        // entitlement is changed.
        DistinguishedName globalWFDN = getGlobalWorkflow().getDistinguishedName();
        DistinguishedName wfDN = ((WorkflowDefinitionImpl) workflow).getDistinguishedName();

        // Replace each entitlement that uses this workflow with an entitlement that uses the global workflow
        // -- the Data Service ProvisioningPolicy object is updated.
        Collection entitlements = _policy.getEntitlements();
        Iterator entitlementsIterator = entitlements.iterator();
        while (entitlementsIterator.hasNext()) {
            Entitlement ent = (Entitlement) entitlementsIterator.next();
            DistinguishedName processDefDN = ent.getProcessDN();
            ServiceTarget serviceTarget = ent.getTarget();

            // Only entitlements that point exactly at this workflow's DN are moved to the global
            // workflow. Each successful replace is written to the directory at once, so a failure
            // part way through leaves the earlier replacements stored.
            if (wfDN.equals(processDefDN)) {
                Entitlement tempEnt = new Entitlement(ent.getType(), ent.getTarget(), ent
                        .getProvisioningParameters(), globalWFDN);
                if (_policy.replaceEntitlement(ent.getGlobalID(), tempEnt)) {
                    // _policy.replaceEntitlement() merely updates the ProvisioningPolicy object; it does not update
                    // the db -- the following update actually stores the db's ProvisioningPolicy object
                    ProvisioningPolicyEntity entity = new ProvisioningPolicyEntity(_policy);
                    try {
                        entity.update();
                    } catch (ModelCommunicationException e) {
                        throw new ITIMUIException(e.getMessageId());
                    } catch (ObjectNotFoundException e) {
                        throw new ITIMUIException(e.getMessageId());
                    }

                }
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.itim.ui.api.ProvisioningPolicy#removeWorkflow(java.lang.String)
     */
    public void removeWorkflow(String workflowName) throws ITIMUIException {
        if ((workflowName == null) || (workflowName.trim().length() == 0)) {
            return;
        }

        Collection entitlements = _policy.getEntitlements();
        DistinguishedName globalWFDN = getGlobalWorkflow().getDistinguishedName();

        Iterator entitlementsIterator = entitlements.iterator();
        while (entitlementsIterator.hasNext()) {
            Entitlement ent = (Entitlement) entitlementsIterator.next();
            DistinguishedName processDefDN = ent.getProcessDN();

            // An entitlement with no process DN has no workflow name to compare, so it is skipped.
            if (processDefDN == null) {
                continue;
            }
            // Look up the custom process using the process definition's DN attribute
            CustomProcess cp = _search.getCustomProcess(_session, processDefDN);

            // Test whether the workflow name in this process definition is the one that is to be removed
            String entWFName = cp.getName();
            // Names are compared after trimming both sides. For example, " Approve " matches
            // "Approve".
            if (workflowName.trim().equals(entWFName.trim())) {
                // Replace each entitlement that uses this workflow with an entitlement that uses the global workflow
                // -- the Data Service ProvisioningPolicy object is updated.
                Entitlement tempEnt = new Entitlement(ent.getType(), ent.getTarget(), ent
                        .getProvisioningParameters(), globalWFDN);
                if (_policy.replaceEntitlement(ent.getGlobalID(), tempEnt)) {
                    // _policy.replaceEntitlement() merely updates the ProvisioningPolicy object; it does not update
                    // the db -- the following update actually stores the db's ProvisioningPolicy object
                    ProvisioningPolicyEntity entity = new ProvisioningPolicyEntity(_policy);
                    try {
                        entity.update();
                    } catch (ModelCommunicationException e) {
                        throw new ITIMUIException(e.getMessageId());
                    } catch (ObjectNotFoundException e) {
                        throw new ITIMUIException(e.getMessageId());
                    }

                }

            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.itim.ui.api.ProvisioningPolicy#addWorkflow(com.ibm.itim.ui.api.WorkflowDefinition)
     */
    public void addWorkflow(WorkflowDefinition workflow) throws ITIMUIException {
        Collection servicesUsingThisWorkflow = workflow.getServices();
        // With no services, no entitlement can match, so the policy is left unchanged.
        if (servicesUsingThisWorkflow.isEmpty() == true) {
            // There are no services using this workflow, so there are no changes to the
            // Provisioning Policy required
            // There is nothing to do but return.
            return;
        }

        DistinguishedName wfDN = ((WorkflowDefinitionImpl) workflow).getDistinguishedName();

        // Replace each entitlement for a service of this workflow with an entitlement that uses this workflow
        // -- the Data Service ProvisioningPolicy object is updated.
        Collection entitlements = _policy.getEntitlements();
        Iterator entitlementsIterator = entitlements.iterator();
        while (entitlementsIterator.hasNext()) {
            Entitlement ent = (Entitlement) entitlementsIterator.next();
            ent.getProcessDN();
            ServiceTarget serviceTarget = ent.getTarget();

            Iterator servicesIterator = servicesUsingThisWorkflow.iterator();
            while (servicesIterator.hasNext() == true) {
                Service thisService = (Service) servicesIterator.next();
                String serviceDN = ((DetailedService) thisService).getDNString();
                // This matches the service DN string exactly against the target name. There is no
                // DN normalisation, so two spellings of the same DN do not match.
                if (serviceTarget.getTargetName().equals(serviceDN)) {
                    Entitlement tempEnt = new Entitlement(ent.getType(), ent.getTarget(), ent
                            .getProvisioningParameters(), wfDN);
                    // Each replacement is written to the directory at once through the entity
                    // loaded in the constructor.
                    if (_policy.replaceEntitlement(ent.getGlobalID(), tempEnt)) {
                        // _policy.replaceEntitlement() merely updates the ProvisioningPolicy object; it does not update
                        // the db -- the following update actually stores the db's ProvisioningPolicy object
                        updateProvisioningPolicy();

                    }
                }
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.itim.ui.api.ProvisioningPolicy#getAllAssignedServices()
     */
    public Set getAllAssignedServices() throws ITIMUIException {
        return getWFAssignedServices(null);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.itim.ui.api.ProvisioningPolicy#getWFAssignedServices(com.ibm.itim.ui.api.WorkflowDefinition)
     */
    public Set getWFAssignedServices(WorkflowDefinition workflow) throws ITIMUIException {
        DistinguishedName globalDN = getGlobalWorkflow().getDistinguishedName();
        boolean all = (workflow == null) ? true : false;
        Set services = new HashSet();

        // Passing null means every service with a non-global workflow. Otherwise only entitlements
        // whose process DN equals this workflow's DN count.
        DistinguishedName wfDN = (all == true) ? null : ((WorkflowDefinitionImpl) workflow)
                .getDistinguishedName();

        if ((all == true) || (wfDN != null)) {
            // WorkflowDN has been retrieved
            Collection entitlements = _policy.getEntitlements();
            Iterator entitlementsIterator = entitlements.iterator();
            while (entitlementsIterator.hasNext()) {
                Entitlement ent = (Entitlement) entitlementsIterator.next();
                DistinguishedName processDefDN = ent.getProcessDN();
                // In the "all" case, an entitlement with no process DN, or one that points at the
                // global workflow, is skipped. When a workflow is given, equals handles a null
                // process DN as a non-match.
                if (((all == true) && (globalDN.equals(processDefDN)) == false && (processDefDN != null))
                        || ((all == false) && (wfDN.equals(processDefDN) == true))) {
                    // either 'all services' is selected and processDefDN is a non-global workflow,
                    // or processDefDN is the requested workflow
                    ServiceTarget serviceTarget = ent.getTarget();
                    Service service = null;
                    try {
                        // A service that can't be looked up is left out of the result instead of
                        // failing the whole call.
                        service = _search.getServiceByDNStr(serviceTarget.getTargetName());
                    } catch (ITIMUIException e) {
                        // use a null value for the service
                    }
                    if (service != null) {
                        // The result is a HashSet, so several entitlements that point at services
                        // which compare equal add only one entry.
                        services.add(service);
                    }
                }

            }
        }

        return services;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.itim.ui.api.ProvisioningPolicy#getServicesUsingGlobalWF()
     */
    public Collection getServicesUsingGlobalWF() throws ITIMUIException {
        return getServicesUsingWF(getGlobalWorkflow().getDistinguishedName());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.itim.ui.api.ProvisioningPolicy#getServicesUsingWF(com.ibm.itim.dataservices.model.DistinguishedName)
     */
    public Collection getServicesUsingWF(DistinguishedName wfDN) throws ITIMUIException {
        Collection serviceList = new ArrayList();
        Collection entitlements = _policy.getEntitlements();
        Iterator entitlementIterator = entitlements.iterator();
        // cycle through all entitlements
        while (entitlementIterator.hasNext()) {
            Entitlement ent = (Entitlement) entitlementIterator.next();
            DistinguishedName thisProcessDN = ent.getProcessDN();
            // get the workflow DN for this entitlement entry
            // if this workflow DN is equal to the workflow DN passed in as an argument
            if ((thisProcessDN != null) && (thisProcessDN.equals(wfDN) == true)) {
                // get the service
                Service thisService = getService(ent.getTarget().getTargetName());
                if (thisService != null) {
                    serviceList.add(thisService);
                }
            }
        }
        return serviceList;
    }

    private Service getService(String serviceDN) throws ITIMUIException {
        // A null or blank DN returns null without calling the server. Callers skip null services.
        if ((serviceDN == null) || (serviceDN.trim().length() == 0)) {
            // no service DN, so there is no service to look up
            return null;
        }

        Service service = null;
        try {
            AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(_session);
            ServiceManager serviceManager = _ejbReferenceFactory.getServiceManager();
            service = new ServiceImpl(_session, serviceManager.getService(authObj, serviceDN));
        } catch (ApplicationException e) {
            LOGGER.log(Level.SEVERE, "ERROR_GETTING_SERVICE_TYPES", e);
            throw new ITIMUIException("ERROR_GETTING_SERVICE_TYPES", e);
        } catch (RemoteException e) {
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        }
        return service;
    }

    /*
     * Return the global workflow, looking it up on first use
     */
    private WorkflowDefinitionImpl getGlobalWorkflow() throws ITIMUIException {
        // The global workflow is cached for the life of this object after the first lookup. If the
        // lookup returns null, it is tried again on the next call.
        if (_globalWorkflow == null) {
            _globalWorkflow = (WorkflowDefinitionImpl) _search.getGlobalWorkflow();
        }
        return _globalWorkflow;
    }

    private void updateProvisioningPolicy() throws ITIMUIException {
        try {
            // This always writes through the entity found in the constructor, which wraps the same
            // _policy object that the callers change.
            _policyEntity.update();
        } catch (ModelCommunicationException e) {
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        } catch (ObjectNotFoundException e) {
            LOGGER.log(Level.SEVERE, "ERROR_UPDATING_PROVISIONING_POLICY", e);
            throw new ITIMUIException("ERROR_UPDATING_PROVISIONING_POLICY", e);
        }
    }

    public void addEntitlement(Service service) throws ITIMUIException {
        String serviceDN = ((ServiceImpl) service).getDNString();
        // Every new entitlement gets target type 1, entitlement type 0, the global workflow, and
        // empty provisioning parameters.
        ServiceTarget serviceTarget = new ServiceTarget(1L, serviceDN);
        DistinguishedName globalWorkflowDN = getGlobalWorkflow().getDistinguishedName();

        Entitlement entitlement = new Entitlement();
        entitlement.setTarget(serviceTarget);
        entitlement.setProcessDN(globalWorkflowDN);
        entitlement.setType(0);
        entitlement.setProvisioningParameters(new ProvisioningParameters());
        _policy.addEntitlement(entitlement);
        // addEntitlement only changes the in-memory policy. This call is what stores it.
        updateProvisioningPolicy();
    }

    public void removeEntitlement(Service service) throws ITIMUIException {
        Entitlement entitlement = getEntitlement(service);
        // If no entitlement exists for the service, getEntitlement throws first. The else branch
        // covers a global id that the policy does not remove.
        if (_policy.removeEntitlement(entitlement.getGlobalID())) {
            updateProvisioningPolicy();
        } else {
            throw new ITIMUIException("ENTITLEMENT_NOT_FOUND");
        }
    }

    private Map getDefaultsParameterMap(ProvisioningParameters parameters) {
        Map parameterMap = parameters.getParameterMap();
        Map defaultsMap = new HashMap();
        Iterator it = parameterMap.values().iterator();
        while (it.hasNext()) {
            ServiceAttributeParameter parameter = (ServiceAttributeParameter) it.next();
            int[] enforcements = parameter.getEnforcements();
            for (int i = 0; i < enforcements.length; i++) {
                // A parameter counts as a default here when any one of its enforcement values is
                // 2. The break stops the scan after the first match, so a parameter is put in the
                // map at most once.
                if (enforcements[i] == 2) {
                    defaultsMap.put(parameter.getParameterName(), parameter);
                    break;
                }
            }
        }
        return defaultsMap;
    }

    private Map getNonDefaultsParameterMap(ProvisioningParameters parameters) {
        Map parameterMap = parameters.getParameterMap();
        Map nonDefaultsMap = new HashMap();
        Iterator it = parameterMap.values().iterator();
        while (it.hasNext()) {
            ServiceAttributeParameter parameter = (ServiceAttributeParameter) it.next();
            boolean isDefault = false;
            int[] enforcements = parameter.getEnforcements();
            for (int i = 0; i < enforcements.length; i++) {
                // This uses the same test as getDefaultsParameterMap, so the two maps always split
                // one parameter map into two disjoint halves keyed by parameter name.
                if (enforcements[i] == 2) {
                    isDefault = true;
                    break;
                }
            }
            if (!isDefault) {
                nonDefaultsMap.put(parameter.getParameterName(), parameter);
            }
        }

        return nonDefaultsMap;
    }

    /*
     * Get the entitlement for a specific service
     */
    private Entitlement getEntitlement(Service service) throws ITIMUIException {
        Entitlement entitlement = null;
        // The first entitlement whose target name equals the service DN string wins. Any later
        // entitlements for the same DN are ignored.
        String serviceDN = ((DetailedService) service).getDN().getAsString();

        Collection entitlements = _policy.getEntitlements();
        Iterator it = entitlements.iterator();
        while (it.hasNext()) {
            Entitlement ent = (Entitlement) it.next();
            ServiceTarget serviceTarget = ent.getTarget();
            if (serviceDN.equals(serviceTarget.getTargetName())) {
                entitlement = ent;
                break;
            }
        }

        if (entitlement == null) {
            throw new ITIMUIException("ENTITLEMENT_NOT_FOUND");
        }

        return entitlement;
    }

    /*
     * Add, update, or delete the account defaults for a specific service in an entitlement
     */
    public void setAccountDefaults(Service service, AccountDefaults defaults)
            throws ITIMUIException {
        // Get a map of all the defaults
        Map defaultsMap = ((AccountDefaultsImpl) defaults).getDefaultsMap();

        Entitlement entitlement = getEntitlement(service);

        ProvisioningParameters parameters = entitlement.getProvisioningParameters();

        // If there are no provisioning parameters at all, then we need to add the provisioning parameter
        // to the entitlement
        if (parameters == null) {
            // With no existing parameters, only the caller's defaults are stored. An empty
            // defaults map gives an empty parameter set.
            parameters = new ProvisioningParameters(defaultsMap.values());
        } else {
            // If there are provisioning parameters, we need to update the defaults, but we cannot lose any
            // non-default parameters. To do this, get all the non-default parameters from the entitlement,
            // add all the defaults specified by the user, and set the new parameters into the entitlement.
            Map parameterMap = getNonDefaultsParameterMap(parameters);
            // Defaults from the caller go in last, so a caller default overwrites a kept
            // non-default that has the same parameter name. Defaults the caller left out are
            // dropped, which is how a default gets deleted. For example, with non-defaults {a} and
            // old defaults {b, c}, passing {c, d} gives {a, c, d}.
            parameterMap.putAll(defaultsMap);
            parameters.setParameters(parameterMap.values());
        }

        entitlement.setProvisioningParameters(parameters);
        // The entitlement from getEntitlement was already changed in place above. The replace call
        // and the update then write that change back to the directory.
        _policy.replaceEntitlement(entitlement.getGlobalID(), entitlement);
        updateProvisioningPolicy();
    }

    public AccountDefaults getAccountDefaults(Service service) throws ITIMUIException {
        // Only the parameters enforced as defaults are returned
        Entitlement entitlement = getEntitlement(service);
        ProvisioningParameters parameters = entitlement.getProvisioningParameters();
        // Missing parameters are treated as an empty set, so the returned defaults are empty
        // instead of null.
        if (parameters == null) {
            parameters = new ProvisioningParameters();
        }
        return new AccountDefaultsImpl(_session, service.getAccountProfileName(),
                getDefaultsParameterMap(parameters));

    }

    public com.ibm.itim.dataservices.model.policy.ProvisioningPolicy getProvisioningPolicy() {
        return _policy;
    }
}
