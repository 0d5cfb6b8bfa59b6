package com.ibm.itim.workflowextensions;

import com.ibm.itim.common.AttributeChangeIterator;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.dataservices.model.CategoryTable;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.DuplicateEntryException;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.ObjectProfileCategory;
import com.ibm.itim.dataservices.model.domain.Account;
import com.ibm.itim.dataservices.model.domain.AccountEntity;
import com.ibm.itim.dataservices.model.domain.AccountSearch;
import com.ibm.itim.dataservices.model.domain.DirectorySystem;
import com.ibm.itim.dataservices.model.domain.DirectorySystemEntity;
import com.ibm.itim.dataservices.model.domain.DirectorySystemSearch;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainer;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainerEntity;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainerSearch;
import com.ibm.itim.dataservices.model.domain.Person;
import com.ibm.itim.dataservices.model.domain.PersonEntity;
import com.ibm.itim.dataservices.model.domain.PersonFactory;
import com.ibm.itim.dataservices.model.domain.PersonSearch;
import com.ibm.itim.dataservices.model.domain.Role;
import com.ibm.itim.exception.ITIMException;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.orchestration.OrchestrationContext;
import com.ibm.itim.orchestration.Orchestrator;
import com.ibm.itim.orchestration.UserOrchestrationContext;
import com.ibm.itim.orchestration.workflow.WorkflowOrchestrationContext;
import com.ibm.itim.policy.dynanalysis.ManualAccountActionAnalysis;
import com.ibm.itim.policy.dynanalysis.PersonAccountActions;
import com.ibm.itim.policy.dynanalysis.PersonDataChangeAnalysis;
import com.ibm.itim.role.PersonMembershipChange;
import com.ibm.itim.role.RoleAuthority;
import com.ibm.itim.role.RoleAuthorityException;
import com.ibm.itim.role.RoleError;
import com.ibm.itim.util.EncryptionManager;
import com.ibm.itim.workflow.engine.ExecutionContext;
import com.ibm.itim.workflow.engine.RetryException;
import com.ibm.itim.workflow.engine.WorkItemManager;
import com.ibm.itim.workflow.model.type.ProcessResult;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * PersonExtensions Class that is used to perform operations related to Person Object. This will
 * contain all the methods related to Add, Modify, Delete, Suspend, Restore and Transfer of Person
 * Object.
 */

public class PersonExtensions {
  
    public static final String ROLE_CHANGE_LABEL = "roleChanges"; //$NON-NLS-1$
  
    private ExecutionContext ctx = null;
    private boolean isBackground = false;

    private static final String CLASS_NAME = PersonExtensions.class.getName();
    private static final PDLogger traceLogger = JLogUtil.getTraceLogger(CLASS_NAME);
    
    /**
     * Constructor
     */
    public PersonExtensions() {
        super();
    }
    
    /**
     * Constructor
     */
    public PersonExtensions(ExecutionContext ctx) {
        setContext(ctx);
    }
    
    /**
     * Sets the Context to the ctx
     * @param ctx ExecutionContext object
     */
    public void setContext(ExecutionContext ctx) {
        this.ctx = ctx;
    }
    
    /**
     * Sets the isBackground property based on the flag 
     * @param flag isbackground flag
     */
    public void setIsBackground(boolean flag) {
        isBackground = flag;
    }
    
    /**
     * Construct the OrchestrationContext used when executing operations
     * @return OrchestrationContext
     */
    private OrchestrationContext getOrchestrationContext() {
        // Without an execution context the operation runs as a user request; with one it is tied
        // to the current process and activity and carries the background flag.
        return (ctx == null) ?
                new UserOrchestrationContext(null) :
                new WorkflowOrchestrationContext(ctx.getProcessId(), ctx.getActivityId(), isBackground, null);
    }
    
