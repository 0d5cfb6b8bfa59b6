package com.ibm.itim.workflow.model.type;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.MissingResourceException;

/**
 * The states of processes and activities: I initial, R running, S suspended, H held (waiting),
 * C completed, A aborted, T terminated.
 */
public class WorkflowState {
	public static final String INITIAL = "I";
	public static final String RUNNING = "R";
	public static final String SUSPENDED = "S";
	public static final String HELD = "H";
	public static final String COMPLETED = "C";
	public static final String ABORTED = "A";
	public static final String TERMINATED = "T";

	/** A state from which the process or activity may still run. */
	public static boolean isRunnableState(String state) {
		// The same four states as WorkflowQueryStatement.ACTIVE_STATES; keep the two lists alike.
		return INITIAL.equals(state) || RUNNING.equals(state) || SUSPENDED.equals(state) || HELD.equals(state);
	}

	public static boolean isRunningState(String state) {
		return RUNNING.equals(state);
	}

	/** A state the process or activity does not leave again. */
	public static boolean isClosedState(String state) {
		return COMPLETED.equals(state) || ABORTED.equals(state) || TERMINATED.equals(state);
	}

	/** The name of a state in the given locale; the code itself where no name is known. */
	public static String getFormattedName(String state, Locale locale) {
		try {
			// A null locale falls back to the default; the key is "state." plus the code, e.g.
			// state.R.
			return ResourceBundle.getBundle("workflowStates", locale == null ? Locale.getDefault() : locale)
					.getString("state." + state);
		} catch (MissingResourceException e) {
			return state;
		}
	}
}
