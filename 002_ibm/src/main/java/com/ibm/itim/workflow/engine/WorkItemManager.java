package com.ibm.itim.workflow.engine;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.exception.ITIMException;
import com.ibm.itim.workflow.model.type.EntityFailure;

import java.util.Collection;
import java.util.Date;

/**
 * What people do to their work items apart from completing them: lock and unlock one, delegate it,
 * defer its due date, and hand the work items of one participant to another.
 */
public class WorkItemManager {

	/**
	 * 86,400,000 ms. It is a long so that the days times this value is computed in long, e.g. 30
	 * days gives 2,592,000,000 ms, which would overflow an int.
	 */
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
	private static final WorkItemManager INSTANCE = new WorkItemManager();

	/**
	 * The class keeps no fields, so the single shared instance carries no state between calls.
	 */
	private WorkItemManager() {
		super();
	}

	public static WorkItemManager getInstance() {
		return INSTANCE;
	}

	/** Locks the work item for the user (who must be one of its participants). */
	public void lock(final long workitemId, final DistinguishedName userDN) throws WorkItemManagerException {
		try {
			WorkItemStore.getInstance().lock(workitemId, userDN);
		} catch (final EntityFailure e) {
			throw wrap(e);
		}
	}

	/** Unlocks the work item locked by the person. */
	public void unlock(final long workitemId, final DistinguishedName personDN) throws WorkItemManagerException {
		try {
			WorkItemStore.getInstance().unlock(workitemId, personDN);
		} catch (final EntityFailure e) {
			throw wrap(e);
		}
	}

	/** Gives the work item of the person to the new user. */
	public void delegate(final long workitemId, final DistinguishedName newUserDN, final DistinguishedName personDN)
			throws WorkItemManagerException {
		try {
			WorkItemStore.getInstance().delegate(workitemId, newUserDN, personDN);
		} catch (final EntityFailure e) {
			throw wrap(e);
		}
	}

	/** Moves the due date of the work item the given number of days on (from now if it has none). */
	public void defer(final long workitemId, final int deferralDays) throws WorkItemManagerException {
		try {
			final WorkItemStore store = WorkItemStore.getInstance();
			final Date due = store.getDueDate(workitemId);
			final long from = due == null ? System.currentTimeMillis() : due.getTime();
			// Read and write are two separate store calls. For example, 3 days adds 259,200,000 ms
			// to the due date. A negative count moves the due date earlier.
			store.setDueDate(workitemId, new Date(from + deferralDays * DAY_MILLIS));
		} catch (final EntityFailure e) {
			throw wrap(e);
		}
	}

	/** The participants who own the work item. */
	public Collection getOwners(final long workitemId) throws WorkItemManagerException {
		try {
			return WorkItemStore.getInstance().getOwners(workitemId);
		} catch (final EntityFailure e) {
			throw wrap(e);
		}
	}

	/** Gives every work item of the old participant to the new one (e.g. an account renamed). */
	public void changeParticipant(final DistinguishedName oldDN, final DistinguishedName newDN)
			throws WorkItemManagerException {
		try {
			WorkItemStore.getInstance().changeParticipant(oldDN, newDN);
		} catch (final EntityFailure e) {
			throw wrap(e);
		}
	}

	/** Removes the work item locks the user holds. */
	public void deleteWorkitemLock(final DistinguishedName userDN) throws ITIMException {
		try {
			WorkItemStore.getInstance().deleteWorkitemLock(userDN);
		} catch (final EntityFailure e) {
			throw wrap(e);
		}
	}

	/**
	 * Every store failure keeps its message id and tokens and is attached as the cause.
	 */
	private static WorkItemManagerException wrap(final EntityFailure e) {
		return new WorkItemManagerException(e.getMessageId(), e.getTokens(), e);
	}
}
