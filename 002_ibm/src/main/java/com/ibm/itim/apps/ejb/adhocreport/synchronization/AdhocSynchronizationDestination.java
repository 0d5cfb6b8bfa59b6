package com.ibm.itim.apps.ejb.adhocreport.synchronization;

import com.ibm.itim.adhocreport.changelog.DeltaSynchronizer.DeltaSynchronize;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.messaging.MessageDestination;
import com.ibm.itim.messaging.MessageObject;
import com.ibm.itim.messaging.MessageReceiver;

import java.util.Locale;

/**
 * Where the report data synchronization messages go (queue "adhocSynchronization"): each one
 * applies the directory's changes since the last run to the report tables, and is recorded in the
 * synchronization history (Started, then Success or Failure).
 */
public class AdhocSynchronizationDestination extends MessageDestination {
	private static final long serialVersionUID = 1L;

	public AdhocSynchronizationDestination() {
		super("adhocSynchronization");
	}

	/** A message to synchronize. */
	public static class SynchronizationMessage extends MessageObject {
		private static final long serialVersionUID = 1L;

		public SynchronizationMessage() {
			// Each message carries a new instance of this destination.
			super(new AdhocSynchronizationDestination());
		}
	}

	public MessageReceiver getReceiver() {
		return new MessageReceiver() {
			public void onMessage(MessageObject message) {
				synchronize();
			}
		};
	}

	/** Runs one synchronization and records it. */
	public static void synchronize() {
		long id;
		// If the start cannot be recorded, no synchronization runs at all.
		try {
			id = SynchronizationHistory.started();
		} catch (Exception e) {
			SystemLog.getInstance().logError(AdhocSynchronizationDestination.class.getName(), e.getMessage(), e);
			return;
		}
		String status = SynchronizationHistory.SUCCESS;
		try {
			new DeltaSynchronize(null, Locale.getDefault()).synchronizeOnce();
		} catch (Exception e) {
			status = SynchronizationHistory.FAILURE;
			SystemLog.getInstance().logError(AdhocSynchronizationDestination.class.getName(), e.getMessage(), e);
		}
		try {
			SynchronizationHistory.ended(id, status);
		} catch (Exception e) {
			SystemLog.getInstance().logError(AdhocSynchronizationDestination.class.getName(), e.getMessage(), e);
		}
	}
}
