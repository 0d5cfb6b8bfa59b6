/*
 * Unknown-host variant of DAMLCommunicationException, whose three constructors differ in how they
 * build the message ID and tokens.
 */
package com.ibm.daml.exception;

public class DAMLUnknownHostException extends DAMLCommunicationException {
    private static final String EXCPT_UNKNOWN_HOST = "com.ibm.daml.jndi.UNKNOWN_HOST";

    public DAMLUnknownHostException(String msgID) {
        // The argument becomes the sole token under the fixed unknown-host key, not the message ID
        // itself.
        super(DAMLUnknownHostException.EXCPT_UNKNOWN_HOST, new Object[] { msgID });
    }

    public DAMLUnknownHostException(String msgID, Object[] msgTokens) {
        super(msgID, msgTokens);
    }

    public DAMLUnknownHostException(String msgID, Throwable exception) {
        super(msgID, exception);
    }

}
