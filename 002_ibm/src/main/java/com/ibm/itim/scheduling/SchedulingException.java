package com.ibm.itim.scheduling;

import com.ibm.itim.exception.ITIMException;

/**
 * A scheduled message could not be stored, read, changed or removed.
 */
public class SchedulingException extends ITIMException {
	private static final long serialVersionUID = 5004325986424599183L;
	public static final String SCHEDULING_FAILED = "com.ibm.itim.scheduling.SCHEDULING_FAILED";

	public SchedulingException(String messageId, Throwable cause) {
		// The cause's text is the single token; a null cause gives the text "null".
		super(messageId, new Object[] { String.valueOf(cause) }, cause);
	}

	/**
	 * @return the exception itself when it is a SchedulingException, else a SchedulingException
	 *  caused by it
	 */
	public static SchedulingException wrapException(Exception e) {
		// Never wraps twice, so every catch may wrap whatever it caught.
		if (e instanceof SchedulingException) {
			return (SchedulingException) e;
		}
		return new SchedulingException(SCHEDULING_FAILED, e);
	}
}
