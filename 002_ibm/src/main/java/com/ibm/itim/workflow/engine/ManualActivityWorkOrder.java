package com.ibm.itim.workflow.engine;

import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.domain.NotificationTemplate;
import com.ibm.itim.dataservices.model.domain.Person;
import com.ibm.itim.dataservices.model.domain.PersonEntity;
import com.ibm.itim.dataservices.model.system.SystemUserEntity;
import com.ibm.itim.exception.ITIMException;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.mail.NotificationManager;
import com.ibm.itim.script.ScriptEvaluatorRetryException;
import com.ibm.itim.workflow.definition.ActivityDefinitionManual;
import com.ibm.itim.workflow.definition.ActivityDefinitionManualWorkOrder;
import com.ibm.itim.workflow.definition.Participant;
import com.ibm.itim.workflow.model.type.ActivityRuntimeParticipant;
import com.ibm.itim.workflow.model.type.KeyManager;
import com.ibm.itim.workflow.model.type.ParticipantInfo;
import com.ibm.itim.workflow.model.type.ProcessResult;
import com.ibm.itim.workflow.model.type.RelevantDataInfo;
import com.ibm.itim.workflow.model.type.RelevantDataInfoVO;
import com.ibm.itim.workflow.model.type.WorkItemInfo;
import com.ibm.itim.workflow.notification.TemplateWorkOrderNotification;
import com.ibm.itim.workflow.workorder.WorkOrderMessage;
import com.ibm.itim.workflow.xttl.ManualActivitySegmentFactory;
import com.ibm.itim.workflow.xttl.WorkflowScriptEvaluator;
import com.ibm.itim.xttl.TemplateDocument;
import com.ibm.itim.xttl.TemplateParser;
import com.ibm.itim.xttl.exception.TemplateExecuteException;
import com.ibm.itim.xttl.exception.TemplateParseException;
import com.ibm.itim.xttl.segments.SegmentFactory;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * <p>
 *
 * ManualActivityWorkOrder is same as ManualActivityWorkItem, except for the fact
 * that it implements a work order ; instead of a work item. ManualActivityWorkOrder
 * sends out e-mails to the users whose actions are required.
 * </p>
 *
 *
 */

