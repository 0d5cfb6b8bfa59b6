package com.ibm.itim.ui.api;

import com.ibm.itim.ui.common.ITIMUIException;

import java.util.Collection;
import java.util.Set;

public interface ProvisioningPolicy
{

    public static final String COPYRIGHT = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    /**
     * Removes an out-of-the-box workflow from this provisioning policy.
     *
     * @param workflowName The name of the ootb workflow that needs to be removed from the provisioning policy
     * @throws ITIMUIException Wraps the actual exception
     */
    public void removeWorkflow(String workflowName) throws ITIMUIException;

    /**
     * Removes a custom workflow from this provisioning policy.
     *
     * @param workflow The custom workflow that needs to be removed from the provisioning policy
     * @throws ITIMUIException Wraps the actual exception
     */
    public void removeWorkflow(WorkflowDefinition workflow) throws ITIMUIException;

    /**
     * Adds a custom workflow to this provisioning policy.
     *
     * @param workflow The custom workflow that is to be added to the provisioning policy
     * @throws ITIMUIException Wraps the actual exception
     */
    public void addWorkflow(WorkflowDefinition workflow) throws ITIMUIException;

    /**
     * Adds a service to this provisioning policy as an entitlement.
     *
     * @param service The service to be added as an entitlement
     * @throws ITIMUIException Wraps the actual exception
     */
    public void addEntitlement(Service service) throws ITIMUIException;

    /**
     * Removes a service from this provisioning policy as an entitlement.
     *
     * @param service The service to be removed as an entitlement
     * @throws ITIMUIException Wraps the actual exception
     */
    public void removeEntitlement(Service service) throws ITIMUIException;

    /**
     * Gets all services that are entitled by this policy
     * and wants to use the global workflow.
     *
     * @return a list of services
     */
    public Collection getServicesUsingGlobalWF() throws ITIMUIException;

    /**
     * update the account defaults of a service
     *
     *
     * @param service service to which the account defaults will be applied to
     * @param accountDefaults defaults to apply
     * @throws ITIMUIException Wraps the actual exception
     */
    public void setAccountDefaults(Service service, AccountDefaults accountDefaults) throws ITIMUIException;

    /**
     * get the assigned service list of a provisioning policy.
     *
     * @return all assigned services
     */
    public Set getAllAssignedServices() throws ITIMUIException;

    /**
     * get the assigned service list of this provisioning policy that
     * are attached with a certain workflow.
     *
     * @param wf workflow definition object
     * @return all assigned services for a workflow
     */
    public Set getWFAssignedServices(WorkflowDefinition wf) throws ITIMUIException;

    /**
     * get the account defaults of a service
     * @param service Service
     * @throws ITIMUIException Wraps the actual exception
     * @return AccountDefaults
     */
    public AccountDefaults getAccountDefaults(Service service) throws ITIMUIException;

}
