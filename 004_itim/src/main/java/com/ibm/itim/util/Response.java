package com.ibm.itim.util;

import java.io.Serializable;

/**
 * The outcome of a check or an update: a status, a result and, when it failed, the message (as
 * text, or as a bundle message id with its tokens).
 */
public class Response implements Serializable {
    private boolean status;
    private Object result;
    private Object message;
    private String resourceBundleMessageId;
    private Object[] messageTokens;

    /**
     * Result, message and bundle message start null.
     */
    public Response(boolean status) {
        this.status = status;
    }

    public boolean getStatus() {
        return status;
    }

    /**
     * The status may change after the message is set; nothing keeps the two in step.
     */
    public void setStatus(boolean status) {
        this.status = status;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public Object getMessage() {
        return message;
    }

    public void setMessage(Object message) {
        this.message = message;
    }

    public String getResourceBundleMessageId() {
        return resourceBundleMessageId;
    }

    public Object[] getMessageTokens() {
        return messageTokens;
    }

    /**
     * Id and tokens are set together; the array is held, not copied.
     */
    public void setResourceBundleMessage(String messageId, Object[] tokens) {
        this.resourceBundleMessageId = messageId;
        this.messageTokens = tokens;
    }
}
