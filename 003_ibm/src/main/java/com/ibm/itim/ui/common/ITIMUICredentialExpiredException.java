/*
 * Signals an expired credential. Each constructor passes its message key, variables or cause
 * unchanged to ITIMUIException, which localizes the key and formats the message.
 */
package com.ibm.itim.ui.common;

/**
 * Specifies the credential has expired.
 */
public class ITIMUICredentialExpiredException extends ITIMUIException {
   
    public ITIMUICredentialExpiredException(String messageKey) {
        super(messageKey);
    }
    
    /**
     * The variables fill placeholders when the parent formats the localized message. No
     * constructor here takes a message type, so the parent's default applies.
     */
    public ITIMUICredentialExpiredException(String messageKey, Object[] messageVars) {
        super(messageKey, messageVars);
    }
    
    public ITIMUICredentialExpiredException(Throwable cause) {
        super(cause);
    }
    
    public ITIMUICredentialExpiredException(String messageKey, Throwable cause) {
        super(messageKey, cause);
    }	
}