    /**
     * Calculates the dynamic role changes for the person and applies them
     * to the person object. Person's role attribute is updated
     * 
     * @param person Person object for whom role changes must be applied.
     * @return Log of all the role changes that were applied.
     * @throws RoleAuthorityException 
     * @throws ModelCommunicationException 
     */
    private RoleChangeLog applyDynamicRoleChanges(Person person)
        throws RoleAuthorityException, ModelCommunicationException {
        // Role changes are calculated from the person's entity
        PersonEntity entity = new PersonEntity(person);
        RoleAuthority roleAuthority = new RoleAuthority();
        // The result mixes RoleError and PersonMembershipChange objects; any other element type is
        // skipped.
        Collection roleChanges = roleAuthority.calculatePersonMembershipChanges(entity);
        
        RoleChangeLog roleChangeLog = new RoleChangeLog(person);
        for (Iterator iterator = roleChanges.iterator(); iterator.hasNext();) {
            Object e = iterator.next();
            if (e instanceof RoleError) {
                // Errors are only recorded in the log; they do not stop the remaining membership
                // changes from being applied.
                roleChangeLog.addError((RoleError) e);
            }
            else if (e instanceof PersonMembershipChange) {
                PersonMembershipChange roleChange = (PersonMembershipChange) e;
                Role role;
                // 0 = role added, 1 = role removed
                if (roleChange.getChange() == 0){
                    role = (Role)roleChange.getRole().getDirectoryObject();
                    roleChangeLog.addRole(role);
                    person.addRole(role.getDistinguishedName());
                }
                else if (roleChange.getChange() == 1){
                    role = (Role)roleChange.getRole().getDirectoryObject();
                    roleChangeLog.removeRole(role);
                    person.removeRole(role.getDistinguishedName());
                }
            }
        }

        return roleChangeLog;
    }
    
