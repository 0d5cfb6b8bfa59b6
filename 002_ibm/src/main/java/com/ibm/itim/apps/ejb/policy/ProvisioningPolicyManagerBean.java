/*
 * Provides provisioning-policy operations as a stateless session bean. Each public entry point
 * verifies the signed token with PlatformSigner to get the caller DN and then runs its own logic
 * or delegates to a private worker. Adding, modifying, committing, enforcing and deleting
 * effective policies never write the directory here: they check rights, build a CompoundDN from
 * the tenant down to the container, start a workflow process through submitToWorkFlow, and then
 * record an audit event carrying the returned process id. Drafts are instead created, replaced and
 * removed directly through policy entities. The compliance methods resolve a work-item assignment,
 * require the caller to be a system administrator or a potential owner, and then read or correct
 * issues through the compliance alert store.
 */
package com.ibm.itim.apps.ejb.policy;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.home.PlatformSigner;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.apps.policy.PolicyValueObjectFactory;
import com.ibm.itim.apps.policy.ProvisioningPolicy;
import com.ibm.itim.apps.util.AccessAuthorityHelper;
import com.ibm.itim.apps.util.ProvisioningPolicyMapper;
import com.ibm.itim.auditing.AuditLog;
import com.ibm.itim.auditing.eventmodel.PolicyMgmtEventInfo;
import com.ibm.itim.authorization.AccessAuthority;
import com.ibm.itim.common.AttributeChangeIterator;
import com.ibm.itim.common.AttributeChangeOperation;
import com.ibm.itim.common.AttributeChanges;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.common.ejb.StatelessSessionBeanBase;
import com.ibm.itim.dataservices.dit.DITLayoutManager;
import com.ibm.itim.dataservices.dit.NamingAuthority;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelCreationException;
import com.ibm.itim.dataservices.model.ModelException;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.ModelRemoveException;
import com.ibm.itim.dataservices.model.ModelSchema;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.ObjectProfile;
import com.ibm.itim.dataservices.model.PartialResultsException;
import com.ibm.itim.dataservices.model.ProfileLocator;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.SearchResultsIterator;
import com.ibm.itim.dataservices.model.ServiceProfile;
import com.ibm.itim.dataservices.model.domain.Account;
import com.ibm.itim.dataservices.model.domain.AccountEntity;
import com.ibm.itim.dataservices.model.domain.AccountSearch;
import com.ibm.itim.dataservices.model.domain.ComplianceIssue;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainerEntity;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainerSearch;
import com.ibm.itim.dataservices.model.domain.ServiceEntity;
import com.ibm.itim.dataservices.model.domain.ServiceSearch;
import com.ibm.itim.dataservices.model.policy.Entitlement;
import com.ibm.itim.dataservices.model.policy.Membership;
import com.ibm.itim.dataservices.model.policy.ProvisioningPolicyEntity;
import com.ibm.itim.dataservices.model.policy.ProvisioningPolicyFactory;
import com.ibm.itim.dataservices.model.policy.ProvisioningPolicySearch;
import com.ibm.itim.dataservices.model.policy.ServiceTarget;
import com.ibm.itim.dataservices.model.system.SystemRole;
import com.ibm.itim.dataservices.model.system.SystemRoleEntity;
import com.ibm.itim.dataservices.model.system.SystemRoleSearch;
import com.ibm.itim.dataservices.model.system.SystemUser;
import com.ibm.itim.dataservices.model.system.SystemUserEntity;
import com.ibm.itim.dataservices.model.system.SystemUserSearch;
import com.ibm.itim.dataservices.schema.SchemaException;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.util.EJBFactory;
import com.ibm.itim.util.StandardExceptionParameters;
import com.ibm.itim.workflow.admin.ejb.ProcessManager;
import com.ibm.itim.workflow.admin.ejb.ProcessManagerHome;
import com.ibm.itim.workflow.definition.WorkflowDefinitionException;
import com.ibm.itim.workflow.model.Activity;
import com.ibm.itim.workflow.model.ActivityEntity;
import com.ibm.itim.workflow.model.AssignmentEntity;
import com.ibm.itim.workflow.model.I18NInformationEventAudit;
import com.ibm.itim.workflow.model.WorkflowException;
import com.ibm.itim.workflow.model.type.EntityFailure;
import com.ibm.itim.workflow.model.type.PolicyData;
import com.ibm.itim.workflow.model.type.WorkflowRequester;
import com.ibm.itim.workflow.util.ModelObjectHelper;
import com.ibm.itim.workflowextensions.ComplianceAlertRawItem;
import com.ibm.itim.workflowextensions.ComplianceAlertStore;
import com.ibm.itim.workflowextensions.ComplianceIssueManager;
import com.ibm.itim.workflowextensions.WorkflowExtensionException;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.naming.NamingException;

/**
 * <b><font size="3">Session bean allowing operations on Provisioning policies and its attributes.</font></b><br>
 *<br> 
 *  Methods for the following actions are provided in this class :<br>
 *  1. Add a new policy<br>
 *  2. Modify an existing policy.<br>
 *  3. Delete a set of policies<br>
 *  4. Get an Existing Policy.<br>
 *  5. Get Map containing attribute rights fpr an Existing Policy.<br>
 *  6. Fetch Policies for Membership <br>
 *  7. Find Policies for a Given Membership<br>
 *  8. Fetch all Attributes of an Service Profile.<br>
 *  9. Get Password Attribute of User of Service.<br>
 */
public class ProvisioningPolicyManagerBean extends StatelessSessionBeanBase {

    /**
     * Used as the source name in every trace and message-log call, so log entries from this bean
     * group under one class name.
     */
    private final static String CLASS_NAME = ProvisioningPolicyManagerBean.class.getName();
    /**
     * Shared static trace logger used by the audit helpers and the compliance methods;
     * traceException and logDebug fetch their own logger by CLASS_NAME instead.
     */
    private static final PDLogger trace = JLogUtil.getTraceLogger(ProvisioningPolicyManagerBean.class);
    
    private static final int ACCOUNT_RELEVANT_DATA = 0;
    private static final int COMPLIANCE_RELEVANT_DATA = 1;
    /**
     * Access-operation names handed to the authorization checks. verifyAuthority compares its
     * permission argument with ADD to choose between the container path and the existing-policy
     * path, and lower-cases it before the class check.
     */
    private static final String ADD = "add";
    private static final String MODIFY = "modify";
    private static final String REMOVE = "remove";
    private static final String SEARCH = "search";
    
    /**
     * Message ids for the AppProcessingExceptions raised by the draft, delete and lookup paths;
     * they are passed without tokens.
     */
    private static final String DIRECTORY_SERVER_CONNECT_ERROR = "com.ibm.itim.apps.ejb.policy.DIRECTORY_SERVER_CONNECT_ERROR";
    private static final String POLICY_NOT_FOUND_ERROR = "com.ibm.itim.apps.ejb.policy.POLICY_NOT_FOUND_ERROR";
    private static final String REMOVE_POLICY_ERROR = "com.ibm.itim.apps.ejb.policy.REMOVE_POLICY_ERROR";
    private static final String SAVE_POLICY_ERROR = "com.ibm.itim.apps.ejb.policy.SAVE_POLICY_ERROR";
    private static final String ORIGINAL_POLICY_DN_MISSING_ERROR = "com.ibm.itim.apps.ejb.policy.ORIGINAL_POLICY_DN_MISSING_ERROR";
    private static final String DRAFT_POLICY_EXISTS_ERROR = "com.ibm.itim.apps.ejb.policy.DRAFT_POLICY_EXISTS_ERROR";
    
    // Resource Bundle and Resource constants
    private static final String NOT_AN_OWNER = "com.ibm.itim.apps.ejb.request.RequestManagerBean.NOT_AN_OWNER";
    /**
     * Raised when AssignmentEntity.getAssignment returns null for the requested id; the id is
     * passed as the message token.
     */
    private static final String WORK_ITEM_NOT_FOUND = "com.ibm.itim.apps.ejb.request.WORK_ITEM_NOT_FOUND";
    
    /**
     * Thrown by the value-object modifyPolicy when the value object carries no DN, because without
     * it the stored policy cannot be looked up.
     */
    private static final String INVALID_MODIFIED_POLICY_OBJ = "com.ibm.itim.apps.ejb.policy.ProvisioningPolicy.INVALID_MODIFIED_POLICY_OBJ";
  
    /**
     * isDefaultITIMPolicy matches this exact string against the text before the first comma of a
     * policy DN, so any difference in spacing or case makes the match fail.
     */
    public static final String DEFAULT_ITIM_POLICY_RDN = "erglobalid=00000000000000000005";

    private static final String SYS_ADMIN_DN_PART = "erglobalid=00000000000000000007,ou=0,ou=people,erglobalid=00000000000000000000,";

    /**
     * Instance message logger that the audit helpers use to report AUDIT_WITH_ENTITY_ERROR when
     * writing an audit event fails.
     */
    private SystemLog messageLogger = SystemLog.getInstance();

    //  Check authorization on a policy using the given
    //  operation for a policy under the parent Org/BU.
    //
    //  Returns true if the user is 
    //  allowed to perform the operation. False otherwise
    // 
    public boolean isOperationAllowed(AuthenticationObject signedToken, String parent_dn, 
                                      String operation) throws RemoteException, ApplicationException {

        // Every public entry point starts this way: verify turns the signed token into the
        // caller's DN, and all later rights checks run against that DN.
        PlatformSigner signer = new PlatformSigner();
        DistinguishedName userDN = signer.verify(signedToken);
        // The private overload returns false, instead of throwing, when the container cannot be
        // looked up or the directory cannot be reached.
        return isOperationAllowed(userDN, parent_dn, operation);
    }

    //  Add a provisioning policy that conforms to the previously defined 
    //     policy which is passed in as a ProvisioningPolicy value object.
    //   This policy is added to the OrgUnit specified by the DN parameter
    
    public long addPolicy(AuthenticationObject signedToken, DistinguishedName containerDName, ProvisioningPolicy newProvPolicyVO, Date schDate)
        throws AppProcessingException, ApplicationException {

          // create the new policy object in the internal format
          ProvisioningPolicyMapper mapper = new ProvisioningPolicyMapper();
          // The mapper converts the API value object into the internal policy model; the entity
          // overload then does the rights check, the workflow submission and the audit.
          com.ibm.itim.dataservices.model.policy.ProvisioningPolicy newPolicy = mapper.create(newProvPolicyVO);
          return addPolicy(signedToken, containerDName, newPolicy, schDate);
    }


/**
 * Walks up from the given container to the container located directly
 * under the tenant and returns its DN.
 *
 * @param  tenantDName tenant DN
 * @param  containerDName container to start from
 * @return DN of the top level container
 */

  private  DistinguishedName getOrgDN(DistinguishedName tenantDName, DistinguishedName containerDName)
      throws AppProcessingException, ApplicationException {

    // Climbs the container tree one lookup at a time until it reaches a node whose parent is the
    // tenant, and returns that node's DN. Example: with tenant T and the chain C under B under A
    // under T, it looks up C, then B, then A, and returns A. If containerDName already sits
    // directly under the tenant, that DN itself is returned after a single lookup.
    try {

        OrganizationalContainerSearch containerSearch = new OrganizationalContainerSearch();
        DirectoryObjectEntity parent = containerSearch.lookup(containerDName);

        // Find if the parent is the organization that the user account is added to.
        DistinguishedName orgContainer;
        // The loop has no limit of its own; it ends only when the tenant is found or when a lookup
        // throws, for example ObjectNotFoundException once the walk passes above the directory
        // entries.
        while (true){

          orgContainer = parent.getParentDN();
          // The tenant test is on the parent DN, so orgContainer is swapped for the current node's
          // own DN before leaving the loop.
          if (tenantDName.equals(orgContainer)) {
              orgContainer = parent.getDistinguishedName();
              break;
          } else {
              // Moves one level up; each step costs one directory lookup.
              parent = containerSearch.lookup(orgContainer);
          }
        }
        return orgContainer;

      }
      catch (ModelCommunicationException me) {
          // Directory failures keep the original message id and tokens so callers see the
          // underlying model error.
          logErrorAndTraceException("getOrgDN", me, "In ProvisioningPolicyManagerBean.getOrgDN() Naming Exception - Error in  getting the policy parent ");
          throw new AppProcessingException(me.getMessageId(), me.getTokens(),me);

      } catch (ObjectNotFoundException oe) {
          logErrorAndTraceException("getOrgDN", oe, "In ProvisioningPolicyManagerBean.getOrgDN() "+"Finder Exception - Parent container Not Found, ParentDN : "+containerDName.getAsString());
          throw new AppProcessingException(oe.getMessageId(), oe.getTokens(),oe);
       }
   

  }
 
    //  Add a provisioning policy that conforms to the previously defined 
    //     policy which is passed in as a ProvisioningPolicy entity.
    //   This policy is added to the OrgUnit specified by the DN parameter
    
public long addPolicy(AuthenticationObject signedToken, DistinguishedName containerDName, com.ibm.itim.dataservices.model.policy.ProvisioningPolicy newProvPolicy, Date schDate )
        throws AppProcessingException, ApplicationException {

        // Adds the entity form of a policy by submitting an "Add" workflow process rather than
        // creating the entry directly, and returns that process id.
        PlatformSigner signer = new PlatformSigner();
        DistinguishedName userDN = signer.verify(signedToken);
        String wfOperation = "Add";
        String accessOperation = ADD;
        // The tenant always comes from the token, not from the container DN, and is the first
        // element of the logical chain.
        DistinguishedName tenantDName = signedToken.getTenantDN(); 
        CompoundDN compDN = new CompoundDN(tenantDName);
       
        try {
			        OrganizationalContainerSearch containerSearch = new OrganizationalContainerSearch();
			        // The container must exist; ObjectNotFoundException here is wrapped and
			        // reported with the container DN.
			        DirectoryObjectEntity parent = containerSearch.lookup(containerDName);
			        DistinguishedName contParentDName = parent.getParentDN();
			        // Builds the logical chain handed to the workflow. A container directly under
			        // the tenant gives tenant plus container. Otherwise the chain is tenant, then
			        // the top-level organization found by getOrgDN, then the container. Example: C
			        // under B under A under T gives T, A, C, and B is left out.
			        if(contParentDName.equals(tenantDName))
			        	compDN.append(containerDName); //<--- the policy is added to the top level of DIT
			        else{
			        	compDN.append(getOrgDN(tenantDName, contParentDName));
			        	 compDN.append(containerDName);
			        }
			
			   final String customClass = getProvPolicyCustomClass(tenantDName);
			        containerSearch = null;
			        // For ADD the DN passed is the container: the class operation is checked on
			        // the container, and every attribute of the new policy must be writable. A
			        // denial throws before any workflow is started.
			        verifyAuthority(userDN, newProvPolicy, tenantDName, containerDName, ADD);

			        // Operation name "Add" goes into the PolicyData; the result is the id of the
			        // started process.
			        long i = submitToWorkFlow(userDN.toString(), tenantDName, compDN, newProvPolicy, wfOperation, schDate);
			        // Audit runs only after a successful submission, and audit failures are
			        // swallowed, so they cannot undo or fail the add.
			        auditAddPolicyEvent(signedToken, newProvPolicy, parent, i);
			        logDebug("addPolicy","In ProvisioningPolicyManagerBean.addPolicy(), by user - User DN : "+userDN.getAsString()+
			         		" Successfully Submitted to WorkFlow - WorkFlow ID : "+i);
			        return i;			
        }
        catch (RemoteException e) {
            // RemoteException comes from the ProcessManager calls in submitToWorkFlow; it is
            // reported with a fixed message id and without the cause.
            logErrorAndTraceException("addPolicy", e, 
                "In ProvisioningPolicyManagerBean.addPolicy(), by user - User DN : "+userDN+
                " Remote Exception - Error in  submitToWorkFlow() in getting processManagerBean ");
            throw new AppProcessingException("com.ibm.itim.apps.ejb.organization.PROCESSMANAGER_CREATION_ERROR");
                       
        }
        catch (ModelIntegrityException e) {
            // ModelIntegrityException can come from the rights lookups in verifyAuthority.
            logErrorAndTraceException("addPolicy", e, 
                "In ProvisioningPolicyManagerBean.addPolicy(), by user - User DN : "+userDN+
                " ModelIntegrity Exception - Error in  getting the container parent ");
            throw new AppProcessingException(e.getMessageId(), e.getTokens(), e);
                  	  
          }
          catch (ModelCommunicationException me) {
              logErrorAndTraceException("addPolicy", me, 
                  "In ProvisioningPolicyManagerBean.addPolicy(), by user - User DN : "+userDN+
                  " ModelCommunication Exception - Error in  getting the policy parent " );
              throw new AppProcessingException(me.getMessageId(), me.getTokens(),me);

          } catch (ObjectNotFoundException oe) {
              logErrorAndTraceException("addPolicy", oe, 
                  "In ProvisioningPolicyManagerBean.addPolicy(), by user - User DN : "+userDN.getAsString()+
                  " Finder Exception - Parent container Not Found, ParentDN : "+containerDName.getAsString());
              throw new AppProcessingException(oe.getMessageId(), oe.getTokens(),oe);
            }
 
    }
    
    
	/**
	 * Writes an Add audit event only when that event type is auditable. Every exception is caught,
	 * traced and logged, so auditing never changes the outcome of the add.
	 */
	private void auditAddPolicyEvent(	AuthenticationObject signedToken,
										com.ibm.itim.dataservices.model.policy.ProvisioningPolicy policy,
										DirectoryObjectEntity parent, long pid) {
		// Declared outside the try so the error log can still name the policy when a later step
		// fails.
		String policyName = null;
		try {
			policyName = policy.getName();

			if (AuditLog
					.isEventAuditable("PolicyManagement",
							"ProvisioningPolicy",
							"Add")) {
				PolicyMgmtEventInfo policyEventInfo = new PolicyMgmtEventInfo();

				// Records policy name, process id, caller id and DN, and the name and DN of the
				// container that received the policy.
				policyEventInfo.addProvisioningPolicyEventInfo(
						policy.getName(),
						new Long(pid),
						signedToken.getUserId(),
						signedToken.getUserDN().toString(),
						parent.getDirectoryObject().getName(), // Org/BU name
						parent.getDistinguishedName().toString()); // Org/BU DN

				AuditLog auditLog = AuditLog.getInstance();
				auditLog.auditEvent(policyEventInfo);
			}
		} // try
		catch (Exception e) {
			// Tracing happens before the message-log entry so the stack trace is kept even if
			// message logging fails.
			trace.exception(Level.DEBUG_MIN, CLASS_NAME, "auditAddPolicyEvent", e);

			String event = "Add ProvisioningPolicy";
			String msgParam[] = { event,
					"PolicyManagement",
					policyName };
			messageLogger.logError(this, "auditAddPolicyEvent",
					"com.ibm.itim.auditing.AuditLog.AUDIT_WITH_ENTITY_ERROR",
					msgParam);
		} // outer catch

	}


