/*
 * Bridges java.util.logging to JLog. publish converts each record's level through a sparse lookup
 * table, then sends it to a JLog trace logger or message logger chosen by the record's logger
 * name. Records at or below the DEBUG_MIN threshold are traced with their text unchanged. Higher
 * ones are treated as resource keys and localized to the server's default locale, and any attached
 * throwable is also sent to the trace logger.
 */
package com.ibm.itim.ui.logging;

import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

public class JLogHandler extends Handler {

    //
    // Constants

    private static final String COPYRIGHT = "Acme Vendor Confidential - "
        + "OCO Source Materials (C) "
        + "COPYRIGHT Acme Vendor 2005 "
        + "The source code for this program is not published or otherwise divested of its trade secrets, "
        + "irrespective of what has been deposited with the U.S. Copyright Office.";

    // Maps java.util.logging level values to JLog levels
    private static final Level[] LEVELS = new Level[java.util.logging.Level.SEVERE.intValue() + 1];

    private static final int MAX_LEVEL_FOR_TRACING = Level.DEBUG_MIN.getValue();

    /**
     * Loads the resources class on first use and caches it in uiMessageResourcesClass; if that
     * class is missing, class initialization fails with NoClassDefFoundError.
     */
    private static final String RESOURCE_BUNDLE_NAME = (JLogHandler.uiMessageResourcesClass != null ? JLogHandler.uiMessageResourcesClass
        : (JLogHandler.uiMessageResourcesClass = classForName("com.ibm.itim.ui.resources.UIMessageResources"))).getName();

    private static final Locale SERVER_LOCALE = Locale.getDefault();

    static {

        // Slots are indexed by the java.util.logging integer value, so FINEST fills slot 300 and
        // SEVERE fills slot 1000; every other slot stays null and is resolved by toJLogLevel.
        LEVELS[java.util.logging.Level.FINEST.intValue()] = Level.DEBUG_MAX;
        LEVELS[java.util.logging.Level.FINER.intValue()] = Level.DEBUG_MID;
        LEVELS[java.util.logging.Level.FINE.intValue()] = Level.DEBUG_MIN;
        LEVELS[java.util.logging.Level.INFO.intValue()] = Level.INFO;
        LEVELS[java.util.logging.Level.WARNING.intValue()] = Level.WARN;
        LEVELS[java.util.logging.Level.SEVERE.intValue()] = Level.ERROR;
    }

    //
    // Instance methods

    public void publish(LogRecord record) {

        // A level without an entry, such as CONFIG or a custom value, takes the nearest lower
        // entry; values above SEVERE map to ERROR and values below FINEST to DEBUG_MAX.
        Level level = toJLogLevel(record.getLevel().intValue());
        if (level.getValue() <= MAX_LEVEL_FOR_TRACING) {
            trace(record, level);
        } else {
            log(record, level);
        }
    }

    /**
     * For example, CONFIG (700) walks down past empty slots to FINE at 500 and becomes DEBUG_MIN,
     * while 1200 is clamped to the last slot, ERROR.
     */
    private static Level toJLogLevel(int value) {
        if (value >= LEVELS.length) {
            return LEVELS[LEVELS.length - 1];
        }
        for (int i = value; i >= 0; i--) {
            if (LEVELS[i] != null) {
                return LEVELS[i];
            }
        }
        // Reached for values below 300, where no filled slot exists at or under the value.
        return Level.DEBUG_MAX;
    }

    public void flush() {}

    public void close() throws SecurityException {}

    private void trace(LogRecord record, Level level) {
        PDLogger logger = JLogUtil.getTraceLoggerByCategory(record.getLoggerName());
        if (logger.isLoggable(level)) {
            logger.text(level, record.getSourceClassName(), record.getSourceMethodName(),
                    record.getMessage());
        }
    }

    private void traceException(LogRecord record, Level level) {
        PDLogger logger = JLogUtil.getTraceLoggerByCategory(record.getLoggerName());
        if (logger.isLoggable(level)) {
            logger.exception(level, record.getSourceClassName(), record.getSourceMethodName(),
                    record.getThrown(), getLocalizedMessage(record.getMessage()));
        }
    }

    private void log(LogRecord record, Level level) {

        PDLogger logger = JLogUtil.getMessageLoggerByCategory(record.getLoggerName());
        if (logger.isLoggable(level)) {
            logger.text(level, record.getSourceClassName(), record.getSourceMethodName(),
                    getLocalizedMessage(record.getMessage()));
        }
        // The throwable is traced even when the message logger rejected the level, because
        // traceException checks the trace logger's own level.
        if (record.getThrown() != null) {
            traceException(record, level);
        }
    }

    private String getLocalizedMessage(String messageKey) {
        String result;
        try {
            result = NLSUtils.getLocalizedString(SERVER_LOCALE, RESOURCE_BUNDLE_NAME, messageKey);
        } catch (MissingResourceException e) {
            // A key with no bundle entry is logged as the raw key text.
            result = messageKey;
        }
        return result;
    }

    //
    // Class methods

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Converted to an unchecked error so the call can appear in a static field
            // initializer.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    static Class uiMessageResourcesClass;
}
