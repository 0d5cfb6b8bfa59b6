package com.ibm.itim.ui.impl;

import com.ibm.dom.wrappers.ParserException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.workflow.designer.WfDesignerManager;
import com.ibm.itim.authorization.EnroleAuthorizationException;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.workflow.CustomProcess;
import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.ApprovalActivityDefinition;
import com.ibm.itim.ui.api.MailActivityDefinition;
import com.ibm.itim.ui.api.Participant;
import com.ibm.itim.ui.api.ProvisioningPolicy;
import com.ibm.itim.ui.api.RFIActivityDefinition;
import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.api.WorkflowDefinition;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ITIMUIRecoverableException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.ServerCallUtils;
import com.ibm.itim.ui.impl.ejb.EJBReferenceFactory;
import com.ibm.itim.ui.impl.helper.LDAPSchemaHelper;
import com.ibm.itim.util.GUIDGenerator;
import com.ibm.itim.webclient.workflow.designer.template.EntitlementWfTemplate;
import com.ibm.itim.webclient.workflow.designer.template.WfTemplate;
import com.ibm.itim.workflow.definition.ActivityDefinition;
import com.ibm.itim.workflow.definition.ActivityDefinitionManual;
import com.ibm.itim.workflow.definition.ActivityDefinitionManualApproval;
import com.ibm.itim.workflow.definition.ActivityDefinitionManualRFI;
import com.ibm.itim.workflow.definition.ActivityDefinitionManualWorkOrder;
import com.ibm.itim.workflow.definition.InvalidDefinitionFormat;
import com.ibm.itim.workflow.definition.ProcessDefinition;
import com.ibm.itim.workflow.definition.ProcessDefinitionParser;
import com.ibm.itim.workflow.definition.Transition;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

public class WorkflowDefinitionImpl implements WorkflowDefinition {
	
	private static final String copyright = 
		"Acme Confidential - OCO Source Materials (C) COPYRIGHT Acme Corp. 2006 " +
		"The source code for this program is not published or " +
		"otherwise divested of its trade secrets, irrespective of what has " +
		"been deposited with the U.S. Copyright Office.";

    private static final Logger LOGGER = Logger.getLogger(WorkflowDefinitionImpl.class.getPackage()
            .getName());

    private static final String CONDITION_APPROVED = "activity.resultSummary==activity.APPROVED";
    private static final String CONDITION_REJECTED = "activity.resultSummary==activity.REJECTED";
    // process limit value used to skip the process timeout
    private static final long SKIP_PROCESS_TIMEOUT = -1;
    
    // session needed for obtaining resources
    private HttpSession session;
    private EJBReferenceFactory ejbReferenceFactory;
    
    // the authentication object
    private AuthenticationObject authObj_ = null;
    /** organization DN */
    private DistinguishedName orgDN_ = null;
    // the custom process object (persisted)
    private CustomProcess cp = null;
    // the above object's definition
    private ProcessDefinition workflow = null;
    // workflow properties
    private String workflowName = "";
    private String workflowDescription = "";
    // assigned services
    private HashSet services = new HashSet();
    // activities
    private ArrayList activities = new ArrayList();
    
    private boolean isGlobal = false;
    
    /**
     * Constructs a new object representing a new (unsaved) workflow.
     */
    public WorkflowDefinitionImpl(HttpSession session, boolean isGlobal) {
        // The delegated constructor reads the organization DN from the session. isGlobal is set
        // only after that.
        this(session);
        this.isGlobal = isGlobal;
    }
    
    /**
     * Constructs a new object representing a new (unsaved) workflow.
     */
    public WorkflowDefinitionImpl(HttpSession session) {
        this.session = session;
        ejbReferenceFactory = new EJBReferenceFactory(session);
        authObj_ = ServerCallUtils.getAuthenticationObject(session);
        Object orgDNObj = authObj_
                .getProperty("org_dn");

        // With no "org_dn" property the organization DN stays null, and the CompoundDN built on an
        // insert then wraps a null.
        if (orgDNObj != null) {
            orgDN_ = (DistinguishedName) orgDNObj;
        }
    }

