/*
 * Stand-in for the outside logging library's LogManager (com.ibm.log.mgr): not the real library.
 * Builds PDLoggers from the configs of its data store. A logger named "a.b.c" takes each setting
 * from the nearest config among "a.b.c", "a.b" and "a": "component" and "level" (a Level name
 * such as DEBUG_MIN). Its own config may name "listenerNames" (handler config names, each with a
 * "className" of a java.util.logging.Handler); records pass on to the parent loggers' handlers as
 * in java.util.logging. A name with no config at all gets no logger.
 */
package com.ibm.log.mgr;

import com.ibm.log.Level;
import com.ibm.log.PDLogger;
import com.ibm.log.util.LogException;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class LogManager {
  private static final LogManager manager = new LogManager();

  private DataStore dataStore;
  private final Map<String, PDLogger> loggers = new HashMap<String, PDLogger>();

  private LogManager() {
  }

  public static LogManager getManager() {
    return manager;
  }

  /**
   * The manager, now configured from the given data store.
   */
  public static LogManager getManager(ReloadableFileDataStore dataStore) throws LogException {
    manager.setDataStore(dataStore);
    return manager;
  }

  public synchronized DataStore getDataStore() throws LogException {
    if (dataStore == null)
      throw new LogException("The log manager has no data store");
    return dataStore;
  }

  public synchronized void setDataStore(PropertyDataStore dataStore) {
    this.dataStore = dataStore;
    loggers.clear();
  }

  synchronized void configurationChanged(DataStore changed) {
    if (changed == dataStore)
      loggers.clear();
  }

  /**
   * The logger of that name, or null when neither it nor any parent name is configured.
   */
  public synchronized PDLogger getLogger(String name) {
    PDLogger logger = loggers.get(name);
    if (logger != null || dataStore == null)
      return logger;
    if (findConfig(name, null) == null)
      return null;
    logger = new PDLogger(name);
    String component = getSetting(name, "component");
    if (component != null)
      logger.setComponent(component);
    String level = getSetting(name, "level");
    if (level != null)
      logger.setLevel(toLevel(level.trim()));
    // records also reach the handlers of the parent loggers, so only the logger's own config
    // adds handlers
    String listeners = dataStore.getProperty(name + ".listenerNames");
    if (listeners != null) {
      for (StringTokenizer st = new StringTokenizer(listeners, " ,"); st.hasMoreTokens();)
        logger.addLogEventListener(createHandler(st.nextToken()));
    }
    loggers.put(name, logger);
    return logger;
  }

  /**
   * The nearest of name and its parent names that has a config (holding key, when key is given).
   */
  private String findConfig(String name, String key) {
    for (String n = name; n != null; n = n.lastIndexOf('.') < 0 ? null : n.substring(0, n.lastIndexOf('.'))) {
      if (key == null ? dataStore.hasConfig(n) : dataStore.getProperty(n + "." + key) != null)
        return n;
    }
    return null;
  }

  private String getSetting(String name, String key) {
    String config = findConfig(name, key);
    return config == null ? null : dataStore.getProperty(config + "." + key);
  }

  private static Level toLevel(String name) {
    try {
      return (Level) Level.class.getField(name).get(null);
    } catch (ReflectiveOperationException e) {
      throw new IllegalArgumentException("Unknown logging level " + name, e);
    }
  }

  private java.util.logging.Handler createHandler(String handlerName) {
    String className = dataStore.getProperty(handlerName + ".className");
    if (className == null)
      throw new IllegalArgumentException("No className configured for handler " + handlerName);
    try {
      return (java.util.logging.Handler) Class.forName(className).getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException e) {
      throw new IllegalArgumentException("Cannot create handler " + className, e);
    }
  }
}