    /*
     * Modify a provisioning policy that conforms to the previously defined policy
     *   which is passed in as a ProvisionPolicy value object
     */
    
    public long modifyPolicy(AuthenticationObject signedToken, DistinguishedName containerDName, ProvisioningPolicy modPolicyVO, Date schDate)
        throws ApplicationException, AppProcessingException {

        // A value object without a DN cannot be matched to a stored policy, so the call is
        // rejected before any lookup.
        DistinguishedName policyDN = modPolicyVO.getDistinguishedName();
        if(policyDN == null){
            throw new ApplicationException(INVALID_MODIFIED_POLICY_OBJ);
        }
        ProvisioningPolicySearch search = new ProvisioningPolicySearch();
        try{

        // Loads the stored policy and overlays the value object's attributes, memberships and
        // entitlements onto it, so fields the value object does not hold keep their stored values.
        ProvisioningPolicyEntity entity = search.lookup(policyDN);
        com.ibm.itim.dataservices.model.policy.ProvisioningPolicy policy =
            (com.ibm.itim.dataservices.model.policy.ProvisioningPolicy)entity.getDirectoryObject();
            ProvisioningPolicyMapper mapper = new ProvisioningPolicyMapper();
            // The mapper turns the value-object memberships and entitlements into the model's
            // collections before they are set on the policy.
            Collection memberships = mapper.getMemberships(modPolicyVO.getMemberships());
            Collection entitlements = mapper.getEntitlements(modPolicyVO.getEntitlements());
            policy.setAttributes(modPolicyVO.getAttributes());
            policy.setMemberships(memberships);
            policy.setEntitlements(entitlements);
            // Delegates to the entity overload, which does the rights check, the workflow and the
            // audit.
            return modifyPolicy(signedToken, containerDName, policy, schDate);
        }catch(ObjectNotFoundException e){
            // Both a missing policy and a directory failure are reported as "policy not found", so
            // callers cannot tell them apart.
            throw new ApplicationException("com.ibm.itim.apps.ejb.organization.policy.PROVISIONING_POLICY_NOT_FOUND");
        }catch(ModelCommunicationException e){
            throw new ApplicationException("com.ibm.itim.apps.ejb.organization.policy.PROVISIONING_POLICY_NOT_FOUND");
        }
        
    }
    //  Modify a provisioning policy that conforms to the previously defined policy
    //   which is passed in as a ProvisionPolicy Entity
    
   public long modifyPolicy(AuthenticationObject signedToken, 
                             DistinguishedName containerDName, com.ibm.itim.dataservices.model.policy.ProvisioningPolicy modPolicy, Date schDate)
       throws AppProcessingException, ApplicationException {

       // Modifies a policy through a "Modify" workflow process and returns that process id.
       PlatformSigner signer = new PlatformSigner();
       DistinguishedName userDN = signer.verify(signedToken);
       String wfOperation = "Modify";
       DistinguishedName tenantDName = signedToken.getTenantDN();
       // The policy's own DN is used for the MODIFY rights check, which loads the stored policy at
       // that DN.
       DistinguishedName policyDN = modPolicy.getDistinguishedName();
       CompoundDN compDN = new CompoundDN(tenantDName);
       try {
        OrganizationalContainerSearch containerSearch = new OrganizationalContainerSearch();
        DirectoryObjectEntity parent = containerSearch.lookup(containerDName);
        // Same tenant / top-level organization / container chain as addPolicy, built through
        // getOrgDN.
        DistinguishedName contParentDName = parent.getParentDN();
        if(contParentDName.equals(tenantDName))
        	compDN.append(containerDName); //<--- the policy is added to the top level of DIT
        else{
            compDN.append(getOrgDN(tenantDName, contParentDName));
           	compDN.append(containerDName);
        	
        }				        
		containerSearch = null;

               // For MODIFY the class operation is checked on the stored policy, and only the
               // attributes in the policy's change list must be writable; unchanged attributes are
               // not checked.
               verifyAuthority(userDN, modPolicy, tenantDName, policyDN, MODIFY);

               long i = submitToWorkFlow(userDN.toString(), tenantDName, compDN, modPolicy, wfOperation, schDate);
               // Audit follows the submission and carries the new process id; its failures are
               // swallowed.
               auditModifyPolicyEvent(signedToken, modPolicy, parent, i);


               logDebug("modifyPolicy", "In ProvisioningPolicyManagerBean.modifyPolicy, by user - User DN : "+userDN+
               		    ", on PolicyDN : "+policyDN+" Successfully Submitted to WorkFlow - WorkFlow ID : "+i);

       
		return i;
			}
       catch (RemoteException e) {
           // Reported with a fixed message id, and the original exception is not attached.
           logErrorAndTraceException("modifyPolicy", e, "In ProvisioningPolicyManagerBean.modifyPolicy(), by user - User DN : "+userDN.getAsString()+
           " Remote Exception - Error in  submitToWorkFlow() in getting processManagerBean ");
           throw new AppProcessingException("com.ibm.itim.apps.ejb.organization.PROCESSMANAGER_CREATION_ERROR");
          }
        catch (ModelIntegrityException e) {
            logErrorAndTraceException("modifyPolicy", e, "In ProvisioningPolicyManagerBean.modifyPolicy(), by user - User DN : "+userDN.getAsString()+
            	    " ModelIntegrity Exception - Error in  getting the container parent ");
            throw new AppProcessingException(e.getMessageId(), e.getTokens(), e);
   	  
          }
        catch (ModelCommunicationException me) {
            // Directory failures keep the model message id and tokens.
            logErrorAndTraceException("modifyPolicy", me, "In ProvisioningPolicyManagerBean.modifyPolicy(), by user - User DN : "+userDN.getAsString()+
                " Naming Exception - Error in  getting the ProvisioningPolicyHome");
            throw new AppProcessingException(me.getMessageId(), me.getTokens(),me);

        }
        catch (ObjectNotFoundException oe) {
            logErrorAndTraceException("modifyPolicy", oe, "In ProvisioningPolicyManagerBean.modifyPolicy(), by user - User DN : "+userDN.getAsString()+
                " Finder Exception - Policy Not Found, PolicyDN : "+policyDN);
            throw new AppProcessingException(oe.getMessageId(), oe.getTokens(),oe);
         }
      
   }
   	    
   	    
   	/**
   	 * Writes a Modify audit event only when that event type is auditable; every exception is
   	 * caught, traced and logged.
   	 */
   	private void auditModifyPolicyEvent(	AuthenticationObject signedToken,
   											com.ibm.itim.dataservices.model.policy.ProvisioningPolicy policy,
   											DirectoryObjectEntity parent, long pid) {
   		String policyName = null;
   		try {
   			policyName = policy.getName();

   			if (AuditLog
   					.isEventAuditable(
   							"PolicyManagement",
							"ProvisioningPolicy",
   							"Modify")) {
   				PolicyMgmtEventInfo policyEventInfo = new PolicyMgmtEventInfo();

   				// Unlike the add event, this one also records the policy DN, since the policy
   				// already exists.
   				policyEventInfo.modifyProvisioningPolicyEventInfo(
   						policy.getName(),
   						policy.getDistinguishedName().toString(),
   						new Long(pid),
   						signedToken.getUserId(),
   						signedToken.getUserDN().toString(),
   						parent.getDirectoryObject().getName(), // Org/BU name
   						parent.getDistinguishedName().toString()); // Org/BU DN

   				AuditLog auditLog = AuditLog.getInstance();
   				auditLog.auditEvent(policyEventInfo);
   			}
   		} // try
   		catch (Exception e) {
   			trace.exception(Level.DEBUG_MIN, CLASS_NAME,
   					"auditModifyPolicyEvent", e);

   			String event =
   				"Modify ProvisioningPolicy";
   			String msgParam[] = {
   				event,
   				"PolicyManagement",
   				policyName};
   			messageLogger.logError(this, "auditModifyPolicyEvent",
   					"com.ibm.itim.auditing.AuditLog.AUDIT_WITH_ENTITY_ERROR",
   					msgParam);
   		} // outer catch

   	}

   		  	    
    //    Delete a set of provisioning policies
    //
    //  String [] policyDNs ; //List of Provisioning Policies to be deleted  
    //  String org_dn, bu_dn; //the business unit is used when given, otherwise the organization
	//
    
    public void deletePolicy(AuthenticationObject signedToken, String org_dn, String bu_dn, String [] policyDNs, Date schDate,
            boolean authorize) throws AppProcessingException, ApplicationException {
            
    	// String form of deletion: each DN string becomes a DistinguishedName, and the collection
    	// overload does the work.
    	Collection collection = new ArrayList(policyDNs.length);
    	//transform the DNs into instances of DistinguishedName
    	for(int i = 0; i < policyDNs.length; i++){
    		collection.add(new DistinguishedName(policyDNs[i]));
    	}
    	//identify the target container
    	DistinguishedName containerDName = new DistinguishedName(org_dn);
		// A non-null, non-empty business-unit DN replaces the organization DN as the target
		// container; otherwise the organization is used.
		if(bu_dn != null && !bu_dn.equals(""))
			containerDName = new DistinguishedName(bu_dn);
    	//delete the policies
		deletePolicy(signedToken, containerDName, collection,		schDate,		                       authorize);
    }
    