    /**
     * Constructs a new object representing a new (unsaved) workflow.
     */
    public WorkflowDefinitionImpl(HttpSession session, String name, boolean isGlobal) {
        this(session, name);
        this.isGlobal = isGlobal;
    }
    
    /**
     * Constructs a new object representing a new (unsaved) workflow with the given name.
     * 
     * @param name the name of the workflow
     */
    public WorkflowDefinitionImpl(HttpSession session, String name) {
        this(session);
        this.workflowName = name;
    }

    /**
     * Constructs an object that represents the given workflow custom process.
     * 
     * @param cp the custom process
     * @throws ITIMUIException
     */
    protected WorkflowDefinitionImpl(HttpSession session, CustomProcess cp, boolean isGlobal) throws ITIMUIException {
        this(session, cp);
        this.isGlobal = isGlobal;
    }
    
    /**
     * Constructs an object that represents the given workflow custom process.
     * 
     * @param cp the custom process
     * @throws ITIMUIException
     */
    protected WorkflowDefinitionImpl(HttpSession session, CustomProcess cp) throws ITIMUIException {
        this(session);
        this.cp = cp;

        this.workflowName = cp.getName();

        try {
            // Parsing runs before any activity or service is loaded. If the definition is
            // malformed, only ITIMUIException reaches the caller.
            workflow = ProcessDefinitionParser.parse(cp
                    .getProcessDefinition());
            
            this.workflowDescription = workflow.getDescription() ;

            loadActivities(workflow);
            
            // load the services this workflow is assigned to
            loadServices(cp);
            
        } catch (InvalidDefinitionFormat ex) {
            LOGGER.log(Level.SEVERE, "INVALID_PROCESS_DEF", ex);
            throw new ITIMUIException("INVALID_PROCESS_DEF", ex);
        } catch (ParserException ex) {
            LOGGER.log(Level.SEVERE, "INVALID_PROCESS_DEF", ex);
            throw new ITIMUIException("INVALID_PROCESS_DEF", ex);
        }
    }
    
    // methods of WorkflowDefinition
    
    /**
     * 
     * @return the DN of the workflow definition represented by this object.
     */
    public DistinguishedName getDistinguishedName()
    {
        // An unsaved workflow has no DN.
        return (cp == null ? null : cp.getDistinguishedName());
    }

    /**
     * 
     * @return true if the workflow definition represented by this object is global.
     */
    public boolean isGlobal()
    {
        return isGlobal;
    }

    /**
     * Returns the workflow's name.
     * 
     * @returns the name
     * 
     */
    public String getName() {
        return workflowName;
    }

    /**
     * Sets the workflow's name.
     * 
     * @param name the new name
     */
    public void setName(String name) {
        this.workflowName = name;
    }

    /**
     * Returns the workflow's description.
     * 
     * @returns the description
     */
    public String getDescription() {
        return this.workflowDescription;
    }

    /**
     * Sets the workflow's description.
     * 
     * @param description the new description
     */
    public void setDescription(String description) {
        this.workflowDescription = description;
    }

    /**
     * Returns a set of objects representing the services to which this workflow is assigned.
     * 
     * @returns a Set of {@link com.ibm.itim.ui.api.Service} objects.
     */
    public Set getServices() {
        // This is the live set, not a copy. Changes made through it show up in the next save.
        return services;
    }

    /**
     * Sets the services to which this workflow is assigned.
     * 
     * @param services the new services; each object must be a
     * {@link com.ibm.itim.ui.api.Service}.
     */
    public void setServices(Set services) {
        // copy first, the given set may be this workflow's own set
        Set newServices = new HashSet(services);
        this.services.clear();
        this.services.addAll(newServices);
    }

    /**
     * Gets a list of objects representing the activities that have been added to this
     * workflow.
     * 
     * @return a List of {@link com.ibm.itim.ui.api.ActivityDefinition} objects.
     */
    public List getActivities() {
        // This is the live list. Changes made through it show up in the next save.
        return activities;
    }

