package com.ibm.itim.partition;

/**
 * A partition of the work failed.
 */
public class PartitionFailureException extends PartitionException {
	private static final long serialVersionUID = 12263830867925L;

	/**
	 * Has no cause: it passes null to PartitionException.
	 */
	public PartitionFailureException(String messageId, Object[] tokens) {
		super(messageId, tokens, null);
	}
}
