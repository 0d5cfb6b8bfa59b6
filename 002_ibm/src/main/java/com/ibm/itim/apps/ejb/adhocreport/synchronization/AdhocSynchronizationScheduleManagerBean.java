package com.ibm.itim.apps.ejb.adhocreport.synchronization;

import com.ibm.itim.adhocreport.synchronization.AdhocSynchronizationUnit;
import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.home.PlatformSigner;
import com.ibm.itim.common.ejb.StatelessSessionBeanBase;
import com.ibm.itim.messaging.MessageSenderBean;
import com.ibm.itim.scheduling.RecurringTimeSchedule;
import com.ibm.itim.scheduling.ScheduledMessage;
import com.ibm.itim.scheduling.SchedulerBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * When the report data is synchronized: the schedules (AdhocSynchronizationUnit) are scheduled
 * messages of the scheduler, under the reference SCHEDULE_REFERENCE, that reach
 * AdhocSynchronizationDestination at their times; the runs are kept in ADHOC_SYNC_HISTORY.
 */
public class AdhocSynchronizationScheduleManagerBean extends StatelessSessionBeanBase {
	private static final long serialVersionUID = 1L;

	/** The scheduler's reference of the synchronization schedules (no process has a negative id). */
	static final long SCHEDULE_REFERENCE = -18;
	static final String NOT_ALLOWED = "com.ibm.itim.authorization.OPERATION_NOT_ALLOWED";
	static final String FAILED = "com.ibm.itim.adhocreport.SYNCHRONIZATION_SCHEDULE_FAILED";

	/**
	 * Any failure to verify the token becomes an AuthorizationException with NOT_ALLOWED. Every
	 * public method calls this before doing anything else.
	 */
	private static void verify(AuthenticationObject token) throws ApplicationException {
		try {
			new PlatformSigner().verify(token);
		} catch (Exception e) {
			throw new AuthorizationException(NOT_ALLOWED, e);
		}
	}

	/** The schedules of the synchronization (AdhocSynchronizationUnit). */
	public Collection getSynchronizationSchedules(AuthenticationObject signedToken) throws ApplicationException {
		verify(signedToken);
		Collection units = new ArrayList();
		for (Iterator i = schedules().iterator(); i.hasNext();) {
			RecurringTimeSchedule s = (RecurringTimeSchedule) i.next();
			AdhocSynchronizationUnit unit = new AdhocSynchronizationUnit();
			// A month or day of 0 or less comes back as -1.
			unit.setMonth(s.getMonth() <= 0 ? -1 : s.getMonth());
			unit.setDayOfMonth(s.getDayOfMonth() <= 0 ? -1 : s.getDayOfMonth());
			unit.setHour(s.getHour());
			unit.setMinute(s.getMinute());
			units.add(unit);
		}
		return units;
	}

	/** Puts the new schedules in place of the current ones (oldSchedules, as the caller read them). */
	public void setSynchronizationSchedules(AuthenticationObject signedToken, Collection newSchedules,
			Collection oldSchedules) throws ApplicationException {
		verify(signedToken);
		try {
			SchedulerBean scheduler = new SchedulerBean();
			// All current schedules are cancelled before the new ones are submitted, so
			// newSchedules replaces the set rather than adding to it. An empty collection leaves
			// no schedule.
			scheduler.cancelByRef(SCHEDULE_REFERENCE);
			for (Iterator i = newSchedules.iterator(); i.hasNext();) {
				AdhocSynchronizationUnit unit = (AdhocSynchronizationUnit) i.next();
				// A negative minute is scheduled as 0.
				RecurringTimeSchedule schedule = new RecurringTimeSchedule(Math.max(0, unit.getMinute()), unit.getHour(),
						unit.getDayOfMonth(), unit.getMonth(), 0);
				scheduler.submit(new ScheduledMessage(schedule, new AdhocSynchronizationDestination.SynchronizationMessage()),
						SCHEDULE_REFERENCE);
			}
		} catch (Exception e) {
			throw new ApplicationException(FAILED, e);
		}
	}

	/**
	 * What the synchronization does now ("Started" while it runs, else "Idle"), how and when its
	 * last run ended, and when the next is scheduled (-1: none is).
	 */
	public SynchronizationStatus getSynchronizationStatus(AuthenticationObject signedToken) throws ApplicationException {
		verify(signedToken);
		try {
			// Only the newest run decides the current status: it is Started if that row still says
			// so.
			Collection latest = SynchronizationHistory.latest(1, null);
			String current = !latest.isEmpty() && SynchronizationHistory.STARTED.equals(((Object[]) latest.iterator().next())[2])
					? SynchronizationHistory.STARTED : "Idle";
			String lastStatus = null;
			long lastTime = 0;
			// The newest run that is not Started gives the last status and its end time. With no
			// such run, lastStatus stays null and lastTime stays 0.
			for (Iterator i = SynchronizationHistory.latest(0, null).iterator(); i.hasNext();) {
				Object[] run = (Object[]) i.next();
				if (!SynchronizationHistory.STARTED.equals(run[2])) {
					lastStatus = (String) run[2];
					lastTime = ((Long) run[1]).longValue();
					break;
				}
			}
			long now = System.currentTimeMillis();
			long next = -1;
			for (Iterator i = schedules().iterator(); i.hasNext();) {
				long at = ((RecurringTimeSchedule) i.next()).schedule(now);
				// The earliest non-negative next time of all schedules wins. Negative results are
				// skipped, which leaves -1 when no schedule has a next time.
				if (at >= 0 && (next < 0 || at < next))
					next = at;
			}
			return new SynchronizationStatus(current, lastStatus, lastTime, next);
		} catch (Exception e) {
			throw new ApplicationException(FAILED, e);
		}
	}

	/** Has the synchronization run now. */
	public void scheduleImmediateSynchronization(AuthenticationObject signedToken, AdhocSynchronizationUnit syncUnit)
			throws ApplicationException {
		verify(signedToken);
		try {
			// Sent straight to the queue, outside the scheduler, so it never appears among the
			// schedules.
			new MessageSenderBean().send(new AdhocSynchronizationDestination.SynchronizationMessage());
		} catch (Exception e) {
			throw new ApplicationException(FAILED, e);
		}
	}

	/**
	 * The latest numItems runs (all when 0), of the status when one is given, newest first: each
	 * Object[] {start time, end time (0 while running), status}.
	 */
	public Collection getSynchronizationHistory(AuthenticationObject signedToken, int numItems, String status)
			throws ApplicationException {
		verify(signedToken);
		try {
			return SynchronizationHistory.latest(numItems, status);
		} catch (Exception e) {
			throw new ApplicationException(FAILED, e);
		}
	}

	private static Collection schedules() throws ApplicationException {
		Collection schedules = new ArrayList();
		try {
			// Takes only the messages under SCHEDULE_REFERENCE, that is, only the synchronization
			// schedules.
			for (Iterator i = new SchedulerBean().getAllMsgByRef(SCHEDULE_REFERENCE).iterator(); i.hasNext();)
				schedules.add(((ScheduledMessage) i.next()).getSchedule());
		} catch (Exception e) {
			throw new ApplicationException(FAILED, e);
		}
		return schedules;
	}
}