    /**
     * Creates the person in the given container and applies dynamic role changes
     * 
     * @param container Container where the person has to be created.
     * @param person Person object for which create person operation is called.
     * @return ProcessResult which represents the success or failure of the create person.
     */
    public ProcessResult createPerson(OrganizationalContainer container, Person person) throws RetryException {
        ProcessResult pr;
        try {
            //get the container entity
            String summary = "SS"; //$NON-NLS-1$
            String description = null;
            OrganizationalContainerEntity containerEntity = new OrganizationalContainerEntity(container);
            PersonEntity entity = null;
            try {
                PersonFactory factory = new PersonFactory();
                entity = factory.create(containerEntity, person);
            } catch (DuplicateEntryException dup) {
                traceLogger.exception(Level.DEBUG_MIN,this,"createPerson",dup, "Retry on the activity. Person has already been added"); //$NON-NLS-1$
                // A duplicate means an earlier run of this activity already created the person;
                // the existing entity is reused so role changes and the update still run, and the
                // result is marked "SW" with the duplicate's XML as description instead of
                // failing.
                entity = (PersonEntity)dup.getEntity();
                summary = "SW"; //$NON-NLS-1$
                description =  dup.toXML();
            }
            // The person is re-read from the entity so role changes are applied to the stored
            // object, whether it was just created or found as a duplicate.
            person = (Person)entity.getDirectoryObject();
            RoleChangeLog roleChangeLog = applyDynamicRoleChanges(person);
            // Role changes made by applyDynamicRoleChanges live only on the in-memory person until
            // this update writes them back.
            entity.update();
            if (ctx != null) {
                ctx.auditActivityData(ROLE_CHANGE_LABEL, roleChangeLog);
            }
            ArrayList outputArray = new ArrayList();
            outputArray.add(person);
            pr = new ProcessResult(summary, description, outputArray);
            
        }
        catch (ITIMException e) {
            pr = ExceptionUtil.constructResult(e);
        }
        return pr;
    }

    
    /**
     * Changes the person object. Calculates dynamic role changes, if any
     * 
     * @param person Parameter which represents the person to be modified.
     * @return ProcessResult which represents the success or failure of the modification.
     * @throws RetryException 
     */
    public ProcessResult modifyPerson(Person person) throws RetryException {
        ProcessResult pr;

        try {
        	if(traceLogger.isLoggable(Level.DEBUG_MAX)) {
	            traceLogger.text(Level.DEBUG_MAX,this, "modifyPerson", "Modifying: "+person.toString()); //$NON-NLS-1$ //$NON-NLS-2$
	            AttributeChangeIterator i = person.getChanges().iterator();
	            while (i.hasNext())
	            	traceLogger.text(Level.DEBUG_MAX,this, "modifyPerson", "Change for modification: "+i.next().toString()); //$NON-NLS-1$ //$NON-NLS-2$
        	}
            //to handle the case where the sharedsecret has been set on the person object - just remove the change and store it back in
            AttributeValue pwdAttr=person.getAttribute("erpassword"); //$NON-NLS-1$
            // The password change is cleared so it is never written with the person; pwdAttr keeps
            // the value so it can be put back on the returned object.
            if (pwdAttr!=null)
            	person.clearChange("erpassword"); //$NON-NLS-1$
            
            PersonEntity personEntity = new PersonEntity(person);
            // The first update stores the caller's attribute changes before role membership is
            // calculated, because applyDynamicRoleChanges builds a fresh entity from the person
            // and the calculation depends on the stored data.
            personEntity.update();
            RoleChangeLog roleChangeLog = applyDynamicRoleChanges(person);            
            // The second update stores the role attribute changes made by applyDynamicRoleChanges;
            // dropping either update loses one of the two sets of changes.
            personEntity.update();
            if (ctx != null) {
                ctx.auditActivityData(ROLE_CHANGE_LABEL, roleChangeLog);
            }
            // re-add the password if set
            if (pwdAttr!=null)
            	person.addAttribute(pwdAttr);
            
            ArrayList outputArray = new ArrayList();
            outputArray.add(person);
            pr = new ProcessResult("SS", null, outputArray); //$NON-NLS-1$
            
        }
        catch (ITIMException e) {
            pr = ExceptionUtil.constructResult(e);
        }
        return pr;
    }

    
    /**
     * Deletes the person from the person repository.
     * All accounts of the person are orphaned first; accounts are then deleted if
     * accountDelete is "true" or if they are ITIM accounts.
     * 
     * @param person Parameter which represents the person to be deleted.
     * @param accountDelete This parameter identifies what to do with the account if the person is
     *        deleted. It can be one of the following: *false - orphan the accounts *true - delete
     *        associated accounts
     * @return ProcessResult which represents the success or failure of the deletion.
     */
    public ProcessResult deletePerson(Person person, String accountDelete) throws RetryException {
        ProcessResult pr;
        // status starts at 2 and is set to 1 once any account operation is attempted or any
        // account was collected for removal; a person with no accounts to remove keeps 2.
        int status = 2;
        String prStatus = "SS"; //$NON-NLS-1$
        String description = "";
        
        DistinguishedName tenantDN = person.getTenantDN();
        
        try {
            PersonEntity entity = new PersonEntity(person);
            
            AccountSearch accountSearch = new AccountSearch();
            // Every owned account is orphaned, whatever accountDelete says; only the ones selected
            // below are also deleted.
            Collection accounts = accountSearch.searchByOwner(person.getDistinguishedName());
            Account account;
            AccountEntity accountEntity;
            ProcessResult result;
            Iterator it = accounts.iterator();
            OrchestrationContext orchCtx = getOrchestrationContext();
            Collection accountObjects = new Vector();
            while (it.hasNext()) {
                try{
                    accountEntity = (AccountEntity) it.next();
                    // Get compliance issues before orphaning
                    Collection CIs = accountEntity.getComplianceIssues();                
                    accountEntity = accountEntity.orphan();
                    // Notify ComplianceIssueManager that CIs have been corrected
                    if (CIs.size() > 0){                        
                        Iterator CIit = CIs.iterator();
                        Collection CIDNs = new Vector();                        
                        while (CIit.hasNext()){
                            DirectoryObjectEntity dirObjEnty = (DirectoryObjectEntity) CIit.next();  
                            CIDNs.add(dirObjEnty.getDistinguishedName());
                            // remove the corrected CIs
                            ComplianceIssueManager.getInstance().removeCorrectedComplianceIssues(null, CIDNs, tenantDN);
                        }
                    }
                    account = (Account)accountEntity.getDirectoryObject();
                    // delete the account if requested or if it is an ITIM account
                    if(accountDelete.equalsIgnoreCase("true") || account.isEnroleAccount()) //$NON-NLS-1$
                    {
                    	accountObjects.add(accountEntity.getDirectoryObject());
                    }
                } catch( ITIMException e){
                    // If there was a problem with this account 
                    // then continue with other accounts
                    result = ExceptionUtil.constructResult(e);
                    prStatus = "SF"; //$NON-NLS-1$
                    description = description + result.getDescription();
                }
            } //end while
            
            if (accountObjects.size() > 0) {
            	ManualAccountActionAnalysis utility = new ManualAccountActionAnalysis();
            	boolean ordered_prerequisite = false;
            	// The analysis splits accounts into those with no ordering rule, deleted one by
            	// one, and sets that must be deprovisioned in order through one operation on the
            	// Global category.
            	utility.calculateOrderedDisallowedActions( accountObjects );	
            	Set orderedAccounts = utility.getOrderedAccounts();
            	Collection unorderedAccounts = utility.getUnorderedAccounts();
              	if (unorderedAccounts.size() > 0) {           
              		// Deprovison the all unordered Accounts.
              		it = unorderedAccounts.iterator();
              		while (it.hasNext()) {
              			account = (Account) it.next();
              			accountEntity = new AccountEntity(account);
              			try {
              				Orchestrator orchestrator = new Orchestrator(accountEntity);
              				orchestrator.executeOperation("delete", null, orchCtx); //$NON-NLS-1$
              			    status = 1;
              			} catch (ITIMException e) {
              				result = ExceptionUtil.constructResult(e);
              				prStatus = "SF"; //$NON-NLS-1$
              				description = description + result.getDescription();
              			} 
        		
              		}//while 
              	} //if (unorderedAccounts.size() > 0
              	if(orderedAccounts != null)
              	{        		
              		// Deprovision each set of ordered objects
              		Object[] orderedAccountList = orderedAccounts.toArray();
              		// Each element of the ordered set is itself a collection of accounts; empty
              		// collections are skipped so no ordered operation runs with nothing to act on.
              		for (int count=0; count < orderedAccounts.size(); count++)
              		{               					
              			if (((Collection)orderedAccountList[count]).size() > 0) {	
	              				Object[] params = new Object[1];
	              				params[0] = (Collection) orderedAccountList[count];
	              				//Get Global Category
	              			    ObjectProfileCategory categoryObject = CategoryTable.getInstance(person.getTenantDN()).getCategory("Global"); //$NON-NLS-1$
	              			    try {		
	              			    	Orchestrator orchestratorOrdered = new Orchestrator(categoryObject);
	              			    	orchestratorOrdered.executeOperation("ordereddeprovision",params, orchCtx); //$NON-NLS-1$
	              			    	status = 1;				
	              			    } catch(ITIMException e) {
	              			    	result = ExceptionUtil.constructResult(e);
	              			    	prStatus = "SF"; //$NON-NLS-1$
	              			    	description = description + result.getDescription();
	              			    }              				
              			}
              		}
              	}
                status = 1;
            }
            // The person is removed even when some account operations failed; those failures show
            // only in prStatus and description.
            entity.remove();
            
            // The work item lock on the person's DN is cleared only after the person is removed.
            WorkItemManager.getInstance().deleteWorkitemLock(person.getDistinguishedName());
            
            pr = new ProcessResult(status, prStatus, description, null);
        } catch (ObjectNotFoundException ex) {
            // A person already gone is reported as a warning, not a failure, so a rerun of this
            // activity after a partial delete can succeed.
            pr = new ProcessResult("SW", ex.toXML(), null); //$NON-NLS-1$
        }
        catch (ITIMException e) {
            pr = ExceptionUtil.constructResult(e);
        }
        return pr;
    }

    
    /**
     * Suspends the person object and its associated accounts based on accountSuspend parameter
     * 
     * @param person Parameter which represents the person to be suspended.
     * @param accountSuspend this parameter identifies if the associated accounts must also be 
     *         suspended.
     * @return ProcessResult which represents the success or failure of the suspension.
     * @throws RetryException 
     */
    public ProcessResult suspendPerson(Person person, String accountSuspend) throws RetryException {
        ProcessResult pr;
        int status = 2;
        String prStatus = "SS"; //$NON-NLS-1$
        String description = ""; //$NON-NLS-1$
        
        try {        	
        	//to handle the case where the sharedsecret has been set on the person object - just remove the change
            AttributeValue pwdAttr=person.getAttribute("erpassword"); //$NON-NLS-1$
            // The password change is dropped so it is not stored with the suspended person; unlike
            // modifyPerson it is not added back.
            if (pwdAttr!=null)
            	person.clearChange("erpassword"); //$NON-NLS-1$
        	
            PersonEntity entity = new PersonEntity(person);
            Collection accountsList = new ArrayList();
            Iterator it;
            OrchestrationContext orchCtx = getOrchestrationContext();
            Account account;
            AccountEntity accountEntity;
            ProcessResult result;

            // accountSuspend must not be null; when it is not "true" (ignoring case) no accounts
            // are touched and status stays 2.
            if(accountSuspend.equalsIgnoreCase("true")) //$NON-NLS-1$
            {
            	//retrieve a list of accounts for this person           	
            	AccountSearch accountSearch = new AccountSearch();
                Collection accounts = accountSearch.searchByOwner(person.getDistinguishedName());
                it = accounts.iterator();
                
                while (it.hasNext()) {                
                    accountEntity = (AccountEntity) it.next();
                    Account acct = (Account)accountEntity.getDirectoryObject();                   
                    accountsList.add(acct);
                }

                ManualAccountActionAnalysis utility = new ManualAccountActionAnalysis();                
                boolean ordered_prerequisite = false;
                utility.calculateOrderedDisallowedActions( accountsList );	
                Set orderedAccounts = utility.getOrderedAccounts();
                Collection unorderedAccounts = utility.getUnorderedAccounts();
                
                if (unorderedAccounts.size() > 0) {    
                	// Suspend the all unordered Accounts.
                	it = unorderedAccounts.iterator();
                	while (it.hasNext()) {
                		account = (Account) it.next();
                		accountEntity = new AccountEntity(account);
                		try {
                			Orchestrator orchestrator = new Orchestrator(accountEntity);
                			orchestrator.executeOperation("suspend", null, orchCtx); //$NON-NLS-1$
                			status = 1;
                		} catch (ITIMException e) {
                			result = ExceptionUtil.constructResult(e);
                			prStatus = "SF"; //$NON-NLS-1$
                			description = description + result.getDescription();
                		}
                	}
                } //if (unorderedAccounts.size() > 0) 
                if(orderedAccounts != null)
                {        		
                	// Suspend each set of ordered objects
                	Object[] orderedAccountList = orderedAccounts.toArray();
                	for (int count=0; count < orderedAccounts.size(); count++)
                	{                        	
                		if (((Collection)orderedAccountList[count]).size() > 0) {
                			Object[] params = new Object[1];
                			params[0] = (Collection) orderedAccountList[count];
                			//Get Global Category
                			ObjectProfileCategory categoryObject = CategoryTable.getInstance(person.getTenantDN()).getCategory("Global"); //$NON-NLS-1$
                			try {		
                				Orchestrator orchestratorOrdered = new Orchestrator(categoryObject);
                				orchestratorOrdered.executeOperation("orderedsuspend",params, orchCtx); //$NON-NLS-1$
                				status = 1;				
                			} catch(ITIMException e) {
                				result = ExceptionUtil.constructResult(e);
                				prStatus = "SF"; //$NON-NLS-1$
                				description = description + result.getDescription();
                			}
                		}
                	}
                }
            	
            }
            // The person is suspended and stored even when suspending some accounts failed.
            person.suspend();
            entity.update(); 
            
            pr = new ProcessResult(status, prStatus, description, null);
        }
        catch (ITIMException e) {
            pr = ExceptionUtil.constructResult(e);
        }
        return pr;
    }
    
