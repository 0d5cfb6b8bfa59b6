package com.ibm.itim.workflowextensions;

import com.ibm.itim.common.AttributeChangeOperation;
import com.ibm.itim.common.AttributeChanges;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.ServiceProfile;
import com.ibm.itim.dataservices.model.domain.Account;
import com.ibm.itim.dataservices.model.domain.AccountEntity;
import com.ibm.itim.dataservices.model.domain.Person;
import com.ibm.itim.dataservices.model.domain.PersonEntity;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.dataservices.model.domain.ServiceEntity;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.mail.NotificationManager;
import com.ibm.itim.policy.dynanalysis.AccountCompliance;
import com.ibm.itim.remoteservices.ejb.mediation.AddRequestStatus;
import com.ibm.itim.remoteservices.ejb.mediation.ConnectionPoint;
import com.ibm.itim.remoteservices.ejb.mediation.Connector;
import com.ibm.itim.remoteservices.ejb.mediation.ConnectorFactory;
import com.ibm.itim.remoteservices.exception.RemoteServicesException;
import com.ibm.itim.remoteservices.provider.RequestStatus;
import com.ibm.itim.util.I18NMessage;
import com.ibm.itim.workflow.engine.ExecutionContext;
import com.ibm.itim.workflow.engine.RetryException;
import com.ibm.itim.workflow.engine.TemplateWorkflowDeProvisionRuntimeContext;
import com.ibm.itim.workflow.engine.TemplateWorkflowNewAccountRuntimeContext;
import com.ibm.itim.workflow.engine.TemplateWorkflowNewPasswordRuntimeContext;
import com.ibm.itim.workflow.model.type.ProcessResult;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * This class issues instructions to the remote services mediator.<br>
 * {@code Properties (enrole):}<br>
 * {@code enrole.workflow.notifynewaccount} enables new account notifications (default true).<br>
 * {@code account.restore.password.suppress} suppresses the password on restore when the service
 * profile does not require one (case-insensitive "true" or "false").<br>
 * 
 * WorkflowResults returned from the workflows are:
 * - SS(Success)
 * - SF(Failed)
 * - SW(SuccessWithWarnings)
 * - PE(Pending)
 */
public class RemoteServicesAdapter {

	/**
	 * This may be null. The resource operations then use 0 for the process and activity ids and a
	 * zero limit.
	 */
	private ExecutionContext ctx = null;
	private static final String CLASS_NAME = RemoteServicesAdapter.class.getName();
	private static final PDLogger traceLogger = JLogUtil.getTraceLogger(RemoteServicesAdapter.class);
	private static final PDLogger profilingTraceLogger = JLogUtil.getTraceLoggerByCategory("profiling." + CLASS_NAME);

	private static final String REASON_ENFORCE = "DEPROVISION_REASON_POLICYENFORCEMENT";
	private static final String ENROLE_PROPS = "enrole";
	private static final String SUPPRESS_PASSWORD_ON_RESTORE_PROP = "account.restore.password.suppress";

	/**
	 * This is read once when the class loads. Changing the property later has no effect until
	 * reload.
	 */
	private static boolean notifyNewAccounts = true;
	static {

		try {
			PropertiesManager props = PropertiesManager.gInstance();
			String value = props.getProperty(ENROLE_PROPS, "enrole.workflow.notifynewaccount");
			if (value != null) {
				// Any value other than a case-insensitive "true" disables new-account
				// notifications. A missing property or a failure while reading it leaves the
				// default of true.
				notifyNewAccounts = value.equalsIgnoreCase("true");
			}
		} catch (Exception ex) {
			// catch errors occurred during initialize
		}
	}

	public RemoteServicesAdapter() {

	}

	public RemoteServicesAdapter(ExecutionContext ctx) {
		this.setContext(ctx);
	}

	/**
	 * The context can be set after construction and replaced between calls. It is not reset by any
	 * method here.
	 */
	public void setContext(ExecutionContext ctx) {
		this.ctx = ctx;
	}

	/* --------------------- Public Methods --------------------- */

