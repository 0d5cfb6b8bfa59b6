package com.ibm.itim.partition;

import com.ibm.itim.exception.ITIMException;

/**
 * Work could not be split into partitions or handed out.
 */
public class PartitionException extends ITIMException {
	private static final long serialVersionUID = 21060511544229L;

	/**
	 * The message id and tokens build the message. The cause may be null.
	 */
	public PartitionException(String messageId, Object[] tokens, Throwable cause) {
		super(messageId, tokens, cause);
	}
}
