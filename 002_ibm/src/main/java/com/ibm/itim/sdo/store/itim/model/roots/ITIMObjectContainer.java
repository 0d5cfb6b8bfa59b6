/*
 * Extends the organization container with typed accessors for the objects held under one
 * organizational container: provisioning, password, identity, host selection and adoption
 * policies, roles, dynamic roles, system roles, services, hosted services and workflow
 * definitions. Each get or set delegates to a helper container for its kind. The helper is created
 * on first use from the wrapped container and the loadLists flag, then reused, so all policy
 * accessors share one ITIMPolicyContainer and the role and dynamic role accessors share one
 * ITIMRoleContainer. The create methods return new model objects without touching any helper.
 * Child containers built by createContainer carry the same loadLists setting down the tree.
 */
package com.ibm.itim.sdo.store.itim.model.roots;

import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainer;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.sdo.SDOException;
import com.ibm.itim.sdo.store.itim.model.ITIMAdoptionPolicy;
import com.ibm.itim.sdo.store.itim.model.ITIMDynamicRole;
import com.ibm.itim.sdo.store.itim.model.ITIMHostSelectionPolicy;
import com.ibm.itim.sdo.store.itim.model.ITIMHostedService;
import com.ibm.itim.sdo.store.itim.model.ITIMIdentityPolicy;
import com.ibm.itim.sdo.store.itim.model.ITIMPasswordPolicy;
import com.ibm.itim.sdo.store.itim.model.ITIMProvisioningPolicy;
import com.ibm.itim.sdo.store.itim.model.ITIMRole;
import com.ibm.itim.sdo.store.itim.model.ITIMService;
import com.ibm.itim.sdo.store.itim.model.ITIMSystemRole;
import com.ibm.itim.sdo.store.itim.model.ITIMWorkflowDefinition;
import com.ibm.log.PDLogger;

import java.util.List;

public class ITIMObjectContainer extends ITIMOrganizationContainer {
    
    /**
     * Helper containers for each object kind; each stays null until the first accessor that needs
     * it.
     */
    private ITIMACIContainer acis;
    private ITIMPolicyContainer policies;
    private ITIMRoleContainer roles;
    private ITIMServiceContainer services;
    private ITIMWorkflowContainer workflows;
    private ITIMSystemRoleContainer systemroles;
    
    /**
     * Assigned only by setChildren, and only when loadLists is true.
     */
    private List children = null;
    private SearchResults results = null;
    
    
    static Class itimOrganizationContainerClass;
    /**
     * Trace logger named after the parent class, resolved through classForName when this class is
     * loaded.
     */
    private static PDLogger logger = JLogUtil.getTraceLogger((itimOrganizationContainerClass == null) ? (itimOrganizationContainerClass = classForName("com.ibm.itim.sdo.store.itim.model.roots.ITIMOrganizationContainer")) : itimOrganizationContainerClass);
    
    /**
     * Leaves loadLists at its inherited default of false, so helpers created from this instance
     * are given false.
     */
    public ITIMObjectContainer(OrganizationalContainer node) {
        super(node);
    }
    
    /**
     * The helper is created here rather than in the constructor, so a container whose policies are
     * never read never builds a policy helper. The same check-for-null-then-create step guards
     * every accessor below.
     */
    public SearchResults getProvisioningPolicy() throws SDOException {
        if (policies == null) {
            policies = new ITIMPolicyContainer(container, loadLists);
        }
        
        return policies.getProvisioningPolicy();
    }
    
    /**
     * Passes the list to the policy helper; how the entries are applied is decided by
     * ITIMPolicyContainer.
     */
    public void setProvisioningPolicy(List policy) throws SDOException {
        if (policies == null) {
            policies = new ITIMPolicyContainer(container, loadLists);
        }
        
        policies.setProvisioningPolicy(policy);
    }
    
    /**
     * Returns a new policy object; this method does not link it to this container or to any
     * helper.
     */
    public ITIMProvisioningPolicy createProvisioningPolicy() throws SDOException {
        return new ITIMProvisioningPolicy();
    }
    
    public SearchResults getPasswordPolicy() throws SDOException {
        if (policies == null) {
            policies = new ITIMPolicyContainer(container, loadLists);
        }
        
        return policies.getPasswordPolicy();
    }
    
    public void setPasswordPolicy(List policy) throws SDOException {
        if (policies == null) {
            policies = new ITIMPolicyContainer(container, loadLists);
        }
        
        policies.setPasswordPolicy(policy);
    }
    
    
    public ITIMPasswordPolicy createPasswordPolicy() throws SDOException {
        return new ITIMPasswordPolicy();
    }
    
    public SearchResults getIdentityPolicy() throws SDOException {
        if (policies == null) {
            policies = new ITIMPolicyContainer(container, loadLists);
        }
        
        return policies.getIdentityPolicy();
    }
    
    public void setIdentityPolicy(List policy) throws SDOException {
        if (policies == null) {
            policies = new ITIMPolicyContainer(container, loadLists);
        }
        
        policies.setIdentityPolicy(policy);
    }
    
    
    public ITIMIdentityPolicy createIdentityPolicy() throws SDOException {
        return new ITIMIdentityPolicy();
    }
    
    public SearchResults getHostSelectionPolicy() throws SDOException {
        if (policies == null) {
            policies = new ITIMPolicyContainer(container, loadLists);
        }
        
        return policies.getHostSelectionPolicy();
    }
    