	/**
	 * Fired when an account is created or recreated.
	 * Note this will be fired even if the requestor and the user are the same.
	 * Review and modify to execute your notification if necessary.
	 * notification category
	 * 		enrole.workflow.notification.newaccount
	 * 
	 * @param owner Person representing the entitlement recipient.
	 * @param service Service representing the endpoint the entitlement is being changed on.
	 * @param account Account object representing the account that entitlement is added on.
	 * @param accountDN DistinguishedName of the created account.
	 * @return ProcessResult including the status of the execution
	 */
	public ProcessResult notifyNewAccount(Person owner, Service service, Account account, DistinguishedName accountDN) {

		// Without a context or with notifications disabled, nothing is sent, but the result is
		// still SS.
		if (ctx != null && notifyNewAccounts) {

			DistinguishedName ownerDN = ctx.getProcessInfo().getRequester().getDistinguishedName();
			// The password is included only when the requester is someone other than the owner, or
			// has no DN. For example, an owner requesting their own account gets no password in
			// the mail.
			boolean sendPassword = (ownerDN == null || !ownerDN.equals(owner.getDistinguishedName()));
			NotificationManager.notify("enrole.workflow.notification.newaccount",
			 new TemplateWorkflowNewAccountRuntimeContext(ctx, owner.getDistinguishedName(), 
					accountDN,  // the account object has no DN until the account has been created
					service.getDistinguishedName(), account.getRawAttributes().values(), 
					sendPassword, true ));
		}
		// The result is SS whether or not a notification was sent. A notification never changes
		// the outcome.
		return new ProcessResult("SS");
	}
	
	/**
	 * Fired when an account is changed except for deletion, creation, recreation, suspension or restoration.
	 * Note this will be fired even if the requestor and the user are the same.
	 * Review and modify to execute your notification if necessary.
	 * notification category
	 * 		enrole.workflow.notification.changeaccount
	 * 
	 * @param owner Person representing the entitlement recipient.
	 * @param service Service representing the endpoint the entitlement is being changed on.
	 * @param account Account object representing the account that entitlement is added on.
	 */
	protected void notifyModifiedAccount(Person owner, Service service, Account account) {

		// Unlike notifyNewAccount, this requires a non-null context.
		DistinguishedName ownerDN = ctx.getProcessInfo().getRequester().getDistinguishedName();
		boolean sendPassword = (ownerDN == null || !ownerDN.equals(owner.getDistinguishedName()));
					
		NotificationManager.notify(
				"enrole.workflow.notification.changeaccount",
				new TemplateWorkflowNewAccountRuntimeContext(ctx, owner.getDistinguishedName(), 
						account.getDistinguishedName(), service.getDistinguishedName(), 
						account.getRawAttributes().values(),
						sendPassword, false ));
	}
	

	/**
	 * Fired when an account is restored.
	 * Note this will be fired even if the requestor and the user are the same.
	 * Review and modify to execute your notification if necessary.
	 * notification category
	 * 		enrole.workflow.notification.restoreaccount
	 * 
	 * @param owner Person representing the entitlement recipient.
	 * @param service Service representing the endpoint the entitlement is being changed on.
	 * @param account Account object representing the account that entitlement is added on.
	 */
	protected void notifyRestore(Person owner, Service service, Account account) {

		DistinguishedName ownerDN = ctx.getProcessInfo().getRequester().getDistinguishedName();
		boolean sendPassword = (ownerDN == null || !ownerDN.equals(owner.getDistinguishedName()));
					
		NotificationManager.notify(
				"enrole.workflow.notification.restoreaccount",
				new TemplateWorkflowNewAccountRuntimeContext(ctx, owner.getDistinguishedName(), 
						account.getDistinguishedName(), service.getDistinguishedName(), 
						account.getRawAttributes().values(),
						sendPassword, true ));
	}
	