    /**
     * Sets the list of activities that comprise this workflow. Each object in the list must be
     * an instance of a particular subclass of
     * {@link com.ibm.itim.ui.api.ActivityDefinition} .
     * 
     * @param activities the list of activities, in workflow order
     * 
     */
    public void setActivities(List activities) {
        // copy first, the given list may be this workflow's own list
        List newActivities = new ArrayList(activities);
        this.activities.clear();
        this.activities.addAll(newActivities);
    }

    /**
     * Persists this workflow to the directory. All set operations up to this point will be
     * committed.
     * 
     * @throws ITIMUIException
     */
    public void save() throws ITIMUIException {
        // Determine insert vs. modify
        boolean isNew = (cp == null || cp.getDistinguishedName() == null) ;
        
        // Make sure none of the services is already assigned to another workflow
        checkForAlreadyAssignedServices() ;
        
        if (containsRFIActivity() && services.isEmpty()) {
            throw new ITIMUIException("ERROR_CREATE_WORKFLOW",
                    new IllegalStateException("An RFI activity requires an assigned service"));
        }
        
        // create an empty process definition
        workflow = ProcessDefinition.create(workflowName);
        
        // a new workflow gets a fresh custom process
        if (isNew) {
            cp = new CustomProcess(new AttributeValues());
        }
        
        // set the name
        cp.setAttribute(new AttributeValue(CustomProcess.CUSTOM_PROCESS_ATTR_NAME,
                workflowName));
        
        // create the definition based on the list of activities
        cp.setAttribute(new AttributeValue(CustomProcess.CUSTOM_PROCESS_ATTR_DEFINITION,
                createProcessDefinition()));
        
        // set a new GUID
        cp.setAttribute(new AttributeValue(CustomProcess.CUSTOM_PROCESS_ATTR_VERSION,
                GUIDGenerator.gInstance().guidString()));
        
        cp.setDescription(workflowDescription) ;
        
        // Are we configured to RFI?  If so add the service profile
        if (containsRFIActivity()) {
            cp.setServiceProfileName(((Service)services.iterator().next()).getServiceProfileName()) ;
        }
        
        WfDesignerManager wfDesignerManager = getWFDesignerManager();
        
        try
        {
            ProvisioningPolicy provisioningPolicy = AbstractITIMManagerFactory.getFactory().
                    getSystemInstance(session).getDefaultProvisioningPolicy();
            
            //persist the process to the database
            if (isNew) {
                // This function performs an ADD only; modifying is done separately
                cp = wfDesignerManager.addWfDef(authObj_,
                        new CompoundDN(orgDN_), cp);
            }
            else {
                wfDesignerManager.modifyWfDef(authObj_, cp);
                // remove the existing assignment before re-adding it
                provisioningPolicy.removeWorkflow(this) ;
            }

            // Persist to the provisioning policy
            provisioningPolicy.addWorkflow(this) ;
        }
        catch (RemoteException rex)
        {
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", rex);
            throw new ITIMUIException("ERROR_COMMUNICATION", rex);
        }
        catch (EnroleAuthorizationException eax)
        {
            LOGGER.log(Level.SEVERE, "ERROR_AUTHORIZATION", eax);
            throw new ITIMUIException("ERROR_AUTHORIZATION", eax);
        }
        catch (Exception ex)
        {
            LOGGER.log(Level.SEVERE, "ERROR_CREATE_WORKFLOW", ex);
            throw new ITIMUIException("ERROR_CREATE_WORKFLOW", ex);
        }
    }
    
