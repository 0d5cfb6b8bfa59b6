package com.ibm.itim.scheduling;

import java.io.Serializable;

/**
 * A message to send when its schedule comes due, as stored in the SCHEDULED_MESSAGE table.
 */
public class ScheduledMessage implements Serializable {
	private static final long serialVersionUID = -6350426106361452263L;
	private RecurringTimeSchedule schedule;
	private Object message;

	/**
	 * Both are stored as given, without checks; the message may be one object or a collection, and
	 * null is not refused.
	 */
	public ScheduledMessage(RecurringTimeSchedule schedule, Object message) {
		this.schedule = schedule;
		this.message = message;
	}

	public RecurringTimeSchedule getSchedule() {
		return schedule;
	}

	/**
	 * @return the message object (or collection of them) handed to the message sender
	 */
	public Object getMessage() {
		return message;
	}
}
