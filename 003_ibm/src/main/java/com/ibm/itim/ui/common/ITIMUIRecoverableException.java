package com.ibm.itim.ui.common;

/**
 * Wraps checked exceptions that are raised in the UI service tier.  This particular class captures
 * the properties used to create internationalized messages for recoverable exceptions.  It also 
 * provides methods for generating translated messages based on a specified locale.
 * 
 * @see com.ibm.itim.ui.common.ITIMUIFatalException
 */
public class ITIMUIRecoverableException extends ITIMUIException {
    public static final String COPYRIGHT =
        "Acme Confidential - OCO Source Materials (C) COPYRIGHT Acme Ltd. 2005 " +
        "The source code for this program is not published or otherwise divested " +
        "of its trade secrets, irrespective of what has been deposited with the " +
        "U.S. Copyright Office.";

    public ITIMUIRecoverableException(String messageKey) {
        super(messageKey);
    }
    
    /**
     * This is the only subclass that exposes msgType. The value is passed unchanged into every
     * MessageInfo this exception builds.
     */
    public ITIMUIRecoverableException(String messageKey, int msgType) {
        super(messageKey, msgType);
	}

    public ITIMUIRecoverableException(String messageKey, Object[] messageVars) {
        super(messageKey, messageVars);
    }

    public ITIMUIRecoverableException(Throwable cause) {
        super(cause);
    }

    public ITIMUIRecoverableException(String messageKey, Throwable cause) {
        super(messageKey, cause);
    }

    /**
     * The arguments are kept for the main message only. The cause's message is built without them.
     */
    public ITIMUIRecoverableException(String messageKey, Object[] messageArgs, Throwable cause) {
        super(messageKey, messageArgs, cause);
    }
}
