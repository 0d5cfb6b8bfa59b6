package com.ibm.daml.exception;

/**
 * This class implements a checked configuration exception for a missing file.
 */
public class DAMLFileNotFoundException extends DAMLConfigurationException {

    /**
     * Fixed so serialized forms remain readable by compatible builds.
     */
    private static final long serialVersionUID = 9193640998579483375L;

    public DAMLFileNotFoundException(String msgID) {
        // Passes null for both tokens and cause, so the message is formatted from the ID alone.
        super(msgID, null, null);
    }

}
