/*
 * Wraps a directory entity in a BasicDataObject around the matching ITIM model class. The class is
 * chosen by the entity's runtime type and, for roles and services, by the property name it was
 * reached through. Plain roles and services are shared through ITIMObjectCache, keyed by their
 * distinguished name string, so repeated lookups reuse one model object. A static initializer
 * builds a lowercase name list once; isOfSearchResultsType checks names against it. getITIMOrgCon
 * unwraps an organization container from a data object.
 */
package com.ibm.itim.sdo.util;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.domain.DynamicRole;
import com.ibm.itim.dataservices.model.domain.DynamicRoleEntity;
import com.ibm.itim.dataservices.model.domain.HostedService;
import com.ibm.itim.dataservices.model.domain.HostedServiceEntity;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainer;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainerEntity;
import com.ibm.itim.dataservices.model.domain.Role;
import com.ibm.itim.dataservices.model.domain.RoleEntity;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.dataservices.model.domain.ServiceEntity;
import com.ibm.itim.dataservices.model.policy.HostSelectionPolicyEntity;
import com.ibm.itim.dataservices.model.policy.IdentityPolicyEntity;
import com.ibm.itim.dataservices.model.policy.PasswordPolicyEntity;
import com.ibm.itim.dataservices.model.policy.ProvisioningPolicy;
import com.ibm.itim.dataservices.model.policy.ProvisioningPolicyEntity;
import com.ibm.itim.dataservices.model.system.SystemRoleEntity;
import com.ibm.itim.dataservices.model.workflow.CustomProcess;
import com.ibm.itim.dataservices.model.workflow.CustomProcessEntity;
import com.ibm.itim.sdo.SDOException;
import com.ibm.itim.sdo.impl.BasicDataObject;
import com.ibm.itim.sdo.store.itim.model.ITIMDynamicRole;
import com.ibm.itim.sdo.store.itim.model.ITIMHostSelectionPolicy;
import com.ibm.itim.sdo.store.itim.model.ITIMHostedService;
import com.ibm.itim.sdo.store.itim.model.ITIMIdentityPolicy;
import com.ibm.itim.sdo.store.itim.model.ITIMObjectCache;
import com.ibm.itim.sdo.store.itim.model.ITIMPasswordPolicy;
import com.ibm.itim.sdo.store.itim.model.ITIMProvisioningPolicy;
import com.ibm.itim.sdo.store.itim.model.ITIMRole;
import com.ibm.itim.sdo.store.itim.model.ITIMService;
import com.ibm.itim.sdo.store.itim.model.ITIMSystemRole;
import com.ibm.itim.sdo.store.itim.model.ITIMWorkflowDefinition;
import com.ibm.itim.sdo.store.itim.model.roots.ITIMObjectContainer;
import com.ibm.itim.sdo.store.itim.model.roots.ITIMOrganizationContainer;

import commonj.sdo.DataObject;

import java.util.ArrayList;

/**
 * This class resolves the various entity instances to their corresponding
 * basic data objects(BDO) counterparts. It also provides some static utility methods to 
 * determine the datatypes of the properties in the entity instances.
 */
public class PropertyTypeAndDataObjectResolver
{
    /**
     * Fully qualified name of the search results type that the property names below refer to.
     */
    public static final String SEARCH_RESULTS = "com.ibm.itim.dataservices.model.SearchResults";

