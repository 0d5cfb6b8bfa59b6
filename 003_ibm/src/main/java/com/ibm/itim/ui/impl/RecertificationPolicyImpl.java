package com.ibm.itim.ui.impl;

import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.service.RecertificationConfiguration;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.domain.DirectorySystemEntity;
import com.ibm.itim.dataservices.model.domain.DirectorySystemSearch;
import com.ibm.itim.dataservices.model.domain.NotificationTemplate;
import com.ibm.itim.dataservices.model.domain.NotificationTemplateImpl;
import com.ibm.itim.dataservices.model.domain.WorkflowConfigurationEntity;
import com.ibm.itim.dataservices.model.policy.RecertPolicy;
import com.ibm.itim.dataservices.model.policy.RecertPolicyEntity;
import com.ibm.itim.dataservices.model.policy.RecertPolicySearch;
import com.ibm.itim.dataservices.model.policy.ServiceTarget;
import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.NoticeTemplate;
import com.ibm.itim.ui.api.Participant;
import com.ibm.itim.ui.api.RecertificationPolicy;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ServerCallUtils;
import com.ibm.itim.ui.impl.ejb.EJBReferenceFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

/**
 * Implementation of the recertification policy interface
 */
public class RecertificationPolicyImpl implements RecertificationPolicy {
	private static final String copyright="Acme Confidential - OCO Source Materials (C) COPYRIGHT Acme Corp. 2006 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";
	private static final Logger logger = Logger.getLogger(RecertificationPolicyImpl.class.getPackage().getName());
	protected HttpSession session_;
	protected EJBReferenceFactory ejbReferenceFactory_;
	private RecertificationConfiguration recertConfig_ = null;
	private boolean isDraft = true;
	private List services = new ArrayList();
	private String policyDN_ = null;
	private int templateStatus = 0;
	/**
	 * Constructor for an existing service specific policy without a DN.
	 * 
	 * @param session the Http Session
	 * @param recertConfig the policy data
	 */
	public RecertificationPolicyImpl(HttpSession session,
			RecertificationConfiguration recertConfig) {
		this(session, recertConfig, false, null);
	}
	/**
	 * Constructor for an existing service specific policy.
	 * 
	 * @param session the Http Session
	 * @param recertConfig the policy data
	 * @param dn the DN of the policy
	 */
	public RecertificationPolicyImpl(HttpSession session,
			RecertificationConfiguration recertConfig, String dn) {
		this(session, recertConfig, false, dn);
	}
	
	/**
	 * Constructor for an existing policy.
	 * 
	 * @param session the Http Session
	 * @param policy the policy data
	 * @param isGlobal whether the policy is global
	 * @param dn the DN of the policy
	 */
	public RecertificationPolicyImpl(HttpSession session,
			RecertificationConfiguration policy, boolean isGlobal, String dn) {
		session_ = session;
		ejbReferenceFactory_ = new EJBReferenceFactory(this.session_);			 
		recertConfig_ = policy;
		// Policies built from existing data are never drafts, so save() updates them.
		isDraft = false;
		setGlobal(isGlobal);
		policyDN_ = dn;
	}
	
	/**
	 * Constructor for a new policy.
	 * 
	 * @param session The Http Session
	 */
	public RecertificationPolicyImpl(HttpSession session) {
		session_ = session;
		ejbReferenceFactory_ = new EJBReferenceFactory(this.session_);
		 
		// Create the recert policy
		recertConfig_ = new com.ibm.itim.apps.ejb.service.RecertificationConfiguration();
		
		// Use the AbstractITIMManagerFactory's factory method to build the participants
		this.setParticipantRecipient(AbstractITIMManagerFactory.getFactory()
				.createWorkflowParticipant(session,
						6,
						false));
		this.setConfirmationRecipient(AbstractITIMManagerFactory.getFactory()
				.createWorkflowParticipant(session,
						6,
						false));
	}
	