    /**
     * Method checkForAlreadyAssignedServices.
     * @throws ITIMUIException if you try to assign a service that
     * has a workflow already assigned to it
     */
    public void checkForAlreadyAssignedServices() throws ITIMUIException
    {
        // Get the provisioning policy
        ProvisioningPolicy provisioningPolicy = AbstractITIMManagerFactory.getFactory().
                getSystemInstance(session).getDefaultProvisioningPolicy();
        
        // Find what was assigned by this WF before we started.
        Set currentlySelfAssigned = provisioningPolicy.getWFAssignedServices(this) ;
        
        // Get all the services that have a workflow assigned to them
        Set allTaken = provisioningPolicy.getAllAssignedServices() ;
        
        // Get the ones we want
        allTaken.retainAll(getServices()) ;
        
        // Remove the one's we've previously assigned
        allTaken.removeAll(currentlySelfAssigned) ;
        
        // The conflicting service names go into the recoverable exception as an HTML list, one
        // <LI> per service. Each name is escaped with NLSUtils before it is added.
        if (!allTaken.isEmpty()) {
            Iterator iter = allTaken.iterator() ;
            StringBuffer buff = new StringBuffer() ;
            buff.append("<UL>") ;
            while (iter.hasNext()) {
                Service service = (Service)iter.next();
                String serviceName = service.getName() ;
                buff.append("<LI>").append(NLSUtils.escapeCharacters(serviceName)).append("</LI>") ;
            }
            buff.append("</UL>") ;
            throw new ITIMUIRecoverableException("ERROR_WF_ALREADY_ASSIGNED_SERVICES", new Object[] {buff.toString() }) ;
        }
    }
    
    /**
     * Removes this workflow definition from the directory.
     * 
     * @throws ITIMUIException
     */
    public void delete() throws ITIMUIException {
        WfDesignerManager wfDesignerManager = getWFDesignerManager();
        ProvisioningPolicy provisioningPolicy = AbstractITIMManagerFactory.getFactory().
                getSystemInstance(session).getDefaultProvisioningPolicy();
        // The policy assignment is removed before the definition, and outside the try. If that
        // removal fails, the definition stays in place.
        provisioningPolicy.removeWorkflow(this) ;
        
        try
        {
            // A workflow that was never saved has a null cp, so this line throws
            // NullPointerException. The generic catch below turns that into ERROR_DELETE_WORKFLOW.
            wfDesignerManager.removeWfDef(authObj_, cp.getDistinguishedName());
        }
        catch (RemoteException rex)
        {
            LOGGER.log(Level.SEVERE, "ERROR_COMMUNICATION", rex);
            throw new ITIMUIException("ERROR_COMMUNICATION", rex);
        }
        catch (EnroleAuthorizationException eax)
        {
            LOGGER.log(Level.SEVERE, "ERROR_AUTHORIZATION", eax);
            throw new ITIMUIException("ERROR_AUTHORIZATION", eax);
        }
        catch (Exception ex)
        {
            LOGGER.log(Level.SEVERE, "ERROR_DELETE_WORKFLOW", ex);
            throw new ITIMUIException("ERROR_DELETE_WORKFLOW", ex);
        }
    }

    /**
     * Gets the workflow design manager.
     * 
     * @throws ITIMUIException
     * @return the workflow design manager
     * @see com.ibm.itim.ui.impl.ejb.EJBReferenceFactory#getWfDesignerManager()
     */
    private WfDesignerManager getWFDesignerManager() throws ITIMUIException {
        return ejbReferenceFactory.getWfDesignerManager();
    }

    /**
     * Generates the workflow definition based on the collection of activities.
     * 
     * @return the workflow definition XML string
     * 
     * @throws ITIMUIException
     */
    private String createProcessDefinition() throws ITIMUIException {
        // start with the name, type = 'EP' (enterprise process)
        workflow.setID("EP");
        workflow.setName(workflowName);
        workflow.setClassification("EP");
        // SKIP_PROCESS_TIMEOUT is -1, which means the process has no overall time limit.
        workflow.setLimit(SKIP_PROCESS_TIMEOUT);
        // The template adds the approved and rejected ends that the generated transitions point
        // to.
        EntitlementWfTemplate.generateApprovedRejected(workflow);
        EntitlementWfTemplate.generateCustomProcessParameters(workflow);
        workflow.setDescription(workflowDescription) ;

        // now create and add activities based on the activity UI components
        // in this class
        addActivitiesToWorkflow(activities, workflow);

        // Transitions are generated after addActivitiesToWorkflow, because they are built from the
        // activities the definition already holds.
        generateTransitions(workflow);

        // generate the XML for this definition
        try {
            return workflow.toXML();
        } catch (InvalidDefinitionFormat idfex) {
            LOGGER.log(Level.SEVERE, "ERROR_APPLICATION", idfex);
            throw new ITIMUIException("ERROR_APPLICATION", idfex);
        }
    }