    /**
	   Delete a set of provisioning policies found inside the container being modified.
	   
	   @param signedToken the caller's identity
	   @param containerDName the container holding the policies
	   @param policyDNs list of Provisioning Policy DNs (DistinguishedName) to be deleted
	   @param schDate scheduled date of the workflow
	   @param authorize false to check the authorization against the container,
	          true to check it against the parent of each policy
	   @return always -1
    */
   public long deletePolicy(AuthenticationObject signedToken, DistinguishedName containerDName, Collection policyDNs,
           Date schDate, boolean authorize) throws AppProcessingException, ApplicationException {

	   	// Deletes each listed policy: drafts are removed at once, effective policies are each sent
	   	// to a "Remove" workflow. The return value is -1 in every case.
	   	final long reqID = -1;
	        final PlatformSigner signer = new PlatformSigner();
	        final DistinguishedName userDN = signer.verify(signedToken);
	        final String wfOperation = "Remove";
	        final String accessOperation = REMOVE;
	        final DistinguishedName tenantDName = signedToken.getTenantDN();

	        DirectoryObjectEntity parent = null;
	        String policyDN = null;
	        CompoundDN compDN = new CompoundDN(tenantDName);
	        try{
				OrganizationalContainerSearch containerSearch;
				DistinguishedName contParentDName;
    	  
                // The provisioning-policy custom class is needed for the class-level REMOVE checks
                // in both branches.
                final String customClass = getProvPolicyCustomClass(tenantDName); //only get the Provisioning policy.
    	  
		    // authorize == false: a single rights check on the given container covers the whole
		    // batch, and that container is used for the chain and the audit.
		    if(!authorize){
		        containerSearch = new OrganizationalContainerSearch();
		        parent = containerSearch.lookup(containerDName);
		        contParentDName = parent.getParentDN();
		        // Unlike addPolicy, the non-top-level case appends the container's direct parent
		        // rather than the top-level organization. Example: C under B under A under T gives
		        // T, B, C.
		        if(contParentDName.equals(tenantDName))
		        	compDN.append(containerDName); //<--- the policy is added to the top level of DIT
		        else{
		           	compDN.append(contParentDName);
		        	compDN.append(containerDName);
		        }				        	        	  
		        ProvisioningPolicySearch provPolicySearch = new ProvisioningPolicySearch();
		        containerSearch = null;

	            // Denial throws before any policy is touched, so the batch is all or nothing as
	            // far as rights go.
	            if (!AccessAuthorityHelper.isClassOperationAllowed(userDN, parent, customClass,
                    accessOperation)) {
	                logDebug("deletePolicy", "\nOperation :" + wfOperation
	                    + "\nuserDN :" + userDN + "on Host Selection Policy");
	                throw new AppProcessingException("com.ibm.itim.authorization.OPERATION_NOT_ALLOWED", new Object[] {wfOperation});
	            }
	            
	            final Iterator it = policyDNs.iterator();
	            while(it.hasNext()){
	            	final DistinguishedName policyDName = (DistinguishedName)it.next();
			        try { 
		                 // The entity is kept for removal, and a second lookup of the same DN
		                 // supplies the policy object.
		                 ProvisioningPolicyEntity entity = provPolicySearch.lookup(policyDName);
		                 
		                 com.ibm.itim.dataservices.model.policy.ProvisioningPolicy policy = (com.ibm.itim.dataservices.model.policy.ProvisioningPolicy)
		                 									provPolicySearch.lookup(policyDName).getDirectoryObject();
		                 // Drafts are deleted in the directory right away and audited without a
		                 // process id; effective policies go through the workflow and are audited
		                 // with the process id.
		                 if(policy.isDraft()){
		                     // raw draft policy --> remove now:
		                     entity.remove(); 
		                     auditDeleteDraftPolicyEvent(signedToken, policy, parent);
		                 }
		                 else{
		                     // effective policy:
		                	 final long n = submitToWorkFlow(userDN.toString(), tenantDName, compDN, policy,
                                 wfOperation, schDate);
		                     auditDeletePolicyEvent(signedToken, policy, parent, n);
		                     logDebug("deletePolicy", "In ProvisioningPolicyManagerBean.deletePolicy(), by user - User DN : "+userDN.getAsString()+
					                      ", on PolicyDN : "+policyDN+" Successfully Submitted to WorkFlow - WorkFlow ID : "+n);
		                 }
		            } catch (ObjectNotFoundException oe) {
		                // A policy that no longer exists is logged and skipped, and the loop goes
		                // on with the next DN.
		                logErrorAndTraceException("deletePolicy", oe, "In ProvisioningPolicyManagerBean.deletePolicy(), by user - User DN : "+userDN.getAsString()+
		                		    " Finder Exception - Policy Not Found, PolicyDN : "+policyDN);
		             }catch(ModelCommunicationException e){
		                  // A directory or removal failure stops the loop; policies handled before
		                  // it stay removed or submitted.
		                  logErrorAndTraceException("deletePolicy", e, null);
			                  throw new AppProcessingException(DIRECTORY_SERVER_CONNECT_ERROR);
		             }catch(ModelRemoveException e){
			             logErrorAndTraceException("deletePolicy", e, null);
		                 throw new AppProcessingException(REMOVE_POLICY_ERROR);
		
			         }
	           }
		        
		    }else{ //check the authorization against the parent of each policy
			        //start the workflow for each provisioning policy:
			        ProvisioningPolicySearch provPolicySearch = new ProvisioningPolicySearch();        
				    // authorize == true: each policy's own parent container is looked up and
				    // checked, so policies from different containers can be deleted in one call.
				    Iterator it = policyDNs.iterator();
				    while(it.hasNext()){
			            DistinguishedName policyDName = (DistinguishedName)it.next();
			        try { 
			            ProvisioningPolicyEntity entity =
			            									provPolicySearch.lookup(policyDName);			            
		                com.ibm.itim.dataservices.model.policy.ProvisioningPolicy policy = (com.ibm.itim.dataservices.model.policy.ProvisioningPolicy)
		                						entity.getDirectoryObject();
		                // The parent is used both for the REMOVE check and for the audit record of
		                // this policy.
		                parent = entity.getParent();
		                
		                // Drafts are not treated separately in this branch; every listed policy is
		                // sent to a "Remove" workflow.
		                if (AccessAuthorityHelper.isClassOperationAllowed(userDN, parent, customClass, accessOperation)){
		                	final long n = submitToWorkFlow(userDN.toString(), tenantDName, compDN, policy,
                                wfOperation, schDate);
		                   auditDeletePolicyEvent(signedToken, policy, parent, n);
		                  logDebug("deletePolicy", "In ProvisioningPolicyManagerBean.deletePolicy(), by user - User DN : "+userDN.toString()+
		                		    ", on PolicyDN : "+policyDN+" Successfully Submitted to WorkFlow - WorkFlow ID : "+n);
		                }else {
		                    logDebug("deletePolicy", "\nOperation :" + wfOperation
		                        + "\nuserDN :" + userDN.getAsString() + "on Host Selection Policy");
		                    // A denial on one policy throws out of the loop, and policies earlier
		                    // in the collection remain submitted.
		                    throw new AppProcessingException("com.ibm.itim.authorization.OPERATION_NOT_ALLOWED", new Object[] {wfOperation});
		                }
		
		            } catch (ObjectNotFoundException oe) {
		                // Missing policies are logged and skipped, as in the other branch.
		                logErrorAndTraceException("deletePolicy", oe, "In ProvisioningPolicyManagerBean.deletePolicy(), by user - User DN : "+userDN+
		                		    " Finder Exception - Policy Not Found, PolicyDN : "+policyDN);
		             }
		       }
		    }
	        
	    	// Both branches return -1; no process id is reported to the caller.
	    	if(policyDNs.size() != 1){
			    return -1;
			}
				return reqID;
	   
	   }catch(ModelCommunicationException me){
        	 // Outer handlers catch failures outside the per-policy try, such as the container
        	 // lookup and the rights check.
        	 logErrorAndTraceException("deletePolicy", me, "In ProvisioningPolicyManagerBean.deletePolicy(), by user - User DN : "+userDN.getAsString()+
             " Communication Exception - Error in  getting the ProvisioningPolicyHome");
         throw new AppProcessingException(me.getMessageId(), me.getTokens(),me);
       }

       catch(ModelIntegrityException me){
        	 logErrorAndTraceException("deletePolicy", me, "In ProvisioningPolicyManagerBean.deletePolicy(), by user - User DN : "+userDN.getAsString()+
             " Data Integrity Exception - Error in  getting the ProvisioningPolicyHome");
           throw new AppProcessingException(me.getMessageId(), me.getTokens(),me);
          }
       catch (ObjectNotFoundException oe) {
           logErrorAndTraceException("deletePolicy", oe, "In ProvisioningPolicyManagerBean.deletePolicy(), by user - User DN : "+userDN.getAsString()+
               " Finder Exception - Policy Not Found, PolicyDN : "+policyDN);
           throw new AppProcessingException(oe.getMessageId(), oe.getTokens(),oe);
        } catch (RemoteException ne) {
            // RemoteException from the workflow call is turned into a message id and tokens
            // through StandardExceptionParameters, and the cause is dropped.
            logErrorAndTraceException("deletePolicy", ne, "In ProvisioningPolicyManagerBean.deletePolicy(), by user - User DN : "+userDN.getAsString()+
                " RemoteException ");
           StandardExceptionParameters sep = new StandardExceptionParameters(ne);
           throw new AppProcessingException(sep.getMessageId(), sep.getTokens());
         }
   
   }

	/**
	 * Writes a Delete audit event with the workflow process id. On failure it only traces; unlike
	 * the other audit helpers it writes no message-log entry.
	 */
	private void auditDeletePolicyEvent(	AuthenticationObject signedToken,
											com.ibm.itim.dataservices.model.policy.ProvisioningPolicy policy,
											DirectoryObjectEntity parent, long pid) {
		String policyName = null;
		try {
			policyName = policy.getName();

			if (AuditLog
					.isEventAuditable(
							"PolicyManagement",
							"ProvisioningPolicy",
							"Delete")) {
				PolicyMgmtEventInfo policyEventInfo = new PolicyMgmtEventInfo();

				policyEventInfo.deleteProvisioningPolicyEventInfo(
						policy.getName(),
						policy.getDistinguishedName().toString(),
						new Long(pid),
						signedToken.getUserId(),
						signedToken.getUserDN().toString(),
						parent.getDirectoryObject().getName(),
						parent.getDistinguishedName().toString());

				AuditLog auditLog = AuditLog.getInstance();
				auditLog.auditEvent(policyEventInfo);

			}
		} // try
		catch (Exception e) {
			trace.exception(Level.DEBUG_MIN, CLASS_NAME, "auditDeletePolicyEvent", e);
		}

	}

	
	/**
	 * Audits the immediate removal of a draft. No process id is recorded because no workflow was
	 * started. Failures are traced and logged, never rethrown.
	 */
	private void auditDeleteDraftPolicyEvent(	AuthenticationObject signedToken,
												com.ibm.itim.dataservices.model.policy.ProvisioningPolicy policy,
												DirectoryObjectEntity parent) {
		String policyName = null;
		try {
			policyName = policy.getName();

			if (AuditLog
					.isEventAuditable(
							"PolicyManagement",
							"ProvisioningPolicy",
							"Delete")) {
				PolicyMgmtEventInfo policyEventInfo = new PolicyMgmtEventInfo();

				policyEventInfo.deleteDraftPolicyEventInfo(
						policy.getName(),
						policy.getDistinguishedName().toString(),
						signedToken.getUserId(),
						signedToken.getUserDN().toString(),
						parent.getDirectoryObject().getName(),
						parent.getDistinguishedName().toString());

				AuditLog auditLog = AuditLog.getInstance();
				auditLog.auditEvent(policyEventInfo);
			}
		} // try
		catch (Exception e) {
			trace.exception(Level.DEBUG_MIN, CLASS_NAME,
					"auditDeleteDraftPolicyEvent", e);

			String event = "Delete ProvisioningPolicy";
			String msgParam[] = { event,
					"PolicyManagement",
					policyName };
			messageLogger.logError(this, "auditDeleteDraftPolicyEvent",
					"com.ibm.itim.auditing.AuditLog.AUDIT_WITH_ENTITY_ERROR",
					msgParam);
		} // outer catch

	}


   /*
    * Return a Map with  allowed operation for each of the attributes of the 
    * policy.
    * @param signedToken - caller's identity
    * @param policyDN - Policy whose attribute rights have to be determined for.
    * @param parentDN - Parent Org/BU container.
    */
   public Map getAttributeRightsForView(AuthenticationObject signedToken, DistinguishedName policyDN, 
                                           DistinguishedName parentDN)
                							throws AppProcessingException, RemoteException, ApplicationException {
        // Returns the per-attribute operation map for the caller; passing a null policyDN asks for
        // the rights that would apply when adding under parentDN.
        PlatformSigner signer = new PlatformSigner();
        DistinguishedName userDN = signer.verify(signedToken);
        return getAttributeRightsForView(userDN, policyDN, parentDN);
   }

  
   //
   //  Fetch the provisioning policy specified by the
   //	given provisioning policy DN.
   // 
   
    public com.ibm.itim.dataservices.model.policy.ProvisioningPolicy getProvisioningPolicy(AuthenticationObject signedToken, 
         String parentDN,String policyDN) throws RemoteException, AuthorizationException, 
  		 				                AppProcessingException, ApplicationException {
        // Fetches one policy after the search rights check; parentDN may be null, and then the
        // policy's own parent is used for the check.
        PlatformSigner signer = new PlatformSigner();
        DistinguishedName userDN = signer.verify(signedToken);
        return getProvisioningPolicy(userDN, parentDN, policyDN);
    }

	
   /* 
    * Get an Provisioning Policy matching the policy name specified. 
	*/
   public Collection getProvisioningPolicies(final AuthenticationObject signedToken, 
						                                final DistinguishedName containerDName,
                                final String policyName )
                      		throws AppProcessingException, ApplicationException {

     // Finds policies by exact name under the container's logical context and returns them as API
     // value objects.
     PlatformSigner signer = new PlatformSigner();
     DistinguishedName userDN = signer.verify(signedToken);
     DistinguishedName tenantDName = signedToken.getTenantDN();
     final String accessOperation = SEARCH;

     // Search the policies by name
    StringBuffer sb = new StringBuffer("(");
    // Builds the filter by inserting the name as is, with no escaping; for example "Gold" gives
    // "(erpolicyitemname=Gold)".
    sb.append("erpolicyitemname").append("=").append(policyName).append( ")");
    String filter = sb.toString();
    SearchResults results = null;
    try {
      
       ProvisioningPolicySearch provPolicySearch = new ProvisioningPolicySearch();
       OrganizationalContainerSearch containerSearch = new OrganizationalContainerSearch();
       // The container is loaded as an OrganizationalContainerEntity so its logical name context
       // can serve as the search base.
       OrganizationalContainerEntity parent = containerSearch.lookup(containerDName);
       containerSearch = null;
       CompoundDN compDN = parent.getLogicalNameContext();
       
       final String customClass = getProvPolicyCustomClass(tenantDName);
       containerSearch = null;

       // Without search permission the caller gets an empty list instead of an exception.
       if(AccessAuthorityHelper.isClassOperationAllowed(userDN, parent, customClass,accessOperation)){
         results = provPolicySearch.searchByFilter(compDN, filter, new SearchParameters());
         SearchResultsIterator it = results.iterator();
         PolicyValueObjectFactory voFactory = new PolicyValueObjectFactory();
         Collection col = new ArrayList();
         while(it.hasNext()){
             ProvisioningPolicyEntity entity = (ProvisioningPolicyEntity)it.next();
             com.ibm.itim.dataservices.model.policy.ProvisioningPolicy policy = (com.ibm.itim.dataservices.model.policy.ProvisioningPolicy)entity.getDirectoryObject();
             // Each found entity is converted to a value object through PolicyValueObjectFactory,
             // so callers never hold directory entities.
             col.add(voFactory.create(policy));
        }

        return col;   
      }

      else return new ArrayList();
    }catch(ObjectNotFoundException e){
        logErrorAndTraceException("getProvisioningPolicies()", e,
        "In ProvisioningPolicyManagerBean.getProvisioningPolicies(), by user - User DN : "+userDN.getAsString()+
        " ObjectNotFoundException - Error in getting Provisioning Policy");
    	// These handlers pass getMessage() as the message id, not getMessageId().
    	throw new AppProcessingException (e.getMessage(),e.getTokens());   	
    }catch(ModelCommunicationException e){
       logErrorAndTraceException("getProvisioningPolicies()", e,
       "In ProvisioningPolicyManagerBean.getProvisioningPolicies(), by user - User DN : "+userDN.getAsString()+
        " ModelCommunicationException"
        );
        throw new AppProcessingException(e.getMessage(),e.getTokens());
    }catch(PartialResultsException e){
      logErrorAndTraceException("getProvisioningPolicies()", e,
       "In ProvisioningPolicyManagerBean.getProvisioningPolicies(), by user - User DN : "+userDN.getAsString()+
       " PartialResultsException"
       );
        throw new AppProcessingException(e.getMessage(),e.getTokens());
    }finally{
      // Closes the result set on every path, including an empty result and a thrown exception.
      if(results != null)
        results.close();
    }

  }


    /**
    * Fetch all attributes names of a service profile.
    * @param serviceProfile -- service profile name
    * @return the attribute names of the account profile of the service profile
    */
    public Collection getAllAttributesOfServiceProfile(AuthenticationObject signedToken, String serviceProfile)
    throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException {

        // Returns the schema attribute names of the account profile behind the named service
        // profile.
        PlatformSigner signer = new PlatformSigner();
        DistinguishedName userDN = signer.verify(signedToken);
        return getAllAttributesOfServiceProfile(userDN, serviceProfile);
   }

  /**
  * Fetch All Matching Provisioning Policies for a given Membership Entry.
  *
  * @param orgDName Organization Distinguished name
  * @param membership Membership constraint
  * @return Collection of Provisioning Policy  (com.ibm.itim.dataservices.model.policy.ProvisioningPolicy) objects.
  */

    public Collection findPoliciesForMembership(AuthenticationObject signedToken, DistinguishedName orgDName, 
                                               Membership membership)
    throws RemoteException, ApplicationException {
  
        PlatformSigner signer = new PlatformSigner();
        DistinguishedName userDN = signer.verify(signedToken);
        // The tenant for the search always comes from the signed token.
        return findPoliciesForMembership(userDN, signedToken.getTenantDN(), orgDName, membership);
    }

   // Get account profile name of a service profile
  public String getAccountProfileName(AuthenticationObject signedToken, String serviceProfile) 
  throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException {
  
         PlatformSigner signer = new PlatformSigner();
         DistinguishedName userDN = signer.verify(signedToken);
         // The token is verified, but the lookup itself uses only the token's tenant and the
         // service profile name.
         return getAccountProfileName(signedToken.getTenantDN(), serviceProfile);
  }

   /**
    * Find all the Policies for a given Membership Entry .
    * This is useful when doing account compliancy actions .<P>
    * The tenant of the signed token is used for the search.
    *
    * @param tenantDName Tenant DN
    * @param orgDName Organization Distinguished name
    * @param membership Membership constraint
    * @return Collection of Provisioning Policy  (com.ibm.itim.dataservices.model.policy.ProvisioningPolicy) objects.
    */

  public Collection findPoliciesForMembership(AuthenticationObject signedToken, DistinguishedName tenantDName, 
                            DistinguishedName orgDName, Membership membership)
      throws RemoteException, ApplicationException {

        PlatformSigner signer = new PlatformSigner();
        DistinguishedName userDN = signer.verify(signedToken);
         // The tenantDName argument is not used; the token's tenant is passed on instead.
         return findPoliciesForMembership(userDN, signedToken.getTenantDN(), orgDName, membership);                                  
     }

    // Not implemented; always returns null.
    public Collection testPolicyActivation(AuthenticationObject signedToken, 
                                           DistinguishedName policy) 
         throws RemoteException, AuthorizationException, AppProcessingException 
    { 
        return null;
    }