	/**
	 * Fired when account is suspended or removed
	 * The reason given is the policy enforcement label.
	 * Note this will be fired even if the requestor and the user are the same.
	 * Review and modify to execute your notification if necessary.
	 * notification category
	 * 		enrole.workflow.notification.deprovision
	 * notification category for the "Suspend" action
	 *      enrole.workflow.notification.suspendaccount
	 * 
	 * @param owner may be null
	 * @param service Service representing the endpoint the entitlement is being changed on.
	 * @param account Account object representing the account that entitlement is added on.
	 * @param action the action taken on the account
	 */
	protected void notifyDeprovision(Person owner, Service service, Account account, String action) {
		String notificationCategory = null;
		
		// The match is exact and case-sensitive. Every other action, such as "Remove", uses the
		// deprovision category. The action must not be null.
		if (action.equals("Suspend")) {
			notificationCategory = "enrole.workflow.notification.suspendaccount";
		} else {
			notificationCategory = "enrole.workflow.notification.deprovision";
		}
		
		//
		// Retrieve reason
		//
		I18NMessage msg = new I18NMessage("Labels");
		// The reason is always the policy enforcement label, whatever the action.
		String reason = msg.getMessage(REASON_ENFORCE);
		
		NotificationManager.notify(
				notificationCategory,
				new TemplateWorkflowDeProvisionRuntimeContext(ctx,
						(owner != null) ? owner.getDistinguishedName() : null, 
						service.getDistinguishedName(), account, action, reason )
		);
	}

	/**
	 * Fired when a password is changed or created.
	 * <p/>
	 * Review and modify to execute your notification if necessary.
	 * notification category
	 * 		enrole.workflow.notification.newpassword
	 * 
	 * @param accountDN DistinguishedName identifying the account for which the password was changed.
	 * @param password the password; if null or empty no notification is sent.
	 * @return ProcessResult including the status of the execution
	 */
	public ProcessResult notifyPassword(DistinguishedName accountDN, byte[] password) {

		// A null or empty password sends nothing. The result is SS either way.
		if( password != null && password.length > 0){
			

			NotificationManager.notify(
					"enrole.workflow.notification.newpassword",
					new TemplateWorkflowNewPasswordRuntimeContext(ctx, accountDN, password)
			);
		}		
		return new ProcessResult("SS");
	}

	/* --------------------- RESOURCE OPERATIONS --------------------- */
	/**
	 * Performs an add operation.
	 * @param owner Person owning the new account.
	 * @param service Service on which the account is created.
	 * @param account Account holding the attributes to be added.
	 * @param accountCompliance compliance information passed on to the completion handler.
	 * @param caAlert compliance alert setting passed on to the completion handler.
	 * @return ProcessResult including the status of the execution
	 * @throws RetryException if the execution is to be retried
	 */
	public ProcessResult createAccount(Person owner, Service service, Account account,
			AccountCompliance accountCompliance, int caAlert) throws RetryException {
		try {
			// Prepare the connection point to receive message
			// to notify the completion of the asynchronous
			// request.
			//
			long processId = (ctx == null ? 0 : ctx.getProcessId());
			// The activity id is the request reference sent to the mediator and to the completion
			// handler. Without a context, all three ids are 0.
			long reference = (ctx == null ? 0 : ctx.getActivityId());
			long limit     = (ctx == null ? 0 : ctx.getActivityDef().getLimit());
			// The limit is added as milliseconds. A limit of 60000 gives an expiry 60 seconds from
			// now. Without a context the limit is 0 and the expiry is the current time.
			Date expiry    = new Date(new Date().getTime() + limit);
			
			//
			// Build the ServiceEntity instance.
			//
			PersonEntity perEntity = new PersonEntity(owner);
			ServiceEntity svcEntity = ServiceEntity.create(service);
			
			//
			// Create the requestor that will be used to perform the adddition.
			//
			Connector requestor = new ConnectorFactory().getConnector(svcEntity);
			// The completion handler receives the password change, or null when the account has no
			// erpassword.
			ConnectionPoint connectionPoint = new AsyncTaskCompletion46(
					processId, reference, owner.getDistinguishedName(), 
					service.getDistinguishedName(),
					account.getUserId(), accountCompliance, 
					Operation.ADD_VAL, caAlert, null, getPasswordChange(account));

			AddRequestStatus status = requestor.add(perEntity, account.getRawAttributes(), Long.toString(reference), expiry,
					connectionPoint);

			//
			//if a success send notification
			//
			if (status.getStatus() == RequestStatus.SUCCESSFUL) {
				//
				DistinguishedName dn = new DistinguishedName(status.getAccountDN());
				notifyNewAccount(owner, service, account, dn);
			}
			// Only a synchronous SUCCESSFUL status sends the notification above. Pending and
			// failed requests are just translated.
			return translateMediatorStatus(status, null);
		} catch (RemoteServicesException rse) {
			// A RemoteServicesException becomes a ProcessResult instead of propagating. A
			// RetryException from translateMediatorStatus still propagates to the workflow.
			return ExceptionUtil.constructResult(rse);
		}
	}