public class ManualActivityWorkOrder extends ManualActivityWorkItem implements
		ManualActivity {

	private static final String CLASS_NAME = ManualActivityWorkOrder.class
			.getName();

	private static final PDLogger traceLogger = JLogUtil
			.getTraceLogger(ManualActivityWorkOrder.class);

	private static final SystemLog messageLogger = SystemLog.getInstance();

	private static final SegmentFactory SEGMENT_FACTORY = new ManualActivitySegmentFactory();

	private static final Locale DEFAULT_LOCALE = Locale.getDefault();

	/**
	 * Basic constructor.
	 */
	public ManualActivityWorkOrder() {
		super();
		defaultTemplateName = "ManualActivityWorkOrder";
		notificationFactoryCategory = "enrole.workflow.notification.workorder";
	}

	/**
	 * Is executed when the activity is started.
	 *
	 * @param ctx
	 *            The execution context
	 * @param inputData
	 *            Definitions of the relevant data.
	 * @param entityList
	 *            The external parties that are resolved via participant
	 *            resolution.
	 * @throws ScriptEvaluationException
	 * @throws ActivityExecutionFailure
	 */
	public ProcessResult execute(ExecutionContext ctx, RelevantDataInfo[] inputData,
			Collection entityList)
			throws ActivityExecutionFailure, ScriptEvaluationException {
		ProcessResult ret;

		// nothing to send if the entityList is empty
		if (entityList.size() > 0) {

			this.executionContext = ctx;
			this.inputData = inputData;
			tenantDn = executionContext.getProcessInfo().getTenantDN();
			activityDefinition = (ActivityDefinitionManual) executionContext
					.getActivityDef();

			if (traceLogger.isLoggable(Level.DEBUG_MAX)) {
				traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "execute",
						"Size of entityList: " + entityList.size());
			}

			try {
				// The notification factory type selects the template path: the template-based
				// factory uses the path with HTML bodies, work items and reminders, and any other
				// factory (the old or a custom one) uses the per-locale text path.
				boolean useNewTemplate = getNotificationFactory() instanceof TemplateWorkOrderNotification;
				String subject = activityDefinition.getSubject();
				String textMessage = activityDefinition.getMessageText();
				String xhtmlMessage = activityDefinition.getMessageHTML();
				String emailTopic = activityDefinition.getGrpEmailTopic();
				
				WorkflowWorkOrderRuntimeContext runtimeContext = null;
				if (useNewTemplate) {
					runtimeContext = handleItim46WorkOrder(entityList, subject, textMessage, xhtmlMessage, emailTopic);
				} else {
					runtimeContext = handleItim45WorkOrder(entityList, subject, textMessage);
				}				

				NotificationManager
						.notify(
								"enrole.workflow.notification.workorder",
								runtimeContext);

				ActivityDefinitionManualWorkOrder workOrderDef = (ActivityDefinitionManualWorkOrder) activityDefinition;
				// When the definition waits for completion, the activity stays pending ("PE"),
				// unless the activity already carries the "ES" result, which is then kept.
				if (workOrderDef.waitForCompletion()) {
					// Wait state until work item is complete.
					String resultMsg = "PE";
					if ("ES".equals(ctx.getActivity().getResult())) {
						resultMsg = ctx.getActivity().getResult();
					}
					ret = new ProcessResult(1,
									resultMsg);
				} else {
					ret = new ProcessResult(
							2,
							"SS");

				}
			} catch (ScriptEvaluationException see) {
				throw see;
			} catch (Exception e) {

				ActivityExecutionFailure aef = null;
				if (e instanceof ActivityExecutionFailure) {

					aef = (ActivityExecutionFailure) e;
				} else {

					aef = ActivityExecutionFailure.wrapException(
							executionContext, e);
				}
				traceLogger.exception(Level.DEBUG_MIN, this, "execute", aef,
				"Error occured while processing WorkOrder");


				ret = new ProcessResult(2,
						"SF",
						aef.toXML(), null);
			}

		} else {
			ret = new ProcessResult(3,
					"PF");
		}

		return ret;
	}

	/**
	 * <p>Resolves the participant to the persons who receive the work order.
	 * </p>
	 *
	 *
	 * @param ctx The execution context
	 * @param participant The resoltution as defined in the process defintion
	 * @return A list of resolved persons.
	 * @throws ScriptEvaluationException
	 * @throws ModelCommunicationException
	 */
	public Collection resolveEntities(ExecutionContext ctx,
			Participant participant) throws ModelCommunicationException,
			ScriptEvaluationException {

		Collection persons = null;

		ParticipantResolutionPerson participantResolution = new ParticipantResolutionPerson(ctx);

		// A null participant resolves to an empty list, which execute then reports as "PF".
		if (participant != null) {
			persons = participantResolution.getParticipantPersons(participant);
		} else {
			persons = Collections.EMPTY_LIST;
		}

		return persons;
	}

	/**
	 * Send out a work order notification using template helpers
	 * for itim 4.5 notifications.
	 *
	 * @throws ActivityExecutionFailure
	 * @throws ScriptEvaluationException
	 */
	private WorkflowWorkOrderRuntimeContext handleItim45WorkOrder(Collection entityList,
				String subject,	String textMessage) throws ActivityExecutionFailure,
				ScriptEvaluationException {

		if (traceLogger.isLoggable(Level.DEBUG_MAX)) {
			traceLogger.text(
					Level.DEBUG_MAX,
							this,
							"execute",
							"This WorkOrder will use the old WorkOrderNotification factory or a custom WorkOrderNotification factory.");
		}

		// get the locale map
		Map localeMap = getPersonLocales(entityList);

		List workOrderMessages = new ArrayList();

		// Each locale renders the subject and text from the raw definition text.
		for (Iterator iter = localeMap.keySet().iterator(); iter.hasNext();) {
			Locale locale = (Locale) iter.next();
			String localeSubject = subject;
			String localeTextMessage = textMessage;
			if (subject != null && subject.trim().length() > 0) {
				localeSubject = processTemplate(new TemplateDocument(subject,
						0), locale);
			}
			if (textMessage != null && textMessage.trim().length() > 0) {
				localeTextMessage = processTemplate(new TemplateDocument(textMessage,
						0), locale);
			}
			workOrderMessages.add(new WorkOrderMessage(localeSubject, localeTextMessage,
					null, (List) localeMap.get(locale), locale));
		}

		return new WorkflowWorkOrderRuntimeContext(
					executionContext,
					workOrderMessages,
					null);

	}

	/**
	 * Send a work order notification using the new ITIM 4.6 Notifications
	 * with template helpers.
	 *
	 * @throws ActivityExecutionFailure
	 * @throws ScriptEvaluationException
	 */
	private WorkflowWorkOrderRuntimeContext handleItim46WorkOrder(Collection entityList,
			String subject, String textMessage, String xhtmlMessage, String emailTopic)
				throws ActivityExecutionFailure, ScriptEvaluationException {

		if (traceLogger.isLoggable(Level.DEBUG_MAX)) {
			traceLogger.text(
					Level.DEBUG_MAX,
							this,
							"execute",
							"This WorkOrder will use the new XTTL WorkOrderNotification factory.");
		}

		// If the WorkOrder is set up to use the default template,
		// we set this up
		ActivityDefinitionManualWorkOrder workOrderDef = (ActivityDefinitionManualWorkOrder) activityDefinition;
		if (activityDefinition.isUseDefaultTemplate()) {
			setDefaultTemplate();

			if (defaultTemplate != null) {
				subject = defaultTemplate.getSubject();
				textMessage = defaultTemplate.getTextBody();
				xhtmlMessage = defaultTemplate.getHTMLBody();
			}
		}


		// The work item ID is initialised before the templates run, which allows template segments
		// to refer to the work item that is created below.
		if (workOrderDef.waitForCompletion()) {
			initializeWorkItemID();
		}

		// Create the templates for the closure subject
		if (subject != null && subject.trim().length() > 0) {
			// These calls take no locale argument, so they run through the inherited overload, not
			// the locale-aware one declared here; all locales receive the same rendered text.
			subject = processTemplate(new TemplateDocument(subject,
					0));
		}

		if (textMessage != null && textMessage.trim().length() > 0) {
			textMessage = processTemplate(new TemplateDocument(textMessage,
					0));
		}

		if (xhtmlMessage != null && xhtmlMessage.trim().length() > 0) {
			// Template mode 1 is passed for the XHTML body and mode 0 for the subject and plain
			// text.
			xhtmlMessage = processTemplate(new TemplateDocument(xhtmlMessage,
					1));
		}

		// Workflow: allow the activity to complete
		// without any notifications being sent.
		// We still have to create the WorkItem so that the activity can complete.
		Map participantMap = new HashMap();
		// participantMap is filled with every resolved person, including those without a mail
		// address, so a work item and its participants are created even when no mail goes out.
		Map localeMap = getPersonLocales(entityList, participantMap);
		List workOrderMessages = new ArrayList();

		// With an empty subject no message is produced at all, yet the work item and participants
		// are still created, letting the activity finish without sending mail.
		if (subject != null && subject.trim().length() > 0) {
			for (Iterator iter = localeMap.keySet().iterator(); iter.hasNext();) {
				Locale locale = (Locale) iter.next();

				workOrderMessages.add(new WorkOrderMessage(
						subject, textMessage, xhtmlMessage, (List) localeMap
								.get(locale), locale));
			}
		}

		// A work item is created only when the definition waits for completion and at least one
		// person was resolved.
		if (workOrderDef.waitForCompletion() && participantMap.size() > 0) {
			WorkItemInfo workItem = null;
			if (traceLogger.isLoggable(Level.DEBUG_MAX)) {
				traceLogger.text(
								Level.DEBUG_MAX,
								this,
								"execute",
								"Creating a WorkItem for this WorkOrder");
			}

			// Lets prepare our passed data to get into the work order
			List inputDataList = new ArrayList();
			// The first item is always the substituted text message
			inputDataList.add(new RelevantDataInfoVO(executionContext
					.getProcessId(), "notificationTextId",
					"java.lang.String", null, "notificationText",
					null, "Notification text from the Work Order activity",
					textMessage));

			if (inputData != null) {
				// Append the original input data
				List originalInputDataList = Arrays
						.asList(inputData);
				if (originalInputDataList.size() > 0) {
					inputDataList.addAll(originalInputDataList);
				}
			}

			// Create the workitem to reflect that the e-mail was sent
			workItem = createWorkItem(inputDataList, subject);
			Collection persons = createWorkItemParticipants(workItem, participantMap);

			// Reminders reuse the already substituted subject and bodies, so they repeat the text
			// of the first notification.
			if (subject != null && subject.trim().length() > 0) {
				NotificationTemplate template =
					new NotificationTemplate("Reminder", subject, textMessage,
							xhtmlMessage);
				scheduleReminder(persons, template, workItem);
			}
		}

		return new WorkflowWorkOrderRuntimeContext(
				executionContext, workOrderMessages, emailTopic);

	}

	/*
	 * Returns all the person accounts sorted according to their default locale
	 * We do this on a map we we can group persons together to send out grouped
	 * WorkOrders in appropriate locales
	 */
	private Map getPersonLocales(Collection entityList) throws ActivityExecutionFailure {
		Person person;
		Locale locale;
		Map localeMap = new HashMap();
		// set the default locale for the ones that don't have a locale
		localeMap.put(Locale.getDefault(), new ArrayList());

		Iterator it = entityList.iterator();
		while (it.hasNext()) {
			Object entity = it.next();
			PersonEntity pe = null;
			if (entity instanceof SystemUserEntity) {
				SystemUserEntity pa = (SystemUserEntity) entity;
				try {
					pe = pa.getOwner();
				} catch (ModelCommunicationException mce) {
					traceLogger.exception(
									Level.DEBUG_MIN,
									this,
									"getPersonLocales",
									mce);
					throw ActivityExecutionFailure
					.wrapException(executionContext, mce);
				} catch (ModelIntegrityException mie) {
					traceLogger.exception(
									Level.DEBUG_MIN,
									this,
									"getPersonLocales",
									mie);
					throw ActivityExecutionFailure
					.wrapException(executionContext, mie);
				}
			} else if (entity instanceof PersonEntity) {
				pe = (PersonEntity) entity;
			}

			// An entity that is neither a SystemUserEntity nor a PersonEntity leaves pe null and
			// fails here with a NullPointerException; the same holds for an account whose owner
			// lookup returns null.
			person = (Person) pe.getDirectoryObject();
			String email = person.getMail();

			// we only send out e-mails to persons who have a valid e-mail address
			if (email != null && email.trim().length() != 0) {
				locale = person.getLocale();
				if (locale == null) {
					locale = DEFAULT_LOCALE;
				}

				List thisLocaleList = (ArrayList) localeMap.get(locale);

				if (thisLocaleList == null) {
					thisLocaleList = new ArrayList();
					localeMap.put(locale, thisLocaleList);
				}

				thisLocaleList.add(pe);
			}
		}
		return localeMap;
	}

	/*
	 * Returns all the person accounts sorted according to their default locale
	 * We do this on a map we we can group persons together to send out grouped
	 * WorkOrders in appropriate locales
	 */
	private Map getPersonLocales(Collection entityList, Map participantMap) throws ActivityExecutionFailure {

		Person person;
		Locale locale;
		Map localeMap = new HashMap();
		// set the default locale for the ones that don't have a locale
		localeMap.put(Locale.getDefault(), new ArrayList());

		Iterator it = entityList.iterator();
		while (it.hasNext()) {
			Object entity = it.next();
			PersonEntity pe = null;
			if (entity instanceof SystemUserEntity) {
				SystemUserEntity pa = (SystemUserEntity) entity;
				try {
					pe = pa.getOwner();
				} catch (ModelCommunicationException mce) {
					traceLogger.exception(
									Level.DEBUG_MIN,
									this,
									"getPersonLocales",
									mce);
					throw ActivityExecutionFailure
							.wrapException(executionContext, mce);
				} catch (ModelIntegrityException mie) {
					traceLogger.exception(
									Level.DEBUG_MIN,
									this,
									"getPersonLocales",
									mie);
					throw ActivityExecutionFailure
							.wrapException(executionContext, mie);
				}
				// An account is keyed by its owner's directory object, so a person reached through
				// an account gets a "U" participant for that account; if several accounts share
				// one owner, the last one seen wins.
				participantMap.put(pe.getDirectoryObject(), pa);
			} else if (entity instanceof PersonEntity) {
				pe = (PersonEntity) entity;
			}

			person = (Person) pe.getDirectoryObject();
			// A person listed directly is recorded with no account and becomes a "P" participant,
			// but an entry already holding an account is kept.
			if (!participantMap.containsKey(person)) {
				participantMap.put(person, null);
			}

			String email = person.getMail();

			// we only send out e-mails to persons who have a valid e-mail address
			if (email != null && email.trim().length() != 0) {
				locale = person.getLocale();
				if (locale == null) {
					locale = DEFAULT_LOCALE;
				}

				List thisLocaleList = (ArrayList) localeMap.get(locale);

				if (thisLocaleList == null) {
					thisLocaleList = new ArrayList();
					localeMap.put(locale, thisLocaleList);
				}

				thisLocaleList.add(pe);
			}
		}
		return localeMap;

	}

	/*
	 * Creates work item participants and returns all persons if any
	 * for whom the reminders must be sent.
	 */
	private Collection createWorkItemParticipants(WorkItemInfo workItem, Map participantMap) {
		// Each person gets a fresh participant ID tied to this work item, and the assignment is
		// audited right after the participant is created.
		for(Iterator iter = participantMap.keySet().iterator(); iter.hasNext();) {
			DirectoryObject person = (DirectoryObject) iter.next();

			ParticipantInfo info = new ParticipantInfo();
			ActivityRuntimeParticipant ap = null;
			SystemUserEntity userAccount = (SystemUserEntity) participantMap.get(
					person);

			if (userAccount != null) {
				ap = new ActivityRuntimeParticipant(
						userAccount.getDistinguishedName(),
						"U");
			} else {
				ap = new ActivityRuntimeParticipant(
						person.getDistinguishedName(),
						"P");
			}

			info.setActivityParticipant(ap);
			info.setId(KeyManager.getInstance().getNewId());
			info.setWorkItemId(workItem.getId());
			if (traceLogger.isLoggable(Level.DEBUG_MAX)) {
				traceLogger.text(
								Level.DEBUG_MAX,
								this,
								"execute",
								"About to create and audit participant: "
										+ ap);
			}
			executionContext.createWorkItemParticipant(info);
			executionContext.auditAssignmentChange(ap);
		}
		// The returned reminder recipients are the person directory objects, not the accounts.
		return new ArrayList(participantMap.keySet());
	}

	/*
	 * Processes a notification template.
	 */
	private String processTemplate(TemplateDocument template, Locale locale)
			throws ActivityExecutionFailure, ScriptEvaluationException {

		String processedDocument = null;

		try {
			TemplateParser parser = TemplateParser.newInstance(SEGMENT_FACTORY);
			Map map = new HashMap();
			// resource segments read the execution context from this map
			map.put("execution.context", executionContext);
			map.put("script.evaluator",
					new WorkflowScriptEvaluator(executionContext));
			map.put("locale", locale);
			processedDocument = parser.parseAndExecuteTemplate(template, map,
					false);
		} catch (TemplateParseException tpe) {
			throw ActivityExecutionFailure
					.wrapException(executionContext, tpe);
		} catch (TemplateExecuteException tee) {
			// The cause is cast to ITIMException unchecked; a cause of any other type raises
			// ClassCastException here. A retry cause is surfaced as ScriptEvaluationRetryException
			// so the evaluation can be retried and does not fail the activity.
			ITIMException cause = (ITIMException) tee.getCause();
			if (cause instanceof ScriptEvaluatorRetryException) {
				throw new ScriptEvaluationRetryException(null, cause
						.getMessageId(), cause.getTokens(), cause);
			}
			throw ActivityExecutionFailure.wrapException(executionContext,
					tee);
		}
		return processedDocument;
	}

}// end ManualActivityWorkOrder
