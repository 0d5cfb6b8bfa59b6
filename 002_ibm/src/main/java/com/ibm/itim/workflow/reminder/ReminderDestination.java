package com.ibm.itim.workflow.reminder;

import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.mail.NotificationManager;
import com.ibm.itim.messaging.MessageDestination;
import com.ibm.itim.messaging.MessageObject;
import com.ibm.itim.messaging.MessageReceiver;
import com.ibm.itim.workflow.engine.WorkItemStore;
import com.ibm.itim.workflow.model.type.WorkItemInfo;

/**
 * Where reminders go when their time comes (the workflow queue, enrole property
 * enrole.messaging.workflowQueue): a reminder of a work item still open is mailed through the
 * factory of the category enrole.workflow.notification.reminder, and the next one is scheduled.
 */
public class ReminderDestination extends MessageDestination {

	static final String CATEGORY = "enrole.workflow.notification.reminder"; //$NON-NLS-1$

	public ReminderDestination() {
		super(queueName());
	}

	private static String queueName() {
		try {
			final String name = PropertiesManager.gInstance().getProperty("enrole", "enrole.messaging.workflowQueue"); //$NON-NLS-1$ //$NON-NLS-2$
			// A missing, empty or unreadable property means the queue "workflow".
			return name == null || name.length() == 0 ? "workflow" : name; //$NON-NLS-1$
		} catch (Exception e) {
			return "workflow"; //$NON-NLS-1$
		}
	}

	public MessageReceiver getReceiver() {
		return new MessageReceiver() {
			public void onMessage(final MessageObject message) {
				final ReminderInfo reminder = (ReminderInfo) message;
				try {
					final WorkItemInfo workItem = WorkItemStore.getInstance().getInfo(reminder.getWorkItemId());
					// A work item no longer found gets no mail and no further reminder, which ends
					// its chain of reminders.
					if (workItem == null)
						return;
					// Mailed before the next reminder is scheduled; if mailing fails, no next
					// reminder is scheduled.
					NotificationManager.notify(CATEGORY, reminder);
					Reminder.getInstance().scheduleReminder(reminder.next(), null, workItem);
				} catch (Exception e) {
					// Errors are logged and not passed on.
					SystemLog.getInstance().logError(ReminderDestination.class.getName(), e.getMessage(), e);
				}
			}
		};
	}
}
