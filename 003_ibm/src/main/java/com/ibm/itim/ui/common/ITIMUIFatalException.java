package com.ibm.itim.ui.common;

/**
 * Wraps checked exceptions that are raised in the UI service tier.  This particular class captures
 * the properties used to create internationalized messages for non-recoverble exceptions. It also 
 * provides methods for generating translated messages based on a specified locale.
 * 
 * @see com.ibm.itim.ui.common.ITIMUIRecoverableException
 */
public class ITIMUIFatalException extends ITIMUIException {
    public static final String COPYRIGHT =
        "Acme Confidential - OCO Source Materials (C) COPYRIGHT Acme Ltd. 2005 " +
        "The source code for this program is not published or otherwise divested " +
        "of its trade secrets, irrespective of what has been deposited with the " +
        "U.S. Copyright Office.";

    /**
     * The key is resolved the same way as in ITIMUIException, against the UI message resources.
     */
    public ITIMUIFatalException(String messageKey) {
        super(messageKey);
    }

    public ITIMUIFatalException(String messageKey, Object[] messageVars) {
        super(messageKey, messageVars);
    }

    public ITIMUIFatalException(Throwable cause) {
        super(cause);
    }

    public ITIMUIFatalException(String messageKey, Throwable cause) {
        super(messageKey, cause);
    }

    /**
     * The arguments fill the message key's placeholders, and the cause's text can be shown through
     * getCauseMessageInfo.
     */
    public ITIMUIFatalException(String messageKey, Object[] messageArgs, Throwable cause) {
        super(messageKey, messageArgs, cause);
    }
}
