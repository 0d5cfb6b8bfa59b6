package com.ibm.itim.util;

import com.ibm.itim.exception.ITIMException;

/**
 * Checked exception for message failures. The message id and token values are passed unchanged to
 * ITIMException.
 */
public class I18NMessageException
    extends ITIMException {

    /**
     * Creates an exception with a message id, token values and an underlying cause.
     * 
     * @param detailMessage The message id associated with this exception.
     * @param additionalInfo Additional information.
     * @param cause The underlying cause of this exception.
     */
    public I18NMessageException(String detailMessage, Object[] additionalInfo, Throwable cause) {
        super(detailMessage, additionalInfo, cause);
    }

    /**
     * Create an exception without an underlying cause exception.
     */
    public I18NMessageException(String detailMessage, Object[] additionalInfo) {
        // Equivalent to the three-argument form with a null cause.
        super(detailMessage, additionalInfo, null);
    }

}
