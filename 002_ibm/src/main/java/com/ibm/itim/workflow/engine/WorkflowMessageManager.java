package com.ibm.itim.workflow.engine;

import com.ibm.itim.scheduling.RecurringTimeSchedule;
import com.ibm.itim.scheduling.ScheduledMessage;
import com.ibm.itim.scheduling.SchedulingException;

import java.util.Calendar;
import java.util.Date;

/**
 * Messages of the engine to itself, sent at a later time through the scheduler (written with the
 * other changes of the transaction).
 */
public class WorkflowMessageManager {

	/** Schedules the message for the given time (to the minute), keyed by the process and the key. */
	public static void sendScheduledMessage(final ExecutionContext ctx, final Date when, final ActivityContext message,
			final String key) throws SchedulingException {
		// A null time becomes a SchedulingException instead of failing inside the calendar.
		if (when == null)
			throw new SchedulingException(SchedulingException.SCHEDULING_FAILED,
					new IllegalArgumentException("no time for " + message));
		final Calendar at = Calendar.getInstance();
		at.setTime(when);
		// Calendar months count from 0 and the schedule's from 1. For example, 15 March at 10:30
		// gives minute 30, hour 10, day 15, month 3. Seconds and the year are not passed.
		final RecurringTimeSchedule schedule = new RecurringTimeSchedule(at.get(Calendar.MINUTE),
				at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.DAY_OF_MONTH), at.get(Calendar.MONTH) + 1, 0);
		ctx.createScheduledMessage(new ScheduledMessage(schedule, message), ctx.getProcessId(), key);
	}
}
