package com.ibm.itim.workflow.model;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.domain.PersonEntity;
import com.ibm.itim.dataservices.model.system.SystemUserEntity;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.util.EJBFactory;
import com.ibm.itim.util.StandardExceptionParameters;
import com.ibm.itim.workflow.admin.ejb.ProcessManager;
import com.ibm.itim.workflow.admin.ejb.ProcessManagerHome;
import com.ibm.itim.workflow.engine.WorkItemManagerException;
import com.ibm.itim.workflow.model.type.ProcessResult;
import com.ibm.itim.workflow.model.type.WorkItemInfo;
import com.ibm.itim.workflow.model.type.WorkflowRequester;
import com.ibm.itim.workflow.util.ModelObjectHelper;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;
import javax.naming.NamingException;

/**
 * The Assignment class executes the action for an activity.  In addition, the
 * properties of the assignments activity can be obtained and queried.
 * 
 */
public class AssignmentEntity {
	private static final String CLASS_NAME = AssignmentEntity.class.getName();
	private static final PDLogger traceLogger = JLogUtil.getTraceLogger(AssignmentEntity.class);
	
	private Assignment assignment;
	

	
	/**
	 * A constructor taking the assignment value object as parameter.
	 * 
	 * @param assignment
	 * 				The assignment value object as <code>Assignment</code>.
	 */
	public AssignmentEntity(Assignment assignment) { 	
		setValueObject(assignment);
	}


	
	/**
	 * Completes the current assignment for the user with the specified DN in the 
	 * scope of the caller. 
	 * 
	 * @param user
	 * 				A DistinguishedName object representing the user that completes the
	 * 				assignment. 
	 * 
	 * @throws WorkflowException 
	 * 				The custom exception <code>WorkflowException</code> if errors occur during communication  
	 * 				with the EJB container.
	 */
	public void complete(DistinguishedName user) throws WorkflowException {		
		// A fresh, empty activity result is used, so the completion carries only its default
		// status, summary, description and detail.
		complete(user, new ActivityResult());
	}



