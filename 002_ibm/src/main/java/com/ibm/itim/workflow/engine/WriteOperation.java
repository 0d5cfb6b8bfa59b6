package com.ibm.itim.workflow.engine;

import com.ibm.itim.workflow.model.type.EntityFailure;
import com.ibm.itim.workflow.model.type.EntityServiceFailure;

/**
 * A write to the workflow database deferred to the end of the transaction. Operations are run in
 * the order of their kind (processes before their activities, data, work items and audits), and
 * in the order they were added within a kind.
 */
public abstract class WriteOperation {

	/**
	 * Lower runs first: the process before its activities, data, synch points, work items and the
	 * rest.
	 */
	protected static final int ORDER_PROCESS = 0;
	protected static final int ORDER_ACTIVITY = 1;
	protected static final int ORDER_DATA = 2;
	protected static final int ORDER_SYNCH_POINT = 3;
	protected static final int ORDER_WORK_ITEM = 4;
	protected static final int ORDER_OTHER = 5;

	private final int order;

	protected WriteOperation(final int order) {
		this.order = order;
	}

	int getOrder() {
		return order;
	}

	/** Writes to the database. */
	protected abstract void write() throws EntityFailure;

	/** Runs the write; a failure of the database is a RemoteServiceFailure, any other an AssertionFailure. */
	public void execute() {
		try {
			write();
		} catch (final EntityServiceFailure e) {
			// null: no source is named for either failure.
			throw RemoteServiceFailure.wrapException(null, e);
		} catch (final EntityFailure e) {
			throw AssertionFailure.wrapException(null, e);
		}
	}
}