	/**
	 * Returns true if this is a global policy
	 * @return boolean if this policy is global
	 */
	public boolean isGlobal() {
		// Type 0 marks a global policy and any other value marks a service specific one; setGlobal
		// writes 0 or 1.
		if(recertConfig_.getType() == 0) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Returns the name of the policy
	 * @return String name of the policy
	 */
	public String getName() {
		return recertConfig_.getName();
	}
	
	/**
	 * Returns the description of the policy
	 * @return description of the policy
	 */
	public String getDescription() {
		return recertConfig_.getDescription();
	}
	
	/**
	 * Returns the list of services that this policy is tied to. Because we allow for the 
	 * policy to be used across multiple services, we return a list here. The list is a List
	 * of ServiceImpl to allow for flexibility
	 * @return List of ServiceImpl
	 */
	public List getServices() {
		return services;
	}
	
	/**
	 * Returns the recertification period, i.e. length of time before next
	 * cert is needed.
	 * @return int recert period
	 */
	public int getRecertificationPeriod() {
		return recertConfig_.getRecertificationPeriod();
	}
	
	/**
	 * Returns the behavior if participants decline the request explicitly
	 * @return int decline behavior
	 */
	public int getDeclinedAction() {
		return recertConfig_.getDeclineBehavior();
	}
	
	/**
	 * Returns the participant response timeout
	 * @return the timeout value in days
	 */
	public int getParticipantResponseTimeout() {
		return recertConfig_.getApprovalTimeout();
	}
	
	/**
	 * Gets the participant who receives the notifications regarding recertification 
	 * approval requests
	 * @return the Participant for this policy
	 */
	public Participant getParticipantRecipient() {
		com.ibm.itim.workflow.definition.Participant participant = null;
		participant = recertConfig_.getApprovalParticipant();
		if(participant != null) {
			return new ParticipantImpl(session_, participant);
		} else {
			return null;
		}
	}
	
	/**
	 * Gets the participant who receives the notifications regarding recertification
	 * confirmation notices
	 * @return the Participant for this policy
	 */
	public Participant getConfirmationRecipient() {
		com.ibm.itim.workflow.definition.Participant participant = recertConfig_.getWorkorderParticipant();
		if(participant != null) {
			return new ParticipantImpl(session_, participant);
		} else {
			return null;
		}
	}
	
	/**
	 * Creates the policy if it is a draft, otherwise updates the
	 * existing policy.
	 * 
	 * @throws ITIMUIException
	 */
	public void save() throws ITIMUIException {
		// Chooses create or update from whether this object has been stored yet.
		if (this.isDraft)
			create();
		else
			update();
	}
	
	/**
	 * Saves the data to the backend store.
	 *
	 */
	public void create() throws ITIMUIException {
		// Build the user Authentication Object and logical context
		AuthenticationObject authObj = ServerCallUtils
				.getAuthenticationObject(session_);
		// The caller's organization becomes the logical context under which the policy is stored.
		DistinguishedName orgDN = (DistinguishedName) authObj
			.getProperty("org_dn");
		CompoundDN logicalContext = new CompoundDN(orgDN);

		// we ll have to throw an error if there is multi recertification policy for one service.
		// Don't care if it is global. 		
		
		try {
			// Need to get the service manager
			com.ibm.itim.apps.ejb.service.ServiceManager serviceManager = getServiceManager();
			//a ServiceTarget defines an individual target
			java.util.Vector v = new java.util.Vector();
			
			//need to see if there is multiple recert policy for one service.multiple = true means multiple policy
			StringBuffer multipleServiceBuffer = new StringBuffer();
			DistinguishedName serviceDN = null;
			boolean multipleService = false;
			// Every service already bound to any recertification policy is collected into the
			// error text before failing, so the user sees all conflicts at once; only unbound
			// services become targets.
			for(int i = 0; i < services.size(); i++) {
				ServiceImpl serv = (ServiceImpl) services.get(i);
				ServiceTarget targ = new ServiceTarget(1L, serv.getDNString());
				serviceDN = serv.getDN();
				
				RecertPolicySearch rps = new RecertPolicySearch();
				RecertPolicyEntity rpe= rps.lookupByService(serviceDN);
				if (rpe != null) {
						multipleServiceBuffer.append("<br>");
						multipleServiceBuffer.append("<b>" + serv.getName() + "</b>");
						if(!multipleService) {
							multipleService = true;
						}
				} else {
					// Only services with no existing policy are sent as targets; if any conflict
					// was found, the throw below discards this list.
					v.add(targ);
				}
			}			
			
			if (multipleService) {
				// we have one throw an error
				throw new ITIMUIException("MULTIPLE_RECERT_FOR_SERVICE", 
							new Object[]{multipleServiceBuffer.toString()});
			}			
			
			//reconfig has only one serviceDN 
			recertConfig_.setServiceDN(serviceDN);
			
			//create recert policy 
			RecertPolicy policy = serviceManager.addRecertPolicy(authObj, logicalContext, recertConfig_, v);
			if(policy != null) {
				// The DN is kept only when the server returns a policy, so a null result leaves
				// getDN() and hashCode() without a DN.
				policyDN_ = policy.getDistinguishedName().getAsString();
			}
			// After a create succeeds, later calls to save() go to update().
			this.isDraft = false;
		
		} catch (java.rmi.RemoteException e) {
			logger.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
			throw new ITIMUIException("ERROR_COMMUNICATION", e);
		} catch (com.ibm.itim.apps.ApplicationException e) {
			logger.log(Level.SEVERE, "ERROR_SAVING_RECERT_POLICY", e);
			throw new ITIMUIException("ERROR_SAVING_RECERT_POLICY", e);
		} catch (ModelCommunicationException e) {
			logger.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
			throw new ITIMUIException("ERROR_COMMUNICATION", e);
		} catch (ObjectNotFoundException e) {
			logger.log(Level.SEVERE, "ERROR_SAVING_RECERT_POLICY", e);
			throw new ITIMUIException("ERROR_SAVING_RECERT_POLICY", e);
		}
	}
	
	/**
	 * Delete this policy from the system
	 */
	public void delete() throws ITIMUIException {
		//we do not allow to delete global recert policy
		if(!this.isGlobal()) {
			AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(session_);
			 	try {
					// Need to get the service manager
					com.ibm.itim.apps.ejb.service.ServiceManager serviceManager = getServiceManager();
					//a ServiceTarget defines an individual target
					java.util.Vector v = new java.util.Vector();
					DistinguishedName serviceDN = null;
					
					for(int i = 0; i < services.size(); i++) {
						ServiceImpl serv = (ServiceImpl) services.get(i);
						ServiceTarget targ = new ServiceTarget(1L, serv.getDNString());
						serviceDN = serv.getDN();
						v.add(targ);
					}
					
					//reconfig has only one serviceDN
					recertConfig_.setServiceDN(serviceDN);				
					// getDN() must be set, which holds for policies loaded with a DN or created
					// successfully.
					serviceManager.removeRecertPolicy(authObj, new DistinguishedName(getDN()), recertConfig_, v);
			
				} catch (java.rmi.RemoteException e) {
					logger.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
					throw new ITIMUIException("ERROR_COMMUNICATION", e);
				} catch (com.ibm.itim.apps.ApplicationException e) {
					logger.log(Level.SEVERE, "ERROR_DELETING_RECERT_POLICY", e);
					throw new ITIMUIException("ERROR_DELETING_RECERT_POLICY", e);
				} catch (ITIMUIException e) {
					throw e;
				}
		}
	}
	/**
	 * Update the already committed data for this object
	 * @throws ITIMUIException
	 */
	public void update() throws ITIMUIException {
		// Build the user Authentication Object and logical context
		AuthenticationObject authObj = ServerCallUtils
				.getAuthenticationObject(session_);

		DistinguishedName orgDN = (DistinguishedName) authObj
				.getProperty("org_dn");
		CompoundDN logicalContext = new CompoundDN(orgDN);

			try {
				// Need to get the service manager
				com.ibm.itim.apps.ejb.service.ServiceManager serviceManager = getServiceManager();
				// a ServiceTarget defines an individual target
				java.util.Vector v = new java.util.Vector();
				DistinguishedName serviceDN = null;
				
				//need to see if there is multiple recert policy for one service.multiple = true means multiple policy
				RecertPolicySearch rps = new RecertPolicySearch();
				RecertPolicyEntity oldPolicyEntity = null;
				try {
					// A missing policy means it was removed since it was loaded, reported as its
					// own warning rather than a save error.
					oldPolicyEntity = rps.lookup(new DistinguishedName(getDN()));
				} catch (ObjectNotFoundException e) {
					logger.log(Level.WARNING, "WARN_RECPOL_ALREADY_DELETED", e);
					throw new ITIMUIException("WARN_RECPOL_ALREADY_DELETED");
				}
				 
				// The name as stored before this edit, used to tell this policy's own service
				// bindings from those of other policies.
				String oldName=oldPolicyEntity.getDirectoryObject().getName();
 				
				StringBuffer multipleServiceBuffer = new StringBuffer();
				boolean multipleService = false;
				for(int i = 0; i < services.size(); i++) {
					ServiceImpl serv = (ServiceImpl) services.get(i);
					ServiceTarget targ = new ServiceTarget(1L, serv.getDNString());
					serviceDN = serv.getDN();
					
					RecertPolicyEntity rpe = rps.lookupByService(serviceDN);
					// A rename is detected case-insensitively; then a conflict is any other policy
					// bound to the service whose stored name is not the old name of this policy.
					if(!oldName.equalsIgnoreCase(getName())) {
						if (rpe != null && !oldName.equals(rpe.getDirectoryObject().getName())) {
								multipleServiceBuffer.append("<br>");
								multipleServiceBuffer.append("<b>" + serv.getName() + "</b>");
								if(!multipleService) {
									multipleService = true;
								}
						} else {
							v.add(targ);
						}						
					} else {
						// When the name is unchanged, a service already bound to a policy is a
						// conflict only if that policy's DN differs from this one, so rebinding
						// its own services passes; policyDN_ must be set or this throws.
						if (rpe != null && !policyDN_.equals(rpe.getDistinguishedName().getAsString())) {							
								multipleServiceBuffer.append("<br>");
								multipleServiceBuffer.append("<b>" + serv.getName() + "</b>");
								if(!multipleService) {
									multipleService = true;
								}
						} else {
							v.add(targ);
						}
					}
				}			
				
				if (multipleService) {
					// we have one throw an error
					throw new ITIMUIException("MULTIPLE_RECERT_FOR_SERVICE", 
								new Object[]{multipleServiceBuffer.toString()});
				}			

				// reconfig has only one serviceDN
				recertConfig_.setServiceDN(serviceDN);
				
				serviceManager.updateRecertPolicy(authObj,
						logicalContext,
						new DistinguishedName(getDN()), 				
						recertConfig_, v);
			
				// Clears the draft flag again after a successful update.
				this.isDraft = false;

			} catch (java.rmi.RemoteException e) {
				logger.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
				throw new ITIMUIException("ERROR_COMMUNICATION", e);
			} catch (com.ibm.itim.apps.ApplicationException e) {
				logger.log(Level.SEVERE, "ERROR_SAVING_RECERT_POLICY", e);
				throw new ITIMUIException("ERROR_SAVING_RECERT_POLICY", e);
			} catch (ModelCommunicationException e) {
				logger.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
				throw new ITIMUIException("ERROR_COMMUNICATION", e);
			} catch (ObjectNotFoundException e) {
				logger.log(Level.SEVERE, "ERROR_SAVING_RECERT_POLICY", e);
				throw new ITIMUIException("ERROR_SAVING_RECERT_POLICY", e);
			}
	}
	
	
	/**
	 * Returns the Service Manager
	 * 
	 * @return Service Manager
	 */
	protected com.ibm.itim.apps.ejb.service.ServiceManager getServiceManager() throws ITIMUIException {
		return ejbReferenceFactory_.getServiceManager();
	}
	
	/**
	 * Sets the behavior if participants decline the request
	 * @param action the action
	 */
	public void setDeclinedAction(int action) {
		recertConfig_.setDeclineBehavior(action);
	}
	
	/**
	 * Sets the description of recert policy configuration
	 * @param description the description
	 */
	public void setDescription(String description) {
		recertConfig_.setDescription(description);
	}
	
	/**
	 * Sets the name of this service recertification policy configuration
	 * @param name the name
	 */
	public void setName(String name) {
		recertConfig_.setName(name);
	}
	
	/**
	 * Sets the participant response timeout
	 * @param days the number of days
	 */
	public void setParticipantResponseTimeout(int days) {
		recertConfig_.setApprovalTimeout(days);
	}
	
	/**
	 * Sets the number of days in between recertification actions
	 * @param days the number of days
	 */
	public void setRecertificationPeriod(int days) {
		recertConfig_.setRecertificationPeriod(days);
	}
	
	/**
	 * Sets the services that this policy is tied to
	 * @param services List of ServiceImpl
	 */
	public void setServices(List services) {
		// The list is kept as given, not copied, so later changes by the caller show up here;
		// entries must be ServiceImpl for the save paths.
		this.services = services;
	}
	
	/**
	 * Sets the participant that is to receive the notifications
	 * @param participantRecipient the participant
	 */
	public void setParticipantRecipient(Participant participantRecipient) {
		com.ibm.itim.workflow.definition.Participant participant = null;
		// Only ParticipantImpl instances are accepted; any other Participant fails the cast.
		participant = ((ParticipantImpl) participantRecipient).getParticipant();
		recertConfig_.setApprovalParticipant(participant);
	}
	
	/**
	 * Sets the participant that is to receive the confirmation email
	 * @param confirmationRecipient the participant
	 */
	public void setConfirmationRecipient(Participant confirmationRecipient) {
		com.ibm.itim.workflow.definition.Participant participant = null;
		participant = ((ParticipantImpl) confirmationRecipient).getParticipant();
		recertConfig_.setWorkorderParticipant(participant);
	}	
	
	/**
	 * This method returns the user defined confirmation notice for this 
	 * recert policy, falling back to the default template if a template
	 * lookup has failed
	 * @return the NoticeTemplate
	 */
	public NoticeTemplate getConfirmationNotice() throws ITIMUIException {
		NotificationTemplateImpl nti = new NotificationTemplateImpl();
		NoticeTemplate confirmationNotice = null;


		try {
			DistinguishedName dn = new DistinguishedName(recertConfig_.getWorkorderNotificationDN());
			if(dn != null && dn.getAsString() != null) {
				NotificationTemplate nt = nti.lookup(dn);
				confirmationNotice = new NoticeTemplateImpl(
						session_, nt, 2);
				} 
			}  catch (ObjectNotFoundException e) {
				logger.log(Level.SEVERE, "ERROR_GETTING_NOTIFICATION_TEMPLATE", e);
				setTemplateStatus(2);
			} catch (ModelCommunicationException e) {
				logger.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
				setTemplateStatus(2);
			}		

		//if a template does not exist, try using default template
		if ((templateStatus & 2) != 0) {
			// With a decline action other than 0 or 1 the default DN is null, and the fallback
			// lookup is then given a null DN.
			String strDn = getDefaultTemplateDn(2, getDeclinedAction());
			try {
				NotificationTemplate tempNotice = nti.lookup(new DistinguishedName(strDn));
				confirmationNotice = new NoticeTemplateImpl(
						session_, tempNotice, tempNotice.getType());
			} catch (ObjectNotFoundException e) {
				
			} catch (ModelCommunicationException e) {
				
			}
		}
		return confirmationNotice;
	}
	
	public int getTemplateStatus() {
		return templateStatus;
	}
	
	private void setTemplateStatus(int template_confirmation){
		// templateStatus records which lookups failed: 0 none, 1 participant notice, 2
		// confirmation notice, 3 both. A second failure of the other kind moves 1 or 2 to 3;
		// repeats leave it as is, and 3 never changes.
		switch(templateStatus) {
		case 0: {
			templateStatus = template_confirmation;
			break;
		}			
		case 1: { 
			if (template_confirmation == 2)
				templateStatus = 3;
			break;
		}			
		case 2: {
			if (template_confirmation == 1)
				templateStatus = 3;
			break;
		}
		default:
			break;
		}
	}
	/**
	 * Allows the user to customize the notify users email template
	 * associated with this recert policy
	 * @param notice - the notification template to use 
	 */
	public void setConfirmationNotice(NoticeTemplate notice) { 
		
		// A null notice leaves the current template settings unchanged.
		if(notice == null) {
			return;
		}
		DistinguishedName dn = null;
		try {
			dn = notice.getDN();
		} catch (ITIMUIException e) {
			logger.logp(Level.SEVERE, this.getClass().getName(), "setConfirmationNotice", "ERROR_GETTING_NOTIFICATION_TEMPLATE");
		}
		// The stored template DN is changed only when the notice has one; subject and body are
		// copied in every case.
		if(dn != null && dn.getAsString() != null) {
			recertConfig_.setWorkorderNotificationDN(dn.getAsString());
		}
		
		recertConfig_.setWorkorderNotificationSubject(notice.getSubject());
		recertConfig_.setWorkorderNotificationTextBody(notice.getBody());
	}


	/**
	 * This method returns the user defined participant notice for this
	 * recert policy, falling back to the default template if a template
	 * lookup has failed
	 * 
	 * @return the NoticeTemplate
	 */
	public NoticeTemplate getParticipantNotice() throws ITIMUIException {
		
		NotificationTemplateImpl nti = new NotificationTemplateImpl();
		NoticeTemplate participantNotice = null;
	
		try {
			DistinguishedName dn = new DistinguishedName(recertConfig_.getApprovalNotificationDN());
			if (dn != null && dn.getAsString() != null) {
				NotificationTemplate nt = nti.lookup(dn);
				participantNotice = new NoticeTemplateImpl(
						session_, nt, 1);
			} 
			
		} catch (ObjectNotFoundException e) {
			logger.log(Level.SEVERE, "ERROR_GETTING_NOTIFICATION_TEMPLATE", e);
			setTemplateStatus(1);
		} catch (ModelCommunicationException e) {
			logger.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
			setTemplateStatus(1);
		}
		//if a template does not exist, try using default template
		if ((templateStatus & 1) != 0) {
			String strDn = getDefaultTemplateDn(1, getDeclinedAction());
			try {
				NotificationTemplate tempNotice = nti.lookup(new DistinguishedName(strDn));
				participantNotice = new NoticeTemplateImpl(
						session_, tempNotice, tempNotice.getType());
			} catch (ObjectNotFoundException e) {
				
			} catch (ModelCommunicationException e) {
				
			}
		}
		
		return participantNotice;
	}


	/**
	 * Sets the notice template to be used for notifying the recert policy
	 * recipient 
	 * @param notice the notification template to use
	 */
	public void setParticipantNotice(NoticeTemplate notice) {
		// A null notice leaves the current template settings unchanged.
		if (notice == null) {
			return;
		}
		DistinguishedName dn = null;
		try {
			dn = notice.getDN();
		} catch (ITIMUIException e) {
			logger.logp(Level.SEVERE, this.getClass().getName(), "setParticipantNotice","ERROR_GETTING_NOTIFICATION_TEMPLATE");
		}
		
		if (dn != null && dn.getAsString() != null) {
			recertConfig_.setApprovalNotificationDN(dn.getAsString());
		}
		
		recertConfig_.setApprovalNotificationSubject(notice.getSubject());
		recertConfig_.setApprovalNotificationTextBody(notice.getBody());
	}

	/**
	 * Set if this policy is a global policy
	 * @param isGlobal boolean to indicate whether the policy is global or service specific
	 */
	public void setGlobal(boolean isGlobal) {
		if(isGlobal) {
			recertConfig_.setType(0);
		} else {
			recertConfig_.setType(1);
		}
	}
	
	/* 
	 * Compare equality of DN
	 */
	public boolean equals(Object obj) {
		boolean isEqual = false;
		if(obj instanceof RecertificationPolicy) {
			RecertificationPolicy recertPolicy = (RecertificationPolicy) obj;
			// Equality rests only on the DN, and this object's DN must be set or the comparison
			// throws.
			if(recertPolicy.getDN().equals(this.getDN())) {
				isEqual = true;
			} 
		}
		return isEqual;
	}
	/* 
	 * Return hash code  of DN
	 */
	public int hashCode() {
		// Throws while the DN is null, as for a new policy that has not been created.
		return policyDN_.hashCode();
	}
	
	/**
	 * Returns the DN of this recertPolicy
	 * @return String DN of this RecertificationPolicy
	 */
	public String getDN() {
		return policyDN_;
	}	
	/**
	 * Sets the DN of this RecertificationPolicy
	 * @param dn String DN of this RecertificationPolicy
	 */
	public void setDN(String dn) {
		this.policyDN_ = dn;
	}
	
	/**
	 * Generates the dn of a default template
	 * @param type
	 * @param action
	 */
	private String getDefaultTemplateDn(int type, int action) throws ITIMUIException {
		DirectorySystemSearch dss = new DirectorySystemSearch();
		AuthenticationObject authObj = ServerCallUtils.getAuthenticationObject(session_);
		DistinguishedName tenantDN = (DistinguishedName) authObj.getProperty("tenant_dn");
		NoticeTemplate returnTemplate = null;
		try {
			StringBuffer dnStr = new StringBuffer("cn=");
			// Template type 1 is the participant notice and 2 the confirmation notice, matching
			// the values passed to setTemplateStatus; action is the decline behavior, where only 0
			// and 1 have a default.
			if (type == 1 && action == 0) {
				dnStr.append("00000000000000000058");
			} else if (type == 1 && action == 1) {
				dnStr.append("00000000000000000059");
			} else if (type == 2 && action == 0) {
				dnStr.append("00000000000000000060");
			} else if (type == 2 && action == 1) {
				dnStr.append("00000000000000000061");
			} else {
				// Returns null before any directory lookup for unsupported combinations.
				return null;
			}
			DirectorySystemEntity dse = dss.lookup(tenantDN);
			WorkflowConfigurationEntity wce = dse
					.getWorkflowConfigurationEntity();
			// The default template lives under the workflow configuration entry of the caller's
			// tenant, so the RDN is joined to that entry's DN.
			dnStr.append(",");
			dnStr.append(wce.getConfiguration().getDistinguishedName().getAsString());
			
			return dnStr.toString();
		} catch (ObjectNotFoundException e) {
			logger.log(Level.SEVERE, "ERROR_GETTING_NOTIFICATION_TEMPLATE", e);
			// A missing tenant or configuration yields no default, while a communication failure
			// is raised to the caller.
			return null;
		} catch (ModelCommunicationException e) {
			logger.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
			throw new ITIMUIException("ERROR_COMMUNICATION", e);
		}
	}
	
}