	/**
	 * Performs a modify operation.
	 * @param owner Person owning the account.
	 * @param service Service on which the account exists.
	 * @param account The modified account object.
	 * @param accountCompliance compliance information passed on to the completion handler.
	 * @param caAlert compliance alert setting passed on to the completion handler.
	 * @return ProcessResult including the status of the execution
	 * @throws RetryException if the execution is to be retried
	 */
	public ProcessResult modifyAccount(Person owner, Service service, Account account, AccountCompliance accountCompliance, int caAlert)
			throws RetryException {
		try {

			// Prepare the connection point to receive message
			// to notify the completion of the asynchronous
			// request.
			//
			long processId = (ctx == null ? 0 : ctx.getProcessId());
			long reference = (ctx == null ? 0 : ctx.getActivityId());
			long limit     = (ctx == null ? 0 : ctx.getActivityDef().getLimit());
			Date expiry    = new Date(new Date().getTime() + limit);

			//
			// Build the ServiceEntity instance.
			//
			ServiceEntity svcEntity = ServiceEntity.create(service);

			//
			// Create the requestor that will be used to perform the operation.
			//
			Connector requestor = new ConnectorFactory().getConnector(svcEntity);
			// retrieve account changes to be included in notification
			ConnectionPoint connectionPoint = new AsyncTaskCompletion46(
					processId, reference, owner.getDistinguishedName(),
					service.getDistinguishedName(),
					account.getUserId(), accountCompliance, 
					Operation.MODIFY_VAL, caAlert, null, account.getChanges());
		
			if (traceLogger.isLoggable(Level.DEBUG_MAX)) {
				// Changes are walked only when DEBUG_MAX tracing is on, so normal runs do not pay
				// for the loop.
				Collection changes = account.getChanges().values();
				Iterator changeItr = changes.iterator();
				
				traceLogger.text(Level.DEBUG_MAX, this, "modifyAccount", "Modification of account: " + account.getName());
				while(changeItr.hasNext()) {

					traceLogger.text(Level.DEBUG_MAX, this, "modifyAccount", "Account change: " + changeItr.next());
								}
							}

			// The whole account entity is sent to the mediator. The change set goes only to the
			// completion handler for its notification.
			RequestStatus status = requestor.modify(new AccountEntity(account), Long.toString(reference), 
				expiry, connectionPoint);

			//
			// Send a notification if the modify RequestStatus is success.
			// We always need to send a notification as we need to provide details
			// of the account detail changes

			if (status.getStatus() == RequestStatus.SUCCESSFUL) {                 
				// This notification is sent only when the mediator finishes synchronously.
				// Completion of a pending modify is left to the connection point.
				notifyModifiedAccount(owner, service, account );
						}
			
			return translateMediatorStatus(status, null);
		} catch (RemoteServicesException rse) {
			return ExceptionUtil.constructResult(rse);
		}

	}
	
