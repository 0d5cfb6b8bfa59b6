package com.ibm.itim.apps.ejb.migration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The progress of a migration (import) process: its status, how many items (files of the
 * imported data) it has processed so far, and the messages of what went wrong. The process
 * updates it while it runs.
 */
public class MigrationProcessInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts as SUBMITTED; volatile lets other threads see the latest status.
	 */
	private volatile MigrationProcessStatus status = MigrationProcessStatus.SUBMITTED;
	private volatile int processedCount;
	private final List messages = new ArrayList();

	public MigrationProcessStatus getStatus() {
		return status;
	}

	public void setStatus(MigrationProcessStatus status) {
		this.status = status;
	}

	/**
	 * Decimal text: twelve addProcessed calls give "12".
	 */
	public String getProcessedCount() {
		return String.valueOf(processedCount);
	}

	public void addProcessed() {
		processedCount++;
	}

	/** The warnings and the error (last) the process met. */
	public synchronized List getMessages() {
		// A copy, so callers can iterate while the process keeps adding messages.
		return new ArrayList(messages);
	}

	public synchronized void addMessage(String message) {
		messages.add(message);
	}
}
