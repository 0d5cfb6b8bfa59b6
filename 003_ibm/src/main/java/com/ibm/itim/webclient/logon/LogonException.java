package com.ibm.itim.webclient.logon;

/**
 * A sign-on that failed; the message is the message id of the failure (e.g. the server's
 * exception), which the console shows as the cause of its login error.
 */
public class LogonException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * The message id becomes the exception's message, as getMessage returns it.
     */
    public LogonException(String messageId) {
        super(messageId);
    }
}