    /**
     *  The various property names in the entity instances
     * which are of the type com.ibm.itim.dataservices.model.SearchResults
     */
    private static final String PROP_PROVISIONINGPOLICY = "provisioningpolicy";
    private static final String PROP_PASSWORDPOLICY = "passwordpolicy";
    private static final String PROP_IDENTITYPOLICY = "identitypolicy";
    private static final String PROP_HOSTSELECTIONPOLICY = "hostselectionpolicy";
    private static final String PROP_ROLE = "role";
    private static final String PROP_DYNAMICROLE = "dynamicrole";
    private static final String PROP_SYSTEMROLE = "systemrole";
    private static final String PROP_SERVICE = "service";
    private static final String PROP_HOSTEDSERVICE = "hostedservice";
    private static final String PROP_WORKFLOWDEFINITION = "workflowdefinition";
    private static final String PROP_CHILDREN = "children";
    /**
     * Holds eleven names, all lowercase, because isOfSearchResultsType lowercases its argument
     * before looking it up.
     */
    private static final String[] Array_propertiesOfTypeSearchResults = {
        PROP_PROVISIONINGPOLICY, PROP_PASSWORDPOLICY, PROP_IDENTITYPOLICY,
                PROP_HOSTSELECTIONPOLICY, PROP_ROLE, PROP_DYNAMICROLE, PROP_SYSTEMROLE,
                PROP_SERVICE, PROP_HOSTEDSERVICE, PROP_WORKFLOWDEFINITION, PROP_CHILDREN
    };

    /**
     * List conatining the various property names in the entity instances
     * which are of the type com.ibm.itim.dataservices.model.SearchResults
     * The above array is added into the array list for lookup.
     */
    private static ArrayList List_propertiesOfTypeSearchResults = new ArrayList();

    // initialize the List structure with the SearchResults property names.
    static
    {
        // Copies the array into the list once, at class load, so lookups can use contains.
        for (int i = 0; i < Array_propertiesOfTypeSearchResults.length; i++)
        {
            List_propertiesOfTypeSearchResults.add(Array_propertiesOfTypeSearchResults[i]);
        }

    }

    /**
     * Get the BasicDataObject for the given Entity Object and the property name.
     * @param propName the property name
     * @param dObj the entity object
     * @return the BDO counterpart for the entity object.
     * @throws SDOException
     */
    public static DataObject getRespectiveBDO(String propName, Object dObj)
        throws SDOException
    {
        // Passes a null containerDN and loadLists false, so an OrganizationalContainerEntity
        // always yields null through this overload: the container branch needs a non-null
        // containerDN.
        return getRespectiveBDO(propName, dObj, null, false);

    }