    // Not implemented; always returns null.
    public Collection testPolicyActivation(AuthenticationObject signedToken, 
                                               com.ibm.itim.dataservices.model.policy.ProvisioningPolicy policy, 
                                               DistinguishedName container) 
         throws RemoteException, AuthorizationException, AppProcessingException    
    { 
        return null;
    }

   // Not implemented; always returns null.
   public Collection testPolicyDeActivation(final AuthenticationObject signedToken, final DistinguishedName policy)
                                             throws RemoteException, AuthorizationException, AppProcessingException {
     return null;
   }

   // Not implemented; always returns null.
   public Collection testPolicyChange(AuthenticationObject signedToken, com.ibm.itim.dataservices.model.policy.ProvisioningPolicy policy)
        throws RemoteException, AuthorizationException, AppProcessingException { 
          return null;
    }

  /**
  * Get the compliance issues associated with the given assignementID.
  * 
  * @param signedToken - api user identity
  * @param assignmentId - given workitem assignment-id.
  *
  * @return List of com.ibm.itim.dataservices.model.domain.ComplianceIssue
  * @exception AuthorizationException
  * @exception ApplicationException
  */

    public List getComplianceIssues(AuthenticationObject signedToken, 
           long assignmentId) throws AuthorizationException, ApplicationException, RemoteException
    {
        // Returns the compliance issues of the account linked to a work item, after confirming
        // that the caller may act on that item.
        final PlatformSigner signer = new PlatformSigner();
        final DistinguishedName userDN = signer.verify(signedToken);
        AssignmentEntity assigEntity;
        
        try{  
            // getAssignment returns null for an unknown id, which is turned into
            // WORK_ITEM_NOT_FOUND with the id as token.
            assigEntity = AssignmentEntity.getAssignment(assignmentId);
            
            if (assigEntity == null) {
               throw new ApplicationException(WORK_ITEM_NOT_FOUND,String.valueOf(assignmentId));
            }
         
            // Do owner check
            final boolean isAdmin = isSystemAdmin(getSystemUserByDN(userDN));
                    
            if (!(isAdmin))
            {
                // A null owner list is treated as an error rather than as "no owners".
                final Collection potentialOwners = assigEntity.getPotentialOwners(true);
                if (potentialOwners == null) {
                    throw new ApplicationException(
                        "com.ibm.itim.workflow.WORKITEM_OWNER_LIST_NOT_FOUND_E",
                        new Object[]{Long.toString(assignmentId)});
                }
                
                // Potential owners are person DNs, so the caller's system-user DN is first mapped
                // to its owning person.
                final DistinguishedName personDN = getSystemUserOwner(userDN);
                if (!potentialOwners.contains(personDN)) {
                    throw new AuthorizationException(NOT_AN_OWNER,String.valueOf(assignmentId));
                }
            }
         
        }
        catch (AppProcessingException e) {
            // AppProcessingException from the user and role lookups is rewrapped as
            // ApplicationException with the same message id and tokens.
            trace.exception(Level.DEBUG_MIN, CLASS_NAME, "getComplianceIssues", e);
            throw new ApplicationException(e.getMessageId(), 
                                            e.getTokens(), e);
        } 
        catch (WorkflowException e) {
            trace.exception(Level.DEBUG_MIN, CLASS_NAME, "getComplianceIssues", e);
            throw new ApplicationException(e.getMessageId(), 
                                            e.getTokens(), e);
        }
        
        // The fetch runs outside the try; the private overload already throws
        // ApplicationException.
        return getComplianceIssues(assigEntity);
   
    }

  /**
  * Get the compliance Account associated with the given assignementID.
  * 
  * @param signedToken - api user identity
  * @param assignmentId - given workitem assignment-id.
  *
  * @return Account com.ibm.itim.dataservices.model.domain.Account 
  * @exception AuthorizationException
  * @exception ApplicationException
  */

    public Account getComplianceAccount( AuthenticationObject signedToken, 
         long assignmentId) throws AuthorizationException, ApplicationException, RemoteException
    {
        // Returns the account named by the work item's compliance alerts, with the same
        // admin-or-owner test as getComplianceIssues.
        final PlatformSigner signer = new PlatformSigner();
        final DistinguishedName userDN = signer.verify(signedToken);
        AssignmentEntity assigEntity;
        
        try{  
            assigEntity = AssignmentEntity.getAssignment(assignmentId);
            
            if (assigEntity == null) {
               throw new ApplicationException(WORK_ITEM_NOT_FOUND,String.valueOf(assignmentId));
            }
         
            // Do owner check
         
            final boolean isAdmin = isSystemAdmin(getSystemUserByDN(userDN));
                    
            if (!(isAdmin))
            {
                final Collection potentialOwners = assigEntity.getPotentialOwners(true);
                if (potentialOwners == null) {
                    throw new ApplicationException(
                        "com.ibm.itim.workflow.WORKITEM_OWNER_LIST_NOT_FOUND_E",
                        new Object[]{Long.toString(assignmentId)});
                }
                
                // The owner list is compared with the caller's person DN, not with the system-user
                // DN.
                final DistinguishedName personDN = getSystemUserOwner(userDN);
                if (!potentialOwners.contains(personDN)) {
                    throw new AuthorizationException(NOT_AN_OWNER,String.valueOf(assignmentId));
                }
               
            }
         
         
        }
        catch (AppProcessingException e) {
            trace.exception(Level.DEBUG_MIN, CLASS_NAME, "getComplianceAccount", e);
            throw new ApplicationException(e.getMessageId(), 
                                            e.getTokens(), e);
        } 
        catch (WorkflowException e) {
            trace.exception(Level.DEBUG_MIN, CLASS_NAME, "getComplianceAccount", e);
            throw new ApplicationException(e.getMessageId(), 
                                            e.getTokens(), e);
        }
        
        // Delegates to the private overload, which takes the account from the first compliance
        // alert of the activity.
        return getComplianceAccount(assigEntity);
   
    }

  

  /**
  * correct the compliance issues associated with the given assignmentId.
  * 
  * @param signedToken - api user identity
  * @param assignmentId - given workitem assignment-id.
  * @param explanation - comment recorded in the workflow for this correction
  *
  * @return always -1
  * @exception AuthorizationException
  * @exception ApplicationException
 */

    public long correctComplianceIssues(AuthenticationObject signedToken, 
      long assignmentId, String explanation ) throws AuthorizationException, ApplicationException, RemoteException
    {

      // Nothing reassigns processId, so this method returns -1.
      long processId = -1;
      try{

        final PlatformSigner signer = new PlatformSigner();
        final DistinguishedName userDN = signer.verify(signedToken);

        AssignmentEntity assigEntity = AssignmentEntity.getAssignment(assignmentId);

        if (assigEntity == null) {
              throw new ApplicationException(WORK_ITEM_NOT_FOUND,String.valueOf(assignmentId));
          }
        // Do same checks as in completeActivity: start
           final boolean isAdmin = isSystemAdmin(getSystemUserByDN(userDN));
               if (!(isAdmin))
               {
                   final Collection potentialOwners = assigEntity.getPotentialOwners(true);
                   if (potentialOwners == null) {
                       throw new ApplicationException(
                           "com.ibm.itim.workflow.WORKITEM_OWNER_LIST_NOT_FOUND_E",
                           new Object[]{Long.toString(assignmentId)});
                   }
                   
                   final DistinguishedName personDN = getSystemUserOwner(userDN);
                   if (!potentialOwners.contains(personDN)) {
                       throw new AuthorizationException(NOT_AN_OWNER,String.valueOf(assignmentId));
                   }
                   // do not allow the completion  of the work item if already locked by
                   // someone else.
                   DistinguishedName lockOwner = assigEntity.getValueObject().getLockOwner();
                   if (lockOwner != null && !lockOwner.equals(personDN)) {
                           throw new ApplicationException("com.ibm.itim.workflow.WORKITEM_COMPLETE_FAIL_NOT_OWNER_E",String.valueOf(assignmentId));
                   }
               }
             // Same checks as in completeAssignment:end* 
              ActivityEntity activityEntity     = assigEntity.getActivity();
              Activity       activity           = activityEntity.getValueObject();
              final long parentProcessId        = activity.getProcessId();
              final long activityId             = activity.getId();
              final ComplianceIssueManager mgr  = ComplianceIssueManager.getInstance();

              // Corrects all issues tied to this activity on behalf of the caller.
              mgr.correctIssues(activityId, userDN);
                  
              // Records the explanation as an information event under the parent process and this
              // activity.
              final I18NInformationEventAudit infoEvent = new I18NInformationEventAudit(explanation, null);
              infoEvent.setProcessId(parentProcessId);
              infoEvent.setActivityId(activityId);
              activityEntity.auditEvent(infoEvent);
                  
             //Sets this explanation in the workflow
             activityEntity.setResult(activity.getResult(), explanation);
          }
          catch (AppProcessingException e) {
            trace.exception(Level.DEBUG_MIN, CLASS_NAME, "correctComplianceIssues", e);
            throw new ApplicationException(e.getMessageId(), 
                                            e.getTokens(), e);
          } 
          catch (WorkflowException e) {
            trace.exception(Level.DEBUG_MIN, CLASS_NAME, "correctComplianceIssues", e);
            throw new ApplicationException(e.getMessageId(), 
                                            e.getTokens(), e);
          }
          catch (WorkflowExtensionException e) {
            // Failures from ComplianceIssueManager arrive as WorkflowExtensionException and are
            // rewrapped like the others.
            trace.exception(Level.DEBUG_MIN, CLASS_NAME, "correctComplianceIssues", e);
            throw new ApplicationException(e.getMessageId(), 
                                            e.getTokens(), e);
          }
        
        return processId;
   
    }

    /**
     * Same as the three-argument form, but only the issues given in complianceIssues are passed to
     * the correction; the return value is also -1.
     */
    public long correctComplianceIssues(AuthenticationObject signedToken, 
          long assignmentId, String explanation, Map complianceIssues) throws AuthorizationException, ApplicationException, RemoteException
    {
      long processId = -1;
      try{  
          final PlatformSigner signer = new PlatformSigner();
          final DistinguishedName userDN = signer.verify(signedToken);
          
          // Unknown assignment ids are refused before any rights checks.
          AssignmentEntity assigEntity = AssignmentEntity.getAssignment(assignmentId);
          
          if (assigEntity == null) {
             throw new ApplicationException(WORK_ITEM_NOT_FOUND,String.valueOf(assignmentId));
          }
       
          // Do same checks as in completeAssignment
       
          
          final boolean isAdmin = isSystemAdmin(getSystemUserByDN(userDN));
          
          if (!(isAdmin))
          {
              final Collection potentialOwners = assigEntity.getPotentialOwners(true);
              if (potentialOwners == null) {
                  throw new ApplicationException(
                      "com.ibm.itim.workflow.WORKITEM_OWNER_LIST_NOT_FOUND_E",
                      new Object[]{Long.toString(assignmentId)});
              }
              
              final DistinguishedName personDN = getSystemUserOwner(userDN);
              if (!potentialOwners.contains(personDN)) {
                  throw new AuthorizationException(NOT_AN_OWNER,String.valueOf(assignmentId));
              }
              // do not allow the completion  of the work item if already locked by
              // someone else.
              DistinguishedName lockOwner = assigEntity.getValueObject().getLockOwner();
              if (lockOwner != null && !lockOwner.equals(personDN)) {
                      throw new ApplicationException("com.ibm.itim.workflow.WORKITEM_COMPLETE_FAIL_NOT_OWNER_E",String.valueOf(assignmentId));
              }
          }
          
          // get the account which has been modified.
          Account account= getComplianceAccount(assigEntity);
          
          
          // capture the IDs for the audit event
             ActivityEntity activityEntity     = assigEntity.getActivity();
             Activity       activity           = activityEntity.getValueObject();
             final long parentProcessId        = activity.getProcessId();
             final long activityId             = activity.getId();
             final ComplianceIssueManager mgr  = ComplianceIssueManager.getInstance();
             // The map selects which issues to correct, in place of all issues of the activity.
             mgr.correctIssues(activityId, userDN, complianceIssues);
              processId = -1;
   
            
            // The explanation is audited and then set as the activity result text, as in the
            // three-argument form.
            final I18NInformationEventAudit infoEvent = new I18NInformationEventAudit(explanation, null);
            infoEvent.setProcessId(parentProcessId);
            infoEvent.setActivityId(activityId);
            activityEntity.auditEvent(infoEvent);
                
               //Sets this explanation in the workflow
               activityEntity.setResult(activity.getResult(), explanation);
          
       } catch (AppProcessingException e) {
            trace.exception(Level.DEBUG_MIN, CLASS_NAME, "correctComplianceIssues", e);
            throw new ApplicationException(e.getMessageId(), 
                                            e.getTokens(), e);
        } 
        catch (WorkflowException e) {
            trace.exception(Level.DEBUG_MIN, CLASS_NAME, "correctComplianceIssues", e);
            throw new ApplicationException(e.getMessageId(), 
                                            e.getTokens(), e);
        }
        catch (WorkflowExtensionException e) {
            trace.exception(Level.DEBUG_MIN, CLASS_NAME, "correctComplianceIssues", e);
            throw new ApplicationException(e.getMessageId(), 
                                            e.getTokens(), e);
        }
        return processId;  
    }

  // implementation is private so as to be shared among methods
  // being exposed through the interface        
  
  /**
  * Internal implementation of the Provisioning Policy Manager interface: {@link #isOperationAllowed}
  */
  private boolean isOperationAllowed(DistinguishedName userDN, String parent_dn, String operation)
            throws RemoteException {

    // Answers whether the caller may perform an operation on provisioning policies in the given
    // container. The tenant for the custom-class lookup comes from the container's own directory
    // object.
    DistinguishedName parentDName = new DistinguishedName(parent_dn);
    DirectoryObjectEntity parent = null;

    try {

        OrganizationalContainerSearch containerSearch = new OrganizationalContainerSearch();
        parent = containerSearch.lookup(parentDName);

        final String customClass = getProvPolicyCustomClass(parent.getDirectoryObject().getTenantDN());
        containerSearch = null;

        // The class-level check uses the provisioning-policy custom class, so it covers every
        // policy in that container and not one entry.
        return AccessAuthorityHelper.isClassOperationAllowed(
            userDN, parent, customClass, operation);

    } catch (ObjectNotFoundException oe) {
        // Lookup or directory failures are logged, and the method falls through to false, so
        // callers cannot tell a denial from a failure.
        logErrorAndTraceException("isOperationAllowed", oe, "In ProvisioningPolicyManagerBean.isOperationAllowed()-- "+"Finder Exception - Parent container Not Found, ParentDN : "+
        parentDName.getAsString());
    }catch (ModelCommunicationException oe) {
        logErrorAndTraceException("isOperationAllowed", oe, "In ProvisioningPolicyManagerBean.isOperationAllowed()-- ModelCommunicationException in getting parent : "+parentDName.getAsString());
        
    }
    return false;

	}


/**
* Internal implementation of the Provisioning Policy Manager interface: {@link #getAttributeRightsForView}
*/
    private Map getAttributeRightsForView(DistinguishedName userDN, DistinguishedName policyDN, 
                                                   DistinguishedName parentDN)
                                throws AppProcessingException, RemoteException {
    	
       // Returns the attribute-rights map: on the stored policy when policyDN is given, otherwise
       // on the container for the policy custom class. verifyAuthority later reads values such as
       // "w" or "rw" from this kind of map.
       Map accessRights = new HashMap();
       AccessAuthority accessAuth = new AccessAuthority();
       try {

         // The caller's system user is the subject of both rights lookups.
         SystemUserEntity sysUser = AccessAuthorityHelper.getSystemUser(userDN.toString());
         
         if (policyDN != null) {
            ProvisioningPolicySearch provPolicySearch = new ProvisioningPolicySearch();
            ProvisioningPolicyEntity policyEntity = provPolicySearch.lookup(policyDN);
            accessRights = accessAuth.getOperationsAllowedForAttributes(sysUser, policyEntity);

         } else {
              // For add operation , get the Profile from parent since policy is not yet created.
              OrganizationalContainerSearch orgSearch = new OrganizationalContainerSearch();
              // For the add case there is no policy entry yet, so rights come from the container
              // and the class that new policies would have.
              OrganizationalContainerEntity containerEntity = orgSearch
                  .lookup(parentDN);
              DistinguishedName tenantDN = containerEntity.getDirectoryObject().getTenantDN();
              final String customClass = getProvPolicyCustomClass(tenantDN);
              accessRights = accessAuth.getOperationsAllowedForAttributes(sysUser, containerEntity, customClass);
          }

        return accessRights;
       } catch (ModelException e) {
           // Every ModelException, lookup or directory failure alike, is logged and rewrapped with
           // its message id and tokens.
           logErrorAndTraceException("getAttributeRightsForView", e, "getAttributeRightsToModify by nuserDN :"+userDN+
               "on Provisioning Policy, DN: " + policyDN);
           throw new AppProcessingException(e.getMessageId(), e.getTokens(), e);
       }

 
  }
       