    /**
     * Accounts in suspended state will typically be restored when the person who owns the account
     * is restored.As such, this parameter identifies what to do with the account if the person is
     * restored.
     * @param person Parameter which represents the person to be restored.
     * @param accountActivate This parameter identifies if the associated accounts must also be 
     *         restored.
     * @return ProcessResult which represents the success or failure of the restore.
     * @throws RetryException 
     */
    public ProcessResult restorePerson(Person person, String accountActivate) throws RetryException {
        ProcessResult pr;
        int status = 2;
        String prStatus = "SS"; //$NON-NLS-1$
        String description = ""; //$NON-NLS-1$
        byte[] encryptedPwd;
        encryptedPwd = null;

        try {
            // An absent directory system or a lookup failure counts as synchronization disabled.
            boolean isSynchEnabled = isPasswordSynchEnabled(person.getTenantDN());
            byte[] synchPwd = person.getSynchPassword();
            AttributeValue pwdAttr=person.getAttribute("erpassword"); //$NON-NLS-1$
            // An explicit password on the person wins over the synch password; it is taken as
            // already encrypted bytes and kept out of the person's stored changes.
            if (pwdAttr!=null)
            {
            	encryptedPwd = pwdAttr.getBytes();
            	person.clearChange("erpassword"); //$NON-NLS-1$
            }
            else if (isSynchEnabled && synchPwd != null && synchPwd.length > 0) {
            	// encrypt the synch password before passing it to the account objects
            	EncryptionManager encryptionMgr = EncryptionManager.getInstance();
            	encryptedPwd = encryptionMgr.encrypt(synchPwd);
            }
                
            PersonEntity entity = new PersonEntity(person);            
            
            Iterator it;
            OrchestrationContext orchCtx = getOrchestrationContext();
            Account account;
            AccountEntity accountEntity;
            ProcessResult result;
            
            // accountActivate must not be null; any value other than "true" (ignoring case)
            // restores only the person and leaves accounts as they are.
            if(accountActivate.equalsIgnoreCase("true")) //$NON-NLS-1$
            {
            	// put the password back into the person as the synch password so that it is
            	// available to the account orchestration.
            	if (isSynchEnabled && pwdAttr!=null && encryptedPwd !=null)
            		{
            			byte[] decryptPwd = EncryptionManager.getInstance().decrypt(encryptedPwd);
            			person.setSynchPassword(decryptPwd);
            		}               	
            	
            	//retrieve a list of accounts for this person
            	AccountSearch accountSearch = new AccountSearch();
            	Collection accounts = accountSearch.searchByOwner(person.getDistinguishedName());
            	it = accounts.iterator();
            	
            	Collection accountObjects = new Vector();

            	while (it.hasNext()) {                
            		accountEntity = (AccountEntity) it.next();
            		// Set password on all the accounts. 
            		Account acct = (Account)accountEntity.getDirectoryObject();
            		// Every owned account gets the same password, which is null when neither an
            		// explicit nor a synch password was available.
            		acct.setPassword(encryptedPwd);
            		accountObjects.add(acct);
            	}
            	ManualAccountActionAnalysis utility = new ManualAccountActionAnalysis();
            	boolean ordered_prerequisite = true;
            	// Restore uses the restore ordering, so prerequisite accounts are handled in their
            	// own sets rather than with the unordered ones.
            	utility.calculateOrderedRestoreActions( accountObjects );	
            	Set orderedAccounts = utility.getOrderedAccounts();
            	Collection unorderedAccounts = utility.getUnorderedAccounts();

            	if (unorderedAccounts.size() > 0) {                
            		// Restore all the unordered Accounts.
            		it = unorderedAccounts.iterator();
            		while (it.hasNext()) {
            			account = (Account) it.next();
            			accountEntity = new AccountEntity(account);
            			try {
            				Orchestrator orchestrator = new Orchestrator(accountEntity);                    		
            				orchestrator.executeOperation("restore", null, orchCtx); //$NON-NLS-1$
            				status = 1;
            			} catch (ITIMException e) {
            				result = ExceptionUtil.constructResult(e);
            				prStatus = "SF"; //$NON-NLS-1$
            				description = description + result.getDescription();
            			}
            		}//while 
            	}//if(unorderedAccounts.size() > 0)
            	// Process ordered accounts.
            	if(orderedAccounts != null)
            	{        		
            		// restore each set of ordered objects
            		Object[] orderedAccountList = orderedAccounts.toArray();
            		for (int count=0; count < orderedAccounts.size(); count++)
            		{                        	
            			if (((Collection)orderedAccountList[count]).size() > 0) {	
	            				Object[] params = new Object[1];
	            				params[0] = (Collection) orderedAccountList[count];
	            				//Get Global Category
	            			    ObjectProfileCategory categoryObject = CategoryTable.getInstance(person.getTenantDN()).getCategory("Global"); //$NON-NLS-1$
	            			    try {		
	            			    	Orchestrator orchestratorOrdered = new Orchestrator(categoryObject);
	            			    	orchestratorOrdered.executeOperation("orderedrestore",params, orchCtx); //$NON-NLS-1$
	            			    	status = 1;				
	            			    } catch(ITIMException e) {
	            			    	result = ExceptionUtil.constructResult(e);
	            			    	prStatus = "SF"; //$NON-NLS-1$
	            			    	description = description + result.getDescription();
	            			    }
            			}
            		}
            	}      
            }
            // The person is restored and stored even when restoring some accounts failed.
            person.restore();
            entity.update();
            
            pr = new ProcessResult(status, prStatus, description, null);
        }
        catch (ITIMException e) {
            pr = ExceptionUtil.constructResult(e);
        }
        return pr;
    }
    
