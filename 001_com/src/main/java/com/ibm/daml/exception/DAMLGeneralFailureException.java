/*
 * Signals a general failure as a DAMLNamingException, reusing its message-ID formatting, token
 * storage and printing unchanged through two pass-through constructors.
 */
package com.ibm.daml.exception;

import com.ibm.itimagent.ItimAgentException;

/**
 * This class implements a checked NamingException.
 */
public class DAMLGeneralFailureException extends DAMLNamingException implements ItimAgentException {

    public DAMLGeneralFailureException(String msgID, Object[] args) {
        super(msgID, args);
    }

    public DAMLGeneralFailureException(String msgID, Throwable cause) {
        super(msgID, cause);
    }

}