  /**
  * Internal implementation of the Provisioning Policy Manager interface: {@link #getProvisioningPolicy} 
  */

   private com.ibm.itim.dataservices.model.policy.ProvisioningPolicy getProvisioningPolicy (
                                             DistinguishedName userDN, 
                                             String parentDN, String policyDN) 
                    throws RemoteException, AppProcessingException {
       // Returns a policy after checking search permission. Without parentDN the policy is loaded
       // first and its own parent is checked. With parentDN the container is checked, then the
       // policy is loaded and its actual parent is checked too.
       com.ibm.itim.dataservices.model.policy.ProvisioningPolicy provPolicy = null;
       ProvisioningPolicyEntity provPolicyEntity = null;
       DirectoryObjectEntity parent = null;
       DistinguishedName parentDName = null;
       
       final String accessOperation = SEARCH;

        try {
            ProvisioningPolicySearch provPolicySearch = new ProvisioningPolicySearch();
            DistinguishedName dName = new DistinguishedName(policyDN);
            
            // Loading the policy first supplies the parent for the check without trusting a
            // caller-given container.
            if(parentDN == null){
              provPolicyEntity = provPolicySearch.lookup(dName);
              provPolicy = (com.ibm.itim.dataservices.model.policy.ProvisioningPolicy) provPolicyEntity.getDirectoryObject();
              parent = provPolicyEntity.getParent();
            }else{        
	           parentDName = new DistinguishedName(parentDN);
	           OrganizationalContainerSearch containerSearch = new OrganizationalContainerSearch();
	           parent = containerSearch.lookup(parentDName);
	           containerSearch = null;
            }

            // The tenant is read from the parent entry, so the custom class matches the tenant
            // that holds the policy.
            final String customClass = getProvPolicyCustomClass(parent.getDirectoryObject().getTenantDN());

            if (!AccessAuthorityHelper.isClassOperationAllowed(userDN, parent, customClass, accessOperation)) {
               logDebug("getProvisioningPolicy", "\nOperation :" + accessOperation
                    +"\nuserDN :" +userDN+"on Provisioning Provisioning Policy is not allowed.");
              throw new AppProcessingException("com.ibm.itim.authorization.OPERATION_NOT_ALLOWED", new Object[] {accessOperation});
             }
    
              // Only the parentDN == null path has loaded the policy already; that path needs a
              // single check.
              if(provPolicyEntity != null) {
               return provPolicy;
              }
    
              provPolicyEntity = provPolicySearch.lookup(dName);
              provPolicy = (com.ibm.itim.dataservices.model.policy.ProvisioningPolicy) provPolicyEntity.getDirectoryObject();
    
              // With an explicit parent, permission is needed on both the given container and the
              // policy's real parent.
              if (!AccessAuthorityHelper.isClassOperationAllowed(userDN, provPolicyEntity.getParent(), customClass, accessOperation)) {
                throw new AppProcessingException("com.ibm.itim.authorization.OPERATION_NOT_ALLOWED", new Object[] {accessOperation});
              }
              logDebug("getProvisioningPolicy", "In ProvisioningPolicyManagerBean.getProvisioningPolicy(), by user - User DN : "+
                userDN+", on Policy DN : "+policyDN);
              provPolicySearch = null;
              
              return provPolicy;

       
        }catch (ObjectNotFoundException ne) {
            logErrorAndTraceException("getProvisioningPolicy", ne, "In ProvisioningPolicyManagerBean.getProvisioningPolicy(), by user - User DN : "+
                    userDN+" ObjectNotFoundException " );
            throw new AppProcessingException(ne.getMessageId(), ne.getTokens(), ne);
        }
        catch (ModelIntegrityException ne) {
            logErrorAndTraceException("getProvisioningPolicy", ne, "In ProvisioningPolicyManagerBean.getProvisioningPolicy(), by user - User DN : "+
            		userDN+" ModelIntegrityException " );
            throw new AppProcessingException(ne.getMessageId(), ne.getTokens(), ne);
        }
        catch (ModelCommunicationException me) {
            logErrorAndTraceException("getProvisioningPolicy", me, "In ProvisioningPolicyManagerBean.getProvisioningPolicy(), by user - User DN : "+
                    userDN+" Naming Exception - Error in  getting the ProvisioningPolicyHome");
            throw new AppProcessingException(me.getMessageId(), me.getTokens(),me);

        }

    }

 /**
  * Internal implementation of the Provisioning Policy Manager interface: {@link #getAllAttributesOfServiceProfile}
  */
 private Collection getAllAttributesOfServiceProfile(DistinguishedName userDN, String serviceProfile)
          throws RemoteException, AppProcessingException  {
 
       // Resolves the tenant from the caller's DN through the DIT naming authority, not from the
       // token.
       Collection accountAttrNames = null;
       SystemLog systemLogger = SystemLog.getInstance();

       try{
          NamingAuthority namer = DITLayoutManager.getInstance().getLayout().getNamingAuthority();
          DistinguishedName tenantDN = namer.getTenantDN (userDN);

          com.ibm.itim.dataservices.model.ProfileLocator locator = new com.ibm.itim.dataservices.model.ProfileLocator();
          com.ibm.itim.dataservices.model.ServiceProfile op = (com.ibm.itim.dataservices.model.ServiceProfile)
          locator.getProfileByName(tenantDN, serviceProfile);
          // The service profile names its account profile; a null or blank name ends the call with
          // ACCOUNT_PROFILE_NOT_FOUND, with the service profile name as token.
          String accountProfile = op.getAccountProfileName();
          op = null;

          if(accountProfile == null || accountProfile.trim().length() == 0)
	             throw new AppProcessingException("com.ibm.itim.apps.ejb.policy.ACCOUNT_PROFILE_NOT_FOUND", new Object[]{serviceProfile});

          ModelSchema ms = new ModelSchema();
          // The schema attributes of the account profile's object class are the result.
          accountAttrNames = ms.getObjectSchemaAttributes(tenantDN, accountProfile);
          ms = null;

          return accountAttrNames;
       }catch(SchemaException ne){
           logErrorAndTraceException("getAllAttributesOfServiceProfile", ne, null);
          // Schema failures are turned into a message id and tokens; the cause is not attached.
          StandardExceptionParameters sep = new StandardExceptionParameters(ne);
          throw new AppProcessingException(sep.getMessageId(), sep.getTokens());
        }   

 }

 /**
  * Returns the attribute mapped to the account password of the account profile
  * of the given service profile, or null if there is none.
  */

 public String getPasswordAttribute(AuthenticationObject signedToken, String serviceProfile)
      throws ApplicationException {
         
        // Maps "erpassword" through the account profile of the given service profile and returns
        // the mapped attribute name. The result is null when the service profile is missing, its
        // account profile name is blank, or no mapping exists.
        PlatformSigner signer = new PlatformSigner();
        final DistinguishedName userDN = signer.verify(signedToken);
        DistinguishedName tenantDN = signedToken.getTenantDN();
              
        String mappedPwdAttr = null;
        com.ibm.itim.dataservices.model.ProfileLocator locator = new com.ibm.itim.dataservices.model.ProfileLocator();
        com.ibm.itim.dataservices.model.ServiceProfile op = (com.ibm.itim.dataservices.model.ServiceProfile)
           locator.getProfileByName(tenantDN, serviceProfile);
        if(op != null) {
          String accountProfile = op.getAccountProfileName();
          if(accountProfile != null && accountProfile.trim().length() > 0){
            com.ibm.itim.dataservices.model.ObjectProfile objProfile = 
               locator.getProfileByName(tenantDN, accountProfile);
            // Looks up which attribute the account profile maps to the standard password attribute
            // name.
            mappedPwdAttr = objProfile.getMappedAttribute("erpassword");
            
          }
        }
        if(mappedPwdAttr != null){
          return mappedPwdAttr;
        }else{
          // A missing mapping is only traced, and null is returned instead of an exception.
          logDebug("getMappedPasswordAttrName", "Map Attr for password attr of account of service profile, " +
          serviceProfile + " does not exist");
          return null;
        }
        
      }

   private Collection findPoliciesForMembership(
                                           DistinguishedName userDName, DistinguishedName tenantDName,                                                   DistinguishedName orgDName,                                                    Membership membership)  throws RemoteException {
      // Searches the subtree under tenant plus organization for non-draft policies matching the
      // membership with non-exact matching, and returns their policy objects. Any exception is
      // logged and the policies gathered so far are returned, possibly none.
      final Collection collection = new Vector();
      SearchResults col = null;
      
      try {
          // Search base is tenant followed by orgDName; subtree scope also takes in nested
          // containers.
          final CompoundDN compDN = new CompoundDN(tenantDName);
          compDN.append(orgDName);
          SearchParameters params = new SearchParameters();
          params.setScope(SearchParameters. SUBTREE_SCOPE);
          
          //search for specific policies but not drafts
          Boolean useExactMatch = new Boolean(false);
          Boolean showDrafts = new Boolean(false);
          
          ProvisioningPolicySearch polSearch = new ProvisioningPolicySearch();
          col = polSearch.searchByMembership(compDN, membership,
              useExactMatch, showDrafts, params);
          // An empty or null result simply returns the empty Vector.
          if(col != null && !col.isEmpty()){
            SearchResultsIterator it = col.iterator();
            while(it.hasNext()){
              ProvisioningPolicyEntity entity = (ProvisioningPolicyEntity)it.next();
              collection.add(entity.getDirectoryObject());
            }
            return collection;
          }else{
            return collection;
          }
      } catch (Exception e) {
          logErrorAndTraceException("findPoliciesForMembership", e, null);
          return collection;
      } finally{
        // Results are closed on every path, including the exception path that returns a partial
        // collection.
        if(col != null)
           col.close();
      }
  }

  /**
   * Returns the account profile name of the named service profile in the given tenant, with no
   * blank check.
   */
  private String getAccountProfileName(DistinguishedName tenantDN, String serviceProfile)
          throws RemoteException, AppProcessingException    {

      String accountProfileName = null;
      com.ibm.itim.dataservices.model.ProfileLocator locator = new com.ibm.itim.dataservices.model.ProfileLocator();
      com.ibm.itim.dataservices.model.ServiceProfile sp = (com.ibm.itim.dataservices.model.ServiceProfile) locator.getProfileByName(tenantDN, serviceProfile);
   
      accountProfileName = sp.getAccountProfileName();
     
      return accountProfileName;
  }

 // end of private implementations exposed through the public API
 private List getComplianceIssues(AssignmentEntity assigEntity) throws ApplicationException{
      
      // Finds the issues an activity's compliance alerts point to. It reads the account from the
      // first alert and keeps those of that account's issues whose DN some alert references.
      try{
       // First pick the activity id and fetch its CA
       // so as to obtain account DN from it:
       
         assigEntity.getInputParameters();
         // The id here is the activity id behind the assignment, and it is the key for the alert
         // store.
         long assignmentId = assigEntity.getActivity().getId() ;      
         Collection CAs =  ComplianceAlertStore.getInstance().getByActivity(assignmentId); 
         // Takes the account from the first alert only; an empty alert collection makes next()
         // throw NoSuchElementException.
         ComplianceAlertRawItem CA = (ComplianceAlertRawItem)CAs.iterator().next();   
         DistinguishedName accountDN = CA.getAccountDN();
         AccountSearch acctSearch = new AccountSearch();
         AccountEntity accountEntity = acctSearch.lookup(accountDN);
         // All of the account's issues are loaded and then narrowed down by the alert DNs
         // collected below.
         Collection complianceIssues = accountEntity.getComplianceIssues();

         //Using account DN get a collection of ComplianceIssues
         //and keep those whose DN is referenced by the compliance alerts
         //of this activity.

         
			Iterator ite = CAs.iterator(); //fetch the list of all the CAs pertaining to this activity

         // Separate out the issuedn's from this list
           
        	Collection complianceIssueDNs = new Vector();
			// Collects the issue DN of every alert of this activity.
			while(ite.hasNext()){
				CA = (ComplianceAlertRawItem) ite.next();
				complianceIssueDNs.add(CA.getIssueDN());
			}
		
			ite= complianceIssues.iterator();
	         List assignmentsComplianceIssues = new ArrayList();
	         ComplianceIssue complianceIssue = null;

	         // Keeps the account's issues referenced by an alert, in the account's order. Example:
	         // account issues I1, I2, I3 and alerts on I1 and I3 give [I1, I3].
	         while (ite.hasNext())
	            {
	               final DirectoryObjectEntity dirObjectEntity = (DirectoryObjectEntity)ite.next();
	               complianceIssue = (ComplianceIssue)dirObjectEntity.getDirectoryObject();

	               final DistinguishedName complianceIssueDN = complianceIssue.getDistinguishedName();
	               if(complianceIssueDNs.contains(complianceIssueDN))
	                  assignmentsComplianceIssues.add(complianceIssue);  

	            }
	         return assignmentsComplianceIssues;
      }catch( ModelCommunicationException e){
          trace.exception(Level.DEBUG_MIN, CLASS_NAME, "getComplianceIssues", e); //NON-NLS-1$
          throw new ApplicationException(e.getMessageId(),
                                         e.getTokens(), e);
         
      }
      catch( ObjectNotFoundException e){
          trace.exception(Level.DEBUG_MIN, CLASS_NAME, "getComplianceIssues", e); //NON-NLS-1$
          throw new ApplicationException(e.getMessageId(),
                                         e.getTokens(), e);
         
      }
      catch (WorkflowException e)
      {
         trace.exception(Level.DEBUG_MIN, CLASS_NAME, "getComplianceIssues", e); //NON-NLS-1$
         throw new ApplicationException(e.getMessageId(),
                                         e.getTokens(), e);
      }
      catch (EntityFailure e)
      {
         trace.exception(Level.DEBUG_MIN, CLASS_NAME, "getComplianceIssues", e); //NON-NLS-1$
         throw new ApplicationException(e.getMessageId(),
                                         e.getTokens(), e);
      } 
   }
 //end of  private api getComplianceIssues(AssignmentEntity assigEntity)

/*
* Internal private api used to implement the public
*  api getComplianceAccount
*/

   private Account getComplianceAccount(AssignmentEntity assigEntity) throws AuthorizationException, ApplicationException{
      
      // Returns the account named by the first compliance alert of the assignment's activity.
      try{
         assigEntity.getInputParameters();
         long assignmentId = assigEntity.getActivity().getId() ;
         // First pick the activity id and fetch its CA
         // so as to obtain account DN from it:   
         
  			Collection CAs =  ComplianceAlertStore.getInstance().getByActivity(assignmentId); 
  			// As in getComplianceIssues, an activity without alerts makes next() throw
  			// NoSuchElementException.
  			ComplianceAlertRawItem CA = (ComplianceAlertRawItem)CAs.iterator().next();   
  			DistinguishedName accountDN = CA.getAccountDN();
  			AccountSearch accountSearch = new AccountSearch();
			AccountEntity accountEntity = accountSearch.lookup(CA.getAccountDN());
			return (Account)accountEntity.getDirectoryObject();
      }catch( ModelCommunicationException e){
          trace.exception(Level.DEBUG_MIN, CLASS_NAME, "getComplianceAccount", e); //NON-NLS-1$
          throw new ApplicationException(e.getMessageId(),
                                         e.getTokens(), e);
         
      }
      catch( ObjectNotFoundException e){
          trace.exception(Level.DEBUG_MIN, CLASS_NAME, "getComplianceAccount", e); //NON-NLS-1$
          throw new ApplicationException(e.getMessageId(),
                                         e.getTokens(), e);
         
      }
      catch (WorkflowException e)
      {
         trace.exception(Level.DEBUG_MIN, CLASS_NAME, "getComplianceIssues", e); //NON-NLS-1$
         throw new ApplicationException(e.getMessageId(),
                                         e.getTokens(), e);
      }
      catch (EntityFailure e)
      {
         trace.exception(Level.DEBUG_MIN, CLASS_NAME, "getComplianceIssues", e); //NON-NLS-1$
         throw new ApplicationException(e.getMessageId(),
                                         e.getTokens(), e);
      } 
   }
   //end of  private api getComplianceAccount(AssignmentEntity assigEntity)