    public void setHostSelectionPolicy(List policy) throws SDOException {
        if (policies == null) {
            policies = new ITIMPolicyContainer(container, loadLists);
        }
        
        policies.setHostSelectionPolicy(policy);
    }
    
    
    public ITIMHostSelectionPolicy createHostSelectionPolicy() throws SDOException {
        return new ITIMHostSelectionPolicy();
    }
    
    /**
     * Unlike the other policy getters, this one returns a List rather than SearchResults, whatever
     * the policy helper supplies.
     */
    public List getAdoptionPolicy() throws SDOException {
        if (policies == null) {
            policies = new ITIMPolicyContainer(container, loadLists);
        }
        
        return policies.getAdoptionPolicy();
    }
    
    public void setAdoptionPolicy(List policy) throws SDOException {
        if (policies == null) {
            policies = new ITIMPolicyContainer(container, loadLists);
        }
        
        policies.setAdoptionPolicy(policy);
    }
    
    
    public ITIMAdoptionPolicy createAdoptionPolicy() throws SDOException {
        return new ITIMAdoptionPolicy();
    }
    
    /**
     * Role and dynamic role accessors share the roles helper, so whichever is called first creates
     * it for both.
     */
    public SearchResults getRole() throws SDOException {
        if (roles == null) {
            roles = new ITIMRoleContainer(container, loadLists);
        }
        
        return roles.getRole();
    }
    
    public void setRole(List role) throws SDOException {
        if (roles == null) {
            roles = new ITIMRoleContainer(container, loadLists);
        }

        roles.setRole(role);
    }
    
    
    public ITIMRole createRole() throws SDOException {
        return new ITIMRole();
    }
    
    public SearchResults getDynamicRole() throws SDOException {
        if (roles == null) {
            roles = new ITIMRoleContainer(container, loadLists);
        }
        
        return roles.getDynamicRole();
    }
    
    public void setDynamicRole(List role) throws SDOException {
        if (roles == null) {
            roles = new ITIMRoleContainer(container, loadLists);
        }
        
        roles.setDynamicRole(role);
    }
    
    
    public ITIMDynamicRole createDynamicRole() throws SDOException {
        return new ITIMDynamicRole();
    }
    
    /**
     * System roles use their own helper, separate from the roles helper.
     */
    public SearchResults getSystemRole() throws SDOException {
        if (systemroles == null) {
            systemroles = new ITIMSystemRoleContainer(container, loadLists);
        }
        
        return systemroles.getSystemRole();
    }
    
    public void setSystemRole(List role) throws SDOException {
        if (systemroles == null) {
            systemroles = new ITIMSystemRoleContainer(container, loadLists);
        }

        systemroles.setSystemRole(role);
    }
    
    
    public ITIMSystemRole createSystemRole() throws SDOException {
        return new ITIMSystemRole();
    }
    
    /**
     * Plain and hosted services share the services helper, created by whichever of the four
     * service accessors runs first.
     */
    public SearchResults getService() throws SDOException {
        if (services == null) {
            services = new ITIMServiceContainer(container, loadLists);
        }
        
        return services.getService();
    }
    
    public SearchResults getHostedService() throws SDOException {
        if (services == null) {
            services = new ITIMServiceContainer(container, loadLists);
        }
        
        return services.getHostedService();
    }
    
    public void setService(List service) throws SDOException {
        if (services == null) {
            services = new ITIMServiceContainer(container, loadLists);
        }
        
        services.setService(service);
    }
    
    public void setHostedService(List service) throws SDOException {
        if (services == null) {
            services = new ITIMServiceContainer(container, loadLists);
        }
        
        services.setHostedService(service);
    }
    
    
    public ITIMService createService() throws SDOException {
        return new ITIMService();
    }
    
    public ITIMHostedService createHostedService() throws SDOException {
        return new ITIMHostedService();
    }

    /**
     * Workflow definitions are served by their own helper, created on first get or set.
     */
    public SearchResults getWorkflowDefinition() throws SDOException {
        if (workflows == null) {
            workflows = new ITIMWorkflowContainer(container, loadLists);
        }
        
        return workflows.getWorkflowDefinition();
    }
    
    public void setWorkflowDefinition(List process) throws SDOException {
        if (workflows == null) {
            workflows = new ITIMWorkflowContainer(container, loadLists);
        }
        
        workflows.setWorkflowDefinition(process);
    }
    
    public ITIMWorkflowDefinition createWorkflowDefinition() throws SDOException {
        return new ITIMWorkflowDefinition();
    }
    
    /**
     * Overrides the parent factory so children are built as object containers and inherit this
     * container's loadLists value.
     */
    protected Object createContainer(OrganizationalContainer child) {
        return new ITIMObjectContainer(child, loadLists);
    }
    
    
    /**
     * Get all the children of this type of container. Enter only if there
     * are children that should be returned.
     */
    
    public SearchResults getChildren() throws SDOException {
        // Adds nothing to the inherited search. Whether children are returned depends on the
        // parent's returnChildren flag, which both constructors here leave at true.
        return super.getChildren();
    }
    
    
    /**
     * Used by createContainer; the flag is set after super(node) because the parent constructor
     * called here does not take it.
     */
    public ITIMObjectContainer(OrganizationalContainer node, boolean loadLists) {
        super(node);
        this.loadLists = loadLists;
    }
    
    /**
	* Set the search results that will be used to provide the data.
	*/
    public void setChildren(List searchResults) throws SDOException {
        // When loadLists is false the list is ignored and children keeps its previous value.
        if (loadLists) {
            children = searchResults;
        }
    }
    
    /**
     * Turns a missing class into NoClassDefFoundError so the static logger initializer can call it
     * without handling checked exceptions.
     */
    static Class classForName(String s) {
        try {
            return Class.forName(s);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
}