    /**
     * Overloaded version of the method. Here an organizational container whose
     * DN equals containerDN is not taken as child.
     * @param propName
     * @param dObj
     * @param containerDN
     * @param loadLists
     * @return a corresponding BDO for the Propername and Directory Object.
     **/
    public static DataObject getRespectiveBDO(String propName, Object dObj,
        DistinguishedName containerDN, boolean loadLists) throws SDOException
    {

        // Stays null when no branch matches: a null argument, an unlisted type, a property name
        // that does not fit the entity, or a role carrying the erJavaScript attribute.
        BasicDataObject BDO = null;

        if (propName != null && dObj != null)
        {

            // The first matching instanceof test wins. The dynamic-role and hosted-service tests
            // sit inside the role and service branches, so they apply only to objects that pass
            // those outer tests.
            if (dObj instanceof ProvisioningPolicyEntity)
            {
                ProvisioningPolicyEntity ProvisioningPolicyEntityObj = (ProvisioningPolicyEntity)dObj;
                // Only this branch and the role, service, hosted-service, dynamic-role, workflow
                // and container branches cast the directory object to a narrower type; the other
                // policy and system role wrappers take it as returned.
                ITIMProvisioningPolicy ITIMProvisioningPolicyObj = new ITIMProvisioningPolicy(
                    (ProvisioningPolicy)ProvisioningPolicyEntityObj.getDirectoryObject());
                BDO = new BasicDataObject(ITIMProvisioningPolicyObj);
            }
            else if (dObj instanceof PasswordPolicyEntity)
            {

                PasswordPolicyEntity PasswordPolicyEntityObj = (PasswordPolicyEntity)dObj;
                ITIMPasswordPolicy ITIMPasswordPolicyObj = new ITIMPasswordPolicy(
                    PasswordPolicyEntityObj.getDirectoryObject());
                BDO = new BasicDataObject(ITIMPasswordPolicyObj);
            }
            else if (dObj instanceof IdentityPolicyEntity)
            {

                IdentityPolicyEntity IdentityPolicyEntityObj = (IdentityPolicyEntity)dObj;
                ITIMIdentityPolicy ITIMIdentityPolicyObj = new ITIMIdentityPolicy(
                    IdentityPolicyEntityObj.getDirectoryObject());
                BDO = new BasicDataObject(ITIMIdentityPolicyObj);
            }
            else if (dObj instanceof HostSelectionPolicyEntity)
            {
                HostSelectionPolicyEntity HostSelectionPolicyEntityObj = (HostSelectionPolicyEntity)dObj;
                ITIMHostSelectionPolicy ITIMHostSelectionPolicyObj = new ITIMHostSelectionPolicy(
                    HostSelectionPolicyEntityObj.getDirectoryObject());
                BDO = new BasicDataObject(ITIMHostSelectionPolicyObj);
            }

            else if (dObj instanceof RoleEntity)
            {
                // A role becomes a BDO only when the property name fits its kind, compared without
                // regard to case. A DynamicRoleEntity must be reached through "dynamicrole", and
                // any other RoleEntity through "role". For example, a DynamicRoleEntity reached as
                // "role" returns null.
                if (dObj instanceof DynamicRoleEntity && propName.equalsIgnoreCase(PROP_DYNAMICROLE))
                {
                    DynamicRoleEntity DynamicRoleEntityObj = (DynamicRoleEntity)dObj;
                    ITIMDynamicRole ITIMDynamicRoleObj = new ITIMDynamicRole(

                        (DynamicRole)DynamicRoleEntityObj.getDirectoryObject());
                    BDO = new BasicDataObject(ITIMDynamicRoleObj);

                }
                else if (propName.equalsIgnoreCase(PROP_ROLE)
                    && !(dObj instanceof DynamicRoleEntity))
                {
                    RoleEntity roleEntity = (RoleEntity)dObj;
                    // A role whose directory object has the erJavaScript attribute is also skipped
                    // and returns null, even when it is not a DynamicRoleEntity.
                    if (roleEntity.getDirectoryObject().getAttribute("erJavaScript") == null)
                    { //make sure it's not dynamic role
                        ITIMRole ITIMRoleObj = null;
                        // The DN string is the cache key. The service branch uses the same cache
                        // and the same kind of key.
                        String dn = roleEntity.getDistinguishedName().getAsString();

                        // see if role is in cache
                        Object obj = ITIMObjectCache.getInstance().getObject(dn);

                        if (obj != null)
                        {
                            // Each call builds a fresh BasicDataObject wrapper, but the ITIMRole
                            // inside it is the instance shared through the cache.
                            BDO = new BasicDataObject(obj);
                        }
                        else
                        {
                            // not in cache, create new role and add it
                            ITIMRoleObj = new ITIMRole((Role)
                                roleEntity.getDirectoryObject());
                            // Storing the new role under its DN lets later calls for the same DN
                            // take the cached path above.
                            ITIMObjectCache.getInstance().putObject(dn, ITIMRoleObj);
                            BDO = new BasicDataObject(ITIMRoleObj);
                        }

                    }
                }
            }
            else if (dObj instanceof SystemRoleEntity)
            {

                // System roles, like the policies and workflow definitions, are mapped by type
                // alone; the property name is not checked, and nothing is cached.
                SystemRoleEntity SystemRoleEntityObj = (SystemRoleEntity)dObj;
                ITIMSystemRole ITIMSystemRoleObj = new ITIMSystemRole(
                    SystemRoleEntityObj.getDirectoryObject());
                BDO = new BasicDataObject(ITIMSystemRoleObj);
            }

            else if (dObj instanceof ServiceEntity)
            {

                // Services follow the same name rule as roles: a HostedServiceEntity needs
                // "hostedservice", and any other ServiceEntity needs "service". A mismatch leaves
                // the result null.
                if (dObj instanceof HostedServiceEntity
                    && propName.equalsIgnoreCase(PROP_HOSTEDSERVICE))
                {
                    HostedServiceEntity HostedServiceEntityObj = (HostedServiceEntity)dObj;
                    ITIMHostedService ITIMHostedServiceObj = new ITIMHostedService(
                        (HostedService)HostedServiceEntityObj.getDirectoryObject());
                    BDO = new BasicDataObject(ITIMHostedServiceObj);

                }
                else if (propName.equalsIgnoreCase(PROP_SERVICE)
                    && !(dObj instanceof HostedServiceEntity))
                {
                    // Hosted services are rebuilt on every call; only plain services go through
                    // the cache.
                    ServiceEntity serviceEntity = (ServiceEntity)dObj;
                    ITIMService serviceObj = null;
                    String dn = serviceEntity.getDistinguishedName().getAsString();

                    // see if service is in cache
                    serviceObj = (ITIMService)ITIMObjectCache.getInstance().getObject(dn);
                    // A cache hit returns at once. The cached value for this DN is cast to
                    // ITIMService.
                    if (serviceObj != null)
                        return new BasicDataObject(serviceObj);

                    // not in cache, create new service and add it
                    serviceObj = new ITIMService((Service)
                        serviceEntity.getDirectoryObject());

                    // Caching the new service makes later calls with the same DN return this same
                    // model object.
                    ITIMObjectCache.getInstance().putObject(dn, serviceObj);
                    BDO = new BasicDataObject(serviceObj);
                }
            }
            else if (dObj instanceof CustomProcessEntity)
            {

                // Workflow definitions come from CustomProcessEntity, whose directory object is
                // cast to CustomProcess.
                CustomProcessEntity CustomProcessEntityObj = (CustomProcessEntity)dObj;
                ITIMWorkflowDefinition ITIMWorkflowDefinitionObj = new ITIMWorkflowDefinition(
                    (CustomProcess)CustomProcessEntityObj.getDirectoryObject());
                BDO = new BasicDataObject(ITIMWorkflowDefinitionObj);
            }
            else if (dObj instanceof OrganizationalContainerEntity && containerDN != null)
            {

                // Reached only when a containerDN was supplied; otherwise organizational
                // containers fall through to the null result.
                OrganizationalContainerEntity OrganizationalContainerEntityObj = (OrganizationalContainerEntity)dObj;
                final OrganizationalContainer internal = (OrganizationalContainer)
                    OrganizationalContainerEntityObj.getDirectoryObject();
                // The container whose DN equals containerDN is the one being listed, so it returns
                // null and is not taken as its own child.
                if (internal.getDistinguishedName().equals(containerDN))
                    return null;

                // loadLists is passed unchanged to the container wrapper.
                ITIMObjectContainer ITIMObjectContainerObj = new ITIMObjectContainer(internal,
                    loadLists);
                BDO = new BasicDataObject(ITIMObjectContainerObj);
            }
        }
        // Null here means no wrapper could be made for this name and object pair.
        return BDO;
    }

