package com.ibm.itim.script;

/**
 * This indicates a failure for script that may succeed upon retry.
 */
public class ScriptEvaluatorRetryException extends ScriptEvaluatorException {

    public ScriptEvaluatorRetryException(String msg, Object[] tokenValues) {
        super(msg, tokenValues);
    }

    /**
     * Wraps a cause with no message tokens, so callers can keep the original failure while
     * signalling a retry.
     */
    public ScriptEvaluatorRetryException(String msg, Throwable throwable) {
        super(msg, null, throwable);
    }

}
