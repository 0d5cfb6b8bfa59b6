package com.ibm.itim.logging;

import com.ibm.log.LogNode;
import com.ibm.log.PDLogger;

/**
 * Utility to access JLOG for ITIM code/components
 * 
 */
public class JLogUtil {
	private static final JLogProvider logProvider = new JLogProvider();
	
	/**
	 * Trace loggers all come from the "logger.trace" node; only the category varies.
	 */
	public static final PDLogger getTraceLoggerByCategory(String category) {
		return logProvider.getLogger("logger.trace", category);
	}
	
	public static final PDLogger getTraceLogger(Object src) {
		return logProvider.getLogger("logger.trace", logProvider.toCategory(src));
	}

	/**
	 * Security messages always go to the message logger under the fixed category
	 * com.ibm.itim.security.
	 */
	public static final PDLogger getSecurityLogger() {
		return logProvider.getLogger("logger.msg", "com.ibm.itim.security");
	}

	public static final String getConfigProperty(LogNode logNode, String propName) {
		return logProvider.getConfigProperty(logNode, propName);
	}
	
	/**
	 * Return Message Logger for given category
	 * @param category
	 * @return PDLogger
	 */
	public static final PDLogger getMessageLoggerByCategory(String category) {
		return logProvider.getLogger("logger.msg", category);
	}
	/**
	 * Convenience method to return the message logger
	 * @param src Source object from which the category is derived
	 * @return PDLogger
	 */
	public static final PDLogger getMessageLogger(Object src) {
		// Same as getMessageLoggerByCategory, with the category taken from the source object.
		return logProvider.getLogger("logger.msg", logProvider.toCategory(src));
	}
}