    /**
     * Generates transitions that chain the manual activities of the workflow in order.
     * 
     * @param workflow the workflow
     */
    private void generateTransitions(ProcessDefinition workflow) {

        boolean containsApproval = false ;
        
        // get the list of activities in this workflow
        List enterpriseActivities = new ArrayList(workflow.getActivities()) ;
        String fromActivityId = null ;
        String toActivityId = "RETURN_APPROVED";

        // Start backwards from the end
        for (int i = enterpriseActivities.size() - 1; i >= 0; i--) {
            // get current activity type
            ActivityDefinition enterpriseActivity = (ActivityDefinition)
                enterpriseActivities.get(i);
            LOGGER.finest("[" + i + "] " + enterpriseActivity.getName());

            if (enterpriseActivity instanceof ActivityDefinitionManual) {
                fromActivityId = enterpriseActivity.getId() ;

                // Determine if it's an approval or not
                if ("APPROVAL".equals(enterpriseActivity.getType())) {
                    // an approval continues when approved and ends rejected otherwise
                    workflow.addTransition(createTransition(fromActivityId, toActivityId, CONDITION_APPROVED)) ;

                    workflow.addTransition(createTransition(fromActivityId, "RETURN_REJECTED", CONDITION_REJECTED)) ;
                    containsApproval = true ;
                }
                else {
                    workflow.addTransition(createTransition(fromActivityId, toActivityId, "true")) ;
                }
                
                // Only manual activities move the chain forward. Activities of any other kind are
                // skipped, and no transition points to them or leaves them.
                toActivityId = fromActivityId ;
            }
        }
        
        // When the loop finds no manual activities, toActivityId is still "RETURN_APPROVED", so
        // START goes straight to the approved end.
        fromActivityId = "START" ;
        
        // Now put the end into the Start transition
        workflow.addTransition(createTransition(fromActivityId, toActivityId, "true")) ;
        
        // without an approval, add a never-taken transition to the rejected end
        if (!containsApproval) {
            // This transition carries the condition "false", so it is never taken. It is added
            // only when the loop added no rejected transition, which means the definition has a
            // path to "RETURN_REJECTED" in every case.
            workflow.addTransition(createTransition(fromActivityId, "RETURN_REJECTED", "false")) ;
        }
    }

    /**
     * Transforms the activities in the list to equivalent activities in the
     * data service activity format and adds them to the workflow.
     * 
     * @param activities the list of UI activity objects
     * @param workflow the workflow where the activities will be added
     * 
     * @throws ITIMUIException
     */
    private void addActivitiesToWorkflow(List activities, ProcessDefinition workflow) throws ITIMUIException {

        Object enterpriseActivity;
        com.ibm.itim.ui.api.ActivityDefinition activity;
        
        for (int i = 0; i < activities.size(); i++) {
            activity = (com.ibm.itim.ui.api.ActivityDefinition) activities.get(i);
            enterpriseActivity = null ;

            // The type codes are 0 for approval, 1 for mail and 2 for RFI, the same code that
            // containsRFIActivity tests for. Any other code leaves enterpriseActivity null, and
            // that null is passed to addActivity.
            switch (activity.getType()) {
            case com.ibm.itim.ui.api.ActivityDefinition.APPROVAL_ACTIVITY_DEFINITION: // approval
                enterpriseActivity = createApprovalActivity((ApprovalActivityDefinition) activity) ;
                break;
            case com.ibm.itim.ui.api.ActivityDefinition.MAIL_ACTIVITY_DEFINITION: // mail
                enterpriseActivity = createMailActivity((MailActivityDefinition) activity) ;
                break;
            case com.ibm.itim.ui.api.ActivityDefinition.RFI_ACTIVITY_DEFINITION: // RFI
                enterpriseActivity = createRFIActivity((RFIActivityDefinition) activity) ;
                break;
            }
            // Activities are added in list order. generateTransitions relies on this order to
            // chain them.
            workflow.addActivity((ActivityDefinition) enterpriseActivity) ;
        }
    }