	/**
	 * Performs a suspend operation.
	 * @param owner Person owning the account, may be null.
	 * @param service Service on which the account exists.
	 * @param account The account to be suspended.
	 * @return ProcessResult including the status of the execution
	 * @throws RetryException if the execution is to be retried
	 */
	public ProcessResult suspendAccount(Person owner, Service service, Account account)
			throws RetryException {
		try {

			//
			// Prepare the connection point to receive message
			// to notify the completion of the asynchronous
			// request.
			//
			long processId = (ctx == null ? 0 : ctx.getProcessId());
			long reference = (ctx == null ? 0 : ctx.getActivityId());
			long limit     = (ctx == null ? 0 : ctx.getActivityDef().getLimit());
			Date expiry    = new Date(new Date().getTime() + limit);

			//
			// Build the ServiceEntity and AccountEntity instances for the suspension.
			//
			ServiceEntity svcEntity = ServiceEntity.create(service);
			AccountEntity accountEntity = new AccountEntity(account);

			//
			// Create the requestor that will be used to perform the operation.
			//
			Connector requestor = new ConnectorFactory().getConnector(svcEntity);
			// perform operation 
			ConnectionPoint connectionPoint = new AsyncTaskCompletion46(
					processId, reference, (owner != null) ? owner.getDistinguishedName() : null,
					service.getDistinguishedName(),
					account.getUserId(), null, 
					Operation.SUSPEND_VAL, -1, null, null);
            // Suspend passes no compliance data, no compliance issues and -1 as the alert setting.
            RequestStatus status = requestor.suspend(accountEntity, Long.toString(reference), 
				expiry, connectionPoint);

			//
			// Send a notification if the account has an owner and the modified RequestStatus
			// is success.
			//
			if (owner != null && status.getStatus() == RequestStatus.SUCCESSFUL) {
				String action = "Suspend";
				notifyDeprovision(owner, service, account, action);
			}

			return translateMediatorStatus(status, null);

		} catch (RemoteServicesException rse) {
			return ExceptionUtil.constructResult(rse);
		}
	}

	/**
	 * Performs a restore operation.
	 * @param owner Person owning the account, may be null.
	 * @param service Service on which the account exists.
	 * @param account The account to be restored.
	 * @return ProcessResult including the status of the execution
	 * @throws RetryException if the execution is to be retried
	 */
	public ProcessResult restoreAccount(Person owner, Service service, Account account)
			throws RetryException {
		try {
			//
			// Prepare the connection point to receive message
			// to notify the completion of the asynchronous
			// request.
			//
			long processId = (ctx == null ? 0 : ctx.getProcessId());
			long reference = (ctx == null ? 0 : ctx.getActivityId());
			long limit     = (ctx == null ? 0 : ctx.getActivityDef().getLimit());
			Date expiry    = new Date(new Date().getTime() + limit);

			//
			// Build the ServiceEntity and AccountEntity instances for the restoration.
			//
			ServiceEntity svcEntity = ServiceEntity.create(service);
			AccountEntity accountEntity = new AccountEntity(account);

			//
			// Create the requestor that will be used to perform the operation.
			//
			Connector requestor = new ConnectorFactory().getConnector(svcEntity);

			// see if we should suppress the password in the notification and pass to mediator
			byte[] pwd = account.getPassword();

			// This must run before getPasswordChange is called for the connection point. Removing
			// erpassword here makes that call return null, so neither the mediator nor the
			// completion handler receives the password.
			if (suppressPasswordChangeOnRestore(service, svcEntity)) {
				pwd = null;
				// This changes the caller's Account object: it no longer holds erpassword after
				// the restore.
				account.removeAttribute("erpassword");
			}
			
			// perform operation
			ConnectionPoint connectionPoint = new AsyncTaskCompletion46(
					processId, reference, (owner != null) ? owner.getDistinguishedName() : null,
					service.getDistinguishedName(),
					account.getUserId(), null, 
					Operation.RESTORE_VAL, -1, null, getPasswordChange(account));
			// pwd is null here when suppression applies, so the mediator restores without a
			// password.
			RequestStatus status = requestor.restore(accountEntity, pwd, Long.toString(reference),
				expiry, connectionPoint);

			//
			// Send a notification if the account has an owner and the RequestStatus
			// reports as complete.

			if (owner != null && (account.getOwnerDN() != null) && (status.getStatus() == RequestStatus.SUCCESSFUL)) {
				notifyRestore(owner, service, account);
		
			}

			return translateMediatorStatus(status, null);
		} catch (RemoteServicesException rse) {
			return ExceptionUtil.constructResult(rse);
		}
	}