	/**
	 * Completes the current assignment for the user with the specified DN in the 
	 * scope of the caller. The assignment result is also set during the completion process.
	 * 
	 * @param user
	 * 				A DistinguishedName object representing the user that completes the
	 * 				assignment. 
	 * 
	 * @param result
	 * 				The result of assignment completion as <code>ActivityResult</code>.
	 * 
	 * @throws WorkflowException 
	 * 				The custom exception <code>WorkflowException</code> if errors occur during communication  
	 * 				with the EJB container or if any of the underlying exceptions were thrown.
	 */
	public void complete(DistinguishedName user, ActivityResult result) throws WorkflowException {
		ProcessManager pManager = null;
		try {
			pManager = getProcessManager();
			WorkflowRequester participant = new WorkflowRequester("U", user);
			// The four fields of the activity result are copied in this order; a null result fails
			// here with a NullPointerException before any remote call is made.
			ProcessResult pResult = new ProcessResult(result.getStatus(),result.getSummary(),result.getDescription(),result.getDetail());
			WorkItemInfo workItemInfo = null;
			
			// A WorkItemInfo value object is used as is; otherwise the work item
			// is looked up and filled from the assignment.
			if( assignment instanceof WorkItemInfo ) {
				// The value object is passed on as it stands, so its own fields are used and none
				// of the copies below are applied.
				workItemInfo = (WorkItemInfo) assignment;
			}
			else {
				long assignmentId = assignment.getId();
				// get the workitem from the db via its id
				workItemInfo = pManager.getWorkItem(assignmentId);
				if (workItemInfo == null)
					workItemInfo = new WorkItemInfo();
		
				// Every field below is overwritten from the assignment, so values held in this
				// object win over what was stored for the same work item.
				workItemInfo.setActivityDesignId(assignment.getActivityDesignId());
				workItemInfo.setActivityId(assignment.getActivityId());
				workItemInfo.setActivitySubType(assignment.getActivitySubType());
				workItemInfo.setActivityType(assignment.getActivityType());
				workItemInfo.setDescription(assignment.getDescription());
				workItemInfo.setDueDate(assignment.getDueDate());
				// The id is set from the assignment even on a freshly built work item, so the
				// completion still names the right work item when the lookup returned null.
				workItemInfo.setId(assignmentId);
				workItemInfo.setIsLocked(assignment.isLocked());
				workItemInfo.setLockOwner(assignment.getLockOwner());
				workItemInfo.setParticipant(assignment.getActivityParticipant());
				workItemInfo.setProcessDesignId(assignment.getProcessDesignId());
				workItemInfo.setProcessId(assignment.getProcessId());
				workItemInfo.setRequestee(assignment.getRequestee());
				workItemInfo.setRequester(assignment.getRequester());
				workItemInfo.setSubject(assignment.getSubject());
				workItemInfo.setTimeCreated(assignment.getTimeCreated());
			}
			// The participant is always sent with type "U" and the caller's DN, so the engine sees
			// the completing user rather than the person owning it.
			pManager.completeManualActivity(participant, workItemInfo, pResult);
		}
		catch(RemoteException e) {
			traceLogger.exception(Level.DEBUG_MIN, this, "complete", e, "complete assignment failed.");
			StandardExceptionParameters sep = new StandardExceptionParameters(e);
			throw new WorkflowException(sep.getMessageId(), sep.getTokens(), e);
		}
		finally {
			if(pManager != null) {
				try {
					pManager.remove();
				}
				catch (RemoteException e) {
					traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME , "complete", e);
				}
				catch (RemoveException e) {
					traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME , "complete", e);
				}
			}
		}
	}
	
	
	
	
	/**
	 * Re-assigns this assignment to the user specified through the personDN parameter. The
	 * re-assignment is performed on behalf of the user specified through the 
	 * currentPersonDN parameter.
	 * 
	 * @param personDN
	 * 				The distinguished name of the user to which this activity is re-assigned.
	 * 				
	 * @param currentPersonDN
	 * 				The distinguished name of the user that performs the re-assignment.
	 * 				
	 * @throws WorkflowException 
	 * 				The custom exception <code>WorkflowException</code> if errors occur during communication  
	 * 				with the EJB container or any underlying exception is thrown while reassigning the assignment.
	 */
	public void delegate(DistinguishedName personDN, DistinguishedName currentPersonDN) throws WorkflowException {
		// The id is read before the process manager is created, so a missing value object fails
		// before any remote resource is obtained.
		long workitemId = assignment.getId();
		ProcessManager pManager = null;
		try{
			pManager = getProcessManager();
			pManager.delegateWorkItem(workitemId, personDN, currentPersonDN);
		}
		catch(RemoteException e) {
			traceLogger.exception(Level.DEBUG_MIN, this, "delegate", e);
			StandardExceptionParameters sep = new StandardExceptionParameters(e);
			throw new WorkflowException(sep.getMessageId(), sep.getTokens(), e);
		}
		catch(WorkItemManagerException e) {
			traceLogger.exception(Level.DEBUG_MIN, this, "delegate", e);
			StandardExceptionParameters sep = new StandardExceptionParameters(e);
			throw new WorkflowException(sep.getMessageId(), sep.getTokens(), e);
		}
		finally {
			if(pManager != null) {
				try {
					pManager.remove();
				}
				catch (RemoteException e) {
					traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME , "delegate", e);
				}
				catch (RemoveException e) {
					traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME , "delegate", e);
				}
			}
		}
	}
	
	
	
	
	/**
	 * Returns the distinguished names of the persons owning the system users that
	 * own this assignment. A system user that cannot be found causes an exception.
	 * 
	 * @return	The distinguished names of the potential owners as <code>Collection</code>.
	 * 
	 * @throws WorkflowException 
	 * 				The custom exception <code>WorkflowException</code> if errors occur during communication  
	 * 				with the EJB container or any underlying exception is thrown while getting
	 * 				potential owners.
	 */
	public Collection getPotentialOwners() throws WorkflowException {
		return getPotentialOwners(false);
	}
	
	
	/**
	 * Returns the distinguished names of the persons owning the system users that
	 * own this assignment.
	 * 
	 * @param onlyExistingPotentialOwners
	 * 			If true, system users that cannot be found are skipped with a warning
	 * 			instead of causing an exception.
	 * 			
	 * @return	The distinguished names of the potential owners as <code>Collection</code>.
	 * 
	 * @throws WorkflowException 
	 * 				The custom exception <code>WorkflowException</code> if errors occur during communication  
	 * 				with the EJB container or any underlying exception is thrown while getting
	 * 				potential owners.
	 */
	public Collection getPotentialOwners(boolean onlyExistingPotentialOwners) throws WorkflowException {
		long id = assignment.getId();
		ProcessManager pManager = null;
		try{
			pManager = getProcessManager();
			Collection userDNList = pManager.getOwners(id);
			
			Set personDNList = null;
			// With no owners the method returns null, not an empty collection, so callers must
			// check for null.
			if (userDNList.size() > 0) {
				// make a list of all persons supplied SystemUsers' owners
				// Default HashSet size = 16.  Optimize to size of our collection
				personDNList = new HashSet(userDNList.size());
				Iterator userDNIterator = userDNList.iterator();
				SystemUserEntity systemUserEntity = null;
				while(userDNIterator.hasNext()) {
					DistinguishedName systemUserDN = (DistinguishedName) userDNIterator.next();
					try {
						systemUserEntity = ModelObjectHelper.getSystemUser(systemUserDN);
					} catch (ObjectNotFoundException e) {
						// When skipping is allowed, a missing system user is traced as a warning
						// and the loop moves on to the next DN; otherwise the first missing one
						// aborts the whole lookup.
						if (onlyExistingPotentialOwners) {
							traceLogger.text(Level.WARN, CLASS_NAME , "getPotentialOwners", 
									"Failed to retrieve the potential owner : \n "+systemUserDN+"\n for the assignment Id: "+id);
							continue;
						}
						else {
							traceLogger.exception(Level.DEBUG_MIN, this, "getPotentialOwners", e, "get potential owners failed: A ObjectNotFoundException occured.");
							throw new WorkflowException(e.getMessageId(),e.getTokens(), e);
						}
					}
					// The reference is reset on each loop pass, so after a skipped DN it is never
					// stale when reached here.
					PersonEntity personEntity = systemUserEntity.getOwner(); 
	
					DistinguishedName personDN = personEntity.getDistinguishedName();
					personDNList.add(personDN);
				}
				// This can only be reached when owners were listed but every one of them was
				// skipped, so an assignment with owners never yields an empty result.
				if (personDNList.isEmpty())
					throw new WorkItemManagerException("com.ibm.itim.workflow.WORKITEM_OWNER_LIST_NOT_FOUND_E", new Object[]{Long.toString(id)});
			}
			return personDNList;                                
	
		} 
		catch(RemoteException e) {
			traceLogger.exception(Level.DEBUG_MIN, this, "getPotentialOwners", e, "get potential owners failed: A remote exception occured.");
			StandardExceptionParameters sep = new StandardExceptionParameters(e);
			throw new WorkflowException(sep.getMessageId(),sep.getTokens(), e);
		}
		catch(ModelCommunicationException e) {
			traceLogger.exception(Level.DEBUG_MIN, this, "getPotentialOwners", e, "get potential owners failed: A ModelCommunicationException occured.");
			throw new WorkflowException(e.getMessageId(),e.getTokens(), e);
		} catch (ModelIntegrityException e) {
			traceLogger.exception(Level.DEBUG_MIN, this, "getPotentialOwners", e, "get potential owners failed: A ModelIntegrityException occured.");
			throw new WorkflowException(e.getMessageId(),e.getTokens(), e);
		} catch (WorkItemManagerException e) {
			traceLogger.exception(Level.DEBUG_MIN, this, "getPotentialOwners", e, "get potential owners failed: A WorkItemManagerException occured.");
			throw new WorkflowException(e.getMessageId(),e.getTokens(), e);
		}
		finally{
			if(pManager != null) {
				try {
					pManager.remove();
				}
				catch (RemoteException e) {
					traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME , "getPotentialOwners", e);
				}
				catch (RemoveException e) {
					traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME , "getPotentialOwners", e);
				}
			}
		}
	}
	
	
	
	/**
	 * Locks the assignment on behalf of the user specified through the userDN parameter.
	 * Only one user can have a lock to a particular assignment; that is, if the assignment
	 * is locked, then other users that might currently be assigned to an assignment cannot 
	 * perform any action with this assignment.
	 * 
	 * @param userDN
	 * 				The distinguished name of the user that requests the lock.
	 * 
	 * @throws WorkflowException 
	 * 				The custom exception <code>WorkflowException</code> if errors occur during communication  
	 * 				with the EJB container or any underlying exception is thrown while locking the assignment.
	 */
	public void lock(DistinguishedName userDN) throws WorkflowException {
		// The id is read before the process manager is created, so a missing value object fails
		// before any remote resource is obtained.
		long workitemId = assignment.getId();
		ProcessManager pManager = null;
		try{
			pManager = getProcessManager();
			
			// resolve the person owning the given system user
			SystemUserEntity systemUserEntity = ModelObjectHelper.getSystemUser(userDN);
			PersonEntity personEntity = systemUserEntity.getOwner(); 
			DistinguishedName personDN = personEntity.getDistinguishedName();
				
			pManager.lockWorkItem(workitemId, personDN);
		}
		catch(RemoteException e) {
			traceLogger.exception(Level.DEBUG_MIN, this, "lock", e);
			StandardExceptionParameters sep = new StandardExceptionParameters(e);
			throw new WorkflowException(sep.getMessageId(), sep.getTokens(), e);
		}
		catch(ModelCommunicationException e) {
			traceLogger.exception(Level.DEBUG_MIN, this, "lock", e);
			throw new WorkflowException(e.getMessageId(), e.getTokens(), e);
		} catch (ObjectNotFoundException e) {
			traceLogger.exception(Level.DEBUG_MIN, this, "lock", e);
			throw new WorkflowException(e.getMessageId(), e.getTokens(), e);
		} catch (ModelIntegrityException e) {
			traceLogger.exception(Level.DEBUG_MIN, this, "lock", e);
			throw new WorkflowException(e.getMessageId(), e.getTokens(), e);
		} catch (WorkItemManagerException e) {
			traceLogger.exception(Level.DEBUG_MIN, this, "lock", e);
			throw new WorkflowException(e.getMessageId(), e.getTokens(), e);
		} 
		
		finally {
			if(pManager != null) {
				try {
					pManager.remove();
				}
				catch (RemoteException e) {
					traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME , "lock", e);
				}
				catch (RemoveException e) {
					traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME , "lock", e);
				}
			}
		}
	}
	
	
	
	/**
	 * Unlocks the assignment that is currently locked by the user specified through  
	 * the personDN parameter. This user's lock is removed from the associated
	 * assignment.
	 * 
	 * 				
	 * @param personDN
	 * 				The distinguished name of the user that requests the unlock.
	 * 
	 * @throws WorkflowException 
	 * 				The custom exception <code>WorkflowException</code> if errors occur during communication  
	 * 				with the EJB container or any underlying exception is thrown while unlocking the assignment.
	 */
	public void unlock(DistinguishedName personDN) throws WorkflowException {
		long workitemId = assignment.getId();
		ProcessManager pManager = null;
		try{
			pManager = getProcessManager();
			// Unlike lock, the DN is passed to the engine unchanged, so a caller must supply the
			// person DN that holds the lock.
			pManager.unlockWorkItem(workitemId, personDN);
		}
		catch(RemoteException e) {
			traceLogger.exception(Level.DEBUG_MIN, this, "unlock", e);
			StandardExceptionParameters sep = new StandardExceptionParameters(e);
			throw new WorkflowException(sep.getMessageId(), sep.getTokens(), e);
		}
		catch(WorkItemManagerException e) {
			traceLogger.exception(Level.DEBUG_MIN, this, "unlock", e);
			throw new WorkflowException(e.getMessageId(), e.getTokens(), e);
		}
		finally {
			if(pManager != null) {
				try {
					pManager.remove();
				}
				catch (RemoteException e) {
					traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME , "unlock", e);
				}
				catch (RemoveException e) {
					traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME , "unlock", e);
				}
			}
		}
	}


	/**
	 * Defers the expiration of an Assignment.
	 * 
	 * @param deferralDays
	 * 				The number of days to delay the expiration.
	 * 
	 * @throws WorkflowException 
	 * 				The custom exception <code>WorkflowException</code> if errors occur during communication  
	 * 				with the EJB container.
	 */
	public void defer(int deferralDays) throws WorkflowException {
		long workitemId = assignment.getId();
		ProcessManager pManager = null;
		try {
			pManager = getProcessManager();
			// The day count is passed on unchecked; any limit on zero or negative values is left
			// to the process manager.
			pManager.defer(workitemId, deferralDays);
		}
		catch(WorkItemManagerException e) {
			traceLogger.exception(Level.DEBUG_MIN, this, "defer", e);
			throw new WorkflowException(e.getMessageId(), e.getTokens(), e);
		}
		catch(RemoteException e) {
			traceLogger.exception(Level.DEBUG_MIN, this, "defer", e);
			StandardExceptionParameters sep = new StandardExceptionParameters(e);
			throw new WorkflowException(sep.getMessageId(), sep.getTokens(), e);
		}
		finally {
			if(pManager != null) {
				try {
					pManager.remove();
				}
				catch (RemoteException e) {
					traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME , "defer", e);
				}
				catch (RemoveException e) {
					traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME , "defer", e);
				}
			}
		}
	}
	
	
	
	
	/**
	 * A static factory method that returns an entity object (<code>AssignmentEntity</code>) 
	 * which contains the supplied assignment id.
	 * 
	 * @param assignmentId
	 * 				The ID of the assignment value object to construct the entity model from as long.
	 * 
	 * @return	An <code>AssignmentEntity</code> object, or null if no such assignment exists.
	 * 
	 * @throws WorkflowException 
	 * 				The custom exception <code>WorkflowException</code> if errors occur during communication  
	 * 				with the EJB container.
	 */
	public static AssignmentEntity getAssignment(long assignmentId) throws WorkflowException {
		ProcessManager pManager = null;
		try {
			pManager = getProcessManager();
			Assignment assignment = pManager.getWorkItem(assignmentId);
			// A missing work item gives null rather than an exception, so callers must check the
			// result.
			if(assignment == null) return null;
			return new AssignmentEntity(assignment);
		}
		catch(RemoteException e) {
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME , "getAssignment", e);
			StandardExceptionParameters sep = new StandardExceptionParameters(e);
			throw new WorkflowException(sep.getMessageId(), sep.getTokens(), e);
		}
		finally {
			if(pManager != null) {
				try {
					pManager.remove();
				}
				catch (RemoteException e) {
					traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME , "getAssignment", e);
				}
				catch (RemoveException e) {
					traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME , "getAssignment", e);
				}
			}
		}
	}
	
	
	
	
	/**
	 * A method that gets the activity associated with an assignment.
	 * 
	 * @return	An <code>ActivityEntity</code> object, or null if the activity is not found.
	 * 
	 * @throws WorkflowException 
	 * 				The custom exception <code>WorkflowException</code> if errors occur during communication  
	 * 				with the EJB container.
	 */
	public ActivityEntity getActivity() throws WorkflowException {
		ProcessManager pManager = null;
		try {
			pManager = getProcessManager();
			long activityId = assignment.getActivityId();
			Activity activity = pManager.getActivityInfo(activityId);
			// A missing activity gives null rather than an exception.
			if(activity == null) return null;
			return new ActivityEntity(activity);
		}
		catch(RemoteException e) {
			traceLogger.exception(Level.DEBUG_MIN, this, "getActivity", e);
			StandardExceptionParameters sep = new StandardExceptionParameters(e);
			throw new WorkflowException(sep.getMessageId(), sep.getTokens(), e);
		}
		finally {
			if(pManager != null) {
				try {
					pManager.remove();
				}
				catch (RemoteException e) {
					traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME , "getActivity", e);
				}
				catch (RemoveException e) {
					traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME , "getActivity", e);
				}
			}
		}
	}
	
	/**
	 * Returns the input parameters.
	 * @throws WorkflowException
	 */
	public List getInputParameters() throws WorkflowException {
		List inputParameters = null;
		
		// Use the parameters of a backing WorkItemInfo directly; otherwise fetch
		// the work item from the EJB tier.
		if (assignment instanceof WorkItemInfo)
			inputParameters = (( WorkItemInfo) assignment).getInputParameters();
		else {
			// A separate process manager is created only on this path and removed in the finally
			// block below.
			ProcessManager pManager = null;
			try {		
				pManager = getProcessManager();
				WorkItemInfo wItem = pManager.getWorkItem(assignment.getId()); 
				// When the work item is no longer stored the method returns null, not an empty
				// list.
				if(wItem != null)
					inputParameters = wItem.getInputParameters();
			} 
			catch (RemoteException re) {
				traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getInputParameters()", re);
				StandardExceptionParameters sep = new StandardExceptionParameters(re);
				throw new WorkflowException(sep.getMessageId(), sep.getTokens(), re);
			}  
			finally {
				if(pManager != null) {
					try {
						pManager.remove();
					}
					catch (RemoteException e) {
						traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME , "getInputParameters", e);
					}
					catch (RemoveException e) {
						traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME , "getInputParameters", e);
					}
				}
			}
		}
		return inputParameters;
	}	
	
	
	/**
	 * A getter method that retrieves the assignment value object.
	 * 
	 * @return	The assignment value object as <code>Assignment</code>.
	 */
	public Assignment getValueObject() {
		return assignment;
	}
	
	
	
	
	/**
	 * A setter method used to set the assignment value object.
	 * 
	 * @param assignment
	 * 				The assignment value object to be set.
	 */
	public void setValueObject(Assignment assignment) {
		// No null check is made; a null value object makes every other method fail when it reads
		// the assignment.
		this.assignment = assignment;
	}
	
	
	
	
	/**
	 * This static helper method returns the instantiated remote interface of the
	 * process manager session bean. This reference can be used to execute
	 * workflow-related operations using this session bean.
	 *
	 * @return	The process manager remote reference as <code>ProcessManager</code>.  
	 * 
	 * @throws WorkflowException
	 * 				The custom exception <code>WorkflowException</code> if errors occur during communication  
	 * 				with the EJB container.
	 */
	private static ProcessManager getProcessManager() throws WorkflowException {
		try{
			// The home is looked up by name on every call and a new session bean created from it;
			// each caller must remove the returned bean when done.
			ProcessManagerHome processManagerHome =
				(ProcessManagerHome) EJBFactory.getHome("wf_ejb.enroleejb.ProcessManagerHome",ProcessManagerHome.class);	
			return processManagerHome.create();
		}
		catch (NamingException e){
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME , "getProcessManager", e);
			StandardExceptionParameters sep = new StandardExceptionParameters(e);
			throw new WorkflowException(sep.getMessageId(), sep.getTokens(), e);
		}
		catch (CreateException e){
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME , "getProcessManager", e);
			StandardExceptionParameters sep = new StandardExceptionParameters(e);
			throw new WorkflowException(sep.getMessageId(), sep.getTokens(), e);
		}
		catch (RemoteException e){
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME , "getProcessManager", e);
			StandardExceptionParameters sep = new StandardExceptionParameters(e);
			throw new WorkflowException(sep.getMessageId(), sep.getTokens(), e);
		}
	}
}