    /**
     * Creates a transition between two activities
     * @param fromActivityId
     * @param toActivityId
     * @param endCondition
     * @return the transition
     */
    private Transition createTransition(String fromActivityId, String toActivityId, String endCondition) {
        Transition transition = Transition.create();
        transition.setFromActivity(fromActivityId);
        transition.setToActivity(toActivityId);
        transition.setTransitionType("REGULAR");
        transition.setCondition(endCondition);

        return transition ;
    }
    


    /**
     * Creates an approval activity in the workflow
     * 
     * @param approvalActivity
     * 
     * @return the activity
     */
    private ActivityDefinitionManualApproval createApprovalActivity(ApprovalActivityDefinition approvalActivity) {
        // create the activity in the process definition
        ActivityDefinitionManualApproval enterpriseActivity = ActivityDefinitionManualApproval
                .create(approvalActivity.getName(), workflow, "");

        // generate parameters that are standard
        List defaultInParams = WfTemplate.generateInputParamsForApprovalAndRFI("Account", "entity",
                true);
        
        // set the params
        enterpriseActivity.setInputParameters(defaultInParams);
        
        // always use default e-mail template
        enterpriseActivity.setUseDefaultTemplate(true);

        // set the rest of the parameters (nearly all of them have static default
        // values)
        enterpriseActivity.setGrpEmail(false);
        enterpriseActivity.setCue("$reqApprovalCue");
        enterpriseActivity.setApprovalCode("AA");
        enterpriseActivity.setRejectionCode("AR");
        enterpriseActivity.setUseNotification(true);
        // The escalation limit is in milliseconds. For example, 3 days is 3 * 86,400,000 =
        // 259,200,000 ms. The long literals make the multiplication run in long arithmetic, so
        // large day counts do not overflow int.
        enterpriseActivity.setLimit(approvalActivity.getEscalationDays() * 1000l * 60l * 60l * 24l);

        Participant xEscalationPar = approvalActivity.getEscalationParticipant() ;
        if (xEscalationPar != null) {
            com.ibm.itim.workflow.definition.Participant escalationPar = 
                ((ParticipantImpl)xEscalationPar).getParticipant() ;
            enterpriseActivity.setEscalationParticipant(escalationPar) ;
        }
        
        Participant xParticipant = approvalActivity.getParticipant() ;
        com.ibm.itim.workflow.definition.Participant participant = 
            ((ParticipantImpl)xParticipant).getParticipant() ;
        
        enterpriseActivity.setParticipant(participant) ;
        
        // The id is taken from the UI object so that the transitions generated later match this
        // activity.
        enterpriseActivity.setId(((ApprovalActivityDefinitionImpl)approvalActivity).getId()) ;

        return enterpriseActivity ;
    }

    /**
     * Generates an RFI activity in the workflow
     * 
     * @param rfiActivity the activity
     * 
     * @throws ITIMUIException
     */
    private ActivityDefinitionManualRFI createRFIActivity(RFIActivityDefinition rfiActivity) throws ITIMUIException {
    	ActivityDefinitionManualRFI enterpriseActivity = ActivityDefinitionManualRFI
    		.create(rfiActivity.getName(), workflow, "");
    	enterpriseActivity.setGrpEmailTopic("");
    	enterpriseActivity.setInfoRequest("$informationRequestText");
    
    	// The RFI input parameters use the entity class of the first assigned service's profile.
    	// The approval uses the fixed "entity" instead.
    	String entityClass = getEntityClass(getRFIProfileName());
    	List defaultInParams = WfTemplate.generateInputParamsForApprovalAndRFI("Account",
    			entityClass, true);
    	enterpriseActivity.setInputParameters(defaultInParams);
    	
    	enterpriseActivity.setUseDefaultTemplate(true);
    
    	enterpriseActivity.setSubject("");
    	enterpriseActivity.setMessageText("");
    	enterpriseActivity.setMessageHTML("");
    	enterpriseActivity.setGrpEmail(false);
    	enterpriseActivity.setCue("$reviewInformation");
    	enterpriseActivity.setUseNotification(true);
    	enterpriseActivity.setDeferralLimit(95);
    	
    	// The default limit is one day, 86,400,000 ms. An RFI activity uses its own escalation
    	// days only when it has an escalation participant.
    	long limit = 86400000l;
    
        Participant xEscalationPar = rfiActivity.getEscalationParticipant() ;
        if (xEscalationPar != null) {
            com.ibm.itim.workflow.definition.Participant escalationPar = 
                ((ParticipantImpl)xEscalationPar).getParticipant() ;
            enterpriseActivity.setEscalationParticipant(escalationPar) ;
            limit = rfiActivity.getEscalationDays() * 1000l * 60l * 60l * 24l;
        }
        
        Participant xParticipant = rfiActivity.getParticipant() ;
        com.ibm.itim.workflow.definition.Participant participant = 
            ((ParticipantImpl)xParticipant).getParticipant() ;
        enterpriseActivity.setParticipant(participant) ;

        enterpriseActivity.setRFIFieldNames(rfiActivity.getRFIFields());   
    	enterpriseActivity.setLimit(limit);
    
    	enterpriseActivity.setId(((RFIActivityDefinitionImpl)rfiActivity).getId()) ;
    	return enterpriseActivity;
    }

