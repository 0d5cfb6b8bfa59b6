package com.ibm.itim.workflow.reminder;

import com.ibm.itim.dataservices.model.domain.NotificationTemplate;
import com.ibm.itim.messaging.MessageObject;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A reminder of a work item: the message sent again (its template), how often it has been sent,
 * the topic of the group mail, who gets it (person DNs or persons), the work item, and the
 * notification category of the first notice. Scheduled, it goes to the reminder destination.
 */
public class ReminderInfo extends MessageObject {

	private final NotificationTemplate template;
	private final int count;
	private final String topic;
	private final Collection recipients;
	private final long workItemId;
	private final String category;

	public ReminderInfo(final NotificationTemplate template, final int count, final String topic,
			final Collection recipients, final long workItemId, final String category) throws ReminderException {
		// Each reminder gets its own new ReminderDestination; scheduling it sends it there.
		super(new ReminderDestination());
		this.template = template;
		this.count = count;
		this.topic = topic;
		// The recipients are copied, so later changes to the caller's collection do not reach this
		// reminder. Null becomes an empty list, so getRecipients never returns null.
		this.recipients = recipients == null ? new ArrayList() : new ArrayList(recipients);
		this.workItemId = workItemId;
		this.category = category;
	}

	public NotificationTemplate getTemplate() {
		return template;
	}

	public int getCount() {
		return count;
	}

	public String getTopic() {
		return topic;
	}

	public Collection getRecipients() {
		return recipients;
	}

	public long getWorkItemId() {
		return workItemId;
	}

	public String getCategory() {
		return category;
	}

	/** The reminder that follows this one. */
	ReminderInfo next() throws ReminderException {
		// Only the count changes, by one: a reminder sent 2 times yields one with count 3. The
		// copied list is copied again.
		return new ReminderInfo(template, count + 1, topic, recipients, workItemId, category);
	}
}
