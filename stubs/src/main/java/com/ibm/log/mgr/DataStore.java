/*
 * Stand-in for the outside logging library's DataStore (com.ibm.log.mgr): not the real library.
 * Holds the logging configuration as properties whose keys are "<config name>.<key>", for example
 * "logger.listenerNames" or "handler.console.className".
 */
package com.ibm.log.mgr;

import com.ibm.log.util.LogException;
import java.util.Properties;

public class DataStore {
  protected final Properties properties = new Properties();

  /**
   * The properties of the named config, by their short keys. A name with no property fails.
   */
  public DataStoreConfig getConfig(String name) throws LogException {
    Properties props = new Properties();
    String prefix = name + ".";
    for (String key : properties.stringPropertyNames()) {
      if (key.startsWith(prefix))
        props.setProperty(key.substring(prefix.length()), properties.getProperty(key));
    }
    if (props.isEmpty())
      throw new LogException("No logging configuration named " + name);
    return new DataStoreConfig(name, props);
  }

  /**
   * Writes the config's properties back, under its name when it was read under one.
   */
  public void updateConfig(DataStoreConfig config) throws LogException {
    String prefix = config.getName() == null ? "" : config.getName() + ".";
    Properties props = config.getProperties();
    for (String key : props.stringPropertyNames())
      properties.setProperty(prefix + key, props.getProperty(key));
  }

  /**
   * True when some property belongs to the named config.
   */
  boolean hasConfig(String name) {
    String prefix = name + ".";
    for (String key : properties.stringPropertyNames()) {
      if (key.startsWith(prefix))
        return true;
    }
    return false;
  }

  String getProperty(String key) {
    return properties.getProperty(key);
  }
}