    /**
     * Creates a mail activity in the workflow
     * 
     * @param mailActivity the activity
     * 
     * @return the activity
     */
    private ActivityDefinitionManualWorkOrder createMailActivity(MailActivityDefinition mailActivity) {
        ActivityDefinitionManualWorkOrder enterpriseActivity = ActivityDefinitionManualWorkOrder.create(
                mailActivity.getName(), workflow);
        // set the mail parameters

        // don't wait for the mail activity to complete
        enterpriseActivity.setWaitForCompletion(false);
        
        // this is the subject of the mail
        enterpriseActivity.setSubject(mailActivity.getSubject());

        // the text
        enterpriseActivity.setMessageText(mailActivity.getBody());

        enterpriseActivity.setId(((MailActivityDefinitionImpl)mailActivity).getId()) ;
        enterpriseActivity.setGrpEmailTopic(mailActivity.getMailTemplateName());

        // Mail activities always have a one-day limit, 86,400,000 ms.
        long limit = (86400000l) ;
        enterpriseActivity.setLimit(limit);
        enterpriseActivity.setUseDefaultTemplate(false) ;
        enterpriseActivity.setMessageHTML("");
        enterpriseActivity.setGrpEmail(false);
        enterpriseActivity.setDeferralLimit(95);
        enterpriseActivity.setCue("$workOrderKey");
        
        Participant xParticipant = mailActivity.getParticipant() ;
        com.ibm.itim.workflow.definition.Participant participant = 
            ((ParticipantImpl)xParticipant).getParticipant() ;
        enterpriseActivity.setParticipant(participant) ;
        // This description is set on every mail activity the editor creates.
        enterpriseActivity.setDescription("MAIL_ACTIVITY") ;
        
        // mail activities never escalate
        enterpriseActivity.setSkipEscalation(true);
        
        return enterpriseActivity;
    }

    /**
     * Return the name of the RFI service profile.  Only exists if there is an RFI activity
     * @return the name of the service profile
     */
    private String getRFIProfileName() {
    	Service service = (Service)services.iterator().next() ;
    	return service.getServiceProfileName() ;
    }
    
    /**
     * Gets the Entity class based on the service profile name.
     * @param serviceProfile the name
     * @return the entity class
     * @throw ITIMUIException
     */
    private String getEntityClass(String serviceProfile) throws ITIMUIException
    {
        LDAPSchemaHelper ldapHelper = new LDAPSchemaHelper(session);
        return ldapHelper.getObjectProfile(serviceProfile).getCustomClass();
    }
    
    /**
     * Does this contain an RFI activity?
     * @return if this has an RFI activity
     */
    private boolean containsRFIActivity() {
    	for (int i = 0; i < activities.size(); i++) {
        	com.ibm.itim.ui.api.ActivityDefinition thisActivity = (com.ibm.itim.ui.api.ActivityDefinition)activities.get(i) ;
        	if (thisActivity.getType() == com.ibm.itim.ui.api.ActivityDefinition.RFI_ACTIVITY_DEFINITION) { // RFI
        		return true ;   
        	}
        }
        return false ;
    }
    