    /**
     * Checks if the property is of the SearchResults type.
     * 
     * @param propName the property name
     * @return true if the property is of the SearchResults type, otherwise false.
     */
    public static boolean isOfSearchResultsType(String propName)
    {
        // propName must not be null, since it is lowercased before the lookup. For example,
        // "ProvisioningPolicy" gives true, and a name outside the list gives false.
        return List_propertiesOfTypeSearchResults.contains(propName.toLowerCase());

    }

    /**
     * Gets an instance of <code>ITIMOrganizationContainer</code> from the
     * <code>ITIMObjectContainer</code>.
     * 
     * @param dObj a container object.
     * @return The <code>ITIMOrganizationContainer</code> for <code>ITIMObjectContainer</code>
     */
    public static ITIMOrganizationContainer getITIMOrgCon(DataObject dObj)
    {
        // Stays null for a null dObj or when the stored value is some other type.
        ITIMOrganizationContainer orgContainer = null;
        if (dObj != null)
        {
            Object organizationContainerObj = dObj.get("");
            // The value is cast only after this type test, so any other object yields null instead
            // of throwing.
            if (organizationContainerObj instanceof ITIMOrganizationContainer)
            {
                orgContainer = (ITIMOrganizationContainer)organizationContainerObj;

            }
        }
        return orgContainer;

    }
}