    /**
     * isPasswordSynchEnabled method returns a boolean value indicating if password synchronization 
     * is setup and enabled.
     * 
     * @param tenantDN DN of the tenant whose directory system is checked
     * @return isSynchEnabled
     */
    private boolean isPasswordSynchEnabled(DistinguishedName tenantDN) {
    	// Synchronization is treated as off unless the tenant's directory system is found and
    	// allows it.
    	boolean synch = false;
    	
    	try
    	{
    		DirectorySystemEntity dirSystemEntity = null;
    		DirectorySystemSearch dirSystemSearch = new DirectorySystemSearch();
    		dirSystemEntity = dirSystemSearch.lookup(tenantDN);
    		DirectorySystem dirSystem = (DirectorySystem)dirSystemEntity.getDirectoryObject();
    		synch = dirSystem.isPwdSyncAllowed();
    	}
        catch (ObjectNotFoundException e) {
            traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "isPasswordSynchEnabled", e.getMessage()); //$NON-NLS-1$
        }
        catch (ModelCommunicationException e) {
        	traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "isPasswordSynchEnabled", e.getMessage()); //$NON-NLS-1$
        }
    	return synch;
    }

    /**
     * Transfers the person from current parent to the new container.
     * 
     * @param container Parameter represents the new parent
     * @param person Parameter represents the person object that needs to be transferred
     * 
     * @return ProcessResult which represents the success or failure of the transfer.
     * @throws RetryException 
     */
    public ProcessResult transferPerson(OrganizationalContainer container, Person person)
        throws RetryException {

        ProcessResult pr;
        try {
            OrganizationalContainerSearch orgSearch = new OrganizationalContainerSearch();
            // The container is looked up before any change, so a missing target container fails
            // the transfer before the person is moved.
            OrganizationalContainerEntity containerEntity = orgSearch.lookup(container
                    .getDistinguishedName());

            // to handle the case where the sharedsecret has been set on the person object - just
            // remove the change
            AttributeValue pwdAttr = person.getAttribute("erpassword"); //$NON-NLS-1$
            if (pwdAttr != null)
                person.clearChange("erpassword"); //$NON-NLS-1$

            // move the person entity to the new container
            PersonEntity personEntity = new PersonEntity(person);
            
            // The move happens before role calculation, since dynamic membership may depend on the
            // new position of the person.
            personEntity.move(containerEntity);
            
            RoleChangeLog roleChangeLog = applyDynamicRoleChanges(person);
            
            // This update stores the role changes calculated after the move.
            personEntity.update();
            if (ctx != null) {
                ctx.auditActivityData(ROLE_CHANGE_LABEL, roleChangeLog);
            }
            ArrayList outputArray = new ArrayList();
            outputArray.add(person);
            pr = new ProcessResult("SS", null, outputArray); //$NON-NLS-1$
        }
        catch (ITIMException e) {
            pr = ExceptionUtil.constructResult(e);
        }

        return pr;
    }
    
    
    /**
     * Looks up the person by DN and enforces policy on the stored object; a lookup failure becomes
     * the error result.
     */
    public ProcessResult enforcePolicyForPerson(DistinguishedName personDN) throws RetryException {
        ProcessResult process;
        try {
            PersonSearch psearch = new PersonSearch();
            PersonEntity personEntity = psearch.lookup(personDN);
            Person person = (Person)personEntity.getDirectoryObject();
            process = enforcePolicyForPerson(person);
        }  catch (ITIMException e) {
            process = ExceptionUtil.constructResult(e);
        }
        return process;
    }
    
    /**
     * Analyzes the person's data and fulfills the resulting account actions, if any.
     * 
     * @param person The person for whom policy must be enforced
     * @return ProcessResult
     * @throws RetryException 
     */
    public ProcessResult enforcePolicyForPerson(Person person) throws RetryException {
        ProcessResult process;
        // Calculate person data change analysis utility object
        PersonEntity personEntity = new PersonEntity(person);
        try {
            Set enforecementActionsSet = new HashSet();
            PersonDataChangeAnalysis pdca = new PersonDataChangeAnalysis(personEntity);
            PersonAccountActions  enforcementActions = pdca.analyze();
            if (traceLogger.isLoggable(Level.DEBUG_MAX)) {
            	traceLogger.text(Level.DEBUG_MAX, this, "enforcePolicyForPerson", "person= " + person.getName() + " PersonAccountActions="); //$NON-NLS-1$ //$NON-NLS-2$
            	enforcementActions.printTrace(Level.DEBUG_MAX);
            }            
            if (enforcementActions.isEmpty()) {
                // No account actions yields status 2 with success, so nothing is sent to
                // fulfillment.
                process = new ProcessResult(2,"SS"); //$NON-NLS-1$
            } else {
                enforecementActionsSet.add(enforcementActions);
                // This branch needs an execution context; when ctx is null it fails with a
                // NullPointerException, which the ITIMException catch does not handle.
                FulfillAccountActionsHandler fulfillmentAdapter = new FulfillAccountActionsHandler(ctx.getProcessId(),ctx.getActivityId(),1,isBackground);
                process = fulfillmentAdapter.handleActions(enforecementActionsSet);
            }
        } catch (ITIMException e) {
            process = ExceptionUtil.constructResult(e);
        }
        return process;
    }        
}