    /**
     * Loads the activities based on the workflow that was given to this object.
     * @param workflow to load
     */
    private void loadActivities(ProcessDefinition workflow) {
		String activityType = null ;

        Iterator enterpriseActivities = workflow.getActivities().iterator() ;
		while (enterpriseActivities.hasNext()) {
		    ActivityDefinition enterpriseActivity = 
		        (ActivityDefinition)enterpriseActivities.next() ;
            // A null entry becomes a type that matches none of the branches below, so it is
            // skipped instead of causing a failure. Types that are not recognised are dropped too.
            activityType = (enterpriseActivity != null ? enterpriseActivity.getType() : "DEADLOUIS") ;
			
			if ("APPROVAL".equals(activityType)) {
				activities.add(new ApprovalActivityDefinitionImpl(session, (ActivityDefinitionManual)enterpriseActivity));
			} else if ("WORKORDER".equals(activityType)) {
				activities.add(new MailActivityDefinitionImpl(session, (ActivityDefinitionManual)enterpriseActivity));
			} else if ("RFI".equals(activityType)) {
				activities.add(new RFIActivityDefinitionImpl(session, (ActivityDefinitionManual)enterpriseActivity));
			}
		}
    }
    
    /**
     * Set the services associated with this workflow
     * @throws ITIMUIException
     */
    private void loadServices(CustomProcess cp) throws ITIMUIException {
    	ProvisioningPolicyImpl provisioningPolicy = 
    			(ProvisioningPolicyImpl)AbstractITIMManagerFactory.getFactory().
    			getSystemInstance(session).getDefaultProvisioningPolicy();
        
    	Collection services = provisioningPolicy.getServicesUsingWF(
    			cp.getDistinguishedName()) ;
        // setServices copies the collection again, so the workflow never holds on to the
        // collection the policy returned.
        setServices(new HashSet(services)) ;
    }
    
    public boolean equals(Object obj) {
    	boolean isEqual = false ;
    	if (obj instanceof WorkflowDefinitionImpl) {
    		WorkflowDefinitionImpl other = (WorkflowDefinitionImpl)obj ;
    		// Two workflows are equal when both their DN and their name match. Two unsaved
    		// workflows with the same name are equal, because both DNs are null.
    		isEqual = equal(getDistinguishedName(), other.getDistinguishedName())
    				&& equal(workflowName, other.workflowName) ;
    	}	
    	return isEqual ;
    }
    
    /**
     * Null-safe equality: two nulls are equal, and a null is never equal to a non-null value.
     */
    private boolean equal(Object o1, Object o2) {
    	return (o1 == null ? o2 == null : o2 == null ?
       			 false : o1.equals(o2)) ;
    }
    
    public int hashCode() {
    	int hashCode = 0 ;
   		// This hash uses the DN string whenever cp is set and has a DN. A custom process that has
   		// no DN adds nothing, since equals accepts a null DN.
   		hashCode = (cp == null || cp.getDistinguishedName() == null ? hashCode : 
   			hashCode + cp.getDistinguishedName().getAsString().hashCode()) ;
   		hashCode = (workflowName == null ? hashCode :
   			hashCode + workflowName.hashCode()) ;
   		return hashCode ;
    }
    
    public Object clone() {
    	// The custom process and the parsed definition are shared with the clone. Only the service
    	// set and the activity list are copied, and those copies are shallow.
    	WorkflowDefinitionImpl clone = new WorkflowDefinitionImpl(session);
    	clone.orgDN_ = orgDN_;
        clone.cp = cp ;
        clone.workflow = workflow ;
    	clone.workflowName = workflowName ;
        clone.workflowDescription  = workflowDescription ;
        clone.services = (HashSet)services.clone() ;
        clone.isGlobal = isGlobal;
    	clone.activities = (ArrayList)activities.clone();
    	return clone ;
    }

}