	private boolean suppressPasswordChangeOnRestore(Service service, ServiceEntity svcEntity) {
		boolean bSuppress = false;
		try {
			ServiceProfile svcProf = svcEntity.getConcreteServiceProfile();
			
			// If the profile forbids a password on restore, it is always suppressed. If it
			// requires one and the service is not the enrole service, it is always kept. In every
			// other case the property decides.
			if (!svcProf.isPasswordAllowedOnRestore()) {
				bSuppress = true;
			} else {
				if (svcProf.isPasswordRequiredOnRestore() && !service.isEnrole()) {
					bSuppress = false;
				} else {
					try {
						PropertiesManager props = PropertiesManager.gInstance();
						String value = props.getProperty(ENROLE_PROPS, SUPPRESS_PASSWORD_ON_RESTORE_PROP);
						// Only a case-insensitive "true" suppresses the password. A missing or
						// other value leaves it in place.
						bSuppress = new Boolean(value).booleanValue();
					}
					catch (IOException e) {
					}
				}
			}
			
			if (bSuppress) {
				traceLogger.text(Level.DEBUG_MAX, this, "suppressPasswordChangeOnRestore", "Password notify suppressed");
			}
		} catch (ObjectNotFoundException onfe) {
			traceLogger.text(Level.DEBUG_MAX, this, "suppressPasswordChangeOnRestore", "ObjectNotFound -- not suppressing");			
		} catch (ModelCommunicationException e) {
			traceLogger.exception(Level.DEBUG_MIN, this, "suppressPasswordChangeOnRestore", e, "Exception -- not suppressing");
		}
		
		return bSuppress;
	}
	
	/**
	 * Performs a delete operation.
	 * @param owner Person owning the account, may be null.
	 * @param service Service on which the account exists.
	 * @param account The account to be deleted.
	 * @param complianceIssues compliance issues passed on to the completion handler.
	 * @return ProcessResult including the status of the execution
	 * @throws RetryException if the execution is to be retried
	 */
	public ProcessResult deleteAccount(Person owner, Service service, Account account, Collection complianceIssues)
			throws RetryException {

		try {
			
			//
			// Prepare the connection point to receive message
			// to notify the completion of the asynchronous
			// request.
			//
			long processId = (ctx == null ? 0 : ctx.getProcessId());
			long reference = (ctx == null ? 0 : ctx.getActivityId());
			long limit     = (ctx == null ? 0 : ctx.getActivityDef().getLimit());
			Date expiry    = new Date(new Date().getTime() + limit);

			//
			// Build the ServiceEntity and AccountEntity instances for the deletion.
			//
			ServiceEntity svcEntity = ServiceEntity.create(service);
			AccountEntity accountEntity = new AccountEntity(account);
			//
			// Create the requestor that will be used to perform the operation.
			//
			Connector requestor = new ConnectorFactory().getConnector(svcEntity);
			//
			// perform the delete operation
			//
			ConnectionPoint connectionPoint = new AsyncTaskCompletion46(
					processId, reference, (owner != null) ? owner.getDistinguishedName() : null,
					service.getDistinguishedName(),
					account.getUserId(), null, 
					Operation.DELETE_VAL, -1, complianceIssues, null);
            // Only delete passes the compliance issues on to the completion handler.
            RequestStatus status = requestor.delete(accountEntity, Long.toString(reference), 
				expiry, connectionPoint);

			//
			// Send a notification if the account has an owner and the modified RequestStatus
			// is success.
			//
			if (owner != null && status.getStatus() == RequestStatus.SUCCESSFUL) {
				String action = "Remove";
				notifyDeprovision(owner, service, account, action);
			}

			return translateMediatorStatus(status, null);

		} catch (RemoteServicesException rse) {
			return ExceptionUtil.constructResult(rse);
		}
	}

	/**
	 * 
	 * Changes the password and notifies the user of the new password.
	 * 
	 * Calls changePassword(service, account, "true")
	 */
	public ProcessResult changePassword(Service service, Account account)
			throws RetryException {
			// With this overload, the password notification is always requested.
			return changePassword(service, account, "true");
		}