  private SystemUser getSystemUserByDN(DistinguishedName userDN) throws AppProcessingException {
     // Loads the system user for a DN; a missing user or a directory failure becomes
     // AppProcessingException with the model message id.
     final SystemLog systemLogger = SystemLog.getInstance();
     SystemUser systemUser = null;

        try {
        

           SystemUserSearch systemUserSearch = new SystemUserSearch();
           SystemUserEntity systemUserEntity = systemUserSearch.lookup(userDN);
           systemUser = (SystemUser) systemUserEntity.getDirectoryObject();
           return systemUser;

        } catch (ModelCommunicationException e) {
         trace.exception(Level.DEBUG_MIN, CLASS_NAME, "getSystemUserByDN", e); 
         throw new AppProcessingException(e.getMessageId(), 
                                         e.getTokens(), e);
        } catch (ObjectNotFoundException e) {
         trace.exception(Level.DEBUG_MIN, CLASS_NAME, "getSystemUserByDN", e); 
         throw new AppProcessingException(e.getMessageId(), 
                                         e.getTokens(), e);
        }
    }

    /**
     * Maps a system user to the DN of its owning person, the form used in work-item owner lists
     * and lock owners.
     */
    private DistinguishedName getSystemUserOwner(final DistinguishedName systemUserDN) 
        throws ApplicationException {
        DistinguishedName personDN = null;

        try {
              SystemUserEntity systemUserEntity = 
                ModelObjectHelper.getSystemUser(systemUserDN);
              personDN = systemUserEntity.getOwner()
                   .getDistinguishedName();
              return personDN;

         } catch (ModelCommunicationException e) {
         trace.exception(Level.DEBUG_MIN, CLASS_NAME, "getSystemUserOwner", e); 
         throw new ApplicationException(e.getMessageId(), 
                                         e.getTokens(), e);
        } catch (ObjectNotFoundException e) {
         trace.exception(Level.DEBUG_MIN, CLASS_NAME, "getSystemUserOwner", e); 
         throw new ApplicationException(e.getMessageId(), 
                                         e.getTokens(), e);

         } catch (ModelIntegrityException e) {
         trace.exception(Level.DEBUG_MIN, CLASS_NAME, "getSystemUserOwner", e); 
         throw new ApplicationException(e.getMessageId(), 
                                         e.getTokens(), e);
         }
    }

  /**
   * Looks up each role DN of the user in turn and stops at the first role in the admin category. A
   * user with no roles is not an admin.
   */
  private boolean isSystemAdmin(final SystemUser user)
          throws AppProcessingException
    {
        final SystemLog systemLogger = SystemLog.getInstance();
        
        try {
                Collection systemRoles = user.getRoles();
                
                final Iterator ite = systemRoles.iterator();
                while (ite.hasNext() )
                {
                    final DistinguishedName dn = (DistinguishedName)ite.next();
                    // One directory lookup per role; a role DN that no longer resolves throws
                    // instead of being skipped.
                    final SystemRoleSearch systemRoleSearch = new SystemRoleSearch();
                    SystemRoleEntity systemRoleEntity = 
                        systemRoleSearch.lookup(dn);
                    SystemRole systemRole =
                        systemRoleEntity.getDirectoryObject();
                    // category 3 is the administrator role
                    if (systemRole.getCategory() == 3) {
                        return true;
                    }
                } 
                return false;
        } catch (ModelCommunicationException e) {
         trace.exception(Level.DEBUG_MIN, CLASS_NAME, "isSystemAdmin", e); 
         throw new AppProcessingException(e.getMessageId(), 
                                         e.getTokens(), e);
        } catch (ObjectNotFoundException e) {
         trace.exception(Level.DEBUG_MIN, CLASS_NAME, "isSystemAdmin", e); 
         throw new AppProcessingException(e.getMessageId(), 
                                         e.getTokens(), e);
        }
    }

	/*
	 * This method checks if a policy is ITIM default policy.
	 * @return true  If the DN of the policy's RDN is the default policy RDN.
	 */
  private boolean isDefaultITIMPolicy(DistinguishedName policyDN)
  {
      // The RDN is the text before the first comma; for "erglobalid=X,ou=a" it is "erglobalid=X".
      // A DN string with no comma makes indexOf return -1, and substring then throws
      // StringIndexOutOfBoundsException.
      String strPolicyDN = policyDN.getAsString();
      String policyRDN = strPolicyDN.substring(0, strPolicyDN.indexOf(","));
      if (policyRDN.equals(DEFAULT_ITIM_POLICY_RDN))
      {
          trace.text(Level.DEBUG_MAX, CLASS_NAME, "isDefaultITIMPolicy", 
              new StringBuffer()
              .append("The policy with DN = ").append(policyDN).append(" is Default provisioning policy for ITIM. ").toString());
          return true;
      }
      else
      {
          trace.text(Level.DEBUG_MAX, CLASS_NAME, "isDefaultITIMPolicy", 
              new StringBuffer()
              .append("The policy with DN = ")
              .append(policyDN)
              .append(" is NOT Default provisioning policy for ITIM. ").toString());
          return false;
      }
  }

 /**
 * Submits the provisioning policy operation to the workflow.
 *
 * @param  userDN user DN of the Operator
 * @param  tenantDName tenant DN
 * @param  compDN logical containment hierarchy of the policy.
 * @param  policy the provisioning policy
 * @param  action workflow operation (Add, Modify, Remove, Enforce)
 * @param  schDate scheduled date of the process
 * @return the id of the created process
 */

	private long submitToWorkFlow( String userDN, DistinguishedName  tenantDName,
		                               CompoundDN compDN,
                                   com.ibm.itim.dataservices.model.policy.ProvisioningPolicy policy,
                                   String action, Date schDate)


    throws AppProcessingException, RemoteException {

		// Starts a system workflow process for a policy action and returns its id; every caller
		// that changes effective policies goes through here.
		long processID = 0;
		ProcessManagerHome processManagerHome = null;
        ProcessManager     process            = null;

    try {
      // The requester type "U" marks the requester as a user, identified by the caller's DN.
      final WorkflowRequester requester = new WorkflowRequester(
                "U", new DistinguishedName(userDN));

      // PolicyData carries tenant, logical chain, policy and action name; the schedule date is set
      // on it, possibly null as passed in.
      final PolicyData pData = new PolicyData(tenantDName, compDN, policy, action);
      pData.setScheduleDate(schDate);
      // The process manager home is found by name through EJBFactory, and a new ProcessManager is
      // created for each call.
      processManagerHome = (ProcessManagerHome) EJBFactory.getHome("wf_ejb.enroleejb.ProcessManagerHome", ProcessManagerHome.class);
      process = processManagerHome.create();
      processID = process.createSystemProcess(requester, pData);

      return processID;  

    }
    catch (NamingException ne) {
      // Naming and create failures are converted through StandardExceptionParameters, and the
      // cause is dropped.
      logErrorAndTraceException("submitToWorkFlow", ne, "In ProvisioningPolicyManagerBean.submitToWorkFlow(), by user - User DN : "+userDN+
               " Naming Exception - Error in  getting the ProcessManagerHome");
      final StandardExceptionParameters sep = new StandardExceptionParameters(ne);
       throw new AppProcessingException(sep.getMessageId(), sep.getTokens());
    } catch (CreateException e) {
        logErrorAndTraceException("submitToWorkFlow", e,
        "In ProvisioningManagerBean.submitToWorkFlow() by User - User DN :" + userDN
                + "Create Exception while creating ProcessManager Object");
        StandardExceptionParameters sep = new StandardExceptionParameters(e);
        throw new AppProcessingException(sep.getMessageId(), sep.getTokens());
    } catch (ModelCommunicationException e) {
        // Model failures from the process creation keep their message id and tokens.
        throw new AppProcessingException(e.getMessageId(), e.getTokens(), e);
    } catch (ObjectNotFoundException e) {
        throw new AppProcessingException(e.getMessageId(), e.getTokens(), e);
    } catch (WorkflowDefinitionException e) {
        logErrorAndTraceException("submitToWorkFlow", e,
        "In ProvisioningManagerBean.submitToWorkFlow() by User - User DN :" + userDN
                + "Create Exception while creating ProcessManager Object");
        throw new AppProcessingException(e.getMessageId(), e.getTokens(), e);
    }

	}//end submitToWorkFlow


/**
 * Save a policy as draft. An existing draft is updated in place; for a draft
 * of an existing policy a pre-existent draft is removed and recreated.
 *
 * @param signedToken object prooving the caller's identity
 * @param logicalContext the logical hierarchy of the policy to be modified or added
 * @param newProvPolicy the policy to save
 * @param originalPolicyDN if this is a draft of an already existing policy
 */
    public void saveDraftPolicy(AuthenticationObject signedToken, 
                                CompoundDN logicalContext, 
                                com.ibm.itim.dataservices.model.policy.ProvisioningPolicy newProvPolicy,
                                DistinguishedName originalPolicyDN) 
            throws RemoteException, AppProcessingException, ApplicationException {
        
        // Saves a draft in one of three ways: a policy already marked draft is updated in place; a
        // draft of an existing policy replaces any earlier draft of it; any other policy becomes a
        // new standalone draft. No workflow is used.
        try {
            PlatformSigner signer = new PlatformSigner();
            signer.verify(signedToken);
            // A policy already flagged as draft already has an entry, so it is written back with
            // update().
            if (newProvPolicy.isDraft()) {
                final ProvisioningPolicyEntity entity;
                
                entity = new ProvisioningPolicyEntity(newProvPolicy);
                entity.update();
                auditSaveDraftPolicyEvent(signedToken, entity);
            }
            else {
                if (originalPolicyDN != null) {
                    final ProvisioningPolicySearch provPolicySearch = new ProvisioningPolicySearch();
                    final ProvisioningPolicyEntity entity;
                    
                    try {
						// The original policy must exist; both failures are reported as
						// POLICY_NOT_FOUND_ERROR.
						entity = provPolicySearch.lookup(originalPolicyDN);
                    } catch (ObjectNotFoundException e) {
                        throw new AppProcessingException(POLICY_NOT_FOUND_ERROR);
                    } catch (ModelCommunicationException e) {
                        throw new AppProcessingException(POLICY_NOT_FOUND_ERROR);
                    }
                    
                    try {
                        // A policy keeps one draft: an existing one is removed before the new one
                        // is created.
                        ProvisioningPolicyEntity draftPolicyEntity = entity.getDraftPolicy();
                        if (draftPolicyEntity != null) {
                            com.ibm.itim.dataservices.model.policy.ProvisioningPolicy draftPolicy = 
                                (com.ibm.itim.dataservices.model.policy.ProvisioningPolicy)draftPolicyEntity.getDirectoryObject();
			                // the existing draft is removed and recreated from the new policy
                            draftPolicyEntity.remove();
                            // The original DN and the draft flag must be set before create so that
                            // the stored entry is a draft linked to its original.
                            newProvPolicy.setOriginalPolicyDN(originalPolicyDN);
                            newProvPolicy.setAsDraft(true);
    						ProvisioningPolicyEntity polEntity = 
                                (ProvisioningPolicyEntity)new ProvisioningPolicyFactory().create(logicalContext, newProvPolicy);
                            auditSaveDraftPolicyEvent(signedToken, polEntity);
                        }
                        else {
                            // No earlier draft: the same linking and creation, without a removal.
                            newProvPolicy.setOriginalPolicyDN(originalPolicyDN);
                            newProvPolicy.setAsDraft(true);
    						ProvisioningPolicyEntity polEntity =
                                (ProvisioningPolicyEntity)new ProvisioningPolicyFactory().create(logicalContext, newProvPolicy);
                            auditSaveDraftPolicyEvent(signedToken, polEntity);
                        }
                    } catch (ModelIntegrityException e) {
                        logErrorAndTraceException("saveDraftPolicy", e, null);
                        throw new AppProcessingException(SAVE_POLICY_ERROR, e);
                    } catch (ModelRemoveException e) {
                        logErrorAndTraceException("saveDraftPolicy", e, null);
                        throw new AppProcessingException(REMOVE_POLICY_ERROR, e);
                    }
                }
                else {
                    // New policy without an original: only the draft flag is set before creation.
                    newProvPolicy.setAsDraft(true);
                    ProvisioningPolicyEntity polEntity = 
                        (ProvisioningPolicyEntity)new ProvisioningPolicyFactory().create(logicalContext, newProvPolicy);
                    auditSaveDraftPolicyEvent(signedToken, polEntity);
                }

            }
            
		}
		catch (ModelCreationException e) {
			// Creation failures map to SAVE_POLICY_ERROR with the cause attached.
			logErrorAndTraceException("saveDraftPolicy", e, null); 
			throw new AppProcessingException(SAVE_POLICY_ERROR, e);
		}
		catch (ModelCommunicationException e) {
			logErrorAndTraceException("saveDraftPolicy", e, null); //NON-NLS-1$
			throw new AppProcessingException(DIRECTORY_SERVER_CONNECT_ERROR, e);
		}
		catch (ObjectNotFoundException e) {
			logErrorAndTraceException("saveDraftPolicy", e, null); //NON-NLS-1$
			throw new AppProcessingException(POLICY_NOT_FOUND_ERROR, e);
		}
    }

	/**
	 * Writes a SaveAsDraft audit event, taking the container from the entity's parent; failures
	 * are traced and logged, never rethrown.
	 */
	private void auditSaveDraftPolicyEvent(	AuthenticationObject signedToken,
											ProvisioningPolicyEntity policyEntity) {
		String policyName = null;
		try {
			policyName = policyEntity.getDirectoryObject().getName();

			if (AuditLog
					.isEventAuditable(
							"PolicyManagement",
							"ProvisioningPolicy",
							"SaveAsDraft")) {
				final DirectoryObjectEntity parent = policyEntity.getParent();
				PolicyMgmtEventInfo policyEventInfo = new PolicyMgmtEventInfo();

				policyEventInfo.saveDraftPolicyEventInfo(
						policyEntity.getDirectoryObject().getName(),
						policyEntity.getDistinguishedName().toString(),
						signedToken.getUserId(),
						signedToken.getUserDN().toString(),
						parent.getDirectoryObject().getName(), // Org/BU name
						parent.getDistinguishedName().toString()); // Org/BU DN

				AuditLog auditLog = AuditLog.getInstance();
				auditLog.auditEvent(policyEventInfo);
			}
		} // try
		catch (Exception e) {
			trace.exception(Level.DEBUG_MIN, CLASS_NAME, "auditSaveDraftPolicyEvent", e);

			String event = "SaveAsDraft ProvisioningPolicy";
			String msgParam[] = { event,
					"PolicyManagement",
					policyName };
			messageLogger.logError(this, "auditSaveDraftPolicyEvent",
					"com.ibm.itim.auditing.AuditLog.AUDIT_WITH_ENTITY_ERROR",
					msgParam);
		} // outer catch

	}


