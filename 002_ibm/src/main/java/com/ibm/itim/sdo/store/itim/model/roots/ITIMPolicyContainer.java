/*
 * Presents the policy entries stored directly under one organizational container. Provisioning,
 * password, identity and host selection policies come back as raw results of a one-level search of
 * the container's logical name context. Adoption policies are instead gathered into a list from
 * three lookups: the container default, then each service, then each service profile. A missing
 * container is logged and gives null or a partial list, while a communication failure is rethrown
 * as SDOException. The inherited loadLists flag decides whether set methods keep their lists and
 * whether the adoption list is cached, and createContainer passes that flag on to child
 * containers.
 */
package com.ibm.itim.sdo.store.itim.model.roots;

import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.ObjectProfileEntity;
import com.ibm.itim.dataservices.model.ObjectProfileSearch;
import com.ibm.itim.dataservices.model.PartialResultsException;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.SearchResultsIterator;
import com.ibm.itim.dataservices.model.SearchResultsStatus;
import com.ibm.itim.dataservices.model.ServiceProfile;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainer;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainerEntity;
import com.ibm.itim.dataservices.model.domain.ServiceEntity;
import com.ibm.itim.dataservices.model.domain.ServiceSearch;
import com.ibm.itim.dataservices.model.policy.AdoptionPolicy;
import com.ibm.itim.dataservices.model.policy.AdoptionPolicyEntity;
import com.ibm.itim.dataservices.model.policy.AdoptionPolicySearch;
import com.ibm.itim.dataservices.model.policy.HostSelectionPolicySearch;
import com.ibm.itim.dataservices.model.policy.IdentityPolicySearch;
import com.ibm.itim.dataservices.model.policy.PasswordPolicySearch;
import com.ibm.itim.dataservices.model.policy.ProvisioningPolicySearch;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.sdo.SDOException;
import com.ibm.itim.sdo.store.itim.model.ITIMAdoptionPolicy;
import com.ibm.itim.sdo.store.itim.model.ITIMHostSelectionPolicy;
import com.ibm.itim.sdo.store.itim.model.ITIMIdentityPolicy;
import com.ibm.itim.sdo.store.itim.model.ITIMPasswordPolicy;
import com.ibm.itim.sdo.store.itim.model.ITIMProvisioningPolicy;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ITIMPolicyContainer extends ITIMOrganizationContainer {

    /**
     * Class object for this type. It starts null and is filled by the first static initializer
     * that needs it. Static initializers run in textual order, so the logger initializer loads it
     * and CLASS_NAME then reuses the stored value.
     */
    static Class policyContainerClass;

    /**
     * Every caught search exception in this class is logged here at DEBUG_MIN, whether it is then
     * swallowed or rethrown.
     */
    private static final PDLogger traceLogger = JLogUtil.getTraceLogger((policyContainerClass == null)
        ? policyContainerClass = loadClass("com.ibm.itim.sdo.store.itim.model.roots.ITIMPolicyContainer")
        : policyContainerClass);

    /**
     * Filled by the matching set methods, and only when loadLists is true.
     */
    private List provisioningPolicies;
    private List hostSelectionPolicies;
    private List identityPolicies;
    private List passwordPolicies;
    /**
     * Adoption list cache: null until built or set, and once non-null it stops getAdoptionPolicy
     * from rebuilding.
     */
    private List adoptionPolicies;

    /**
     * Source class name passed to every trace call.
     */
    private final static String CLASS_NAME = ((policyContainerClass == null)
        ? policyContainerClass = loadClass("com.ibm.itim.sdo.store.itim.model.roots.ITIMPolicyContainer")
        : policyContainerClass).getName();

    public ITIMPolicyContainer(OrganizationalContainer container) {
        super(container);
    }

    /**
     * With loadLists true, the set methods keep what they are given and getAdoptionPolicy caches
     * its first result.
     */
    public ITIMPolicyContainer(OrganizationalContainer container, boolean loadLists) {
        super(container);
        this.loadLists = loadLists;
    }

    /**
     * Searches only the immediate children of the container's logical name context
     * (ONELEVEL_SCOPE) with an empty filter. The SearchResults are returned open, and this method
     * does not close them on success.
     */
    public SearchResults getProvisioningPolicy() throws SDOException {
        SearchResults results = null;

        try {
            ProvisioningPolicySearch search = new ProvisioningPolicySearch();

            SearchParameters params = new SearchParameters();
            params.setScope(SearchParameters.ONELEVEL_SCOPE);

            OrganizationalContainerEntity containerEntity = new OrganizationalContainerEntity(container);

            // results is assigned only if searchByFilter returns, so inside either catch it is
            // still null and close(results) does nothing.
            results = search.searchByFilter(containerEntity.getLogicalNameContext(), "", params);
        }
        catch (ObjectNotFoundException e) {
            // A missing container is not treated as an error: it is logged and the method returns
            // null.
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getProvisioningPolicy", e);
            close(results);
        }
        catch (ModelCommunicationException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getProvisioningPolicy", e);
            close(results);
            // The original exception is kept as the cause of the SDOException.
            throw new SDOException(e.getMessage(), e);
        }
        return results;
    }

    /**
     * Ignored when loadLists is false. The list is stored as given.
     */
    public void setProvisioningPolicy(List policies) throws SDOException {
        if (loadLists)
            provisioningPolicies = policies;
    }

    /**
     * Builds an empty object with the no-arg constructor; nothing is searched or written here.
     */
    public ITIMProvisioningPolicy createProvisioningPolicy() throws SDOException {

        return new ITIMProvisioningPolicy();
    }

    /**
     * Same one-level, empty-filter search as getProvisioningPolicy, run with a password policy
     * search; returns null on a missing container.
     */
    public SearchResults getPasswordPolicy() throws SDOException {
        SearchResults results = null;

        try {
            PasswordPolicySearch search = new PasswordPolicySearch();

            SearchParameters params = new SearchParameters();
            params.setScope(SearchParameters.ONELEVEL_SCOPE);

            OrganizationalContainerEntity containerEntity = new OrganizationalContainerEntity(container);

            results = search.searchByFilter(containerEntity.getLogicalNameContext(), "", params);
        }
        catch (ObjectNotFoundException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getPasswordPolicy", e);
            close(results);
        }
        catch (ModelCommunicationException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getPasswordPolicy", e);
            close(results);
            throw new SDOException(e.getMessage(), e);
        }
        return results;
    }

    public void setPasswordPolicy(List policies) throws SDOException {
        if (loadLists)
            passwordPolicies = policies;
    }

    public ITIMPasswordPolicy createPasswordPolicy() throws SDOException {

        return new ITIMPasswordPolicy();
    }

    /**
     * Same one-level search pattern, run with an identity policy search.
     */
    public SearchResults getIdentityPolicy() throws SDOException {
        SearchResults results = null;

        try {
            IdentityPolicySearch search = new IdentityPolicySearch();

            SearchParameters params = new SearchParameters();
            params.setScope(SearchParameters.ONELEVEL_SCOPE);

            OrganizationalContainerEntity containerEntity = new OrganizationalContainerEntity(container);

            results = search.searchByFilter(containerEntity.getLogicalNameContext(), "", params);
        }
        catch (ObjectNotFoundException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getIdentityPolicy", e);
            close(results);
        }
        catch (ModelCommunicationException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getIdentityPolicy", e);
            close(results);
            throw new SDOException(e.getMessage(), e);
        }
        return results;
    }

    public void setIdentityPolicy(List policies) throws SDOException {
        if (loadLists)
            identityPolicies = policies;
    }

    public ITIMIdentityPolicy createIdentityPolicy() throws SDOException {

        return new ITIMIdentityPolicy();
    }

    /**
     * Same one-level search pattern, run with a host selection policy search.
     */
    public SearchResults getHostSelectionPolicy() throws SDOException {
        SearchResults results = null;

        try {
            HostSelectionPolicySearch search = new HostSelectionPolicySearch();

            SearchParameters params = new SearchParameters();
            params.setScope(SearchParameters.ONELEVEL_SCOPE);

            OrganizationalContainerEntity containerEntity = new OrganizationalContainerEntity(container);

            results = search.searchByFilter(containerEntity.getLogicalNameContext(), "", params);
        }
        catch (ObjectNotFoundException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getHostSelectionPolicy", e);
            close(results);
        }
        catch (ModelCommunicationException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getHostSelectionPolicy", e);
            close(results);
            throw new SDOException(e.getMessage(), e);
        }
        return results;
    }

    public void setHostSelectionPolicy(List policies) throws SDOException {
        if (loadLists)
            hostSelectionPolicies = policies;
    }

    public ITIMHostSelectionPolicy createHostSelectionPolicy() throws SDOException {

        return new ITIMHostSelectionPolicy();
    }

    /**
     * Builds the list only while the cache field is null. For example, with loadLists true, a
     * default policy and two services that have policies, the first call returns and caches three
     * entries. A second call finds the field non-null, runs no lookups and returns the same list.
     */
    public List getAdoptionPolicy() throws SDOException {
        // This local shadows the field. It stays null when a cached list exists, which tells the
        // block at the end to fall back to the field.
        List adoptionPolicies = null;
        if (this.adoptionPolicies == null) {
            AdoptionPolicy adoptionPolicy = null;
            AdoptionPolicyEntity entity = null;
            adoptionPolicies = new ArrayList();

            SearchResults results = null;
            Collection resultprofiles = new ArrayList();
            try {
                AdoptionPolicySearch search = new AdoptionPolicySearch();
                OrganizationalContainerEntity containerEntity = new OrganizationalContainerEntity(container);

                // First check the default adoption policy
                entity = search.lookupDefault(containerEntity.getLogicalNameContext());
                // The default policy, if any, always comes first in the list, ahead of service and
                // profile policies.
                if (entity != null)
                    adoptionPolicies.add(new ITIMAdoptionPolicy(entity.getDirectoryObject()));

                // Then, check the services
                ServiceSearch serviceSearch = new ServiceSearch();
                SearchParameters params = new SearchParameters();
                params.setScope(SearchParameters.ONELEVEL_SCOPE);
                // Only services directly under the container are checked; their results are closed
                // in the finally block.
                results = serviceSearch.searchByFilter(containerEntity.getLogicalNameContext(), "", params);

                SearchResultsStatus searchResultsStatus = new SearchResultsStatus();
                SearchResultsIterator it = results.iterator();
                ServiceEntity svcEntity = null;
                while (it.hasNext()) {
                    // The cast assumes every item from the service search is a ServiceEntity.
                    svcEntity = (ServiceEntity) it.next();
                    // Each service's policy is looked up by the service's distinguished name
                    // within the same container context.
                    entity = search.lookupByService(containerEntity.getLogicalNameContext(), svcEntity.getDistinguishedName());
                    if (entity != null)
                        adoptionPolicies.add(new ITIMAdoptionPolicy(entity.getDirectoryObject()));
                }

                // Last, check the service profiles
                ObjectProfileSearch profileSearch = new ObjectProfileSearch();
                // Profiles are fetched using only the first element of the container's logical
                // name context.
                resultprofiles.addAll(profileSearch.getAllServiceProfiles(containerEntity.getLogicalNameContext().first()));

                Iterator iterator = resultprofiles.iterator();
                ObjectProfileEntity objectProfileEntity = null;
                ServiceProfile profile = null;

                while (iterator.hasNext()) {
                    objectProfileEntity = (ObjectProfileEntity) iterator.next();
                    profile = (ServiceProfile) objectProfileEntity.getProfile();
                    // Profile entries whose getProfile returns null are skipped; otherwise the
                    // lookup uses the profile name.
                    if (profile != null) {
                        entity = search.lookupByServiceProfile(containerEntity.getLogicalNameContext(), profile.getName());
                        if (entity != null)
                            adoptionPolicies.add(new ITIMAdoptionPolicy(entity.getDirectoryObject()));
                    }
                }

            }
            catch (ObjectNotFoundException e) {
                // On a missing object or partial results, the entries gathered so far are kept.
                // The returned list, cached when loadLists is true, may therefore be incomplete.
                traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getAdoptionPolicy", e);
            }
            catch (ModelCommunicationException e) {
                traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getAdoptionPolicy", e);
                throw new SDOException(e.getMessage(), e);
            }
            catch (PartialResultsException e) {
                traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getAdoptionPolicy", e);
            }
            finally {
                // Runs on every path, including when SDOException is thrown, so the service search
                // results are always released.
                if (results != null)
                    results.close();
            }
        }
        // With loadLists false, a freshly built list is returned but not kept, so the next call
        // searches again.
        if (loadLists) {
            if (adoptionPolicies != null)
                this.adoptionPolicies = adoptionPolicies;
            else
                adoptionPolicies = this.adoptionPolicies;
        }
        return adoptionPolicies;
    }

    public void setAdoptionPolicy(List policies) throws SDOException {
        if (loadLists)
            adoptionPolicies = policies;
    }

    public ITIMAdoptionPolicy createAdoptionPolicy() throws SDOException {

        return new ITIMAdoptionPolicy();
    }

    /**
     * Child containers built through this hook get the same loadLists flag, so caching behaves the
     * same all the way down the tree.
     */
    protected Object createContainer(OrganizationalContainer child) {

        return new ITIMPolicyContainer(child, loadLists);
    }

    /**
     * Null-safe close, used by the catch blocks where the search may never have returned.
     */
    private void close(SearchResults searchResults) {
        if (searchResults != null)
            searchResults.close();
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked error so the static field
     * initializers above can call it.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
