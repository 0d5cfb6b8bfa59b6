package com.ibm.itim.workflow.engine;

import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.domain.NotificationTemplate;
import com.ibm.itim.dataservices.model.system.SystemUserEntity;
import com.ibm.itim.exception.ITIMException;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.mail.NotificationFactory;
import com.ibm.itim.mail.NotificationManager;
import com.ibm.itim.scheduling.SchedulingException;
import com.ibm.itim.script.ScriptEvaluatorRetryException;
import com.ibm.itim.workflow.definition.ActivityDefinitionManual;
import com.ibm.itim.workflow.definition.ActivityDefinitionManualApproval;
import com.ibm.itim.workflow.definition.Participant;
import com.ibm.itim.workflow.model.type.ActivityRuntimeParticipant;
import com.ibm.itim.workflow.model.type.KeyManager;
import com.ibm.itim.workflow.model.type.ParticipantInfo;
import com.ibm.itim.workflow.model.type.ProcessResult;
import com.ibm.itim.workflow.model.type.RelevantDataInfo;
import com.ibm.itim.workflow.model.type.RelevantDataInfoVO;
import com.ibm.itim.workflow.model.type.WorkItemInfo;
import com.ibm.itim.workflow.notification.TemplatePendingWorkNotification;
import com.ibm.itim.workflow.reminder.Reminder;
import com.ibm.itim.workflow.reminder.ReminderException;
import com.ibm.itim.workflow.reminder.ReminderInfo;
import com.ibm.itim.workflow.xttl.ManualActivitySegmentFactory;
import com.ibm.itim.workflow.xttl.WorkflowScriptEvaluator;
import com.ibm.itim.xttl.TemplateDocument;
import com.ibm.itim.xttl.TemplateParser;
import com.ibm.itim.xttl.exception.TemplateExecuteException;
import com.ibm.itim.xttl.exception.TemplateParseException;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Manual activity implementation.
 * The activity creates the work item and its participant records, schedules the
 * activity escalation and reminders, and sends the pending work notification.
 */
public abstract class ManualActivityWorkItem implements ManualActivity {
	
    /**
     * Class Name
     */
    private static final String CLASS_NAME = ManualActivityWorkItem.class.getName();
	
	/**
	 * Trace logger
	 */
	private static final PDLogger traceLogger = JLogUtil.getTraceLogger(ManualActivityWorkItem.class);
	
	/**
	 * Message logger
	 */
	private static final SystemLog messageLogger = SystemLog.getInstance();
	
	
    protected ExecutionContext executionContext = null;

    protected RelevantDataInfo[] inputData = null;

    protected ActivityDefinitionManual activityDefinition = null;

    protected DistinguishedName tenantDn = null;

    protected String defaultTemplateName = null;

    protected NotificationTemplate defaultTemplate = null;

    protected String notificationFactoryCategory = null;
    
    protected NotificationFactory notificationFactory = null;

    protected long workItemId = -1;

    private static final ManualActivitySegmentFactory SEGMENT_FACTORY = new ManualActivitySegmentFactory();

	ManualActivityWorkItem()
	{
		super();
		notificationFactoryCategory = "enrole.workflow.notification.pendingwork";
	}