    /**
     * Commits the draft and activates the effective policy. 
     * @param signedToken identity of the api invoker
     * @param containerDName the container of the policy to be modified or added
     * @param newProvPolicy the new policy object
     * @param schDate scheduled date of the workflow
     */
   public void commitDraftPolicy(AuthenticationObject signedToken, DistinguishedName containerDName,
    com.ibm.itim.dataservices.model.policy.ProvisioningPolicy newProvPolicy, Date schDate )
        throws RemoteException, AppProcessingException, ApplicationException {

        // Activates a draft through a workflow: a draft with no original is submitted as "Add", a
        // draft of an existing policy as "Modify".
        PlatformSigner signer = new PlatformSigner();
        DistinguishedName userDN = signer.verify(signedToken);
        DistinguishedName tenantDName = signedToken.getTenantDN();
        // The DN string is used only in the not-found error message.
        String policyDN = newProvPolicy.getDistinguishedName().getAsString();
        CompoundDN compDN = new CompoundDN(tenantDName);

        try {

          final String customClass = getProvPolicyCustomClass(tenantDName);
	   	  OrganizationalContainerSearch containerSearch = new OrganizationalContainerSearch();
	      DirectoryObjectEntity parent = containerSearch.lookup(containerDName);
	      DistinguishedName contParentDName = parent.getParentDN();
	      // Same chain rule as deletePolicy: the container's direct parent is appended, not the
	      // top-level organization.
	      if(contParentDName.equals(tenantDName))
	      	compDN.append(containerDName); //<--- the policy is added to the top level of DIT
	      else{
	      	compDN.append(contParentDName);
	      	compDN.append(containerDName);
	      }				        
	      containerSearch = null;
	      
          long n;
          // With no original DN, rights are checked on the container as for an add; otherwise they
          // are checked on the original policy as for a modify.
          if (newProvPolicy.getOriginalPolicyDN() == null)
          {
              // Draft of a new policy
              verifyAuthority(userDN, newProvPolicy, tenantDName, containerDName, ADD);
              n = submitToWorkFlow(userDN.toString(), tenantDName, compDN, newProvPolicy, "Add", schDate);
              auditAddPolicyEvent(signedToken, newProvPolicy, parent, n);
          }
          else
          {
              // Draft of an existing policy
              verifyAuthority(userDN, newProvPolicy, tenantDName, newProvPolicy.getOriginalPolicyDN(), MODIFY);
              n = submitToWorkFlow(userDN.toString(), tenantDName, compDN, newProvPolicy, "Modify", schDate);
              // Commit of an existing policy is audited as CommitDraft; the new-policy path above
              // is audited as an add.
              auditCommitDraftEvent(signedToken, newProvPolicy, n);
          }

          return;

     }catch (RemoteException e) {
        logErrorAndTraceException("commitDraftPolicy", e,
                     "In ProvisioningPolicyManagerBean.commitDraftPolicy(), by user - User DN : "+userDN.getAsString()+
                      " Remote Exception - Error in  submitToWorkFlow() in getting processManagerBean ");
         throw new AppProcessingException("com.ibm.itim.apps.ejb.organization.PROCESSMANAGER_CREATION_ERROR");

     }catch (ModelIntegrityException e) {
          logErrorAndTraceException("commitDraftPolicy", e,
                  "In ProvisioningPolicyManagerBean.commitDraftPolicy(), by user - User DN : "+userDN.getAsString()+
          " ModelIntegrity Exception - Error in  getting the container parent ");
          throw new AppProcessingException(e.getMessageId(), e.getTokens(), e);

      }catch (ModelCommunicationException me) {
          logErrorAndTraceException("commitDraftPolicy", me,
                  "In ProvisioningPolicyManagerBean.commitDraftPolicy(), by user - User DN : "+userDN.getAsString()+
                  " Naming Exception - Error in  getting the ProvisioningPolicyHome");
          throw new AppProcessingException(me.getMessageId(), me.getTokens(), me);

      }catch (ObjectNotFoundException oe) {
          logErrorAndTraceException("commitDraftPolicy", oe,
                  "In ProvisioningPolicyManagerBean.commitDraftPolicy(), by user - User DN : "+userDN.getAsString()+
                  " Finder Exception - Policy Not Found, PolicyDN : "+policyDN);
          throw new AppProcessingException(oe.getMessageId(), oe.getTokens(), oe);
       }
  }

	/**
	 * Writes a CommitDraft audit event; the container is found by looking up the policy by DN, and
	 * a lookup failure is caught like any other audit error.
	 */
	private void auditCommitDraftEvent(	AuthenticationObject signedToken,
										com.ibm.itim.dataservices.model.policy.ProvisioningPolicy policy,
										long pid) {
		String policyName = null;
		try {
			policyName = policy.getName();

			if (AuditLog.isEventAuditable("PolicyManagement",
							"ProvisioningPolicy",
							"CommitDraft")) {
				ProvisioningPolicySearch polSearch = new ProvisioningPolicySearch();
				ProvisioningPolicyEntity entity = polSearch.lookup(policy.getDistinguishedName());
				final DirectoryObjectEntity parent = entity.getParent();
				PolicyMgmtEventInfo policyEventInfo = new PolicyMgmtEventInfo();

				policyEventInfo.commitDraftPolicyEventInfo(
						policy.getName(),
						policy.getDistinguishedName().toString(),
						new Long(pid),
						signedToken.getUserId(),
						signedToken.getUserDN().toString(),
						parent.getDirectoryObject().getName(), // Org/BU name
						parent.getDistinguishedName().toString()); // Org/BU DN

				AuditLog auditLog = AuditLog.getInstance();
				auditLog.auditEvent(policyEventInfo);
			}
		} // try
		catch (Exception e) {
			trace.exception(Level.DEBUG_MIN, CLASS_NAME, "auditCommitDraftEvent", e); //NON-NLS-1$

			String event =
				"CommitDraft ProvisioningPolicy";
			String msgParam[] = { event,
					"PolicyManagement",
					policyName };
			messageLogger.logError(this, "auditCommitDraftEvent",
					"com.ibm.itim.auditing.AuditLog.AUDIT_WITH_ENTITY_ERROR",
					msgParam);
		} // outer catch

	}

    /**
     * Remove a draft policy
     * @param signedToken wrapper for user identity
     * @param logicalContext the hierarchy for the relevant policy
     * @param policyDN Policy DN of the draft policy
     */

    public void removeDraftPolicy(AuthenticationObject signedToken,
                                  CompoundDN logicalContext, DistinguishedName policyDN)
      throws RemoteException, AppProcessingException, ApplicationException {

       // Removes a draft directly, after confirming it is a draft and that the caller has REMOVE
       // on its parent container; no workflow runs and no audit event is written.
       PlatformSigner signer = new PlatformSigner();
       DistinguishedName userDN = signer.verify(signedToken);
       
       ProvisioningPolicySearch policySearch = new ProvisioningPolicySearch();
       try{
         ProvisioningPolicyEntity entity = policySearch
          .lookup(policyDN);
         com.ibm.itim.dataservices.model.policy.ProvisioningPolicy policy = (com.ibm.itim.dataservices.model.policy.ProvisioningPolicy) entity.getDirectoryObject();
         // Effective policies are refused here; they must be deleted through deletePolicy.
         if (!policy.isDraft()) {
           throw new AppProcessingException(REMOVE_POLICY_ERROR);
         }
         // The custom class is taken from the token's tenant.
         if (!AccessAuthorityHelper.isClassOperationAllowed(userDN, entity.getParent(), getProvPolicyCustomClass(signedToken.getTenantDN()), REMOVE)) {
           throw new AppProcessingException("com.ibm.itim.authorization.OPERATION_NOT_ALLOWED", new Object[] {REMOVE});
         }
         entity.remove();
       }catch(ModelCommunicationException e){
          logErrorAndTraceException("removeDraftPolicy", e, null);
          throw new AppProcessingException(DIRECTORY_SERVER_CONNECT_ERROR);
        }catch(ObjectNotFoundException e){
          logErrorAndTraceException("removeDraftPolicy", e, null);
          throw new AppProcessingException(POLICY_NOT_FOUND_ERROR);
        }catch(ModelRemoveException e){
          logErrorAndTraceException("removeDraftPolicy", e, null);
          throw new AppProcessingException(REMOVE_POLICY_ERROR);
        }catch(ModelIntegrityException e){
          logErrorAndTraceException("removeDraftPolicy", e, null);
          throw new AppProcessingException(POLICY_NOT_FOUND_ERROR);
        }
   }// end removeDraftPolicy()

 

   /**
    * Enforce the entire policy and generate compliance alerts  
    */
   public void enforceEntirePolicy(AuthenticationObject signedToken,
                                       CompoundDN logicalContext,
                                                                              com.ibm.itim.dataservices.model.policy.ProvisioningPolicy newProvPolicy,
                                                                              Date schDate)          
                   throws AppProcessingException, ApplicationException {


       // Submits an "Enforce" workflow for the policy after a MODIFY rights check on the stored
       // policy, and audits it with the process id.
       final PlatformSigner signer = new PlatformSigner();
       final DistinguishedName userDN = signer.verify(signedToken);
       final DistinguishedName tenantDN = signedToken.getTenantDN();
       final CompoundDN compoundDN = new CompoundDN(tenantDN);
       final DistinguishedName policyDN = newProvPolicy.getDistinguishedName();

       try {

   		  verifyAuthority(userDN, newProvPolicy, tenantDN, policyDN, MODIFY);
          // The chain is the tenant followed by every element of logicalContext; for example [A,
          // C] gives T, A, C.
          for(int i = 0; i < logicalContext.size(); i++)
              compoundDN.append(logicalContext.get(i));

           // The schedule date is passed on as given.
           final long n = submitToWorkFlow(userDN.toString(), tenantDN, compoundDN, newProvPolicy,
                                                       "Enforce", schDate);
           auditEnforceEntirePolicyEvent(signedToken, newProvPolicy, n);
           logDebug("enforceEntirePolicy", "In ProvisioningPolicyManagerBean.enforceEntirePolicy(), by user - User DN : "+userDN+
          		    ", on PolicyDN : "+policyDN+" Successfully Submitted to WorkFlow - WorkFlow ID : "+n);

       } catch (RemoteException e) {
           logErrorAndTraceException("enforceEntirePolicy", e, "In ProvisioningPolicyManagerBean.enforceEntirePolicy(), by user - User DN : "+userDN+
           " Remote Exception - Error in  submitToWorkFlow() in getting processManagerBean ");
           throw new AppProcessingException("com.ibm.itim.apps.ejb.organization.PROCESSMANAGER_CREATION_ERROR");

           
           } catch (ModelCommunicationException e) {
                   logErrorAndTraceException("enforceEntirePolicy", e, "In ProvisioningPolicyManagerBean.enforceEntirePolicy(), by user - User DN : "+userDN.getAsString()+
                           " Naming Exception - Error in  getting the ProvisioningPolicyHome");
                   throw new AppProcessingException(e.getMessageId(), e.getTokens(), e);

           } catch (ObjectNotFoundException e) {
               logErrorAndTraceException("enforceEntirePolicy", e, "In ProvisioningPolicyManagerBean.enforceEntirePolicy(), by user - User DN : "+userDN.getAsString()+
                       " Finder Exception - Policy Not Found, PolicyDN : "+policyDN);
               throw new AppProcessingException(e.getMessageId(), e.getTokens(),e);

           } catch (ModelIntegrityException e) {
            logErrorAndTraceException("enforceEntirePolicy", e, "In ProvisioningPolicyManagerBean.enforceEntirePolicy(), by user - User DN : "+userDN.getAsString()+
        " ModelIntegrity Exception - Error in  getting the container parent ");
            throw new AppProcessingException(e.getMessageId(), e.getTokens(),e);

        }
   }

   /**
    * Writes an EnforceEntirePolicy audit event including the draft flag; the parent is found by
    * looking up the policy by DN.
    */
   private void auditEnforceEntirePolicyEvent(	AuthenticationObject signedToken,
   												com.ibm.itim.dataservices.model.policy.ProvisioningPolicy policy,
												long pid) {
		String policyName = null;
		try {
			policyName = policy.getName();

			if (AuditLog.isEventAuditable("PolicyManagement",
							"ProvisioningPolicy",
							"EnforceEntirePolicy")) {
				ProvisioningPolicySearch polSearch = new ProvisioningPolicySearch();
				ProvisioningPolicyEntity policyEntity = polSearch.lookup(policy.getDistinguishedName());
				DirectoryObjectEntity parent = policyEntity.getParent();

				PolicyMgmtEventInfo policyEventInfo = new PolicyMgmtEventInfo();

				policyEventInfo.enforceEntirePolicyEventInfo(policy.getName(),
						policy.getDistinguishedName().toString(),
						policy.isDraft(),
						new Long(pid),
						signedToken.getUserId(),
						signedToken.getUserDN().toString(),
						parent.getDirectoryObject().getName(), //Org/BU name
						parent.getDistinguishedName().toString()); //Org/BU DN

				AuditLog auditLog = AuditLog.getInstance();
				auditLog.auditEvent(policyEventInfo);
			}
		}// try
		catch (Exception e) {
			trace.exception(Level.DEBUG_MIN, CLASS_NAME,
					"auditEnforceEntirePolicyEvent", e); //NON-NLS-1$

			String event =
				"EnforceEntirePolicy ProvisioningPolicy";
			String[] msgParam = {
				event,
				"PolicyManagement",
				policyName};
			messageLogger.logError(this, "auditEnforceEntirePolicyEvent",
					"com.ibm.itim.auditing.AuditLog.AUDIT_WITH_ENTITY_ERROR",
					msgParam);
		}//outer catch

	}

   /**
    * Save and Enforce the entire policy and generate Compliance Alerts 
    */
   public void saveAndEnforceEntirePolicy(AuthenticationObject signedToken,
     CompoundDN logicalContext,
     com.ibm.itim.dataservices.model.policy.ProvisioningPolicy newProvPolicy)
      throws RemoteException, AppProcessingException, ApplicationException {
                                                 
       // Same as enforceEntirePolicy, except that the schedule is now, no audit is written and the
       // process id is discarded.
       final PlatformSigner signer = new PlatformSigner();
       final DistinguishedName userDN = signer.verify(signedToken);
       final DistinguishedName tenantDN = signedToken.getTenantDN();
       final CompoundDN compoundDN = new CompoundDN(tenantDN);

       // The chain is built before the rights check, from the token's tenant and every element of
       // logicalContext.
       for(int i = 0; i < logicalContext.size(); i++)
              compoundDN.append(logicalContext.get(i));

        try {
            // The MODIFY check needs the policy to exist at its DN, since verifyAuthority loads
            // it.
            verifyAuthority(userDN, newProvPolicy, tenantDN, newProvPolicy.getDistinguishedName(), MODIFY);
        } catch (ModelException e) {
            logErrorAndTraceException("saveAndEnforceEntirePolicy", e, null);
            throw new AppProcessingException(e.getMessageId(), e.getTokens(), e);
        }
        // RemoteException from the workflow call is not caught here and reaches the caller.
        submitToWorkFlow(userDN.toString(), tenantDN, compoundDN, newProvPolicy,
                                                        "Enforce", new Date());
   }


	/**
	 * Check for the existence of a draft for the given policy.<P>
	 *
	 * @param provPolicy The policy to be checked
	 * @return true if one or more drafts exists
	 * @exception AppProcessingException
	*/
    public boolean hasDraft(AuthenticationObject signedToken, com.ibm.itim.dataservices.model.policy.ProvisioningPolicy provPolicy)
                 throws RemoteException,AppProcessingException, ApplicationException {
        // Reports whether the stored policy has a draft; any lookup or directory failure is traced
        // and answered with false.
        PlatformSigner signer = new PlatformSigner();
        signer.verify(signedToken);
      
       ProvisioningPolicySearch provPolicySearch = new ProvisioningPolicySearch();
	try{
     ProvisioningPolicyEntity entity = provPolicySearch.lookup(provPolicy.getDistinguishedName());
     return entity.doesDraftExist();
       }catch(ObjectNotFoundException e){
	 traceException("hasDraft",e,POLICY_NOT_FOUND_ERROR);
	 return false;
       }catch(ModelCommunicationException e){
	 traceException("hasDraft",e,POLICY_NOT_FOUND_ERROR);
	 return false;
       }catch(ModelIntegrityException e){
	 traceException("hasDraft",e,POLICY_NOT_FOUND_ERROR);
	 return false;
       }
    }
     
