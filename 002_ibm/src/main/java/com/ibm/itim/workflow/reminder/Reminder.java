package com.ibm.itim.workflow.reminder;

import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.dataservices.ldap.LDAPObject;
import com.ibm.itim.dataservices.ldap.LdapDao;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.domain.NotificationTemplate;
import com.ibm.itim.dataservices.util.FilterFactory;
import com.ibm.itim.dataservices.util.SearchControlFactory;
import com.ibm.itim.scheduling.RecurringTimeSchedule;
import com.ibm.itim.scheduling.ScheduledMessage;
import com.ibm.itim.scheduling.SchedulerBean;
import com.ibm.itim.workflow.model.type.WorkItemInfo;

import java.util.Calendar;
import java.util.Collection;

import javax.naming.directory.SearchControls;

/**
 * Reminders of work items not yet done. Settings in the enRole properties:
 * enrole.workflow.reminder.enabled (true/false, default false) and enrole.workflow.reminder.interval
 * (days between reminders, default 1). The mail templates of a tenant are the erTemplate entries
 * below ou=workflowConfig,ou=config,ou=itim of the tenant.
 */
public class Reminder {

	static final String ENABLED = "enrole.workflow.reminder.enabled"; //$NON-NLS-1$
	static final String INTERVAL = "enrole.workflow.reminder.interval"; //$NON-NLS-1$
	/**
	 * 86,400,000 milliseconds.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;
	private static final String FAILED = "com.ibm.itim.workflow.reminder.REMINDER_FAILED"; //$NON-NLS-1$
	/**
	 * One shared instance; getInstance always returns it.
	 */
	private static final Reminder instance = new Reminder();

	public static Reminder getInstance() throws ReminderException {
		return instance;
	}

	/**
	 * Any failure reading properties becomes a ReminderException naming the property.
	 */
	private String setting(final String name) throws ReminderException {
		try {
			return PropertiesManager.gInstance().getProperty("enrole", name); //$NON-NLS-1$
		} catch (Exception e) {
			throw new ReminderException(FAILED, new Object[] { name }, e);
		}
	}

	public boolean isEnabled(final String tenantDN) throws ReminderException {
		// True only for "true" in any case; a missing or other value is false.
		return Boolean.valueOf(setting(ENABLED)).booleanValue();
	}

	/** The time between two reminders, in milliseconds (as an activity's limit). */
	public long getInterval(final String tenantDN) throws ReminderException {
		final String days = setting(INTERVAL);
		try {
			// Blank means 1 day; e.g. "3" gives 3 * 86,400,000 = 259,200,000 ms. The int is
			// widened to long before multiplying, so large day counts do not overflow.
			return (days == null || days.trim().length() == 0 ? 1 : Integer.parseInt(days.trim())) * DAY;
		} catch (NumberFormatException e) {
			// A value that is not a whole number is reported with the property name as token.
			throw new ReminderException(FAILED, new Object[] { INTERVAL }, e);
		}
	}

	/** The tenant's mail template of the given name, or null when it has none. */
	public NotificationTemplate getTemplate(final String name, final String tenantDN) throws ReminderException {
		final String base = "ou=workflowConfig,ou=config,ou=itim," + tenantDN; //$NON-NLS-1$
		LdapDao dao = null;
		try {
			dao = new LdapDao();
			// One-level scope finds only entries directly below workflowConfig; of several with
			// the same cn, the first is used.
			final Collection found = dao.search(base, FilterFactory.create("cn", name), //$NON-NLS-1$
					SearchControlFactory.create(SearchControls.ONELEVEL_SCOPE));
			if (found.isEmpty())
				return null;
			final LDAPObject entry = (LDAPObject) found.iterator().next();
			return new NotificationTemplate(new DistinguishedName(entry.getDN()), entry.getAttributeValues());
		} catch (Exception e) {
			throw new ReminderException(FAILED, new Object[] { name, tenantDN }, e);
		} finally {
			// A failing close is ignored so it cannot hide the result or the search's exception.
			try {
				if (dao != null)
					dao.close();
			} catch (Exception e) {
				// the search is done
			}
		}
	}

	/** Schedules the next reminder of the work item, one interval from now. */
	public void scheduleReminder(final ReminderInfo info, final String tenantDN, final WorkItemInfo workItem)
			throws ReminderException {
		final Calendar at = Calendar.getInstance();
		at.setTimeInMillis(System.currentTimeMillis() + getInterval(tenantDN));
		// Calendar months start at 0, the schedule's at 1; seconds are dropped, so the time is
		// kept only to the minute.
		final RecurringTimeSchedule schedule = new RecurringTimeSchedule(at.get(Calendar.MINUTE),
				at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.DAY_OF_MONTH), at.get(Calendar.MONTH) + 1, 0);
		try {
			// Submitted under the process id and the work item id as text.
			new SchedulerBean().submit(new ScheduledMessage(schedule, info), workItem.getProcessID(),
					String.valueOf(workItem.getId()));
		} catch (Exception e) {
			throw new ReminderException(FAILED, new Object[] { Long.valueOf(workItem.getId()) }, e);
		}
	}
}
