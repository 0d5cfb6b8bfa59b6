package com.ibm.itim.logging;

import com.ibm.log.LogNode;
import com.ibm.log.PDLogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Hands out the loggers of the ITIM components, one per logger root and category, configured from
 * the logging properties file (<code>enRoleLogging.properties</code> on the class path, or the file
 * the system property <code>enrole.logging</code> names). A property <code>&lt;logger
 * name&gt;.&lt;key&gt;</code> of that file is a configuration property of that logger; a key set on
 * the root (<code>logger.msg.logChoice</code>) holds for every logger below it.
 */
public class JLogProvider {
	private static final String LOGGING_FILE_PROPERTY = "enrole.logging";
	private static final String DEFAULT_LOGGING_FILE = "enRoleLogging.properties";

	private final Properties config = new Properties();
	private final Map loggers = new HashMap();

	public JLogProvider() {
		// A file at that path wins over a class path resource of the same name. When neither
		// exists, the configuration stays empty and loggers get no properties.
		String file = System.getProperty(LOGGING_FILE_PROPERTY, DEFAULT_LOGGING_FILE);
		try {
			InputStream in = new java.io.File(file).isFile() ? new java.io.FileInputStream(file)
					: JLogProvider.class.getClassLoader().getResourceAsStream(file);
			if (in != null) {
				try {
					config.load(in);
				} finally {
					in.close();
				}
			}
		} catch (IOException e) {
			// A read error is only printed, and the provider goes on with what was loaded.
			System.err.println("JLogProvider: cannot read " + file + ": " + e);
		}
	}

	/**
	 * The synchronized method guards the HashMap. Properties are applied only when a logger is
	 * first made, so each name keeps one configured logger.
	 */
	public synchronized PDLogger getLogger(String root, String category) {
		String name = category == null ? root : root + "." + category;
		PDLogger logger = (PDLogger) loggers.get(name);
		if (logger == null) {
			logger = new PDLogger(name);
			logger.setComponent(category);
			String prefix = name + ".";
			// For logger "a.b", the key "a.b.logChoice" sets its property "logChoice"; a key for
			// "a" is left to getConfigProperty.
			for (String key : config.stringPropertyNames()) {
				if (key.startsWith(prefix))
					logger.setProperty(key.substring(prefix.length()), config.getProperty(key));
			}
			loggers.put(name, logger);
		}
		return logger;
	}

	/**
	 * The node's own property wins. After that, for node "a.b.c" the keys a.b.c.p, a.b.p and a.p
	 * are tried in that order.
	 */
	public String getConfigProperty(LogNode logNode, String propName) {
		String value = logNode.getProperty(propName);
		// Walk up the dotted logger name to the nearest node that sets the property.
		for (String name = logNode.getName(); value == null && name != null;) {
			value = config.getProperty(name + "." + propName);
			int dot = name.lastIndexOf('.');
			name = dot < 0 ? null : name.substring(0, dot);
		}
		return value;
	}

	/**
	 * The category of a source: its package name; a String source is taken as a class name.
	 */
	public String toCategory(Object src) {
		String clsName;
		if (src instanceof String)
			clsName = (String) src;
		else if (src instanceof Class)
			clsName = ((Class) src).getName();
		else if (src != null)
			clsName = src.getClass().getName();
		else
			return null;
		// A class in the default package gives its own name as the category.
		int idx = clsName.lastIndexOf('.');
		return idx >= 0 ? clsName.substring(0, idx) : clsName;
	}
}