     /**
      * The collection holds DN strings. Returns true when every effective policy in it that has a
      * draft also has that draft's DN in it; drafts themselves are skipped. Example: ["P1", "D1"]
      * with D1 the draft of P1 gives true, and ["P1"] alone gives false. Any lookup failure gives
      * false.
      */
     public boolean isAssociatedDraftsIncluded(final AuthenticationObject signedToken, final Collection policyDNs) 
		throws RemoteException, AppProcessingException, ApplicationException {
	try{
		ProvisioningPolicySearch provPolicySearch = new ProvisioningPolicySearch();
		for( Iterator itr = policyDNs.iterator(); itr.hasNext(); ){
			final String dn = (String)itr.next(); 
			final ProvisioningPolicyEntity entity = 
				provPolicySearch.lookup(new DistinguishedName(dn));
			if(!((com.ibm.itim.dataservices.model.policy.ProvisioningPolicy)(entity.getDirectoryObject())).isDraft()){
				if(entity.getDraftPolicy() != null){
					com.ibm.itim.dataservices.model.policy.ProvisioningPolicy draft = 
						(com.ibm.itim.dataservices.model.policy.ProvisioningPolicy)(entity.getDraftPolicy().getDirectoryObject());
					if(draft == null)
				    continue;
					// contains compares strings, so the draft DN must appear in the same textual
					// form as getAsString() gives.
					if( ! policyDNs.contains( draft.getDistinguishedName().getAsString()) )
						return false;
				}
			}
		}
		return true;
	}catch(ObjectNotFoundException e){
		traceException("hasDraft",e,POLICY_NOT_FOUND_ERROR);
		return false;
	}catch(ModelCommunicationException e){
		traceException("hasDraft",e,POLICY_NOT_FOUND_ERROR);
		return false;
	}catch(ModelIntegrityException e){
		traceException("hasDraft",e,POLICY_NOT_FOUND_ERROR);
		return false;
	}
}


    /**
     * Determine if this draft is the same as the saved effective policy or not.<P>
     *
     * @param newProvPolicy The potential draft.
     * @param originalPolicyDN DN of the saved effective policy
     * @return true if the draft is the same as the saved effective policy
     * @exception AppProcessingException
     */
    public boolean isDraftSameAsOriginal(AuthenticationObject signedToken, 
                    com.ibm.itim.dataservices.model.policy.ProvisioningPolicy newProvPolicy, DistinguishedName originalPolicyDN)
                    throws RemoteException, AppProcessingException, ApplicationException{
        // Compares a candidate draft with the stored original using the policy's equals; a null
        // original DN, or an original that cannot be loaded, gives false.
        PlatformSigner signer = new PlatformSigner();
        signer.verify(signedToken);
        
        ProvisioningPolicySearch provPolicySearch = new ProvisioningPolicySearch();
       	ProvisioningPolicyEntity entity; 
       	   
       if(originalPolicyDN == null)
         return false;
       
       try{
         entity =  provPolicySearch.lookup(originalPolicyDN);
       }catch(ObjectNotFoundException e){
	 traceException("isDraftSameAsOriginal",e,POLICY_NOT_FOUND_ERROR);
	 return false;
       }catch(ModelCommunicationException e){
	 traceException("isDraftSameAsOriginal",e,POLICY_NOT_FOUND_ERROR);
	 return false;
       }
       
       com.ibm.itim.dataservices.model.policy.ProvisioningPolicy originalPolicy = 
        (com.ibm.itim.dataservices.model.policy.ProvisioningPolicy)entity.getDirectoryObject();
 
      //check to see if there is any fundamental difference (ie., the same name will be OK as one is the mirror of the
      //other
      return newProvPolicy.equals(originalPolicy);
   }
	
	/**
	 * Returns the custom class of the first profile in the "ProvisioningPolicy" category for the
	 * tenant, or "" when there is none; with several profiles, which one is first depends on the
	 * collection's order.
	 */
	private String getProvPolicyCustomClass(DistinguishedName tenantDName){

	 Collection    col      = ProfileLocator.getProfileByCategory(tenantDName, "ProvisioningPolicy");
	 Iterator      it       = col.iterator(); 

	 ObjectProfile objProfile = null;
	 
	 String customClass = "";
	 
	 if(it.hasNext()){
		 objProfile = (ObjectProfile)it.next();
		 customClass = objProfile.getCustomClass();	 
	 }
	 return customClass;
  }


    /**
     * Writes the exception to the message log through StandardExceptionParameters under this class
     * name.
     */
    private void logError(String methodName, Exception e) {
       StandardExceptionParameters.logException(CLASS_NAME, methodName, e);
   }

    /**
     * Same as logError but at warning level, using the message id and tokens taken from the
     * exception.
     */
    private void logWarn(String methodName, Exception e) {
       SystemLog messageLogger = SystemLog.getInstance();
       StandardExceptionParameters sep = new StandardExceptionParameters(e);
       messageLogger.logWarning(CLASS_NAME, methodName, sep.getMessageId(), sep.getTokens());
   }
   
    /**
     * Traces the exception at DEBUG_MIN with an optional message; the logger is fetched on each
     * call.
     */
    private void traceException(String methodName, Exception e, String message) {
       PDLogger traceLogger = JLogUtil.getTraceLogger(CLASS_NAME);
       traceLogger.exception(Level.DEBUG_MIN,CLASS_NAME,methodName,e,message);
   }

    /**
     * Traces first and then logs, so the stack trace is captured even if message logging fails.
     */
    private void logErrorAndTraceException(String methodName, Exception e, String message) {
       traceException(methodName, e, message);
       logError(methodName, e);
   }

    private void logWarnAndTraceException(String methodName, Exception e, String message) {
       traceException(methodName, e, message);
       logWarn(methodName, e);
   }

   /**
    * The isLoggable guard skips writing, but callers still build the message string before
    * calling.
    */
   private void logDebug(String methodName, String message) {
       PDLogger traceLogger = JLogUtil.getTraceLogger(CLASS_NAME);
       if (traceLogger.isLoggable(Level.DEBUG_MAX))
          traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, methodName, message);
   }

   /**
    * Verifies that the user may perform the given operation on the policy and
    * may write each of the attributes being set or changed.
    * For "add" the policyDN is the DN of the parent container.
    * @exception AppProcessingException if the operation is not allowed
    */
   private void verifyAuthority(DistinguishedName userDN, com.ibm.itim.dataservices.model.policy.ProvisioningPolicy newProvPolicy, final DistinguishedName tenantDN, final DistinguishedName policyDN, final String permission)
             throws AppProcessingException, ApplicationException, ModelCommunicationException,
                                            ObjectNotFoundException, ModelIntegrityException {


       // Throws unless the caller may perform the operation and may write every attribute being
       // set. For ADD, policyDN names the parent container; for other operations it names the
       // stored policy.
       boolean isOperationAllowed = false;

       final AccessAuthority authority = new AccessAuthority();
       // The caller's system user is the subject of both the class check and the attribute rights.
       final SystemUserEntity systemUserEntity = new SystemUserSearch().lookup(userDN);
       
       //determine if this is an add a modify or a remove operation and check permissions accordingly.
       ProvisioningPolicyEntity targetProvPolEntity = null;
       DirectoryObjectEntity parent = null;
       String customClass = null;
       // Non-add operations are checked on the stored policy entity; add is checked on the
       // container for the policy custom class.
       if(!ADD.equals(permission)){
    	   	targetProvPolEntity = new ProvisioningPolicySearch().lookup(policyDN);
    	   	isOperationAllowed = authority.isClassOperationAllowed(systemUserEntity, targetProvPolEntity, permission.toLowerCase());
       }else{
    	   final OrganizationalContainerSearch containerSearch = new OrganizationalContainerSearch();
           parent = containerSearch.lookup(policyDN);
           customClass = getProvPolicyCustomClass(tenantDN);
           isOperationAllowed = authority.isClassOperationAllowed(systemUserEntity, parent, customClass, permission.toLowerCase());
       }

        if (isOperationAllowed) {
           Map attributeRights = null;
           // The set removes duplicate attribute values before they are checked one by one.
           HashSet attributeValues = new HashSet(0);
           if(!ADD.equals(permission)){
        	   //get the new attributes - the attributes that have changed
        	   attributeRights = authority.getOperationsAllowedForAttributes(systemUserEntity, targetProvPolEntity);
        	   // For modify only the attributes in the change list are collected, so attributes
        	   // left unchanged need no write right.
        	   AttributeChanges changes = newProvPolicy.getChanges();
        	   if(changes != null){
        		   AttributeChangeIterator it = changes.iterator();
        		   while(it.hasNext()){
        			   final AttributeChangeOperation changeOp = it.next();
        			   if(changeOp != null){
        				   final Collection changeData = changeOp.getChangeData();
        				   if(changeData != null){
        					   attributeValues.addAll(changeData);
        				   }
        			   }
        		   }
        	   }

           }else{
        	   //this is an add operation
        	   attributeRights = authority.getOperationsAllowedForAttributes(systemUserEntity, parent, customClass);
        	   // For add every attribute of the new policy is collected.
        	   AttributeValues avs = newProvPolicy.getAttributes();
        	   if(avs != null)
        		   attributeValues.addAll(avs.values()); //the provisioning policy attributes
           }

           // A null rights map denies the whole operation.
           if(attributeRights == null){
                throw new AppProcessingException("com.ibm.itim.authorization.OPERATION_NOT_ALLOWED", new Object[] {permission});
           }else{
        	   //check to see that the permission is valid for each attribute that is about to be modified
        	   Iterator it = attributeValues.iterator();
        	   while(it.hasNext()){
        		   final AttributeValue av = (AttributeValue)it.next();
        		   // Entries without a name are skipped.
        		   if(av==null || av.getName() == null)
        			   continue;
        		   //don't check the attributes that are managed internally
        		   if("erreqpolicytarget".equalsIgnoreCase(av.getName()) ||
        				   "erdraft".equalsIgnoreCase(av.getName()) ||
        				   "objectclass".equalsIgnoreCase(av.getName()) ||
        				   "erglobalid".equalsIgnoreCase(av.getName()) ||
        				   "erparent".equalsIgnoreCase(av.getName()) )
        			   continue;
	    		   // An attribute passes only with exactly "w" or "rw"; for example "r" is
	    		   // refused, and so is an attribute missing from the map.
	    		   if(attributeRights.containsKey(av.getName())){
	    			   final String perm = (String)attributeRights.get(av.getName());
	    			   if(!"w".equals(perm) && ! "rw".equals(perm) ){
	    				   traceACIViolatedAttribute(systemUserEntity, av.getName(), "verifyAuthority");
	    				   throw new AppProcessingException("com.ibm.itim.authorization.OPERATION_NOT_ALLOWED", new Object[] {permission});
	    			   }
	    		   }else{
		   				   traceACIViolatedAttribute(systemUserEntity, av.getName(), "verifyAuthority");
	            		   throw new AppProcessingException("com.ibm.itim.authorization.OPERATION_NOT_ALLOWED", new Object[] {permission});
	    		   }
        	   }
           }
		}else{
         	   // A failed class-level check refuses the operation before any attribute is
         	   // considered.
         	   throw new AppProcessingException("com.ibm.itim.authorization.OPERATION_NOT_ALLOWED", new Object[] {permission});
          }
     }
   
    /******************************************************************************
     * verifyAuthorityOnEntitlement
     * 
     * @param signedToken
     * @param entitlement
     * @param tenantDN
     * @param container
     * @return true if the user may search the target of the entitlement
     * @throws com.ibm.itim.apps.ApplicationException
     * @throws com.ibm.itim.apps.exception.AppProcessingException
     * 
     * Check the authorization permission on entitlement of provisioning policy.
     * The search permission is checked on the actual target of the entitlement.
     *****************************************************************************/
	public boolean verifyAuthorityOnEntitlement(AuthenticationObject signedToken,
    		Entitlement entitlement, DistinguishedName tenantDN, DirectoryObjectEntity container) throws com.ibm.itim.apps.ApplicationException, com.ibm.itim.apps.exception.AppProcessingException{
    
    	// Checks search rights on whatever an entitlement targets. A null entitlement, a null
    	// target, an unknown target type, or an account profile that cannot be found all give
    	// true.
    	String thisMethod = "verifyAuthorityOnEntitlement";
    	PlatformSigner signer = new PlatformSigner();
        DistinguishedName userDN = signer.verify(signedToken);
    	
    	boolean isOperationAllowed = true;
    	
    	try{
    		AccessAuthority authority = new AccessAuthority();
            // The caller's system user is loaded before the null checks, so a missing user throws
            // even when no entitlement is given.
            SystemUserEntity systemUserEntity = new SystemUserSearch().lookup(userDN);
            String customClass = null;
            
            // We are interested only in the Entitlement
            if (null == entitlement) {
            	return isOperationAllowed;
            }
            
            ServiceTarget entTarget = entitlement.getTarget();

            if (null == entTarget) {
            	return isOperationAllowed;
            }
            
            // target types: 0 account profile, 1 service, 3 host selection policy, 2 service item
            long entType = entTarget.getTargetType();      
            String entTargetName = entTarget.getTargetName();
            if (entType == 0L) {
            	// Type 0: the target name is an account profile name, and the check is on the
            	// container for that profile's custom class.
            	ObjectProfile objectProfile = ProfileLocator.getProfileByName(new DistinguishedName(tenantDN.toString()), entTargetName);
            	if (objectProfile != null) {
             		customClass = objectProfile.getCustomClass();
                    isOperationAllowed = authority.isClassOperationAllowed(systemUserEntity, container,
                            customClass, SEARCH);                    
            	}
            } else if (entType == 1L) {
            	// Type 1: the target name is a service DN; the service is loaded and search is
            	// checked on that service itself, not on the container.
            	DistinguishedName serviceDN = new DistinguishedName(entTargetName);
                ServiceSearch ss = new ServiceSearch();
                ServiceEntity serviceInstance = ss.lookup(serviceDN); 
                isOperationAllowed = authority.isClassOperationAllowed(systemUserEntity, serviceInstance,
                        SEARCH);
            } else if (entType == 3L) {
            	// Types 3 and 2 use fixed object classes, checked on the container.
            	customClass = "erHostSelectionPolicy";
                isOperationAllowed = authority.isClassOperationAllowed(systemUserEntity, container,
                        customClass, SEARCH);
            } else if (entType == 2L) {
            	customClass = "erServiceItem";
                isOperationAllowed = authority.isClassOperationAllowed(systemUserEntity, container,
                        customClass, SEARCH);
            }
             
            return isOperationAllowed;
    	
    	}catch (ModelIntegrityException e) {
            logErrorAndTraceException(thisMethod, e, "In ProvisioningPolicyManagerBean.verifyAuthorityOnEntitlement(), by user - User DN : "+userDN.getAsString()+
        " ModelIntegrity Exception - Error in getting the container parent ");
            throw new AppProcessingException(e.getMessageId(), e.getTokens(),e);

        }catch (ModelCommunicationException me) {
            logErrorAndTraceException(thisMethod, me, "In ProvisioningPolicyManagerBean.verifyAuthorityOnEntitlement(), by user - User DN : "+userDN.getAsString()+
                    " Communication Exception - error in finding logged in user or service");
            throw new AppProcessingException(me.getMessageId(), me.getTokens(),me);
        }catch (ObjectNotFoundException oe) {
            logErrorAndTraceException(thisMethod, oe, "In ProvisioningPolicyManagerBean.verifyAuthorityOnEntitlement(), by user - User DN : "+userDN.getAsString()+
                    " Finder Exception - error in finding logged in user or service");
            throw new AppProcessingException(oe.getMessageId(), oe.getTokens(),oe);
      }
    }
    
	/**
	 * Traces a denied attribute together with the caller's "eruid" value; it is used only when
	 * verifyAuthority refuses an attribute.
	 */
	private void traceACIViolatedAttribute(final SystemUserEntity systemUser, final String attributeName, final String methodName){

		final SystemUser sysUser = (SystemUser)systemUser.getDirectoryObject();
		final String uid = sysUser.getAttribute("eruid").getValueString();

		String msg = uid + " Attribute permission denied : "+attributeName;
		traceText(methodName,msg);
		
	}

	private void traceText(String methodName, String debugText){
		
		// Writes only when DEBUG_MAX is enabled on the shared trace logger.
		if(trace.isLoggable(Level.DEBUG_MAX))
			trace.text(Level.DEBUG_MAX, this, methodName, debugText);
		
	}

  }