	/**
	 * Performs a change_password operation.
	 * @param service Service on which the account exists.
	 * @param account The account whose password is changed.
	 * @param notifyPassword if "true" then a set/change password notification email is sent.
	 * @return ProcessResult including the status of the execution
	 * @throws RetryException if the execution is to be retried
	 */
	public ProcessResult changePassword(Service service, Account account, String notifyPassword)
			throws RetryException {

		try {
			
			//
			// Prepare the connection point to receive message
			// to notify the completion of the asynchronous
			// request.
			//
			long processId = (ctx == null ? 0 : ctx.getProcessId());
			long reference = (ctx == null ? 0 : ctx.getActivityId());
			long limit     = (ctx == null ? 0 : ctx.getActivityDef().getLimit());
			Date expiry    = new Date(new Date().getTime() + limit);

			//
			// Build the ServiceEntity and AccountEntity instances for the password change.
			//
			ServiceEntity svcEntity = ServiceEntity.create(service);
			AccountEntity accountEntity = new AccountEntity(account);
			//
			// Create the requestor that will be used to perform the operation.
			//
			Connector requestor = new ConnectorFactory().getConnector(svcEntity);
			//
			// perform the change password operation
			//
			AttributeChanges changes = null;
			// Only a case-insensitive "true" enables notification. Null or any other text disables
			// it.
			boolean bNotify = (new Boolean(notifyPassword)).booleanValue();
			if (bNotify) {
				// When notification is off, the completion handler gets no password change.
				changes = getPasswordChange(account);
			}
			
			ConnectionPoint connectionPoint = new AsyncTaskCompletion46(
					processId, reference, account.getOwnerDN(),
					svcEntity.getDistinguishedName(),
					account.getUserId(), null,
					Operation.CHANGE_PASSWORD_VAL, -1, null, changes);
			byte[] pwd = account.getPassword();
            RequestStatus status = requestor.changePassword(accountEntity, pwd, Long.toString(reference), 
				expiry, connectionPoint);

			//
			// Send a notification only if the account has an owner and the RequestStatus
			// is success.
			//
			if (bNotify && (account.getOwnerDN() != null) && (status.getStatus() == RequestStatus.SUCCESSFUL)) {
				notifyPassword(account.getDistinguishedName(), pwd);
			}
			return translateMediatorStatus(status, null);
		} catch (RemoteServicesException rse) {
			return ExceptionUtil.constructResult(rse);
		}
	}

	/* --------------------- PRIVATE METHODS --------------------- */

