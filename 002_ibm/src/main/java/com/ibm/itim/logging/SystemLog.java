/*
 * Routes log calls by level. Debug text and exceptions go straight to the source's trace logger at
 * DEBUG_MIN. Fatal, error, warning and information calls all funnel into one private log method
 * that picks the source's message logger. Overloads that take a message id format it with its
 * tokens first, and those taking a category and a source class put that class name in front of the
 * text. Fatal is logged at ERROR, the same as errors.
 */
package com.ibm.itim.logging;

import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.text.MessageFormat;

/**
 * The server's system log: errors, warnings and information go to the message logger of the
 * source's category, debug text to its trace logger (see {@link JLogUtil}). A source is an object,
 * a class or a class name.
 */
public class SystemLog {
	/**
	 * One shared instance; the class keeps no other state, so all callers can use it.
	 */
	private static final SystemLog instance = new SystemLog();

	public static SystemLog getInstance() {
		return instance;
	}

	/**
	 * The most detailed level the trace logger of a category lets through: 0 when it logs nothing,
	 * 1 (DEBUG_MIN) to 3 (DEBUG_MAX) otherwise.
	 */
	public int getPriorityLevel(String source) {
		// The levels are checked from most to least detailed, and the first that passes decides
		// the result. A logger open at DEBUG_MID but not at DEBUG_MAX yields 2.
		PDLogger logger = JLogUtil.getTraceLogger(source);
		if (logger.isLoggable(Level.DEBUG_MAX))
			return 3;
		if (logger.isLoggable(Level.DEBUG_MID))
			return 2;
		return logger.isLoggable(Level.DEBUG_MIN) ? 1 : 0;
	}

	public void logDebug(Object source, String text) {
		JLogUtil.getTraceLogger(source).text(Level.DEBUG_MIN, source, null, text);
	}

	public void logDebug(Object source, String text, Throwable t) {
		JLogUtil.getTraceLogger(source).exception(Level.DEBUG_MIN, source, null, t, text);
	}

	public void logFatal(Object source, String text, Exception e) {
		log(Level.ERROR, source, null, text, e);
	}

	public void logError(Object source, String text) {
		log(Level.ERROR, source, null, text, null);
	}

	public void logError(String text, Exception e) {
		log(Level.ERROR, null, null, text, e);
	}

	public void logError(Object source, String text, Throwable t) {
		log(Level.ERROR, source, null, text, t);
	}

	public void logError(Object source, String method, String text) {
		log(Level.ERROR, source, method, text, null);
	}

	public void logError(Object source, String method, String messageId, Object[] tokens) {
		log(Level.ERROR, source, method, format(messageId, tokens), null);
	}

	/**
	 * Here the category string itself is the logger source, and the source class only shows up as
	 * a "Class: text" prefix.
	 */
	public void logError(String category, String sourceClass, String method, String text) {
		log(Level.ERROR, category, method, sourceClass + ": " + text, null);
	}

	public void logWarning(Object source, String text) {
		log(Level.WARN, source, null, text, null);
	}

	public void logWarning(String text, Exception e) {
		log(Level.WARN, null, null, text, e);
	}

	public void logWarning(Object source, String text, Exception e) {
		log(Level.WARN, source, null, text, e);
	}

	public void logWarning(Object source, String method, String text) {
		log(Level.WARN, source, method, text, null);
	}

	public void logWarning(Object source, String method, String messageId, Object[] tokens) {
		log(Level.WARN, source, method, format(messageId, tokens), null);
	}

	public void logWarning(String category, String sourceClass, String method, String text) {
		log(Level.WARN, category, method, sourceClass + ": " + text, null);
	}

	public void logInformation(Object source, String text) {
		log(Level.INFO, source, null, text, null);
	}

	public void logInformation(Object source, String text, Exception e) {
		log(Level.INFO, source, null, text, e);
	}

	public void logInformation(String category, String method, String text) {
		log(Level.INFO, category, method, text, null);
	}

	public void logInformation(Object source, String method, String messageId, Object[] tokens) {
		log(Level.INFO, source, method, format(messageId, tokens), null);
	}

	public void logInformation(String category, String sourceClass, String method, String messageId,
			Object[] tokens) {
		log(Level.INFO, category, method, sourceClass + ": " + format(messageId, tokens), null);
	}

	private static String format(String text, Object[] tokens) {
		// Without tokens the text comes back unchanged, so braces in it are not read as a
		// MessageFormat pattern. With tokens, {0}-style placeholders are filled in: "User {0}
		// failed" with tokens ["x"] gives "User x failed".
		return tokens == null || text == null ? text : MessageFormat.format(text, tokens);
	}

	private void log(Level level, Object source, String method, String text, Throwable t) {
		// A null source falls back to SystemLog's own class when choosing the logger, but the null
		// source is still handed to the logger calls.
		PDLogger logger = JLogUtil.getMessageLogger(source == null ? SystemLog.class : source);
		if (t == null)
			logger.text(level, source, method, text);
		else
			logger.exception(level, source, method, t, text);
	}
}