    /**
     * Creates the work item and its participants and notifies them.
     */
	public ProcessResult execute(ExecutionContext ctx, RelevantDataInfo[] inputData, Collection entityList) throws ActivityExecutionFailure,
			com.ibm.itim.workflow.model.WorkflowException, ScriptEvaluationException {
		ProcessResult result = null;
		// An empty participant list never creates a work item; the activity ends at once with
		// result "PF" instead of failing.
		if (entityList.size() > 0) {
	        this.executionContext = ctx;
	        this.inputData = inputData;
	        tenantDn = executionContext.getProcessInfo().getTenantDN();
	        activityDefinition = (ActivityDefinitionManual) executionContext.getActivityDef();
	
	        if (traceLogger.isLoggable(Level.DEBUG_MAX)) {
	            traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "execute", "Size of entityList: " + entityList.size());
	        }
	
	        try {
	
	            // The id must be drawn before any template is processed, because
	            // prepTemplateEnvironment exposes it as "workitem.id"; it also becomes the work
	            // item's id and the foreign key of every participant row.
	            initializeWorkItemID();
	            
	            // Only a factory of this type gets the ${...} substitution of the action text and
	            // the custom subject, body and reminder handling; any other configured factory
	            // yields a bare runtime context with no reminders.
	            boolean originalMessage = (getNotificationFactory() instanceof TemplatePendingWorkNotification);
	            String processedText = getActionText();
	
	            // if this is part of a notification, then we need to
	            // process any ${...} in the text portion.
	            if(originalMessage) {
	            	if(processedText != null && processedText.trim().length() > 0) {
	            		// The second constructor argument is 0 here and for the text body, and 1
	            		// only for the HTML body in createContextAndReminders.
	            		TemplateDocument subjectTemplate = new TemplateDocument(processedText, 0);
	            		processedText = processTemplate(subjectTemplate);
	
	            		// reset the activities description field to be the substituted text
	            		executionContext.getActivity().setDescription(processedText);
	            	}
	            }
	
	            // save off the input parameters in a list
	            List inputVOs = new ArrayList(inputData.length);
	            // Each input value is copied into a value object so the work item stores its own
	            // list of the parameters as they were at creation time.
	            for (int i = 0; i < inputData.length; i++) {
	                inputVOs.add(new RelevantDataInfoVO(inputData[i].getProcessId(), inputData[i]
	                        .getId(), inputData[i].getType(), inputData[i]
	                        .getCollectionType(), inputData[i].getName(), inputData[i]
	                        .getContext(), inputData[i].getDescription(), inputData[i]
	                        .getValue()));
	            }
	
	            // create the wmTODOItem
	            WorkItemInfo workItem = createWorkItem(inputVOs, processedText);
	
	            // register all of the persons
	            Collection addedParticipants = createWorkItemParticipants(workItem, entityList);
	
	            // determine if the runtime context should have reminders and notifications
	            WorkflowManualActivityRuntimeContext runtimeContext = null;
	
	            // create the notifications if appropriate
	            
	            if(originalMessage) {
	            	// This may return null when no non-empty subject is available; the null check
	            	// below then skips the notification entirely.
	            	runtimeContext = (WorkflowManualActivityRuntimeContext)createContextAndReminders(workItem, addedParticipants);	
	            }
	            else {
                    runtimeContext = new WorkflowManualActivityRuntimeContext(executionContext,
                            workItem,
                            addedParticipants);    		
	            }
	
	            // alert them via email and return their runtime context
	            if (runtimeContext != null) {
	                NotificationManager.notify("enrole.workflow.notification.pendingwork",
	                			runtimeContext);
	            }
	
	            // if this completes ok, return "PE" for pending unless the result is already "ES"
	            result = new ProcessResult(1, "ES"
	                    .equals(ctx.getActivity().getResult()) ? ctx.getActivity().getResult()
	                    : "PE");
	        } catch (ScriptEvaluationException see) {
				throw see;
			}catch (Exception e) {
	
	            ActivityExecutionFailure aef = null;
	            if (e instanceof ActivityExecutionFailure)
	                aef = (ActivityExecutionFailure) e;
	            else {
	                aef = ActivityExecutionFailure.wrapException(executionContext, e);
	            }
	
	            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "execute", aef,
	                    "Error occured while executing the manual work item.");
	
	            // The failure details travel back as XML in the process result, so the caller sees
	            // the cause without an exception escaping.
	            result = new ProcessResult(2, "SF", aef.toXML(), null);
	        }		
		} else {
			result = new ProcessResult(3, "PF");
		}
        return result;
    }

    /**
     * Resolves the manual activity participant
     * 
     * @param ctx
     * @param participant
     * @return
     */
    public Collection resolveEntities(ExecutionContext ctx, Participant participant) throws ModelCommunicationException,
            com.ibm.itim.workflow.engine.ScriptEvaluationException {
        Collection returnVal = new Vector();
        ParticipantResolution resolver = new ParticipantResolution(ctx);
        if (participant != null)
            returnVal = resolver.getParticipantUsers(participant);

        return returnVal;
    }

    /**
     * Sets the process result to ST indicating that the activity has timed out.
     */
    public com.ibm.itim.workflow.model.type.ProcessResult timeout(ExecutionContext ctx) {
        // A timed-out activity gets result "ST"; no work item or participant records are touched
        // here.
        ProcessResult result = new ProcessResult(3, "ST");
        if(traceLogger.isLoggable(Level.DEBUG_MID))
            traceLogger
                    .text(Level.DEBUG_MID, CLASS_NAME, "performEscalation", 
                    		"Activity id: " + ctx.getActivityId() + " has been aborted.");
        return result;
    }

    /**
     * Schedules an activity escalation message.
     * 
     * @param workItem
     */
    private void scheduleActivityTimeout(WorkItemInfo workItem) {
        try {
            // The escalation message carries the process and activity ids; the activity id string
            // also serves as the message key.
            ActivityContext activityContext = new ActivityContext(
                    5,executionContext
                            .getProcessId(), executionContext.getActivityId());

            String activityID = Long.toString(activityContext.getActivityId());
            WorkflowMessageManager.sendScheduledMessage(executionContext, workItem.getDueDate(),
            				activityContext, activityID);
        } catch (SchedulingException se) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "scheduleActivityTimeout", se);
        }
    }

    /**
     * Creates the work item to persist
     * 
     * @param inputData
     * @param displayText
     * @return
     */
    WorkItemInfo createWorkItem(List inputData, String displayText) {
        // create the wmTODOItem
        WorkItemInfo workItem = new WorkItemInfo();
        workItem.setId(this.workItemId);
        workItem.setProcessID(executionContext.getProcessId());
        workItem.setActivityID(executionContext.getActivityId());
        workItem.setActivityDesignId(executionContext.getActivityDesignId());
        workItem.setProcessDesignId(executionContext.getProcessInfo().getProcessDefID());
        workItem.setTimeCreated(new Date());

        // This activity type is overwritten further down by the execution context's type; only the
        // second value is kept.
        workItem.setActivityType(activityDefinition.getType());
        workItem.setDescription(displayText);
        workItem.setInputParameters(inputData);

        // The due date is the current time plus the activity limit in milliseconds; a limit of
        // 86400000 puts it one day after creation. The escalation message is scheduled for this
        // same instant.
        Date dueDate = new Date(System.currentTimeMillis() + activityDefinition.getLimit());
        workItem.setDueDate(dueDate);
        workItem.setActivityName(activityDefinition.getName());
        workItem.setActivitySubType(executionContext.getActivitySubType());
        workItem.setActivityType(executionContext.getActivityType());

        workItem.setRequestee(executionContext.getRequesteeCommonName());
        workItem.setRequester(executionContext.getInitialRequesterName());
        workItem.setSubject(executionContext.getSubjectCommonName());

        // The work item is persisted before the timeout is scheduled, so the escalation message
        // always refers to a stored item.
        executionContext.createWorkItem(workItem);

        // A scheduling failure inside this call is only traced; the work item still exists without
        // an escalation.
        scheduleActivityTimeout(workItem);
        return workItem;
    }

    /**
     * Add the system users as participant in the database. Also audit the assignments of the
     * persons.
     * 
     * @param workItem
     * @param systemUserList
     * @return The runtime participants as a part of the todo item.
     */
    Collection createWorkItemParticipants(WorkItemInfo workItem, Collection systemUserList) {
        // Participants are gathered in a set, so an entry equal to one already added is not
        // returned twice, although a database row and audit record are still written for it.
        Collection participants = new HashSet();
        Iterator i = systemUserList.iterator();

        while (i.hasNext()) {
            SystemUserEntity su = (SystemUserEntity) i.next();

            ParticipantInfo participantInfo = new ParticipantInfo();
            ActivityRuntimeParticipant activityRuntimeParticipant = new ActivityRuntimeParticipant(
                    su.getDistinguishedName(), "U");
            participantInfo.setActivityParticipant(activityRuntimeParticipant);
            // Each participant row gets its own new key, separate from the work item id it points
            // to.
            participantInfo.setId(KeyManager.getInstance().getNewId());
            participantInfo.setWorkItemId(workItem.getId());

            if (traceLogger.isLoggable(Level.DEBUG_MAX)) {
                traceLogger.text(Level.DEBUG_MAX, this, "execute",
                        "About to create and audit participant: " + activityRuntimeParticipant);
            }
            executionContext.createWorkItemParticipant(participantInfo);
            // The assignment is audited right after the participant row is written, one audit
            // entry per participant.
            executionContext.auditAssignmentChange(activityRuntimeParticipant);
            participants.add(activityRuntimeParticipant);
        }
        return participants;
    }

    /**
     * Schedules reminder messages.
     * 
     * @param personParticipants
     * @param originalMessageTemplate
     * @param workItem
     */
    void scheduleReminder(Collection personParticipants,
            NotificationTemplate originalMessageTemplate, WorkItemInfo workItem) {
        try {
            String tenantDNString = tenantDn.getAsString();
            Reminder reminder = Reminder.getInstance();
            if (reminder.isEnabled(tenantDNString)) {
                // get the topic to use for the reminder
                String grpEmailTopic = activityDefinition.getGrpEmailTopic();

                // don't schedule reminders if the activity limit and the reminder
                // interval are equal.
                if (reminder.getInterval(tenantDNString) == activityDefinition.getLimit()) {
                    if (traceLogger.isLoggable(Level.DEBUG_MAX)) {
                        traceLogger
                                .text(Level.DEBUG_MAX, CLASS_NAME, "scheduleReminder",
                                        "Activity escalation is equal to the Todo Item Reminder interval, therefore not scheduling a Todo Item Reminder.");
                    }
                } else {
                    ReminderInfo reminderInfo = 
                    	new ReminderInfo(
                    		(originalMessageTemplate),
                    		0,
                    		grpEmailTopic,
                    		personParticipants,
                    		workItem.getId(),
                    		"enrole.workflow.notification.pendingwork");

                    // schedule the task
                    reminder.scheduleReminder(reminderInfo, tenantDNString, workItem);
                }
            }
        } catch (ReminderException e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "scheduleReminder", e);
            messageLogger.logError(CLASS_NAME, "scheduleReminder",
                    e.getMessageId(),
                    e.getTokens());
        }
    }
    
    /**
     * Process the template string and return the plain text version
     * 
     * @param template the TemplateDocument
     * @return the plain text version.
     * @throws ActivityExecutionFailure
     */
    String processTemplate(TemplateDocument template) 
    throws ActivityExecutionFailure, ScriptEvaluationException
    {
    	String returnValue = null;
    	
    	// parse and execute the input text template
    	TemplateParser parser = TemplateParser.newInstance(SEGMENT_FACTORY);
    	Map environment = prepTemplateEnvironment(template);
    	try {
			returnValue = parser.parseAndExecuteTemplate(template, environment, true);
		} catch (TemplateParseException tpe) {
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "processTemplate", tpe);
			throw ActivityExecutionFailure.wrapException(executionContext, tpe);
		} catch (TemplateExecuteException tee) {
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "processTemplate", tee);
			// The cause is cast to ITIMException; a retry exception from script evaluation is
			// turned into a retry failure so the engine re-runs the activity, and any other cause
			// becomes an activity failure.
			ITIMException itime = (ITIMException)tee.getCause();
			if(itime instanceof ScriptEvaluatorRetryException) {
				throw new ScriptEvaluationRetryException(null, itime.getMessageId(), itime.getTokens(), itime);
			} else {
				throw ActivityExecutionFailure.wrapException(executionContext, tee);
			}
		}
    	
    	return returnValue;
    }
    
    /**
     * Prepares the environment for template processing
     * 
     * @param template
     * @return Map the environment used to execute the template
     * @throws ActivityExecutionFailure 
     */
    Map prepTemplateEnvironment(TemplateDocument template) throws ActivityExecutionFailure 
    {
    	HashMap returnValue = new HashMap();
		// These three keys are the whole environment the template's scripts can reach.
		returnValue.put("execution.context", executionContext);
		returnValue.put("script.evaluator", new WorkflowScriptEvaluator(executionContext));
		returnValue.put("workitem.id", new Long(workItemId));
		return returnValue;
    }

    /**
     * Performs the manual activity notification.
     * 
     * @param workItem
     * @param participants
     * @return the runtime context, or null if there is no subject to notify with
     */
    Object createContextAndReminders(WorkItemInfo workItem, Collection participants) throws ActivityExecutionFailure, ScriptEvaluationException {
    	
        WorkflowManualActivityRuntimeContext runtimeContext = null;
        
    	String subject = activityDefinition.getSubject();	
    	String textBody = activityDefinition.getMessageText();
    	String htmlBody = activityDefinition.getMessageHTML();
    	String grpEmailTopic = activityDefinition.getGrpEmailTopic();
		
		// we need to get the subject, message text, and HTML from the
		// default template.
		if(activityDefinition.isUseDefaultTemplate())
		{
			setDefaultTemplate();
			if(defaultTemplate != null) {
				subject = defaultTemplate.getSubject();
				textBody = defaultTemplate.getTextBody();
				htmlBody = defaultTemplate.getHTMLBody();
			}
		}

    	// if we have a non-empty subject then we will notify someone
    	if(subject != null	&& subject.trim().length() > 0) {
    		TemplateDocument subjectTemplate = new TemplateDocument(subject, 0);
    		subject = processTemplate(subjectTemplate);

    		// the textBody is not necessarily required.
    		if(textBody != null && textBody.trim().length() > 0) {
    			textBody = processTemplate(new TemplateDocument(textBody, 0));
    		}

    		// the html body is not necessarily required.
    		if(htmlBody != null	&& htmlBody.trim().length() > 0) {
    			htmlBody = processTemplate(new TemplateDocument(htmlBody, 1));
    		}

            runtimeContext = new WorkflowManualActivityRuntimeContext(executionContext,
                    workItem,
                    participants,
            		subject,
            		textBody,
            		htmlBody,
            		grpEmailTopic);
            
            // here we will schedule a reminder for the process.
            NotificationTemplate originalMessageTemplate = 
            	new NotificationTemplate(
            			"Reminder", 
            			subject,
            			textBody,
            			htmlBody);
            scheduleReminder(runtimeContext.getNotificationParticipant(),
                    originalMessageTemplate,
                    workItem);            
    	}

        return runtimeContext;
    }

    /**
     * The manual activity action text
     * 
     * @return
     */
    String getActionText() {
        String returnVal = null;

        // the default string is the description field
        // the HTML processor will take care
        // of any ${}'s in the text.
        returnVal = activityDefinition.getDescription();
        // For approvals that notify, the action text is taken from the message text, or from the
        // default template's text body, instead of the description; if the template cannot be
        // loaded the description is kept.
        if(activityDefinition instanceof ActivityDefinitionManualApproval) {
        	// prepare the approval text 
			ActivityDefinitionManualApproval activityDef = (ActivityDefinitionManualApproval) activityDefinition;
			if (activityDef.isUseNotification()) {
				if (!activityDefinition.isUseDefaultTemplate())
					returnVal = activityDefinition.getMessageText();
				else {
					setDefaultTemplate();
					if (defaultTemplate != null)
						returnVal = defaultTemplate.getTextBody();
				}
			}
        }

        return returnVal;
    }

    /**
     * Retrieve the default Template if necessary.
     */
    void setDefaultTemplate() {
        // lazy create it
        if (defaultTemplateName != null && defaultTemplate == null) {
            try {
                Reminder reminder = Reminder.getInstance();
                defaultTemplate = reminder.getTemplate(defaultTemplateName, tenantDn
                        .getAsString());
            } catch (ReminderException e) {
                traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "setDefaultTemplate", e,
                        "The default template could not be retrieved.");
                defaultTemplate = null;
            }
        }
    }

    /**
     * cache-getter for the email factory
     * @return NotificationFactory
     * @throws ActivityExecutionFailure 
     */
    NotificationFactory getNotificationFactory() throws ActivityExecutionFailure {
        
        // The factory is built once and cached; a null category leaves it null, which makes the
        // instanceof test in execute false.
        if (notificationFactoryCategory != null && this.notificationFactory == null) {
            try {
                this.notificationFactory = 
                	ManualActivityWorkItem.getNotificationFactory(notificationFactoryCategory);
            } catch (Exception e) {
                traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "execute", e);
                throw ActivityExecutionFailure.wrapException(executionContext, e);
            }
        }

        return this.notificationFactory;
    }

    /**
     * Instantiates the notification factory class configured in the enrole
     * properties for the given notification category.
     * @param notificationCategory
     * @return
     * @throws FileNotFoundException
     * @throws IOException
     * @throws ClassNotFoundException
     * @throws InstantiationException
     * @throws IllegalAccessException
     */
    static public final NotificationFactory getNotificationFactory(String notificationCategory)
    throws FileNotFoundException, IOException, ClassNotFoundException, InstantiationException, IllegalAccessException{
    	
        // The property names a class that must have a public no-argument constructor and implement
        // NotificationFactory, or the cast below fails.
        String notifyFactory = PropertiesManager.gInstance().getProperty("enrole", notificationCategory);
        Class notifyFactoryClass = Class.forName(notifyFactory);
        return (NotificationFactory)notifyFactoryClass.newInstance();
    }
		
	/**
	 * Initialize the workItemId using the KeyManager
	 */
	protected void initializeWorkItemID()
	{
		this.workItemId = KeyManager.getInstance().getNewId();
	}
}