	/**
	 * Translate an instance of RequestStatus into a ProcessResult
	 * 
	 * @param status instance of RequestStatus to be translated.
	 * @return ProcessResult containing the translated status.
	 * @throws RetryException if the execution is to be retried. This will be thrown only
	 * for a retryable failure reason while the activity's retry count is below the retry limit.
	 */
	private ProcessResult translateMediatorStatus(RequestStatus status, List output) throws RetryException {

		//
		// Determine the overall status of the resource.
		//
		int actionStatus = 2; // complete
		// Every branch below overwrites this value, so SW is returned only for a WARNING status
		// that also counts as succeeded.
		String workflowResult = "SW";
		String message = status.getXMLFormattedMessage();
		
		//
		// determine the request status
		//
		if (status.pending()) {
			// Only a pending request reports action status 1. Success, warning and failure all
			// report 2 (complete).
			actionStatus = 1; // pending
			workflowResult = "PE";
		}
		else if (status.succeeded()) {
			workflowResult = "SS";
			// A warning status can also count as succeeded. This check is needed to downgrade the
			// result from SS to SW.
			if(status.getStatus() == RequestStatus.WARNING) {
				workflowResult = "SW";
			}
		}
		else if (status.failed()) {
			int reason = status.getReason();
			
			traceLogger.text(Level.DEBUG_MID, this, "translateMediator", "Request State failed: status = " +
					status.getStatusAsString() +
				", Reason = " + reason +
				" (" +
				status.getReasonAsString() +
					")");
			
			switch (reason) {

			    // retryable failure reasons
			    case 101 :
			    case 102 :
			    case 103 :
                case 110 :
			    {
					// The exception is built before it is known whether it will be thrown, because
					// the retry limit is read from it. It is thrown only while retries remain.
					RetryException re =
							new RetryException(status.getReasonMessage(), status.getReasonMessageArgs().toArray(),
									null);
					// have we have run out of retries?
					long maxRetries = re.getMaxRetries();
					// The retry count is compared with the limit carried by the exception. Once
					// the count reaches that limit the request ends as SF and no exception is
					// thrown, so the workflow stops retrying.
					if (ctx.getActivity().getRetryCount() >= maxRetries) {
						// YES
						// we have reached limit
						traceLogger.text(Level.DEBUG_MIN, this, "translateMediator","Retryable failure reason = " +
									reason +
						" (" +
						status.getReasonAsString()  +
						")" +
                        ", but Activity retryable failure count exceeded retry limit of " +
                        maxRetries + " for Activity Id: " + ctx.getActivityDesignId());
						workflowResult = "SF";
						break;
					} else {
						//
						// NO
						// re-throw it so retry will happen
						//
						traceLogger.text(Level.DEBUG_MID, this, "translateMediator","retryable failure reason, retrying request");
						throw re;
					}
				}

				default :
					// UNKNOWN reason, assume FAILED
					traceLogger.text(Level.DEBUG_MID, this, "translateMediator","unrecognised reason=" + reason +
						" (assuming summary=FAILED)");
					workflowResult = "SF";
                    break;

			}
			// all other cases, reason is non-retryable
		}
		else {
			// UNKNOWN status, assume COMPLETE
			traceLogger.text(Level.DEBUG_MID, this, "translateMediator","unrecognised status=" + status.getStatus() +
					" (assuming COMPLETE, summary=FAILED)");
								// An unrecognised status is treated as complete with result SF.
								workflowResult = "SF";
		}

		// The message is the mediator's XML-formatted text. Every caller in this class passes null
		// for output.
		return new ProcessResult(actionStatus, workflowResult, message, output);
	}

		private AttributeChanges getPasswordChange(Account account) {
			
			// This returns null when the account has no erpassword. Otherwise it returns one
			// change operation holding just that value.
			AttributeValue passwordAttr = account.getAttribute("erpassword");
			AttributeChanges changes = null;
			
			if(passwordAttr != null) {
				changes =new AttributeChanges();
				AttributeChangeOperation operation = new AttributeChangeOperation();
				
				ArrayList<AttributeValue> passAttrs = new ArrayList<AttributeValue>();
				passAttrs.add(passwordAttr);
				operation.setChangeData(passAttrs);
				changes.add(operation);
			}
			
			return changes;
		}

	/**
	 * These codes tell the completion handler which operation finished, from 1 (add) to 6 (change
	 * password).
	 */
	static class Operation {
		public static final int ADD_VAL = 1;
		public static final int MODIFY_VAL = 2;
		public static final int DELETE_VAL = 3;
		public static final int SUSPEND_VAL = 4;
		public static final int RESTORE_VAL = 5;
		public static final int CHANGE_PASSWORD_VAL = 6;

		 /**
         * Get a descriptive String name of a particular task operation
         * <p>
         * @param  op  An int to declare the operation.
         * @return A textual name describing the operation.
         */
        static String getName(int op)
        {
            String text = null;

            switch (op) {
                case Operation.ADD_VAL          : text = "ADD_VAL";          break;
                case Operation.MODIFY_VAL       : text = "MODIFY_VAL";       break;
                case Operation.DELETE_VAL       : text = "DELETE_VAL";       break;
                case Operation.SUSPEND_VAL      : text = "SUSPEND_VAL";      break;
                case Operation.RESTORE_VAL      : text = "RESTORE_VAL";      break;
                case Operation.CHANGE_PASSWORD_VAL : text = "CHANGE_PASSWORD_VAL"; break;
                default:
                    // Unknown codes still yield a name, for example 9 gives "Invalid_Operation_9".
                    text = "Invalid_Operation_" + op; break;
            }
            return text;
        }
        
    } // end static class Operation

}
